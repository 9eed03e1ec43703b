// Stand-in for the maker's library TEMDLib (no registry serves it): it knows the plug-in registered with it.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary;

import org.bukkit.plugin.java.JavaPlugin;

public class TEMDLib {
    private static final TEMDLib instance = new TEMDLib();
    private JavaPlugin plugin;

    public static TEMDLib getInstance() { return instance; }

    public void registerNewInstance(JavaPlugin plugin) { this.plugin = plugin; }

    public JavaPlugin getPlugin() { return plugin; }
}
