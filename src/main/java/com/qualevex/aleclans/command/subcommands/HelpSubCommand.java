/*
 * Prints the clan command help to any sender, player or console. Each line is fetched by key from
 * the message manager and sent in call order, so reordering the calls reorders the help text.
 * Admin entries are added only for senders holding the admin permission.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;

import java.util.List;

import org.bukkit.command.CommandSender;

public class HelpSubCommand extends SubCommand {

    public HelpSubCommand(final AleClans plugin) {
        super(plugin, "help", "aleclans.use", false);
    }

    /**
     * The sender is never cast, so the help works from the console as well as for players.
     */
    @Override
    public void execute(final CommandSender sender, final String[] rawArgs, final List<String> parsedArgs) {
        // Each line is resolved with getMessage and sent through sendRawMessage, not the keyed
        // sendMessage that other subcommands use for single replies.
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.header"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.create"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.disband"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.invite"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.accept"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.deny"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.invites"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.leave"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.kick"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.settag"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.rename"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.info"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.who"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.list"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.top"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.chat"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.promote"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.demote"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.transfer"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.ally"));
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.enemy"));

        // The reload and admin lines appear only for senders with aleclans.admin; everyone else
        // goes straight from the enemy line to the footer.
        if (sender.hasPermission("aleclans.admin")) {
            plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.reload"));
            plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.admin"));
        }

        // The footer is sent last for every sender, whatever their permissions.
        plugin.getMessageManager().sendRawMessage(sender, plugin.getMessageManager().getMessage("help.footer"));
    }
}
