/*
 * Brings a clan member's stored name up to date when they join with a different one, in memory and
 * through an asynchronous database write. Players with no clan, or with an unchanged name, cause
 * no write.
 */
package com.qualevex.aleclans.listener;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Takes over a member's new name on join, so commands that find members by name keep working.
 */
public class PlayerConnectionListener implements Listener {

    private final AleClans plugin;

    public PlayerConnectionListener(AleClans plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        if (clan == null) return;

        ClanMember member = clan.getMember(player.getUniqueId());
        // The test is case-sensitive, so a stored "Steve" joining as "steve" is also rewritten.
        if (!member.getName().equals(player.getName())) {
            member.setName(player.getName());
            plugin.getDatabaseManager().updateMemberNameAsync(player.getUniqueId(), player.getName());
        }
    }
}
