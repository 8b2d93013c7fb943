/*
 * Pairs a Bukkit Material with a byte data value and converts it to and from text of the form
 * MATERIAL:DATA, used for the hide commands' material argument and by serialize. Input is
 * uppercased and split on a colon, so "stone:3" gives STONE with data 3, and a missing or
 * unparsable data part gives 0.
 */
package nl.nordetix.blockhider;

import nl.nordetix.config.StringSerializable;

import org.bukkit.Material;

/*
 * A MatS (MaterialString) is a String representation of a material. It supports the format "Material:Data" ex: cobblestone:0
 */
public class MatS implements StringSerializable {

	public Material mat;
	public byte data;

	@Override
	public String serialize() {
		// The text, for example "STONE:3", parses back to the same material and data through the
		// String constructor.
		return this.name();
	}

	public MatS() {
		this(Material.AIR);
	}

	public MatS(String input) {
		String[] splitted = input.toUpperCase().split(":");
		if (splitted.length == 1) {
			data = 0;
		} else {
			try {
				// Byte.valueOf rejects values outside -128 to 127, so "wool:300" falls back to
				// data 0.
				data = Byte.valueOf(splitted[1]);
			} catch (Exception e) {
				data = 0;
			}
		}
		try {
			mat = Material.getMaterial(splitted[0]);
		} catch (Exception e) {
			mat = Material.AIR;
		}
		// A name Material does not recognise falls back to AIR, so mat is never null after this
		// constructor.
		if (mat == null) {
			mat = Material.AIR;
		}
	}

	public MatS(Material material) {
		this(material, (byte) 0);
	}

	public MatS(Material material, byte data) {
		this.mat = material;
		this.data = data;
	}

	/**
	 * Unlike the constructor, returns null, but only if Material.getMaterial throws; an unknown
	 * name still gives AIR, for example "foo:2" gives AIR with data 2.
	 */
	public static MatS valueOf(String input) {
		MatS s = new MatS();
		String[] splitted = input.toUpperCase().split(":");
		if (splitted.length == 1) {
			s.data = 0;
		} else {
			try {
				s.data = Byte.valueOf(splitted[1]);
			} catch (Exception e) {
				s.data = 0;
			}
		}
		Material matN;
		try {
			matN = Material.getMaterial(splitted[0]);
		} catch (Exception e) {
			return null; // unknown material
		}
		if (matN == null) {
			matN = Material.AIR;
		}
		s.mat = matN;
		return s;
	}

	public String name() {
		return mat.name() + ":" + data;
	}

}
