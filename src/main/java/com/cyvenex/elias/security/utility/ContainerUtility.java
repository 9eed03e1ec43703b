package com.cyvenex.elias.security.utility;

import com.cyvenex.elias.security.Main;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.datablocks.DataBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.inventory.DoubleChestInventory;
import org.bukkit.inventory.ItemStack;

/**
 * Lock state lives in each block's DataBlock under "locked", "owner" and "trusted". Each half of a
 * double chest has its own DataBlock, and the methods here update both halves.
 */
public class ContainerUtility {

    /**
     * Check if a container is a double chest
     *
     * @param block The target container block
     * @return True if the container is a double chest
     */
    public static boolean isDoubleChest(Block block) {
        if (block.getState() instanceof Chest) {
            return ((Chest) block.getState()).getInventory() instanceof DoubleChestInventory;
        }
        return false;
    }

    /**
     * Copies the lock of a locked half of a double chest to the other half
     *
     * @param block The target double chest block
     * @return True if the container is a double chest and both parts are chests
     */
    public static boolean placeLockDoubleChest(Block block) {
        if (!isDoubleChest(block)) {
            return false;
        }

        DoubleChestInventory doubleChestInventory = (DoubleChestInventory) ((Chest) block.getState()).getInventory();

        // Both halves are found through the double chest inventory; requireNonNull throws if a
        // side has no location.
        Block rightChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getRightSide().getLocation()));
        Block leftChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getLeftSide().getLocation()));

        // Both halves must still be chests before their DataBlocks are touched.
        if (!(rightChest.getState() instanceof Chest) || !(leftChest.getState() instanceof Chest)) {
            return false;
        }

        DataBlock rightDataChest = Main.getDataBlockManager().getDataBlock(rightChest);
        DataBlock leftDataChest = Main.getDataBlockManager().getDataBlock(leftChest);

        // If both halves are locked, the right half's data wins. If neither is, nothing is copied,
        // yet true is still returned.
        if (rightDataChest.contains("locked") && rightDataChest.getBoolean("locked")) {
            copyData(rightDataChest, leftDataChest);
        } else if (leftDataChest.contains("locked") && leftDataChest.getBoolean("locked")) {
            copyData(leftDataChest, rightDataChest);
        }

        return true;
    }

    /**
     * Unlocks both parts of a double chest
     *
     * @param block The target double chest block
     * @return True if at least one part was locked
     */
    public static boolean unlockDoubleChest(Block block) {
        if (!isDoubleChest(block)) {
            return false;
        }

        DoubleChestInventory doubleChestInventory = (DoubleChestInventory) ((Chest) block.getState()).getInventory();

        Block rightChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getRightSide().getLocation()));
        Block leftChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getLeftSide().getLocation()));

        if (!(rightChest.getState() instanceof Chest) || !(leftChest.getState() instanceof Chest)) {
            return false;
        }

        DataBlock rightDataChest = Main.getDataBlockManager().getDataBlock(rightChest);
        DataBlock leftDataChest = Main.getDataBlockManager().getDataBlock(leftChest);

        boolean unlocked = false;

        // clear() drops all data of the half, so owner and trusted go together with the lock.
        if (rightDataChest.contains("locked")) {
            rightDataChest.clear();
            unlocked = true;
        }
        if (leftDataChest.contains("locked")) {
            leftDataChest.clear();
            unlocked = true;
        }

        return unlocked;
    }

    /**
     * Adds a trusted user to the trusted list of a double chest
     *
     * @param block The target double chest block
     * @param user  The uuid of a user
     * @return True if the user was added to the left part
     */
    public static boolean trustToDoubleChest(Block block, String user) {
        if (!isDoubleChest(block)) {
            return false;
        }

        DoubleChestInventory doubleChestInventory = (DoubleChestInventory) ((Chest) block.getState()).getInventory();

        Block rightChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getRightSide().getLocation()));
        Block leftChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getLeftSide().getLocation()));

        if (!(rightChest.getState() instanceof Chest) || !(leftChest.getState() instanceof Chest)) {
            return false;
        }

        DataBlock rightDataChest = Main.getDataBlockManager().getDataBlock(rightChest);
        DataBlock leftDataChest = Main.getDataBlockManager().getDataBlock(leftChest);

        // The right half's result is ignored, so the return value reflects only the left half.
        trustToContainer(rightDataChest, user);
        return trustToContainer(leftDataChest, user);
    }

    /**
     * Removes the datablock of the double chest
     *
     * @param block The target double chest block
     * @return ItemStack of the container
     */
    public static ItemStack breakDoubleChest(Block block) {
        if (!isDoubleChest(block)) {
            return null;
        }

        DoubleChestInventory doubleChestInventory = (DoubleChestInventory) ((Chest) block.getState()).getInventory();

        Block rightChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getRightSide().getLocation()));
        Block leftChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getLeftSide().getLocation()));

        if (!(rightChest.getState() instanceof Chest) || !(leftChest.getState() instanceof Chest)) {
            return null;
        }

        DataBlock rightDataChest = Main.getDataBlockManager().getDataBlock(rightChest);
        DataBlock leftDataChest = Main.getDataBlockManager().getDataBlock(leftChest);

        // Both DataBlocks are removed before the blocks are set to air.
        Main.getDataBlockManager().removeDataBlock(rightDataChest);
        Main.getDataBlockManager().removeDataBlock(leftDataChest);

        // One item per half, using the right half's material, so the stack has 2.
        ItemStack item = new ItemStack(rightChest.getType(), 2);

        rightChest.setType(Material.AIR);
        leftChest.setType(Material.AIR);

        return item;
    }

    /**
     * Removes the datablock of any container
     *
     * @param block The target container block
     * @return ItemStack of the container
     */
    public static ItemStack breakContainer(Block block) {
        if (isDoubleChest(block)) {
            // This can return null when a half is no longer a chest.
            return breakDoubleChest(block);
        }

        Main.getDataBlockManager().removeDataBlock(Main.getDataBlockManager().getDataBlock(block));

        ItemStack item = new ItemStack(block.getType(), 1);
        block.setType(Material.AIR);
        return item;
    }

    /**
     * Removes a trusted user from the trusted list of a double chest
     *
     * @param block The target double chest block
     * @param user  The uuid of a user
     * @return True if the user was removed from the left part
     */
    public static boolean untrustFromDoubleChest(Block block, String user) {
        if (!isDoubleChest(block)) {
            return false;
        }

        DoubleChestInventory doubleChestInventory = (DoubleChestInventory) ((Chest) block.getState()).getInventory();

        Block rightChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getRightSide().getLocation()));
        Block leftChest = block.getWorld().getBlockAt(Objects.requireNonNull(doubleChestInventory.getLeftSide().getLocation()));

        if (!(rightChest.getState() instanceof Chest) || !(leftChest.getState() instanceof Chest)) {
            return false;
        }

        DataBlock rightDataChest = Main.getDataBlockManager().getDataBlock(rightChest);
        DataBlock leftDataChest = Main.getDataBlockManager().getDataBlock(leftChest);

        untrustFromContainer(rightDataChest, user);
        return untrustFromContainer(leftDataChest, user);
    }

    /**
     * Adds a trusted user to the trusted list of a container
     *
     * @param dataBlock The target container datablock
     * @param user      The uuid of a user
     * @return True if the user was added
     */
    public static boolean trustToContainer(DataBlock dataBlock, String user) {
        // "trusted" must be a non-null string of at least 2 characters in List.toString form. For
        // example "[a, b]" becomes "a, b" and then ["a", "b"]. "[]" becomes "", which splits into
        // [""], so the list always starts with an empty entry.
        String trustedStringInput = dataBlock.getString("trusted");

        trustedStringInput = trustedStringInput.substring(1, trustedStringInput.length() - 1);
        String[] trustedUuidArray = trustedStringInput.split(", ");

        List<String> trustedUuidList = new ArrayList<>();

        if (trustedUuidArray.length != 0)
            trustedUuidList.addAll(List.of(trustedUuidArray));

        // A user already in the list is not added twice.
        if (trustedUuidList.contains(user))
            return false;

        trustedUuidList.add(user);

        // Written back in the same bracketed form. Trusting u1 on "[]" stores "[, u1]", which
        // keeps the empty first entry.
        dataBlock.setString("trusted", trustedUuidList.toString());
        return true;
    }

    /**
     * Removes a trusted user from the trusted list of a container
     *
     * @param dataBlock The target container datablock
     * @param user      The uuid of a user
     * @return True if the user was removed
     */
    public static boolean untrustFromContainer(DataBlock dataBlock, String user) {
        String trustedStringInput = dataBlock.getString("trusted");

        trustedStringInput = trustedStringInput.substring(1, trustedStringInput.length() - 1);
        String[] trustedUuidArray = trustedStringInput.split(", ");

        List<String> trustedUuidList = new ArrayList<>();

        if (trustedUuidArray.length != 0)
            trustedUuidList.addAll(List.of(trustedUuidArray));

        if (!trustedUuidList.contains(user))
            return false;

        // remove(Object) drops only the first matching entry.
        trustedUuidList.remove(user);

        dataBlock.setString("trusted", trustedUuidList.toString());
        return true;
    }

    /**
     * Counts the entries of the trusted list of a container, minus one
     *
     * @param dataBlock The target container datablock
     * @return Number of entries in the trusted list minus one
     */
    public static int getTrustedAmount(DataBlock dataBlock) {
        String trustedStringInput = dataBlock.getString("trusted");

        trustedStringInput = trustedStringInput.substring(1, trustedStringInput.length() - 1);
        String[] trustedUuidArray = trustedStringInput.split(", ");

        List<String> trustedUuidList = new ArrayList<>();

        if (trustedUuidArray.length != 0)
            trustedUuidList.addAll(List.of(trustedUuidArray));

        // The minus one discounts the empty entry. "[]" gives 0, and "[, u1]" splits into ["",
        // "u1"], giving 1.
        return trustedUuidList.size() - 1;
    }

    /**
     * Resolves the trusted uuids of a container to known player names
     *
     * @param dataBlock The target container datablock
     * @return Names of the trusted players
     */
    public static String[] getTrustedNames(DataBlock dataBlock) {
        String trustedStringInput = dataBlock.getString("trusted");

        trustedStringInput = trustedStringInput.substring(1, trustedStringInput.length() - 1);

        String[] trustedUuidArray = trustedStringInput.split(", ");
        List<String> trustedUuidList = new ArrayList<>();
        if (trustedUuidArray.length != 0) {
            trustedUuidList.addAll(List.of(trustedUuidArray));
        }


        List<String> trustedNames = new ArrayList<>();
        trustedUuidList.forEach(s -> {
            // Searches every known offline player for each UUID. UUIDs with no match, including
            // the empty entry, add no name.
            Optional<OfflinePlayer> offlinePlayer = Arrays.stream(Bukkit.getOfflinePlayers()).filter(op -> op.getUniqueId().toString().equals(s)).findFirst();

            offlinePlayer.ifPresent(player -> trustedNames.add(player.getName()));
        });

        // The names are joined and split again. With no names the result is a one-element array
        // holding an empty string.
        return trustedNames.toString().substring(1, trustedNames.toString().length() - 1).split(", ");
    }

    /**
     * Copies all needed data from one to another datablock
     *
     * @param dataHolder The source datablock
     * @param copyTo     The target datablock
     */
    public static void copyData(DataBlock dataHolder, DataBlock copyTo) {
        // Only these three keys are copied; any other data on the target is left as it was.
        copyTo.setBoolean("locked", dataHolder.getBoolean("locked"));
        copyTo.setString("owner", dataHolder.getString("owner"));
        copyTo.setString("trusted", dataHolder.getString("trusted"));
    }
}
