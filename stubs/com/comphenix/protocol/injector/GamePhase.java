package com.comphenix.protocol.injector;

/** Stand-in for ProtocolLib's GamePhase. */
public enum GamePhase {
	PLAYING
}
