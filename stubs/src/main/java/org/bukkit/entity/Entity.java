// Stand-in for Bukkit's org.bukkit.entity.Entity: only what AleClans calls.
package org.bukkit.entity;

import java.util.UUID;

public interface Entity {
    UUID getUniqueId();
}
