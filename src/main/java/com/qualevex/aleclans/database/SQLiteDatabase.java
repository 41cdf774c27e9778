/*
 * Stores clans, their members and their ally or enemy relations in one SQLite file, through a
 * single lazily opened JDBC connection that every public method reaches via getConnection. All
 * public methods are synchronized on the instance, so calls from different threads run one at a
 * time over that shared connection. initialize must run before the other operations so the three
 * tables exist. loadAllClans then rebuilds the in-memory Clan objects, and each save, update or
 * delete method writes one change straight to the file.
 */
package com.qualevex.aleclans.database;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;
import com.qualevex.aleclans.model.ClanRole;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SQLiteDatabase implements Database {

    private final AleClans plugin;
    private final File dbFile;
    /**
     * Shared by every method and by subclasses; it stays null until first use, and getConnection
     * replaces it after close.
     */
    protected Connection connection;

    public SQLiteDatabase(AleClans plugin) {
        this.plugin = plugin;
        // The file name is read once here and resolved against the plugin data folder, defaulting
        // to clans.db; later config changes do not move an instance that is already built.
        String fileName = plugin.getConfig().getString("storage.sqlite.file", "clans.db");
        this.dbFile = new File(plugin.getDataFolder(), fileName);
    }

    protected synchronized Connection getConnection() throws SQLException {
        // Opens a connection on the first call and again whenever the previous one was closed, so
        // a query after close reconnects without extra steps.
        if (connection == null || connection.isClosed()) {
            try {
                // Loads the SQLite driver class; if it is absent the error is dropped here, and
                // DriverManager then throws an SQLException because no driver accepts the
                // jdbc:sqlite URL.
                Class.forName("org.sqlite.JDBC");
            } catch (ClassNotFoundException ignored) {}
            connection = DriverManager.getConnection("jdbc:sqlite:" + dbFile.getAbsolutePath());
        }
        return connection;
    }

    @Override
    public synchronized void initialize() throws Exception {
        // SQLite cannot create its file inside a missing directory, so the data folder is made
        // before the first connection opens.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        try (Statement statement = getConnection().createStatement()) {
            // IF NOT EXISTS makes these statements idempotent, so calling initialize on every
            // start keeps existing rows.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS aleclans_clans (id VARCHAR(36) PRIMARY KEY, name VARCHAR(64) NOT NULL, tag VARCHAR(32) NOT NULL, leader_uuid VARCHAR(36) NOT NULL, created_at BIGINT NOT NULL, kills INT NOT NULL DEFAULT 0, deaths INT NOT NULL DEFAULT 0, description VARCHAR(255) DEFAULT '');");
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS aleclans_members (uuid VARCHAR(36) PRIMARY KEY, clan_id VARCHAR(36) NOT NULL, name VARCHAR(32) NOT NULL, role VARCHAR(16) NOT NULL, joined_at BIGINT NOT NULL, kills INT NOT NULL DEFAULT 0, deaths INT NOT NULL DEFAULT 0, FOREIGN KEY (clan_id) REFERENCES aleclans_clans(id) ON DELETE CASCADE);");
            // The composite key allows one relation per ordered pair: A to B and B to A are
            // separate rows, and writing the same pair again replaces its type.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS aleclans_relations (clan_id VARCHAR(36) NOT NULL, target_clan_id VARCHAR(36) NOT NULL, relation_type VARCHAR(16) NOT NULL, PRIMARY KEY (clan_id, target_clan_id));");
        }
    }

    @Override
    public synchronized void close() {
        try {
            // The field keeps the closed connection, which getConnection later sees as closed and
            // replaces. Errors are only logged, so callers of close never receive an exception.
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Error closing SQLite connection: " + e.getMessage());
        }
    }

    @Override
    public synchronized Map<UUID, Clan> loadAllClans() throws Exception {
        // Clans are read first because the member and relation passes attach to them by id; empty
        // tables give an empty map. A malformed UUID in any row makes UUID.fromString throw and
        // aborts the whole load.
        Map<UUID, Clan> clans = new HashMap<>();

        // Load Clans
        try (PreparedStatement ps = getConnection().prepareStatement("SELECT * FROM aleclans_clans");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                UUID id = UUID.fromString(rs.getString("id"));
                String name = rs.getString("name");
                String tag = rs.getString("tag");
                UUID leaderUuid = UUID.fromString(rs.getString("leader_uuid"));
                long createdAt = rs.getLong("created_at");
                int kills = rs.getInt("kills");
                int deaths = rs.getInt("deaths");
                String description = rs.getString("description");

                Clan clan = new Clan(id, name, tag, leaderUuid, createdAt, kills, deaths, description);
                clans.put(id, clan);
            }
        }

        // Load Members
        try (PreparedStatement ps = getConnection().prepareStatement("SELECT * FROM aleclans_members");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                UUID uuid = UUID.fromString(rs.getString("uuid"));
                UUID clanId = UUID.fromString(rs.getString("clan_id"));
                String name = rs.getString("name");
                ClanRole role = ClanRole.fromString(rs.getString("role"));
                long joinedAt = rs.getLong("joined_at");
                int kills = rs.getInt("kills");
                int deaths = rs.getInt("deaths");

                Clan clan = clans.get(clanId);
                // Rows whose clan_id matched no clan in the first pass are skipped: they stay in
                // the table but are missing from the returned map.
                if (clan != null) {
                    ClanMember member = new ClanMember(uuid, name, clanId, role, joinedAt, kills, deaths);
                    clan.addMember(member);
                }
            }
        }

        // Load Relations
        try (PreparedStatement ps = getConnection().prepareStatement("SELECT * FROM aleclans_relations");
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                UUID clanId = UUID.fromString(rs.getString("clan_id"));
                UUID targetClanId = UUID.fromString(rs.getString("target_clan_id"));
                String type = rs.getString("relation_type");

                Clan clan = clans.get(clanId);
                if (clan != null) {
                    // The type check ignores case, so ally and ALLY both count; any other value is
                    // read but attached to nothing.
                    if ("ALLY".equalsIgnoreCase(type)) {
                        clan.addAlly(targetClanId);
                    } else if ("ENEMY".equalsIgnoreCase(type)) {
                        clan.addEnemy(targetClanId);
                    }
                }
            }
        }

        return clans;
    }

    @Override
    public synchronized void saveClan(Clan clan) throws Exception {
        // A plain INSERT, so saving a clan whose id already exists fails on the primary key with
        // an SQLException; later changes go through updateClanInfo or updateClanStats.
        String query = "INSERT INTO aleclans_clans (id, name, tag, leader_uuid, created_at, kills, deaths, description) VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setString(1, clan.getId().toString());
            ps.setString(2, clan.getName());
            ps.setString(3, clan.getTag());
            ps.setString(4, clan.getLeaderUuid().toString());
            ps.setLong(5, clan.getCreatedAt());
            ps.setInt(6, clan.getKills());
            ps.setInt(7, clan.getDeaths());
            ps.setString(8, clan.getDescription());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void updateClanInfo(Clan clan) throws Exception {
        // Writes only name, tag, leader and description; kills, deaths and created_at stay as
        // stored. An id with no row updates nothing and raises no error.
        String query = "UPDATE aleclans_clans SET name = ?, tag = ?, leader_uuid = ?, description = ? WHERE id = ?;";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setString(1, clan.getName());
            ps.setString(2, clan.getTag());
            ps.setString(3, clan.getLeaderUuid().toString());
            ps.setString(4, clan.getDescription());
            ps.setString(5, clan.getId().toString());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void updateClanStats(Clan clan) throws Exception {
        // Touches kills and deaths only, so a stats update cannot overwrite the name, tag or
        // leader written by updateClanInfo.
        String query = "UPDATE aleclans_clans SET kills = ?, deaths = ? WHERE id = ?;";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setInt(1, clan.getKills());
            ps.setInt(2, clan.getDeaths());
            ps.setString(3, clan.getId().toString());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void deleteClan(UUID clanId) throws Exception {
        // Delete members, relations in both directions, then the clan itself
        try (PreparedStatement ps1 = getConnection().prepareStatement("DELETE FROM aleclans_members WHERE clan_id = ?");
             PreparedStatement ps2 = getConnection().prepareStatement("DELETE FROM aleclans_relations WHERE clan_id = ? OR target_clan_id = ?");
             PreparedStatement ps3 = getConnection().prepareStatement("DELETE FROM aleclans_clans WHERE id = ?")) {
            
            // Member and relation rows go before the clan row, so no remaining row in either table
            // refers to the removed id; matching both relation columns also drops other clans'
            // links to this one.
            ps1.setString(1, clanId.toString());
            ps1.executeUpdate();

            ps2.setString(1, clanId.toString());
            ps2.setString(2, clanId.toString());
            ps2.executeUpdate();

            ps3.setString(1, clanId.toString());
            ps3.executeUpdate();
        }
    }

    /**
     * An INSERT OR REPLACE as this backend writes it; SQLite runs it unchanged.
     */
    protected String upsert(String query) {
        return query;
    }

    @Override
    public synchronized void saveMember(ClanMember member) throws Exception {
        // Keyed on uuid, so a player has at most one member row: saving the same player again,
        // even with another clan_id, replaces the earlier row instead of adding a second.
        String query = "INSERT OR REPLACE INTO aleclans_members (uuid, clan_id, name, role, joined_at, kills, deaths) VALUES (?, ?, ?, ?, ?, ?, ?);";
        try (PreparedStatement ps = getConnection().prepareStatement(upsert(query))) {
            ps.setString(1, member.getUniqueId().toString());
            ps.setString(2, member.getClanId().toString());
            ps.setString(3, member.getName());
            // The role is stored by its enum constant name, which loadAllClans passes back through
            // ClanRole.fromString.
            ps.setString(4, member.getRole().name());
            ps.setLong(5, member.getJoinedAt());
            ps.setInt(6, member.getKills());
            ps.setInt(7, member.getDeaths());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void updateMemberRole(ClanMember member) throws Exception {
        String query = "UPDATE aleclans_members SET role = ? WHERE uuid = ?;";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setString(1, member.getRole().name());
            ps.setString(2, member.getUniqueId().toString());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void updateMemberStats(ClanMember member) throws Exception {
        String query = "UPDATE aleclans_members SET kills = ?, deaths = ? WHERE uuid = ?;";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setInt(1, member.getKills());
            ps.setInt(2, member.getDeaths());
            ps.setString(3, member.getUniqueId().toString());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void updateMemberName(UUID playerUuid, String newName) throws Exception {
        // Keyed by player UUID alone, so the stored name follows the player whichever clan they
        // are in; an unknown UUID changes no row.
        String query = "UPDATE aleclans_members SET name = ? WHERE uuid = ?;";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setString(1, newName);
            ps.setString(2, playerUuid.toString());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void deleteMember(UUID playerUuid) throws Exception {
        // Removes only the member row; the clan row, including a leader_uuid equal to this player,
        // is left as it is.
        String query = "DELETE FROM aleclans_members WHERE uuid = ?;";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setString(1, playerUuid.toString());
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void saveRelation(UUID clanId, UUID targetClanId, String type) throws Exception {
        // Sets or changes only the clanId to targetClanId direction; the reverse link needs its
        // own call with the ids swapped.
        String query = "INSERT OR REPLACE INTO aleclans_relations (clan_id, target_clan_id, relation_type) VALUES (?, ?, ?);";
        try (PreparedStatement ps = getConnection().prepareStatement(upsert(query))) {
            ps.setString(1, clanId.toString());
            ps.setString(2, targetClanId.toString());
            ps.setString(3, type);
            ps.executeUpdate();
        }
    }

    @Override
    public synchronized void deleteRelation(UUID clanId, UUID targetClanId) throws Exception {
        // Deletes one direction only; a link stored both ways needs a second call with the ids
        // swapped.
        String query = "DELETE FROM aleclans_relations WHERE clan_id = ? AND target_clan_id = ?;";
        try (PreparedStatement ps = getConnection().prepareStatement(query)) {
            ps.setString(1, clanId.toString());
            ps.setString(2, targetClanId.toString());
            ps.executeUpdate();
        }
    }
}
