/*
 * Routes each /clan call to one registered subcommand object, chosen by the first typed word, and
 * falls back to the help subcommand when the word is absent or unknown. Before running it, the
 * player-only flag is checked first and the permission second, and either failure sends a message
 * key instead. Tab completion offers the permitted subcommand names for the first word and hands
 * later words to the matched subcommand. execute receives both the raw words and the quote-aware
 * list from CommandUtils.parseArgs.
 */
package com.qualevex.aleclans.command;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.subcommands.AcceptSubCommand;
import com.qualevex.aleclans.command.subcommands.AdminSubCommand;
import com.qualevex.aleclans.command.subcommands.AllySubCommand;
import com.qualevex.aleclans.command.subcommands.ChatSubCommand;
import com.qualevex.aleclans.command.subcommands.CreateSubCommand;
import com.qualevex.aleclans.command.subcommands.DemoteSubCommand;
import com.qualevex.aleclans.command.subcommands.DenySubCommand;
import com.qualevex.aleclans.command.subcommands.DisbandSubCommand;
import com.qualevex.aleclans.command.subcommands.EnemySubCommand;
import com.qualevex.aleclans.command.subcommands.HelpSubCommand;
import com.qualevex.aleclans.command.subcommands.InfoSubCommand;
import com.qualevex.aleclans.command.subcommands.InviteSubCommand;
import com.qualevex.aleclans.command.subcommands.InvitesSubCommand;
import com.qualevex.aleclans.command.subcommands.KickSubCommand;
import com.qualevex.aleclans.command.subcommands.LeaveSubCommand;
import com.qualevex.aleclans.command.subcommands.ListSubCommand;
import com.qualevex.aleclans.command.subcommands.PromoteSubCommand;
import com.qualevex.aleclans.command.subcommands.ReloadSubCommand;
import com.qualevex.aleclans.command.subcommands.RenameSubCommand;
import com.qualevex.aleclans.command.subcommands.SetTagSubCommand;
import com.qualevex.aleclans.command.subcommands.TopSubCommand;
import com.qualevex.aleclans.command.subcommands.TransferSubCommand;
import com.qualevex.aleclans.command.subcommands.WhoSubCommand;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * /clan: hands each word to its subcommand. No word, or an unknown one, shows the help.
 */
public class ClanCommand implements CommandExecutor, TabCompleter {

    private final AleClans plugin;
    /**
     * The LinkedHashMap keeps registration order, so tab completion lists names in the order of
     * the List.of below.
     */
    private final Map<String, SubCommand> subCommands = new LinkedHashMap<>();
    /**
     * Kept apart from the map as well, because it is the fallback for both the empty and the
     * unknown case.
     */
    private final SubCommand help;

    public ClanCommand(AleClans plugin) {
        this.plugin = plugin;
        this.help = new HelpSubCommand(plugin);
        for (SubCommand sub : List.of(help, new CreateSubCommand(plugin), new DisbandSubCommand(plugin),
                new InviteSubCommand(plugin), new AcceptSubCommand(plugin), new DenySubCommand(plugin),
                new InvitesSubCommand(plugin), new LeaveSubCommand(plugin), new KickSubCommand(plugin),
                new SetTagSubCommand(plugin), new RenameSubCommand(plugin), new InfoSubCommand(plugin),
                new WhoSubCommand(plugin), new ListSubCommand(plugin), new TopSubCommand(plugin),
                new ChatSubCommand(plugin), new PromoteSubCommand(plugin), new DemoteSubCommand(plugin),
                new TransferSubCommand(plugin), new AllySubCommand(plugin), new EnemySubCommand(plugin),
                new ReloadSubCommand(plugin), new AdminSubCommand(plugin))) {
            // Keyed by getName, so if two subcommands shared a name the later one in the list
            // would replace the earlier.
            subCommands.put(sub.getName(), sub);
        }
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The word is lowercased before the lookup, so "/clan INVITE Bob" reaches the "invite"
        // subcommand; "/clan foo" finds nothing and gets help.
        SubCommand sub = args.length == 0 ? help : subCommands.getOrDefault(args[0].toLowerCase(), help);
        // Player-only is tested before permission, so console running a player-only subcommand
        // sees the player-only message even if it also lacks the permission.
        if (sub.isPlayerOnly() && !(sender instanceof Player)) {
            plugin.getMessageManager().sendMessage(sender, "general.player-only");
        } else if (!sender.hasPermission(sub.getPermission())) {
            plugin.getMessageManager().sendMessage(sender, "general.no-permission");
        } else {
            // Both argument forms still include the subcommand word at index 0.
            sub.execute(sender, args, CommandUtils.parseArgs(args));
        }
        // Always true, so Bukkit never prints the command's usage text, even after a refusal.
        return true;
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias, @NotNull String[] args) {
        // Completing the first word: only names the sender may use, matched by prefix, so "inv"
        // offers "invite" and any other name starting that way.
        if (args.length == 1) {
            return subCommands.values().stream()
                    .filter(sub -> sender.hasPermission(sub.getPermission()))
                    .map(SubCommand::getName)
                    .filter(name -> name.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // An unknown or unpermitted first word gives an empty list rather than the help
        // subcommand's completions.
        SubCommand sub = subCommands.get(args[0].toLowerCase());
        if (sub == null || !sender.hasPermission(sub.getPermission())) {
            return List.of();
        }
        // The whole array is passed, so the subcommand's own first argument sits at index 1.
        return sub.tabComplete(sender, args);
    }
}
