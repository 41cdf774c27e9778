// Stand-in for Bukkit's org.bukkit.ChatColor: only what AleClans and the stand-in server call.
package org.bukkit;

import java.util.regex.Pattern;

public final class ChatColor {
    // Real Bukkit's pattern: colour, format and hex-start codes after the section sign.
    private static final Pattern STRIP = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");

    private ChatColor() {
    }

    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] b = text.toCharArray();
        for (int i = 0; i < b.length - 1; i++) {
            if (b[i] == altChar && "0123456789AaBbCcDdEeFfKkLlMmNnOoRr".indexOf(b[i + 1]) > -1) {
                b[i] = '\u00A7';
                b[i + 1] = Character.toLowerCase(b[i + 1]);
            }
        }
        return new String(b);
    }

    public static String stripColor(String input) {
        return input == null ? null : STRIP.matcher(input).replaceAll("");
    }
}
