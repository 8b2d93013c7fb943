package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin: a plug-in that the stand-in server loaded. */
public interface Plugin {
}
