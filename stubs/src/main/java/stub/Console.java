package stub;

import dev.lanrotec.api.DyRTPAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * Stand-in for a server console (stubs/): starts the stand-in server with the world "world" and
 * an in-memory economy, loads and enables the plug-in, then runs typed lines:
 * join NAME, perm NAME NODE [false], money NAME AMOUNT, NAME /COMMAND ARGS, papi NAME TEXT,
 * api NAME, force NAME, where NAME, wait MS, disable. The end of input stops the server.
 */
public class Console {
    public final Server server;
    public final MemoryEconomy economy = new MemoryEconomy();
    public final JavaPlugin plugin;
    private final PrintStream out;

    public Console(Path pluginsFolder, PrintStream out) throws Exception {
        this.out = out;
        server = new Server(pluginsFolder, out);
        Bukkit.setServer(server);
        server.createWorld("world");
        server.getServicesManager().register(Economy.class, economy);
        plugin = server.loadPlugin();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(Path.of("plugins"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) console.run(line);
        console.run("disable");
    }

    /* Runs one typed line; all but wait run on the main thread, as a server runs commands. */
    public void run(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("wait")) {
            Thread.sleep(Long.parseLong(words[1]));
            return;
        }
        server.getScheduler().runAndWait(() -> {
            try {
                execute(words, line.trim());
            } catch (RuntimeException e) {
                out.println("! " + e);
            }
        });
    }

    private void execute(String[] words, String line) {
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.join(words[1], server.getWorld("world"));
            case "perm" -> player(words[1]).setPermission(words[2], words.length < 4 || Boolean.parseBoolean(words[3]));
            case "money" -> {
                economy.depositPlayer(player(words[1]), Double.parseDouble(words[2]));
                out.println(words[1] + " has " + economy.format(economy.balance(player(words[1]))));
            }
            case "papi" -> out.println(PlaceholderAPI.setPlaceholders(player(words[1]), line.split("\\s+", 3)[2]));
            case "api" -> out.println("api " + words[1] + ": " + api(player(words[1])));
            case "force" -> DyRTPAPI.randomTeleport(player(words[1]));
            case "where" -> {
                Location at = player(words[1]).getLocation();
                out.println(words[1] + " is in " + at.getWorld().getName() + " at " + at.getBlockX() + " "
                        + at.getBlockY() + " " + at.getBlockZ() + ", biome " + at.getWorld()
                        .getHighestBlockAt(at.getBlockX(), at.getBlockZ()).getBiome().name().toLowerCase(Locale.ROOT));
            }
            case "disable" -> plugin.setEnabled(false);
            default -> command(player(words[0]), words);
        }
    }

    private void command(Player player, String[] words) {
        // Finds only names listed in plugin.yml, so an alias that Paper would resolve is reported
        // as unknown.
        PluginCommand command = words.length < 2 || !words[1].startsWith("/") ? null : plugin.getCommand(words[1].substring(1));
        if (command == null) {
            out.println("Unknown line or command: " + String.join(" ", words));
            return;
        }
        // Calls the executor directly, with no permission check or usage message as Paper's
        // command dispatch gives.
        command.execute(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
    }

    private static String api(Player player) {
        if (!DyRTPAPI.isAvailable()) return "unavailable";
        return "cooldown=" + DyRTPAPI.getCooldownRemaining(player) + " price=" + DyRTPAPI.getPrice(player)
                + " world=" + nameOf(DyRTPAPI.getDestinationWorld(player)) + " teleporting=" + DyRTPAPI.isTeleporting(player);
    }

    private static String nameOf(World world) { return world == null ? "none" : world.getName(); }

    private Player player(String name) {
        Player player = server.getPlayerExact(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name);
        return player;
    }
}
