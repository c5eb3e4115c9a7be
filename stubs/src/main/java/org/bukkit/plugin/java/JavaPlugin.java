// Stand-in for the Bukkit API (which no registry here serves): only what the plug-in calls.
package org.bukkit.plugin.java;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Base of a plug-in whose main class plugin.yml names.
 */
public abstract class JavaPlugin implements Plugin {

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
