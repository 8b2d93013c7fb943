/*
 * Checks what BlockHider keeps in its files across starts, stops and world reloads, plus its
 * command error replies and the liquid listener. Each test calls start before run, read or write.
 * A second start in the same test builds a new server over the same folder, so the files carry
 * over but players and selections do not.
 */
package nl.nordetix.blockhider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.Test;

public class BlockHiderTest extends ServerTest {

	private static final String CONFIG = "plugins/BlockHider/config.yml";
	private static final String LANGUAGE = "plugins/BlockHider/language.yml";

	@Test
	public void startWritesDefaultsAndReadsEditedValuesAtTheNextStart() throws Exception {
		start(true);
		// Stopping disables the plug-in and saves the worlds, so the files are complete before
		// they are read.
		run("stop");
		assertTrue(read(CONFIG).contains("HideRailsEnabled: true"));
		assertTrue(read(CONFIG).contains("- REDSTONE_WIRE"));
		assertTrue(read(LANGUAGE).contains("COMMANDDISABLED: '&6[BlockHider]&cThis command is disabled'"));

		write(CONFIG, read(CONFIG).replace("HideRailsEnabled: true", "HideRailsEnabled: false"));
		write(LANGUAGE, read(LANGUAGE).replace("This command is disabled", "Hiding is off here"));
		start(true);
		// The reply holds the edited language text with '&6' and '&c' turned into section-sign
		// codes, so the second start read the edited file.
		assertEquals("[Steve] \u00a76[BlockHider]\u00a7cHiding is off here\n", run("join Steve", "Steve /blockhider help"));
	}

	@Test
	public void hiddenEntriesAreSavedAndReadBackPerWorld() throws Exception {
		start(true);
		// Pitch 90 faces straight down, so the block hidden is the ground at 0 63 0.
		run("join Steve", "tp Steve world 0.5 64 0.5 0 90", "Steve /blockhider hidesingle glass", "stop");
		String saved = read("plugins/BlockHider/worlds/world.yml");
		assertTrue(saved, saved.contains("==: nl.nordetix.blockhider.HiddenBlock") && saved.contains("type: GLASS:0"));
		// Read back at the start, or the next stop would save an empty list.
		start(true);
		run("stop");
		assertEquals(saved, read("plugins/BlockHider/worlds/world.yml"));

		// Two rails hidden in a loaded world; one is no longer a rail when the world loads again.
		run("load w2", "setblock w2 0 64 0 rails", "setblock w2 1 64 0 rails", "join Steve",
				"tp Steve w2 0.5 64 0.5 0 90", "Steve /blockhider hiderails glass", "setblock w2 1 64 0 stone", "unload w2");
		// Splitting on the class name gives one more piece than there are occurrences: two entries
		// give three pieces, and three minus one is 2.
		assertEquals(2, read("plugins/BlockHider/worlds/w2.yml").split("HiddenBlock").length - 1);
		run("load w2", "unload w2");
		String rails = read("plugins/BlockHider/worlds/w2.yml");
		assertEquals(1, rails.split("HiddenBlock").length - 1);
		// The entry left is the rail at x 0, because the block at x 1 had become stone.
		assertTrue(rails, rails.contains("x: 0"));
	}

	@Test
	public void commandsAnswerTheirErrors() throws Exception {
		start(true);
		run("join Steve");
		assertTrue(run("Steve /blockhider help").contains("Use '/BlockHider toggle'"));
		assertTrue(run("Steve /blockhider").contains("I don't have enough arguments"));
		assertEquals("[console] Console is not supported in this plugin\n", run("/blockhider help"));
		assertTrue(run("Steve /blockhider hidesingle 1:3").contains("Please use material names"));
		assertTrue(run("Steve /blockhider hidesingle glass").contains("Could not find a block with 25m"));
		assertTrue(run("tp Steve world 0.5 64 0.5 0 90", "Steve /blockhider hiderails glass").contains("You are not looking at rails"));
		assertTrue(run("Steve /blockhider hidearea glass").contains("Please select a full WorldEdit region"));
		assertTrue(run("Steve //pos1", "Steve /blockhider unhidearea").contains("Please select a full WorldEdit region"));

		start(false);
		// This server has no WorldEdit, so //pos1 and //pos2 reach no command, and the reply comes
		// from BlockHider's own check.
		run("join Steve", "Steve //pos1", "Steve //pos2");
		assertTrue(run("Steve /blockhider hidearea glass").contains("WorldEdit is not found"));
	}

	@Test
	public void liquidsLeaveRedstoneInListedWorldsOnly() throws Exception {
		start(true);
		run("load other");
		for (String world : new String[] { "world", "other" }) {
			run("setblock " + world + " 0 64 0 redstone_wire", "setblock " + world + " 1 64 0 water");
			// Water at x 2 shows that the flow happened in both worlds, so the difference at x 0
			// comes from the listener alone.
			assertEquals(Material.WATER, Bukkit.getServer().getWorlds().get(world.equals("world") ? 0 : 1).getBlockAt(2, 64, 0).getType());
		}
		assertEquals(Material.REDSTONE_WIRE, Bukkit.getServer().getWorlds().get(0).getBlockAt(0, 64, 0).getType());
		// getWorlds keeps load order, so index 0 is world and 1 is other; the wire survives only
		// in world.
		assertEquals(Material.WATER, Bukkit.getServer().getWorlds().get(1).getBlockAt(0, 64, 0).getType());
	}
}
