package nl.nordetix.blockhider;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file of its own, such as <dataFolder>/worlds/<world>.yml.
 */
public class CustomConfig {

	private File file;
	private FileConfiguration config;

	public CustomConfig(File file) {
		this.file = file;
	}

	/**
	 * Creates the file, and its folders, when it is missing.
	 */
	public void saveDefaultConfig() {
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = YamlConfiguration.loadConfiguration(file);
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
