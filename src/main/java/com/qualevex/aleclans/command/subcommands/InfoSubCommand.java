/*
 * Shows a summary of one clan: the one named in the argument or, with no argument, the player's
 * own clan. After resolving the clan it builds three coloured lists as text with ampersand colour
 * codes: members, allies and enemies. It then sends header, tag, leader, creation date, members,
 * stats, allies, enemies and footer lines in that order. Allies and enemies are held as clan ids
 * and resolved back to clans through the clan manager. tabComplete offers all clan names matching
 * the typed prefix.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class InfoSubCommand extends SubCommand {

    public InfoSubCommand(final AleClans plugin) {
        super(plugin, "info", "aleclans.use", false);
    }

    @Override
    public void execute(final CommandSender sender, final String[] rawArgs, final List<String> parsedArgs) {
        Clan clan;

        // An argument always wins over the sender's own clan, so players can look up other clans
        // and console senders must name one.
        if (rawArgs.length >= 2) {
            final String clanSearch = parsedArgs.size() >= 2 ? parsedArgs.get(1) : rawArgs[1];
            clan = plugin.getClanManager().getClanByNameOrTag(clanSearch);
            if (clan == null) {
                plugin.getMessageManager().sendMessage(sender, "general.clan-not-found", "{clan}", clanSearch);
                return;
            }
        } else {
            // A sender that is not a player has no own clan to fall back to and gets a console
            // usage hint instead.
            if (!(sender instanceof final Player player)) {
                plugin.getMessageManager().sendRawMessage(sender, "&cConsole usage: &e/clan info <clan>");
                return;
            }
            clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
            if (clan == null) {
                plugin.getMessageManager().sendMessage(player, "general.not-in-clan");
                return;
            }
        }

        final StringBuilder membersBuilder = new StringBuilder();
        for (final ClanMember m : clan.getMemberList()) {
            // A separator goes before every entry except the first. For example, an online A
            // followed by an offline B gives "&a<prefix>A&7, &7<prefix>B", each prefix coming from
            // that member's role.
            if (membersBuilder.length() > 0) {
                membersBuilder.append("&7, ");
            }
            // Bukkit.getPlayer returns null for players not online, so online members are shown in
            // green and offline ones in grey.
            final String color = (Bukkit.getPlayer(m.getUniqueId()) != null) ? "&a" : "&7";
            final String rolePrefix = plugin.getConfigManager().getRolePrefix(m.getRole());
            membersBuilder.append(color).append(rolePrefix).append(m.getName());
        }

        final StringBuilder alliesBuilder = new StringBuilder();
        // The None text is chosen only from whether the id set is empty; ids with no matching clan
        // are skipped below without affecting that choice.
        if (clan.getAllies().isEmpty()) {
            alliesBuilder.append("&7None");
        } else {
            for (final UUID allyId : clan.getAllies()) {
                final Clan ally = plugin.getClanManager().getClan(allyId);
                if (ally != null) {
                    if (alliesBuilder.length() > 0) {
                        alliesBuilder.append("&7, ");
                    }
                    alliesBuilder.append("&b").append(ally.getName());
                }
            }
        }

        // Built the same way as the allies list, with enemy names in red instead of aqua.
        final StringBuilder enemiesBuilder = new StringBuilder();
        if (clan.getEnemies().isEmpty()) {
            enemiesBuilder.append("&7None");
        } else {
            for (final UUID enemyId : clan.getEnemies()) {
                final Clan enemy = plugin.getClanManager().getClan(enemyId);
                if (enemy != null) {
                    if (enemiesBuilder.length() > 0) {
                        enemiesBuilder.append("&7, ");
                    }
                    enemiesBuilder.append("&c").append(enemy.getName());
                }
            }
        }

        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-header",
                        "{clan}", clan.getName()));
        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-tag",
                        "{tag}", clan.getTag()));
        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-leader",
                        "{leader}", clan.getLeaderName()));
        // The stored creation time is turned into display text by the config manager's formatDate.
        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-created",
                        "{date}", plugin.getConfigManager().formatDate(clan.getCreatedAt())));
        // The member count comes from the clan itself, while the maximum comes from configuration.
        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-members",
                        "{count}", String.valueOf(clan.getMemberCount()),
                        "{max}", String.valueOf(plugin.getConfigManager().getMaxMembers()),
                        "{members}", membersBuilder.toString()));
        // Each statistic, the KDR included, is turned into text with String.valueOf, so the value
        // is shown exactly as that conversion prints it.
        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-stats",
                        "{kills}", String.valueOf(clan.getKills()),
                        "{deaths}", String.valueOf(clan.getDeaths()),
                        "{kdr}", String.valueOf(clan.getKDR())));
        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-allies",
                        "{allies}", alliesBuilder.toString()));
        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-enemies",
                        "{enemies}", enemiesBuilder.toString()));
        plugin.getMessageManager().sendRawMessage(sender,
                plugin.getMessageManager().getMessage("clan.info-footer"));
    }

    @Override
    public List<String> tabComplete(final CommandSender sender, final String[] args) {
        // Names match when they start with the typed text, compared case-insensitively.
        if (args.length == 2) {
            final String prefix = args[1].toLowerCase();
            return plugin.getClanManager().getAllClans().stream()
                    .map(Clan::getName)
                    .filter(name -> name.toLowerCase().startsWith(prefix))
                    .collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}
