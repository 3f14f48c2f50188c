/*
 * Runs the FactionTagPlayer plugin end to end on a Server built over a temporary folder, beside
 * Factions and TagAPI. start writes the Factions players and relations, then loads and enables the
 * plugins. run sends a console line and gathers the replies. tags reads, through TagAPI's tag
 * command, the tag one player gets for another. setUp routes the Minecraft logger's messages into
 * logged.
 */
package me.Xephi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Stream;

import com.massivecraft.factions.Factions;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
	void aTagAlreadyChangedIsKept() throws Exception {
		Server server = start(folder);
		// This handler rewrites the older event, which TagAPI's tag command fires after the newer
		// one, and the plugin is expected to leave such a tag as it is.
		server.getPluginManager().registerEvents(new Listener() {

			@EventHandler
			public void retag(PlayerReceiveNameTagEvent event) {
				event.setTag("Custom");
			}
		}, server.getPluginManager().getPlugin("FactionTagPlayer"));
		assertEquals(List.of("Alice sees Custom"), tags(server, "Alice", "Bob"));
	}

	@Test
	void disableLogs() throws Exception {
		Server server = start(folder);
		server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("FactionTagPlayer"));
		assertTrue(logged.contains("[FactionTagPlayer] Disable plugin..."));
	}
}
