// Stand-in for Bukkit's JavaPlugin: what the server hands a plug-in (description, data folder,
// logger, resources, the commands of its plugin.yml).
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new HashMap<>();

    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        for (String name : description.getCommands().keySet()) commands.put(name, new PluginCommand());
        // A record prints as its raw message only, with no level shown and no {0} parameters
        // filled in.
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                Server.print(description.getName(), record.getMessage());
                if (record.getThrown() != null) record.getThrown().printStackTrace();
            }

            public void flush() {}

            public void close() {}
        });
    }

    public void onEnable() {}

    public void onDisable() {}

    public PluginDescriptionFile getDescription() { return description; }

    public Logger getLogger() { return logger; }

    public Server getServer() { return server; }

    public File getDataFolder() { return dataFolder; }

    public InputStream getResource(String name) { return getClass().getClassLoader().getResourceAsStream(name); }

    public PluginCommand getCommand(String name) { return commands.get(name); }
}
