package org.bukkit.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/* Stand-in for Paper's scheduler (stubs/): one main thread, where a tick is 50 ms, and a pool
   for asynchronous tasks. */
public class BukkitScheduler {
    private static final long TICK_MILLIS = 50;
    private final Map<Future<?>, Plugin> owners = new ConcurrentHashMap<>();
    private volatile Thread mainThread;
    private final ScheduledExecutorService main =
            Executors.newSingleThreadScheduledExecutor(daemon(r -> mainThread = new Thread(r, "Server thread")));
    private final ExecutorService async = Executors.newCachedThreadPool(daemon(r -> new Thread(r, "Async task")));

    /**
     * Each run method accepts a null or disabled plug-in, unlike Paper, which throws
     * IllegalArgumentException.
     */
    public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskLater(plugin, task, 0); }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return track(plugin, main.schedule(logged(task), delay * TICK_MILLIS, TimeUnit.MILLISECONDS));
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return track(plugin, main.scheduleAtFixedRate(logged(task), delay * TICK_MILLIS,
                Math.max(1, period) * TICK_MILLIS, TimeUnit.MILLISECONDS));
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return track(plugin, async.submit(logged(task)));
    }

    public void cancelTasks(Plugin plugin) {
        owners.forEach((future, owner) -> { if (owner == plugin) future.cancel(false); });
    }

    public boolean isPrimaryThread() { return Thread.currentThread() == mainThread; }

    /* Runs task on the main thread and waits for it, as the server runs a typed command. */
    public void runAndWait(Runnable task) throws Exception { main.submit(task).get(); }

    private BukkitTask track(Plugin plugin, Future<?> future) {
        owners.keySet().removeIf(Future::isDone);
        if (plugin != null) owners.put(future, plugin);
        return () -> future.cancel(false);
    }

    private static Runnable logged(Runnable task) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException | Error e) {
                e.printStackTrace();
            }
        };
    }

    private static ThreadFactory daemon(ThreadFactory factory) {
        return r -> {
            Thread thread = factory.newThread(r);
            thread.setDaemon(true);
            return thread;
        };
    }
}
