/*
 * Implements /clan chat, the subcommand form of clan chat. It requires clan membership and message
 * text, honours the shared "chat" cooldown, joins the words after the subcommand into one message,
 * sends it through the clan manager, and restarts the cooldown.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatSubCommand extends SubCommand {

    public ChatSubCommand(AleClans plugin) {
        super(plugin, "chat", "aleclans.chat", true);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        Player player = (Player) sender;
        Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.not-in-clan");
            return;
        }

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan chat <message> &7(or &e/cc <message>&7)");
            return;
        }

        // Apply chat cooldown
        if (plugin.getCooldownManager().isOnCooldown(player.getUniqueId(), "chat")) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player.getUniqueId(), "chat");
            plugin.getMessageManager().sendMessage(player, "general.cooldown-active", "{seconds}", String.valueOf(remaining));
            return;
        }

        // Collect message parts (skipping args[0] = "chat")
        StringBuilder sb = new StringBuilder();
        // Starts at index 1 and reads rawArgs rather than parsedArgs, so the text keeps any quotes
        // as typed, e.g. ["chat","hi","all"] becomes "hi all".
        for (int i = 1; i < rawArgs.length; i++) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(rawArgs[i]);
        }
        String msg = sb.toString();

        plugin.getClanManager().sendClanChat(player, clan, msg);

        // Set cooldown
        plugin.getCooldownManager().setCooldown(player.getUniqueId(), "chat", plugin.getConfigManager().getChatCooldownSeconds());
    }
}
