/*
 * Drives each /clan subcommand end to end through the ServerTest harness. Each test starts a
 * server, usually through wolves(), and sends console lines. A line that starts with a player name
 * runs as that player, and a bare line runs as the console. The tests check the printed lines,
 * each tagged with its recipient in brackets, and the clan state read back from the clan manager.
 * Players must join before they issue commands. Some tests restart the server to prove that a
 * change was stored.
 */
package com.qualevex.aleclans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.qualevex.aleclans.model.ClanRole;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * One test a /clan job, each run as a player or the console types it.
 */
class CommandsTest extends ServerTest {

    /**
     * Matches the member name exactly, case included; orElseThrow fails the test if the player is
     * not in that clan.
     */
    private ClanRole role(String clan, String player) {
        return clan(clan).getMemberList().stream().filter(m -> m.getName().equals(player)).findFirst().orElseThrow().getRole();
    }

    @Test
    void helpShowsAdminLinesOnlyToAdmins() {
        start();
        run("join Ann");
        String out = run("Ann /clan help");
        assertTrue(out.contains("[Ann] /clan create <name> <tag> - Create a clan"));
        assertTrue(out.contains("[Ann] /clan leave - Leave your clan"));
        // Ann is not yet an operator, so the admin reload line is hidden from her help.
        assertFalse(out.contains("/clan reload"));
        run("op Ann");
        // A bare /clan with no subcommand prints the same help, now with the admin line.
        assertTrue(run("Ann /clan").contains("[Ann] /clan reload - Reload config and messages"));
    }

    @Test
    void createTakesPlainQuotedAndPipedNames() {
        start();
        run("join Ann", "join Bob", "join Cid");
        String out = run("Ann /clan create Wolves WLF");
        assertTrue(out.contains("[Ann] [Clans] Clan Wolves [WLF] created!"));
        // The founding is announced to other online players, not only to the founder.
        assertTrue(out.contains("[Bob] [Clans] Ann founded the clan Wolves [WLF]."));
        // Covers a quoted two-word name and the name|tag form packed into one argument.
        run("Bob /clan create \"Red Bears\" RB", "Cid /clan create Owls|OWL");
        assertEquals("RB", clan("Red Bears").getTag());
        assertEquals("OWL", clan("Owls").getTag());
        assertEquals(ClanRole.LEADER, role("Owls", "Cid"));
    }

    @Test
    void disbandAsksForConfirmationFirst() {
        wolves();
        // The first disband only asks for confirmation, so the clan still exists on the next line.
        assertTrue(run("Ann /clan disband").contains("[Ann] [Clans] Run /clan disband again within 30s"));
        assertNotNull(clan("Wolves"));
        String out = run("Ann /clan disband");
        assertTrue(out.contains("[Ann] [Clans] Your clan Wolves was disbanded."));
        assertTrue(out.contains("[Cid] [Clans] The clan Wolves was disbanded by Ann."));
        assertNull(clan("Wolves"));
        // Passing confirm as an argument skips the question and disbands at once.
        run("Bob /clan create Owls OWL");
        run("Bob /clan disband confirm");
        assertNull(clan("Owls"));
    }

    @Test
    void inviteThenAccept() {
        start();
        run("join Ann", "join Bob", "Ann /clan create Wolves WLF");
        String out = run("Ann /clan invite Bob");
        assertTrue(out.contains("[Ann] [Clans] You invited Bob to your clan."));
        // The invite message tells the invited player both the accept and deny forms.
        assertTrue(out.contains("[Bob] [Clans] Ann invited you to Wolves. Type /clan accept Wolves or /clan deny Wolves."));
        out = run("Bob /clan accept Wolves");
        assertTrue(out.contains("[Bob] [Clans] You joined Wolves!"));
        assertTrue(out.contains("[Ann] [Clans] Bob joined the clan."));
        assertEquals(ClanRole.MEMBER, role("Wolves", "Bob"));
        // Accepting uses up the invite, so none is left pending.
        assertTrue(run("Bob /clan invites").contains("[Bob] [Clans] You have no pending invites."));
    }

    @Test
    void denyDropsTheInvite() {
        start();
        run("join Ann", "join Bob", "Ann /clan create Wolves WLF", "Ann /clan invite Bob");
        // The clan is matched by its tag, and in lower case, so deny accepts a tag as well as a
        // name.
        String out = run("Bob /clan deny wlf");
        assertTrue(out.contains("[Bob] [Clans] You denied the invite from Wolves."));
        assertTrue(out.contains("[Ann] [Clans] Bob denied the clan invite."));
        // Denying removed the invite, so a later accept finds nothing.
        assertTrue(run("Bob /clan accept Wolves").contains("[Bob] [Clans] You have no pending invite from Wolves."));
    }

    @Test
    void invitesListsPendingInvites() {
        start();
        run("join Ann", "join Bob", "Ann /clan create Wolves WLF");
        assertTrue(run("Bob /clan invites").contains("[Bob] [Clans] You have no pending invites."));
        run("Ann /clan invite Bob");
        assertTrue(run("Bob /clan invites").contains("[Bob] Wolves [WLF] invited by Ann"));
    }

    @Test
    void membersLeaveButTheLeaderMayNot() {
        wolves();
        // The leader is refused; Bob leaving drops the count from 2 to 1.
        assertTrue(run("Ann /clan leave").contains("[Ann] [Clans] The leader cannot leave"));
        String out = run("Bob /clan leave");
        assertTrue(out.contains("[Bob] [Clans] You left Wolves."));
        assertTrue(out.contains("[Ann] [Clans] Bob left the clan."));
        assertEquals(1, clan("Wolves").getMemberCount());
    }

    @Test
    void kickRemovesOnlyALowerRole() {
        wolves();
        // Ann's invite is on cooldown, so the officer invites Dan.
        run("join Dan", "Ann /clan promote Bob", "Bob /clan invite Dan", "Dan /clan accept Wolves", "Ann /clan promote Dan");
        // Bob and Dan are both Officer, and an equal role is refused, so only a strictly lower
        // role may be kicked.
        assertTrue(run("Bob /clan kick Dan").contains("[Bob] [Clans] You can only kick members of a lower role."));
        assertTrue(run("Bob /clan kick Ann").contains("[Bob] [Clans] You cannot kick the leader."));
        // Lower-case dan still finds Dan; the clan goes from three members to two.
        String out = run("Ann /clan kick dan");
        assertTrue(out.contains("[Ann] [Clans] You kicked Dan from the clan."));
        assertTrue(out.contains("[Dan] [Clans] You were kicked from Wolves."));
        assertEquals(2, clan("Wolves").getMemberCount());
    }

    @Test
    void setTagAndRenameChangeTheClanWithCooldowns() {
        wolves();
        // The tag change is announced to every member, Bob included.
        assertTrue(run("Ann /clan settag WOLF").contains("[Bob] [Clans] The clan tag is now WOLF."));
        // A second tag change within 120s hits the cooldown.
        assertTrue(run("Ann /clan settag WLX").contains("[Ann] [Clans] Please wait 120s"));
        // Rename still works right after settag, so the two actions keep separate cooldowns.
        assertTrue(run("Ann /clan rename \"Grey Wolves\"").contains("[Ann] [Clans] The clan is now named Grey Wolves."));
        assertTrue(run("Ann /clan rename Hounds").contains("[Ann] [Clans] Please wait 120s"));
        // After the restart the clan is found under its new name with its new tag, so both changes
        // were stored.
        restart();
        assertEquals("WOLF", clan("Grey Wolves").getTag());
    }

    @Test
    void infoShowsAClanToPlayersAndTheConsole() {
        wolves();
        String out = run("Bob /clan info");
        assertTrue(out.contains("[Bob] Tag: WLF"));
        assertTrue(out.contains("[Bob] Leader: Ann"));
        // The star marks the leader; 20 is the member cap from the bundled config.
        assertTrue(out.contains("[Bob] Members (2/20): \u2605 Ann, Bob"));
        // The console must name a clan, and the lookup ignores case.
        assertTrue(run("/clan info wolves").contains("[CONSOLE] Kills: 0 Deaths: 0 KDR: 0.0"));
        assertTrue(run("/clan info").contains("[CONSOLE] Console usage: /clan info <clan>"));
    }

    @Test
    void whoNamesAPlayersClanAndRole() {
        wolves();
        // The role appears by its display name.
        assertTrue(run("/clan who Bob").contains("[CONSOLE] [Clans] Bob is Member of Wolves [WLF]."));
        assertTrue(run("/clan who Cid").contains("[CONSOLE] [Clans] Cid is not in a clan."));
    }

    @Test
    void listPagesSevenClansAPage() {
        start();
        // Each clan gets its own founder because a player already in a clan cannot create another.
        for (int i = 1; i <= 8; i++) {
            run("join P" + i, "P" + i + " /clan create Clan" + i + " C" + i);
        }
        String out = run("/clan list");
        // Eight clans at seven a page give two pages.
        assertTrue(out.contains("[CONSOLE] --- Clans (page 1/2) ---"));
        assertTrue(out.contains("[CONSOLE] 7. Clan7 [C7] leader P7, 1/20 members"));
        // Page 9 is past the end, and the output shows page 2/2, the last page.
        out = run("/clan list 9");
        assertTrue(out.contains("(page 2/2)"));
        assertTrue(out.contains("[CONSOLE] 8. Clan8 [C8]"));
        // Page 2 holds only the eighth clan, and numbering carries on from page 1.
        assertFalse(out.contains("Clan7"));
    }

    @Test
    void topOrdersClansByKills() {
        wolves();
        // A kill line names the killer first, so Owls get 2 kills and 1 death and Wolves get 1
        // kill and 2 deaths.
        run("Cid /clan create Owls OWL", "kill Cid Ann", "kill Cid Bob", "kill Ann Cid");
        String out = run("/clan top");
        assertTrue(out.contains("[CONSOLE] 1. Owls [OWL] kills 2, deaths 1, 1 members"));
        assertTrue(out.contains("[CONSOLE] 2. Wolves [WLF] kills 1, deaths 2, 2 members"));
    }

    @Test
    void clanChatReachesOnlyOnlineMembersWithASharedCooldown() {
        wolves();
        // The message goes to every online member, sender included, and not to Cid outside the
        // clan.
        String out = run("Bob /clan chat hello there");
        assertTrue(out.contains("[Ann] [Clan] Bob: hello there"));
        assertTrue(out.contains("[Bob] [Clan] Bob: hello there"));
        assertFalse(out.contains("[Cid]"));
        // The /cc alias shares the cooldown of /clan chat, so Bob's second message is held back.
        assertTrue(run("Bob /cc again").contains("[Bob] [Clans] Please wait 1s"));
        // Ann has no cooldown of her own yet, and her name carries the leader star.
        assertTrue(run("Ann /cc hi").contains("[Bob] [Clan] \u2605 Ann: hi"));
        assertTrue(run("Cid /cc hi").contains("[Cid] [Clans] You are not in a clan."));
    }

    @Test
    void promoteDemoteAndTransferChangeRoles() {
        wolves();
        assertTrue(run("Ann /clan promote Bob").contains("[Bob] [Clans] You were promoted to Officer."));
        // Promoting past Officer is refused, since only the leader ranks above it.
        assertTrue(run("Ann /clan promote Bob").contains("[Ann] [Clans] Bob is already an Officer or the leader."));
        assertTrue(run("Ann /clan demote Bob").contains("[Bob] [Clans] You were demoted to Member."));
        assertEquals(ClanRole.MEMBER, role("Wolves", "Bob"));
        // After the transfer, the restart shows the new leader and the old leader kept as Officer.
        assertTrue(run("Ann /clan transfer Bob").contains("[Bob] [Clans] You are now the leader of Wolves."));
        restart();
        assertEquals(ClanRole.LEADER, role("Wolves", "Bob"));
        assertEquals(ClanRole.OFFICER, role("Wolves", "Ann"));
        assertEquals("Bob", clan("Wolves").getLeaderName());
    }

    @Test
    void allyNeedsBothSidesAndEndsOnRepeat() {
        wolves();
        run("Cid /clan create Owls OWL");
        // A one-sided request only notifies the other clan and creates no alliance.
        String out = run("Ann /clan ally Owls");
        assertTrue(out.contains("[Ann] [Clans] You asked Owls for an alliance."));
        assertTrue(out.contains("[Cid] [Clans] Wolves asks for an alliance."));
        assertFalse(clan("Wolves").isAlly(clan("Owls").getId()));
        // The matching request from the other side completes the alliance and is announced to
        // members of both clans.
        out = run("Cid /clan ally Wolves");
        assertTrue(out.contains("[Bob] [Clans] You are now allied with Owls."));
        assertTrue(out.contains("[Cid] [Clans] You are now allied with Wolves."));
        assertTrue(clan("Owls").isAlly(clan("Wolves").getId()));
        // Asking again, by tag here, ends the alliance on both sides.
        assertTrue(run("Ann /clan ally OWL").contains("[Cid] [Clans] The alliance with Wolves has ended."));
        assertTrue(clan("Owls").getAllies().isEmpty());
    }

    @Test
    void enemyIsDeclaredAndRemoved() {
        wolves();
        run("Cid /clan create Owls OWL", "Ann /clan ally Owls", "Cid /clan ally Wolves");
        // Declaring an ally an enemy also ends the alliance, as the next two checks show.
        assertTrue(run("Ann /clan enemy Owls").contains("[Cid] [Clans] You are now enemies with Wolves."));
        assertTrue(clan("Wolves").isEnemy(clan("Owls").getId()));
        assertTrue(clan("Owls").getAllies().isEmpty());
        // A repeated enemy declaration removes the enemy.
        assertTrue(run("Ann /clan enemy Owls").contains("[Ann] [Clans] Owls is no longer your enemy."));
        assertTrue(clan("Wolves").getEnemies().isEmpty());
    }

    @Test
    void reloadReadsEditedMessagesFromDisk() throws Exception {
        start();
        run("join Ann", "op Ann");
        File messages = new File(dir, "plugins/AleClans/messages.yml");
        // Edits messages.yml on disk so that the reload has a changed text to pick up.
        Files.writeString(messages.toPath(), Files.readString(messages.toPath()).replace("You are not in a clan.", "No clan here."));
        assertTrue(run("Ann /clan reload").contains("[Ann] [Clans] Configuration and messages reloaded."));
        assertTrue(run("Ann /clan leave").contains("[Ann] [Clans] No clan here."));
    }

    @Test
    void adminDisbandsAnyClanFromTheConsole() {
        wolves();
        // The console disbands a clan it names only by tag, and members see CONSOLE as the actor.
        String out = run("/clan admin disband WLF");
        assertTrue(out.contains("[CONSOLE] [Clans] The clan Wolves was disbanded."));
        assertTrue(out.contains("[Bob] [Clans] The clan Wolves was disbanded by CONSOLE."));
        assertNull(clan("Wolves"));
        // The removal survives a restart, so it was stored and not only dropped from memory.
        restart();
        assertNull(clan("Wolves"));
    }

    @Test
    void tabCompletesSubcommandsThenTheirArguments() {
        wolves();
        // The trailing space asks for the first word; Bob is no operator, so reload is not
        // offered.
        String out = run("tab Bob /clan ");
        assertTrue(out.contains("create") && out.contains("leave") && !out.contains("reload"));
        // Candidates keep their listed order: disband, deny, demote.
        assertTrue(run("tab Ann /clan d").contains("disband, deny, demote"));
        // The second word completes member names, and a lower-case prefix still matches.
        assertTrue(run("tab Ann /clan kick b").contains("Bob"));
        assertTrue(run("tab Ann /clan disband ").contains("confirm"));
    }

    @Test
    void mistakesGetTheirMessages() {
        wolves();
        assertTrue(run("Cid /clan leave").contains("[Cid] [Clans] You are not in a clan."));
        assertTrue(run("Bob /clan rename Hounds").contains("[Bob] [Clans] Only the clan leader can do that."));
        assertTrue(run("Bob /clan invite Cid").contains("[Bob] [Clans] Only the clan leader or an officer can do that."));
        assertTrue(run("Bob /clan create Owls OWL").contains("[Bob] [Clans] You are already in a clan."));
        // Name uniqueness ignores case: WOLVES clashes with Wolves.
        assertTrue(run("Cid /clan create WOLVES OWL").contains("[Cid] [Clans] A clan with that name already exists."));
        // Ow has two characters, one below the minimum of 3.
        assertTrue(run("Cid /clan create Ow OWL").contains("[Cid] [Clans] The clan name must be 3 to 16"));
        // Tag uniqueness ignores case as well: wlf clashes with WLF.
        assertTrue(run("Cid /clan create Owls wlf").contains("[Cid] [Clans] A clan with that tag already exists."));
        assertTrue(run("Cid /clan create Owls").contains("[Cid] [Clans] Usage: /clan create <name> <tag>"));
        assertTrue(run("Cid /clan reload").contains("[Cid] [Clans] You do not have permission to do that."));
        assertTrue(run("/clan create Owls OWL").contains("[CONSOLE] [Clans] Only players can use this command."));
        assertTrue(run("Ann /clan invite Nobody").contains("[Ann] [Clans] Player Nobody was not found."));
        assertTrue(run("Ann /clan ally Nobody").contains("[Ann] [Clans] No clan named Nobody was found."));
        assertTrue(run("Ann /clan enemy Wolves").contains("[Ann] [Clans] You cannot do that with your own clan."));
        // Wolves is still the only clan, so none of the failed commands created one.
        assertEquals(1, plugin.getClanManager().getAllClans().size());
    }
}
