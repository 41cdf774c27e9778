/*
 * Keeps every clan in one id-keyed map, and each lookup by player, name or tag scans all of them.
 * Every changing method edits memory first and then queues the matching DatabaseManager write.
 * Invites are keyed by the invited player, at most one per clan, and expired ones are only pruned
 * when that player's invites are read. An alliance needs a request from each side: requestAlly
 * records a one-way request and forms the alliance when the other side's request is already
 * waiting. disbandClan clears every in-memory reference to the removed clan.
 */
package com.qualevex.aleclans.manager;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.config.MessageManager;
import com.qualevex.aleclans.database.DatabaseManager;
import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanInvite;
import com.qualevex.aleclans.model.ClanMember;
import com.qualevex.aleclans.model.ClanRole;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Holds every clan in memory and writes each change through DatabaseManager. Invites and ally
 * requests live in memory only, so a restart clears them.
 */
public class ClanManager {

    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes from an invite's creation, checked in
     * getInvitesForPlayer.
     */
    private static final long INVITE_TIMEOUT_MILLIS = 5 * 60 * 1000L;

    private final AleClans plugin;
    /**
     * Insertion order follows load and creation order, which getAllClans exposes and getTopClans
     * keeps among equal kill counts.
     */
    private final Map<UUID, Clan> clans = new LinkedHashMap<>();
    // Keyed by the invited player.
    private final Map<UUID, List<ClanInvite>> invites = new HashMap<>();
    // Keyed by the requesting clan, holding the clans it asked.
    private final Map<UUID, Set<UUID>> allyRequests = new HashMap<>();

    public ClanManager(AleClans plugin) {
        this.plugin = plugin;
    }

    private DatabaseManager db() {
        return plugin.getDatabaseManager();
    }

    public void loadClans() {
        Map<UUID, Clan> loaded = db().loadAllClans();
        // A null result is the load failure signal; the map is left as it was, so the server runs
        // on without those clans.
        if (loaded == null) {
            plugin.getLogger().severe("Clans could not be loaded; starting with none.");
            return;
        }
        clans.putAll(loaded);
        plugin.getLogger().info("Loaded " + clans.size() + " clans.");
    }

    public Clan getClan(UUID id) {
        return clans.get(id);
    }

    /**
     * Linear scan over all clans; the first clan holding a record for the uuid is returned, or
     * null when none does.
     */
    public Clan getClanByPlayer(UUID uuid) {
        for (Clan clan : clans.values()) {
            if (clan.getMember(uuid) != null) return clan;
        }
        return null;
    }

    public Clan getClanByName(String name) {
        return findBy(Clan::getName, name);
    }

    public Clan getClanByTag(String tag) {
        return findBy(Clan::getTag, tag);
    }

    // Compares without case or colour codes, so "&aWOLVES" finds Wolves.
    private Clan findBy(Function<Clan, String> field, String text) {
        // A null search text becomes null here and matches no clan, since equalsIgnoreCase(null)
        // is false.
        String wanted = MessageManager.stripColor(text);
        for (Clan clan : clans.values()) {
            if (MessageManager.stripColor(field.apply(clan)).equalsIgnoreCase(wanted)) return clan;
        }
        return null;
    }

    /**
     * Names are tried before tags, so when one clan is named "RW" and another is tagged "RW", the
     * search "RW" finds the named one.
     */
    public Clan getClanByNameOrTag(String search) {
        Clan clan = getClanByName(search);
        return clan != null ? clan : getClanByTag(search);
    }

    /**
     * Uses the same colour- and case-blind match, so "&cwolves" counts as taken when a clan named
     * "Wolves" exists.
     */
    public boolean isClanNameTaken(String name) {
        return getClanByName(name) != null;
    }

    public boolean isClanTagTaken(String tag) {
        return getClanByTag(tag) != null;
    }

    public Collection<Clan> getAllClans() {
        return clans.values();
    }

    /**
     * Sorted by kills, most first; the stable sort keeps map order for ties. With five clans and
     * limit 3, the three with the most kills come back.
     */
    public List<Clan> getTopClans(int limit) {
        return clans.values().stream()
                .sorted(Comparator.comparingInt(Clan::getKills).reversed())
                .limit(limit)
                .collect(Collectors.toList());
    }

    /**
     * Applied both on create and on setClanTag, so a tag set later follows the same colour rule.
     */
    private String cleanTag(String tag) {
        return plugin.getConfigManager().isTagAllowColors() ? tag : MessageManager.stripColor(tag);
    }

    public Clan createClan(String name, String tag, Player player) {
        long now = System.currentTimeMillis();
        // A new clan gets a random id, zero kills and deaths and an empty description.
        Clan clan = new Clan(UUID.randomUUID(), name, cleanTag(tag), player.getUniqueId(), now, 0, 0, "");
        ClanMember leader = new ClanMember(player.getUniqueId(), player.getName(), clan.getId(), ClanRole.LEADER, now, 0, 0);
        // The leader is added before the clan enters the map, so getClanByPlayer finds the new
        // clan at once.
        clan.addMember(leader);
        clans.put(clan.getId(), clan);
        // The executor runs writes in order, so the clan row exists before its member row.
        db().saveClanAsync(clan);
        db().saveMemberAsync(leader);
        return clan;
    }

    /**
     * Dropping the clan from the map first means the loop below only visits the remaining clans,
     * removing the disbanded id from their ally and enemy sets.
     */
    public void disbandClan(Clan clan) {
        UUID id = clan.getId();
        clans.remove(id);
        for (Clan other : clans.values()) {
            other.removeAlly(id);
            other.removeEnemy(id);
        }
        // Pending invites from this clan go, along with the ally requests it made and the ones
        // made to it.
        invites.values().forEach(list -> list.removeIf(invite -> invite.getClanId().equals(id)));
        allyRequests.remove(id);
        allyRequests.values().forEach(targets -> targets.remove(id));
        db().deleteClanAsync(id);
    }

    public void addMember(Clan clan, Player player, ClanRole role) {
        ClanMember member = new ClanMember(player.getUniqueId(), player.getName(), clan.getId(), role, System.currentTimeMillis(), 0, 0);
        clan.addMember(member);
        // All of the player's pending invites are dropped, from every clan, once they join one.
        invites.remove(player.getUniqueId());
        db().saveMemberAsync(member);
    }

    /**
     * Removes from memory and queues the delete; it does not look at the member's role.
     */
    public void removeMember(Clan clan, UUID uuid) {
        clan.removeMember(uuid);
        db().deleteMemberAsync(uuid);
    }

    /**
     * Sets OFFICER outright, without checking the current role; demoteMember does the same with
     * MEMBER.
     */
    public void promoteMember(Clan clan, ClanMember member) {
        member.setRole(ClanRole.OFFICER);
        db().updateMemberRoleAsync(member);
    }

    public void demoteMember(Clan clan, ClanMember member) {
        member.setRole(ClanRole.MEMBER);
        db().updateMemberRoleAsync(member);
    }

    /**
     * The old leader is looked up through the stored leaderUuid and, when found, becomes an
     * officer before the new leader's role and the clan's leader id are written.
     */
    public void transferLeadership(Clan clan, ClanMember newLeader) {
        ClanMember oldLeader = clan.getMember(clan.getLeaderUuid());
        if (oldLeader != null) {
            oldLeader.setRole(ClanRole.OFFICER);
            db().updateMemberRoleAsync(oldLeader);
        }
        newLeader.setRole(ClanRole.LEADER);
        clan.setLeaderUuid(newLeader.getUniqueId());
        db().updateMemberRoleAsync(newLeader);
        db().updateClanInfoAsync(clan);
    }

    /**
     * The name is stored as given, with no cleaning or taken check in this method.
     */
    public void renameClan(Clan clan, String name) {
        clan.setName(name);
        db().updateClanInfoAsync(clan);
    }

    public void setClanTag(Clan clan, String tag) {
        clan.setTag(cleanTag(tag));
        db().updateClanInfoAsync(clan);
    }

    // Invites

    /**
     * A newer invite from the same clan replaces the older one.
     */
    public void addInvite(ClanInvite invite) {
        // Removing then adding keeps one invite per clan per target, newest last: clan A inviting
        // Bob twice leaves a single invite with the later time.
        List<ClanInvite> list = invites.computeIfAbsent(invite.getTargetUuid(), k -> new ArrayList<>());
        list.removeIf(old -> old.getClanId().equals(invite.getClanId()));
        list.add(invite);
    }

    /**
     * Goes through getInvitesForPlayer, so an expired invite counts as absent.
     */
    public boolean hasInvite(UUID player, UUID clanId) {
        return getInvitesForPlayer(player).stream().anyMatch(invite -> invite.getClanId().equals(clanId));
    }

    /**
     * A player with no invites is a no-op.
     */
    public void removeInvite(UUID player, UUID clanId) {
        List<ClanInvite> list = invites.get(player);
        if (list != null) {
            list.removeIf(invite -> invite.getClanId().equals(clanId));
        }
    }

    /**
     * Drops the player's expired invites before answering.
     */
    public List<ClanInvite> getInvitesForPlayer(UUID player) {
        // The default list is not stored, so an unknown player gets an empty answer; pruning edits
        // the stored list in place, and a copy is returned.
        List<ClanInvite> list = invites.getOrDefault(player, new ArrayList<>());
        list.removeIf(invite -> invite.isExpired(INVITE_TIMEOUT_MILLIS));
        return new ArrayList<>(list);
    }

    // Relations: one stored row per direction, so a restart loads both sides.

    /**
     * Returns true when target had already asked clan, which forms the alliance; otherwise the
     * request is recorded for target to answer.
     */
    public boolean requestAlly(Clan clan, Clan target) {
        // Example: A asks B first, so B has no waiting request, A→{B} is recorded and false comes
        // back. When B then asks A, A's set holds B; remove consumes it and the alliance forms.
        Set<UUID> targetAsked = allyRequests.get(target.getId());
        if (targetAsked == null || !targetAsked.remove(clan.getId())) {
            // A repeated request to the same target adds nothing, since the targets are a set.
            allyRequests.computeIfAbsent(clan.getId(), k -> new HashSet<>()).add(target.getId());
            return false;
        }
        // The ALLY rows replace any ENEMY rows between the two, so memory drops them too.
        clan.removeEnemy(target.getId());
        target.removeEnemy(clan.getId());
        clan.addAlly(target.getId());
        target.addAlly(clan.getId());
        // One row per direction, matching the two in-memory additions above.
        db().saveRelationAsync(clan.getId(), target.getId(), "ALLY");
        db().saveRelationAsync(target.getId(), clan.getId(), "ALLY");
        return true;
    }

    /**
     * Ends the alliance on both sides, in memory and in both stored rows.
     */
    public void removeAlly(Clan clan, Clan target) {
        clan.removeAlly(target.getId());
        target.removeAlly(clan.getId());
        db().deleteRelationAsync(clan.getId(), target.getId());
        db().deleteRelationAsync(target.getId(), clan.getId());
    }

    /**
     * An enemy declaration is one-sided: any alliance is ended for both clans, but only clan marks
     * target as enemy.
     */
    public void declareEnemy(Clan clan, Clan target) {
        if (clan.isAlly(target.getId())) {
            removeAlly(clan, target);
        }
        clan.addEnemy(target.getId());
        db().saveRelationAsync(clan.getId(), target.getId(), "ENEMY");
    }

    /**
     * Only clan's side is removed, matching the one-sided declaration.
     */
    public void removeEnemy(Clan clan, Clan target) {
        clan.removeEnemy(target.getId());
        db().deleteRelationAsync(clan.getId(), target.getId());
    }

    public void sendClanChat(Player player, Clan clan, String message) {
        ClanMember sender = clan.getMember(player.getUniqueId());
        // The message is inserted last, so a "{player}" typed inside the chat text is left as
        // typed.
        String text = plugin.getConfigManager().getClanChatFormat()
                .replace("{role_prefix}", plugin.getConfigManager().getRolePrefix(sender.getRole()))
                .replace("{player}", player.getName())
                .replace("{message}", message);
        // Only online members receive the text, the sender included.
        for (ClanMember member : clan.getMemberList()) {
            Player online = Bukkit.getPlayer(member.getUniqueId());
            if (online != null) {
                plugin.getMessageManager().sendRawMessage(online, text);
            }
        }
    }
}
