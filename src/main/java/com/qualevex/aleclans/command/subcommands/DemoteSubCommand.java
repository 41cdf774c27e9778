/*
 * Implements /clan demote, which lets the clan leader lower another member's role. The target is
 * found by a case-insensitive name match within the leader's own clan. Members already at MEMBER
 * and the leader are refused, so only other roles reach the clan manager's demoteMember.
 * Afterwards the leader and the clan are told, and the target is messaged directly if online. Tab
 * completion offers only officers.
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

public class DemoteSubCommand extends SubCommand {

    public DemoteSubCommand(AleClans plugin) {
        super(plugin, "demote", "aleclans.use", true);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        Player player = (Player) sender;
        Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.not-in-clan");
            return;
        }

        ClanMember senderMember = clan.getMember(player.getUniqueId());
        // A missing member record is treated the same as not being the leader.
        if (senderMember == null || senderMember.getRole() != ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader");
            return;
        }

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan demote <player>");
            return;
        }

        // Uses the raw second word, not parsedArgs, and only names of members already in this clan
        // can match.
        String targetName = rawArgs[1];
        ClanMember targetMember = null;
        for (ClanMember m : clan.getMemberList()) {
            // The name match ignores case and the first match wins, e.g. "steve" matches a member
            // stored as "Steve".
            if (m.getName().equalsIgnoreCase(targetName)) {
                targetMember = m;
                break;
            }
        }

        if (targetMember == null) {
            plugin.getMessageManager().sendMessage(player, "general.target-not-in-your-clan",
                    "{player}", targetName);
            return;
        }

        // MEMBER is treated as the lowest role, so demoting such a member is refused.
        if (targetMember.getRole() == ClanRole.MEMBER) {
            plugin.getMessageManager().sendMessage(player, "clan.already-member", "{player}", targetMember.getName());
            return;
        }

        // The sender is the leader by this point, so this also stops the leader from demoting
        // themselves.
        if (targetMember.getRole() == ClanRole.LEADER) {
            plugin.getMessageManager().sendRawMessage(player, "&cYou cannot demote the leader.");
            return;
        }

        plugin.getClanManager().demoteMember(clan, targetMember);
        plugin.getMessageManager().sendMessage(player, "clan.demoted", "{player}", targetMember.getName());
        plugin.getMessageManager().broadcastClan(clan, "clan.demoted-broadcast",
                "{player}", targetMember.getName(), "{by}", player.getName());

        // Bukkit.getPlayer by UUID yields null for offline players, so an offline target gets only
        // the clan broadcast.
        Player targetPlayer = Bukkit.getPlayer(targetMember.getUniqueId());
        if (targetPlayer != null && targetPlayer.isOnline()) {
            plugin.getMessageManager().sendMessage(targetPlayer, "clan.demoted-target");
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2 && sender instanceof Player) {
            Player player = (Player) sender;
            Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
            if (clan != null) {
                return clan.getMemberList().stream()
                        .filter(m -> m.getRole() == ClanRole.OFFICER)
                        .map(ClanMember::getName)
                        .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }
}
