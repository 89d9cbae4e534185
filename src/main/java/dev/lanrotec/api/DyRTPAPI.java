package dev.lanrotec.api;

import dev.lanrotec.LanroTec;
import dev.lanrotec.rtp.RtpCause;

import org.bukkit.World;
import org.bukkit.entity.Player;

/*
 * The public surface any plugin can call when LanroTec is installed. Every method
 * reads from the plugin's own RtpService, so the values match what a player
 * would get from LanroTec itself.
 */
public final class DyRTPAPI {

    private DyRTPAPI() {
    }

    /* Whether LanroTec is present and enabled. Calling the other methods while
       this is false throws IllegalStateException. */
    public static boolean isAvailable() {
        LanroTec plugin = LanroTec.getInstance();
        // The service is checked too, so a plugin that is enabled but has no service yet still
        // counts as unavailable.
        return plugin != null && plugin.isEnabled() && plugin.getRtpService() != null;
    }

    /* Seconds left on the player's cooldown; 0 when they're ready to go. */
    public static long getCooldownRemaining(Player player) {
        return plugin().getRtpService().cooldownRemaining(player);
    }

    /* The price the player would pay right now. */
    public static double getPrice(Player player) {
        return plugin().getRtpService().price(player);
    }

    /* The world a random teleport would take this player to right now. */
    public static World getDestinationWorld(Player player) {
        return plugin().getRtpService().destinationWorld(player);
    }

    /* Whether the player is mid-teleport. */
    public static boolean isTeleporting(Player player) {
        return plugin().getRtpService().isTeleporting(player);
    }

    /* Request a random teleport for the player with the FORCE cause. Throws
       IllegalStateException when LanroTec is not available, mirroring the getters. */
    public static void randomTeleport(Player player) {
        plugin().getRtpService().request(player, RtpCause.FORCE);
    }

    /**
     * Every public method goes through here, so each call checks availability again instead of
     * relying on an earlier isAvailable() result.
     */
    private static LanroTec plugin() {
        if (!isAvailable()) {
            throw new IllegalStateException("LanroTec is not enabled");
        }
        // The instance is fetched again after the check rather than held in a field, so a reloaded
        // plugin instance is always the one used.
        return LanroTec.getInstance();
    }
}
