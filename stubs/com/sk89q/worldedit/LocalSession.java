package com.sk89q.worldedit;

import com.sk89q.worldedit.regions.Region;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in for WorldEdit's LocalSession: a player's cuboid selection. */
public class LocalSession {

	private World world;
	private final BlockVector[] corners = new BlockVector[2];

	public void selectCorner(int index, Location location) {
		if (location.getWorld() != world) {
			corners[1 - index] = null;
		}
		world = location.getWorld();
		corners[index] = new BlockVector(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	public World getSelectionWorld() {
		return world;
	}

	/**
	 * Always a cuboid here; WorldEdit returns whatever shape the player's selector makes.
	 */
	public Region getSelection(World world) throws IncompleteRegionException {
		if (world == null || world != this.world || corners[0] == null || corners[1] == null) {
			throw new IncompleteRegionException();
		}
		return new Region(corners[0], corners[1]);
	}
}
