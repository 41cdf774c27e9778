/*
 * Implements /clan admin, which lets holders of the admin permission act on any clan; disband is
 * the only action it handles. The clan is resolved by name or tag and disbanded through the clan
 * manager, and then the sender and every online player are told. Tab completion offers the action,
 * then clan names.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminSubCommand extends SubCommand {

    public AdminSubCommand(AleClans plugin) {
        super(plugin, "admin", "aleclans.admin", false);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        // Both an action and a clan are required, e.g. /clan admin disband Wolves gives rawArgs
        // ["admin","disband","Wolves"].
        if (rawArgs.length < 3) {
            plugin.getMessageManager().sendMessage(sender, "clan.admin-usage");
            return;
        }

        String action = rawArgs[1];
        // The third parsed argument is preferred, falling back to the raw third word.
        String targetClanName = (parsedArgs.size() >= 3) ? parsedArgs.get(2) : rawArgs[2];

        if ("disband".equalsIgnoreCase(action)) {
            Clan clan = plugin.getClanManager().getClanByNameOrTag(targetClanName);
            if (clan == null) {
                plugin.getMessageManager().sendMessage(sender, "general.clan-not-found", "{clan}", targetClanName);
                return;
            }

            // The name is read before disbanding and reused for both messages below.
            String name = clan.getName();
            plugin.getClanManager().disbandClan(clan);
            plugin.getMessageManager().sendMessage(sender, "clan.admin-disbanded", "{clan}", name);

            // The loop covers every online player, so an admin who is online receives this
            // broadcast as well as the confirmation above.
            for (Player p : Bukkit.getOnlinePlayers()) {
                plugin.getMessageManager().sendMessage(p, "clan.disband-broadcast",
                        "{clan}", name, "{player}", sender.getName());
            }
        } else {
            plugin.getMessageManager().sendMessage(sender, "clan.admin-usage");
        }
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String[] args) {
        if (args.length == 2) {
            // "disband" is offered whatever has been typed so far.
            return Collections.singletonList("disband");
        } else if (args.length == 3 && "disband".equalsIgnoreCase(args[1])) {
            String prefix = args[2].toLowerCase();
            return plugin.getClanManager().getAllClans().stream()
                    .map(Clan::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
