package com.cyvenex.elias.security.utility;

import com.cyvenex.elias.security.Main;

import java.util.List;

/**
 * Each constant holds a path into config.yml. The value is read on every call, so a reloaded
 * config takes effect without restarting.
 */
public enum Settings {
    MYSQL("mysql.enabled"),
    DATABASE_HOST("mysql.host"),
    DATABASE_PORT("mysql.port"),
    DATABASE_DATABASE("mysql.database"),
    DATABASE_USERNAME("mysql.username"),
    DATABASE_PASSWORD("mysql.password"),

    CONTAINER_BUILD_SETTING("containers.lock_setting"),
    CONTAINER_BLOCK_WORLDS("containers.block_worlds"),
    CONTAINER_LOCK_COST_ENABLED("containers.lock_cost.enabled"),
    CONTAINER_LOCK_COST_COST("containers.lock_cost.cost"),
    CONTAINER_TRUST_ALLOW("containers.trust.allow"),
    CONTAINER_TRUST_LIMIT("containers.trust.limit");

    private String path;

    Settings(String path) {
        this.path = path;
    }

    public boolean getBoolean() {
        return Main.config.getBoolean(path);
    }

    public int getInt() {
        return Main.config.getInt(path);
    }

    public String getString() {
        return Main.config.getString(path);
    }

    public List<?> getList() {
        return Main.config.getList(path);
    }

    /**
     * Where containers may be locked: anywhere, where the player can build (ProtectionLib), inside
     * a town or in the wilderness (Towny), or both.
     */
    public enum BuildSetting {
        EVERYWHERE, CAN_BUILD, TOWNY_TOWNS, TOWNY_WILD, TOWNY_TOWNS_CAN_BUILD, TOWNY_WILD_CAN_BUILD;
    }
}
