// Stand-in for the server API's command.
package org.bukkit.command;

public abstract class Command {
}
