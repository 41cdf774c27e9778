// Stand-in for PlaceholderAPI's me.clip.placeholderapi.expansion.PlaceholderExpansion: only what AleClans calls.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public String onRequest(OfflinePlayer player, String params) {
        return null;
    }

    // Like PlaceholderAPI, a new expansion replaces one already filed under the same identifier.
    public boolean register() {
        PlaceholderAPI.EXPANSIONS.put(getIdentifier().toLowerCase(), this);
        return true;
    }

    public boolean unregister() {
        return PlaceholderAPI.EXPANSIONS.remove(getIdentifier().toLowerCase(), this);
    }
}
