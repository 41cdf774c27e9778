/*
 * Checks the rules the commands rely on: confirmation windows and cooldowns that run out, invite
 * expiry, and name and tag lookups that ignore case and colour codes. Config options such as
 * colour stripping and forbidden words are changed before start so the plugin reads them as it
 * loads.
 */
package com.qualevex.aleclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevex.aleclans.model.ClanInvite;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * Rules the commands rest on: time limits, and lookups that ignore case and colour codes.
 */
class RulesTest extends ServerTest {

    @Test
    void cooldownsAndConfirmationsRunOut() throws Exception {
        // A zero-second confirmation window and a one-second creation cooldown make expiry
        // testable quickly.
        config("timeout-seconds: 30", "timeout-seconds: 0", "create-seconds: 60", "create-seconds: 1");
        start();
        run("join Ann", "Ann /clan create Wolves WLF");
        // With no time left to confirm in, a repeated disband only asks again.
        run("Ann /clan disband");
        assertTrue(run("Ann /clan disband").contains("[Ann] [Clans] Run /clan disband again within 0s"));
        run("Ann /clan disband confirm");
        // The creation cooldown still runs after the disband; sleeping 1100 ms passes its one
        // second.
        assertTrue(run("Ann /clan create Owls OWL").contains("[Ann] [Clans] Please wait 1s"));
        Thread.sleep(1100);
        assertTrue(run("Ann /clan create Owls OWL").contains("[Ann] [Clans] Clan Owls [OWL] created!"));
    }

    @Test
    void anInviteExpiresAfterItsTimeout() throws Exception {
        // isExpired takes a limit in milliseconds: after a 5 ms sleep the invite is past 1 ms but
        // well within 60000 ms.
        ClanInvite invite = new ClanInvite(UUID.randomUUID(), UUID.randomUUID(), UUID.randomUUID(), "Ann");
        Thread.sleep(5);
        assertTrue(invite.isExpired(1));
        assertFalse(invite.isExpired(60_000));
    }

    @Test
    void lookupsIgnoreCaseAndColourCodes() {
        wolves();
        // The colour code is ignored when names are compared, so &aWOLVES clashes with Wolves.
        assertTrue(run("Cid /clan create &aWOLVES OWL").contains("[Cid] [Clans] A clan with that name already exists."));
        assertTrue(run("/clan info &9wlf").contains("[CONSOLE] Leader: Ann"));
        run("Cid /clan create Owls &cOWL");
        // With colours allowed by default, the stored tag keeps its colour code.
        assertEquals("&cOWL", clan("owls").getTag());
    }

    @Test
    void configuredTagColoursAndForbiddenWordsApply() throws Exception {
        config("allow-colors: true", "allow-colors: false", "forbidden-words: []", "forbidden-words: [admin]");
        start();
        // With allow-colors false, the code is stripped, leaving WLF.
        run("join Ann", "Ann /clan create Wolves &cWLF");
        assertEquals("WLF", clan("Wolves").getTag());
        run("join Bob");
        // The forbidden word is found inside the name regardless of case, so TheAdmins is refused.
        assertTrue(run("Bob /clan create TheAdmins TA").contains("[Bob] [Clans] That clan name contains a forbidden word."));
        assertTrue(run("Bob /clan create Owls ADMIN").contains("[Bob] [Clans] That clan tag contains a forbidden word."));
    }
}
