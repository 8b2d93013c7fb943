package com.sk89q.worldedit;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for WorldEdit: one session a player name. */
public class WorldEdit {

	private final Map<String, LocalSession> sessions = new HashMap<String, LocalSession>();

	public LocalSession getSession(String player) {
		if (!sessions.containsKey(player)) {
			sessions.put(player, new LocalSession());
		}
		return sessions.get(player);
	}
}
