// Stand-in for TEMDLib's DataBlockManager: one DataBlock per block position, kept in a table of
// the database; a new manager on the same database reads them back.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.datablocks;

import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.database.DatabaseManager;
import com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.utility.MessageUtility;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;

public class DataBlockManager {
    private static final String TABLE = "temdlib_datablocks";
    private final DatabaseManager database;
    private final Map<String, DataBlock> dataBlocks = new HashMap<>();

    public DataBlockManager(DatabaseManager database) {
        this.database = database;
        database.createTable(TABLE, "`world` VARCHAR(64), `x` INT, `y` INT, `z` INT, `name` VARCHAR(64), `value` TEXT");
        try (Statement statement = database.getConnection().createStatement(); ResultSet rows = statement.executeQuery("SELECT * FROM `" + TABLE + "`")) {
            while (rows.next())
                getDataBlock(rows.getString("world"), rows.getInt("x"), rows.getInt("y"), rows.getInt("z")).setString(rows.getString("name"), rows.getString("value"));
        } catch (SQLException e) {
            MessageUtility.logException(e, DataBlockManager.class);
        }
    }

    public DataBlock getDataBlock(Block block) {
        Location location = block.getLocation();
        return getDataBlock(block.getWorld().getName(), location.x, location.y, location.z);
    }

    private DataBlock getDataBlock(String world, int x, int y, int z) {
        return dataBlocks.computeIfAbsent(world + ";" + x + ";" + y + ";" + z, key -> new DataBlock(world, x, y, z));
    }

    public void removeDataBlock(DataBlock dataBlock) {
        dataBlocks.values().remove(dataBlock);
        delete(dataBlock);
    }

    public void saveAll() {
        for (DataBlock dataBlock : dataBlocks.values()) {
            delete(dataBlock);
            for (Map.Entry<String, String> entry : dataBlock.data.entrySet())
                update("INSERT INTO `" + TABLE + "` VALUES (?, ?, ?, ?, ?, ?)", dataBlock, entry.getKey(), entry.getValue());
        }
    }

    private void delete(DataBlock dataBlock) {
        update("DELETE FROM `" + TABLE + "` WHERE `world` = ? AND `x` = ? AND `y` = ? AND `z` = ?", dataBlock);
    }

    private void update(String sql, DataBlock dataBlock, String... values) {
        try (PreparedStatement statement = database.getConnection().prepareStatement(sql)) {
            statement.setString(1, dataBlock.world);
            statement.setInt(2, dataBlock.x);
            statement.setInt(3, dataBlock.y);
            statement.setInt(4, dataBlock.z);
            for (int i = 0; i < values.length; i++) statement.setString(5 + i, values[i]);
            statement.executeUpdate();
        } catch (SQLException e) {
            MessageUtility.logException(e, DataBlockManager.class);
        }
    }
}
