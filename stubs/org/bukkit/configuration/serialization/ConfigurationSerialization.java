package org.bukkit.configuration.serialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Bukkit's ConfigurationSerialization. A ConfigurationSerializable is saved as its
 * map with a "==" key naming its class; a map naming a registered class comes back through that
 * class's Map constructor.
 */
public class ConfigurationSerialization {

	private static final Map<String, Class<? extends ConfigurationSerializable>> classes = new HashMap<String, Class<? extends ConfigurationSerializable>>();

	public static void registerClass(Class<? extends ConfigurationSerializable> clazz) {
		classes.put(clazz.getName(), clazz);
	}

	/** The value as plain maps, lists and scalars, ready to be written. */
	public static Object serialize(Object value) {
		if (value instanceof ConfigurationSerializable) {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("==", value.getClass().getName());
			map.putAll(((ConfigurationSerializable) value).serialize());
			value = map;
		}
		if (value instanceof Map) {
			Map<Object, Object> map = new LinkedHashMap<Object, Object>();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				map.put(entry.getKey(), serialize(entry.getValue()));
			}
			return map;
		}
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : (List<?>) value) {
				list.add(serialize(element));
			}
			return list;
		}
		return value;
	}

	/** The value read, with each map that names a registered class made into that class. */
	@SuppressWarnings("unchecked")
	public static Object deserialize(Object value) {
		if (value instanceof List) {
			List<Object> list = new ArrayList<Object>();
			for (Object element : (List<?>) value) {
				list.add(deserialize(element));
			}
			return list;
		}
		if (value instanceof Map && classes.containsKey(((Map<?, ?>) value).get("=="))) {
			try {
				return classes.get(((Map<?, ?>) value).get("==")).getConstructor(Map.class).newInstance((Map<String, Object>) value);
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException("Could not deserialize " + value, e);
			}
		}
		return value;
	}
}
