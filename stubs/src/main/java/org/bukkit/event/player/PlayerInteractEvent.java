// Stand-in for Bukkit's PlayerInteractEvent: a player right-clicks a block with one hand.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Cancelling sets one flag, not Bukkit's block-use and item-use results.
 */
public class PlayerInteractEvent extends Event {
    private final Player player;
    private final Block block;
    private final EquipmentSlot hand;

    public PlayerInteractEvent(Player player, Block block, EquipmentSlot hand) {
        this.player = player;
        this.block = block;
        this.hand = hand;
    }

    public Player getPlayer() { return player; }

    public Block getClickedBlock() { return block; }

    public EquipmentSlot getHand() { return hand; }
}
