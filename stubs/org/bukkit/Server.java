package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Bukkit server, driven by console lines: it loads the ProtocolLib and WorldEdit
 * stand-ins, then the plug-in that plugin.yml on the classpath names, into a flat world "world".
 * Start it with: mvn -q compile exec:java [-Dexec.args="<folder> [noworldedit]"]
 */
public class Server {

	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final Set<String> ops = new HashSet<String>();
	/** Each task's next tick and period. */
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<Runnable, long[]>();
	private long currentTick = 0;
	private JavaPlugin plugin;
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[console] " + message);
		}
	};

	public static void main(String[] args) throws IOException {
		Server server = new Server(new File(args.length > 0 ? args[0] : "server"),
				!Arrays.asList(args).contains("noworldedit"), new PrintStream(System.out, true, "UTF-8"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			if (!server.command(line)) {
				return;
			}
		}
		server.stop();
	}

	public Server(File folder, boolean worldEdit, PrintStream out) {
		this.folder = folder;
		this.out = out;
		folder.mkdirs();
		Bukkit.setServer(this);
		ProtocolLibrary.reset();
		pluginManager.addPlugin("ProtocolLib", new JavaPlugin());
		if (worldEdit) {
			WorldEditPlugin plugin = new WorldEditPlugin();
			pluginManager.addPlugin("WorldEdit", plugin);
			commands.put("/pos1", new PluginCommand("/pos1", plugin));
			commands.put("/pos2", new PluginCommand("/pos2", plugin));
		}
		worlds.put("world", new World(this, "world"));
		try {
			Map<?, ?> description = (Map<?, ?>) new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
			String name = (String) description.get("name");
			plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, Server.class.getClassLoader()).getDeclaredConstructor().newInstance();
			plugin.init(name, new File(folder, "plugins" + File.separator + name));
			pluginManager.addPlugin(name, plugin);
			for (Object command : ((Map<?, ?>) description.get("commands")).keySet()) {
				commands.put(command.toString().toLowerCase(), new PluginCommand(command.toString(), plugin));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Could not load the plug-in of plugin.yml", e);
		}
		// onLoad is never called here, though Bukkit calls it before onEnable.
		plugin.onEnable();
	}

	/** Runs one console line; false once the server has stopped. */
	public boolean command(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			switch (words[0]) {
			case "join":
				Player player = new Player(words[1], new Location(worlds.get("world"), 0.5, 64, 0.5));
				players.put(words[1], player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
				break;
			case "op":
				ops.add(words[1]);
				break;
			case "tp":
				players.get(words[1]).teleport(new Location(worlds.get(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
						Double.parseDouble(words[5]), Float.parseFloat(words[6]), Float.parseFloat(words[7])));
				break;
			case "setblock":
				String[] type = words[5].toUpperCase().split(":");
				setBlock(worlds.get(words[1]).getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])),
						Material.valueOf(type[0]), type.length > 1 ? Byte.parseByte(type[1]) : 0);
				break;
			case "tick":
				tick(Integer.parseInt(words[1]));
				break;
			case "load":
				World world = new World(this, words[1]);
				worlds.put(words[1], world);
				pluginManager.callEvent(new WorldLoadEvent(world));
				break;
			case "unload":
				pluginManager.callEvent(new WorldUnloadEvent(worlds.get(words[1])));
				worlds.remove(words[1]).save();
				break;
			case "stop":
				stop();
				return false;
			default:
				if (words[0].startsWith("/")) {
					dispatch(console, line.trim().substring(1));
				} else if (players.containsKey(words[0]) && words.length > 1 && words[1].startsWith("/")) {
					dispatch(players.get(words[0]), line.trim().substring(words[0].length()).trim().substring(1));
				} else if (!words[0].isEmpty()) {
					print("Unknown console line: " + line);
				}
			}
		} catch (Exception e) {
			print("Could not run '" + line + "': " + e);
		}
		return true;
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.split("\\s+");
		PluginCommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
			return;
		}
		command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Sets a block; water or lava then flows one step into each neighbouring non-solid block. */
	private void setBlock(Block block, Material type, byte data) {
		World world = block.getWorld();
		Location loc = block.getLocation();
		world.setState(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), type, data);
		if (type != Material.WATER && type != Material.LAVA) {
			return;
		}
		// Real liquids spread over later ticks and further; here one step into each non-solid
		// neighbour happens at once, and each step still asks listeners through BlockFromToEvent.
		for (BlockFace face : BlockFace.values()) {
			Block to = block.getRelative(face);
			if (!to.getType().isSolid()) {
				BlockFromToEvent event = new BlockFromToEvent(block, to);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) {
					Location toLoc = to.getLocation();
					world.setState(toLoc.getBlockX(), toLoc.getBlockY(), toLoc.getBlockZ(), type, (byte) 0);
				}
			}
		}
	}

	private void tick(int count) {
		for (int i = 0; i < count; i++) {
			currentTick++;
			for (Map.Entry<Runnable, long[]> task : new ArrayList<Map.Entry<Runnable, long[]>>(tasks.entrySet())) {
				if (task.getValue()[0] <= currentTick) {
					task.getValue()[0] += Math.max(task.getValue()[1], 1);
					task.getKey().run();
				}
			}
		}
	}

	/** Disables the plug-in and saves the worlds. */
	public void stop() {
		plugin.onDisable();
		for (World world : worlds.values()) {
			try {
				world.save();
			} catch (IOException e) {
				print("Could not save " + world.getName() + ": " + e);
			}
		}
	}

	public void schedule(Runnable task, long delay, long period) {
		tasks.put(task, new long[] { currentTick + Math.max(delay, 1), period });
	}

	/** Sends a BLOCK_CHANGE packet through the packet listeners; the player sees what comes out. */
	public void sendBlockChange(Player player, int x, int y, int z, Material type, byte data, String before) {
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.BLOCK_CHANGE, new BlockPosition(x, y, z), WrappedBlockData.createData(type, data));
		ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
		BlockPosition pos = packet.getBlockPositionModifier().read(0);
		WrappedBlockData sent = packet.getBlockData().read(0);
		player.see(pos.getX(), pos.getY(), pos.getZ(), sent.getType() + ":" + sent.getData(), before);
	}

	public void print(String message) {
		out.println(message);
	}

	public File getFolder() {
		return folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Finds only the registered names and never aliases, which Bukkit's command map also resolves.
	 */
	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	/**
	 * Returns the live values of the map, which callers could change; Bukkit hands out an
	 * unmodifiable view.
	 */
	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public boolean isOp(String name) {
		return ops.contains(name);
	}
}
