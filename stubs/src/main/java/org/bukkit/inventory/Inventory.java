// Stand-in for Bukkit's Inventory: the slots of one container block.
package org.bukkit.inventory;

import org.bukkit.Location;

public class Inventory {
    private final Location location;
    private final ItemStack[] contents = new ItemStack[27];

    public Inventory(Location location) { this.location = location; }

    public Location getLocation() { return location; }

    public ItemStack[] getContents() { return contents; }
}
