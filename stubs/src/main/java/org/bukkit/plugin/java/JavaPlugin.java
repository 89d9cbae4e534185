package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/* Stand-in for Paper's plug-in base class (stubs/): config.yml in the data folder, commands
   from plugin.yml, and the enabled flag that is set before onEnable and cleared before onDisable. */
public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private Path dataFolder;
    private FileConfiguration config;
    private volatile boolean enabled;

    /* What the server hands a plug-in that it loads. */
    public final void init(Server server, PluginDescriptionFile description, Path dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        description.getCommands().forEach(name -> commands.put(name.toString(), new PluginCommand()));
    }

    public void onEnable() {}

    public void onDisable() {}

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }

    public final boolean isEnabled() { return enabled; }

    @Override
    public final Server getServer() { return server; }

    public final PluginDescriptionFile getDescription() { return description; }

    public PluginCommand getCommand(String name) { return commands.get(name); }

    /**
     * Returns quietly when there is no bundled config.yml, unlike Paper, which throws
     * IllegalArgumentException.
     */
    public void saveDefaultConfig() {
        Path file = dataFolder.resolve("config.yml");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            if (Files.exists(file) || in == null) return;
            Files.createDirectories(dataFolder);
            Files.copy(in, file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Missing keys get no defaults from the bundled config.yml, unlike Paper, which sets them as
     * defaults of the loaded configuration.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            try (InputStream in = Files.newInputStream(dataFolder.resolve("config.yml"))) {
                config = FileConfiguration.load(in);
            } catch (IOException e) {
                config = FileConfiguration.load(null);
            }
        }
        return config;
    }
}
