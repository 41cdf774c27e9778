package com.qualevex.aleclans.model;

/**
 * Clan ranks, highest first: the declaration order is the rank order.
 */
public enum ClanRole {
    LEADER("Leader"),
    OFFICER("Officer"),
    MEMBER("Member");

    private final String displayName;

    ClanRole(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isAtLeast(ClanRole role) {
        return ordinal() <= role.ordinal();
    }

    public boolean isHigherThan(ClanRole role) {
        return ordinal() < role.ordinal();
    }

    /**
     * Matches case-insensitively; null or unknown names fall back to MEMBER instead of throwing.
     */
    public static ClanRole fromString(String s) {
        if (s == null) return MEMBER;
        try {
            return ClanRole.valueOf(s.toUpperCase());
        } catch (IllegalArgumentException e) {
            return MEMBER;
        }
    }
}
