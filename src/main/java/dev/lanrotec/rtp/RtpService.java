package dev.lanrotec.rtp;

import dev.lanrotec.LanroTec;
import dev.lanrotec.util.Colors;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

/*
 * Decides and carries out random teleports. The command, DyRTPAPI and the placeholders all read
 * this one service, so what they report is what a player gets.
 */
public class RtpService {
    private final LanroTec plugin;
    /**
     * Both are updated from future callbacks, which run on whatever thread completes the future.
     */
    private final Map<UUID, Long> lastTeleport = new ConcurrentHashMap<>();
    /**
     * Blocks a second request while one is still searching or teleporting.
     */
    private final Set<UUID> teleporting = ConcurrentHashMap.newKeySet();

    public RtpService(LanroTec plugin) { this.plugin = plugin; }

    /* Whole seconds left since the last successful teleport, rounded up; 0 when ready. */
    public long cooldownRemaining(Player player) {
        Long last = lastTeleport.get(player.getUniqueId());
        if (last == null) return 0;
        // Rounds up: a 60 s cooldown with 59500 ms left gives (59500 + 999) / 1000 = 60, so "0s"
        // never shows while still waiting.
        long left = last + plugin.getRankRules().cooldownSeconds(player) * 1000L - System.currentTimeMillis();
        return left <= 0 ? 0 : (left + 999) / 1000;
    }

    /* "1h 2m 5s", "2m 0s" or "45s". */
    public String formatCooldown(Player player, long seconds) {
        StringBuilder out = new StringBuilder();
        if (seconds >= 3600) out.append(seconds / 3600).append("h ");
        // Minutes show whenever an hour does: 3605 gives "1h 0m 5s", 3725 gives "1h 2m 5s".
        if (seconds >= 60) out.append(seconds % 3600 / 60).append("m ");
        return out.append(seconds % 60).append('s').toString();
    }

    /* The rank price while an economy is hooked, else free. */
    public double price(Player player) {
        if (plugin.getEconomy() == null) return 0;
        return plugin.getRankRules().price(player, plugin.getConfig().getDouble("economy.price", 0.0));
    }

    /* The player's own world, or null when random teleports are disabled there. */
    public World destinationWorld(Player player) {
        World world = player.getWorld();
        return plugin.getConfig().getStringList("rtp.disabled-worlds").contains(world.getName()) ? null : world;
    }

    /* True from an accepted request until its teleport ends. */
    public boolean isTeleporting(Player player) { return teleporting.contains(player.getUniqueId()); }

    /**
     * COMMAND checks the cooldown and the price and charges on success; FORCE skips both.
     */
    public void request(Player player, RtpCause cause) {
        request(player, cause, null);
    }

    /* With a biome key, only spots in that biome are taken; queued spots carry none, so the
       search runs. */
    public void request(Player player, RtpCause cause, String biome) {
        World world = destinationWorld(player);
        long cooldown = cooldownRemaining(player);
        // Read before the checks; FORCE always has price 0, so it is never charged.
        double price = cause == RtpCause.COMMAND ? price(player) : 0;
        if (isTeleporting(player)) { plugin.send(player, "already-teleporting"); return; }
        if (!plugin.getConfig().getBoolean("rtp.enabled", true)) { plugin.send(player, "disabled"); return; }
        if (world == null) { plugin.send(player, "world-disabled"); return; }
        if (cause == RtpCause.COMMAND && cooldown > 0) {
            plugin.send(player, "cooldown", "time", formatCooldown(player, cooldown));
            return;
        }
        // A price above 0 implies an economy, since price() returns 0 without one.
        if (price > 0 && !plugin.getEconomy().has(player, price)) {
            plugin.send(player, "no-money", "price", plugin.getEconomy().format(price));
            return;
        }
        // Every path below removes the mark: no spot, a failed teleport or a landing.
        teleporting.add(player.getUniqueId());
        // A queued spot skips the search; the queue refills itself behind it.
        Location queued = biome == null ? plugin.getLocationQueue().take(world, player.getLocation()) : null;
        CompletableFuture<Location> spot = queued != null ? CompletableFuture.completedFuture(queued)
                : plugin.getLocationFinder().find(world, player, biome).thenApply(LocationFinder.Result::location);
        // A search that failed exceptionally arrives with location null and is reported as
        // no-location.
        spot.whenComplete((location, error) -> {
            if (location == null) {
                teleporting.remove(player.getUniqueId());
                plugin.send(player, "no-location");
                return;
            }
            plugin.scheduler().teleport(player, location).whenComplete((moved, failure) -> {
                teleporting.remove(player.getUniqueId());
                // Boolean.TRUE.equals also treats a null result from a failed teleport as a
                // failure.
                if (Boolean.TRUE.equals(moved)) landed(player, location, price);
                else plugin.send(player, "teleport-failed");
            });
        });
    }

    private void landed(Player player, Location location, double price) {
        // Charged and cooled down only once the player has landed, so a failed teleport costs
        // nothing.
        if (price > 0) plugin.getEconomy().withdrawPlayer(player, price);
        lastTeleport.put(player.getUniqueId(), System.currentTimeMillis());
        plugin.send(player, "teleported", "x", String.valueOf(location.getBlockX()),
                "y", String.valueOf(location.getBlockY()), "z", String.valueOf(location.getBlockZ()),
                "world", location.getWorld().getName());
        // The leader's group follows to the same spot, paying nothing and starting no cooldown.
        GroupService groups = plugin.getGroupService();
        Set<UUID> members = groups.ordered(player.getUniqueId());
        for (UUID id : members) {
            Player member = plugin.getServer().getPlayer(id);
            if (member == null) continue;
            plugin.scheduler().teleport(member, location).thenAccept(moved -> {
                if (moved) plugin.send(member, "group-followed", "player", Colors.escapeTags(player.getName()));
            });
        }
        if (!members.isEmpty()) groups.used(player.getUniqueId());
    }
}
