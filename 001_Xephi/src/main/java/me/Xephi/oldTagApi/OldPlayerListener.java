/*
 * Applies the same relation-based name coloring as the async listener, but for the older
 * synchronous PlayerReceiveNameTagEvent. It is registered when the async event class cannot be
 * loaded. onReceiveTag resolves both players through Factions, getTag picks the color field for
 * their relation and wraps it in dashes, and getColor turns that marker into a chat color code.
 */
package me.Xephi.oldTagApi;

import com.massivecraft.factions.Factions;
import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.UPlayer;

import me.Xephi.FactionTagPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.kitteh.tag.PlayerReceiveNameTagEvent;

public class OldPlayerListener implements Listener {
	
	/**
	 * Plugin whose color fields and force flag are read on each event, so a reload takes effect
	 * without registering the listener again.
	 */
	FactionTagPlayer instance;
	
	public OldPlayerListener(FactionTagPlayer instance) {
		
		this.instance = instance;
		
	}
	
	
	/**
	 * Running at HIGHEST lets isModified see what lower-priority handlers did, and this handler's
	 * setTag comes after theirs.
	 */
	@EventHandler(priority= EventPriority.HIGHEST)
	public void onReceiveTag(PlayerReceiveNameTagEvent event) {
		
		if(!instance.forceFactionTag && event.isModified()) {
			return;
		}
		
		// Returns early if no plugin named Factions is loaded.
		if (getFaction() == null) return;
		
		UPlayer fplayer = UPlayer.get(event.getPlayer());
		UPlayer fsee = UPlayer.get(event.getNamedPlayer());
		
		// Returns early when either player has no Factions record, so the tag stays as it was.
		if (fplayer == null || fsee == null) return;
		
		// The relation always runs from the receiving player toward the named player. Since each
		// check tests the same value, at most one branch sets the tag.
		if (fplayer.getRelationTo(fsee) == Rel.MEMBER) {
			
			event.setTag(getTag("faction", event.getNamedPlayer().getName()));	
			
		} if (fplayer.getRelationTo(fsee) == Rel.ALLY) {
			
			event.setTag(getTag("ally", event.getNamedPlayer().getName()));
		
		} if (fplayer.getRelationTo(fsee) == Rel.ENEMY) {
			
			event.setTag(getTag("enemy", event.getNamedPlayer().getName()));
		
		} if (fplayer.getRelationTo(fsee) == Rel.NEUTRAL) {
			
			event.setTag(getTag("neutral", event.getNamedPlayer().getName()));
		
		}
		
	}
	
	
	private String getTag(String type, String playername) {
		
		// Default when type matches none of the four names; without dashes it passes through
		// getColor unchanged.
		String tag = "white";
		
		// The color name sits between dashes so getColor can find it. For example, enemycolor
		// dark_red and player Steve give -dark_red-Steve.
		if(type.equalsIgnoreCase("faction")) tag = "-"+instance.faction+"-"+playername;
		
		if(type.equalsIgnoreCase("ally")) tag = "-"+instance.ally+"-"+playername;
		
		if(type.equalsIgnoreCase("enemy")) tag = "-"+instance.enemy+"-"+playername;
		
		if(type.equalsIgnoreCase("neutral")) tag = "-"+instance.neutral+"-"+playername;
		
		tag = getColor(tag);
		
		return tag;
	}
	
	
	private String getColor(String colorFix) {
		
		// Replaces each dash-wrapped name with its code. For example, -dark_red-Steve becomes the
		// DARK_RED code followed by Steve. Orange maps to GOLD, and unmatched markers are left in
		// the text.
		colorFix = colorFix.replace("-dark_green-", ChatColor.DARK_GREEN.toString());
		colorFix = colorFix.replace("-dark_red-", ChatColor.DARK_RED.toString());
		colorFix = colorFix.replace("-dark_aqua-", ChatColor.DARK_AQUA.toString());
		colorFix = colorFix.replace("-dark_blue-", ChatColor.DARK_BLUE.toString());
		colorFix = colorFix.replace("-dark_gray-", ChatColor.DARK_GRAY.toString());
		colorFix = colorFix.replace("-dark_purple-", ChatColor.DARK_PURPLE.toString());
		
		colorFix = colorFix.replace("-red-", ChatColor.RED.toString());
		colorFix = colorFix.replace("-gold-", ChatColor.GOLD.toString());
		colorFix = colorFix.replace("-orange-", ChatColor.GOLD.toString());
		colorFix = colorFix.replace("-green-", ChatColor.GREEN.toString());
		colorFix = colorFix.replace("-aqua-", ChatColor.AQUA.toString());
		colorFix = colorFix.replace("-white-", ChatColor.WHITE.toString());
		colorFix = colorFix.replace("-blue-", ChatColor.BLUE.toString());
		colorFix = colorFix.replace("-black-", ChatColor.BLACK.toString());
		colorFix = colorFix.replace("-gray-", ChatColor.GRAY.toString());
		colorFix = colorFix.replace("-light_purple-", ChatColor.LIGHT_PURPLE.toString());
		colorFix = colorFix.replace("-yellow-", ChatColor.YELLOW.toString());
		colorFix = colorFix.replace("-magic-", ChatColor.MAGIC.toString());	
		return colorFix;
	
	}
	
	
	private Factions getFaction() {
		
		// The plugin is fetched only to test that Factions is loaded; callers use the result
		// solely as a null check.
		if (Bukkit.getServer().getPluginManager().getPlugin("Factions") == null) return null;
		
		return (Factions) Bukkit.getServer().getPluginManager().getPlugin("Factions");
		
	}

}
