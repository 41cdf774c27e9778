package com.qualevex.aleclans.database;

import com.qualevex.aleclans.AleClans;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * The same tables and queries as SQLiteDatabase on a MySQL server, whose driver the server
 * provides. Only the connection and the upsert keyword differ.
 */
public class MySQLDatabase extends SQLiteDatabase {

    private final String url;
    private final String username;
    private final String password;

    public MySQLDatabase(AleClans plugin) {
        super(plugin);
        FileConfiguration config = plugin.getConfig();
        this.url = "jdbc:mysql://" + config.getString("storage.mysql.host", "localhost") + ":"
                + config.getInt("storage.mysql.port", 3306) + "/" + config.getString("storage.mysql.database", "aleclans");
        this.username = config.getString("storage.mysql.username", "root");
        this.password = config.getString("storage.mysql.password", "");
    }

    @Override
    protected synchronized Connection getConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url, username, password);
        }
        return connection;
    }

    // REPLACE is MySQL's form of SQLite's INSERT OR REPLACE: the row with the same key is rewritten.
    @Override
    protected String upsert(String query) {
        return query.replace("INSERT OR REPLACE", "REPLACE");
    }
}
