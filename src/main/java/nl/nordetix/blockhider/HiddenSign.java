/*
 * Extends a hidden block with sign text: hide sends the fake block and then the text lines to the
 * player, and the text is saved under an extra "lines" key next to the base fields.
 */
package nl.nordetix.blockhider;

import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HiddenSign extends HiddenBlock {
	private List<String> lines;
	
	public HiddenSign(List<String> lines, MatS type, int x, int y, int z) {
		super(type, x,y,z);
		this.lines = lines;
	}

	public HiddenSign(List<String> lines, MatS type, int x, int y, int z, String permission) {
		super(type, x,y,z, permission);
		this.lines = lines;
	}
	
	@SuppressWarnings("unchecked")
	public HiddenSign(Map<String, Object> inputMap) {
		super(inputMap);
		// Reads the key that serialize adds on top of the base fields.
		lines = (List<String>) inputMap.get("lines");
	}
	
	public HiddenSign(Location location, MatS type, List<String> lines) {
		super(location, type);
		this.lines = lines;
	}

	public HiddenSign(Location location, MatS type, String permission, List<String> lines) {
		super(location, type, permission);
		this.lines = lines;
	}

	
	@Override
	public void hide(Player p) {
		Location loc = this.getLocation(p.getWorld());
		try {
			p.sendBlockChange(loc, type.mat, type.data);
		} catch (Exception e) {
			p.sendBlockChange(loc, type.mat, (byte) 0);
		}
		// Sent after the block change so the fake block is already in place at that location when
		// the text arrives.
		p.sendSignChange(loc, lines.toArray(new String[0]));
	}
	
	@Override
	public Map<String, Object> serialize() {
		Map<String, Object> back = super.serialize();
		back.put("lines", lines);
		return back;
	}
}
