/*
 * Reloads the whole plugin and then confirms to the sender; it never casts the sender, so the
 * console can run it too.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;

import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * /clan reload — Reloads the plugin.
 */
public class ReloadSubCommand extends SubCommand {

    public ReloadSubCommand(AleClans plugin) {
        super(plugin, "reload", "aleclans.admin", false);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        plugin.reloadPlugin();
        plugin.getMessageManager().sendMessage(sender, "general.reload-success");
    }
}
