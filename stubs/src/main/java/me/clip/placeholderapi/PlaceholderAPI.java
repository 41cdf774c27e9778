// Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderAPI: only what AleClans and the stand-in server use.
package me.clip.placeholderapi;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    // Real PlaceholderAPI keeps these in its plugin's expansion manager; the stand-in server clears it on start.
    public static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();
    // %identifier_params%: the identifier ends at the first underscore.
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]*)%");

    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return PLACEHOLDER.matcher(text).replaceAll(m -> {
            PlaceholderExpansion e = EXPANSIONS.get(m.group(1).toLowerCase());
            String value = e == null ? null : e.onRequest(player, m.group(2));
            return Matcher.quoteReplacement(value != null ? value : m.group());
        });
    }
}
