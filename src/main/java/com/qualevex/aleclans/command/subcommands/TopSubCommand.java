/*
 * Lists up to ten clans in the order the clan manager ranks them, one formatted line each with
 * rank, name, tag, kills, deaths and member count, under a header. An empty ranking sends a single
 * empty-list message instead. The sender is never cast, so the console can use it.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * /clan top — Shows the top 10 clans.
 */
public class TopSubCommand extends SubCommand {

    public TopSubCommand(AleClans plugin) {
        super(plugin, "top", "aleclans.use", false);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        // Ordering comes entirely from getTopClans; this code only numbers the entries in the
        // order returned.
        List<Clan> topClans = plugin.getClanManager().getTopClans(10);

        if (topClans.isEmpty()) {
            plugin.getMessageManager().sendMessage(sender, "clan.top-empty");
            return;
        }

        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.top-header"));
        // Ranks are 1-based: index 0 is shown as rank 1, so three clans print ranks 1 to 3.
        for (int i = 0; i < topClans.size(); i++) {
            Clan clan = topClans.get(i);
            plugin.getMessageManager().sendRawMessage(sender,
                    plugin.getMessageManager().getMessage("clan.top-item",
                    "{rank}", String.valueOf(i + 1),
                    "{clan}", clan.getName(),
                    "{tag}", clan.getTag(),
                    "{kills}", String.valueOf(clan.getKills()),
                    "{deaths}", String.valueOf(clan.getDeaths()),
                    "{count}", String.valueOf(clan.getMemberCount())));
        }
    }
}
