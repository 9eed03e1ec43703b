// Stand-in for TEMDLib's Config: a YAML file of the plug-in's data folder, copied once from the
// bundled resource of the same name, read by dotted path.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.interfaces;

import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.MessageUtility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Config {
    private final JavaPlugin plugin;
    private final String name;
    private final File file;
    private final YamlConfiguration yaml = new YamlConfiguration();

    public Config(JavaPlugin plugin, String name) {
        this.plugin = plugin;
        this.name = name;
        this.file = new File(plugin.getDataFolder(), name);
        reload();
    }

    public void copyFromResource() {
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = plugin.getResource(name)) {
                Files.copy(in, file.toPath());
            } catch (IOException | NullPointerException e) {
                MessageUtility.logException(e, Config.class);
            }
            reload();
        }
    }

    public void reload() {
        if (!file.exists()) return;
        try {
            yaml.loadFromString(Files.readString(file.toPath()));
        } catch (IOException e) {
            MessageUtility.logException(e, Config.class);
        }
    }

    public String getString(String path) {
        Object value = yaml.get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) { return yaml.get(path) instanceof Number number ? number.intValue() : 0; }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(yaml.get(path)); }

    public List<?> getList(String path) { return yaml.getList(path); }
}
