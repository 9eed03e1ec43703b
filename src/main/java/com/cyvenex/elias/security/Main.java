/*
 * Bukkit plugin entry point for a container-locking plugin. It builds every manager and
 * integration flag in onEnable and exposes them to other classes through static getters, which
 * return null until onEnable has run. onEnable reads plugin metadata, registers with the shared
 * development library, and probes for Vault, ProtectionLib and Towny. It then loads the config and
 * language files, picks SQL or file storage, builds the commands and registers four event
 * listeners. The lock queue map is filled by the container command hooks and shared through
 * getLockQueue. onDisable saves all data blocks, and reload re-reads config and language and
 * recomputes the container build setting.
 */
package com.cyvenex.elias.security;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;
import com.cyvenex.elias.security.commands.Command_Security;
import com.cyvenex.elias.security.commands.container.Command_Container;
import com.cyvenex.elias.security.events.BlockPlaceEvent;
import com.cyvenex.elias.security.events.Container_InteractEvent;
import com.cyvenex.elias.security.events.ItemMoveEvent;
import com.cyvenex.elias.security.events.QuitEvent;
import com.cyvenex.elias.security.utility.Settings;
import com.cyvenex.elias.security.utility.interfaces.QueueUser;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.TEMDLib;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.commands.builder.CommandBuilder;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.database.DatabaseManager;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.datablocks.DataBlockManager;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.managers.ConfigManager;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.managers.LanguageManager;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.MessageUtility;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.TextUtility;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.interfaces.Config;

import de.Ste3et_C0st.ProtectionLib.main.ProtectionLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin
{
    /**
     * Metadata copied from the plugin description in onEnable; the info command reads these
     * through the getters.
     */
    private static String pluginName;
    private static String pluginVersion;
    private static String pluginDescription;
    private static String pluginAuthors;

    /**
     * Set in onEnable; Command_Security captures it in a field initialiser, so command objects
     * must be created after this assignment.
     */
    private static Main instance;

    private static TEMDLib temdLib;
    private static ConfigManager configManager;
    private static LanguageManager languageManager;
    /**
     * Handle to config.yml, assigned only after copyFromResource so the file exists on disk first;
     * reload calls its reload method.
     */
    public static Config config;

    /**
     * Keyed by player name, so a player holds at most one pending action; the command hooks refuse
     * a new one while an entry exists.
     */
    private static HashMap<String, QueueUser> lockQueue;

    private static DatabaseManager databaseManager;
    private static DataBlockManager dataBlockManager;

    private static Economy economy;
    /**
     * Integration flags stay false unless the matching plugin is found in onEnable;
     * createBuildSetting reads protlib and towny, so they must be set before it runs.
     */
    private static boolean vault = false;
    private static boolean protlib = false;
    private static boolean towny = false;

    private static ProtectionLib protectionLib;

    private static Settings.BuildSetting container_buildSetting;
    private static Settings.BuildSetting openable_buildSetting;

    @Override
    public void onEnable()
    {
        // Metadata is captured first so the version is available for the final log line and for
        // the command messages.
        pluginName = getDescription().getName();
        pluginVersion = getDescription().getVersion();
        pluginDescription = getDescription().getDescription();
        pluginAuthors = TextUtility.readableJoin(getDescription().getAuthors().toArray(new String[0]));
        instance = this;

        getLogger().info(ChatColor.WHITE + "Connecting to Team Enstor Minecraft Development Library...");
        temdLib = TEMDLib.getInstance();

        // Register instance of TEMDLib
        temdLib.registerNewInstance(this);

        getLogger().info(ChatColor.WHITE + "Successfully connected to Team Enstor Minecraft Development Library.");

        // Vault is optional; when setupEconomy fails the flag stays false and getEconomy returns
        // null.
        if(setupEconomy())
        {
            getLogger().info(ChatColor.WHITE + "Successfully connected to Vault.");
            vault = true;
        }

        // The ProtectionLib instance is fetched only when the plugin is present, so protectionLib
        // stays null otherwise.
        if(getServer().getPluginManager().getPlugin("ProtectionLib") != null)
        {
            protlib = true;
            protectionLib = ProtectionLib.getInstance();
            getLogger().info(ChatColor.WHITE + "Successfully connected to ProtectionLib.");
        }

        if(getServer().getPluginManager().getPlugin("Towny") != null)
            towny = true;

        getLogger().info(ChatColor.WHITE + "Loading config.yml...");
        configManager = new ConfigManager(this);
        // The bundled config is copied out before the handle is taken, so the handle reads a file
        // that exists.
        configManager.getConfig("config.yml").copyFromResource();

        config = configManager.getConfig("config.yml");

        getLogger().info(ChatColor.WHITE + "Loading language file...");
        // The language manager is given the config, so it must be created after config is
        // assigned.
        languageManager = new LanguageManager(this, config);

        // Info files are rewritten on every enable; any exception is swallowed so a failure here
        // never stops startup.
        try
        {
            createInfoFile("info/list_of_permissions.yml", "info");
            createInfoFile("info/changelog.txt", "info");
        } catch (Exception ignore) {}

        // The MYSQL setting picks a remote database built from five connection settings; otherwise
        // a local saves.db file is used.
        if(Settings.MYSQL.getBoolean()) databaseManager = new DatabaseManager(getInstance(), Settings.DATABASE_DATABASE.getString(), Settings.DATABASE_HOST.getString(), Settings.DATABASE_USERNAME.getString(), Settings.DATABASE_PASSWORD.getString(), Settings.DATABASE_PORT.getInt());
        else databaseManager = new DatabaseManager(getInstance(), "saves.db");

        // The data block manager stores through databaseManager, so storage must be chosen first.
        dataBlockManager = new DataBlockManager(databaseManager);

        lockQueue = new HashMap<>();

        // Runs after the integration probes and config load, because it reads both the protlib and
        // towny flags and the container setting.
        container_buildSetting = createBuildSetting();

        // Commands are defined in commands.yml, then the hook objects are attached, and build is
        // called last.
        CommandBuilder commandBuilder = new CommandBuilder(this);
        commandBuilder.load("commands/commands.yml");

        commandBuilder.addCommandHook(new Command_Security());
        commandBuilder.addCommandHook(new Command_Container());

        commandBuilder.build();

        getServer().getPluginManager().registerEvents(new BlockPlaceEvent(), this);
        getServer().getPluginManager().registerEvents(new Container_InteractEvent(), this);
        getServer().getPluginManager().registerEvents(new ItemMoveEvent(), this);
        getServer().getPluginManager().registerEvents(new QuitEvent(), this);

        getLogger().info(ChatColor.WHITE + "Successfully enabled Security v" + pluginVersion + "!");
    }

    @Override
    public void onDisable()
    {
        getLogger().info(ChatColor.WHITE + "Saving data...");

        // Persists all data blocks held by the manager before the server unloads the plugin.
        dataBlockManager.saveAll();

        getLogger().info(ChatColor.WHITE + "Data saved successfully!");
    }

    // Use this method whenever you want to reload the plugin
    public static void reload()
    {
        // Reload config
        config.reload();
        
        // Reload language file
        languageManager.reload();

        // Integration flags are not re-probed here, so the fallback logic reuses the values found
        // in onEnable.
        container_buildSetting = getInstance().createBuildSetting();
    }

    // Adds economy integration
    private boolean setupEconomy()
    {
        // Returns false early when Vault is absent, so the services manager is never queried.
        if(getServer().getPluginManager().getPlugin("Vault") == null)
            return false;

        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);

        if(rsp == null) return false;

        economy = rsp.getProvider();

        // A registration whose provider is null still counts as failure.
        return economy != null;
    }

    /**
     * Turns the configured container setting into an enum value and downgrades it when a needed
     * integration is missing, logging why. valueOf throws if the config string names no constant,
     * and nothing here catches that.
     */
    private Settings.BuildSetting createBuildSetting()
    {
        Settings.BuildSetting buildSetting = Settings.BuildSetting.valueOf(Settings.CONTAINER_BUILD_SETTING.getString());
        String message = "";

        if(!buildSetting.equals(Settings.BuildSetting.EVERYWHERE))
        {
            // Without ProtectionLib the CAN_BUILD part is removed and the rest is looked up again;
            // a name made only of CAN_BUILD becomes empty and falls back to EVERYWHERE.
            if(buildSetting.toString().contains("CAN_BUILD"))
            {
                if(!protlib)
                {
                    String setting = buildSetting.toString();
                    String settingUntouched = buildSetting.toString();

                    setting = setting.replace("CAN_BUILD", "");

                    // Drops one trailing underscore left when CAN_BUILD ended the name, e.g.
                    // X_CAN_BUILD becomes X_ and then X.
                    if(setting.endsWith("_"))
                        setting = setting.substring(0, setting.length() - 1);

                    if(Strings.isNullOrEmpty(setting))
                        buildSetting = Settings.BuildSetting.EVERYWHERE;
                    else
                        buildSetting = Settings.BuildSetting.valueOf(setting);

                    message += ChatColor.RED + "Could not use '" + settingUntouched + "' because ProtectionLib is not present!";
                }
            }

            // Tested on the possibly downgraded value, so a name that kept TOWNY after the
            // CAN_BUILD step is still checked for Towny.
            if(buildSetting.toString().contains("TOWNY"))
            {
                if(!towny)
                {
                    String settingUntouched = buildSetting.toString();

                    buildSetting = Settings.BuildSetting.EVERYWHERE;

                    message += ChatColor.RED + "Could not use '" + settingUntouched + "' because TownyAdvanced is not present!";
                }
            }
        }

        // Both fallback warnings, if any, are joined into one log line.
        if(!Strings.isNullOrEmpty(message)) getLogger().info(message);

        // Print out the buildsetting
        getLogger().info(ChatColor.WHITE + "lock_setting set to '" + buildSetting.toString() + "'");
        
        return buildSetting;
    }

    private void createInfoFile(String name, String folder)
    {
        File file = Paths.get(getDataFolder().toString(), name).toFile();
        file.getParentFile().mkdirs();

        file.delete();

        try
        {
            file.createNewFile();
        } catch (IOException e)
        {
            e.printStackTrace();
        }

        // A newly created file has length 0, so the copy runs unless old content survived the
        // delete.
        if(file.length() <= 0)
        {
            // getResource returns null for a missing resource; the copy then throws, and the
            // exception is logged, not rethrown.
            try(InputStream in = getResource(folder + "/" + file.getName()))
            {
                try(OutputStream out = new FileOutputStream(file))
                {
                    ByteStreams.copy(in, out);
                }
            } catch (Exception exception)
            {
                MessageUtility.logException(exception, getClass());
            }
        }
    }

    public static String getPluginName()
    {
        return pluginName;
    }

    public static String getPluginVersion()
    {
        return pluginVersion;
    }

    public static String getPluginDescription()
    {
        return pluginDescription;
    }

    public static String getPluginAuthors() { return pluginAuthors; }

    public static Main getInstance()
    {
        return instance;
    }

    public static ConfigManager getConfigManager()
    {
        return configManager;
    }

    public static LanguageManager getLanguageManager()
    {
        return languageManager;
    }

    /**
     * Returns the live map, so a put or remove by a caller changes the shared queue directly.
     */
    public static HashMap<String, QueueUser> getLockQueue()
    {
        return lockQueue;
    }

    public static DatabaseManager getDatabaseManager()
    {
        return databaseManager;
    }

    public static DataBlockManager getDataBlockManager()
    {
        return dataBlockManager;
    }

    /**
     * Null unless setupEconomy succeeded; check isVault first.
     */
    public static Economy getEconomy()
    {
        return economy;
    }

    public static boolean isVault() { return vault; }

    public static boolean isProtlib() { return protlib; }

    public static boolean isTowny() { return towny; }

    /**
     * Null unless ProtectionLib was present at enable time.
     */
    public static ProtectionLib getProtectionLib() {
        return protectionLib;
    }

    public static Settings.BuildSetting getContainer_buildSetting() {
        return container_buildSetting;
    }

    public static Settings.BuildSetting getOpenable_buildSetting() {
        return openable_buildSetting;
    }
}
