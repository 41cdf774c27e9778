/*
 * Shows all clans one page at a time, with each line giving position, name, tag, leader and member
 * count against the configured maximum. The page number comes from the first argument and is
 * clamped into the valid range.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class ListSubCommand extends SubCommand {

    /**
     * Page size used both to count pages and to slice out the entries shown.
     */
    private static final int ITEMS_PER_PAGE = 7;

    public ListSubCommand(final AleClans plugin) {
        super(plugin, "list", "aleclans.use", false);
    }

    @Override
    public void execute(final CommandSender sender, final String[] rawArgs, final List<String> parsedArgs) {
        // Copied into an ArrayList for index access. The order is whatever getAllClans yields, and
        // the shown rank is only the position in that order.
        final List<Clan> allClans = new ArrayList<>(plugin.getClanManager().getAllClans());

        if (allClans.isEmpty()) {
            plugin.getMessageManager().sendMessage(sender, "clan.list-empty");
            return;
        }

        // For example, 15 clans give ceil(15 / 7.0) = 3 pages; the earlier empty check keeps this
        // at least 1.
        final int totalPages = (int) Math.ceil((double) allClans.size() / ITEMS_PER_PAGE);
        int page = 1;

        if (rawArgs.length >= 2) {
            try {
                // Text that is not a number falls back to page 1.
                page = Integer.parseInt(rawArgs[1]);
            } catch (final NumberFormatException ignored) {
                page = 1;
            }
        }

        // Out-of-range pages are clamped: 0 or negative becomes 1, and 9 with 3 pages becomes 3.
        if (page < 1) {
            page = 1;
        }
        if (page > totalPages) {
            page = totalPages;
        }

        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.list-header",
                        "{page}", String.valueOf(page),
                        "{pages}", String.valueOf(totalPages)));

        // For example, page 3 of 15 clans gives start 14 and end min(21, 15) = 15, so one line
        // with rank 15.
        final int startIndex = (page - 1) * ITEMS_PER_PAGE;
        final int endIndex = Math.min(startIndex + ITEMS_PER_PAGE, allClans.size());

        for (int i = startIndex; i < endIndex; i++) {
            final Clan clan = allClans.get(i);
            plugin.getMessageManager().sendRawMessage(sender,
                    plugin.getMessageManager().getMessage("clan.list-item",
                            "{rank}", String.valueOf(i + 1),
                            "{clan}", clan.getName(),
                            "{tag}", clan.getTag(),
                            "{leader}", clan.getLeaderName(),
                            "{count}", String.valueOf(clan.getMemberCount()),
                            "{max}", String.valueOf(plugin.getConfigManager().getMaxMembers())));
        }

        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.list-footer"));
    }
}
