// Stand-in for the Bukkit API (which no registry here serves): only what the plug-in calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

	/** Keeps the listener, so that its @EventHandler methods get the events of their type. */
	void registerEvents(Listener listener, Plugin plugin);
}
