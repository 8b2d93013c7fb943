package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.WorldEdit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for WorldEdit's Bukkit plug-in: its sessions and the //pos1 and //pos2 commands. */
public class WorldEditPlugin extends JavaPlugin {

	private final WorldEdit worldEdit = new WorldEdit();

	public WorldEdit getWorldEdit() {
		return worldEdit;
	}

	/** "/pos1" or "/pos2": sets that corner at the player's block position in its world. */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (!(sender instanceof Player)) {
			return false;
		}
		Player player = (Player) sender;
		int corner = cmd.getName().equals("/pos1") ? 0 : 1;
		worldEdit.getSession(player.getName()).selectCorner(corner, player.getLocation());
		player.sendMessage("Position " + (corner + 1) + " set to " + player.getLocation().getBlockX() + " "
				+ player.getLocation().getBlockY() + " " + player.getLocation().getBlockZ() + ".");
		return true;
	}
}
