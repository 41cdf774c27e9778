package com.qualevex.aleclans.config;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Texts from messages.yml in the data folder. Placeholders are given as "{name}", value pairs.
 */
public class MessageManager {

    private final AleClans plugin;
    private FileConfiguration messages;

    public MessageManager(AleClans plugin) {
        this.plugin = plugin;
    }

    /**
     * Writes the bundled file only when none exists, then reads the file on disk, so a reload
     * picks up edits made while running.
     */
    public void loadMessages() {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        if (!file.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        this.messages = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * A missing key gives a visible text naming it, so a gap in the file shows in game.
     */
    public String getMessage(String key, String... pairs) {
        String text = messages.getString(key);
        if (text == null) {
            text = "&cMissing message: " + key;
        }
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            text = text.replace(pairs[i], pairs[i + 1]);
        }
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public void sendMessage(CommandSender sender, String key, String... pairs) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("prefix", "")) + getMessage(key, pairs));
    }

    public void sendRawMessage(CommandSender sender, String text) {
        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
    }

    public void broadcastClan(Clan clan, String key, String... pairs) {
        for (ClanMember member : clan.getMemberList()) {
            Player online = Bukkit.getPlayer(member.getUniqueId());
            if (online != null) {
                sendMessage(online, key, pairs);
            }
        }
    }

    /**
     * Removes both &-codes and translated §-codes.
     */
    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)[&\u00a7][0-9a-fk-or]", "");
    }
}
