package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import org.bukkit.entity.Player;

/** Stand-in for ProtocolLib's PacketEvent: a packet on its way to a player. */
public class PacketEvent {

	private final PacketContainer packet;
	private final Player player;

	public PacketEvent(PacketContainer packet, Player player) {
		this.packet = packet;
		this.player = player;
	}

	public PacketType getPacketType() {
		return packet.getType();
	}

	public Player getPlayer() {
		return player;
	}

	public PacketContainer getPacket() {
		return packet;
	}
}
