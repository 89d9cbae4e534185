package me.clip.placeholderapi.expansion;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.OfflinePlayer;

/* Stand-in for PlaceholderAPI's expansion (stubs/): registered expansions, by identifier. */
public abstract class PlaceholderExpansion {
    private static final Map<String, PlaceholderExpansion> REGISTERED = new ConcurrentHashMap<>();

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() { return false; }

    public String onRequest(OfflinePlayer player, String params) { return null; }

    public boolean register() { return REGISTERED.putIfAbsent(key(getIdentifier()), this) == null; }

    public boolean unregister() { return REGISTERED.remove(key(getIdentifier()), this); }

    /* The expansion registered under identifier, or null. */
    public static PlaceholderExpansion registered(String identifier) { return REGISTERED.get(key(identifier)); }

    private static String key(String identifier) { return identifier.toLowerCase(Locale.ROOT); }
}
