// Stand-in for the Factions plugin's player: the faction that plugins/Factions/config.yml gives the name.
package com.massivecraft.factions.entity;

import java.util.Map;

import com.massivecraft.factions.Rel;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class UPlayer {

	private final String faction;

	private UPlayer(String faction) {
		this.faction = faction;
	}

	public static UPlayer get(Player player) {
		return player == null ? null : new UPlayer((String) data("players").get(player.getName()));
	}

	/** Same faction is MEMBER; else the relation written between the two, either way round; else NEUTRAL. */
	public Rel getRelationTo(UPlayer other) {
		if (faction == null || other.faction == null) return Rel.NEUTRAL;
		if (faction.equals(other.faction)) return Rel.MEMBER;
		Object rel = relation(faction, other.faction);
		if (rel == null) rel = relation(other.faction, faction);
		return rel == null ? Rel.NEUTRAL : Rel.valueOf(rel.toString());
	}

	private static Object relation(String from, String to) {
		Object row = data("relations").get(from);
		return row == null ? null : ((Map<?, ?>) row).get(to);
	}

	private static Map<?, ?> data(String key) {
		Object value = Bukkit.getServer().getPluginManager().getPlugin("Factions").getConfig().get(key);
		return value == null ? Map.of() : (Map<?, ?>) value;
	}
}
