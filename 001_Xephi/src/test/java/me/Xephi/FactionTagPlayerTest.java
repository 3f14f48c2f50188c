/*
 * Runs the FactionTagPlayer plugin end to end on a Server built over a temporary folder, beside
 * Factions and TagAPI. start writes the Factions players and relations, then loads and enables the
 * plugins. run sends a console line and gathers the replies. tags uses TagAPI's tag command to
 * read the tag one player gets for another. A filter set in setUp gathers the Minecraft logger's
 * messages so tests can assert on log lines.
 */
package me.Xephi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.logging.Logger;
import java.util.stream.Stream;

import com.massivecraft.factions.Factions;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.kitteh.tag.AsyncPlayerReceiveNameTagEvent;
import org.kitteh.tag.PlayerReceiveNameTagEvent;
import org.kitteh.tag.TagAPI;

class FactionTagPlayerTest {

	static final String USAGE = "[FactionTagPlayer] Usage : /ftp reload";

	@TempDir
	File folder;
	Path config;
	final List<String> logged = new ArrayList<>();

	@BeforeEach
	void setUp() {
		config = folder.toPath().resolve("FactionTagPlayer/config.yml");
		// ArrayList.add returns true, so every record still passes the filter and is logged as
		// well as gathered.
		Logger.getLogger("Minecraft").setFilter(record -> logged.add(record.getMessage()));
	}

	/** Starts a server on the folder with the plugins of these main classes and enables them. */
	static Server start(File folder, Class<?>... mains) throws Exception {
		// Relations are listed from Red only and are read either way round: to Alice (Red), Bob is
		// a member, Dave an ally, Carol an enemy and Erin a truce, while Carol and Dave have no
		// entry and are neutral.
		Path factions = Files.createDirectories(folder.toPath().resolve("Factions"));
		Files.writeString(factions.resolve("config.yml"), "players: {Alice: Red, Bob: Red, Carol: Blue, Dave: Green, Erin: Gold}\n"
				+ "relations: {Red: {Blue: ENEMY, Green: ALLY, Gold: TRUCE}}\n");
		Server server = new Server(folder);
		List<JavaPlugin> plugins = new ArrayList<>();
		// All plugins are loaded before any is enabled, and enabling follows the order of mains.
		for (Class<?> main : mains) plugins.add(server.loadPlugin(new File(main.getProtectionDomain().getCodeSource().getLocation().toURI())));
		plugins.forEach(server.getPluginManager()::enablePlugin);
		return server;
	}

	static Server start(File folder) throws Exception {
		return start(folder, Factions.class, TagAPI.class, FactionTagPlayer.class);
	}

	/** What a sender with or without every permission is sent for a console line. */
	static List<String> run(Server server, String line, boolean permitted) {
		List<String> sent = new ArrayList<>();
		server.dispatchCommand(new CommandSender() {

			public void sendMessage(String message) {
				sent.add(message);
			}

			public boolean hasPermission(String permission) {
				return permitted;
			}
		}, line);
		return sent;
	}

	static List<String> tags(Server server, String viewer, String... named) {
		// The tag command answers with one line, "viewer sees tag", and only that first message is
		// kept.
		return Stream.of(named).map(name -> run(server, "tag " + viewer + " " + name, true).get(0)).toList();
	}

	@Test
	void enableWritesTheDefaultConfigAndKeepsAnExistingOne() throws Exception {
		assertTrue(start(folder).getPluginManager().getPlugin("FactionTagPlayer").isEnabled());
		assertTrue(Files.readString(config).contains("enemycolor: red"));
		// With only factioncolor left in the file, the second start must colour the member Bob
		// gold (§6) and keep the file as written.
		Files.writeString(config, "factioncolor: gold\n");
		assertEquals(List.of("Alice sees §6Bob"), tags(start(folder), "Alice", "Bob"));
		assertTrue(Files.readString(config).contains("factioncolor: gold"));
	}

	@Test
	void withoutFactionsThePluginEndsDisabled() throws Exception {
		// Enabling marks the plugin enabled before onEnable runs, so false here means it was
		// disabled during enabling.
		assertFalse(start(folder, TagAPI.class, FactionTagPlayer.class).getPluginManager().getPlugin("FactionTagPlayer").isEnabled());
		assertTrue(logged.contains("[FactionTagPlayer] Factions and TagAPI are needed for this plugin"));
		assertFalse(logged.contains("[FactionTagPlayer] Plugin Enable"));
	}

	@Test
	void ftpReloadRereadsTheColoursElseAnswersUsageOrPermission() throws Exception {
		Server server = start(folder);
		for (String line : List.of("ftp", "ftp a b", "ftp foo")) assertEquals(List.of(USAGE), run(server, line, true));
		assertEquals(List.of("[FactionTagPlayer] You do not have the permission to do this"), run(server, "ftp reload", false));
		// purple is no ChatColor name, and after the reload it is expected to show as -purple-,
		// while dark_red gives §4 to the enemy Carol.
		Files.writeString(config, "factioncolor: purple\nenemycolor: dark_red\n");
		assertEquals(List.of(), run(server, "ftp reload", true));
		assertEquals(List.of("Alice sees -purple-Bob", "Alice sees §4Carol"), tags(server, "Alice", "Bob", "Carol"));
	}

	@Test
	void tagsAreColouredByRelation() throws Exception {
		Server server = start(folder);
		assertEquals(List.of("Alice sees §aBob", "Alice sees §bDave", "Alice sees §cCarol", "Alice sees Erin"),
				tags(server, "Alice", "Bob", "Dave", "Carol", "Erin"));
		// Blue and Green have no relation either way, so Carol sees Dave as neutral, white (§f).
		assertEquals(List.of("Carol sees §fDave"), tags(server, "Carol", "Dave"));
	}

	@Test
	void forceFactionTagOverridesAChangedTagUnlessFalse() throws Exception {
		List<String> seen = new ArrayList<>();
		Files.createDirectories(config.getParent());
		// Each value gets a fresh server on the same folder, and the empty value leaves
		// forceFactionTag unset, which is expected to act as true.
		for (String force : List.of("forceFactionTag: false", "forceFactionTag: true", "")) {
			Files.writeString(config, "factioncolor: green\n" + force);
			Server server = start(folder);
			// This handler rewrites the newer event, and TagAPI carries a modified tag over into
			// the older one.
			server.getPluginManager().registerEvents(new Listener() {

				@EventHandler
				public void retag(AsyncPlayerReceiveNameTagEvent event) {
					event.setTag("Custom");
				}
			}, server.getPluginManager().getPlugin("FactionTagPlayer"));
			seen.addAll(tags(server, "Alice", "Bob"));
		}
		assertEquals(List.of("Alice sees Custom", "Alice sees §aBob", "Alice sees §aBob"), seen);
	}

	@Test
	void olderTagApiGetsTheOldListener() throws Exception {
		List<URL> classPath = new ArrayList<>();
		// With a null parent, the only classes shared with the test's own loader are platform
		// ones, such as Callable and java.util.logging.
		for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) classPath.add(new File(path).toURI().toURL());
		ClassLoader older = new URLClassLoader(classPath.toArray(URL[]::new), null) {

			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (name.equals("org.kitteh.tag.AsyncPlayerReceiveNameTagEvent")) throw new ClassNotFoundException(name);
				return super.loadClass(name, resolve);
			}
		};
		// Loading OlderTagApi here makes its start, Server and plugins all resolve in the older
		// loader, and the log filter still sees their lines because the logging classes are
		// shared.
		Object tag = older.loadClass(OlderTagApi.class.getName()).getConstructor(File.class).newInstance(folder);
		assertEquals("§cCarol", ((Callable<?>) tag).call());
		assertTrue(logged.contains("Please update your TagAPI version, enable old listener instead..."));
	}

	/** Fires the older event at a server that this class's loader starts. */
	public static class OlderTagApi implements Callable<String> {

		final File folder;

		public OlderTagApi(File folder) {
			this.folder = folder;
		}

		/**
		 * The event is fired directly because TagAPI's tag command also builds the newer event,
		 * which this loader refuses.
		 */
		public String call() throws Exception {
			Server server = start(folder);
			PlayerReceiveNameTagEvent event = new PlayerReceiveNameTagEvent(new Player("Alice"), new Player("Carol"));
			server.getPluginManager().callEvent(event);
			return event.getTag();
		}
	}

	@Test
	void disableLogs() throws Exception {
		Server server = start(folder);
		server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("FactionTagPlayer"));
		assertTrue(logged.contains("[FactionTagPlayer] Disable plugin..."));
	}
}
