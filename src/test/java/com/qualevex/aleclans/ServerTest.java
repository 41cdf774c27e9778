package com.qualevex.aleclans;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.qualevex.aleclans.model.Clan;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Runs the plugin from its plugin.yml in the stand-in server on a temporary folder.
 */
abstract class ServerTest {

    @TempDir
    File dir;
    StandInServer server;
    AleClans plugin;

    /** Writes config.yml before the start with each "old", "new" pair of the bundled text replaced. */
    void config(String... pairs) throws IOException {
        String text = new String(AleClans.class.getResourceAsStream("/config.yml").readAllBytes(), UTF_8);
        for (int i = 0; i < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        File file = new File(dir, "plugins/AleClans/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    void start() {
        server = new StandInServer(dir);
        try {
            server.load(AleClans.class.getClassLoader());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        plugin = (AleClans) server.getPlugin();
    }

    void restart() {
        server.stop();
        start();
    }

    /** Runs console lines and returns all that they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) {
            out.append(server.run(line)).append('\n');
        }
        return out.toString();
    }

    /** Ann leads Wolves [WLF] with Bob as a member; Cid is online without a clan. */
    void wolves() {
        start();
        run("join Ann", "join Bob", "join Cid", "Ann /clan create Wolves WLF", "Ann /clan invite Bob", "Bob /clan accept Wolves");
    }

    Clan clan(String name) {
        return plugin.getClanManager().getClanByName(name);
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }
}
