/*
 * Exercises groups from both ends: through typed /rtp group commands with a real follow teleport,
 * and through GroupService calls that check size, tokens, leadership and invite time.
 */
package dev.lanrotec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanrotec.rtp.GroupService;
import dev.lanrotec.rtp.GroupService.InviteResult;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class GroupTest extends ConsoleTest {

    @Test
    void groupTravelsWithItsLeaderUntilTheMemberLeaves() throws Exception {
        run("join alice", "join bob", "join carol");
        // (?s) lets .* span lines, so the regex keeps only the word after bob's accept prompt,
        // which is the token.
        String token = run("alice /rtp group invite bob").replaceAll("(?s).*bob: §a/rtp group accept (\\w+).*", "$1");
        assertTrue(run("bob /rtp group accept " + token).contains("alice: §abob joined your group."));
        assertTrue(run("alice /rtp group invite alice").contains("You can't invite yourself."));
        assertTrue(run("alice /rtp group invite dave").contains("dave is not online."));
        // No argument reaches accept as null, and with no invite the reply is group-no-invite.
        assertTrue(run("carol /rtp group accept").contains("no pending invite"));
        // carol is outside the group, so her position must not change when alice teleports.
        Location carol = player("carol").getLocation();
        run("alice /rtp");
        until("bob: §aYou followed alice.");
        assertEquals(player("alice").getLocation(), player("bob").getLocation());
        assertEquals(carol, player("carol").getLocation());
        assertTrue(run("bob /rtp group leave").contains("You left your group."));
        run("alice /rtp");
        until("Teleported");
        // Lets the console run on before comparing, so a follow teleport that still arrived would
        // show up.
        run("wait 300");
        assertNotEquals(player("alice").getLocation(), player("bob").getLocation());
    }

    @Test
    void invitesKeepToSizeGroupTokenAndTime() throws Exception {
        // With max-size 2 the group is full at the leader plus one member, and invites last 10
        // seconds.
        plugin.getConfig().set("group.max-size", 2);
        plugin.getConfig().set("group.invite-seconds", 10);
        run("join alice", "join bob", "join carol", "join dave", "join erin");
        Player alice = player("alice");
        Player bob = player("bob");
        Player carol = player("carol");
        Player dave = player("dave");
        Player erin = player("erin");
        GroupService groups = plugin.getGroupService();
        assertEquals(InviteResult.SENT, groups.invite(alice, bob, "t1"));
        assertEquals(InviteResult.SENT, groups.invite(alice, carol, "t0"));
        // A wrong token neither accepts nor declines, and the t1 invite stays open for the next
        // line.
        assertNull(groups.accept(bob, "t2"));
        assertNull(groups.decline(bob, "t2"));
        assertNotNull(groups.accept(bob, "t1"));
        assertEquals(InviteResult.ALREADY_MEMBER, groups.invite(alice, bob, "t3"));
        assertTrue(run("alice /rtp group invite carol").contains("Your group is full (2 players)."));
        // bob, now a member of alice's group, can't send invites of his own.
        assertEquals(InviteResult.IN_OTHER_GROUP, groups.invite(bob, carol, "t4"));
        assertEquals(InviteResult.SENT, groups.invite(carol, erin, "t5"));
        assertNotNull(groups.accept(erin, "t5"));
        // Once carol leads her own group, alice's older t0 invite no longer accepts.
        assertNull(groups.accept(carol, "t0"));
        assertEquals(carol.getUniqueId(), groups.leaderOf(erin.getUniqueId()));
        assertEquals(InviteResult.SENT, groups.invite(dave, carol, "t6"));
        // Sleeps just past the 10-second invite life before trying t6.
        Thread.sleep(10_100);
        assertNull(groups.accept(carol, "t6"));
        plugin.getConfig().set("group.enabled", false);
        // The enabled check answers first, even for an online target.
        assertTrue(run("carol /rtp group invite dave").contains("Groups are disabled."));
    }
}
