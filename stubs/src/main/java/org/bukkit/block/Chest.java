// Stand-in for Bukkit's Chest: a container whose inventory is a DoubleChestInventory beside another chest.
package org.bukkit.block;

public interface Chest extends Container {
}
