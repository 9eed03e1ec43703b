// Stand-in for Bukkit's Container: a block state with an inventory.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container extends BlockState {
    Inventory getInventory();
}
