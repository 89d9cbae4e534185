/*
 * Checks /rtp biome end to end through the console, then checks BiomeChoices and LocationFinder
 * directly under a changed biome config.
 */
package dev.lanrotec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lanrotec.rtp.BiomeChoices;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.junit.jupiter.api.Test;

class BiomeTest extends ConsoleTest {

    @Test
    void rtpBiomeLandsInTheChosenBiome() throws Exception {
        run("join alice");
        assertTrue(run("alice /rtp biome").contains("Biomes: desert, forest, plains, river"));
        assertTrue(run("alice /rtp biome ocean").contains("ocean can't be chosen. Biomes: desert,"));
        // Case and the minecraft: namespace are ignored when matching.
        run("alice /rtp biome Minecraft:Desert");
        until("Teleported");
        Location at = player("alice").getLocation();
        assertEquals(Biome.DESERT, at.getWorld().getHighestBlockAt(at.getBlockX(), at.getBlockZ()).getBiome());
    }

    @Test
    void choicesAndTheFinderKeepToTheRules() throws Exception {
        // Padding, the namespace and spaces reduce to dark_forest; custom is not offered, and
        // OCEAN and plains fall to the blacklist, which matches plains even when written as
        // minecraft:plains.
        plugin.getConfig().set("biome-selection.biomes", List.of(" Minecraft:Dark Forest ", "custom", "OCEAN", "desert", "plains"));
        plugin.getConfig().set("rtp.safety.blacklisted-biomes", List.of("ocean", "minecraft:plains"));
        assertEquals(List.of("dark_forest", "desert", "plains"), BiomeChoices.available(plugin));
        assertEquals("dark_forest", BiomeChoices.match(plugin, "dark forest"));
        assertNull(BiomeChoices.match(plugin, "custom"));
        World world = console.server.getWorld("world");
        // A null player searches the configured radius from spawn with no origin to avoid, and the
        // spot's surface biome must be the one asked for.
        Location spot = plugin.getLocationFinder().find(world, null, "forest").get().location();
        assertEquals(Biome.FOREST, world.getHighestBlockAt(spot.getBlockX(), spot.getBlockZ()).getBiome());
        // When no try finds dark_forest, find gives a null location rather than a spot in some
        // other biome.
        assertNull(plugin.getLocationFinder().find(world, null, "dark_forest").get().location());
    }
}
