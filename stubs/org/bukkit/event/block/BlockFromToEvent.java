package org.bukkit.event.block;

import org.bukkit.block.Block;

/** Stand-in for Bukkit's BlockFromToEvent: a liquid flowing from one block into the next. */
public class BlockFromToEvent {

	private final Block block;
	private final Block to;
	private boolean cancelled;

	public BlockFromToEvent(Block block, Block to) {
		this.block = block;
		this.to = to;
	}

	public Block getBlock() {
		return block;
	}

	public Block getToBlock() {
		return to;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
