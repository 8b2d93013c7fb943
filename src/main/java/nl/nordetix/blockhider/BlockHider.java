/*
 * Bukkit plugin entry point that, on enable, loads settings and messages, creates a worlds data
 * folder, picks up WorldEdit when that plugin is present, and registers HiddenBlock for
 * configuration serialization. A LiquidRedstone listener is added only when its world list is
 * non-empty. A Hider becomes command executor, event listener and repeating task only when rail
 * hiding is on, and it saves its state on disable.
 */
package nl.nordetix.blockhider;

import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockHider extends JavaPlugin implements Listener {
	private Config config;
	private Language lang;
	private LiquidRedstone liquidRedstone;
	private Hider hider;
	/**
	 * Stays null when the WorldEdit plugin is absent, which getHasWorldEdit reports as false.
	 */
	private WorldEdit worldEdit = null;

	public boolean getHasWorldEdit() {
		if (worldEdit != null) {
			return true;
		}
		return false;
	}

	public WorldEdit getWorldEdit() {
		return worldEdit;
	}

	public void onEnable() {
		config = new Config(this);
		config.load();
		lang = new Language(this);
		lang.load();
		File worldFolder = new File(getDataFolder() + File.separator + "worlds");
		if (!worldFolder.exists()) {
			try {
				worldFolder.mkdirs();
			} catch (Exception e) {
			}
		}

		if (getServer().getPluginManager().getPlugin("WorldEdit") != null) {
			worldEdit = ((WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit")).getWorldEdit();
		}

		// Registered before any hider is created and loaded, so Bukkit can rebuild saved
		// HiddenBlock maps into objects.
		ConfigurationSerialization.registerClass(HiddenBlock.class);
		if (!config.LiquidRedstoneWorlds.isEmpty()) {
			liquidRedstone = new LiquidRedstone(config.LiquidRedstoneWorlds, config.LiquidRedstoneMaterials);
			getServer().getPluginManager().registerEvents(liquidRedstone, this);
		}
		if (config.HideRailsEnabled) {
			hider = new Hider(this);
			getCommand("BlockHider").setExecutor(hider);
			getServer().getPluginManager().registerEvents(hider, this);
			hider.loadAll();
			// Delay and period are both updateTime ticks; with the default 10 the task first runs
			// after 10 ticks and then repeats every 10.
			hider.runTaskTimer(this, config.updateTime, config.updateTime);
		}
	}

	public void onDisable() {
		if (hider != null) {
			hider.saveAll();
		}
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The hider takes over the BlockHider command once set as its executor, so this branch
		// only answers when rail hiding is off. Any other command gets the unknown-command
		// message.
		if (cmd.getName().equalsIgnoreCase("BlockHider") && hider == null) {
			send(sender, lang.COMMANDDISABLED);
			return true;
		}
		send(sender, lang.UNKNOWNCOMMAND);
		return true;
	}

	public static void send(CommandSender sender, String message) {
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
	}

	public Language getLanguage() {
		return lang;
	}

	public Config getCustomConfig() {
		return config;
	}
}
