/*
 * Cancels item transfers out of a locked container unless the destination is also locked with the
 * same owner string. Transfers out of unlocked containers are never blocked. Both DataBlocks are
 * looked up in the destination's world.
 */
package com.cyvenex.elias.security.events;

import com.cyvenex.elias.security.Main;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.datablocks.DataBlock;

import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryMoveItemEvent;

public class ItemMoveEvent implements Listener {

    @EventHandler
    public void itemMoveEvent(InventoryMoveItemEvent event) {
        World world = event.getDestination().getLocation().getWorld();
        DataBlock source = Main.getDataBlockManager().getDataBlock(world.getBlockAt(event.getSource().getLocation()));
        DataBlock destination = Main.getDataBlockManager().getDataBlock(world.getBlockAt(event.getDestination().getLocation()));

        if(source.contains("locked")) {
            if(!destination.contains("locked")) {
                event.setCancelled(true);
                return;
            }
            if(!source.getString("owner").equals(destination.getString("owner"))) {
                event.setCancelled(true);
            }
        }
    }

}
