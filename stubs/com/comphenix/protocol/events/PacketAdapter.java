package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.injector.GamePhase;

import org.bukkit.plugin.Plugin;

/** Stand-in for ProtocolLib's PacketAdapter: a listener for the packet types its parameters name. */
public abstract class PacketAdapter {

	private final AdapterParameteters params;

	public PacketAdapter(AdapterParameteters params) {
		this.params = params;
	}

	public void onPacketSending(PacketEvent event) {
	}

	public Set<PacketType> getTypes() {
		return params.types;
	}

	public ListenerPriority getPriority() {
		return params.priority;
	}

	public static class AdapterParameteters {
		private final Set<PacketType> types = new HashSet<PacketType>();
		private ListenerPriority priority = ListenerPriority.NORMAL;

		public AdapterParameteters serverSide() {
			return this;
		}

		/**
		 * The plugin is ignored and never required here; ProtocolLib keeps it, and its
		 * PacketAdapter constructor rejects parameters without one.
		 */
		public AdapterParameteters plugin(Plugin plugin) {
			return this;
		}

		public AdapterParameteters gamePhase(GamePhase phase) {
			return this;
		}

		public AdapterParameteters types(PacketType... types) {
			this.types.addAll(Arrays.asList(types));
			return this;
		}

		public AdapterParameteters listenerPriority(ListenerPriority priority) {
			this.priority = priority;
			return this;
		}
	}
}
