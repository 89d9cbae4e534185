package dev.lanrotec.util;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * The only class that names Adventure, so Colors links it only after finding both classes.
 */
final class MiniMessageBridge {
    private MiniMessageBridge() {}

    /* Parses MiniMessage tags and writes the result with legacy section codes. */
    static String toLegacy(String text) {
        // Tags become section codes: "<red>hi" gives "§chi".
        return LegacyComponentSerializer.legacySection().serialize(MiniMessage.miniMessage().deserialize(text));
    }
}
