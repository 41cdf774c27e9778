/*
 * Implements /clan ally, a toggle that only a clan's leader can use. If the two clans are already
 * allies, the alliance is removed; otherwise an alliance request goes through the clan manager,
 * whose boolean result chooses between announcing a new alliance to both clans and telling the
 * target clan about a pending request. Tab completion lists every clan except the player's own.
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

public class AllySubCommand extends SubCommand {

    public AllySubCommand(AleClans plugin) {
        super(plugin, "ally", "aleclans.use", true);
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
        // A missing member record is handled the same way as a non-leader.
        if (member == null || member.getRole() != ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader");
            return;
        }

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan ally <clan>");
            return;
        }

        // The parsed second argument is preferred over the raw word.
        String targetSearch = (parsedArgs.size() >= 2) ? parsedArgs.get(1) : rawArgs[1];
        Clan targetClan = plugin.getClanManager().getClanByNameOrTag(targetSearch);
        if (targetClan == null) {
            plugin.getMessageManager().sendMessage(player, "general.clan-not-found", "{clan}", targetSearch);
            return;
        }

        // Compares clan ids, so a search that hits the player's own clan by tag is also refused.
        if (targetClan.getId().equals(clan.getId())) {
            plugin.getMessageManager().sendMessage(player, "clan.cannot-relate-self");
            return;
        }

        if (clan.isAlly(targetClan.getId())) {
            // On removal, the sender and the target clan are told with the same message key, each
            // with the other clan's name; the sender's own clan gets no broadcast.
            plugin.getClanManager().removeAlly(clan, targetClan);
            plugin.getMessageManager().sendMessage(player, "clan.ally-removed", "{clan}", targetClan.getName());
            plugin.getMessageManager().broadcastClan(targetClan, "clan.ally-removed", "{clan}", clan.getName());
        } else {
            // A true result is treated as the alliance now existing and is announced to both
            // clans; false is treated as a request left pending for the other side.
            boolean formed = plugin.getClanManager().requestAlly(clan, targetClan);
            if (formed) {
                plugin.getMessageManager().broadcastClan(clan, "clan.ally-established", "{clan}", targetClan.getName());
                plugin.getMessageManager().broadcastClan(targetClan, "clan.ally-established", "{clan}", clan.getName());
            } else {
                plugin.getMessageManager().sendMessage(player, "clan.ally-requested", "{clan}", targetClan.getName());
                plugin.getMessageManager().broadcastClan(targetClan, "clan.ally-request-received",
                        "{clan}", clan.getName());
            }
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2 && sender instanceof Player) {
            Player player = (Player) sender;
            Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
            String prefix = args[1].toLowerCase();
            return plugin.getClanManager().getAllClans().stream()
                    .filter(c -> clan == null || !c.getId().equals(clan.getId()))
                    .map(Clan::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
