// Stand-in for TEMDLib's LanguageManager: the messages of languages/<language>.yml, the file named
// by the config's "language" key, copied from the bundled one like any config.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.managers;

import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.interfaces.Config;

import org.bukkit.plugin.java.JavaPlugin;

public class LanguageManager {
    private final JavaPlugin plugin;
    private final Config config;
    private Config language;

    public LanguageManager(JavaPlugin plugin, Config config) {
        this.plugin = plugin;
        this.config = config;
        reload();
    }

    public void reload() {
        language = new Config(plugin, "languages/" + config.getString("language") + ".yml");
        language.copyFromResource();
    }

    public String getString(String path) { return language.getString(path); }
}
