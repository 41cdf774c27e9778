/*
 * Implements /clan accept, which lets a player outside any clan join a clan that has invited them.
 * The target clan is resolved by name or tag, then the invite and the configured member cap are
 * checked before the player is added as MEMBER and the clan is told. Tab completion lists the
 * names of clans that hold invites for the player.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanInvite;
import com.qualevex.aleclans.model.ClanRole;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AcceptSubCommand extends SubCommand {

    public AcceptSubCommand(AleClans plugin) {
        super(plugin, "accept", "aleclans.use", true);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        Player player = (Player) sender;

        // A player already in a clan is rejected before the arguments are even checked.
        if (plugin.getClanManager().getClanByPlayer(player.getUniqueId()) != null) {
            plugin.getMessageManager().sendMessage(player, "general.already-in-clan");
            return;
        }

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan accept <clan>");
            return;
        }

        // The parsed argument list is preferred when it holds a second entry; otherwise the raw
        // second word is used, e.g. rawArgs ["accept","Wolves"] searches "Wolves".
        String clanSearch = (parsedArgs.size() >= 2) ? parsedArgs.get(1) : rawArgs[1];
        Clan clan = plugin.getClanManager().getClanByNameOrTag(clanSearch);
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.clan-not-found", "{clan}", clanSearch);
            return;
        }

        if (!plugin.getClanManager().hasInvite(player.getUniqueId(), clan.getId())) {
            plugin.getMessageManager().sendMessage(player, "clan.invite-no-pending",
                    "{clan}", clan.getName());
            return;
        }

        // Uses >=, so with a cap of 10 a clan with 10 members rejects the join.
        if (clan.getMemberCount() >= plugin.getConfigManager().getMaxMembers()) {
            plugin.getMessageManager().sendMessage(player, "clan.invite-clan-full",
                    "{max}", String.valueOf(plugin.getConfigManager().getMaxMembers()));
            return;
        }

        // New members always join with the MEMBER role.
        plugin.getClanManager().addMember(clan, player, ClanRole.MEMBER);
        plugin.getMessageManager().sendMessage(player, "clan.invite-accepted", "{clan}", clan.getName());
        plugin.getMessageManager().broadcastClan(clan, "clan.invite-accepted-clan",
                "{player}", player.getName());
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2 && sender instanceof Player) {
            Player player = (Player) sender;
            List<ClanInvite> invites = plugin.getClanManager().getInvitesForPlayer(player.getUniqueId());
            return invites.stream()
                    .map(inv -> {
                        // An invite whose clan can no longer be found maps to an empty name, which
                        // the filter below drops.
                        Clan c = plugin.getClanManager().getClan(inv.getClanId());
                        return c != null ? c.getName() : "";
                    })
                    .filter(name -> !name.isEmpty() && name.toLowerCase().startsWith(args[1].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
