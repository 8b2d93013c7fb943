package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Stand-in for Bukkit's PluginManager: the loaded plug-ins by name and the registered listeners. */
public class PluginManager {

	private final Map<String, Plugin> plugins = new HashMap<String, Plugin>();
	private final List<Listener> listeners = new ArrayList<Listener>();

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	/**
	 * The plugin argument is ignored, while Bukkit rejects a plug-in that is not enabled.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	/** Calls each registered @EventHandler method that takes this event's type. */
	public void callEvent(Object event) {
		for (Listener listener : listeners) {
			// Only public handlers are found here, while Bukkit also finds non-public ones.
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException e) {
						e.getCause().printStackTrace();
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}
}
