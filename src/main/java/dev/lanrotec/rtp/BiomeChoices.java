/*
 * Builds the list of biome names a player may pick: the configured biomes, or every biome in the
 * server registry when that list is empty, each reduced to a lowercase key without the minecraft:
 * namespace, with "custom" and blacklisted names dropped. match checks one typed name against that
 * list, which is rebuilt on every call, so config changes apply at once.
 */
package dev.lanrotec.rtp;

import dev.lanrotec.LanroTec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.bukkit.Registry;
import org.bukkit.block.Biome;

/** Selectable biomes: the configured list or all server biomes, minus blacklisted ones. */
public final class BiomeChoices {
    private BiomeChoices() {}

    public static List<String> available(LanroTec plugin) {
        List<String> configured = plugin.getConfig().getStringList("biome-selection.biomes");
        Set<String> blocked = new HashSet<>();
        for (String entry : plugin.getConfig().getStringList("rtp.safety.blacklisted-biomes")) {
            blocked.add(entry.toLowerCase(Locale.ROOT));
        }
        Collection<String> source = configured.isEmpty() ? serverBiomes() : configured;
        // The TreeSet removes duplicates and sorts the keys alphabetically, so callers get a
        // stable, ordered list.
        TreeSet<String> out = new TreeSet<>();
        for (String biome : source) {
            String key = normalize(biome);
            if (!key.isEmpty() && !key.equals("custom") && !blocked.contains(key)) out.add(key);
        }
        return List.copyOf(out);
    }

    public static String match(LanroTec plugin, String biome) {
        String key = normalize(biome);
        return available(plugin).contains(key) ? key : null;
    }

    private static String normalize(String biome) {
        // Example: " Minecraft:Dark Forest" becomes "minecraft:dark_forest" and then
        // "dark_forest"; null becomes the empty string, which available() skips.
        String key = biome == null ? "" : biome.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        if (key.startsWith("minecraft:")) key = key.substring("minecraft:".length());
        return key;
    }

    private static List<String> serverBiomes() {
        List<String> out = new ArrayList<>();
        for (Biome biome : Registry.BIOME) {
            try {
                out.add(biome.getKey().getKey());
            } catch (RuntimeException ignored) {
                // Biomes whose key can't be read are skipped.
            }
        }
        return out;
    }
}
