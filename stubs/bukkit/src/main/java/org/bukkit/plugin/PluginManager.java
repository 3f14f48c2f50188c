// Stand-in for the server API's plugin manager: plugins by name, enabling, events by priority.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<String, JavaPlugin> plugins;
	private final List<Handler> handlers = new ArrayList<>();
	private final Logger log = Logger.getLogger("Minecraft");

	public PluginManager(Map<String, JavaPlugin> plugins) {
		this.plugins = plugins;
	}

	/** The loaded plugin of that name, enabled or not. */
	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(JavaPlugin plugin) {
		if (plugin.isEnabled()) return;
		plugin.setEnabled(true);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			log.log(Level.SEVERE, "Error enabling " + plugin.getName(), e);
			disablePlugin(plugin);
		}
	}

	public void disablePlugin(JavaPlugin plugin) {
		if (!plugin.isEnabled()) return;
		plugin.setEnabled(false);
		plugin.onDisable();
	}

	/**
	 * The plugin argument is ignored here, so handlers outlive a disabled plugin, whereas in
	 * Bukkit disabling a plugin also unregisters its listeners.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method.getAnnotation(EventHandler.class).priority()));
	}

	/** Calls every handler whose parameter type the event is an instance of, lowest priority first. */
	public void callEvent(Object event) {
		// Bukkit's callEvent takes only an Event subclass, while this stub accepts any object.
		for (Handler handler : handlers) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch (ReflectiveOperationException e) {
				log.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
			}
		}
	}

	private record Handler(Listener listener, Method method) {
	}
}
