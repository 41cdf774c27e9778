/*
 * Takes a non-leader out of their clan, in memory and in storage, then tells the leaver and the
 * members who remain. The leader is refused with a message and stays in the clan.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;
import com.qualevex.aleclans.model.ClanRole;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /clan leave: members and officers leave; the leader must transfer or disband first.
 */
public class LeaveSubCommand extends SubCommand {

    public LeaveSubCommand(AleClans plugin) {
        super(plugin, "leave", "aleclans.use", true);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        Player player = (Player) sender;
        Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.not-in-clan");
            return;
        }

        ClanMember member = clan.getMember(player.getUniqueId());
        // Comparing with ClanRole.LEADER lets both members and officers through to removal.
        if (member.getRole() == ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "clan.leave-leader");
            return;
        }

        // Removed first, so the broadcast below reaches only the members who stay.
        plugin.getClanManager().removeMember(clan, player.getUniqueId());
        // The clan object still holds its name after the removal, so the leaver's message can show
        // it.
        plugin.getMessageManager().sendMessage(player, "clan.left", "{clan}", clan.getName());
        plugin.getMessageManager().broadcastClan(clan, "clan.left-broadcast", "{player}", player.getName());
    }
}
