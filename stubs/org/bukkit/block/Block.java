package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** Stand-in for a Bukkit block: a position in a world, equal by world and position. */
public class Block {

	private final World world;
	private final int x, y, z;

	/**
	 * Bukkit's Block is an interface you get from a World, while this stub is a class anyone can
	 * construct.
	 */
	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public Material getType() {
		return Material.valueOf(world.getState(x, y, z).split(":")[0]);
	}

	public byte getData() {
		return Byte.parseByte(world.getState(x, y, z).split(":")[1]);
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	public Block getRelative(BlockFace face) {
		return new Block(world, x + face.modX, y + face.modY, z + face.modZ);
	}

	public BlockState getState() {
		return new BlockState(this, getType(), getData());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Block)) {
			return false;
		}
		Block o = (Block) obj;
		return o.world == world && o.x == x && o.y == y && o.z == z;
	}

	@Override
	public int hashCode() {
		return x ^ y * 31 ^ z * 961;
	}
}
