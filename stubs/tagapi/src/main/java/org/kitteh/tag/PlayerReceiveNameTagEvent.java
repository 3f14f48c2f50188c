// Stand-in for TagAPI's older name tag event.
package org.kitteh.tag;

import org.bukkit.entity.Player;

public class PlayerReceiveNameTagEvent extends NameTagEvent {

	public PlayerReceiveNameTagEvent(Player player, Player namedPlayer) {
		super(player, namedPlayer);
	}

	public boolean isModified() {
		return modified();
	}
}
