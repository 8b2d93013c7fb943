/*
 * Holds the chat texts the block hiding commands send, one public field per message, with the
 * built-in text as each field's value. Hider reads them through the plugin's language object, for
 * example lang.NORAIL, and the instance is handed with Language.class to the Configurable
 * superclass.
 */
package nl.nordetix.blockhider;

import java.util.Arrays;
import java.util.List;

import nl.nordetix.config.Configurable;

import org.bukkit.plugin.java.JavaPlugin;

public class Language extends Configurable{

	/**
	 * Unlike the other texts this one has no "&6[BlockHider]" prefix; the ampersand-letter pairs
	 * elsewhere follow the Bukkit color code convention.
	 */
	public String CONSOLENOTSUPPORTED = "Console is not supported in this plugin";
	public String COMMANDDISABLED = "&6[BlockHider]&cThis command is disabled";
	public String UNKNOWNCOMMAND = "&6[BlockHider]&cThat command is unknown"; 
	public String UNSUFFICIENTARGUMENTS = "&6[BlockHider]&bI don't have enough arguments to perform this action. Use '/BlockHider help' for the commands";
	/**
	 * The 25 here matches the range Hider passes to BlockIterator when looking for the target
	 * block.
	 */
	public String NOBLOCKINRANGE = "&6[BlockHider]&bCould not find a block with 25m";
	public String NORAIL = "&6[BlockHider]&bYou are not looking at rails";
	/**
	 * Sent when the part of the material argument before a colon parses as an integer, such as
	 * "35:4".
	 */
	public String USENAMES = "&6[BlockHider]&bPlease use material names instead of ID's https://jd.bukkit.org/org/bukkit/Material.html";
	public String UNKNOWNMATERIAL = "&6[BlockHider]&bThe given material is unknown";
	/**
	 * Also sent after hidearea and hiderails, not only for a single block.
	 */
	public String BLOCKHIDDEN = "&6[BlockHider]&bThe block that you are looking at is now hidden";
	public String BLOCKFAKED = "&6[BlockHider]&bThe area that you selected is now faked";
	/**
	 * Sent by all three unhide subcommands.
	 */
	public String BLOCKUNHIDDEN = "&6[BlockHider]&bThe block that you are looking at isn't hidden anymore";
	public String NOWORLDEDIT = "&6[BlockHider]&bWorldEdit is not found";
	public String NOFULLSELECTION = "&6[BlockHider]&bPlease select a full WorldEdit region";
	public String UPDATED = "&6[BlockHider]&bAll blocks have been updated";
	public String TOGGLED = "&6[BlockHider]&bYou have now switched between hidden and non-hidden blocks";
	
	/**
	 * Each element is sent as its own chat line, in order, through Hider's List overload of send.
	 * Arrays.asList gives a fixed-size list, so entries can be replaced but not added or removed.
	 */
	public List<String> HELP = Arrays.asList(new String[]{				
				"&6[BlockHider]&bHelp page of BlockHider",
				"&6[BlockHider]&bUse '/BlockHider help' to get to this page",
				"&6[BlockHider]&bUse '/BlockHider hiderails <material> [permission]' to hide all connected rails as the given material, data values are supported ( stair rotation )",
				"&6[BlockHider]&bUse '/BlockHider hidesingle <material> [permission]' to hide the block you are looking at as the given material, data values are supported ( stair rotation )",
				"&6[BlockHider]&bUse '/BlockHider hidearea <material> [permission]' to hide all blocks in your current worldedit selection, data values are supported ( stair rotation )",
				"&6[BlockHider]&bUse '/BlockHider fakearea [permission]' to turn all blocks in the area into fake blocks (original blocks remain)",
				"&6[BlockHider]&bUse '/BlockHider unhiderails' to stop hiding the connected rails ( you will see the changes after a relog )",
				"&6[BlockHider]&bUse '/BlockHider unhidesingle' to hide all connected rails as the given material.",
				"&6[BlockHider]&bUse '/BlockHider unhidearea' to unhide all blocks in your current worldedit selection, data values are supported.",
				"&6[BlockHider]&bUse '/BlockHider toggle' to toggle between hidden and non-hidden blocks."
	});

	
	
	public Language(JavaPlugin plugin) {
		super(plugin,Language.class);
	}

}
