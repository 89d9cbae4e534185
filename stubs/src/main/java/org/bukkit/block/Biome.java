package org.bukkit.block;

import java.util.Locale;

import org.bukkit.NamespacedKey;

/* Stand-in for Paper's biomes (stubs/): a handful of real keys, and the unusable "custom". */
public enum Biome {
    PLAINS, DESERT, FOREST, OCEAN, RIVER, CUSTOM;

    public NamespacedKey getKey() { return new NamespacedKey("minecraft", name().toLowerCase(Locale.ROOT)); }
}
