package org.bukkit;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;

import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/* Stand-in for a Paper server (stubs/), not Folia: worlds by name, online players, one main
   thread, a services manager, and the plug-in that plugin.yml on the classpath names. */
public class Server {
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Map<UUID, Player> players = new ConcurrentHashMap<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager services = new ServicesManager();
    private final Path pluginsFolder;
    private final PrintStream out;

    public Server(Path pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
    }

    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }

    public World getWorld(String name) { return worlds.get(name); }

    /* A player joins at the spawn of the given world; what they are sent goes to the console. */
    public Player join(String name, World world) {
        Player player = new Player(name, world.getSpawnLocation(), out);
        players.put(player.getUniqueId(), player);
        return player;
    }

    public Player getPlayer(UUID id) { return players.get(id); }

    /**
     * Compares names case-sensitively, unlike Paper, whose getPlayerExact ignores case.
     */
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
    }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ServicesManager getServicesManager() { return services; }

    public boolean isPrimaryThread() { return scheduler.isPrimaryThread(); }

    /* Loads and enables the plug-in that plugin.yml names, on the main thread. */
    public JavaPlugin loadPlugin() throws Exception {
        FileConfiguration yml;
        try (InputStream in = Server.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            yml = FileConfiguration.load(in);
        }
        PluginDescriptionFile description = new PluginDescriptionFile(yml);
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, pluginsFolder.resolve(description.getName()));
        scheduler.runAndWait(() -> plugin.setEnabled(true));
        return plugin;
    }

    /**
     * Throws, unlike Paper, which also provides the global, region and async schedulers.
     */
    public GlobalRegionScheduler getGlobalRegionScheduler() { throw new UnsupportedOperationException("not Folia"); }

    public RegionScheduler getRegionScheduler() { throw new UnsupportedOperationException("not Folia"); }

    public AsyncScheduler getAsyncScheduler() { throw new UnsupportedOperationException("not Folia"); }
}
