package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's YamlConfiguration: a FileConfiguration read from a YAML file. */
public class YamlConfiguration extends FileConfiguration {

	/** The file's keys; empty when the file is missing or empty. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
				Object data = new Yaml().load(reader);
				if (data instanceof Map) {
					for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
						config.set(String.valueOf(entry.getKey()), ConfigurationSerialization.deserialize(entry.getValue()));
					}
				}
			} catch (IOException e) {
				throw new IllegalArgumentException("Could not read " + file, e);
			}
		}
		return config;
	}
}
