package dev.lanrotec.util;

import java.util.regex.Pattern;

import org.bukkit.ChatColor;

/**
 * Renders our messages to legacy ({@code §}) colour strings. Accepts the legacy {@code &} codes,
 * and, where Adventure's MiniMessage is available, MiniMessage tags. The result is downgraded to
 * legacy codes.
 *
 * <p>MiniMessage only kicks in when a message contains a tag-like {@code <...>} or {@code \<};
 * plain {@code &}-coded text passes straight through untouched. MiniMessage is optional: if the API
 * isn't on the classpath everything degrades to the legacy codes above.
 */
public final class Colors {

    /** A MiniMessage-looking tag: {@code <tag>}, {@code <#hex>}, {@code </tag>} or {@code <!tag>}. */
    private static final Pattern TAG = Pattern.compile("<[a-zA-Z#/!][^<>]*>");

    /**
     * Both classes must be present: the bridge parses with MiniMessage and serializes with the
     * legacy serializer, so one without the other counts as unavailable.
     */
    private static final boolean MINI_MESSAGE = present("net.kyori.adventure.text.minimessage.MiniMessage")
            && present("net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer");

    private Colors() {}

    /** Renders {@code text} (legacy codes, or MiniMessage when supported) to a legacy colour string. */
    public static String color(String text) {
        if (text == null) return "";
        String s = text;
        // The tag check keeps plain &-coded text off the parser; an escaped \< alone still needs
        // MiniMessage so the backslash is consumed.
        if (MINI_MESSAGE && (TAG.matcher(s).find() || s.contains("\\<"))) {
            try {
                s = MiniMessageBridge.toLegacy(s);
            } catch (RuntimeException | LinkageError ignored) {
                // the parser rejected the text — leave the raw text rather than dropping the message
            }
        }
        // Runs after MiniMessage so & codes left in the text, or in raw text after a parse
        // failure, are still translated.
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Escapes MiniMessage tags/backslashes so a value is shown literally. No-op when MiniMessage
     * isn't available.
     */
    public static String escapeTags(String s) {
        // Skipped when there is no '<', so backslashes in such text stay single.
        if (!MINI_MESSAGE || s == null || s.indexOf('<') < 0) return s;
        // Backslashes are doubled first; otherwise the backslash added before each '<' would be
        // doubled too.
        return s.replace("\\", "\\\\").replace("<", "\\<");
    }

    /** {@link #color(String)} with the result stripped of all colour codes. */
    public static String strip(String text) {
        return ChatColor.stripColor(color(text));
    }

    private static boolean present(String className) {
        try {
            // false skips static initialisation, so probing only checks the class can be found.
            Class.forName(className, false, Colors.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
