package io.papermc.paper.threadedregions.scheduler;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

/* Stand-in for Folia's region scheduler (stubs/): declared so that Scheduler compiles. */
public interface RegionScheduler {
    void execute(Plugin plugin, Location location, Runnable task);
}
