// Stand-in for Bukkit's org.bukkit.entity.Player: only what AleClans calls.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender, OfflinePlayer {
    boolean isOnline();

    // On LivingEntity in real Bukkit.
    Player getKiller();
}
