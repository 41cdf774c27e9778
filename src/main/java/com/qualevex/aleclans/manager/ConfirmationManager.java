/*
 * Keeps at most one pending action per player with its creation time, and a new action replaces
 * the old one. hasPendingAction is true only for a matching type inside the timeout; an expired
 * entry stays in the map until removePendingAction drops it.
 */
package com.qualevex.aleclans.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Actions waiting for a player's confirmation, at most one per player.
 */
public class ConfirmationManager {

    public enum ActionType {
        DISBAND
    }

    private record PendingAction(ActionType type, UUID targetId, long createdAt) {}

    private final Map<UUID, PendingAction> pending = new HashMap<>();

    public void addPendingAction(UUID uuid, ActionType type, UUID targetId) {
        pending.put(uuid, new PendingAction(type, targetId, System.currentTimeMillis()));
    }

    public boolean hasPendingAction(UUID uuid, ActionType type, int timeoutSeconds) {
        PendingAction action = pending.get(uuid);
        return action != null && action.type() == type
                && System.currentTimeMillis() - action.createdAt() < timeoutSeconds * 1000L;
    }

    public void removePendingAction(UUID uuid) {
        pending.remove(uuid);
    }
}
