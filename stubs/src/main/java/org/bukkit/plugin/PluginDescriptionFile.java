package org.bukkit.plugin;

import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/* Stand-in for a Paper plugin.yml (stubs/): name, version, main class and commands. */
public class PluginDescriptionFile {
    private final FileConfiguration yml;

    /**
     * Rejects nothing, unlike Paper, which throws on a plugin.yml lacking name, version or main.
     */
    public PluginDescriptionFile(FileConfiguration yml) { this.yml = yml; }

    public String getName() { return yml.getString("name"); }

    public String getVersion() { return yml.getString("version"); }

    public String getMain() { return yml.getString("main"); }

    public Set<?> getCommands() { return yml.get("commands") instanceof Map<?, ?> map ? map.keySet() : Set.of(); }
}
