/*
 * Loads four relation color names and a force flag from config.yml, checks that Factions and
 * TagAPI are loaded, and registers one of two name-tag listeners that read these public fields on
 * every event. The /ftp reload command rewrites the same color fields, so the listeners pick up
 * new colors on their next event without being registered again.
 */
package me.Xephi;

import java.io.File;
import java.util.logging.Logger;

import me.Xephi.oldTagApi.OldPlayerListener;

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
	 * When false, the listeners leave alone any tag another plugin has already changed. It is read
	 * once in loadConfig, with true as the default.
	 */
	public boolean forceFactionTag;
	
	/**
	 * Raw color names such as green, which the listeners wrap in dashes and swap for chat color
	 * codes. A field is null when its key is absent, and a non-string value makes the cast throw
	 * ClassCastException.
	 */
	public String faction;
	public String enemy;
	public String ally;
	public String neutral;
	

	public void onEnable() {
		
		loadConfig();
		
		pm = getServer().getPluginManager();
		
		if(pm.getPlugin("Factions") == null || pm.getPlugin("TagAPI") == null) {
			
			log.severe("[FactionTagPlayer] Factions and TagAPI are needed for this plugin");
			pm.disablePlugin(this);
			return;
		
		}
		
		
		try {
			// Probes for the newer async event class. If it cannot be loaded, the older TagAPI is
			// assumed and the listener for the synchronous event is used instead.
			Class.forName("org.kitteh.tag.AsyncPlayerReceiveNameTagEvent");
			pm.registerEvents(new PlayerListener(this), this);
		} catch (ClassNotFoundException e) {
			pm.registerEvents(new OldPlayerListener(this), this);
			log.warning("Please update your TagAPI version, enable old listener instead...");
		}
		
		log.info("[FactionTagPlayer] Plugin Enable");	
		
		getCommand("ftp").setExecutor(this);
		
	}
	
	
	public void onDisable() {
		
		log.info("[FactionTagPlayer] Disable plugin...");
		
	}
	
	
	
	private void loadConfig() {
		
		// Defaults are copied only when no config.yml exists yet, so an existing file keeps its
		// values.
		if (!new File(this.getDataFolder() + File.separator + "config.yml").exists()) {

            this.getConfig().options().copyDefaults(true);
            this.saveDefaultConfig();
            
        }

       this.config = getConfig();
       this.saveConfig();
       
   
       faction = (String) config.get("factioncolor");
       enemy = (String) config.get("enemycolor");
       ally = (String) config.get("allycolor");
       neutral = (String) config.get("neutralcolor");
       
       forceFactionTag = config.getBoolean("forceFactionTag", true);
   
	}
	
	
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if (args.length != 1) {
			
			sender.sendMessage("[FactionTagPlayer] Usage : /ftp reload");
			return true;
			
		}
			
		// Checked before the subcommand, so a sender without ftp.reload gets the permission
		// message for any single argument.
		if(!sender.hasPermission("ftp.reload")) {
			
			sender.sendMessage("[FactionTagPlayer] You do not have the permission to do this");
			return true;
			
		}
			
		if(args[0].equalsIgnoreCase("reload")) {
			
			// Only the four colors are refreshed; forceFactionTag keeps the value read in
			// loadConfig.
			reloadConfig(); 
			this.config = getConfig();
			this.saveConfig();
			
			faction = (String) config.get("factioncolor");
			enemy = (String) config.get("enemycolor");
			ally = (String) config.get("allycolor");
			neutral = (String) config.get("neutralcolor");
			   
			return true;
			
		} else {
			
			sender.sendMessage("[FactionTagPlayer] Usage : /ftp reload");
			return true;
			
		}
		
	}
	
}
