// Stand-in for Bukkit's DoubleChestInventory: the two halves of a double chest.
package org.bukkit.inventory;

public class DoubleChestInventory extends Inventory {
    private final Inventory left, right;

    public DoubleChestInventory(Inventory left, Inventory right) {
        super(left.getLocation());
        this.left = left;
        this.right = right;
    }

    public Inventory getLeftSide() { return left; }

    public Inventory getRightSide() { return right; }
}
