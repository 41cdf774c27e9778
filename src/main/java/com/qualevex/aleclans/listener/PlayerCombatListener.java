/*
 * Two event handlers share the clan lookup. onDamage cancels hits from a player to a player in the
 * same clan when friendly fire is off in the config. onDeath adds a death to the victim and the
 * victim's clan and a kill to a player killer and their clan, and queues each changed member and
 * clan to storage asynchronously. Players without a clan are simply skipped on either side.
 */
package com.qualevex.aleclans.listener;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Blocks damage between clanmates unless friendly-fire is on, and counts kills and deaths.
 */
public class PlayerCombatListener implements Listener {

    private final AleClans plugin;

    public PlayerCombatListener(AleClans plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onDamage(EntityDamageByEntityEvent event) {
        if (plugin.getConfigManager().isFriendlyFire()) return;
        // The pattern matches bind victim and attacker; any hit that is not from a player entity
        // to a player entity returns here.
        if (!(event.getEntity() instanceof Player victim) || !(event.getDamager() instanceof Player attacker)) return;

        Clan clan = plugin.getClanManager().getClanByPlayer(victim.getUniqueId());
        // The attacker counts as a clanmate when the victim's clan has a member record for them.
        if (clan != null && clan.getMember(attacker.getUniqueId()) != null) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Clan victimClan = plugin.getClanManager().getClanByPlayer(victim.getUniqueId());
        if (victimClan != null) {
            ClanMember member = victimClan.getMember(victim.getUniqueId());
            // member cannot be null here, since getClanByPlayer found this clan through that same
            // member record.
            member.addDeath();
            victimClan.addDeath();
            plugin.getDatabaseManager().updateMemberStatsAsync(member);
            plugin.getDatabaseManager().updateClanStatsAsync(victimClan);
        }

        // getKiller is null when no player caused the death; with friendly fire on, a clanmate's
        // kill is counted like any other.
        Player killer = victim.getKiller();
        Clan killerClan = killer != null ? plugin.getClanManager().getClanByPlayer(killer.getUniqueId()) : null;
        if (killerClan != null) {
            ClanMember member = killerClan.getMember(killer.getUniqueId());
            member.addKill();
            killerClan.addKill();
            plugin.getDatabaseManager().updateMemberStatsAsync(member);
            plugin.getDatabaseManager().updateClanStatsAsync(killerClan);
        }
    }
}
