// Stand-in for Bukkit's Plugin: anything the plug-in manager knows by name.
package org.bukkit.plugin;

public interface Plugin {
}
