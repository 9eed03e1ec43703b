// Stand-in for the Bukkit API's static server access (no registry serves Bukkit): the server started last.
package org.bukkit;

import org.bukkit.entity.Player;

import java.util.UUID;

public final class Bukkit {
    static Server server;

    public static OfflinePlayer[] getOfflinePlayers() {
        return server.players.values().toArray(new OfflinePlayer[0]);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player player : server.players.values())
            if (player.getUniqueId().equals(uuid)) return player;
        return new OfflinePlayer() {
            public String getName() { return null; }
            public UUID getUniqueId() { return uuid; }
        };
    }
}
