package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import org.bukkit.Material;

/** Stand-in for ProtocolLib's PacketContainer: a packet's fields in order, read and written by type. */
public class PacketContainer {

	private final PacketType type;
	private final List<Object> fields;

	/**
	 * Unlike ProtocolLib, which builds the game's packet for the type, this stub takes its field
	 * values directly.
	 */
	public PacketContainer(PacketType type, Object... fields) {
		this.type = type;
		this.fields = Arrays.asList(fields);
	}

	public PacketType getType() {
		return type;
	}

	public StructureModifier<Integer> getIntegers() {
		return new StructureModifier<Integer>(Integer.class, fields);
	}

	public StructureModifier<Material> getBlocks() {
		return new StructureModifier<Material>(Material.class, fields);
	}

	public StructureModifier<BlockPosition> getBlockPositionModifier() {
		return new StructureModifier<BlockPosition>(BlockPosition.class, fields);
	}

	public StructureModifier<WrappedBlockData> getBlockData() {
		return new StructureModifier<WrappedBlockData>(WrappedBlockData.class, fields);
	}
}
