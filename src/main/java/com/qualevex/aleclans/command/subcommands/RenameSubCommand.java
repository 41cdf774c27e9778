/*
 * Lets a clan leader rename the clan after a chain of checks, each stopping with its own message:
 * membership, leader role, an argument present, cooldown, configured length, forbidden words,
 * uniqueness against other clans, and funds when economy is enabled and Vault is hooked. Money is
 * withdrawn only after all checks pass, and the cooldown is set only after the rename, so a
 * rejected attempt costs nothing and starts no cooldown.
 */
package com.qualevex.aleclans.command.subcommands;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.command.SubCommand;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;
import com.qualevex.aleclans.model.ClanRole;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /clan rename "new_name" — Renames the clan (leader only).
 */
public class RenameSubCommand extends SubCommand {

    public RenameSubCommand(AleClans plugin) {
        super(plugin, "rename", "aleclans.use", true);
    }

    @Override
    public void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs) {
        Player player = (Player) sender;
        Clan clan = plugin.getClanManager().getClanByPlayer(player.getUniqueId());
        if (clan == null) {
            plugin.getMessageManager().sendMessage(player, "general.not-in-clan");
            return;
        }

        ClanMember member = clan.getMember(player.getUniqueId());
        if (member == null || member.getRole() != ClanRole.LEADER) {
            plugin.getMessageManager().sendMessage(player, "general.only-leader");
            return;
        }

        // The presence check uses the raw tokens even though the name itself may come from the
        // parsed list.
        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan rename <\"new_name\">");
            return;
        }

        // Prefers the second parsed argument, which the usage shows as a quoted name; if parsing
        // produced fewer than two entries it falls back to the raw second token, which holds a
        // single word.
        String newName = (parsedArgs.size() >= 2) ? parsedArgs.get(1) : rawArgs[1];
        // Trimming before every check means " Wolves " is length-checked, filtered, compared and
        // stored as "Wolves".
        newName = newName.trim();

        // Cooldown
        if (plugin.getCooldownManager().isOnCooldown(player.getUniqueId(), "rename")) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player.getUniqueId(), "rename");
            plugin.getMessageManager().sendMessage(player, "general.cooldown-active",
                    "{seconds}", String.valueOf(remaining));
            return;
        }

        // Name length
        if (!plugin.getConfigManager().isNameValid(newName)) {
            plugin.getMessageManager().sendMessage(player, "clan.name-invalid-length",
                    "{min}", String.valueOf(plugin.getConfigManager().getNameMinLength()),
                    "{max}", String.valueOf(plugin.getConfigManager().getNameMaxLength()));
            return;
        }

        // Forbidden words
        if (plugin.getConfigManager().containsForbiddenWord(newName)) {
            plugin.getMessageManager().sendMessage(player, "clan.name-forbidden");
            return;
        }

        // Name uniqueness
        Clan existing = plugin.getClanManager().getClanByName(newName);
        // A lookup that returns this same clan (matching id) is not a conflict, so only a name
        // held by a different clan is rejected.
        if (existing != null && !existing.getId().equals(clan.getId())) {
            plugin.getMessageManager().sendMessage(player, "clan.name-already-exists");
            return;
        }

        // Economy
        if (plugin.getConfigManager().isEconomyEnabled() && plugin.getVaultHook().isHooked()) {
            double cost = plugin.getConfigManager().getRenameCost();
            // A cost of zero or less skips both the balance check and the withdrawal.
            if (cost > 0) {
                if (!plugin.getVaultHook().hasMoney(player, cost)) {
                    plugin.getMessageManager().sendMessage(player, "general.insufficient-funds",
                            "{amount}", String.valueOf(cost));
                    return;
                }
                // Charged as the last step before renaming, once every validation has already
                // passed.
                plugin.getVaultHook().withdraw(player, cost);
            }
        }

        plugin.getClanManager().renameClan(clan, newName);
        // The cooldown is keyed per player under "rename", separate from the "settag" key, so one
        // command's cooldown does not block the other.
        plugin.getCooldownManager().setCooldown(player.getUniqueId(), "rename",
                plugin.getConfigManager().getRenameCooldownSeconds());

        plugin.getMessageManager().sendMessage(player, "clan.name-changed", "{name}", newName);
        plugin.getMessageManager().broadcastClan(clan, "clan.name-changed-broadcast", "{name}", newName);
    }
}
