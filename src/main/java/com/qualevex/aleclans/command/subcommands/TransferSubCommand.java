/*
 * Hands clan leadership from the current leader to another member of the same clan. The sender
 * must hold LEADER, and the target is found by case-insensitive name among the clan's members;
 * naming oneself is rejected. After the clan manager performs the transfer, the sender, the whole
 * clan and, if online, the new leader are informed. Tab completion lists every clan member except
 * the sender.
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
 * /clan transfer <player> — Transfers leadership to another member (leader only).
 */
public class TransferSubCommand extends SubCommand {

    public TransferSubCommand(AleClans plugin) {
        super(plugin, "transfer", "aleclans.use", true);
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
        // Only the current leader may give leadership away.
        if (senderMember == null || senderMember.getRole() != ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader");
            return;
        }

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan transfer <player>");
            return;
        }

        // The target is matched against this clan's members only, so a player outside the clan is
        // reported as not in your clan.
        String targetName = rawArgs[1];
        ClanMember targetMember = null;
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

        // Compared by UUID rather than name, so naming oneself in any letter case is caught here.
        if (targetMember.getUniqueId().equals(player.getUniqueId())) {
            plugin.getMessageManager().sendRawMessage(player, "&cYou are already the clan leader.");
            return;
        }

        // Unlike promote, any member other than the sender is accepted regardless of role; the
        // manager performs the change before any message is sent.
        plugin.getClanManager().transferLeadership(clan, targetMember);

        plugin.getMessageManager().sendMessage(player, "clan.transferred", "{player}", targetMember.getName());
        plugin.getMessageManager().broadcastClan(clan, "clan.transferred-broadcast",
                "{player}", targetMember.getName(), "{by}", player.getName());

        Player targetPlayer = Bukkit.getPlayer(targetMember.getUniqueId());
        if (targetPlayer != null && targetPlayer.isOnline()) {
            // The new leader's message names the clan, since they may be offline-to-online unaware
            // of the change; skipped when getPlayer returns null.
            plugin.getMessageManager().sendMessage(targetPlayer, "clan.transferred-target", "{clan}", clan.getName());
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2 && sender instanceof Player player) {
            Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
            if (clan != null) {
                // Officers and members alike are suggested, excluding only the sender's own UUID,
                // with a case-insensitive prefix match on args[1].
                return clan.getMemberList().stream()
                        .filter(m -> !m.getUniqueId().equals(player.getUniqueId()))
                        .map(ClanMember::getName)
                        .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }
        return Collections.emptyList();
    }
}
