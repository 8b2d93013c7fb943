package com.sk89q.worldedit.regions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sk89q.worldedit.BlockVector;

/** Stand-in for WorldEdit's Region: a cuboid between two corners, iterated block by block. */
public class Region implements Iterable<BlockVector> {

	private final BlockVector a, b;

	public Region(BlockVector a, BlockVector b) {
		this.a = a;
		this.b = b;
	}

	public Iterator<BlockVector> iterator() {
		// Every block is listed up front here; WorldEdit's cuboid iterator yields them lazily.
		List<BlockVector> blocks = new ArrayList<BlockVector>();
		for (int x = Math.min(a.getBlockX(), b.getBlockX()); x <= Math.max(a.getBlockX(), b.getBlockX()); x++) {
			for (int y = Math.min(a.getBlockY(), b.getBlockY()); y <= Math.max(a.getBlockY(), b.getBlockY()); y++) {
				for (int z = Math.min(a.getBlockZ(), b.getBlockZ()); z <= Math.max(a.getBlockZ(), b.getBlockZ()); z++) {
					blocks.add(new BlockVector(x, y, z));
				}
			}
		}
		return blocks.iterator();
	}
}
