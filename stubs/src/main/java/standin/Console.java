// The stand-in server's console (no Minecraft server is served here): starts a server in the
// working folder with the optional plug-ins named as arguments (Vault, Towny, ProtectionLib),
// loads Security, then runs one action a line from standard input until "stop" or its end.
package standin;

import com.palmergames.bukkit.towny.TownyAPI;
import de.Ste3et_C0st.ProtectionLib.main.ProtectionLib;
import net.milkbowl.vault.economy.Economy;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.Plugin;

public class Console {
    public static void main(String[] args) throws Exception {
        Server server = start(new File("."), args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank() && !line.trim().startsWith("#")) run(server, line);
        }
        server.stop();
    }

    /** Starts a server in the folder with the named optional plug-ins, then loads and enables Security. */
    public static Server start(File folder, String... optional) throws Exception {
        Server server = new Server(folder);
        for (String name : optional) {
            Plugin plugin = switch (name) {
                case "Vault" -> new Bank();
                case "Towny" -> new TownyAPI();
                case "ProtectionLib" -> new ProtectionLib();
                default -> throw new IllegalArgumentException("No such plug-in: " + name);
            };
            if (plugin instanceof Bank bank) server.getServicesManager().register(Economy.class, bank);
            server.getPluginManager().addPlugin(name, plugin);
        }
        server.loadPlugin();
        return server;
    }

    /** Runs one console line; one that it cannot read is printed as "unknown: <line>". */
    public static void run(Server server, String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "join" -> server.join(a[1], a.length > 2 && a[2].equals("op"));
                case "perm" -> player(server, a[1]).permissions.add(a[2]);
                case "money" -> ((Bank) server.getPluginManager().getPlugin("Vault")).balances.put(player(server, a[1]).getUniqueId(), Double.parseDouble(a[2]));
                case "town" -> ((TownyAPI) server.getPluginManager().getPlugin("Towny")).addToTown(new Location(server.getWorld(a[1]), Integer.parseInt(a[2]), 0, Integer.parseInt(a[3])));
                case "claim" -> ((ProtectionLib) server.getPluginManager().getPlugin("ProtectionLib")).claim(new Location(server.getWorld(a[2]), Integer.parseInt(a[3]), 0, Integer.parseInt(a[4])), player(server, a[1]));
                case "place" -> System.out.println("place " + verdict(server.place(player(server, a[1]), Material.valueOf(a[2]), block(server, a, 3))));
                case "click" -> System.out.println("interact " + verdict(server.click(player(server, a[1]), block(server, a, 2), a.length > 6 && a[6].equals("off_hand") ? EquipmentSlot.OFF_HAND : EquipmentSlot.HAND)));
                case "hopper" -> System.out.println("move " + verdict(server.moveItem(block(server, a, 1), block(server, a, 5))));
                case "cmd" -> server.dispatch(a[1].equals("console") ? server.getConsoleSender() : player(server, a[1]), String.join(" ", Arrays.copyOfRange(a, 2, a.length)));
                case "quit" -> server.quit(player(server, a[1]));
                default -> throw new IllegalArgumentException(a[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("unknown: " + line);
        }
    }

    private static Player player(Server server, String name) {
        return Objects.requireNonNull(server.getPlayer(name), name);
    }

    private static Block block(Server server, String[] a, int at) {
        return server.getWorld(a[at]).getBlockAt(Integer.parseInt(a[at + 1]), Integer.parseInt(a[at + 2]), Integer.parseInt(a[at + 3]));
    }

    private static String verdict(boolean cancelled) {
        return cancelled ? "cancelled" : "allowed";
    }

    /** Vault's economy on this server: balances in memory, 0 until a "money" line sets them. */
    static class Bank implements Economy, Plugin {
        final Map<UUID, Double> balances = new HashMap<>();

        public double getBalance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

        /**
         * Returns nothing here, where Vault's withdrawPlayer returns an EconomyResponse that can
         * report failure; this one never refuses, so a balance can drop below zero.
         */
        public void withdrawPlayer(OfflinePlayer player, double amount) { balances.put(player.getUniqueId(), getBalance(player) - amount); }

        public String currencyNamePlural() { return "dollars"; }
    }
}
