package nl.nordetix.config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Backs each public field of clazz with the key of the same name in
 * <dataFolder>/<simple class name in lower case>.yml. A missing key is written with the field's
 * default value. Enum lists, such as List<Material>, are kept as their names.
 */
public class Configurable {

	private JavaPlugin plugin;
	private Class<?> clazz;

	public Configurable(JavaPlugin plugin, Class<?> clazz) {
		this.plugin = plugin;
		this.clazz = clazz;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void load() {
		File file = new File(plugin.getDataFolder(), clazz.getSimpleName().toLowerCase() + ".yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
		boolean missing = false;
		for (Field field : clazz.getFields()) {
			try {
				// The element type of an enum list, such as Material; null for any other field.
				Class<?> enumType = null;
				if (field.getGenericType() instanceof ParameterizedType) {
					Class<?> element = (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
					enumType = element.isEnum() ? element : null;
				}
				if (!config.contains(field.getName())) {
					Object value = field.get(this);
					if (enumType != null) {
						List<String> names = new ArrayList<String>();
						for (Object o : (List<?>) value) {
							names.add(((Enum<?>) o).name());
						}
						value = names;
					}
					config.set(field.getName(), value);
					missing = true;
					continue;
				}
				Object value = config.get(field.getName());
				if (enumType != null) {
					List<Object> values = new ArrayList<Object>();
					for (Object o : (List<?>) value) {
						values.add(Enum.valueOf((Class<Enum>) enumType, o.toString().toUpperCase()));
					}
					value = values;
				}
				field.set(this, value);
			} catch (Exception e) {
				plugin.getLogger().warning("Keeping the default of " + field.getName() + " in " + file + ": " + e);
			}
		}
		if (missing) {
			try {
				config.save(file);
			} catch (Exception e) {
				plugin.getLogger().warning("Could not save " + file + ": " + e);
			}
		}
	}

}
