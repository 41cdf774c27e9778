/*
 * Lets a player turn down a pending clan invite. execute resolves the named clan and checks that
 * an invite from that clan to this player exists. It then removes that invite through the clan
 * manager, tells the player, and broadcasts the refusal to the inviting clan. tabComplete offers
 * the names of clans that currently hold an invite for the player.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanInvite;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DenySubCommand extends SubCommand {

    public DenySubCommand(final AleClans plugin) {
        super(plugin, "deny", "aleclans.use", true);
    }

    @Override
    public void execute(final CommandSender sender, final String[] rawArgs, final List<String> parsedArgs) {
        // The cast is unchecked, so a sender that is not a Player reaching execute would throw
        // ClassCastException.
        final Player player = (Player) sender;

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan deny <clan>");
            return;
        }

        // Prefers the second parsed argument and falls back to the raw second token when parsing
        // produced fewer than two entries.
        final String clanSearch = parsedArgs.size() >= 2 ? parsedArgs.get(1) : rawArgs[1];
        final Clan clan = plugin.getClanManager().getClanByNameOrTag(clanSearch);
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.clan-not-found", "{clan}", clanSearch);
            return;
        }

        // Checked before removal so a player with no invite from an existing clan gets a specific
        // reply instead of a silent no-op.
        if (!plugin.getClanManager().hasInvite(player.getUniqueId(), clan.getId())) {
            plugin.getMessageManager().sendMessage(player, "clan.invite-no-pending", "{clan}", clan.getName());
            return;
        }

        plugin.getClanManager().removeInvite(player.getUniqueId(), clan.getId());

        plugin.getMessageManager().sendMessage(player, "clan.invite-denied", "{clan}", clan.getName());
        plugin.getMessageManager().broadcastClan(clan, "clan.invite-denied-clan", "{player}", player.getName());
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        // Invites whose clan id no longer resolves map to an empty string and are dropped by the
        // filter; matching is a case-insensitive prefix test against the typed text.
        if (args.length == 2 && sender instanceof final Player player) {
            final List<ClanInvite> invites = plugin.getClanManager().getInvitesForPlayer(player.getUniqueId());
            return invites.stream()
                    .map(inv -> {
                        final Clan c = plugin.getClanManager().getClan(inv.getClanId());
                        return c != null ? c.getName() : "";
                    })
                    .filter(name -> !name.isEmpty() && name.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
