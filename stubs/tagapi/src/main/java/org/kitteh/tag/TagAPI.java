// Stand-in for the TagAPI plugin: "tag <viewer> <named>" stands in for the server sending a name tag.
package org.kitteh.tag;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class TagAPI extends JavaPlugin implements CommandExecutor {

	@Override
	public void onEnable() {
		getCommand("tag").setExecutor(this);
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length != 2) return false;
		Player viewer = new Player(args[0]);
		Player named = new Player(args[1]);
		AsyncPlayerReceiveNameTagEvent async = new AsyncPlayerReceiveNameTagEvent(viewer, named);
		getServer().getPluginManager().callEvent(async);
		// The older event starts from the tag the newer one ended with.
		PlayerReceiveNameTagEvent event = new PlayerReceiveNameTagEvent(viewer, named);
		if (async.isTagModified()) event.setTag(async.getTag());
		getServer().getPluginManager().callEvent(event);
		sender.sendMessage(viewer.getName() + " sees " + event.getTag());
		return true;
	}
}
