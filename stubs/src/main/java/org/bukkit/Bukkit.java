// Stand-in for Bukkit's org.bukkit.Bukkit: only what AleClans and the stand-in server call.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

import standin.StandInServer;

public final class Bukkit {
    // Volatile because the plugin's database thread may read it too.
    private static volatile StandInServer server;

    private Bukkit() {
    }

    // Real Bukkit refuses a second server; tests start several in one JVM, so each replaces the last.
    public static void setServer(StandInServer newServer) {
        server = newServer;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static ServicesManager getServicesManager() {
        return server.getServicesManager();
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }
}
