// Stand-in for TEMDLib's ConfigManager: one Config per file of the plug-in's data folder.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.managers;

import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.interfaces.Config;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {
    private final JavaPlugin plugin;
    private final Map<String, Config> configs = new HashMap<>();

    public ConfigManager(JavaPlugin plugin) { this.plugin = plugin; }

    public Config getConfig(String name) { return configs.computeIfAbsent(name, key -> new Config(plugin, key)); }
}
