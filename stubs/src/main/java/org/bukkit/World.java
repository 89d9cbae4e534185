package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/* Stand-in for a Paper world (stubs/): terrain is a fixed function of x and z. */
public class World {
    private final String name;
    private final UUID uid;

    public World(String name) {
        this.name = name;
        // The same name always gives the same id here; Paper keeps a random one per world.
        this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    public String getName() { return name; }

    public UUID getUID() { return uid; }

    public Location getSpawnLocation() { return new Location(this, 0.5, getHighestBlockAt(0, 0).getY() + 1, 0.5); }

    /* Cells of 64 by 64 blocks share one biome; oceans and half of each river are water, one
       column in 41 is lava, deserts are sand and the rest grass. */
    public Block getHighestBlockAt(int x, int z) {
        Biome[] biomes = Biome.values();
        int cell = Math.floorDiv(x, 64) * 73856093 ^ Math.floorDiv(z, 64) * 19349663;
        Biome biome = biomes[Math.floorMod(cell, biomes.length)];
        Material type = biome == Biome.OCEAN || biome == Biome.RIVER && (x & 8) == 0 ? Material.WATER
                : Math.floorMod(x * 31 + z * 17, 41) == 0 ? Material.LAVA
                : biome == Biome.DESERT ? Material.SAND : Material.GRASS_BLOCK;
        return new Block(type == Material.WATER ? 62 : 64 + Math.floorMod(x ^ z, 4), type, biome);
    }

    /* As on Paper, the chunk future completes on the main thread. */
    public CompletableFuture<Void> getChunkAtAsync(Location location) {
        CompletableFuture<Void> loaded = new CompletableFuture<>();
        Bukkit.getServer().getScheduler().runTask(null, () -> loaded.complete(null));
        return loaded;
    }
}
