package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

/* Stand-in for a Paper offline player (stubs/). */
public interface OfflinePlayer {
    UUID getUniqueId();

    Player getPlayer();
}
