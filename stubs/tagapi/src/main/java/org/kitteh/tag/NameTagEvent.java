// Stand-in for what TagAPI's two name tag events share: the named player's tag as one viewer gets it.
package org.kitteh.tag;

import org.bukkit.entity.Player;

abstract class NameTagEvent {

	private final Player player;
	private final Player namedPlayer;
	private String tag;
	private boolean modified;

	NameTagEvent(Player player, Player namedPlayer) {
		this.player = player;
		this.namedPlayer = namedPlayer;
		this.tag = namedPlayer.getName();
	}

	/** The viewer. */
	public Player getPlayer() {
		return player;
	}

	public Player getNamedPlayer() {
		return namedPlayer;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
		this.modified = true;
	}

	boolean modified() {
		return modified;
	}
}
