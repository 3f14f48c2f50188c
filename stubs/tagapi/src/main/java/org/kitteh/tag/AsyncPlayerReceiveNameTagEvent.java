// Stand-in for TagAPI's newer name tag event.
package org.kitteh.tag;

import org.bukkit.entity.Player;

public class AsyncPlayerReceiveNameTagEvent extends NameTagEvent {

	public AsyncPlayerReceiveNameTagEvent(Player player, Player namedPlayer) {
		super(player, namedPlayer);
	}

	public boolean isTagModified() {
		return modified();
	}
}
