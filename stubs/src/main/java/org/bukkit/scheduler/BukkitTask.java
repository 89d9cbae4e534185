package org.bukkit.scheduler;

/* Stand-in for a Paper task handle (stubs/). */
public interface BukkitTask {
    void cancel();
}
