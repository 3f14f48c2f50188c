// Stand-in for the game server: loads plugins, runs console commands from standard input, stops.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit's Server is an interface that the game implements, while this stub is a class the tests
 * build directly on a plugin folder.
 */
public class Server {

	private final File pluginFolder;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager(plugins);
	// One loader for every plugin, so each sees the classes of the others.
	private final Loader loader = new Loader();

	private final CommandSender console = new CommandSender() {

		public void sendMessage(String message) {
			System.out.println(message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public Server(File pluginFolder) {
		this.pluginFolder = pluginFolder;
		// Each new Server replaces the static one in this stub, whereas Bukkit's setServer refuses
		// to replace a server that is already set.
		Bukkit.server = this;
	}

	/** Loads the plugin of a jar or classes folder, as its own plugin.yml describes it. */
	public JavaPlugin loadPlugin(File file) throws Exception {
		URL url = file.toURI().toURL();
		URLClassLoader resources = new URLClassLoader(new URL[] {url}, null);
		Map<String, Object> description = new Yaml().load(resources.getResourceAsStream("plugin.yml"));
		String name = (String) description.get("name");
		loader.addURL(url);
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.init(this, resources, description, new File(pluginFolder, name));
		plugins.put(name, plugin);
		return plugin;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	/** The first word is the label, the rest the arguments. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		for (JavaPlugin plugin : plugins.values()) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		sender.sendMessage("Unknown command");
		return false;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args.length > 0 ? args[0] : "plugins"));
		for (File jar : server.pluginFolder.listFiles((folder, name) -> name.endsWith(".jar"))) server.loadPlugin(jar);
		for (JavaPlugin plugin : server.plugins.values()) server.pluginManager.enablePlugin(plugin);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.dispatchCommand(server.getConsoleSender(), line);
		}
		for (JavaPlugin plugin : server.plugins.values()) server.pluginManager.disablePlugin(plugin);
	}

	private static class Loader extends URLClassLoader {

		Loader() {
			super(new URL[0], Server.class.getClassLoader());
		}

		@Override
		protected void addURL(URL url) {
			super.addURL(url);
		}
	}
}
