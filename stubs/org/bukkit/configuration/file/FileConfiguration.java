package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's FileConfiguration: top-level keys and their values, saved as YAML. */
public class FileConfiguration {

	/**
	 * Keys stay flat, so "a.b" is one top-level key here, while Bukkit splits paths on dots into
	 * nested sections.
	 */
	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();

	public boolean contains(String path) {
		return values.containsKey(path);
	}

	public Object get(String path) {
		return values.get(path);
	}

	public List<?> getList(String path) {
		Object value = values.get(path);
		return value instanceof List ? (List<?>) value : null;
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(ConfigurationSerialization.serialize(values), writer);
		}
	}
}
