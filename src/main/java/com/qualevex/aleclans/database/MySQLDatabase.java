package com.qualevex.aleclans.database;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.ClanMember;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * The same tables and queries as SQLiteDatabase on a MySQL server, whose driver the server
 * provides. Only the connection and the two upserts differ.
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

    @Override
    public synchronized void saveMember(ClanMember member) throws Exception {
        // REPLACE is MySQL's form of SQLite's INSERT OR REPLACE: the row keyed by uuid is rewritten.
        String query = "REPLACE INTO aleclans_members (uuid, clan_id, name, role, joined_at, kills, deaths) VALUES (?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setString(1, member.getUniqueId().toString());
            ps.setString(2, member.getClanId().toString());
            ps.setString(3, member.getName());
            ps.setString(4, member.getRole().name());
            ps.setLong(5, member.getJoinedAt());
            ps.setInt(6, member.getKills());
            ps.setInt(7, member.getDeaths());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void saveRelation(UUID clanId, UUID targetClanId, String type) throws Exception {
        String query = "REPLACE INTO aleclans_relations (clan_id, target_clan_id, relation_type) VALUES (?, ?, ?)";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setString(1, clanId.toString());
            ps.setString(2, targetClanId.toString());
            ps.setString(3, type);
            ps.executeUpdate();
        }
    }
}
