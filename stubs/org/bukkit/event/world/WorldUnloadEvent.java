package org.bukkit.event.world;

import org.bukkit.World;

/** Stand-in for Bukkit's WorldUnloadEvent. */
public class WorldUnloadEvent {

	/**
	 * Unlike Bukkit's, this event cannot be cancelled.
	 */
	private final World world;

	public WorldUnloadEvent(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}
}
