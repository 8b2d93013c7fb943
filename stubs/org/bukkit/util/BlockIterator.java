package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's BlockIterator: the blocks along a player's line of sight from its eyes,
 * up to maxDistance blocks, with Bukkit's yaw (0 looks along +z) and pitch (90 looks straight down).
 */
public class BlockIterator implements Iterator<Block> {

	private static final double STEP = 0.01;
	private final Iterator<Block> blocks;

	public BlockIterator(Player player, int maxDistance) {
		Location loc = player.getLocation();
		double yaw = Math.toRadians(loc.getYaw());
		double pitch = Math.toRadians(loc.getPitch());
		double dx = -Math.sin(yaw) * Math.cos(pitch);
		double dy = -Math.sin(pitch);
		double dz = Math.cos(yaw) * Math.cos(pitch);
		List<Block> line = new ArrayList<Block>();
		for (double d = 0; d <= maxDistance; d += STEP) {
			Block block = new Location(loc.getWorld(), loc.getX() + dx * d, loc.getY() + 1.62 + dy * d, loc.getZ() + dz * d).getBlock();
			if (line.isEmpty() || !line.get(line.size() - 1).equals(block)) {
				line.add(block);
			}
		}
		blocks = line.iterator();
	}

	public boolean hasNext() {
		return blocks.hasNext();
	}

	public Block next() {
		return blocks.next();
	}
}
