package dev.lanrotec.hook;

import dev.lanrotec.LanroTec;
import dev.lanrotec.rtp.RtpService;

import java.util.Locale;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Player;

/*
 * PlaceholderAPI expansion for LanroTec. All placeholders are served by this
 * class, and they read from the same RtpService the plugin uses itself.
 * The expansion is persist()-ed so it stays registered across /papi reload.
 */
public final class PlaceholderHook extends PlaceholderExpansion {

    private final LanroTec plugin;

    public PlaceholderHook(LanroTec plugin) {
        this.plugin = plugin;
    }

    /* Build and register the expansion, returning it for later unregister(), or
       null when registration fails. */
    public static Object register(LanroTec plugin) {
        PlaceholderHook hook = new PlaceholderHook(plugin);
        // The return type is Object, so callers can keep the handle without naming this class;
        // unregister() checks the type before use.
        return hook.register() ? hook : null;
    }

    /* Unregister a handle obtained from register(), ignoring anything else. */
    public static void unregister(Object handle) {
        if (handle instanceof PlaceholderHook hook) {
            hook.unregister();
        }
    }

    @Override
    public String getIdentifier() {
        return "lanrotec";
    }

    @Override
    public String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    /* Survive /papi reload so it stays registered. */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer offline, String params) {
        // Offline players get an empty string, because every value below needs an online Player.
        Player player = offline == null ? null : offline.getPlayer();
        if (player == null || plugin.getRtpService() == null) {
            return "";
        }
        RtpService service = plugin.getRtpService();

        // Keys are lower-cased with Locale.ROOT, so "Cooldown" and "COOLDOWN" match and the result
        // does not depend on the server's default locale.
        switch (params.toLowerCase(Locale.ROOT)) {
            case "cooldown":
                /* Raw seconds, 0 when ready. */
                return String.valueOf(service.cooldownRemaining(player));

            case "cooldown_formatted": {
                /* Same humanised format cooldown messages use; empty when ready. */
                long seconds = service.cooldownRemaining(player);
                return seconds > 0 ? service.formatCooldown(player, seconds) : "";
            }

            case "price": {
                /* Whole numbers render without a trailing ".0". */
                double price = service.price(player);
                // Math.rint(price) equals price only for whole values, so 250.0 renders as "250"
                // and 12.5 stays "12.5".
                return price == Math.rint(price) ? String.valueOf((long) price) : String.valueOf(price);
            }

            case "price_formatted": {
                /* Formatted by the economy; empty when the price is 0. */
                double price = service.price(player);
                return price > 0 ? plugin.getEconomy().format(price) : "";
            }

            case "world": {
                /* The world a random teleport would take this player to. Empty
                   when none is eligible. */
                World world = service.destinationWorld(player);
                return world == null ? "" : world.getName();
            }

            // Every condition must hold: RTP enabled in config (true when the key is missing), a
            // destination world, no cooldown, and no teleport in progress.
            case "ready":
                /* "true" when /rtp would work for this player right now. */
                return String.valueOf(plugin.getConfig().getBoolean("rtp.enabled", true)
                        && service.destinationWorld(player) != null
                        && service.cooldownRemaining(player) == 0
                        && !service.isTeleporting(player));

            default:
                /* Unknown key: return null so PAPI leaves the %...% tag as-is. */
                return null;
        }
    }
}
