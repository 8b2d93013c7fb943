package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Stand-in for a Bukkit world: flat, stone up to y=63 and air above. The blocks set in it are kept
 * in <server folder>/<name>.blocks, one "x y z MATERIAL:data" a line.
 */
public class World {

	private final String name;
	private final Server server;
	private final File file;
	private final Map<String, String> changed = new LinkedHashMap<String, String>();

	World(Server server, String name) {
		this.server = server;
		this.name = name;
		this.file = new File(server.getFolder(), name + ".blocks");
		try {
			if (file.exists()) {
				for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
					int split = line.lastIndexOf(' ');
					changed.put(line.substring(0, split), line.substring(split + 1));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	void save() throws IOException {
		List<String> lines = new ArrayList<String>();
		for (Map.Entry<String, String> entry : changed.entrySet()) {
			lines.add(entry.getKey() + " " + entry.getValue());
		}
		Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public List<Player> getPlayers() {
		List<Player> players = new ArrayList<Player>();
		for (Player player : server.getOnlinePlayers()) {
			if (player.getWorld() == this) {
				players.add(player);
			}
		}
		return players;
	}

	/** "MATERIAL:data" of the block at x y z. */
	public String getState(int x, int y, int z) {
		String state = changed.get(x + " " + y + " " + z);
		if (state != null) {
			return state;
		}
		return (y >= 0 && y <= 63 ? Material.STONE : Material.AIR) + ":0";
	}

	/** Sets the block and sends it to every player in this world, changed or not. */
	public void setState(int x, int y, int z, Material type, byte data) {
		String before = getState(x, y, z);
		changed.put(x + " " + y + " " + z, type + ":" + data);
		for (Player player : getPlayers()) {
			server.sendBlockChange(player, x, y, z, type, data, before);
		}
	}
}
