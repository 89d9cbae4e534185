package org.bukkit.plugin;

import org.bukkit.Server;

/* Stand-in for a Paper plug-in (stubs/). */
public interface Plugin {
    Server getServer();
}
