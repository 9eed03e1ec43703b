// Stand-in for Bukkit's ChatColor: the colour codes the plug-in writes into log lines.
package org.bukkit;

public enum ChatColor {
    WHITE('f'), RED('c');

    private final char code;

    ChatColor(char code) { this.code = code; }

    @Override
    public String toString() { return "\u00a7" + code; }
}
