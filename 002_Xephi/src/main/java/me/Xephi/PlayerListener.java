/*
 * Rewrites the name tag a viewer sees above another player, coloring the name by the Factions
 * relation between the two. TagAPI fires the event, and onReceiveTag resolves both players to
 * Factions players and picks a relation kind. getTag then builds a "-color-name" string from the
 * static color fields in FactionTagPlayer, and getColor turns the dashed color name into a chat
 * color code.
 */
package me.Xephi;

import com.massivecraft.factions.Factions;
import com.massivecraft.factions.Rel;
import com.massivecraft.factions.entity.UPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.kitteh.tag.PlayerReceiveNameTagEvent;

public class PlayerListener implements Listener {

	// -------------------------------------------- //
	// SETUP
	// -------------------------------------------- //

	FactionTagPlayer instance;

	public PlayerListener(FactionTagPlayer instance) {
		this.instance = instance;
	}

	// -------------------------------------------- //
	// TAGAPI EVENT
	// -------------------------------------------- //

	@EventHandler(priority=EventPriority.HIGHEST)
	public void onReceiveTag(PlayerReceiveNameTagEvent event) {
		// Running at HIGHEST priority and skipping tags another listener already modified lets
		// those earlier changes stand.
		if (event.isModified()) return;
		if (this.getFaction() == null) return;

		UPlayer fplayer = UPlayer.get(event.getPlayer());

		UPlayer fsee = UPlayer.get(event.getNamedPlayer());

		if (fplayer == null) return;
		if (fsee == null) return;

		// Each check compares the viewer's relation to the named player, and at most one of them
		// matches; any other relation leaves the tag as TagAPI sent it.
		if (fplayer.getRelationTo(fsee) == Rel.MEMBER) event.setTag(getTag("faction", event.getNamedPlayer().getName()));

		if (fplayer.getRelationTo(fsee) == Rel.ALLY) event.setTag(getTag("ally", event.getNamedPlayer().getName()));

		if (fplayer.getRelationTo(fsee) == Rel.ENEMY) event.setTag(getTag("enemy", event.getNamedPlayer().getName()));

		if (fplayer.getRelationTo(fsee) == Rel.NEUTRAL) event.setTag(getTag("neutral", event.getNamedPlayer().getName()));
	}

	/**
	 * Wraps the configured color name in dashes so getColor can match it: with allycolor set to
	 * aqua and player Steve, the string is "-aqua-Steve", which becomes the AQUA code followed by
	 * Steve.
	 */
	private String getTag(String kind, String playername) {
		String tag = "white";
		if (kind.equalsIgnoreCase("faction")) tag= "-"+FactionTagPlayer.faction+"-"+playername;
		if (kind.equalsIgnoreCase("ally")) tag="-"+FactionTagPlayer.ally+"-"+playername;
		if (kind.equalsIgnoreCase("enemy")) tag="-"+FactionTagPlayer.enemy+"-"+playername;
		if (kind.equalsIgnoreCase("neutral")) tag="-"+FactionTagPlayer.neutral+"-"+playername;
		tag = getColor(tag);
		return tag;
	}

	/**
	 * Replaces every listed dashed color name with its chat color code wherever it appears; orange
	 * is an alias for GOLD, and a name not listed, such as -pink-, stays as plain text.
	 */
	public static String getColor(String colorFix) {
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

	/**
	 * Returns the Factions plugin, or null when it is not loaded, which makes onReceiveTag return
	 * early.
	 */
	private Factions getFaction()
	{
		if (Bukkit.getServer().getPluginManager()
				.getPlugin("Factions") == null)
		{
			return null;
		}
		else
		{
			return (Factions) Bukkit.getServer().getPluginManager()
					.getPlugin("Factions");
		}
	}
}
