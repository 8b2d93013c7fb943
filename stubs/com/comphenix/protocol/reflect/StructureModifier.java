package com.comphenix.protocol.reflect;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for ProtocolLib's StructureModifier: the fields of one type in a packet, by index. */
public class StructureModifier<T> {

	private final Class<T> type;
	private final List<Object> fields;
	private final List<Integer> indexes = new ArrayList<Integer>();

	/**
	 * Fields are matched by their current value, which skips nulls; ProtocolLib matches declared
	 * field types.
	 */
	public StructureModifier(Class<T> type, List<Object> fields) {
		this.type = type;
		this.fields = fields;
		for (int i = 0; i < fields.size(); i++) {
			if (type.isInstance(fields.get(i))) {
				indexes.add(i);
			}
		}
	}

	public T read(int index) {
		return type.cast(fields.get(indexes.get(index)));
	}

	public StructureModifier<T> write(int index, T value) {
		fields.set(indexes.get(index), value);
		return this;
	}

	public int size() {
		return indexes.size();
	}

	public Class<T> getTargetType() {
		return type;
	}
}
