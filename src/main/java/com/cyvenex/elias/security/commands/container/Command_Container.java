/*
 * Container command hooks that put a player into the shared lock queue with the action to apply.
 * Each action hook refuses when the player already has a queued entry, sends a prompt to click,
 * and stores a QueueUser holding the name, UUID, action type, block type CONTAINER and an optional
 * target UUID string. Trust and untrust first resolve the target among players known to the
 * server. The toggle hook is the only one here that removes an entry, so it doubles as a way to
 * leave the queue.
 */
package com.cyvenex.elias.security.commands.container;

import com.cyvenex.elias.security.Main;
import com.cyvenex.elias.security.utility.Messages;
import com.cyvenex.elias.security.utility.interfaces.QueueUser;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.commands.builder.CommandHookExecutor;

import java.util.Arrays;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class Command_Container
{
    @CommandHookExecutor("container_lock")
    public void lock(Player player)
    {
        // Only one pending action per player name; a second command is refused rather than
        // replacing the first.
        if(Main.getLockQueue().containsKey(player.getName()))
        {
            player.sendMessage(Messages.ALREADY_IN_QUEUE.get());
            return;
        }

        player.sendMessage(Messages.CLICK_TO_LOCK.get());

        // Lock, unlock and info pass null as the last argument because they have no target player.
        Main.getLockQueue().put(player.getName(), new QueueUser(player.getName(), player.getUniqueId(), QueueUser.QueueType.LOCK, QueueUser.QueueBlockType.CONTAINER, null));
    }

    @CommandHookExecutor("container_unlock")
    public void unlock(Player player)
    {
        if(Main.getLockQueue().containsKey(player.getName()))
        {
            player.sendMessage(Messages.ALREADY_IN_QUEUE.get());
            return;
        }

        player.sendMessage(Messages.CLICK_TO_UNLOCK.get());

        Main.getLockQueue().put(player.getName(), new QueueUser(player.getName(), player.getUniqueId(), QueueUser.QueueType.UNLOCK, QueueUser.QueueBlockType.CONTAINER, null));
    }

    @CommandHookExecutor("container_trust")
    public void trust(Player player, String targetName)
    {
        if(Main.getLockQueue().containsKey(player.getName()))
        {
            player.sendMessage(Messages.ALREADY_IN_QUEUE.get());
            return;
        }

        // Matches names exactly and case-sensitively, taking the first match among all offline
        // players the server has seen; players without a stored name never match.
        Optional<OfflinePlayer> target = Arrays.stream(Bukkit.getOfflinePlayers()).filter(offlinePlayer -> targetName.equals(offlinePlayer.getName())).findFirst();

        if(!target.isPresent())
        {
            player.sendMessage(Messages.IS_NOT_PLAYER.get(targetName));
            return;
        }

        // Self-trust is refused by comparing names, not UUIDs.
        if(target.get().getName().equals(player.getName()))
        {
            player.sendMessage(Messages.NO_TRUST_SELF.get());
            return;
        }

        player.sendMessage(Messages.CLICK_TO_TRUST.get(target.get().getName()));

        // The target is stored as a UUID string, so a later name change does not affect the queued
        // action.
        Main.getLockQueue().put(player.getName(), new QueueUser(player.getName(), player.getUniqueId(), QueueUser.QueueType.TRUST, QueueUser.QueueBlockType.CONTAINER, target.get().getUniqueId().toString()));
    }

    @CommandHookExecutor("container_untrust")
    public void untrust(Player player, String targetName)
    {
        if(Main.getLockQueue().containsKey(player.getName()))
        {
            player.sendMessage(Messages.ALREADY_IN_QUEUE.get());
            return;
        }

        Optional<OfflinePlayer> target = Arrays.stream(Bukkit.getOfflinePlayers()).filter(offlinePlayer -> targetName.equals(offlinePlayer.getName())).findFirst();

        if(!target.isPresent())
        {
            player.sendMessage(Messages.IS_NOT_PLAYER.get(targetName));
            return;
        }

        if(target.get().getName().equals(player.getName()))
        {
            player.sendMessage(Messages.NO_TRUST_SELF.get());
            return;
        }

        player.sendMessage(Messages.CLICK_TO_UNTRUST.get(target.get().getName()));

        // Mirrors trust but queues UNTRUST with the same target check and message pattern.
        Main.getLockQueue().put(player.getName(), new QueueUser(player.getName(), player.getUniqueId(), QueueUser.QueueType.UNTRUST, QueueUser.QueueBlockType.CONTAINER, target.get().getUniqueId().toString()));
    }

    @CommandHookExecutor("container_info")
    public void info(Player player)
    {
        if(Main.getLockQueue().containsKey(player.getName()))
        {
            player.sendMessage(Messages.ALREADY_IN_QUEUE.get());
            return;
        }

        player.sendMessage(Messages.CLICK_TO_INFO.get());

        Main.getLockQueue().put(player.getName(), new QueueUser(player.getName(), player.getUniqueId(), QueueUser.QueueType.INFO, QueueUser.QueueBlockType.CONTAINER, null));
    }

    @CommandHookExecutor("container_archive")
    public void archive(Player player)
    {
        // The queue check still runs, so a queued player gets the queue message instead.
        if(Main.getLockQueue().containsKey(player.getName()))
        {
            player.sendMessage(Messages.ALREADY_IN_QUEUE.get());
            return;
        }

        player.sendMessage("This feature does not yet exist.");
    }

    @CommandHookExecutor("container_archive_toggle")
    public void archiveToggle(Player player)
    {
        // A player already in the queue is removed from it, cancelling the pending action without
        // touching any block.
        if(Main.getLockQueue().containsKey(player.getName()))
        {
            player.sendMessage("removed from queue");
            Main.getLockQueue().remove(player.getName());
            return;
        }

        player.sendMessage("This feature does not yet exist.");
    }
}
