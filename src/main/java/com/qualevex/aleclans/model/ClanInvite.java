/*
 * Holds one clan invitation (the clan, the invited player, the inviter's id and name, and its
 * creation time) and checks its age against a timeout the caller supplies.
 */
package com.qualevex.aleclans.model;

import java.util.UUID;

public class ClanInvite {
    private final UUID clanId;
    private final UUID targetUuid;
    private final UUID invitedByUuid;
    private final String invitedByName;
    private final long createdAt;

    public ClanInvite(UUID clanId, UUID targetUuid, UUID invitedByUuid, String invitedByName) {
        this.clanId = clanId;
        this.targetUuid = targetUuid;
        this.invitedByUuid = invitedByUuid;
        this.invitedByName = invitedByName;
        // Creation time is taken from the wall clock when the object is built.
        this.createdAt = System.currentTimeMillis();
    }

    public UUID getClanId() { return clanId; }
    public UUID getTargetUuid() { return targetUuid; }
    public UUID getInvitedByUuid() { return invitedByUuid; }
    public String getInvitedByName() { return invitedByName; }
    public long getCreatedAt() { return createdAt; }

    public boolean isExpired(long timeoutMillis) {
        // The comparison is strict: an invite created at 1000 with a timeout of 500 counts as
        // expired only from 1501.
        return System.currentTimeMillis() - createdAt > timeoutMillis;
    }
}
