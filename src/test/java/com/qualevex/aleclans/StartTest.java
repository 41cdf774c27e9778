/*
 * Checks the whole start from plugin.yml: files written on enable, clans, allies and enemies
 * reloaded after a stop and start, the creation cost charged through Vault, and the PlaceholderAPI
 * values for a player. Each test builds its state with console lines and then reads back either
 * the clan manager or the printed output.
 */
package com.qualevex.aleclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The start from plugin.yml, storage across a restart, and the Vault and PlaceholderAPI hooks.
 */
class StartTest extends ServerTest {

    @Test
    void enableWritesItsFilesAndClansSurviveARestart() {
        wolves();
        File data = new File(dir, "plugins/AleClans");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "messages.yml").isFile());
        assertTrue(new File(data, "clans.db").isFile());
        run("Cid /clan create Owls OWL", "Ann /clan ally Owls", "Cid /clan ally Wolves");
        run("join Dan", "Dan /clan create Bears BRS", "Ann /clan enemy Bears");

        // Stops through the server's stop command, then starts afresh on the same folder.
        run("stop");
        start();
        assertEquals(2, clan("Wolves").getMemberCount());
        // Member order survives storage: Bob stays second after the leader.
        assertEquals("Bob", clan("Wolves").getMemberList().get(1).getName());
        assertTrue(clan("Wolves").isAlly(clan("Owls").getId()) && clan("Owls").isAlly(clan("Wolves").getId()));
        assertTrue(clan("Wolves").isEnemy(clan("Bears").getId()));
        // An enemy declaration is one-sided: Bears never named Wolves.
        assertTrue(clan("Bears").getEnemies().isEmpty());
        assertTrue(run("/clan list").contains("Wolves [WLF] leader Ann, 2/20 members"));
    }

    @Test
    void creationCostIsTakenThroughVault() throws Exception {
        // Flips the enabled flag to true and sets a creation cost of 100.0.
        config("enabled: false", "enabled: true", "creation-cost: 0.0", "creation-cost: 100.0");
        start();
        run("join Ann", "join Bob", "money Ann 150");
        // Bob has no money, so creation is refused and no clan is made.
        assertTrue(run("Bob /clan create Owls OWL").contains("[Bob] [Clans] You need 100.0 to do that."));
        assertNull(clan("Owls"));
        run("Ann /clan create Wolves WLF");
        // Ann's 150 less the 100 cost leaves 50.0.
        assertTrue(run("money Ann").contains("50.0"));
    }

    @Test
    void placeholdersGiveTheClanOfAPlayer() {
        wolves();
        run("kill Bob Cid");
        assertTrue(run("papi Bob %aleclans_clan_name% [%aleclans_clan_tag%] %aleclans_clan_role% %aleclans_player_kdr%")
                .contains("Wolves [WLF] Member 1.0"));
        // A player outside any clan gets an empty clan name, and an unknown placeholder is left as
        // typed.
        assertTrue(run("papi Cid <%aleclans_clan_name%> %aleclans_unknown%").contains("<> %aleclans_unknown%"));
    }
}
