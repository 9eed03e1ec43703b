// Stand-in for TEMDLib's DatabaseManager: an SQLite file in the plug-in's data folder
// (sqlite-jdbc), or a MySQL / MariaDB server (mariadb-java-client); runs the SQL it is given.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.database;

import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.MessageUtility;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.plugin.java.JavaPlugin;

public class DatabaseManager {
    private final boolean sqlite;
    private Connection connection;

    public DatabaseManager(JavaPlugin plugin, String file) {
        this("jdbc:sqlite:" + new File(plugin.getDataFolder(), file), null, null);
    }

    public DatabaseManager(JavaPlugin plugin, String database, String host, String username, String password, int port) {
        this("jdbc:mariadb://" + host + ":" + port + "/" + database, username, password);
    }

    private DatabaseManager(String url, String username, String password) {
        sqlite = url.startsWith("jdbc:sqlite:");
        try {
            connection = DriverManager.getConnection(url, username, password);
        } catch (SQLException e) {
            MessageUtility.logException(e, DatabaseManager.class);
        }
    }

    public boolean isSqlite() { return sqlite; }

    public Connection getConnection() { return connection; }

    public void createTable(String table, String columns) {
        execute("CREATE TABLE IF NOT EXISTS `" + table + "` (" + columns + ");");
    }

    public void execute(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException e) {
            MessageUtility.logException(e, DatabaseManager.class);
        }
    }

    public ResultSet executeQuery(String sql) {
        try {
            return connection.createStatement().executeQuery(sql);
        } catch (SQLException e) {
            MessageUtility.logException(e, DatabaseManager.class);
            return null;
        }
    }
}
