/*
 * Relation kinds between clans, with lenient parsing from text.
 */
package com.qualevex.aleclans.model;

public enum ClanRelation {
    NEUTRAL,
    ALLY,
    ENEMY;

    public static ClanRelation fromString(String s) {
        if (s == null) return NEUTRAL;
        try {
            // Upper-casing makes parsing case-insensitive, so "ally" gives ALLY, while null or
            // unknown text such as "friend" gives NEUTRAL.
            return ClanRelation.valueOf(s.toUpperCase());
        } catch (IllegalArgumentException e) {
            return NEUTRAL;
        }
    }
}
