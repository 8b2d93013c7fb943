package org.bukkit.event.world;

import org.bukkit.World;

/** Stand-in for Bukkit's WorldLoadEvent. */
public class WorldLoadEvent {

	/**
	 * Unlike Bukkit's, this is not an Event subclass.
	 */
	private final World world;

	public WorldLoadEvent(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}
}
