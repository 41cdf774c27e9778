package com.qualevex.aleclans.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Per-player cooldowns under a key such as "create" or "chat", kept in memory as expiry times.
 */
public class CooldownManager {
    private final Map<UUID, Map<String, Long>> expiries = new HashMap<>();

    public void setCooldown(UUID uuid, String key, int seconds) {
        expiries.computeIfAbsent(uuid, k -> new HashMap<>()).put(key, System.currentTimeMillis() + seconds * 1000L);
    }

    public boolean isOnCooldown(UUID uuid, String key) {
        return getRemainingMillis(uuid, key) > 0;
    }

    /**
     * Rounded up, so a cooldown with 200 ms left still reads as 1 second.
     */
    public long getRemainingSeconds(UUID uuid, String key) {
        return (getRemainingMillis(uuid, key) + 999) / 1000;
    }

    private long getRemainingMillis(UUID uuid, String key) {
        Long expiry = expiries.getOrDefault(uuid, Map.of()).get(key);
        return expiry == null ? 0 : Math.max(0, expiry - System.currentTimeMillis());
    }
}
