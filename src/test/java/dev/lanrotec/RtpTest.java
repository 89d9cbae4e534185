/*
 * Drives random teleports through the console and checks the shared services behind them: safe
 * landing and distance, cooldown text, rank prices and free FORCE teleports, the API and
 * placeholders, the location queue, rank permission nodes and the finder's give-up path. Every
 * check of a spot goes through assertSafe, which repeats the rules of LocationFinder.surface.
 */
package dev.lanrotec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanrotec.api.DyRTPAPI;
import dev.lanrotec.rank.RankRules;
import dev.lanrotec.rtp.LocationFinder;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class RtpTest extends ConsoleTest {

    @Test
    void rtpLandsOnSafeGroundAwayFromThePlayerThenCoolsDown() throws Exception {
        run("join alice", "perm alice lanrotec.cooldown.60");
        Player alice = player("alice");
        Location start = alice.getLocation();
        run("alice /rtp");
        until("Teleported");
        assertSafe(alice.getLocation());
        double dx = alice.getLocation().getX() - start.getX();
        double dz = alice.getLocation().getZ() - start.getZ();
        // Each axis stays within the 5000-block radius plus a block of slack, and the horizontal
        // distance is at least the 250-block minimum.
        assertTrue(Math.abs(dx) <= 5001 && Math.abs(dz) <= 5001 && dx * dx + dz * dz >= 250 * 250);
        String refused = run("alice /rtp");
        // The cooldown rounds up to whole seconds: a full 60 formats as 1m 0s, and once a moment
        // has passed, 59 formats as 59s.
        assertTrue(refused.matches("alice: §cYou must wait (1m 0s|59s) before teleporting again.\\s*"), refused);
        assertTrue(plugin.getRtpService().cooldownRemaining(alice) > 50);
        // 3725 s is 1 h with 125 s over, which is 2 m and 5 s.
        assertEquals("1h 2m 5s", plugin.getRtpService().formatCooldown(alice, 3725));
        assertEquals("45s", plugin.getRtpService().formatCooldown(alice, 45));
    }

    @Test
    void rtpChargesTheRankPriceAndForceIsFree() throws Exception {
        // A balance of 80 pays the rank price of 50 and keeps 30, which is too little for a second
        // COMMAND teleport.
        run("join alice", "perm alice lanrotec.price.50", "money alice 80", "alice /rtp");
        until("Teleported");
        assertEquals(30, console.economy.balance(player("alice")));
        assertTrue(run("alice /rtp").contains("You need $50.00 to teleport."));
        Location before = player("alice").getLocation();
        // force teleports without the price, so the balance stays at 30.
        run("force alice");
        until("Teleported");
        assertFalse(before.equals(player("alice").getLocation()));
        assertEquals(30, console.economy.balance(player("alice")));
    }

    @Test
    void apiAnswersFromTheServiceUntilDisabled() throws Exception {
        run("join alice", "perm alice lanrotec.price.20", "perm alice lanrotec.cooldown.90",
                "money alice 20", "alice /rtp");
        Player alice = player("alice");
        until("Teleported");
        // Allows a second either way, as the remaining time rounds up and the clock moves between
        // lines.
        assertEquals(90, DyRTPAPI.getCooldownRemaining(alice), 1);
        assertEquals(20, DyRTPAPI.getPrice(alice));
        assertEquals("world", DyRTPAPI.getDestinationWorld(alice).getName());
        plugin.getConfig().set("rtp.disabled-worlds", java.util.List.of("world"));
        assertNull(DyRTPAPI.getDestinationWorld(alice));
        assertTrue(run("alice /rtp").contains("disabled in this world"));
        // After disable, the API reports itself unavailable and randomTeleport throws
        // IllegalStateException.
        run("disable");
        assertFalse(DyRTPAPI.isAvailable());
        assertThrows(IllegalStateException.class, () -> DyRTPAPI.randomTeleport(alice));
    }

    @Test
    void placeholdersReadTheSameService() throws Exception {
        run("join alice", "perm alice lanrotec.cooldown.120", "perm alice lanrotec.price.7");
        // Before any teleport the cooldown is 0 and ready is true; an unknown placeholder comes
        // back unchanged.
        assertEquals("0 true world 7 %lanrotec_nope%",
                run("papi alice %lanrotec_cooldown% %lanrotec_ready% %lanrotec_world% %lanrotec_price% %lanrotec_nope%").trim());
        run("money alice 10", "alice /rtp");
        until("Teleported");
        // Once the 120-second cooldown starts, the text is 2m 0s or 1m 59s, depending on the time
        // elapsed.
        assertTrue(run("papi alice %lanrotec_cooldown_formatted% %lanrotec_ready% %lanrotec_price_formatted%")
                .matches("(1m 59s|2m 0s) false \\$7.00\\s*"));
    }

    @Test
    void rtpTakesQueuedSpotsWithoutSearching() throws Exception {
        World world = console.server.getWorld("world");
        // The queue fills without the test's help, so the test first waits for three ready spots.
        waitFor(() -> plugin.getLocationQueue().ready(world) == 3);
        // With no search tries left, only the queue can still answer.
        plugin.getConfig().set("rtp.max-attempts", 0);
        run("join alice", "alice /rtp");
        until("Teleported");
        Location spot = player("alice").getLocation();
        assertSafe(spot);
        // One spot was taken, leaving two ready at this moment.
        assertEquals(2, plugin.getLocationQueue().ready(world));
        // Spots within the minimum distance of the origin are passed over.
        plugin.getConfig().set("rtp.safety.min-distance-from-current", 20_000);
        // A 20000-block minimum rules out the queued spots near the origin, while a null origin
        // skips the distance check.
        assertNull(plugin.getLocationQueue().take(world, spot));
        assertNotNull(plugin.getLocationQueue().take(world, null));
        // With the queue size at 0 and no tries allowed, /rtp reaches the no-location message.
        plugin.getConfig().set("rtp.queue.size", 0);
        run("alice /rtp");
        until("No safe spot was found");
    }

    @Test
    void rankRulesPickTheRightNode() throws Exception {
        // Nodes are compared case-insensitively, and the smallest cooldown among granted,
        // well-formed ones is expected (20 over 30); the negated 5, the 3s suffix and the empty
        // suffix don't count.
        run("join alice", "perm alice lanrotec.cooldown.30", "perm alice LANROTEC.COOLDOWN.20",
                "perm alice lanrotec.cooldown.5 false", "perm alice lanrotec.cooldown.3s", "perm alice lanrotec.cooldown.",
                "perm alice lanrotec.radius.100", "perm alice lanrotec.radius.999999999", "perm alice lanrotec.price.0");
        Player alice = player("alice");
        RankRules rules = plugin.getRankRules();
        assertEquals(20, rules.cooldownSeconds(alice));
        // The oversized radius node is expected to be capped at 30,000,000.
        assertEquals(30_000_000, rules.maxRadius(alice));
        assertEquals(0, rules.price(alice, 100));
        plugin.getConfig().set("cooldown.permission-overrides", false);
        plugin.getConfig().set("cooldown.seconds", -5);
        plugin.getConfig().set("rtp.permission-radius", false);
        plugin.getConfig().set("economy.permission-prices", false);
        // With overrides off, a negative configured cooldown is held at 0, the radius reads 0 so
        // find falls back to rtp.radius, and the base price of 100 is charged.
        assertEquals(0, rules.cooldownSeconds(alice));
        assertEquals(0, rules.maxRadius(alice));
        assertEquals(100, rules.price(alice, 100));
        run("join bob");
        plugin.getConfig().set("cooldown.permission-overrides", true);
        plugin.getConfig().set("cooldown.seconds", 40);
        // bob has no nodes, so the configured 40 seconds applies.
        assertEquals(40, rules.cooldownSeconds(player("bob")));
    }

    @Test
    void finderKeepsToSafeGroundAndGivesUpWhenNothingFits() throws Exception {
        // Upper-case PLAINS still blocks plains, as surface compares biome keys ignoring case.
        plugin.getConfig().set("rtp.safety.blacklisted-biomes", java.util.List.of("PLAINS"));
        World world = console.server.getWorld("world");
        for (int i = 0; i < 20; i++) {
            Location spot = plugin.getLocationFinder().find(world, null).get().location();
            assertNotNull(spot);
            assertSafe(spot);
            assertFalse(world.getHighestBlockAt(spot.getBlockX(), spot.getBlockZ()).getBiome() == Biome.PLAINS);
        }
        // Every spot within a 100-block radius lies closer than the 250-block minimum.
        run("join alice", "perm alice lanrotec.radius.100");
        // Every try ends in tooClose, so find completes with a null location.
        LocationFinder.Result result = plugin.getLocationFinder().find(world, player("alice")).get();
        assertNull(result.location());
        plugin.getConfig().set("rtp.enabled", false);
        assertTrue(run("alice /rtp").contains("Random teleport is disabled."));
    }

    /**
     * Repeats LocationFinder.surface: solid, non-liquid ground outside OCEAN, the spot one block
     * above it, and x at the block centre from the +0.5 offset in attempt.
     */
    private static void assertSafe(Location spot) {
        Block ground = spot.getWorld().getHighestBlockAt(spot.getBlockX(), spot.getBlockZ());
        assertTrue(ground.getType().isSolid() && !ground.isLiquid() && ground.getBiome() != Biome.OCEAN);
        assertEquals(ground.getY() + 1, spot.getBlockY());
        assertEquals(0.5, spot.getX() - spot.getBlockX());
    }
}
