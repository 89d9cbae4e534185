package org.bukkit.block;

import org.bukkit.Material;

/* Stand-in for a Paper block (stubs/): the surface block of a column. */
public record Block(int y, Material type, Biome biome) {
    public int getY() { return y; }

    public Material getType() { return type; }

    public Biome getBiome() { return biome; }

    public boolean isLiquid() { return type == Material.WATER || type == Material.LAVA; }
}
