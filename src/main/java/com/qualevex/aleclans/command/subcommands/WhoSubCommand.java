/*
 * Reports which clan a named player belongs to and their role, usable from players and the
 * console. It resolves an online player first, then falls back to an offline lookup, rejecting
 * names with no play history. The clan is found by the player's UUID, and the role comes from that
 * clan's member entry. Tab completion suggests only online player names.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /clan who <player> — Shows the clan and role of the target player.
 */
public class WhoSubCommand extends SubCommand {

    public WhoSubCommand(AleClans plugin) {
        super(plugin, "who", "aleclans.use", false);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(sender, "&cUsage: &e/clan who <player>");
            return;
        }

        String targetName = rawArgs[1];
        Player onlineTarget = Bukkit.getPlayer(targetName);
        // The offline lookup is used only when no online player matched the name.
        OfflinePlayer target = (onlineTarget != null) ? onlineTarget : Bukkit.getOfflinePlayer(targetName);

        // getOfflinePlayer by name returns an object, carrying that name, even for names the server
        // has never seen. An unknown player is one who is offline with no play history.
        if (target == null || (onlineTarget == null && !target.hasPlayedBefore())) {
            plugin.getMessageManager().sendMessage(sender, "general.player-not-found", "{player}", targetName);
            return;
        }

        // Clan lookup goes by UUID, so it works for offline players as well as online ones.
        Clan clan = plugin.getClanManager().getClanByPlayer(target.getUniqueId());
        if (clan == null) {
            plugin.getMessageManager().sendMessage(sender, "general.target-not-in-clan",
                    "{player}", target.getName() != null ? target.getName() : targetName);
            return;
        }

        ClanMember member = clan.getMember(target.getUniqueId());
        // If the clan has no member entry for this UUID, the role is shown as "Member".
        String roleName = (member != null) ? member.getRole().getDisplayName() : "Member";

        plugin.getMessageManager().sendMessage(sender, "clan.who-response",
                "{player}", target.getName() != null ? target.getName() : targetName,
                "{clan}", clan.getName(),
                "{tag}", clan.getTag(),
                "{role}", roleName);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2) {
            // The prefix is lowercased once, outside the stream; suggestions cover only online
            // players even though execute also accepts offline ones.
            String prefix = args[1].toLowerCase();
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
