package com.cyvenex.elias.security.events;

import com.cyvenex.elias.security.Main;
import com.cyvenex.elias.security.utility.ContainerUtility;
import com.cyvenex.elias.security.utility.Messages;

import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class BlockPlaceEvent implements Listener {

    @EventHandler
    public void placeEvent(org.bukkit.event.block.BlockPlaceEvent event) {
        Block block = event.getBlockPlaced();

        // A chest placed beside a locked chest forms a double chest and takes over its lock.
        if(!ContainerUtility.placeLockDoubleChest(block)) return;

        if(Main.getDataBlockManager().getDataBlock(block).contains("locked")) {
            event.getPlayer().sendMessage(Messages.LOCK_EXTENDED.get());
        }
    }
}
