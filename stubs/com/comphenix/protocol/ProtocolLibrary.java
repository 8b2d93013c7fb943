package com.comphenix.protocol;

/** Stand-in for ProtocolLib's ProtocolLibrary: the protocol manager of the running server. */
public class ProtocolLibrary {

	private static ProtocolManager manager = new ProtocolManager();

	public static ProtocolManager getProtocolManager() {
		return manager;
	}

	/** Called by the stand-in server at its start, so no listener of an earlier start is left. */
	public static void reset() {
		manager = new ProtocolManager();
	}
}
