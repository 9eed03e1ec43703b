// Stand-in for TEMDLib's DataBlock: the key / value data kept for one block position.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.datablocks;

import java.util.HashMap;
import java.util.Map;

public class DataBlock {
    final String world;
    final int x, y, z;
    final Map<String, String> data = new HashMap<>();

    DataBlock(String world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean contains(String key) { return data.containsKey(key); }

    public String getString(String key) { return data.get(key); }

    public boolean getBoolean(String key) { return Boolean.parseBoolean(data.get(key)); }

    public void setString(String key, String value) { data.put(key, value); }

    public void setBoolean(String key, boolean value) { data.put(key, String.valueOf(value)); }

    public void clear() { data.clear(); }
}
