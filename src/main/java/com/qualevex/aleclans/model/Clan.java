/*
 * Holds one clan's state in memory: id, name, tag, leader id, creation time, kill and death
 * counters, members keyed by player uuid, and the ids of allied and enemy clans. Setters and
 * counters change memory only; ClanManager and the listeners queue the storage writes.
 * getMemberList hands out a copy, while getAllies and getEnemies hand out the live sets.
 */
package com.qualevex.aleclans.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Clan {
    private final UUID id;
    private String name;
    private String tag;
    private UUID leaderUuid;
    private final long createdAt;
    private int kills;
    private int deaths;
    /**
     * Final with no setter, so the description keeps the value given to the constructor.
     */
    private final String description;

    // Insertion order keeps members in the order they joined.
    private final Map<UUID, ClanMember> members = new LinkedHashMap<>();
    /**
     * Ids of other clans; the linked sets keep the order added and ignore duplicates.
     */
    private final Set<UUID> allies = new LinkedHashSet<>();
    private final Set<UUID> enemies = new LinkedHashSet<>();

    public Clan(UUID id, String name, String tag, UUID leaderUuid, long createdAt, int kills, int deaths, String description) {
        this.id = id;
        this.name = name;
        this.tag = tag;
        this.leaderUuid = leaderUuid;
        this.createdAt = createdAt;
        this.kills = kills;
        this.deaths = deaths;
        this.description = description;
    }

    public UUID getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public UUID getLeaderUuid() { return leaderUuid; }
    public void setLeaderUuid(UUID leaderUuid) { this.leaderUuid = leaderUuid; }
    public long getCreatedAt() { return createdAt; }
    public int getKills() { return kills; }
    public int getDeaths() { return deaths; }
    public void addKill() { kills++; }
    public void addDeath() { deaths++; }
    public String getDescription() { return description; }

    public ClanMember getMember(UUID uuid) { return members.get(uuid); }
    /**
     * A copy, so callers can loop over it while members are added or removed.
     */
    public List<ClanMember> getMemberList() { return new ArrayList<>(members.values()); }
    public int getMemberCount() { return members.size(); }
    /**
     * A member with an existing uuid replaces the old record and keeps its place in the join
     * order.
     */
    public void addMember(ClanMember member) { members.put(member.getUniqueId(), member); }
    public void removeMember(UUID uuid) { members.remove(uuid); }

    /**
     * "Unknown" when the leader has no member record, e.g. a row lost from storage.
     */
    public String getLeaderName() {
        ClanMember leader = members.get(leaderUuid);
        return leader != null ? leader.getName() : "Unknown";
    }

    /**
     * These return the live sets, so changes made through them change the clan itself.
     */
    public Set<UUID> getAllies() { return allies; }
    public Set<UUID> getEnemies() { return enemies; }
    public boolean isAlly(UUID clanId) { return allies.contains(clanId); }
    public boolean isEnemy(UUID clanId) { return enemies.contains(clanId); }
    public void addAlly(UUID clanId) { allies.add(clanId); }
    public void addEnemy(UUID clanId) { enemies.add(clanId); }
    public void removeAlly(UUID clanId) { allies.remove(clanId); }
    public void removeEnemy(UUID clanId) { enemies.remove(clanId); }

    public double getKDR() {
        return ratio(kills, deaths);
    }

    /**
     * Kills per death rounded to two decimals; with no deaths the kills themselves.
     */
    static double ratio(int kills, int deaths) {
        // With no deaths the kill count is returned as is: 7 kills and 0 deaths give 7.0.
        if (deaths == 0) return kills;
        // 10 kills and 3 deaths give 1000 / 3 = 333.33, rounded to 333, then 3.33.
        return Math.round(kills * 100.0 / deaths) / 100.0;
    }
}
