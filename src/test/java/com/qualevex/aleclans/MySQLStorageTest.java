/*
 * Runs the plugin against a MariaDB server over the MySQL protocol. One test checks that clans,
 * allies and kill counts survive a restart and that no SQLite file is written. The other points
 * storage at a port with nothing listening and checks that the plugin falls back to SQLite and
 * still keeps data.
 */
package com.qualevex.aleclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Needs the MariaDB database and user that .ci/run creates (see README).
 */
class MySQLStorageTest extends ServerTest {

    /**
     * Swaps the storage section of the bundled config to MYSQL, the test database and its user,
     * with the given port.
     */
    private void mysql(String port) throws Exception {
        config("type: SQLITE", "type: MYSQL", "port: 3306", "port: " + port, "database: aleclans", "database: aleclans_test",
                "username: root", "username: aleclans", "password: ''", "password: aleclans");
    }

    @Test
    void clansSurviveARestartInMySQL() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost:3306/aleclans_test", "aleclans", "aleclans");
             Statement st = c.createStatement()) {
            // Drops the plugin's three tables so each run starts with empty storage.
            st.executeUpdate("DROP TABLE IF EXISTS aleclans_relations, aleclans_members, aleclans_clans");
        }
        mysql("3306");
        wolves();
        run("Cid /clan create Owls OWL", "Ann /clan ally Owls", "Cid /clan ally Wolves", "kill Bob Cid");
        restart();
        // With no SQLite file present, the restored data can only have come from MySQL.
        assertFalse(new File(dir, "plugins/AleClans/clans.db").exists());
        assertEquals(2, clan("Wolves").getMemberCount());
        assertTrue(clan("Wolves").isAlly(clan("Owls").getId()) && clan("Owls").isAlly(clan("Wolves").getId()));
        assertEquals(1, clan("Wolves").getKills());
        // Index 1 is Bob, who made the one kill.
        assertEquals(1, clan("Wolves").getMemberList().get(1).getKills());
    }

    @Test
    void anUnreachableMySQLFallsBackToSQLite() throws Exception {
        // Port 1 has no listener, so the connection is refused at once.
        mysql("1");
        start();
        run("join Ann", "Ann /clan create Wolves WLF");
        // The SQLite file exists, proving the fallback took over.
        assertTrue(new File(dir, "plugins/AleClans/clans.db").isFile());
        restart();
        assertEquals("WLF", clan("Wolves").getTag());
    }
}
