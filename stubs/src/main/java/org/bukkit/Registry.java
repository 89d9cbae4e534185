package org.bukkit;

import java.util.List;

import org.bukkit.block.Biome;

/* Stand-in for Paper's registries (stubs/): only the biomes are asked for. */
public interface Registry<T> extends Iterable<T> {
    Registry<Biome> BIOME = () -> List.of(Biome.values()).iterator();
}
