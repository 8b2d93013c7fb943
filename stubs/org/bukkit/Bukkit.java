package org.bukkit;

/** Stand-in for Bukkit's static accessor: the running stand-in server. */
public class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}
}
