// Stand-in for a Minecraft world: blocks are made (as air) the first time they are asked for.
package org.bukkit;

import org.bukkit.block.Block;

import java.util.HashMap;
import java.util.Map;

public class World {
    private final String name;
    private final Map<String, Block> blocks = new HashMap<>();

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + ";" + y + ";" + z, key -> new Block(new Location(this, x, y, z)));
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.x, location.y, location.z);
    }
}
