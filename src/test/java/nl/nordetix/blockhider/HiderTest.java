/*
 * Runs the hiding commands and reads the '[name] sees x y z as TYPE:data' lines that the server
 * prints for each block change a player is shown. Before each test a new server joins both
 * players, makes Alex op and turns Steve to face straight down from 0.5 64 0.5, so Steve's target
 * block is 0 63 0.
 */
package nl.nordetix.blockhider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import nl.nordetix.blockhider.adapter.Adapter1_7;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.junit.Before;
import org.junit.Test;

/**
 * The hiding commands, with Steve, who is no op, and Alex, who is.
 */
public class HiderTest extends ServerTest {

	@Before
	public void startWithTwoPlayers() throws Exception {
		start(true);
		run("join Steve", "join Alex", "op Alex", "tp Steve world 0.5 64 0.5 0 90");
	}

	@Test
	public void hideSingleShowsTheMaterialToThoseWithoutThePermission() throws Exception {
		String out = run("Steve /blockhider hidesingle glass");
		assertTrue(out, out.contains("[Steve] sees 0 63 0 as GLASS:0") && out.contains("[Alex] sees 0 63 0 as GLASS:0"));
		// With the permission blockhider.see given, the op is left out and only Steve is sent the
		// wool.
		out = run("tp Steve world 2.5 64 0.5 0 90", "Steve /blockhider hidesingle wool:3 blockhider.see");
		assertTrue(out, out.contains("[Steve] sees 2 63 0 as WOOL:3"));
		assertFalse(out, out.contains("[Alex] sees 2 63 0"));
	}

	@Test
	public void hideRailsHidesTheConnectedTrackAtTheNextRun() throws Exception {
		run("setblock world 3 64 0 rails", "setblock world 4 64 0 ladder", "setblock world 5 64 0 rails", "setblock world 7 64 0 rails",
				"tp Steve world 3.5 64 0.5 0 90");
		// The command itself sends no change; the hiding shows up only when the scheduled run
		// comes after ticking.
		assertFalse(run("Steve /blockhider hiderails glass").contains("as GLASS"));
		String out = run("tick 10");
		for (String x : new String[] { "3", "4", "5" }) {
			assertTrue(out, out.contains("[Steve] sees " + x + " 64 0 as GLASS:0"));
		}
		// The ladder at x 4 counts as track between the rails, while the empty block at x 6 ends
		// it, so the rail at x 7 stays visible.
		assertFalse(out, out.contains("7 64 0"));
	}

	@Test
	public void hideAreaAndFakeAreaCoverTheSelection() throws Exception {
		// Standing at y 63 puts both corners at y 63, so the region covers 0 63 0 and 1 63 0.
		run("tp Steve world 0.5 63 0.5 0 90", "Steve //pos1", "tp Steve world 1.5 63 0.5 0 90", "Steve //pos2");
		String out = run("Steve /blockhider hidearea glass");
		assertTrue(out, out.contains("[Alex] sees 0 63 0 as GLASS:0") && out.contains("[Alex] sees 1 63 0 as GLASS:0"));

		out = run("Steve /blockhider fakearea", "setblock world 1 63 0 wool");
		assertTrue(out, out.contains("The area that you selected is now faked") && out.contains("[Steve] sees 1 63 0 as STONE:0"));
		// Inside a faked area, a block set to wool is sent to Steve as stone.
		assertFalse(out, out.contains("as WOOL"));
	}

	@Test
	public void unhidingShowsTheRealBlocksAgain() throws Exception {
		// The block is hidden twice and unhidden once, and the real stone is still expected to
		// show again.
		run("Steve /blockhider hidesingle glass", "Steve /blockhider hidesingle glass");
		assertTrue(run("Steve /blockhider unhidesingle").contains("[Steve] sees 0 63 0 as STONE:0"));

		run("setblock world 3 64 0 rails", "setblock world 4 64 0 rails", "tp Steve world 3.5 64 0.5 0 90",
				"Steve /blockhider hiderails glass", "tick 10");
		String out = run("Steve /blockhider unhiderails");
		assertTrue(out, out.contains("[Alex] sees 3 64 0 as RAILS:0") && out.contains("[Alex] sees 4 64 0 as RAILS:0"));

		run("Steve //pos1", "Steve //pos2", "Steve /blockhider hidearea glass");
		assertTrue(run("Steve /blockhider unhidearea").contains("[Alex] sees 3 64 0 as RAILS:0"));
	}

	@Test
	public void toggleShowsThatPlayerTheRealBlocksUntilItRejoins() throws Exception {
		run("Steve /blockhider hidesingle glass");
		String out = run("Steve /blockhider toggle");
		assertTrue(out, out.contains("[Steve] sees 0 63 0 as STONE:0"));
		assertFalse(out, out.contains("[Alex] sees"));
		// After joining again, Steve is shown the glass once more.
		assertTrue(run("join Steve").contains("[Steve] sees 0 63 0 as GLASS:0"));
	}

	@Test
	public void updateAndTheTaskResendHiddenBlocks() throws Exception {
		run("Steve /blockhider hidesingle glass", "load w2");
		// A trip to w2 and back loses nothing: the task run by ticking sends the glass again, and
		// update does the same at once.
		assertTrue(run("tp Steve w2 0 64 0 0 0", "tp Steve world 0.5 64 0.5 0 90", "tick 10").contains("[Steve] sees 0 63 0 as GLASS:0"));
		String out = run("tp Steve w2 0 64 0 0 0", "tp Steve world 0.5 64 0.5 0 90", "Steve /blockhider update");
		assertTrue(out, out.contains("[Steve] sees 0 63 0 as GLASS:0") && out.contains("All blocks have been updated"));
	}

	@Test
	public void packetsOfAHiddenBlockStayHidden() throws Exception {
		run("Steve /blockhider hidesingle glass");
		assertFalse(run("setblock world 0 63 0 cobblestone").contains("as COBBLESTONE"));

		// The plug-in's private hider field is read by reflection, so an adapter can be built
		// around it.
		Field field = BlockHider.class.getDeclaredField("hider");
		field.setAccessible(true);
		Hider hider = (Hider) field.get(Bukkit.getServer().getPluginManager().getPlugin("BlockHider"));
		// Integers 0, 63, 0, 0 and one Material make up the packet, so getIntegers sees four
		// fields and getBlocks sees one.
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.BLOCK_CHANGE, 0, 63, 0, 0, Material.COBBLESTONE);
		PacketAdapter adapter = new Adapter1_7(new PacketAdapter.AdapterParameteters(), hider);
		// The first online player is Steve, since players keep join order.
		adapter.onPacketSending(new PacketEvent(packet, Bukkit.getServer().getOnlinePlayers().iterator().next()));
		// The adapter rewrote the block field of the hidden position from cobblestone to glass.
		assertEquals(Material.GLASS, packet.getBlocks().read(0));
	}
}
