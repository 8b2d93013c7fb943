package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** Stand-in for Bukkit's BlockState: a snapshot of a block's type and data. */
public class BlockState {

	private final Block block;
	private final Material type;
	private final byte data;

	BlockState(Block block, Material type, byte data) {
		this.block = block;
		this.type = type;
		this.data = data;
	}

	/** Sets the block back to this state and sends it to the world's players, changed or not. */
	public boolean update(boolean force) {
		Location loc = block.getLocation();
		loc.getWorld().setState(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), type, data);
		return true;
	}
}
