// Stand-in for Towny and its API (no registry serves Towny): a block is wilderness unless its
// chunk was made part of a town. On the server only when the console is started with "Towny".
package com.palmergames.bukkit.towny;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.plugin.Plugin;

import java.util.HashSet;
import java.util.Set;

public class TownyAPI implements Plugin {
    private static TownyAPI instance;
    private final Set<String> townChunks = new HashSet<>();

    public TownyAPI() { instance = this; }

    public static TownyAPI getInstance() { return instance; }

    public void addToTown(Location location) { townChunks.add(chunk(location)); }

    public boolean isWilderness(Block block) { return !townChunks.contains(chunk(block.getLocation())); }

    private static String chunk(Location location) {
        return location.getWorld().getName() + ";" + (location.x >> 4) + ";" + (location.z >> 4);
    }
}
