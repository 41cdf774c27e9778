/*
 * Exposes a player's clan and personal stats to PlaceholderAPI under the aleclans identifier, so a
 * placeholder such as %aleclans_clan_name% is answered by onRequest. Each request looks up the
 * player's clan through the clan manager, then picks one value from the lower-cased parameter.
 */
package com.qualevex.aleclans.hook;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PlaceholderAPIHook extends PlaceholderExpansion {

    private final AleClans plugin;

    public PlaceholderAPIHook(AleClans plugin) {
        this.plugin = plugin;
    }

    @Override
    public @NotNull String getIdentifier() {
        return "aleclans";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleDev";
    }

    @Override
    public @NotNull String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public @Nullable String onRequest(OfflinePlayer player, @NotNull String params) {
        // A null player resolves to an empty string for every parameter, known or not.
        if (player == null) return "";

        Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        // member can be null even when clan is not, if the clan has no entry for this UUID; the
        // role and player stats cases check it separately.
        ClanMember member = clan != null ? clan.getMember(player.getUniqueId()) : null;

        // Parameters match case-insensitively, so CLAN_NAME equals clan_name; without a clan, text
        // values become an empty string, counts 0 and ratios 0.0.
        switch (params.toLowerCase()) {
            case "has_clan":
                return clan != null ? "true" : "false";
            case "clan_name":
                return clan != null ? clan.getName() : "";
            case "clan_tag":
                return clan != null ? clan.getTag() : "";
            case "clan_leader":
                return clan != null ? clan.getLeaderName() : "";
            case "clan_members_count":
                return clan != null ? String.valueOf(clan.getMemberCount()) : "0";
            case "clan_members_max":
                // Depends only on configuration, so it is filled in even for players without a
                // clan.
                return String.valueOf(plugin.getConfigManager().getMaxMembers());
            case "clan_role":
                if (member == null) return "";
                return member.getRole().getDisplayName();
            case "clan_created_date":
                return clan != null ? plugin.getConfigManager().formatDate(clan.getCreatedAt()) : "";
            case "clan_kills":
                return clan != null ? String.valueOf(clan.getKills()) : "0";
            case "clan_deaths":
                return clan != null ? String.valueOf(clan.getDeaths()) : "0";
            case "clan_kdr":
                return clan != null ? String.valueOf(clan.getKDR()) : "0.0";
            case "player_kills":
                return member != null ? String.valueOf(member.getKills()) : "0";
            case "player_deaths":
                return member != null ? String.valueOf(member.getDeaths()) : "0";
            case "player_kdr":
                return member != null ? String.valueOf(member.getKDR()) : "0.0";
        }

        // An unknown parameter returns null, which PlaceholderAPI treats as unresolved, leaving
        // the placeholder text as written.
        return null;
    }
}
