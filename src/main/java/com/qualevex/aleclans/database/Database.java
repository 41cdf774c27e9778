/*
 * Storage contract for clans, their members and the relations between clans, implemented by the
 * SQLite and MySQL backends that DatabaseManager chooses.
 */
package com.qualevex.aleclans.database;

import com.qualevex.aleclans.model.Clan;
import com.qualevex.aleclans.model.ClanMember;

import java.util.Map;
import java.util.UUID;

public interface Database {
    /**
     * Each operation declares throws Exception and leaves handling to the caller; DatabaseManager
     * catches and logs these failures.
     */
    void initialize() throws Exception;
    void close();
    
    Map<UUID, Clan> loadAllClans() throws Exception;
    
    void saveClan(Clan clan) throws Exception;
    void updateClanInfo(Clan clan) throws Exception;
    void updateClanStats(Clan clan) throws Exception;
    void deleteClan(UUID clanId) throws Exception;
    
    void saveMember(ClanMember member) throws Exception;
    void updateMemberRole(ClanMember member) throws Exception;
    void updateMemberStats(ClanMember member) throws Exception;
    void updateMemberName(UUID playerUuid, String newName) throws Exception;
    void deleteMember(UUID playerUuid) throws Exception;
    
    void saveRelation(UUID clanId, UUID targetClanId, String type) throws Exception;
    void deleteRelation(UUID clanId, UUID targetClanId) throws Exception;
}
