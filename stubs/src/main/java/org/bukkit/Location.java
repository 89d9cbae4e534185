package org.bukkit;

/* Stand-in for a Paper location (stubs/). */
public record Location(World world, double x, double y, double z) {
    public World getWorld() { return world; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    /**
     * Ignores the worlds, unlike Paper, which throws when they differ.
     */
    public double distanceSquared(Location other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    @Override
    public Location clone() { return new Location(world, x, y, z); }
}
