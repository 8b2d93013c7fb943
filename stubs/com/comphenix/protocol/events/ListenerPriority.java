package com.comphenix.protocol.events;

/** Stand-in for ProtocolLib's ListenerPriority: lower ones run first. */
public enum ListenerPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
