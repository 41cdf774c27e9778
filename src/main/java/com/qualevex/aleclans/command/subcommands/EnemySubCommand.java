/*
 * Toggles an enemy relation between the leader's clan and another clan. execute checks membership
 * and leadership first, then resolves the target by name or tag. If the relation already exists it
 * is removed through the clan manager and only the leader is told. Otherwise it is declared and
 * both clans get a broadcast. tabComplete suggests every clan name except the player's own.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;
import com.qualevex.aleclans.model.ClanRole;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EnemySubCommand extends SubCommand {

    public EnemySubCommand(final AleClans plugin) {
        super(plugin, "enemy", "aleclans.use", true);
    }

    @Override
    public void execute(final CommandSender sender, final String[] rawArgs, final List<String> parsedArgs) {
        // The cast is unchecked, so a sender that is not a Player would throw ClassCastException
        // here.
        final Player player = (Player) sender;

        final Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.not-in-clan");
            return;
        }

        final ClanMember member = clan.getMember(player.getUniqueId());
        // A missing member entry and any non-leader role both get the leader-only message.
        if (member == null || member.getRole() != ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader");
            return;
        }

        // The usage check comes after the clan and leader checks, so a non-leader who gives no
        // argument sees the leader-only message, not the usage line.
        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan enemy <clan>");
            return;
        }

        final String targetSearch = parsedArgs.size() >= 2 ? parsedArgs.get(1) : rawArgs[1];
        final Clan targetClan = plugin.getClanManager().getClanByNameOrTag(targetSearch);
        if (targetClan == null) {
            plugin.getMessageManager().sendMessage(player, "general.clan-not-found", "{clan}", targetSearch);
            return;
        }

        // Compared by id, so the check holds whichever name or tag the player typed for their own
        // clan.
        if (targetClan.getId().equals(clan.getId())) {
            plugin.getMessageManager().sendMessage(player, "clan.cannot-relate-self");
            return;
        }

        // Only the caller clan's enemy set decides the toggle direction; the target clan's own set
        // is not consulted here.
        if (clan.isEnemy(targetClan.getId())) {
            plugin.getClanManager().removeEnemy(clan, targetClan);
            plugin.getMessageManager().sendMessage(player, "clan.enemy-removed", "{clan}", targetClan.getName());
        } else {
            plugin.getClanManager().declareEnemy(clan, targetClan);
            // On declaration both sides are notified, each message naming the other clan.
            plugin.getMessageManager().broadcastClan(clan, "clan.enemy-declared", "{clan}", targetClan.getName());
            plugin.getMessageManager().broadcastClan(targetClan, "clan.enemy-declared", "{clan}", clan.getName());
        }
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        if (args.length == 2 && sender instanceof final Player player) {
            final Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
            final String prefix = args[1].toLowerCase();
            return plugin.getClanManager().getAllClans().stream()
                    .filter(c -> clan == null || !c.getId().equals(clan.getId()))
                    .map(Clan::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
