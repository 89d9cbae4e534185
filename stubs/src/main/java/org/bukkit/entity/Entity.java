package org.bukkit.entity;

import io.papermc.paper.threadedregions.scheduler.EntityScheduler;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

/* Stand-in for a Paper entity (stubs/): where it stands, and teleports that move it. */
public class Entity {
    private final UUID uniqueId = UUID.randomUUID();
    private volatile Location location;

    public Entity(Location location) { this.location = location; }

    public UUID getUniqueId() { return uniqueId; }

    public Location getLocation() { return location.clone(); }

    public World getWorld() { return location.getWorld(); }

    /**
     * Always moves and returns true; on Paper a cancelled teleport event makes it return false.
     */
    public boolean teleport(Location to, TeleportCause cause) {
        location = to.clone();
        return true;
    }

    /* As on Paper, the move happens on the main thread and the future completes after it. */
    public CompletableFuture<Boolean> teleportAsync(Location to, TeleportCause cause) {
        CompletableFuture<Boolean> moved = new CompletableFuture<>();
        Bukkit.getServer().getScheduler().runTask(null, () -> moved.complete(teleport(to, cause)));
        return moved;
    }

    public CompletableFuture<Boolean> teleportAsync(Location to) { return teleportAsync(to, TeleportCause.PLUGIN); }

    public EntityScheduler getScheduler() { throw new UnsupportedOperationException("not Folia"); }
}
