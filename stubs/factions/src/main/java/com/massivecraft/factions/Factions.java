// Stand-in for the Factions plugin: its players and relations are its own config.yml, a sample when missing.
package com.massivecraft.factions;

import org.bukkit.plugin.java.JavaPlugin;

public class Factions extends JavaPlugin {

	@Override
	public void onEnable() {
		saveDefaultConfig();
	}
}
