package com.comphenix.protocol.wrappers;

import org.bukkit.Material;

/** Stand-in for ProtocolLib's WrappedBlockData: a block's material and data. */
public class WrappedBlockData {

	private final Material type;
	private final int data;

	private WrappedBlockData(Material type, int data) {
		this.type = type;
		this.data = data;
	}

	public static WrappedBlockData createData(Material type, int data) {
		return new WrappedBlockData(type, data);
	}

	public Material getType() {
		return type;
	}

	public int getData() {
		return data;
	}
}
