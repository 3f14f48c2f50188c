/*
 * Plugin entry point that reads four relation color names from config.yml into static fields. It
 * checks that the Factions and TagAPI plugins are present, and only then registers the name-tag
 * listener and the ftp command. The static fields are the state shared with PlayerListener, which
 * reads them on every tag event. Because of that, the reload command changes tag colors without
 * registering anything again.
 */
package me.Xephi;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class FactionTagPlayer extends JavaPlugin implements CommandExecutor {


	FileConfiguration config;
	
	PluginManager pm;
	Logger log = Logger.getLogger("Minecraft");

	/**
	 * Static so PlayerListener can read these without holding a reference; they are written by
	 * loadConfig at enable and again by the reload command.
	 */
	public static String faction;

	public static String enemy;

	public static String ally;

	public static String neutral;


	@Override
	public void onEnable() {
		loadConfig();

		pm = getServer().getPluginManager();
		// Disabling and returning here skips listener and command registration, so without both
		// dependencies no tags are changed.
		if (pm.getPlugin("Factions") == null || pm.getPlugin("TagAPI") == null) {
			log.severe("[FactionTagPlayer] Factions and TagAPI are needed for this plugin");
			pm.disablePlugin(this);
			return;
		}

		pm.registerEvents(new PlayerListener(this), this);

		log.info("[FactionTagPlayer] Plugin Enable");
		getCommand("ftp").setExecutor(this);
	}
	
	@Override
	public void onDisable() {
		log.info("[FactionTagPlayer] Disable plugin...");
	}
	
	
	private void loadConfig() {
		// Defaults are copied only when no config file exists yet, so values an admin already
		// edited are kept.
		if(!new File(this.getDataFolder() + File.separator + "config.yml").exists()) {
			this.getConfig().options().copyDefaults(true);
			this.saveDefaultConfig();
		}
		this.config = this.getConfig();
		this.saveConfig();	
		
		faction = (String) this.config.get("factioncolor");
		enemy = (String) this.config.get("enemycolor");
		ally = (String) this.config.get("allycolor");
		neutral = (String) this.config.get("neutralcolor");
	}

	public boolean onCommand(CommandSender sender, Command cmnd, String label,
			String[] args) {
		if (args.length == 1) {
			if (!sender.hasPermission("ftp.reload")) {
				sender.sendMessage("[FactionTagPlayer] You do not have the permission to do this");
				return true;
			}
			if (args[0].equalsIgnoreCase("reload")) {
				this.reloadConfig();
				this.config = this.getConfig();	
				this.saveConfig();
				
				faction = (String) this.config.get("factioncolor");
				enemy = (String) this.config.get("enemycolor");
				ally = (String) this.config.get("allycolor");
				neutral = (String) this.config.get("neutralcolor");
				
				return true;
			}
		}
		sender.sendMessage("[FactionTagPlayer] Usage : /ftp reload");
		return true;
	}
}
