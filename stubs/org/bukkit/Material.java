package org.bukkit;

/** Stand-in for Bukkit's pre-1.13 Material: the materials this project and its stand-in world name. */
public enum Material {
	AIR(false), STONE(true), COBBLESTONE(true), GLASS(true), WOOL(true), WATER(false), LAVA(false), REDSTONE_WIRE(false), REDSTONE_TORCH_ON(false),
	REDSTONE_TORCH_OFF(false), DIODE_BLOCK_OFF(false), DIODE_BLOCK_ON(false), DAYLIGHT_DETECTOR(true),
	LEVER(false), STONE_BUTTON(false), WOOD_BUTTON(false), RAILS(false), ACTIVATOR_RAIL(false),
	POWERED_RAIL(false), DETECTOR_RAIL(false), LADDER(false), SIGN(false), SIGN_POST(false),
	REDSTONE_BLOCK(true), REDSTONE_COMPARATOR_ON(false), REDSTONE_COMPARATOR_OFF(false);

	private final boolean solid;

	Material(boolean solid) {
		this.solid = solid;
	}

	public boolean isSolid() {
		return solid;
	}

	/** The material of that name, or null for an unknown name. */
	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
