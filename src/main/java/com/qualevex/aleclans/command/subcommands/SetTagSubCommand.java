/*
 * Lets a clan leader change the clan tag, following the same ordered checks as renaming:
 * membership, leader role, an argument present, a per-player "settag" cooldown, configured tag
 * length, forbidden words, uniqueness among other clans, and an optional Vault charge. Every
 * rejection returns before money is taken or the cooldown starts. On success the tag is stored
 * through the clan manager, the cooldown begins, and both the sender and the clan are told the new
 * tag.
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
 * /clan settag "tag" — Changes the clan tag (leader only).
 */
public class SetTagSubCommand extends SubCommand {

    public SetTagSubCommand(AleClans plugin) {
        super(plugin, "settag", "aleclans.use", true);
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

        if (rawArgs.length < 2) {
            plugin.getMessageManager().sendRawMessage(player, "&cUsage: &e/clan settag <\"tag\">");
            return;
        }

        // Takes the second parsed argument when present, which lets a quoted tag through;
        // otherwise the second raw token.
        String newTag = (parsedArgs.size() >= 2) ? parsedArgs.get(1) : rawArgs[1];
        // The trimmed tag is what every later check and the stored value see.
        newTag = newTag.trim();

        // Cooldown
        if (plugin.getCooldownManager().isOnCooldown(player.getUniqueId(), "settag")) {
            long remaining = plugin.getCooldownManager().getRemainingSeconds(player.getUniqueId(), "settag");
            plugin.getMessageManager().sendMessage(player, "general.cooldown-active",
                    "{seconds}", String.valueOf(remaining));
            return;
        }

        // Tag length
        if (!plugin.getConfigManager().isTagValid(newTag)) {
            plugin.getMessageManager().sendMessage(player, "clan.tag-invalid-length",
                    "{min}", String.valueOf(plugin.getConfigManager().getTagMinLength()),
                    "{max}", String.valueOf(plugin.getConfigManager().getTagMaxLength()));
            return;
        }

        // Forbidden words
        if (plugin.getConfigManager().containsForbiddenWord(newTag)) {
            plugin.getMessageManager().sendMessage(player, "clan.tag-forbidden");
            return;
        }

        // Tag uniqueness
        Clan existing = plugin.getClanManager().getClanByTag(newTag);
        // Matching its own clan id is allowed, so re-entering a tag this clan already holds passes
        // this check.
        if (existing != null && !existing.getId().equals(clan.getId())) {
            plugin.getMessageManager().sendMessage(player, "clan.tag-already-exists");
            return;
        }

        // Economy
        if (plugin.getConfigManager().isEconomyEnabled() && plugin.getVaultHook().isHooked()) {
            double cost = plugin.getConfigManager().getSettagCost();
            // A configured cost of zero or below makes the command free even with economy enabled.
            if (cost > 0) {
                if (!plugin.getVaultHook().hasMoney(player, cost)) {
                    plugin.getMessageManager().sendMessage(player, "general.insufficient-funds",
                            "{amount}", String.valueOf(cost));
                    return;
                }
                plugin.getVaultHook().withdraw(player, cost);
            }
        }

        // The tag is stored before the cooldown and messages, so the cooldown only follows a
        // change that was actually made.
        plugin.getClanManager().setClanTag(clan, newTag);
        plugin.getCooldownManager().setCooldown(player.getUniqueId(), "settag",
                plugin.getConfigManager().getSettagCooldownSeconds());

        plugin.getMessageManager().sendMessage(player, "clan.tag-changed", "{tag}", newTag);
        plugin.getMessageManager().broadcastClan(clan, "clan.tag-changed-broadcast", "{tag}", newTag);
    }
}
