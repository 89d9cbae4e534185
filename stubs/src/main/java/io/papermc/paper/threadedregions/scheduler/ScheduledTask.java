package io.papermc.paper.threadedregions.scheduler;

/* Stand-in for a Folia task handle (stubs/); this server is not Folia, so nothing makes one. */
public interface ScheduledTask {
    void cancel();
}
