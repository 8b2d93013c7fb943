package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for a Bukkit player. It keeps what its client has been sent for each block, and prints
 * each message and each block change that alters what it sees.
 */
public class Player implements CommandSender {

	private final String name;
	private Location location;
	/** "x y z" to "MATERIAL:data", as the client shows it where it differs from the world. */
	private final Map<String, String> view = new HashMap<String, String>();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	public Location getLocation() {
		return location;
	}

	/** A new world shows the real blocks again. */
	public void teleport(Location location) {
		if (location.getWorld() != getWorld()) {
			view.clear();
		}
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean isOp() {
		return Bukkit.getServer().isOp(name);
	}

	/** As Bukkit gives it for a node that no permissions plug-in defines. */
	public boolean hasPermission(String node) {
		return isOp();
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + name + "] " + message);
	}

	public void sendBlockChange(Location loc, Material material, byte data) {
		int x = loc.getBlockX(), y = loc.getBlockY(), z = loc.getBlockZ();
		Bukkit.getServer().sendBlockChange(this, x, y, z, material, data, loc.getWorld().getState(x, y, z));
	}

	public void sendSignChange(Location loc, String[] lines) {
		Bukkit.getServer().print("[" + name + "] sees sign " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ() + " as " + String.join("|", lines));
	}

	/**
	 * Shows the block a packet carried, printing it when it differs from what the client showed:
	 * what it was sent last, else the world's block as it was before.
	 */
	public void see(int x, int y, int z, String state, String before) {
		String key = x + " " + y + " " + z;
		if (view.containsKey(key)) {
			before = view.get(key);
		}
		view.put(key, state);
		if (!state.equals(before)) {
			sendMessage("sees " + key + " as " + state);
		}
	}
}
