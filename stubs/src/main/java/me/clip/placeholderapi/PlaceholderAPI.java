package me.clip.placeholderapi;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

/* Stand-in for PlaceholderAPI (stubs/): each %identifier_params% is asked of its expansion, and
   stays as it is when there is none or it answers null. */
public final class PlaceholderAPI {
    private static final Pattern TAG = Pattern.compile("%([^_%\\s]+)_([^%\\s]+)%");

    private PlaceholderAPI() {}

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return TAG.matcher(text).replaceAll(tag -> {
            PlaceholderExpansion expansion = PlaceholderExpansion.registered(tag.group(1));
            String value = expansion == null ? null : expansion.onRequest(player, tag.group(2));
            return Matcher.quoteReplacement(value == null ? tag.group() : value);
        });
    }
}
