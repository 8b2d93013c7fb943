package com.comphenix.protocol;

/** Stand-in for ProtocolLib's PacketType: the server packets this project listens to. */
public class PacketType {

	public static class Play {
		public static class Server {
			public static final PacketType BLOCK_CHANGE = new PacketType();
			public static final PacketType MULTI_BLOCK_CHANGE = new PacketType();
			public static final PacketType MAP_CHUNK = new PacketType();
			public static final PacketType MAP_CHUNK_BULK = new PacketType();
		}
	}
}
