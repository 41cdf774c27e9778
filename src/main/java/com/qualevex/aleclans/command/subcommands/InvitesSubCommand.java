/*
 * Lists the invites waiting for the sending player, each line showing the clan name, tag and the
 * name of whoever sent the invite. An empty list produces a single message and no header.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanInvite;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InvitesSubCommand extends SubCommand {

    public InvitesSubCommand(final AleClans plugin) {
        super(plugin, "invites", "aleclans.use", true);
    }

    @Override
    public void execute(final CommandSender sender, final String[] rawArgs, final List<String> parsedArgs) {
        // The cast is unchecked, so a sender that is not a Player would throw ClassCastException
        // here.
        final Player player = (Player) sender;

        final List<ClanInvite> invites = plugin.getClanManager().getInvitesForPlayer(player.getUniqueId());
        if (invites.isEmpty()) {
            plugin.getMessageManager().sendMessage(player, "clan.invites-list-empty");
            return;
        }

        plugin.getMessageManager().sendRawMessage(player, plugin.getMessageManager().getMessage("clan.invites-list-header"));
        for (final ClanInvite invite : invites) {
            final Clan clan = plugin.getClanManager().getClan(invite.getClanId());
            // Invites whose clan id no longer resolves are skipped. The header has already been
            // sent, so it still appears even if every entry is skipped.
            if (clan != null) {
                plugin.getMessageManager().sendRawMessage(player,
                        plugin.getMessageManager().getMessage("clan.invites-list-item",
                                "{clan}", clan.getName(),
                                "{tag}", clan.getTag(),
                                "{player}", invite.getInvitedByName()));
            }
        }
    }
}
