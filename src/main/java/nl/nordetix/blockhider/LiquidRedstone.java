package nl.nordetix.blockhider;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;

/**
 * Keeps water and lava from washing away the listed materials (redstone, rails, levers, buttons,
 * signs) in the listed worlds.
 */
public class LiquidRedstone implements Listener {

	private List<String> worlds;
	private List<Material> materials;

	public LiquidRedstone(List<String> worlds, List<Material> materials) {
		this.worlds = worlds;
		this.materials = materials;
	}

	@EventHandler
	public void onFlow(BlockFromToEvent event) {
		if (worlds.contains(event.getBlock().getWorld().getName())
				&& materials.contains(event.getToBlock().getType())) {
			event.setCancelled(true);
		}
	}

}
