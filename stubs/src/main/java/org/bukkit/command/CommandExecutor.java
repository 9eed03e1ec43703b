// Stand-in for Bukkit's CommandExecutor: runs a command declared in plugin.yml.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, String label, String[] args);
}
