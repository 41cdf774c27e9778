/*
 * Lets a clan officer or the leader invite an online player by name. The checks run in a fixed
 * order (sender in a clan, rank, argument given, target online, not self, target clanless, clan
 * below the member cap, cooldown), and the first failure sends its message and stops. On success
 * the invite is stored in ClanManager, the sender's "invite" cooldown starts, and both players are
 * told. Because the cooldown is only set at the end, a refused attempt does not make the sender
 * wait.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanInvite;
import com.qualevex.aleclans.model.ClanMember;
import com.qualevex.aleclans.model.ClanRole;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /clan invite <player>: officers and the leader invite an online player who has no clan.
 */
public class InviteSubCommand extends SubCommand {

    public InviteSubCommand(AleClans plugin) {
        // The player-only flag makes ClanCommand turn console away, so execute always receives a
        // Player to cast.
        super(plugin, "invite", "aleclans.use", true);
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
        // isAtLeast(OFFICER) admits officers and the leader; the null test covers a clan that was
        // found but has no record for this player.
        if (member == null || !member.getRole().isAtLeast(ClanRole.OFFICER)) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader-or-officer");
            return;
        }

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan invite <player>");
            return;
        }

        // Bukkit.getPlayer looks only among online players, so an offline name ends here with the
        // not-found message.
        Player target = Bukkit.getPlayer(rawArgs[1]);
        if (target == null) {
            plugin.getMessageManager().sendMessage(player, "general.player-not-found", "{player}", rawArgs[1]);
            return;
        }

        if (target.getUniqueId().equals(player.getUniqueId())) {
            plugin.getMessageManager().sendMessage(player, "clan.cannot-invite-self");
            return;
        }

        if (plugin.getClanManager().getClanByPlayer(target.getUniqueId()) != null) {
            plugin.getMessageManager().sendMessage(player, "clan.invite-target-in-clan", "{player}", target.getName());
            return;
        }

        // The count includes the inviter. With a maximum of 10 and 10 members the invite is
        // refused; with 9 it goes through.
        if (clan.getMemberCount() >= plugin.getConfigManager().getMaxMembers()) {
            plugin.getMessageManager().sendMessage(player, "clan.invite-clan-full",
                    "{max}", String.valueOf(plugin.getConfigManager().getMaxMembers()));
            return;
        }

        // One cooldown per inviter under the key "invite", shared across all targets, so inviting
        // a second player also has to wait.
        if (plugin.getCooldownManager().isOnCooldown(player.getUniqueId(), "invite")) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player.getUniqueId(), "invite");
            plugin.getMessageManager().sendMessage(player, "general.cooldown-active",
                    "{seconds}", String.valueOf(remaining));
            return;
        }

        // addInvite drops any earlier invite from this clan to the same target, so re-inviting
        // refreshes rather than duplicates.
        plugin.getClanManager().addInvite(new ClanInvite(clan.getId(), target.getUniqueId(), player.getUniqueId(), player.getName()));
        plugin.getCooldownManager().setCooldown(player.getUniqueId(), "invite",
                plugin.getConfigManager().getInviteCooldownSeconds());

        plugin.getMessageManager().sendMessage(player, "clan.invite-sent", "{player}", target.getName());
        plugin.getMessageManager().sendMessage(target, "clan.invite-received",
                "{clan}", clan.getName(), "{player}", player.getName());
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        // Completes only the first argument: online names except the sender's own, matched
        // case-insensitively, so "st" offers "Steve".
        if (args.length == 2) {
            String prefix = args[1].toLowerCase();
            return Bukkit.getOnlinePlayers().stream()
                    .map(Player::getName)
                    .filter(name -> !name.equals(sender.getName()) && name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
