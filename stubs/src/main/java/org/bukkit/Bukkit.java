// Stand-in for the Bukkit API (which no registry here serves): only what the plug-in calls.
package org.bukkit;

import org.bukkit.entity.Player;

/**
 * Static access to the running server.
 */
public final class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server s) {
		server = s;
	}

	/** Sends the message to every online player who has the permission. */
	public static int broadcast(String message, String permission) {
		int count = 0;
		for (Player p : server.getOnlinePlayers()) {
			if (p.hasPermission(permission)) {
				p.sendMessage(message);
				count++;
			}
		}
		return count;
	}

	/** Sends the message to every online player. */
	public static int broadcastMessage(String message) {
		for (Player p : server.getOnlinePlayers()) {
			p.sendMessage(message);
		}
		return server.getOnlinePlayers().size();
	}
}
