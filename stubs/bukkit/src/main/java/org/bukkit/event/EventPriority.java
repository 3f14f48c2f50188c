// Stand-in for the server API's handler priorities, lowest first.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGHEST
}
