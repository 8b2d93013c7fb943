/*
 * Keeps per-world lists of fake ("hidden") blocks and rails, changes them through the /BlockHider
 * subcommands, and sends each player the fake block where shouldHide says so. The constructor
 * registers a ProtocolLib packet adapter and hands it this object, so block and chunk packets pass
 * through a listener that can reach the same lists. Each world's two lists are filled by loadWorld
 * from worlds/<world>.yml and written back by saveWorld, and they must exist before any command or
 * remove runs for that world, since those call get(world) without a check. After a change, run()
 * re-sends the fakes to every player in every world, and the unhide commands send the real block
 * back at once.
 */
package nl.nordetix.blockhider;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.injector.GamePhase;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.regions.Region;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.nordetix.blockhider.adapter.Adapter1_7;
import nl.nordetix.blockhider.adapter.AdapterEnd;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BlockIterator;

/**
 * Besides handling commands and world and join events, this object is a BukkitRunnable whose run()
 * re-sends fake blocks, and the hide commands and onJoin call run() directly.
 */
public class Hider extends BukkitRunnable implements CommandExecutor, Listener {

	private BlockHider plugin;

	// worldname, hiddenblocks
	private HashMap<String, List<HiddenBlock>> blocks = new HashMap<String, List<HiddenBlock>>();

	// worldname, hidden rails
	private HashMap<String, List<HiddenBlock>> rails = new HashMap<String, List<HiddenBlock>>();

	// loaded languagefile
	private Language lang;

	// all uuids of the plyers that have turned off block hiding
	private List<UUID> toggledPlayers = new ArrayList<UUID>();

	/**
	 * The language object is read once here, so later changes on the plugin side are not seen by
	 * this instance. The adapter listens to outgoing single and multi block changes and chunk
	 * packets during play, at LOWEST priority, which ProtocolLib calls before higher priorities.
	 */
	public Hider(BlockHider instance) {
		plugin = instance;
		lang = plugin.getLanguage();

		PacketAdapter.AdapterParameteters parameters = new PacketAdapter.AdapterParameteters();
		parameters.serverSide().plugin(plugin).gamePhase(GamePhase.PLAYING)
				.types(PacketType.Play.Server.BLOCK_CHANGE,
						PacketType.Play.Server.MULTI_BLOCK_CHANGE,
						PacketType.Play.Server.MAP_CHUNK,
						PacketType.Play.Server.MAP_CHUNK_BULK)
				.listenerPriority(ListenerPriority.LOWEST);

		register(parameters);
	}

	/**
	 * Returns the live map itself, keyed by world name, so callers see and change the same lists
	 * the commands use.
	 */
	public HashMap<String, List<HiddenBlock>> getBlocks() {
		return blocks;
	}

	public HashMap<String, List<HiddenBlock>> getRails() {
		return rails;
	}

	/**
	 * getVersion returns the last segment of the server implementation's package, and a segment
	 * containing "1_7" selects Adapter1_7; any other segment gets AdapterEnd.
	 */
	private void register(PacketAdapter.AdapterParameteters parameters) {
		PacketAdapter adapter = null;
		if (this.getVersion().contains("1_7")) {
			adapter = new Adapter1_7(parameters, this);
		} else {
			adapter = new AdapterEnd(parameters, this);
		}
		ProtocolLibrary.getProtocolManager().addPacketListener(adapter);
	}

	/**
	 * Always returns true, so Bukkit never prints the command's usage text, even for an unknown
	 * subcommand given with two or more arguments, which gets no reply.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			send(sender, lang.CONSOLENOTSUPPORTED);
			return true;
		}

		Player p = (Player) sender;
		String world = p.getWorld().getName();

		if (args.length == 0) {
			send(p, lang.UNSUFFICIENTARGUMENTS);
			return true;
		}
		if (args.length == 1 && args[0].equalsIgnoreCase("help")) {
			send(p, lang.HELP);
			return true;
		}
		// fakearea is checked before the one-argument branch and before args[1] is read, so it works
		// with or without a permission argument. The material subcommands below need at least two
		// arguments.
		if (args[0].equalsIgnoreCase("fakearea")) {
			this.fakeArea(p, world, args);
			return true;
		}
		if (args.length == 1) {
			if (args[0].equalsIgnoreCase("toggle")) {
				if (toggledPlayers.contains(p.getUniqueId())) {
					toggledPlayers.remove(p.getUniqueId());
				} else {
					toggledPlayers.add(p.getUniqueId());
				}
				this.update(p); // update all blocks
				send(p, lang.TOGGLED);
				return true;
			}
			if (args[0].equalsIgnoreCase("update")) {
				this.update(p); // update all blocks
				send(p, lang.UPDATED);
				return true;
			}
			if (args[0].equalsIgnoreCase("unhiderails")) {
				this.unhideRails(p, world);
				return true;
			}
			if (args[0].equalsIgnoreCase("unhidesingle")) {
				this.unhideSingle(p, world);
				return true;
			}
			if (args[0].equalsIgnoreCase("unhidearea")) {
				this.unhideArea(p, world);
				return true;
			}
			send(p, lang.UNSUFFICIENTARGUMENTS);
			return true;
		}

		// A material given as a number, for example "35:4", splits to "35", which parses as an
		// int, and the player is asked to use names instead.
		String[] splitted = args[1].toUpperCase().split(":");
		try {
			Integer.parseInt(splitted[0]);
			send(p, lang.USENAMES);
			return true;
		}catch (Exception e) {
			// not a numeric id, continue with the material name
		}
		// valueOf uppercases the name itself, and a name Material does not know yields AIR rather
		// than null, so UNKNOWNMATERIAL is only sent if Material.getMaterial throws.
		MatS type = MatS.valueOf(args[1]);
		if (type == null) {
			send(p, lang.UNKNOWNMATERIAL);
			return true;
		}

		// "NONE" is the sentinel that shouldHide treats as hide for everyone.
		String permission = "NONE";
		if (args.length > 2) {
			permission = args[2];
		}

		if (args[0].equalsIgnoreCase("hiderails")) {
			this.hideRails(p, world, type, permission);
			return true;
		}
		if (args[0].equalsIgnoreCase("hidesingle")) {
			this.hideSingle(p, world, type, permission);
			return true;
		}
		if (args[0].equalsIgnoreCase("hidearea")) {
			this.hideArea(p, world, type, permission);
			return true;
		}

		return true;
	}

	/**
	 * Every block of the player's WorldEdit selection becomes a hidden block of the given type and
	 * permission. Locations use the player's current world. Any exception, including an incomplete
	 * selection, reports NOFULLSELECTION, and entries already added before it stay in the list.
	 */
	private void hideArea(Player p, String world, MatS type, String permission) {
		if (!plugin.getHasWorldEdit()) {
			send(p, lang.NOWORLDEDIT);
			return;
		}

		WorldEdit worldEdit = plugin.getWorldEdit();
		if (worldEdit == null) {
			send(p, "No edit found");
			return;
		}

		LocalSession session = plugin.getWorldEdit().getSession(p.getName());

		try {
			Region selection = session.getSelection(session.getSelectionWorld());
			Iterator<BlockVector> iter = selection.iterator();
			while (iter.hasNext()) {
				BlockVector current = iter.next();
				Location curLoc = new Location(p.getWorld(), current.getBlockX(), current.getBlockY(),
						current.getBlockZ());
				HiddenBlock hBlock = new HiddenBlock(curLoc, type, permission);
				// Any equal entry is first removed from both rails and blocks, so one location is
				// not listed twice or in both maps.
				this.remove(world, hBlock);
				blocks.get(world).add(hBlock);
			}
		} catch (Exception e) {
			send(p, lang.NOFULLSELECTION);
			return;
		}

		send(p, lang.BLOCKHIDDEN);
		// Re-sends all fakes to every player so the new entries show without waiting for a packet.
		this.run(); // update all blocks
	}

	private void hideSingle(Player p, String world, MatS type, String permission) {
		// Walks the player's line of sight for up to 25 blocks and takes the first non-air block
		// as the target. Air all the way, or a target farther away, gives NOBLOCKINRANGE.
		BlockIterator iterator = new BlockIterator(p, 25);
		Block b = null;
		while (iterator.hasNext()) {
			Block n = iterator.next();
			if (n != null && n.getType() != Material.AIR) {
				b = n;
				break;
			}
		}
		if (b == null) {
			send(p, lang.NOBLOCKINRANGE);
			return;
		}

		HiddenBlock hBlock = new HiddenBlock(b.getLocation(), type, permission);
		this.remove(world, hBlock);
		blocks.get(world).add(hBlock);
		this.run(); // update all blocks
		send(p, lang.BLOCKHIDDEN);
	}

	/**
	 * The target must be a configured rail type; then every rail reachable from it through
	 * getConnected is stored under rails, each with the same fake type and permission.
	 */
	private void hideRails(Player p, String world, MatS type, String permission) {
		BlockIterator iterator = new BlockIterator(p, 25);
		Block b = null;
		while (iterator.hasNext()) {
			Block n = iterator.next();
			if (n != null && n.getType() != Material.AIR) {
				b = n;
				break;
			}
		}
		if (b == null) {
			send(p, lang.NOBLOCKINRANGE);
			return;
		}

		if (!this.isRail(b)) {
			send(p, lang.NORAIL);
			return;
		}
		List<Location> connected = this.getConnected(b);
		for (Location loc : connected) {
			HiddenBlock hBlock = new HiddenBlock(loc, type, permission);
			this.remove(world, hBlock);
			rails.get(world).add(hBlock);
		}

		send(p, lang.BLOCKHIDDEN);
	}

	/**
	 * Unlike hideArea, the fake type is each block's own material and data read now, so players go
	 * on being sent this recorded look while the real block may change. A second argument, if
	 * given, is the permission.
	 */
	private void fakeArea(Player p, String world, String[] args) {
		if (!plugin.getHasWorldEdit()) {
			send(p, lang.NOWORLDEDIT);
			return;
		}

		String permission = "NONE";
		if (args.length > 1){
			permission = args[1];
		}
		
		LocalSession session = plugin.getWorldEdit().getSession(p.getName());

		try {
			Region selection = session.getSelection(session.getSelectionWorld());
			Iterator<BlockVector> iter = selection.iterator();
			while (iter.hasNext()) {
				BlockVector current = iter.next();
				Location curLoc = new Location(p.getWorld(), current.getBlockX(), current.getBlockY(),
						current.getBlockZ());
				MatS type = new MatS(curLoc.getBlock().getType(), curLoc.getBlock().getData());
				HiddenBlock hBlock = new HiddenBlock(curLoc, type, permission);
				this.remove(world, hBlock);
				blocks.get(world).add(hBlock);
			}
		} catch (Exception e) {
			send(p, lang.NOFULLSELECTION);
			return;
		}

		send(p, lang.BLOCKFAKED);

	}

	/**
	 * After each entry is removed, every player in that world is sent the block's real material
	 * and data so their client drops the fake without waiting for a chunk resend.
	 */
	private void unhideArea(Player p, String world) {
		if (!plugin.getHasWorldEdit()) {
			send(p, lang.NOWORLDEDIT);
			return;
		}

		LocalSession session = plugin.getWorldEdit().getSession(p.getName());

		try {
			Region selection = session.getSelection(session.getSelectionWorld());
			Iterator<BlockVector> iter = selection.iterator();
			while (iter.hasNext()) {
				BlockVector current = iter.next();
				Location curLoc = new Location(p.getWorld(), current.getBlockX(), current.getBlockY(),
						current.getBlockZ());
				// getEmptyBlock builds an AIR-typed entry at the same location, used only as the
				// key for remove.
				this.remove(world, getEmptyBlock(curLoc));
				// update all
				for (Player player : curLoc.getWorld().getPlayers()) {
					player.sendBlockChange(curLoc, curLoc.getBlock().getType(), curLoc.getBlock().getData());
				}
			}
		} catch (Exception e) {
			send(p, lang.NOFULLSELECTION);
			return;
		}

		send(p, lang.BLOCKUNHIDDEN);

	}

	private void unhideSingle(Player p, String world) {
		BlockIterator iterator = new BlockIterator(p, 25);
		Block b = null;
		while (iterator.hasNext()) {
			Block n = iterator.next();
			if (n != null && n.getType() != Material.AIR) {
				b = n;
				break;
			}
		}
		if (b == null) {
			send(p, lang.NOBLOCKINRANGE);
			return;
		}
		this.remove(world, getEmptyBlock(b.getLocation()));
		for (Player player : b.getLocation().getWorld().getPlayers()) {
			player.sendBlockChange(b.getLocation(), b.getLocation().getBlock().getType(),
					b.getLocation().getBlock().getData());
		}
		send(p, lang.BLOCKUNHIDDEN);
	}

	/**
	 * Uses the same rail check and connected search as hideRails, then removes each location and
	 * sends every player in the world the real block.
	 */
	private void unhideRails(Player p, String world) {
		BlockIterator iterator = new BlockIterator(p, 25);
		Block b = null;
		while (iterator.hasNext()) {
			Block n = iterator.next();
			if (n != null && n.getType() != Material.AIR) {
				b = n;
				break;
			}
		}
		if (b == null) {
			send(p, lang.NOBLOCKINRANGE);
			return;
		}

		if (!this.isRail(b)) {
			send(p, lang.NORAIL);
			return;
		}
		List<Location> connected = this.getConnected(b);
		for (Location loc : connected) {
			this.remove(world, getEmptyBlock(loc));
			// update all
			for (Player player : loc.getWorld().getPlayers()) {
				player.sendBlockChange(loc, loc.getBlock().getType(), loc.getBlock().getData());
			}
		}

		send(p, lang.BLOCKUNHIDDEN);
	}

	/**
	 * For every world and every player in it, the fake is sent where shouldHide is true; otherwise
	 * the block's real state is written back with update(true), which makes the server send the
	 * real block again. This is what lets toggle bring back real blocks, which run() alone never
	 * does.
	 */
	private void update(Player p) {
		for (World world : plugin.getServer().getWorlds()) {

			if (rails.containsKey(world.getName())) {
				for (Player player : world.getPlayers()) {
					for (HiddenBlock block : rails.get(world.getName())) {
						if (this.shouldHide(block, player)) {
							block.hide(player);
						} else {
							block.getBlock(world).getState().update(true);
						}
					}
				}
			}
			if (blocks.containsKey(world.getName())) {
				for (Player player : world.getPlayers()) {
					for (HiddenBlock block : blocks.get(world.getName())) {
						if (this.shouldHide(block, player)) {
							block.hide(player);
						} else {
							block.getBlock(world).getState().update(true);
						}
					}
				}
			}

		}
	}

	/**
	 * This Method Returns a boolean if this block should be hidden for the
	 * given player
	 * @param block
	 *            to check
	 * @param player
	 *            to check
	 * @return boolean
	 */
	public boolean shouldHide(HiddenBlock block, Player player) {
		// Toggled players are never shown fakes. Otherwise "NONE" (case-sensitive) hides for
		// everyone, "OP" in any case hides only for non-ops, and any other text is a permission
		// node whose holders see the real block; for example with "vip.see", a player holding it
		// gets false.
		if (!toggledPlayers.contains(player.getUniqueId()) && (block.permission.equals("NONE")
				|| (block.permission.equalsIgnoreCase("OP") ? !player.isOp()
				: !player.hasPermission(block.permission)))) {
			return true;
		}
		return false;
	}

	/**
	 * Flood fill over rail blocks through the four horizontal neighbours only, so rails one level
	 * up or down are not reached. The start block is included without its own rail check, which is
	 * why both callers test isRail first.
	 */
	public List<Location> getConnected(Block start) {
		List<Block> needcheck = new ArrayList<Block>();
		List<Location> checked = new ArrayList<Location>();

		needcheck.add(start);

		while (!needcheck.isEmpty()) {
			// Walking backwards lets index i be removed without shifting unvisited lower indices,
			// and blocks appended at the end are handled in the next pass of the while loop.
			for (int i = needcheck.size() - 1; i >= 0; i--) {
				Block nu = needcheck.get(i);
				for (BlockFace nuface : new BlockFace[] { BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH,
						BlockFace.WEST }) {
					Block newblock = nu.getRelative(nuface);
					if (newblock != null
							&& !checked.contains(newblock.getLocation())
							&& (!needcheck.contains(newblock) && (isRail(newblock)))) {
						needcheck.add(newblock);
					}
				}
				checked.add(nu.getLocation());
				needcheck.remove(i);
			}
		}
		return checked;
	}

	public HiddenBlock getEmptyBlock(Location loc) {
		return new HiddenBlock(loc, MatS.valueOf("AIR"));
	}

	/**
	 * Both maps must already hold the world's list, as set by loadWorld.
	 */
	public void remove(String world, HiddenBlock block) {
		rails.get(world).remove(block);
		blocks.get(world).remove(block);
	}

	public static void send(CommandSender sender, String message) {
		BlockHider.send(sender, message);
	}

	/**
	 * Sends each line in array order as a separate message.
	 */
	public static void send(CommandSender sender, String[] message) {
		for (String s : message) {
			send(sender, s);
		}
	}

	public static void send(CommandSender sender, List<String> message) {
		for (String s : message) {
			send(sender, s);
		}
	}

	/**
	 * Load all worlds on the server
	 */
	public void loadAll() {
		List<World> loadedWorlds = plugin.getServer().getWorlds();
		for (World world : loadedWorlds) {
			this.loadWorld(world);
		}
	}

	@EventHandler
	public void onLoad(WorldLoadEvent event) {
		this.loadWorld(event.getWorld());
	}

	/**
	 * Lists stay in the maps after saving, so a reloaded world replaces them in loadWorld.
	 */
	@EventHandler
	public void onUnLoad(WorldUnloadEvent event) {
		this.saveWorld(event.getWorld());
	}

	/**
	 * The toggle is kept only in memory and reset at join, so a rejoining player sees fakes again;
	 * run() then sends all fakes to every online player, including the new one.
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		toggledPlayers.remove(event.getPlayer().getUniqueId());
		this.run();
	}

	/**
	 * Missing "Rails" or "Blocks" keys are created as empty lists and saved at once, so the casts
	 * below always get a list.
	 */
	private void loadWorld(World world) {
		String worldName = world.getName();
		CustomConfig configFile = new CustomConfig(new File(plugin.getDataFolder() + File.separator + "worlds"
				+ File.separator + worldName + ".yml"));
		configFile.saveDefaultConfig();
		FileConfiguration config = configFile.getConfig();

		if (!config.contains("Rails")) {
			config.set("Rails", new ArrayList<String>());
			configFile.saveConfig();
		}
		if (!config.contains("Blocks")) {
			config.set("Blocks", new ArrayList<String>());
			configFile.saveConfig();
		}
		// Entries are cast to HiddenBlock unchecked, so the file must hold serialized
		// HiddenBlocks. Saved rails whose block is no longer a configured rail type are dropped,
		// while ordinary blocks are loaded as they are.
		// Both lists are copy-on-write, as the packet adapters read them on a network thread while
		// commands change them.
		List<HiddenBlock> railList = (List<HiddenBlock>) config.getList("Rails");
		List<HiddenBlock> newRailList = new CopyOnWriteArrayList<HiddenBlock>();
		for (HiddenBlock block: railList){
			if (this.isRail(block.getBlock(world))){
				newRailList.add(block);
			}
		}
		rails.put(worldName, newRailList);
		blocks.put(worldName, new CopyOnWriteArrayList<HiddenBlock>((List<HiddenBlock>) config.getList("Blocks")));
	}

	/**
	 * Save all worlds on the server
	 */
	public void saveAll() {
		List<World> loadedWorlds = plugin.getServer().getWorlds();
		for (World world : loadedWorlds) {
			this.saveWorld(world);
		}
	}

	private void saveWorld(World world) {
		String worldName = world.getName();
		CustomConfig configFile = new CustomConfig(new File(plugin.getDataFolder() + File.separator + "worlds"
				+ File.separator + worldName + ".yml"));
		configFile.saveDefaultConfig();
		FileConfiguration config = configFile.getConfig();

		// If a world was never loaded into the maps, get returns null, and setting null in a
		// Bukkit configuration removes the key.
		config.set("Rails", rails.get(worldName));
		config.set("Blocks", blocks.get(worldName));

		configFile.saveConfig();
	}

	/**
	 * Compares only the Material against the configured RailBlocks list; the data value is
	 * ignored.
	 */
	private boolean isRail(Block check) {
		Material type = check.getType();
		for (Material block : plugin.getCustomConfig().RailBlocks) {
			if (type == block) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void run() {
		for (World world : plugin.getServer().getWorlds()) {

			if (rails.containsKey(world.getName())) {
				for (Player player : world.getPlayers()) {
					for (HiddenBlock block : rails.get(world.getName())) {
						if (this.shouldHide(block, player)){
							block.hide(player);
						}
					}
				}
			}
			if (blocks.containsKey(world.getName())) {
				for (Player player : world.getPlayers()) {
					for (HiddenBlock block : blocks.get(world.getName())) {
						if (this.shouldHide(block, player)){
							block.hide(player);
						}
					}
				}
			}

		}
	}

	/**
	 * Reads the last segment of the server implementation class's package, which register checks
	 * for "1_7".
	 */
	public static String getVersion() {
		String packageName = Bukkit.getServer().getClass().getPackage().getName();
		return packageName.substring(packageName.lastIndexOf('.') + 1);
	}

}
