package com.comphenix.protocol;

import java.util.ArrayList;
import java.util.List;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import org.bukkit.entity.Player;

/** Stand-in for ProtocolLib's ProtocolManager: runs the packet listeners on outgoing packets. */
public class ProtocolManager {

	private final List<PacketAdapter> listeners = new ArrayList<PacketAdapter>();

	public void addPacketListener(PacketAdapter listener) {
		int i = 0;
		while (i < listeners.size() && listeners.get(i).getPriority().compareTo(listener.getPriority()) <= 0) {
			i++;
		}
		listeners.add(i, listener);
	}

	/** Lets each listener of the packet's type rewrite it, by priority; the packet then holds what the client gets. */
	public void sendServerPacket(Player receiver, PacketContainer packet) {
		PacketEvent event = new PacketEvent(packet, receiver);
		for (PacketAdapter listener : listeners) {
			if (listener.getTypes().contains(packet.getType())) {
				listener.onPacketSending(event);
			}
		}
	}
}
