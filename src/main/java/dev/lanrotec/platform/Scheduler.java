package dev.lanrotec.platform;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler {

    /* Whether the Folia regionized threading API is present on this server. */
    public static final boolean FOLIA =
            present("io.papermc.paper.threadedregions.RegionizedServer");

    /* Whether Paper's async teleport and async chunk-load APIs are present. */
    private static final boolean ASYNC_TELEPORT =
            hasMethod(Entity.class, "teleportAsync", Location.class);
    /**
     * These flags are computed once when the class loads, and they decide whether PaperBridge is
     * ever called.
     */
    private static final boolean ASYNC_CHUNKS =
            hasMethod(World.class, "getChunkAtAsync", Location.class);

    private final Plugin plugin;

    public Scheduler(Plugin plugin) {
        this.plugin = plugin;
    }

    /* A handle for one scheduled task, so it can be cancelled. */
    public interface Task {
        void cancel();
    }

    /* =====================================================================
       Entity scheduler (safe for that entity's current owning thread).
       ===================================================================== */

    /* Run task on the entity's owning region after delay ticks. */
    public Task runLater(Entity entity, Runnable task, long delay) {
        if (FOLIA) {
            // Folia's entity scheduler does not accept a delay below one tick, so 0 or negative
            // delays become 1 here. On Bukkit they become 0.
            return FoliaBridge.entity(plugin, entity, task, Math.max(1L, delay));
        }
        BukkitTask handle = plugin.getServer().getScheduler().runTaskLater(plugin, task, Math.max(0L, delay));
        return () -> {
            if (handle != null) {
                handle.cancel();
            }
        };
    }

    /* Run task on the entity's owning region on its next tick. */
    public Task run(Entity entity, Runnable task) {
        // A delay of 1 means the task runs on the next tick and never inline, on Folia and on
        // Bukkit alike.
        return runLater(entity, task, 1L);
    }

    /* Run task on the entity's owning region as soon as possible. */
    public void runFor(Entity entity, Runnable task) {
        if (FOLIA) {
            FoliaBridge.entityNow(plugin, entity, task);
        } else {
            // Without Folia there is no per-entity thread, so this falls back to runMain and may
            // run inline when already on the main thread.
            runMain(task);
        }
    }

    /* =====================================================================
       Global scheduler.
       ===================================================================== */

    /* Run task on the main thread, immediately if already on it. */
    public void runMain(Runnable task) {
        if (FOLIA) {
            FoliaBridge.global(plugin, task);
        } else if (Bukkit.isPrimaryThread()) {
            task.run();
        } else {
            plugin.getServer().getScheduler().runTask(plugin, task);
        }
    }

    /* Run task on the region owning location. */
    public void runAt(Location location, Runnable task) {
        if (FOLIA) {
            FoliaBridge.region(plugin, location, task);
        } else {
            runMain(task);
        }
    }

    /* Run a supplier on the region owning location and expose its result as a future. */
    public <T> CompletableFuture<T> supplyAt(Location location, Supplier<T> task) {
        CompletableFuture<T> promise = new CompletableFuture<>();
        // Exceptions from the supplier complete the future exceptionally, so callers see the
        // failure instead of a future that never completes.
        Runnable body = () -> {
            try {
                promise.complete(task.get());
            } catch (Throwable t) {
                promise.completeExceptionally(t);
            }
        };
        if (FOLIA) {
            FoliaBridge.region(plugin, location, body);
        } else if (plugin.getServer().isPrimaryThread()) {
            // On the main thread the body runs inline, so the returned future is already complete
            // when this method returns.
            body.run();
        } else {
            plugin.getServer().getScheduler().runTask(plugin, body);
        }
        return promise;
    }

    /* Run task repeatedly on the main (global) thread. delay/period in ticks. */
    public Task runGlobalTimer(Runnable task, long delay, long period) {
        if (FOLIA) {
            return FoliaBridge.globalTimer(plugin, task, Math.max(1L, delay), Math.max(1L, period));
        }
        BukkitTask handle = plugin.getServer().getScheduler().runTaskTimer(plugin, task, delay, period);
        return () -> {
            if (handle != null) {
                handle.cancel();
            }
        };
    }

    /* Run task once on the main (global) thread. */
    public Task runGlobal(Runnable task) {
        if (FOLIA) {
            // A negative period marks a one-shot task, which globalTimer runs with runDelayed
            // instead of a fixed-rate timer.
            return FoliaBridge.globalTimer(plugin, task, 1L, -1L);
        }
        BukkitTask handle = plugin.getServer().getScheduler().runTask(plugin, task);
        return () -> {
            if (handle != null) {
                handle.cancel();
            }
        };
    }

    /* =====================================================================
       Async work and platform APIs.
       ===================================================================== */

    /* Run task off the server thread. */
    public void runAsync(Runnable task) {
        if (FOLIA) {
            FoliaBridge.async(plugin, task);
        } else {
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, task);
        }
    }

    /* Asynchronously load the chunk at location where the server supports it;
       otherwise return an already completed future. */
    public CompletableFuture<?> loadChunk(Location location) {
        // A location without a world skips the chunk load and gets an already completed future, as
        // do servers without getChunkAtAsync.
        if (ASYNC_CHUNKS && location.getWorld() != null) {
            return PaperBridge.loadChunk(location);
        }
        return CompletableFuture.completedFuture(null);
    }

    /* Teleport, asynchronously on servers that provide Paper's teleport API. */
    public CompletableFuture<Boolean> teleport(Player player, Location location) {
        if (ASYNC_TELEPORT) {
            return PaperBridge.teleport(player, location);
        }
        // The synchronous teleport result is wrapped in a completed future, so callers handle both
        // paths the same way.
        return CompletableFuture.completedFuture(
                player.teleport(location, PlayerTeleportEvent.TeleportCause.PLUGIN));
    }

    /* Cancel every task owned by this plugin. */
    public void cancelAll() {
        if (FOLIA) {
            FoliaBridge.cancelAll(plugin);
        } else {
            plugin.getServer().getScheduler().cancelTasks(plugin);
        }
    }

    /**
     * initialize is false, so the probed class is only located, never initialized.
     */
    public static boolean present(String className) {
        try {
            Class.forName(className, false, Scheduler.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError ignored) {
            return false;
        }
    }

    private static boolean hasMethod(Class<?> type, String name, Class<?>... parameters) {
        try {
            type.getMethod(name, parameters);
            return true;
        } catch (NoSuchMethodException | LinkageError ignored) {
            return false;
        }
    }

    /* =====================================================================
       Folia-only calls live in a private nested class so they are only
       linked when FOLIA is true.
       ===================================================================== */

    private static final class FoliaBridge {

        static Task entity(Plugin plugin, Entity entity, Runnable task, long delay) {
            io.papermc.paper.threadedregions.scheduler.ScheduledTask handle =
                    entity.getScheduler().runDelayed(plugin, t -> task.run(), null, delay);
            return () -> {
                if (handle != null) {
                    handle.cancel();
                }
            };
        }

        static void entityNow(Plugin plugin, Entity entity, Runnable task) {
            entity.getScheduler().run(plugin, t -> task.run(), null);
        }

        static void global(Plugin plugin, Runnable task) {
            plugin.getServer().getGlobalRegionScheduler().execute(plugin, task);
        }

        static void region(Plugin plugin, Location location, Runnable task) {
            plugin.getServer().getRegionScheduler().execute(plugin, location, task);
        }

        static Task globalTimer(Plugin plugin, Runnable task, long delay, long period) {
            io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler scheduler =
                    plugin.getServer().getGlobalRegionScheduler();
            io.papermc.paper.threadedregions.scheduler.ScheduledTask handle = period < 0
                    ? scheduler.runDelayed(plugin, t -> task.run(), delay)
                    : scheduler.runAtFixedRate(plugin, t -> task.run(), delay, period);
            // The Folia scheduler's handle is cancelled directly; on the Bukkit paths the handle
            // is checked for null first.
            return handle::cancel;
        }

        static void async(Plugin plugin, Runnable task) {
            plugin.getServer().getAsyncScheduler().runNow(plugin, t -> task.run());
        }

        static void cancelAll(Plugin plugin) {
            // Both the global region and async schedulers are cleared, because runGlobal,
            // runGlobalTimer and runAsync use them on Folia.
            plugin.getServer().getGlobalRegionScheduler().cancelTasks(plugin);
            plugin.getServer().getAsyncScheduler().cancelTasks(plugin);
        }
    }

    /* =====================================================================
       Optional Paper APIs are isolated here.
       ===================================================================== */

    private static final class PaperBridge {

        /**
         * This class is only reached when ASYNC_CHUNKS or ASYNC_TELEPORT is true, so the
         * Paper-only methods are never linked on other servers.
         */
        static CompletableFuture<?> loadChunk(Location location) {
            return location.getWorld().getChunkAtAsync(location);
        }

        static CompletableFuture<Boolean> teleport(Player player, Location location) {
            return player.teleportAsync(location, PlayerTeleportEvent.TeleportCause.PLUGIN);
        }
    }
}
