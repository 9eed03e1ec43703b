// Stand-in for a Minecraft block: one inventory per container block; two chests side by side
// along x form a double chest whose left side is the one with the lower x.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.Inventory;

public class Block {
    private final Location location;
    private Material type = Material.AIR;
    private Inventory inventory;

    public Block(Location location) { this.location = location; }

    public Material getType() { return type; }

    public void setType(Material type) { this.type = type; }

    public World getWorld() { return location.getWorld(); }

    public Location getLocation() { return location; }

    public BlockState getState() {
        if (type == Material.CHEST) return (Chest) this::chestInventory;
        if (type == Material.BARREL || type == Material.HOPPER) return (Container) this::inventory;
        return new BlockState() {};
    }

    private Inventory inventory() {
        if (inventory == null) inventory = new Inventory(location);
        return inventory;
    }

    private Inventory chestInventory() {
        for (int side : new int[] {-1, 1}) {
            Block other = getWorld().getBlockAt(location.x + side, location.y, location.z);
            if (other.type == Material.CHEST)
                return side < 0 ? new DoubleChestInventory(other.inventory(), inventory()) : new DoubleChestInventory(inventory(), other.inventory());
        }
        return inventory();
    }
}
