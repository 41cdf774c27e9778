/*
 * Checks the event handling: damage between clanmates, kill and death counting, and name updates
 * on join. Hits and kills are sent as console lines with the attacker first, and the printout
 * reports whether the hit event was cancelled. Restarts confirm that counts and names were stored.
 */
package com.qualevex.aleclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Friendly fire, kill and death counts, and names taken over on join.
 */
class ListenersTest extends ServerTest {

    @Test
    void clanmatesCannotHurtEachOther() {
        wolves();
        run("Cid /clan create Owls OWL");
        assertTrue(run("hit Ann Bob").contains("hit Ann Bob: cancelled"));
        // Cid leads Owls, a different clan, so his hit goes through.
        assertTrue(run("hit Ann Cid").contains("hit Ann Cid: not cancelled"));
    }

    @Test
    void friendlyFireTrueLetsClanmatesFight() throws Exception {
        // Rewrites the bundled config so clanmates may hurt each other.
        config("friendly-fire: false", "friendly-fire: true");
        wolves();
        assertTrue(run("hit Ann Bob").contains("hit Ann Bob: not cancelled"));
    }

    @Test
    void killsAndDeathsAreCountedAndStored() {
        wolves();
        run("Cid /clan create Owls OWL", "kill Bob Cid");
        restart();
        // Bob killed Cid once, and the totals come back after a restart with a KDR of 1.0 and of
        // 0.0 with no kills.
        assertTrue(run("/clan info Wolves").contains("Kills: 1 Deaths: 0 KDR: 1.0"));
        assertTrue(run("/clan info Owls").contains("Kills: 0 Deaths: 1 KDR: 0.0"));
        assertTrue(run("papi Bob %aleclans_player_kills%/%aleclans_player_deaths%").contains("1/0"));
        assertTrue(run("papi Cid %aleclans_player_kills%/%aleclans_player_deaths%").contains("0/1"));
    }

    @Test
    void aMemberJoiningUnderANewNameIsRenamed() {
        wolves();
        UUID bob = clan("Wolves").getMemberList().get(1).getUniqueId();
        // The restart lets Bob's stored row be written before the new name arrives.
        restart();
        // Joins with Bob's stored UUID under a new name, so the name is taken from the join.
        run("join Robert " + bob);
        assertTrue(run("/clan info Wolves").contains("Ann, Robert"));
        restart();
        assertEquals("Robert", clan("Wolves").getMember(bob).getName());
    }
}
