/*
 * Rewrites outgoing block-change packets so that blocks listed by the Hider can look different to
 * each player. The handler reads the position, the data value and the material from the packet and
 * builds a HiddenBlock from them. It compares that block with the entries for the player's world,
 * first in the block list and then in the rail list. On the first equal entry, if hider.shouldHide
 * agrees for this player, it writes that entry's data and material back into the packet.
 */
package nl.nordetix.blockhider.adapter;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import nl.nordetix.blockhider.HiddenBlock;
import nl.nordetix.blockhider.Hider;
import nl.nordetix.blockhider.MatS;

import org.bukkit.Material;
import org.bukkit.entity.Player;

public class Adapter1_7 extends PacketAdapter {

	private Hider hider;

	public Adapter1_7(AdapterParameteters params, Hider hider){
		super(params);
		this.hider = hider;
	}

	@Override
	public void onPacketSending(PacketEvent event) {
		if (event.getPacketType() == PacketType.Play.Server.BLOCK_CHANGE){

			Player player = event.getPlayer();
			String world = player.getWorld().getName();

			StructureModifier<Integer> integers = event.getPacket().getIntegers();
			int x = integers.read(0);
			int y = integers.read(1);
			int z = integers.read(2);
			// The fourth integer field holds the data value; narrowing it to a byte lets it join
			// the material name into the key passed to MatS.valueOf, so STONE with data 1 gives
			// "STONE:1".
			byte data = integers.read(3).byteValue();
			Material mat = event.getPacket().getBlocks().read(0);

			HiddenBlock block = new HiddenBlock(MatS.valueOf(mat.name() + ":" + data), x, y, z);
			// The block list is searched before the rail list, so a match here returns and the
			// rails are never checked.
			for (HiddenBlock listBlock : hider.getBlocks().get(world)){
				if (listBlock.equals(block)){
					if (hider.shouldHide(listBlock, player)){
						event.getPacket().getIntegers().write(3, (int) listBlock.type.data);
						event.getPacket().getBlocks().write(0, listBlock.type.mat);
					}
					// Returns on the first equal entry even when shouldHide refuses, so the packet
					// is sent unchanged.
					return;
				}
			}
			for (HiddenBlock railBlock : hider.getRails().get(world)){
				if (railBlock.equals(block)){
					if (hider.shouldHide(railBlock, player)){
						event.getPacket().getIntegers().write(3, (int) railBlock.type.data);
						event.getPacket().getBlocks().write(0, railBlock.type.mat);
					}
					return;
				}
			}	
		}
	}

}
