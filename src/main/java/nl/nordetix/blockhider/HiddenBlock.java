/*
 * Records one block position and the MatS look it should take for players, plus a permission
 * string defaulting to "NONE". hide sends a client-only block change, so the player sees that look
 * while the world stays unchanged. serialize and the map constructor let the record be stored and
 * read back through Bukkit configuration serialization.
 */
package nl.nordetix.blockhider;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.entity.Player;

public class HiddenBlock implements ConfigurationSerializable {
	public int x;
	public int y;
	public int z;
	public MatS type;

	public String permission = "NONE";
	
	public HiddenBlock(MatS type, int x, int y, int z) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.z = z;
		this.permission = "NONE";
	}
	
	public HiddenBlock(MatS type, int x, int y, int z, String permission) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.z = z;
		this.permission = permission;
	}
	
	/**
	 * Compares only x, y and z, ignoring world, type and permission; a Location also counts as
	 * equal when its block coordinates match these.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Location) {
			Location loc = (Location)obj;
			if (loc.getBlockX() != x) {
				return false;
			}
			if (loc.getBlockY() != y) {
				return false;
			}
			if (loc.getBlockZ() != z) {
				return false;
			}
			return true;
		} else if (obj instanceof HiddenBlock) {
			HiddenBlock block = (HiddenBlock)obj;
			if (block.x != x) {
				return false;
			}
			if (block.y != y) {
				return false;
			}
			if (block.z != z) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads the same keys serialize writes; type must be the name of a MatS constant, or valueOf
	 * throws.
	 */
	public HiddenBlock(Map<String, Object> inputMap) {
		x = (Integer) inputMap.get("x");
		y = (Integer) inputMap.get("y");
		z = (Integer) inputMap.get("z");
		type = MatS.valueOf((String)inputMap.get("type"));
		permission = (String) inputMap.get("permission");
	}
	
	public HiddenBlock(Location location, MatS type) {
		this.x = location.getBlockX();
		this.y = location.getBlockY();
		this.z = location.getBlockZ();
		this.type = type;
		this.permission = "NONE";
	}
	
	public HiddenBlock(Location location, MatS type, String permission) {
		this.x = location.getBlockX();
		this.y = location.getBlockY();
		this.z = location.getBlockZ();
		this.type = type;
		this.permission = permission;
	}
	
	public Block getBlock(World world) {
		return world.getBlockAt(x, y, z);
	}

	public Location getLocation(World world) {
		return getBlock(world).getLocation();
	}
	
	public void hide(Player p) {
		Location loc = this.getLocation(p.getWorld());
		try {
			// If sending with the stored data value throws, the block change is retried with data
			// 0.
			p.sendBlockChange(loc, type.mat, type.data);
		} catch (Exception e) {
			p.sendBlockChange(loc, type.mat, (byte) 0);
		}
	}

	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> back = new HashMap<String, Object>();
		back.put("x", x);
		back.put("y", y);
		back.put("z", z);
		back.put("type", type.name());
		back.put("permission", permission);
		return back;
	}
}
