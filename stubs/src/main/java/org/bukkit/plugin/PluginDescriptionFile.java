// Stand-in for Bukkit's PluginDescriptionFile: what plugin.yml says of a plug-in.
package org.bukkit.plugin;

import org.bukkit.configuration.file.YamlConfiguration;

import java.util.List;
import java.util.Map;

public class PluginDescriptionFile {
    private final YamlConfiguration yml;

    public PluginDescriptionFile(YamlConfiguration yml) { this.yml = yml; }

    /**
     * A missing key gives the text "null", while Bukkit rejects a plugin.yml that lacks name or
     * main.
     */
    public String getName() { return String.valueOf(yml.get("name")); }

    public String getVersion() { return String.valueOf(yml.get("version")); }

    public String getDescription() { return String.valueOf(yml.get("description")); }

    public String getMain() { return String.valueOf(yml.get("main")); }

    @SuppressWarnings("unchecked")
    public List<String> getAuthors() { return (List<String>) yml.getList("authors"); }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() { return (Map<String, Object>) yml.get("commands"); }
}
