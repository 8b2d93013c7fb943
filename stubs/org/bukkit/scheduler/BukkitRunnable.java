package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitRunnable: a task the stand-in server runs on its ticks. */
public abstract class BukkitRunnable implements Runnable {

	/** Runs after delay ticks, then every period ticks. */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		Bukkit.getServer().schedule(this, delay, period);
	}
}
