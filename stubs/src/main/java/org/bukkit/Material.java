package org.bukkit;

/* Stand-in for Paper's materials (stubs/): the surfaces the stand-in world is made of. */
public enum Material {
    GRASS_BLOCK, SAND, WATER, LAVA;

    public boolean isSolid() { return this == GRASS_BLOCK || this == SAND; }
}
