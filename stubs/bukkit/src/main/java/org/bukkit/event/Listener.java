// Stand-in for the server API's marker of an event listener.
package org.bukkit.event;

public interface Listener {
}
