// Stand-in for Bukkit's Player: an offline-mode player, whose UUID comes from the name.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player extends CommandSender implements OfflinePlayer {
    private final UUID uuid;

    public Player(String name, boolean op) {
        super(name, op);
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() { return uuid; }
}
