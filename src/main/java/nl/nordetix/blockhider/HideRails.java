/*
 * Hides chosen blocks from players by rewriting outgoing block-change packets so that the client
 * sees a stored material instead of the real one. The per-world lists in blocks and rails are
 * filled by loadWorld from a YAML file per world, changed by player commands aimed at the block in
 * their line of sight, and written back by saveWorld. The packet listener reads those lists on
 * ProtocolLib's sending path, and run walks them to call hide for every player in each world. A
 * world's lists must be loaded before a command or packet touches them.
 */
package nl.nordetix.blockhider;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.injector.GamePhase;
import com.comphenix.protocol.reflect.StructureModifier;
import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.regions.Region;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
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
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.BlockIterator;

public class HideRails extends BukkitRunnable implements CommandExecutor, Listener {
	private BlockHider plugin;
	/**
	 * Keyed by world name; filled only by loadWorld, so a world missing here has no list until it
	 * is loaded.
	 */
	private HashMap<String,List<HiddenBlock>> blocks = new HashMap<String,List<HiddenBlock>>();
	/**
	 * Same layout as blocks, but holds positions added through connected-rail hiding; on load,
	 * entries whose block is no longer rail-type are dropped.
	 */
	private HashMap<String,List<HiddenBlock>> rails = new HashMap<String,List<HiddenBlock>>();
	private Language lang;

	public HideRails(BlockHider blockHider){
		this.plugin = blockHider;
		this.lang = plugin.getLanguage();
		
		// Without ProtocolLib no packet listener is registered, yet commands, loading, saving and
		// run still use the lists.
		if(plugin.getServer().getPluginManager().getPlugin("ProtocolLib") == null) return;

		plugin.getLogger().info("Found ProtocolLib, hooking");
		
		// Listen to outgoing block changes
		PacketAdapter.AdapterParameteters parameters = new PacketAdapter.AdapterParameteters();
		// LOWEST priority makes this listener run before other listeners on the same packet, so
		// they see the rewritten block.
		parameters.serverSide().plugin(plugin).gamePhase(GamePhase.PLAYING).types(PacketType.Play.Server.BLOCK_CHANGE).listenerPriority(ListenerPriority.LOWEST);

		ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(parameters) {
			
			public void onPacketSending(PacketEvent event) {
				String world = event.getPlayer().getWorld().getName();
				
				StructureModifier<Integer> integers = event.getPacket().getIntegers();
				int x = integers.read(0);
				int y = integers.read(1);
				int z = integers.read(2);
				// The fourth integer holds the block data; together with the material it builds a
				// MatS key, e.g. RAILS with data 1 gives "RAILS:1".
				byte data = integers.read(3).byteValue();
						
				Material mat = event.getPacket().getBlocks().read(0);
				MatS type = MatS.valueOf(mat.name() + ":" + data);
				
				// The packet's position and shown type are wrapped so they can be matched with
				// equals against stored entries.
				HiddenBlock block = new HiddenBlock(type,x,y,z);
				
				// Check if it is a hidden block
				for(HiddenBlock listedBlock : blocks.get(world)){
					if(listedBlock.equals(block)){
						// The packet is changed in place to carry the stored type's data and
						// material, so the client gets the disguise instead of the real block.
						event.getPacket().getIntegers().write(3, (int) listedBlock.type.data);
						event.getPacket().getBlocks().write(0, listedBlock.type.mat);
						return;
					}
				}
				
				// Check if it is a hidden rail
				for(HiddenBlock listedBlock : rails.get(world)){
					if(listedBlock.equals(block)){
						event.getPacket().getIntegers().write(3, (int) listedBlock.type.data);
						event.getPacket().getBlocks().write(0, listedBlock.type.mat);
						return;
					}
				}
			}
		});
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if(!(sender instanceof Player)){
			// No support for console
			send(sender,lang.CONSOLENOTSUPPORTED);
			return true;
		}
		
		Player p = (Player) sender;
		String world = p.getWorld().getName();
		
		if(args.length == 0){
			send(p,lang.UNSUFFICIENTARGUMENTS);
			return true;
		}
		
		if(args.length == 1 && args[0].equalsIgnoreCase("help")){
			// Help
			send(p,lang.HELP);
			return true;
		}
			
		// Picks the first non-air block within 25 blocks along the player's line of sight; every
		// command except help acts on it, even area commands that then ignore it.
		BlockIterator iterator = new BlockIterator(p, 25);
		Block b = null;
		while(iterator.hasNext()){
			Block n = iterator.next();
			if(n != null && n.getType() != Material.AIR){
				b = n;
				break;
			}

		}
		if(b == null){
			send(p,lang.NOBLOCKINRANGE);
			return true;
		}
		
		if(args.length == 1){
			// Unhide
			
			if(args[0].equalsIgnoreCase("unhiderails")){
				if(!isRail(b)){
					send(p,lang.NORAIL);
					return true;
				}
				
				List<Location> connected = getConnected(b);
				for(Location loc : connected){
					// Each rail position is wrapped as an AIR entry only so that remove can find
					// and drop matching entries from both lists.
					remove(world,getEmptyBlock(loc));
				}
				
				send(p,lang.BLOCKUNHIDDEN);
				return true;
				
			} else if(args[0].equalsIgnoreCase("unhidesingle")){
				remove(world,getEmptyBlock(b.getLocation()));
				send(p,lang.BLOCKUNHIDDEN);
				return true;
				
			} else if(args[0].equalsIgnoreCase("unhidearea")){
				if(!plugin.getHasWorldEdit()){
					send(p,lang.NOWORLDEDIT);
					return true;
				}
				LocalSession session = plugin.getWorldEdit().getSession(p.getName());
				try{
					// Any failure here, such as an incomplete selection, is reported as
					// NOFULLSELECTION; blocks unhidden before the failure stay unhidden.
					Region selection = session.getSelection(session.getSelectionWorld());
					Iterator<BlockVector> iter = selection.iterator();
					while(iter.hasNext()){
						BlockVector current = iter.next();
						// The selection's coordinates are placed in the player's current world,
						// not in the selection's world.
						Location curLoc = new Location(p.getWorld(),current.getBlockX(),current.getBlockY(),current.getBlockZ());
						remove(world,getEmptyBlock(curLoc));
					}
				} catch(Exception e){
					send(p,lang.NOFULLSELECTION);
					return true;
				}
				
				send(p,lang.BLOCKUNHIDDEN);
				return true;
				
			} else {
				send(p,lang.UNSUFFICIENTARGUMENTS);
				return true;
			}
		} else { // Two or more arguments
			
			// A null result means the name is not a known MatS, and nothing is changed.
			MatS type = MatS.valueOf(args[1]);
			if(type == null){
				send(p,lang.UNKNOWNMATERIAL);
				return true;
			}
			
			if(args[0].equalsIgnoreCase("hiderails")){
				if(!isRail(b)){
					send(p,lang.NORAIL);
					return true;
				}
				
				List<Location> connected = getConnected(b);
				for(Location loc : connected){
					HiddenBlock hBlock = new HiddenBlock(loc,type);
					
					// Removing first keeps a position from being listed twice, whether it was
					// hidden before as a rail or as a single block.
					remove(world,hBlock);
					rails.get(world).add(hBlock);
				}
				
				send(p,lang.BLOCKHIDDEN);
				return true;
				
			} else if(args[0].equalsIgnoreCase("hidesingle")){
				HiddenBlock hBlock = new HiddenBlock(b.getLocation(),type);
				remove(world,hBlock);
				blocks.get(world).add(hBlock);
				send(p,lang.BLOCKHIDDEN);
				return true;
				
			} else if(args[0].equalsIgnoreCase("hidearea")){
				if(!plugin.getHasWorldEdit()){
					send(p,lang.NOWORLDEDIT);
					return true;
				}
				
				WorldEdit worldEdit = plugin.getWorldEdit();
				if(worldEdit==null){
					send(p,"No edit found");
					return true;
				}
				
				LocalSession session = plugin.getWorldEdit().getSession(p.getName());
				try{
					Region selection = session.getSelection(session.getSelectionWorld());
					Iterator<BlockVector> iter = selection.iterator();
					while(iter.hasNext()){
						BlockVector current = iter.next();
						Location curLoc = new Location(p.getWorld(),current.getBlockX(),current.getBlockY(),current.getBlockZ());
						
						HiddenBlock hBlock = new HiddenBlock(curLoc,type);
						remove(world,hBlock);
						blocks.get(world).add(hBlock);
					}
				} catch(Exception e){
					send(p,lang.NOFULLSELECTION);
					return true;
				}
				
				// Falls through to the final return; a first argument not matched with two or more
				// arguments also ends there, silently.
				send(p,lang.BLOCKHIDDEN);
				
			}
				
		}
		return true;
	}
	
	/**
	 * Flood fill over rail-type blocks that touch on the four horizontal sides only, so rails that
	 * climb or drop a level are not followed; the start block is always in the result, even if it
	 * is no rail. For three rails in an east-west line, starting in the middle, the first pass
	 * adds east and west, and the next pass checks them and finds nothing new, giving three
	 * locations.
	 */
	public List<Location> getConnected(Block start){
		List<Block> needcheck = new ArrayList<Block>();
		List<Location> checked = new ArrayList<Location>();
		needcheck.add(start);
		
		while(!needcheck.isEmpty()){
			// Walking backwards lets index i be removed safely; blocks added during this pass sit
			// past i and wait for the next pass of the while loop.
			for(int i = needcheck.size()-1 ; i>=0; i--){
				Block nu = needcheck.get(i);
				for(BlockFace nuface : new BlockFace[]{BlockFace.NORTH,BlockFace.EAST,BlockFace.SOUTH,BlockFace.WEST}){
					Block newblock = nu.getRelative(nuface);
					
					if(newblock == null) continue;
					if(checked.contains(newblock.getLocation())) continue;
					// Skips blocks already queued, so no block is queued twice.
					if(needcheck.contains(newblock)) continue;
					if(!isRail(newblock)) continue;
					
					needcheck.add(newblock);
					
				}
				checked.add(nu.getLocation());
				needcheck.remove(i);
			}
			
			
		}
		
		return checked;
	}
	
	public HiddenBlock getEmptyBlock(Location loc){
		// The AIR type only serves as the key for removal; it is never added to a list by the
		// commands.
		return new HiddenBlock(loc,MatS.valueOf("AIR"));
	}
	
	public void remove(String world, HiddenBlock block){
		rails.get(world).remove(block);
		blocks.get(world).remove(block);
	}
	
	public static void send(CommandSender sender, String message){
		// Turns '&' colour codes into chat colours, e.g. "&aDone" shows "Done" in green.
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}
	
	public static void send(CommandSender sender, String[] message){
		for(String s : message){
			send(sender,s);
		}
	}
	
	public static void send(CommandSender sender, List<String> message){
		for(String s : message){
			send(sender,s);
		}
	}
	
	public void loadAll(){
		List<World> loadedWorlds = plugin.getServer().getWorlds();
		for(World world : loadedWorlds){
			loadWorld(world);
		}
	}
	
	@EventHandler
	public void onLoad(WorldLoadEvent event){
		loadWorld(event.getWorld());
	}
	
	@EventHandler
	public void onUnLoad(WorldUnloadEvent event){
		saveWorld(event.getWorld());
	}
	
	/**
	 * Runs at startup through loadAll and for each world that loads later; it replaces any lists
	 * kept in memory for that world.
	 */
	private void loadWorld(World world){
		String worldName = world.getName();

		// Each world has its own file in the plugin's worlds folder, named after the world.
		CustomConfig configFile = new CustomConfig(new File(plugin.getDataFolder() + File.separator + "worlds" + File.separator + worldName + ".yml"));
		configFile.saveDefaultConfig();
		FileConfiguration config = configFile.getConfig();

		// Missing keys are written as empty lists so the getList calls below find a list.
		if(!config.contains("Rails")){
			config.set("Rails", new ArrayList<HiddenBlock>());
			configFile.saveConfig();
		}
		if(!config.contains("Blocks")){
			config.set("Blocks", new ArrayList<HiddenBlock>());
			configFile.saveConfig();
		}

		// Rails no longer rail-type at load time are dropped; hidden blocks are kept as stored.
		// Both lists are copy-on-write, as the packet listener reads them on a network thread while
		// commands change them.
		List<HiddenBlock> railList = (List<HiddenBlock>) config.getList("Rails");
		List<HiddenBlock> newRailList = new CopyOnWriteArrayList<HiddenBlock>();
		for(HiddenBlock block : railList){
			if(isRail(block.getBlock(world))) newRailList.add(block);
		}
		
		rails.put(worldName, newRailList);
		blocks.put(worldName, new CopyOnWriteArrayList<HiddenBlock>((List<HiddenBlock>) config.getList("Blocks")));

	}

	public void saveAll(){
		List<World> loadedWorlds = plugin.getServer().getWorlds();
		for(World world : loadedWorlds){
			saveWorld(world);
		}
	}
	
	/**
	 * Writes the lists in memory for this world; the map entries are kept after a world unloads.
	 */
	private void saveWorld(World world){
		String worldName = world.getName();

		CustomConfig configFile = new CustomConfig(new File(plugin.getDataFolder() + File.separator + "worlds" + File.separator + worldName + ".yml"));
		configFile.saveDefaultConfig();
		FileConfiguration config = configFile.getConfig();

		config.set("Rails", rails.get(worldName));
		config.set("Blocks", blocks.get(worldName));

		configFile.saveConfig();

	}

	
	private boolean isRail(Block check) {
		// Ladders count as rail here, so hiderails can spread along ladders that touch rails on a
		// horizontal side.
		if(check.getType() == Material.RAILS || check.getType() == Material.LADDER || check.getType() == Material.DETECTOR_RAIL || check.getType() == Material.POWERED_RAIL || check.getType() == Material.ACTIVATOR_RAIL) return true;
		return false;
	}
	
	@Override
	public void run() {
		for(World world : plugin.getServer().getWorlds()){
			if(rails.containsKey(world.getName())){
				for(Player p : world.getPlayers()){
					for(HiddenBlock block : rails.get(world.getName()))
						block.hide(p);
				}
			}
			if(blocks.containsKey(world.getName())){
				for(Player p : world.getPlayers()){
					for(HiddenBlock block : blocks.get(world.getName()))
						block.hide(p);
				}
			}
				
		}
	}

}
