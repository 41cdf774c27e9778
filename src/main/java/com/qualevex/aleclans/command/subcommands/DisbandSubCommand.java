/*
 * Lets a clan leader disband their clan behind a two-step confirmation. The first call stores a
 * pending DISBAND action in the confirmation manager and asks the leader to confirm. A later call
 * with "confirm", or any call while that action is still within the configured timeout, clears it
 * and disbands the clan. The disband is then announced to everyone online. tabComplete only ever
 * suggests "confirm".
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.manager.ConfirmationManager;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;
import com.qualevex.aleclans.model.ClanRole;

import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DisbandSubCommand extends SubCommand {

    public DisbandSubCommand(final AleClans plugin) {
        super(plugin, "disband", "aleclans.use", true);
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
        // A missing member entry and any role other than LEADER are treated the same: only the
        // leader may disband.
        if (member == null || member.getRole() != ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader");
            return;
        }

        final int timeout = plugin.getConfigManager().getConfirmationTimeoutSeconds();

        final boolean isConfirmArg = (rawArgs.length >= 2 && rawArgs[1].equalsIgnoreCase("confirm"));
        final boolean hasPending = plugin.getConfirmationManager()
                .hasPendingAction(player.getUniqueId(), ConfirmationManager.ActionType.DISBAND, timeout);

        // Either condition lets the disband proceed. For example, "/clan disband" sent twice
        // within the timeout disbands on the second call without the confirm word, and "/clan
        // disband confirm" goes straight through.
        if (!isConfirmArg && !hasPending) {
            plugin.getConfirmationManager().addPendingAction(
                    player.getUniqueId(),
                    ConfirmationManager.ActionType.DISBAND,
                    clan.getId());

            plugin.getMessageManager().sendMessage(player, "clan.disband-confirm",
                    "{seconds}", String.valueOf(timeout));
            return;
        }

        // The pending entry is cleared before disbanding so a later command does not find a stale
        // confirmation.
        plugin.getConfirmationManager().removePendingAction(player.getUniqueId());

        // The name is read before disbandClan runs, so the messages below do not depend on the
        // clan object afterwards.
        final String clanName = clan.getName();
        plugin.getClanManager().disbandClan(clan);

        plugin.getMessageManager().sendMessage(player, "clan.disband-success", "{clan}", clanName);

        // Every online player except the leader gets the broadcast, since the leader already
        // received disband-success.
        for (final Player p : Bukkit.getOnlinePlayers()) {
            if (!p.equals(player)) {
                plugin.getMessageManager().sendMessage(p, "clan.disband-broadcast",
                        "{clan}", clanName, "{player}", player.getName());
            }
        }
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        if (args.length == 2) {
            return Collections.singletonList("confirm");
        }
        return Collections.emptyList();
    }
}
