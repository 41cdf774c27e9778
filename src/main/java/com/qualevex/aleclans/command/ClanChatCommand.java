/*
 * Handles the /cc clan-chat shortcut. The sender must be a player with the chat permission who
 * belongs to a clan and has supplied text. The message is then checked against the "chat"
 * cooldown, sent through the clan manager, and the cooldown is restarted from the configured chat
 * delay.
 */
package com.qualevex.aleclans.command;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.Clan;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

public class ClanChatCommand implements CommandExecutor {

    private final AleClans plugin;

    public ClanChatCommand(AleClans plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (!(sender instanceof Player)) {
            plugin.getMessageManager().sendMessage(sender, "general.player-only");
            return true;
        }

        Player player = (Player) sender;
        if (!player.hasPermission("aleclans.chat")) {
            plugin.getMessageManager().sendMessage(player, "general.no-permission");
            return true;
        }

        Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.not-in-clan");
            return true;
        }

        // If sender just ran /cc without args, print usage.
        if (args.length == 0) {
            // The usage text echoes the label actually typed, so an alias shows that alias.
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/" + label + " <message>");
            return true;
        }

        // Apply chat cooldown
        if (plugin.getCooldownManager().isOnCooldown(player.getUniqueId(), "chat")) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player.getUniqueId(), "chat");
            plugin.getMessageManager().sendMessage(player, "general.cooldown-active",
                    "{seconds}", String.valueOf(remaining));
            return true;
        }

        // Every argument is joined with single spaces, e.g. args ["hello","team"] become "hello
        // team".
        String msg = String.join(" ", args);
        plugin.getClanManager().sendClanChat(player, clan, msg);

        // Set cooldown
        plugin.getCooldownManager().setCooldown(player.getUniqueId(), "chat", plugin.getConfigManager().getChatCooldownSeconds());

        return true;
    }
}
