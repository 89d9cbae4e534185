package dev.lanrotec.rank;

import dev.lanrotec.LanroTec;

import java.util.OptionalLong;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public final class RankRules {
    private final LanroTec plugin;

    public RankRules(LanroTec plugin) { this.plugin = plugin; }

    /** Cooldown = config default, replaced by the MIN of lanrotec.cooldown.X when overrides are on. */
    public int cooldownSeconds(Player player) {
        // Negative config values are clamped to 0 so the global cooldown is never negative.
        int global = Math.max(0, plugin.getConfig().getInt("cooldown.seconds", 0));
        if (!plugin.getConfig().getBoolean("cooldown.permission-overrides", true)) return global;
        OptionalLong best = lowest(player, "lanrotec.cooldown.");
        // Suffixes are at most 9 digits, so the cap to Integer.MAX_VALUE only guards the cast;
        // 999999999 fits either way.
        return best.isPresent() ? (int) Math.min(Integer.MAX_VALUE, best.getAsLong()) : global;
    }

    /**
     * Max radius from lanrotec.radius.X — the MAX of all held ranks, capped at 30,000,000.
     * 0 when permission-radius is off or no such node is held.
     */
    public int maxRadius(Player player) {
        if (!plugin.getConfig().getBoolean("rtp.permission-radius", true)) return 0;
        OptionalLong best = highest(player, "lanrotec.radius.");
        // A node like lanrotec.radius.999999999 still yields at most 30,000,000.
        return best.isPresent() ? (int) Math.min(30_000_000L, best.getAsLong()) : 0;
    }

    /** Price from lanrotec.price.X — MIN of all held ranks. The config price is only a fallback. */
    public double price(Player player, double configuredFallback) {
        if (!plugin.getConfig().getBoolean("economy.permission-prices", true)) return configuredFallback;
        OptionalLong best = lowest(player, "lanrotec.price.");
        // A held lanrotec.price.0 makes the teleport free, because an Optional holding 0 is still
        // present.
        return best.isPresent() ? best.getAsLong() : configuredFallback;
    }

    /**
     * MIN of every matching node that has a numeric suffix of up to 9 digits ("lanrotec.cooldown.30"
     * -> 30). Suffix-less nodes and non-numeric suffixes are ignored.
     * Present even when the value is 0 — callers distinguish "no rank node" via the Optional.
     */
    static OptionalLong lowest(Player player, String prefix) {
        return pick(player, prefix, true);
    }

    /** MAX of every matching numeric node. */
    static OptionalLong highest(Player player, String prefix) {
        return pick(player, prefix, false);
    }

    /**
     * The loop starts at the sentinel so any real value replaces it; an untouched sentinel means
     * no node matched.
     */
    private static OptionalLong pick(Player player, String prefix, boolean min) {
        long best = min ? Long.MAX_VALUE : Long.MIN_VALUE;
        for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
            // Negated permissions (value false) never count as a held rank.
            if (!info.getValue()) continue;
            String node = info.getPermission();
            // The prefix match ignores case, so LANROTEC.COOLDOWN.30 is also accepted.
            if (!node.regionMatches(true, 0, prefix, 0, prefix.length())) continue;
            String suffix = node.substring(prefix.length());
            // The 9-digit limit keeps parseLong in range and the cast to int safe; "" and "30s"
            // are skipped.
            if (suffix.isEmpty() || suffix.length() > 9
                    || !suffix.chars().allMatch(Character::isDigit)) continue;
            long value = Long.parseLong(suffix);
            best = min ? Math.min(best, value) : Math.max(best, value);
        }
        long sentinel = min ? Long.MAX_VALUE : Long.MIN_VALUE;
        // No 9-digit suffix can equal Long.MAX_VALUE or Long.MIN_VALUE, so this test only catches
        // "nothing matched".
        return best == sentinel ? OptionalLong.empty() : OptionalLong.of(best);
    }
}
