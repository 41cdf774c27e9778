/*
 * Holds one player's membership in one clan. The player id, clan id and join time are fixed at
 * construction, while the name, role and kill and death counters change in place.
 */
package com.qualevex.aleclans.model;

import java.util.UUID;

public class ClanMember {
    private final UUID uuid;
    private String name;
    /**
     * Final, so a member never moves between clans; joining another clan needs a new object.
     */
    private final UUID clanId;
    private ClanRole role;
    private final long joinedAt;
    private int kills;
    private int deaths;

    public ClanMember(UUID uuid, String name, UUID clanId, ClanRole role, long joinedAt, int kills, int deaths) {
        this.uuid = uuid;
        this.name = name;
        this.clanId = clanId;
        this.role = role;
        this.joinedAt = joinedAt;
        this.kills = kills;
        this.deaths = deaths;
    }

    public UUID getUniqueId() { return uuid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public UUID getClanId() { return clanId; }
    public ClanRole getRole() { return role; }
    public void setRole(ClanRole role) { this.role = role; }
    public long getJoinedAt() { return joinedAt; }
    public int getKills() { return kills; }
    public int getDeaths() { return deaths; }
    public void addKill() { kills++; }
    public void addDeath() { deaths++; }

    /**
     * Delegates to Clan.ratio with this member's own two counters.
     */
    public double getKDR() {
        return Clan.ratio(kills, deaths);
    }
}
