package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/* Stand-in for Folia's global region scheduler (stubs/): declared so that Scheduler compiles. */
public interface GlobalRegionScheduler {
    void execute(Plugin plugin, Runnable task);

    ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks);

    ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks, long periodTicks);

    void cancelTasks(Plugin plugin);
}
