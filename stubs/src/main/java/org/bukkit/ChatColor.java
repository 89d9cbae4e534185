/*
 * Static helpers only; Bukkit's ChatColor is an enum of colour constants.
 */
package org.bukkit;

import java.util.regex.Pattern;

/* Stand-in for Paper's legacy colour codes (stubs/). */
public final class ChatColor {
    private static final String CODES = "0123456789abcdefklmnorx";
    private static final Pattern CODE = Pattern.compile("(?i)\u00a7[" + CODES + "]");

    private ChatColor() {}

    public static String translateAlternateColorCodes(char alternate, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            if (chars[i] == alternate && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = '\u00a7';
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    public static String stripColor(String text) {
        return text == null ? null : CODE.matcher(text).replaceAll("");
    }
}
