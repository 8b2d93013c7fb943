/*
 * Rewrites outgoing block-change packets for blocks listed by the Hider, using the packet's block
 * position and wrapped block data fields. The handler reads the position and the material, builds
 * a HiddenBlock, and searches the world's block list and then its rail list. On the first equal
 * entry it replaces the packet's block data with that entry's material and data value, if
 * hider.shouldHide agrees for the player. A private reflection helper prints the packet's
 * non-empty structure modifiers.
 */
package nl.nordetix.blockhider.adapter;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.WrappedBlockData;

import java.lang.reflect.Method;

import nl.nordetix.blockhider.HiddenBlock;
import nl.nordetix.blockhider.Hider;
import nl.nordetix.blockhider.MatS;

import org.bukkit.entity.Player;

public class AdapterEnd extends PacketAdapter {

	private Hider hider;

	public AdapterEnd(AdapterParameteters params, Hider hider){
		super(params);
		this.hider = hider;
	}

	@Override
	public void onPacketSending(PacketEvent event) {
		if (event.getPacketType() == PacketType.Play.Server.BLOCK_CHANGE){

			Player player = event.getPlayer();
			String world = player.getWorld().getName();


			// The position arrives as a single BlockPosition field rather than as three separate
			// integers.
			BlockPosition pos = event.getPacket().getBlockPositionModifier().read(0);
			int x = pos.getX();
			int y = pos.getY();
			int z = pos.getZ();
			
			WrappedBlockData data = event.getPacket().getBlockData().read(0);
			
			// Only the material of the incoming block data goes into the MatS key; its data value
			// is not read here.
			HiddenBlock block = new HiddenBlock(new MatS(data.getType()), x, y, z);
			for (HiddenBlock listBlock : hider.getBlocks().get(world)){
				if (listBlock.equals(block)){
					if (hider.shouldHide(listBlock, player)){
						// Builds fresh block data from the entry's material and data value and
						// writes it over the packet's first block-data field.
						event.getPacket().getBlockData().write(0, WrappedBlockData.createData(listBlock.type.mat, listBlock.type.data));
					}
					// Stops at the first equal entry whether or not it was hidden, so the rail
					// list is never searched after a block-list match.
					return;
				}
			}
			for (HiddenBlock railBlock : hider.getRails().get(world)){
				if (railBlock.equals(block)){
					if (hider.shouldHide(railBlock, player)){
						event.getPacket().getBlockData().write(0, WrappedBlockData.createData(railBlock.type.mat, railBlock.type.data));
					}
					return;
				}
			}	
		}
	}

	// Debug helper: prints every non-empty structure modifier accessor of the packet
	@SuppressWarnings("rawtypes")
	private void getMethods(PacketContainer packet, String prefix) {
		// Scans the packet class's declared methods for those with no parameters, a name starting
		// with the prefix and a StructureModifier return type, then prints each one's name, target
		// type and size when the size is nonzero.
		Class<?> clazz = packet.getClass();
		try {
			for (Method method : clazz.getDeclaredMethods()) {
				try {
					if (method.getName().startsWith(prefix) && method.getParameterTypes().length == 0 &&
							StructureModifier.class.isAssignableFrom(method.getReturnType())) {
						
						int size = ((StructureModifier)method.invoke(packet)).size();
						
						if (size != 0) {
							// The method is invoked a second time here to read the target type for
							// the printed line.
							System.out.println("  " + 
									method.getName() + "  " +
									((StructureModifier)method.invoke(packet)).getTargetType().getSimpleName() + " " + size);
						}
					}
				}
				catch (Exception ignored) {
				}
			}
		}
		catch (Exception e) {
			// Any exception thrown by a single invoke is swallowed inside the loop so the scan
			// goes on; only failures outside the loop reach this trace.
			e.printStackTrace();
		}
	}

}
