// Stand-in for TEMDLib's DatabaseValues: column type pieces valid in SQLite and MySQL alike.
package com.cyvenex.elias.teamenstorminecraftdevelopmentlibrary.database;

public enum DatabaseValues {
    VARCHAR("VARCHAR(%d)"), PRIMARY_KEY(" PRIMARY KEY"), LONGTEXT("LONGTEXT");

    private final String sql;

    DatabaseValues(String sql) { this.sql = sql; }

    public String get() { return sql; }

    public String get(int length) { return String.format(sql, length); }
}
