// Stand-in for Bukkit's PluginCommand: a command of plugin.yml and the executor set on it.
package org.bukkit.command;

public class PluginCommand {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    public void execute(CommandSender sender, String label, String[] args) {
        if (executor != null) executor.onCommand(sender, label, args);
    }
}
