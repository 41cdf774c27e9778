/*
 * Picks a storage backend from the storage.type setting and falls back from MySQL to SQLite when
 * setup fails. Clan, member and relation writes go through that backend on one single-thread
 * executor, so they run one at a time, in the order submitted, off the calling thread. Loading all
 * clans runs synchronously on the caller instead. Each write catches its own exceptions and logs
 * them, so its future completes normally even when the backend call threw. initialize must run
 * before loading or writing, and close drains the queue before closing the backend.
 */
package com.qualevex.aleclans.database;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class DatabaseManager {
    private final AleClans plugin;
    private Database database;
    /**
     * One worker thread serializes all writes, so a saveMemberAsync queued after saveClanAsync
     * reaches the backend only after the clan save has returned.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public DatabaseManager(AleClans plugin) {
        this.plugin = plugin;
    }

    public void initialize() {
        // Upper-casing makes the setting case-insensitive; any value other than MYSQL, including a
        // typo, selects SQLite.
        String type = plugin.getConfig().getString("storage.type", "SQLITE").toUpperCase();
        if ("MYSQL".equals(type)) {
            plugin.getLogger().info("Initializing MySQL Database storage...");
            database = new MySQLDatabase(plugin);
        } else {
            plugin.getLogger().info("Initializing SQLite Database storage...");
            database = new SQLiteDatabase(plugin);
        }
        try {
            database.initialize();
            plugin.getLogger().info("Database successfully initialized!");
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to initialize database! Falling back to SQLite if MySQL failed...", e);
            // The fallback applies only when MySQL was requested. A failed SQLite setup is just
            // logged, and database keeps the instance whose initialize threw.
            if ("MYSQL".equals(type)) {
                try {
                    database = new SQLiteDatabase(plugin);
                    database.initialize();
                    plugin.getLogger().info("Fallback to SQLite succeeded.");
                } catch (Exception ex) {
                    plugin.getLogger().log(Level.SEVERE, "Fatal: Could not initialize fallback SQLite database.", ex);
                }
            }
        }
    }

    /**
     * shutdown refuses new tasks, and queued writes finish before the connection closes, so none
     * reopens it after close. A later *Async call fails with RejectedExecutionException from
     * runAsync.
     */
    public void close() {
        executor.shutdown();
        try {
            executor.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller and still falls through to close the
            // backend.
            Thread.currentThread().interrupt();
        }
        if (database != null) {
            database.close();
        }
    }

    /**
     * Runs on the calling thread rather than the executor, so the caller blocks until every clan
     * is read. On failure it returns null instead of an empty map, so callers must tell the two
     * apart.
     */
    public Map<UUID, Clan> loadAllClans() {
        try {
            return database.loadAllClans();
        } catch (Exception e) {
            plugin.getLogger().log(Level.SEVERE, "Error loading clans from database!", e);
            return null;
        }
    }

    /**
     * The lambda holds the Clan reference, so the backend sees the clan's fields as they are when
     * the task runs, not when it was queued. Any exception, including one from an unset database,
     * is logged, and the future still completes normally.
     */
    public CompletableFuture<Void> saveClanAsync(Clan clan) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.saveClan(clan);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error saving clan " + clan.getName(), e);
            }
        }, executor);
    }

    public CompletableFuture<Void> updateClanInfoAsync(Clan clan) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.updateClanInfo(clan);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error updating clan info for " + clan.getName(), e);
            }
        }, executor);
    }

    public CompletableFuture<Void> updateClanStatsAsync(Clan clan) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.updateClanStats(clan);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error updating clan stats for " + clan.getName(), e);
            }
        }, executor);
    }

    public CompletableFuture<Void> deleteClanAsync(UUID clanId) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.deleteClan(clanId);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error deleting clan " + clanId, e);
            }
        }, executor);
    }

    /**
     * Member writes share the clan writes' queue, so a later updateMemberRoleAsync for the same
     * member runs after this save.
     */
    public CompletableFuture<Void> saveMemberAsync(ClanMember member) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.saveMember(member);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error saving clan member " + member.getName(), e);
            }
        }, executor);
    }

    public CompletableFuture<Void> updateMemberRoleAsync(ClanMember member) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.updateMemberRole(member);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error updating member role for " + member.getName(), e);
            }
        }, executor);
    }

    public CompletableFuture<Void> updateMemberStatsAsync(ClanMember member) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.updateMemberStats(member);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error updating member stats for " + member.getName(), e);
            }
        }, executor);
    }

    public CompletableFuture<Void> updateMemberNameAsync(UUID playerUuid, String newName) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.updateMemberName(playerUuid, newName);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error updating player name " + newName, e);
            }
        }, executor);
    }

    public CompletableFuture<Void> deleteMemberAsync(UUID playerUuid) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.deleteMember(playerUuid);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error deleting clan member " + playerUuid, e);
            }
        }, executor);
    }

    /**
     * The type string reaches the backend unchanged; nothing here checks it against known relation
     * kinds.
     */
    public CompletableFuture<Void> saveRelationAsync(UUID clanId, UUID targetClanId, String type) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.saveRelation(clanId, targetClanId, type);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error saving relation between " + clanId + " and " + targetClanId, e);
            }
        }, executor);
    }

    /**
     * The relation is identified only by the two clan ids; whether their order matters is decided
     * by the backend.
     */
    public CompletableFuture<Void> deleteRelationAsync(UUID clanId, UUID targetClanId) {
        return CompletableFuture.runAsync(() -> {
            try {
                database.deleteRelation(clanId, targetClanId);
            } catch (Exception e) {
                plugin.getLogger().log(Level.SEVERE, "Error deleting relation between " + clanId + " and " + targetClanId, e);
            }
        }, executor);
    }
}
