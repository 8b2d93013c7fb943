package org.bukkit.configuration.serialization;

import java.util.Map;

/** Stand-in for Bukkit's ConfigurationSerializable: an object saved as a map. */
public interface ConfigurationSerializable {

	public Map<String, Object> serialize();
}
