/*
 * Implements /clan create for a player outside any clan. It reads a name and a tag from the
 * arguments, then checks length, forbidden words and uniqueness for the name, followed by the same
 * checks for the tag. Only after every check passes does it charge the configured cost through
 * Vault, create the clan with the player as creator, start the "create" cooldown, and announce the
 * new clan. Failing checks return early with a specific message, and nothing is charged.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.CommandUtils;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CreateSubCommand extends SubCommand {

    public CreateSubCommand(AleClans plugin) {
        super(plugin, "create", "aleclans.create", true);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        Player player = (Player) sender;

        // 1. Check if player is already in a clan
        if (plugin.getClanManager().getClanByPlayer(player.getUniqueId()) != null) {
            plugin.getMessageManager().sendMessage(player, "general.already-in-clan");
            return;
        }

        // 2. Check for clan creation cooldown
        if (plugin.getCooldownManager().isOnCooldown(player.getUniqueId(), "create")) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player.getUniqueId(), "create");
            plugin.getMessageManager().sendMessage(player, "general.cooldown-active",
                    "{seconds}", String.valueOf(remaining));
            return;
        }

        String name = null;
        String tag = null;

        // Parse name and tag from parsed arguments, a pipe-separated input or plain spaces
        if (parsedArgs.size() >= 3) {
            name = parsedArgs.get(1);
            tag = parsedArgs.get(2);
        } else {
            // Manual parsing supporting both spaces and pipe|
            String[] pipeSplit = CommandUtils.splitByPipe(rawArgs, 1);
            if (pipeSplit != null && pipeSplit.length == 2) {
                name = pipeSplit[0];
                tag = pipeSplit[1];
            } else if (rawArgs.length >= 3) {
                name = rawArgs[1];
                tag = rawArgs[2];
            }
        }

        // Blank values are rejected here, and both are trimmed before validation, so " WLF " is
        // checked and stored as "WLF".
        if (name == null || tag == null || name.trim().isEmpty() || tag.trim().isEmpty()) {
            plugin.getMessageManager().sendMessage(player, "clan.create-usage");
            return;
        }

        name = name.trim();
        tag = tag.trim();

        // 3. Validate lengths and forbidden words for Name
        if (!plugin.getConfigManager().isNameValid(name)) {
            plugin.getMessageManager().sendMessage(player, "clan.name-invalid-length",
                    "{min}", String.valueOf(plugin.getConfigManager().getNameMinLength()),
                    "{max}", String.valueOf(plugin.getConfigManager().getNameMaxLength()));
            return;
        }

        if (plugin.getConfigManager().containsForbiddenWord(name)) {
            plugin.getMessageManager().sendMessage(player, "clan.name-forbidden");
            return;
        }

        if (plugin.getClanManager().isClanNameTaken(name)) {
            plugin.getMessageManager().sendMessage(player, "clan.name-already-exists");
            return;
        }

        // 4. Validate lengths and forbidden words for Tag
        if (!plugin.getConfigManager().isTagValid(tag)) {
            plugin.getMessageManager().sendMessage(player, "clan.tag-invalid-length",
                    "{min}", String.valueOf(plugin.getConfigManager().getTagMinLength()),
                    "{max}", String.valueOf(plugin.getConfigManager().getTagMaxLength()));
            return;
        }

        if (plugin.getConfigManager().containsForbiddenWord(tag)) {
            plugin.getMessageManager().sendMessage(player, "clan.tag-forbidden");
            return;
        }

        if (plugin.getClanManager().isClanTagTaken(tag)) {
            plugin.getMessageManager().sendMessage(player, "clan.tag-already-exists");
            return;
        }

        // 5. Economy charge check using Vault
        if (plugin.getConfigManager().isEconomyEnabled() && plugin.getVaultHook().isHooked()) {
            double cost = plugin.getConfigManager().getCreationCost();
            if (cost > 0) {
                if (!plugin.getVaultHook().hasMoney(player, cost)) {
                    plugin.getMessageManager().sendMessage(player, "general.insufficient-funds",
                            "{amount}", String.valueOf(cost));
                    return;
                }
                // The withdrawal happens only after every validation has passed, and directly
                // before the clan is created.
                plugin.getVaultHook().withdraw(player, cost);
            }
        }

        // 6. Create clan!
        Clan clan = plugin.getClanManager().createClan(name, tag, player);

        // 7. Apply cooldown
        plugin.getCooldownManager().setCooldown(player.getUniqueId(), "create", plugin.getConfigManager().getCreateCooldownSeconds());

        // Success message to sender
        plugin.getMessageManager().sendMessage(player, "clan.created",
                "{clan}", clan.getName(), "{tag}", clan.getTag());

        // Broadcast to server
        for (Player p : Bukkit.getOnlinePlayers()) {
            // The creator is skipped because they already received the clan.created message.
            if (!p.equals(player)) {
                plugin.getMessageManager().sendMessage(p, "clan.created-broadcast",
                        "{clan}", clan.getName(), "{tag}", clan.getTag(), "{leader}", player.getName());
            }
        }
    }
}
