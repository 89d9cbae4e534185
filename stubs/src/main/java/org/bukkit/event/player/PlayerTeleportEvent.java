package org.bukkit.event.player;

/* Stand-in for Paper's teleport event (stubs/): only its causes are used. */
public class PlayerTeleportEvent {
    public enum TeleportCause { PLUGIN }
}
