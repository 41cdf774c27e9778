/*
 * Handles a clan leader promoting a fellow member. It resolves the sender's clan, requires the
 * LEADER role, finds the named member in that clan by case-insensitive name, and refuses a target
 * who is already OFFICER or LEADER. Only after every check passes does it promote through the clan
 * manager, reply to the sender, broadcast to the clan and notify the target if online. Tab
 * completion offers only MEMBER-role names from the sender's own clan, which are the only names
 * execute will act on.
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

/**
 * /clan promote <player> — Promote a member to Officer (leader only).
 */
public class PromoteSubCommand extends SubCommand {

    public PromoteSubCommand(AleClans plugin) {
        super(plugin, "promote", "aleclans.use", true);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        // The unchecked cast throws for a console sender, so execute relies on only players
        // reaching it; this class passes true as the last constructor flag, while reload, top and
        // who pass false and never cast.
        Player player = (Player) sender;
        Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.not-in-clan");
            return;
        }

        ClanMember senderMember = clan.getMember(player.getUniqueId());
        // A null member entry is treated the same as holding a non-leader role.
        if (senderMember == null || senderMember.getRole() != ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader");
            return;
        }

        // rawArgs[0] is the subcommand word, so "/clan promote" alone gives length 1 and shows
        // usage.
        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan promote <player>");
            return;
        }

        String targetName = rawArgs[1];
        ClanMember targetMember = null;
        // Scans the clan's own members only, ignoring case, so "steve" finds a stored "Steve"; the
        // first match wins if two names differ only by case.
        for (ClanMember m : clan.getMemberList()) {
            if (m.getName().equalsIgnoreCase(targetName)) {
                targetMember = m;
                break;
            }
        }

        if (targetMember == null) {
            plugin.getMessageManager().sendMessage(player, "general.target-not-in-your-clan", "{player}", targetName);
            return;
        }

        // Only a role that is neither OFFICER nor LEADER gets past here.
        if (targetMember.getRole() == ClanRole.OFFICER || targetMember.getRole() == ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "clan.already-officer", "{player}", targetMember.getName());
            return;
        }

        // The role change happens before any message, so the broadcast and target notice describe
        // a change already made.
        plugin.getClanManager().promoteMember(clan, targetMember);
        plugin.getMessageManager().sendMessage(player, "clan.promoted", "{player}", targetMember.getName());
        plugin.getMessageManager().broadcastClan(clan, "clan.promoted-broadcast",
                "{player}", targetMember.getName(), "{by}", player.getName());

        Player targetPlayer = Bukkit.getPlayer(targetMember.getUniqueId());
        // Bukkit.getPlayer returns null when the player is offline, in which case the target gets
        // no direct message.
        if (targetPlayer != null && targetPlayer.isOnline()) {
            plugin.getMessageManager().sendMessage(targetPlayer, "clan.promoted-target");
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // args[1] is the partial name being typed; the pattern binds player only for player
        // senders.
        if (args.length == 2 && sender instanceof Player player) {
            Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
            if (clan != null) {
                // Case-insensitive prefix filter: typing "al" offers member "Alex" but not officer
                // "Alan".
                return clan.getMemberList().stream()
                        .filter(m -> m.getRole() == ClanRole.MEMBER)
                        .map(ClanMember::getName)
                        .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }
}
