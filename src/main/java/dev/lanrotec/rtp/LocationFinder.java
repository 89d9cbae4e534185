package dev.lanrotec.rtp;

import dev.lanrotec.LanroTec;
import dev.lanrotec.platform.Scheduler;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/** Finds safe random spots around a world's spawn without ever making the main thread wait. */
public class LocationFinder {
    private final LanroTec plugin;

    /** location() is null when every try failed. */
    public record Result(Location location) {}

    public LocationFinder(LanroTec plugin) { this.plugin = plugin; }

    /* A null player (the queue's search) uses the configured radius and has no origin to avoid. */
    public CompletableFuture<Result> find(World world, Player player) {
        return find(world, player, null);
    }

    /* With a biome key, only spots in that biome are accepted. */
    public CompletableFuture<Result> find(World world, Player player, String biome) {
        // A rank radius of 0 or less, or no player, falls back to rtp.radius (5000 by default).
        int radius = player == null ? 0 : plugin.getRankRules().maxRadius(player);
        if (radius <= 0) radius = plugin.getConfig().getInt("rtp.radius", 5000);
        return attempt(world.getSpawnLocation(), player == null ? null : player.getLocation(), radius, biome,
                plugin.getConfig().getInt("rtp.max-attempts", 50));
    }

    /* Each try is centred on spawn, read once per search. */
    private CompletableFuture<Result> attempt(Location spawn, Location origin, int radius, String biome, int left) {
        // Out of tries gives an empty result, never an exception; rtp.max-attempts 0 gives up at
        // once.
        if (left <= 0) return CompletableFuture.completedFuture(new Result(null));
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // Both ends are included: radius 5000 gives offsets -5000..5000, and +0.5 puts the spot
        // mid-block.
        Location column = new Location(spawn.getWorld(), spawn.getBlockX() + random.nextInt(-radius, radius + 1) + 0.5,
                spawn.getY(), spawn.getBlockZ() + random.nextInt(-radius, radius + 1) + 0.5);
        // Spots too near the player are passed over before any chunk is loaded.
        if (tooClose(column, origin)) return attempt(spawn, origin, radius, biome, left - 1);
        Scheduler scheduler = plugin.scheduler();
        // The surface is read only after its chunk has loaded, through supplyAt for that column;
        // an unusable spot starts the next try.
        return scheduler.loadChunk(column)
                .thenCompose(loaded -> scheduler.supplyAt(column, () -> surface(column, biome)))
                .thenCompose(spot -> spot != null ? CompletableFuture.completedFuture(new Result(spot))
                        : attempt(spawn, origin, radius, biome, left - 1));
    }

    /** Only the horizontal distance counts, so the spot found is at least that far in 3D too. */
    private boolean tooClose(Location column, Location origin) {
        if (origin == null || !column.getWorld().equals(origin.getWorld())) return false;
        // Negative values act as 0. With 250, an offset of (150, 200) gives 62500, not below
        // 62500, so exactly 250 blocks is allowed.
        double min = Math.max(0, plugin.getConfig().getInt("rtp.safety.min-distance-from-current", 250));
        double dx = column.getX() - origin.getX();
        double dz = column.getZ() - origin.getZ();
        return dx * dx + dz * dz < min * min;
    }

    /* The block centre standing on the surface, or null when it is unsafe or in another biome. */
    private Location surface(Location column, String wanted) {
        Block block = column.getWorld().getHighestBlockAt(column.getBlockX(), column.getBlockZ());
        // The key without its namespace, e.g. dark_forest; the blacklist ignores case, but the
        // wanted key must match exactly.
        String biome = block.getBiome().getKey().getKey();
        boolean blacklisted = plugin.getConfig().getStringList("rtp.safety.blacklisted-biomes").stream()
                .anyMatch(biome::equalsIgnoreCase);
        if (!block.getType().isSolid() || block.isLiquid() || blacklisted) return null;
        if (wanted != null && !wanted.equals(biome)) return null;
        // One block above the ground, keeping the column's .5 x and z.
        return new Location(column.getWorld(), column.getX(), block.getY() + 1, column.getZ());
    }
}
