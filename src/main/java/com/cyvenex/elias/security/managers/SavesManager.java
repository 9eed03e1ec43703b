/*
 * Stores one list of item stacks per player in a database table, keyed by the player's UUID, with
 * the player's name kept beside it. The static block asks the database manager to create the table
 * when the class is first used. Saving turns the list into YAML text under the key "items",
 * escapes it, and writes it with an upsert in either SQLite or MySQL syntax. Loading selects the
 * row by UUID and parses the YAML back into a list. It returns an empty list when there is no row
 * and null when an exception was logged.
 */
package com.cyvenex.elias.security.managers;

import com.cyvenex.elias.security.Main;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.database.DatabaseValues;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.MessageUtility;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;

public class SavesManager {
    private static String table = "security_itembank";

    static {
        // Runs once, on first use of the class, so the table is requested before any save or load
        // query is sent.
        init();
    }

    public static void init() {
        // The UUID string is the primary key, so each player has at most one row; value holds the
        // whole YAML text.
        Main.getDatabaseManager().createTable(table, "`user` " + DatabaseValues.VARCHAR.get(200) + DatabaseValues.PRIMARY_KEY.get() + ", `username` " + DatabaseValues.VARCHAR.get(36) + ", `value` " + DatabaseValues.LONGTEXT.get());

    }

    public static void saveToDatabase(OfflinePlayer player, List<ItemStack> items) {
        YamlConfiguration yamlConfiguration = new YamlConfiguration();
        // The list is stored under "items", the same key loadFromDatabase reads back.
        yamlConfiguration.set("items", items);

        String itemString = escape(yamlConfiguration.saveToString());
        String playerName = escape(player.getName());

        // Both branches leave one row per UUID, with the newest save replacing the earlier
        // username and value.
        if (Main.getDatabaseManager().isSqlite()) {
            Main.getDatabaseManager().execute("INSERT OR REPLACE INTO `" + table + "` (user, username, value) VALUES (\"" + player.getUniqueId().toString() + "\", \"" + playerName + "\", \"" + itemString + "\");");
        } else {
            Main.getDatabaseManager().execute("INSERT INTO `" + table + "` (user, username, value) VALUES (\"" + player.getUniqueId().toString() + "\", \"" + playerName + "\", \"" + itemString + "\") ON DUPLICATE KEY UPDATE `username` = \"" + playerName + "\", `value` = \"" + itemString + "\";");
        }
    }

    public static List<ItemStack> loadFromDatabase(OfflinePlayer player) {
        YamlConfiguration yamlConfiguration = new YamlConfiguration();

        ResultSet result = Main.getDatabaseManager().executeQuery("SELECT * FROM `" + table + "` WHERE `user` = \"" + player.getUniqueId().toString() + "\";");

        // Closing the statement also closes its result set.
        try (Statement statement = result.getStatement()) {
            // The row is read when there is one; otherwise an empty list is returned.
            if (result.next()) {
                String inputValue = result.getString("value");

                yamlConfiguration.loadFromString(inputValue);

                // getList gives null when the stored YAML has no "items" entry, and the cast to a
                // list of item stacks is unchecked.
                return (List<ItemStack>) yamlConfiguration.getList("items");
            } else {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            MessageUtility.logException(e, SavesManager.class);
        }

        // Reached only after an exception is logged, so callers can tell a failure (null) from a
        // player with no saved items (empty list).
        return null;
    }

    // Doubles quotes (and, for MySQL, backslashes) so a value cannot end the double-quoted SQL string literal
    private static String escape(String value) {
        if (value == null) {
            return null;
        }

        // For example, a"b becomes a""b.
        String escaped = value.replace("\"", "\"\"");

        if (!Main.getDatabaseManager().isSqlite()) {
            escaped = escaped.replace("\\", "\\\\");
        }

        return escaped;
    }
}
