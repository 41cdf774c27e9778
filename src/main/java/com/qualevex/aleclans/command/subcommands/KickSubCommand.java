/*
 * Lets an officer or leader remove a member from their clan. execute checks the sender's clan and
 * role, then finds the target by name among the clan's stored members. It rejects the sender
 * themself, the leader, and targets the sender does not outrank. It then removes the member
 * through the clan manager, tells the sender, broadcasts to the clan and notifies the kicked
 * player if online. tabComplete suggests clan member names other than the sender's.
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

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KickSubCommand extends SubCommand {

    public KickSubCommand(final AleClans plugin) {
        super(plugin, "kick", "aleclans.use", true);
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

        final ClanMember senderMember = clan.getMember(player.getUniqueId());
        // isAtLeast(OFFICER) admits officers and any role ranked above them; a missing member
        // entry is refused the same way.
        if (senderMember == null || !senderMember.getRole().isAtLeast(ClanRole.OFFICER)) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader-or-officer");
            return;
        }

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan kick <player>");
            return;
        }

        // Only the raw token is used here, unlike the subcommands that prefer the parsed argument.
        final String targetName = rawArgs[1];
        ClanMember targetMember = null;

        // Searches the stored member list rather than online players, so offline members can be
        // kicked. Names compare case-insensitively and the first match wins.
        for (final ClanMember m : clan.getMemberList()) {
            if (m.getName().equalsIgnoreCase(targetName)) {
                targetMember = m;
                break;
            }
        }

        if (targetMember == null) {
            plugin.getMessageManager().sendMessage(player, "general.target-not-in-your-clan", "{player}", targetName);
            return;
        }

        if (targetMember.getUniqueId().equals(player.getUniqueId())) {
            plugin.getMessageManager().sendMessage(player, "clan.cannot-kick-self");
            return;
        }

        // The leader is refused with its own message before the general rank comparison.
        if (targetMember.getRole() == ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "clan.cannot-kick-leader");
            return;
        }

        // The sender must be ranked above the target by isHigherThan; a target whose role is not
        // ranked below the sender's is refused.
        if (!senderMember.getRole().isHigherThan(targetMember.getRole())) {
            plugin.getMessageManager().sendMessage(player, "clan.cannot-kick-higher-role");
            return;
        }

        // The member is removed before any message goes out, and the kicked player then gets a
        // separate notification below.
        plugin.getClanManager().removeMember(clan, targetMember.getUniqueId());

        plugin.getMessageManager().sendMessage(player, "clan.kick-success", "{player}", targetMember.getName());
        plugin.getMessageManager().broadcastClan(clan, "clan.kick-broadcast",
                "{player}", targetMember.getName(),
                "{by}", player.getName());

        final Player targetPlayer = Bukkit.getPlayer(targetMember.getUniqueId());
        // Bukkit.getPlayer returns null for players not online, so offline targets receive
        // nothing; isOnline is an extra guard on the returned player.
        if (targetPlayer != null && targetPlayer.isOnline()) {
            plugin.getMessageManager().sendMessage(targetPlayer, "clan.kick-notification", "{clan}", clan.getName());
        }
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        if (args.length == 2 && sender instanceof final Player player) {
            final Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
            if (clan != null) {
                return clan.getMemberList().stream()
                        .map(ClanMember::getName)
                        .filter(name -> !name.equalsIgnoreCase(player.getName()) &&
                                name.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }
}
