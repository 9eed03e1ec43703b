// Stand-in for ProtectionLib (no registry serves it): a player can build in a chunk nobody claimed
// or that he claimed. On the server only when the console is started with "ProtectionLib".
package de.Ste3et_C0st.ProtectionLib.main;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProtectionLib implements Plugin {
    private static ProtectionLib instance;
    private final Map<String, UUID> claims = new HashMap<>();

    public ProtectionLib() { instance = this; }

    public static ProtectionLib getInstance() { return instance; }

    public void claim(Location location, Player player) { claims.put(chunk(location), player.getUniqueId()); }

    public boolean canBuild(Location location, Player player) {
        UUID owner = claims.get(chunk(location));
        return owner == null || owner.equals(player.getUniqueId());
    }

    private static String chunk(Location location) {
        return location.getWorld().getName() + ";" + (location.x >> 4) + ";" + (location.z >> 4);
    }
}
