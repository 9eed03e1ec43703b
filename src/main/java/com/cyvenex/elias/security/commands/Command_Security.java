/*
 * Command hooks for the plugin's info and reload commands, bound by their hook names to entries in
 * commands.yml.
 */
package com.cyvenex.elias.security.commands;

import com.cyvenex.elias.security.Main;
import com.cyvenex.elias.security.utility.Messages;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.commands.builder.CommandHookExecutor;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.MessageUtility;

import org.bukkit.command.CommandSender;

public class Command_Security
{
    private Main main = Main.getInstance();

    @CommandHookExecutor("security_info")
    public void sendInfo(CommandSender sender) { pluginInfo(sender); }

    @CommandHookExecutor("security_reload")
    public void reload(CommandSender sender)
    {
        // Reload runs before the reply, so the message reflects the reloaded language file.
        Main.reload();

        sender.sendMessage(Messages.RELOADED.get(Main.getPluginName(), Main.getPluginVersion()));
    }

    private boolean pluginInfo(CommandSender sender)
    {
        // Builds a framed block from the plugin name, version, description and authors; the
        // ampersand colour codes are turned into chat colours by getColoredMessage.
        sender.sendMessage(MessageUtility.getColoredMessage(String.format("\n&5&l~~~~~~~~~~~~~~~~~~~~\n&d%s v%s\n&d%s\n&dDeveloped by %s\n&l\n&5&l~~~~~~~~~~~~~~~~~~~~", Main.getPluginName(), Main.getPluginVersion(), Main.getPluginDescription(), Main.getPluginAuthors())));

        return true;
    }
}
