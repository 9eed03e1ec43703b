// Stand-in for Bukkit's YamlConfiguration, over SnakeYAML: values are read by dotted path.
package org.bukkit.configuration.file;

import org.yaml.snakeyaml.Yaml;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    /**
     * Unlike Bukkit, a dotted path becomes one top-level key, not nested sections, so get cannot
     * find it.
     */
    public void set(String path, Object value) { root.put(path, value); }

    public String saveToString() { return new Yaml().dump(root); }

    public void loadFromString(String contents) {
        Map<String, Object> loaded = new Yaml().load(contents);
        root = loaded == null ? new LinkedHashMap<>() : loaded;
    }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) return null;
            node = map.get(key);
        }
        return node;
    }

    public List<?> getList(String path) { return get(path) instanceof List<?> list ? list : null; }
}
