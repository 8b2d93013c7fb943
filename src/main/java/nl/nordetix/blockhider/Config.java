/*
 * Holds the plugin's settings as public fields with defaults, handed to the Configurable base
 * together with this class. They cover which worlds and materials the liquid-redstone listener
 * uses, whether rail hiding runs, which blocks count as rails, and the hider's tick interval.
 */
package nl.nordetix.blockhider;

import java.util.Arrays;
import java.util.List;

import nl.nordetix.config.Configurable;

import org.bukkit.Material;
import org.bukkit.plugin.java.JavaPlugin;

public class Config extends Configurable {

	public Config(JavaPlugin plugin) {
		super(plugin, Config.class);
	}

	public List<String> LiquidRedstoneWorlds = Arrays.asList("world", "world1", "world2");
	public List<Material> LiquidRedstoneMaterials = Arrays.asList(new Material[] { Material.REDSTONE_WIRE, Material.REDSTONE_TORCH_ON, Material.REDSTONE_TORCH_OFF, Material.DIODE_BLOCK_OFF, Material.DIODE_BLOCK_ON, Material.DAYLIGHT_DETECTOR, Material.LEVER, Material.STONE_BUTTON, Material.WOOD_BUTTON, Material.RAILS, Material.ACTIVATOR_RAIL, Material.POWERED_RAIL, Material.DETECTOR_RAIL, Material.SIGN, Material.SIGN_POST, Material.REDSTONE_BLOCK, Material.REDSTONE_COMPARATOR_ON, Material.REDSTONE_COMPARATOR_OFF });

	/**
	 * When false, BlockHider creates no Hider, so the BlockHider command only reports that it is
	 * disabled.
	 */
	public boolean HideRailsEnabled = true;
	public List<Material> RailBlocks = Arrays.asList(Material.RAILS, Material.LADDER, Material.DETECTOR_RAIL, Material.POWERED_RAIL, Material.ACTIVATOR_RAIL);
	public int updateTime = 10;

}
