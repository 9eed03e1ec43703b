// Stand-in for the Minecraft server, the host of the plug-in (no Minecraft server is served here):
// it loads the plug-in named by plugin.yml on the class path, gives it plugins/<name>/ under its
// folder, delivers events, dispatches commands, and keeps worlds and the players who joined.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Server {
    final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final CommandSender console = new CommandSender("console", true);
    private final File folder;

    public Server(File folder) {
        this.folder = folder;
        // Each new Server replaces the one Bukkit's static calls reach, whereas Bukkit.setServer
        // refuses to set a second server.
        Bukkit.server = this;
    }

    /** Prints a line of the console, colour codes removed. */
    public static void print(String who, String text) {
        System.out.println("[" + who + "] " + text.replaceAll("\u00a7.", ""));
    }

    /** Loads and enables the plug-in of plugin.yml; like a real server, it gets a class loader of its own, so its static state starts anew. */
    public void loadPlugin() throws Exception {
        YamlConfiguration yml = new YamlConfiguration();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            yml.loadFromString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        String main = description.getMain();
        String own = main.substring(0, main.lastIndexOf('.') + 1);
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith(own)) return super.loadClass(name, resolve);
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
                        if (in == null) throw new ClassNotFoundException(name);
                        byte[] bytes = in.readAllBytes();
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) plugin.onDisable();
        plugins.clear();
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public CommandSender getConsoleSender() { return console; }

    /**
     * A world name not seen before makes a new empty world here, where Bukkit's getWorld returns
     * null for an unknown world.
     */
    public World getWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public Player getPlayer(String name) { return players.get(name); }

    public Player join(String name, boolean op) { return players.computeIfAbsent(name, key -> new Player(key, op)); }

    /**
     * The player stays in the player map, so getPlayer still finds him after quitting, unlike a
     * real server, where he is no longer online.
     */
    public void quit(Player player) { pluginManager.callEvent(new PlayerQuitEvent(player)); }

    /** Sets the block and fires BlockPlaceEvent; a cancelled place is undone. Tells whether it was cancelled. */
    public boolean place(Player player, Material type, Block block) {
        Material before = block.getType();
        block.setType(type);
        boolean cancelled = pluginManager.callEvent(new BlockPlaceEvent(block, player));
        if (cancelled) block.setType(before);
        return cancelled;
    }

    public boolean click(Player player, Block block, EquipmentSlot hand) {
        return pluginManager.callEvent(new PlayerInteractEvent(player, block, hand));
    }

    public boolean moveItem(Block source, Block destination) {
        return pluginManager.callEvent(new InventoryMoveItemEvent(((Container) source.getState()).getInventory(), ((Container) destination.getState()).getInventory()));
    }

    /** Runs a command line as typed, without the slash. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        for (JavaPlugin plugin : plugins) {
            // The first word must match a plugin.yml command name exactly, while Bukkit's command
            // map also takes aliases and any letter case.
            PluginCommand command = plugin.getCommand(words[0]);
            if (command == null) continue;
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            return;
        }
        sender.sendMessage("Unknown command.");
    }
}
