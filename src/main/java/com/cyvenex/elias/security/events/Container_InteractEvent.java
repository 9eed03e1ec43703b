/*
 * Protects lockable containers and runs queued lock commands when a player clicks a block with the
 * main hand. First, a player who is not the owner, has no bypass permission and is not in the
 * container's trusted list gets the event cancelled. If the player has a CONTAINER entry in Main's
 * lock queue, which is keyed by player name, the click then goes through world, build and Towny
 * checks. After that it performs the queued LOCK, UNLOCK, TRUST, UNTRUST, INFO or ARCHIVE action.
 * Lock state lives in the block's DataBlock under "locked", "owner" (a UUID string) and "trusted".
 * canManage limits unlock, trust and untrust to the owner or a bypass holder.
 */
package com.cyvenex.elias.security.events;

import com.palmergames.bukkit.towny.TownyAPI;
import com.cyvenex.elias.security.Main;
import com.cyvenex.elias.security.managers.SavesManager;
import com.cyvenex.elias.security.utility.ContainerUtility;
import com.cyvenex.elias.security.utility.Messages;
import com.cyvenex.elias.security.utility.Permissions;
import com.cyvenex.elias.security.utility.Settings;
import com.cyvenex.elias.security.utility.interfaces.QueueUser;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.datablocks.DataBlock;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.TextUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class Container_InteractEvent implements Listener {

    @EventHandler
    public void interactEvent(PlayerInteractEvent event) {
        Player player = event.getPlayer();

        // getClickedBlock is null for clicks on air, so this return must come before any use of
        // the block.
        if(event.getClickedBlock() == null) return;

        if(event.getClickedBlock().getType() == Material.AIR) return;
        // Bukkit fires the interact event once per hand, so only main-hand events go on and a
        // queued action runs at most once per click.
        if(event.getHand() != EquipmentSlot.HAND) return;

        Block block = event.getClickedBlock();
        // A pending queue entry is used up by a click on a non-container, with a message. Players
        // with no entry simply pass through.
        if(!(block.getState() instanceof Container)) {
            if(Main.getLockQueue().containsKey(player.getName())) {
                player.sendMessage(Messages.NOT_A_CONTAINER.get());
                Main.getLockQueue().remove(player.getName());
            }
            return;
        }

        ContainerUtility.placeLockDoubleChest(block);

        DataBlock dataBlock = Main.getDataBlockManager().getDataBlock(block);
        // Non-owners are let through if they hold the bypass permission or if their UUID is in the
        // trusted list. Everyone else has the event cancelled.
        if(dataBlock.contains("locked")) {
            if(!dataBlock.getString("owner").equals(player.getUniqueId().toString())) {
                if(!player.hasPermission(Permissions.CONTAINER_BYPASS.get())) {
                    // "trusted" is stored as a list's toString(), e.g. "[uuid1, uuid2]"
                    String trustedStringInput = dataBlock.getString("trusted");
                    // This strips the brackets and splits on ", ". For example, "[a, b]" becomes
                    // "a, b" and then ["a", "b"]. An empty list "[]" gives [""], which matches no
                    // UUID.
                    trustedStringInput = trustedStringInput.substring(1,trustedStringInput.length()-1);
                    String[] trustedUuidArray = trustedStringInput.split(", ");
                    List<String> trustedUuidList = Arrays.stream(trustedUuidArray).toList();
                    if(!trustedUuidList.contains(player.getUniqueId().toString())) {
                        // Removing the queue entry as well makes the check below return, so no
                        // queued action runs on a container the player may not open.
                        event.setCancelled(true);
                        player.sendMessage(Messages.LOCKED_BY_OTHER.get());
                        if(Main.getLockQueue().containsKey(player.getName())) {
                            Main.getLockQueue().remove(player.getName());
                        }
                    }
                }
            }
        }

        if(!Main.getLockQueue().containsKey(player.getName())) return;
        // Entries of another block type are left in the queue untouched, and this click does
        // nothing more with them.
        if(Main.getLockQueue().get(player.getName()).getBlockType() != QueueUser.QueueBlockType.CONTAINER) return;

        List<String> blockedWorlds;
        // The configured list may be null, so an empty list is used in its place.
        if(Settings.CONTAINER_BLOCK_WORLDS.getList() != null) {
            blockedWorlds = (List<String>)Settings.CONTAINER_BLOCK_WORLDS.getList();
        }else {
            blockedWorlds = new ArrayList<>();
        }

        if(blockedWorlds != null || blockedWorlds.size() > 0) {
            if(blockedWorlds.contains(block.getWorld().getName())) {
                player.sendMessage(Messages.ALLOWED_WORLD.get());
                Main.getLockQueue().remove(player.getName());
                return;
            }
        }

        // The build setting is matched by substring on its string form. CAN_BUILD can therefore
        // apply together with a Towny mode, and TOWNY_TOWNS wins over TOWNY_WILD because of the
        // else-if. The BUILD_SETTING_BYPASS permission skips each of these checks.
        if(Main.getContainer_buildSetting().toString().contains("CAN_BUILD")) {
            if(!player.hasPermission(Permissions.BUILD_SETTING_BYPASS.get())) {
                if (!Main.getProtectionLib().canBuild(block.getLocation(), player)) {
                    player.sendMessage(Messages.NO_BUILD.get());
                    Main.getLockQueue().remove(player.getName());
                    return;
                }
            }
        }

        if(Main.getContainer_buildSetting().toString().contains("TOWNY_TOWNS")) {
            if(!player.hasPermission(Permissions.BUILD_SETTING_BYPASS.get())) {
                // TOWNY_TOWNS only allows blocks inside a town, and TOWNY_WILD only allows blocks
                // in the wilderness.
                if(TownyAPI.getInstance().isWilderness(block)) {
                    player.sendMessage(Messages.NO_BUILD.get());
                    Main.getLockQueue().remove(player.getName());
                    return;
                }
            }
        }else if(Main.getContainer_buildSetting().toString().contains("TOWNY_WILD")) {
            if(!player.hasPermission(Permissions.BUILD_SETTING_BYPASS.get())) {
                if(!TownyAPI.getInstance().isWilderness(block)) {
                    player.sendMessage(Messages.NO_BUILD.get());
                    Main.getLockQueue().remove(player.getName());
                    return;
                }
            }
        }

        QueueUser queueUser = Main.getLockQueue().get(player.getName());
        // Failed cases use break rather than return, so the queue cleanup at the end still runs
        // after an error message.
        switch(queueUser.getQueueType()) {
            case LOCK -> {
                if(dataBlock.contains("locked")) {
                    player.sendMessage(Messages.ALREADY_LOCKED.get());
                    break;
                }

                if(Main.isVault() && Settings.CONTAINER_LOCK_COST_ENABLED.getBoolean()) {
                    // The integer cost is compared with the balance, which is a double. With a
                    // cost of 100, a balance of 99.5 is refused and a balance of 100 is charged.
                    // Payment is taken before the lock data is written.
                    if (Settings.CONTAINER_LOCK_COST_COST.getInt() > Main.getEconomy().getBalance(player)) {
                        player.sendMessage(Messages.NO_MONEY.get());
                        break;
                    }else{
                        Main.getEconomy().withdrawPlayer(player, Settings.CONTAINER_LOCK_COST_COST.getInt());
                        player.sendMessage(Messages.MONEY_TAKEN.get(Settings.CONTAINER_LOCK_COST_COST.getInt(), Main.getEconomy().currencyNamePlural()));
                    }
                }

                dataBlock.setBoolean("locked", true);
                dataBlock.setString("owner", player.getUniqueId().toString());
                // An empty list is stored as "[]", the same bracketed format the access check
                // parses.
                dataBlock.setString("trusted", new ArrayList<>().toString());
                ContainerUtility.placeLockDoubleChest(block);
                player.sendMessage(Messages.LOCKED_CONTAINER.get());
            }
            case UNLOCK -> {
                if(!dataBlock.contains("locked")) {
                    player.sendMessage(Messages.NOT_LOCKED.get());
                    break;
                }

                if(!canManage(dataBlock, player)) {
                    player.sendMessage(Messages.LOCKED_BY_OTHER.get());
                    break;
                }

                // clear removes "locked", "owner" and "trusted" together, so anyone can open the
                // container afterwards.
                dataBlock.clear();
                ContainerUtility.unlockDoubleChest(block);
                player.sendMessage(Messages.UNLOCKED_CONTAINER.get());
            }
            case TRUST -> {
                if(!dataBlock.contains("locked")) {
                    player.sendMessage(Messages.NOT_LOCKED.get());
                    break;
                }

                if(!canManage(dataBlock, player)) {
                    player.sendMessage(Messages.LOCKED_BY_OTHER.get());
                    break;
                }

                if(!Settings.CONTAINER_TRUST_ALLOW.getBoolean()) {
                    player.sendMessage(Messages.NO_TRUST.get());
                    break;
                }

                int trustedAmount = ContainerUtility.getTrustedAmount(dataBlock);
                // A limit of -1 turns the cap off. With a limit of 3, a container that already has
                // 3 trusted players is refused.
                if(Settings.CONTAINER_TRUST_LIMIT.getInt() != -1 && trustedAmount >= Settings.CONTAINER_TRUST_LIMIT.getInt()) {
                    player.sendMessage(Messages.MAX_TRUSTED.get());
                    break;
                }

                boolean trusted = false;
                if(ContainerUtility.isDoubleChest(block)) {
                    // Double chests go through trustToDoubleChest and single containers through
                    // the data block. A false result is reported as the player already being
                    // trusted.
                    trusted = ContainerUtility.trustToDoubleChest(block, queueUser.getValue());
                }else trusted = ContainerUtility.trustToContainer(dataBlock, queueUser.getValue());

                if(!trusted) {
                    // In TRUST and UNTRUST the queue value must be a UUID string, because
                    // UUID.fromString throws on anything else.
                    player.sendMessage(Messages.ALREADY_TRUSTED.get(Bukkit.getOfflinePlayer(UUID.fromString(queueUser.getValue())).getName()));
                    break;
                }

                player.sendMessage(Messages.TRUSTED_USER.get(Bukkit.getOfflinePlayer(UUID.fromString(queueUser.getValue())).getName()));
            }
            case UNTRUST -> {
                if(!dataBlock.contains("locked")) {
                    player.sendMessage(Messages.NOT_LOCKED.get());
                    break;
                }

                if(!canManage(dataBlock, player)) {
                    player.sendMessage(Messages.LOCKED_BY_OTHER.get());
                    break;
                }

                boolean untrusted = false;
                if(ContainerUtility.isDoubleChest(block)) {
                    untrusted = ContainerUtility.untrustFromDoubleChest(block, queueUser.getValue());
                }else untrusted = ContainerUtility.untrustFromContainer(dataBlock, queueUser.getValue());

                if(!untrusted) {
                    player.sendMessage(Messages.NOT_TRUSTED.get(Bukkit.getOfflinePlayer(UUID.fromString(queueUser.getValue())).getName()));
                    break;
                }

                player.sendMessage(Messages.UNTRUSTED_USER.get(Bukkit.getOfflinePlayer(UUID.fromString(queueUser.getValue())).getName()));
            }
            case INFO -> {
                if(!dataBlock.contains("locked")) {
                    player.sendMessage(Messages.INFO_NOT_LOCKED.get());
                    break;
                }

                OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(dataBlock.getString("owner")));

                // Ownership is compared by name here. Objects.equals copes with getName returning
                // null for a player the server has never seen.
                boolean you = Objects.equals(owner.getName(), player.getName());

                String[] trustedNames = ContainerUtility.getTrustedNames(dataBlock);

                // Only the owner or a holder of VIEW_TRUSTED_OTHER sees the trusted names. Other
                // players are shown just the owner's name.
                if(ContainerUtility.getTrustedAmount(dataBlock) > 0) {
                    if(!you && !player.hasPermission(Permissions.VIEW_TRUSTED_OTHER.get())) {
                        player.sendMessage(Messages.INFO_LOCKED_BY.get(owner.getName()));
                        break;
                    }
                    player.sendMessage(Messages.INFO_LOCKED_WITH_TRUSTED.get(you ? Messages.YOU.get() : owner.getName(), TextUtility.readableJoin(Messages.AND.get(), trustedNames)));
                    break;
                }

                player.sendMessage(Messages.INFO_LOCKED_BY.get(you ? Messages.YOU.get() : owner.getName()));
            }
            case ARCHIVE -> {
                if(!dataBlock.contains("locked")) {
                    player.sendMessage(Messages.INFO_NOT_LOCKED.get());
                    break;
                }

                if(!player.hasPermission(Permissions.ARCHIVE.get())) {
                    player.sendMessage(Messages.NO_PERMISSION.get());
                    break;
                }

                OfflinePlayer owner = Bukkit.getOfflinePlayer(UUID.fromString(dataBlock.getString("owner")));

                // Archiving needs the ARCHIVE permission, and archiving one's own container also
                // needs ARCHIVE_SELF.
                if(Objects.equals(owner.getName(), player.getName()) && !player.hasPermission(Permissions.ARCHIVE_SELF.get())) {
                    player.sendMessage(Messages.NO_PERMISSION.get());
                    break;
                }

                Container container = (Container)block.getState();

                // The inventory contents, where empty slots can be null, are copied into a list.
                // The item returned by breakContainer is appended, and the whole list is saved
                // under the owner.
                List<ItemStack> items = new ArrayList<>(Arrays.asList(container.getInventory().getContents()));
                items.add(ContainerUtility.breakContainer(block));

                SavesManager.saveToDatabase(owner, items);
            }
        }

        // ARCHIVE entries and entries whose value is "one" stay queued, so later clicks repeat the
        // action. In the shown code they are removed only on a non-container click, a failed check
        // or a quit.
        boolean one = queueUser.getValue() != null && queueUser.getValue().equals("one");
        if(queueUser.getQueueType() != QueueUser.QueueType.ARCHIVE && !one) Main.getLockQueue().remove(player.getName());
    }

    /**
     * Only the owner's UUID string or the bypass permission passes. Trusted players can open the
     * container but cannot manage it.
     */
    private boolean canManage(DataBlock dataBlock, Player player) {
        return player.getUniqueId().toString().equals(dataBlock.getString("owner"))
                || player.hasPermission(Permissions.CONTAINER_BYPASS.get());
    }
}
