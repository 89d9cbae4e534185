package dev.lanrotec;

import dev.lanrotec.hook.PlaceholderHook;
import dev.lanrotec.platform.Scheduler;
import dev.lanrotec.rank.RankRules;
import dev.lanrotec.rtp.GroupService;
import dev.lanrotec.rtp.LocationFinder;
import dev.lanrotec.rtp.LocationQueue;
import dev.lanrotec.rtp.RtpService;
import dev.lanrotec.util.Colors;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * The plugin's main class: creates each service once on enable and hands them out, so the
 * command, the API and the placeholders all share them.
 */
public final class LanroTec extends JavaPlugin {

    /**
     * Set by onEnable; the API and the tests reach the services through it.
     */
    private static LanroTec instance;

    private Scheduler scheduler;
    private RankRules rankRules;
    private GroupService groupService;
    private LocationFinder locationFinder;
    private LocationQueue locationQueue;
    private RtpService rtpService;
    private Economy economy;
    private Object placeholderHook;

    @Override
    public void onEnable() {
        instance = this;
        // Writes config.yml only when it is missing, so an edited file is kept; done before any
        // service is built.
        saveDefaultConfig();
        scheduler = new Scheduler(this);
        rankRules = new RankRules(this);
        groupService = new GroupService(this);
        locationFinder = new LocationFinder(this);
        // The queue searches with this finder, so the finder must be built first.
        locationQueue = new LocationQueue(this, locationFinder);
        rtpService = new RtpService(this);
        // Vault and PlaceholderAPI are soft dependencies: their classes are only touched when present.
        if (Scheduler.present("net.milkbowl.vault.economy.Economy")) {
            RegisteredServiceProvider<Economy> provider = getServer().getServicesManager().getRegistration(Economy.class);
            // With Vault but no economy plugin registered, the provider is null and economy stays
            // null, which makes every price 0.
            economy = provider == null ? null : provider.getProvider();
        }
        if (Scheduler.present("me.clip.placeholderapi.expansion.PlaceholderExpansion")) {
            placeholderHook = PlaceholderHook.register(this);
        }
        // "rtp" must be declared in plugin.yml, or getCommand returns null.
        getCommand("rtp").setExecutor(new RtpCommand(this));
        // Started last, once the finder and the other services exist.
        locationQueue.start();
    }

    @Override
    public void onDisable() {
        if (placeholderHook != null) {
            PlaceholderHook.unregister(placeholderHook);
            placeholderHook = null;
        }
        scheduler.cancelAll();
        locationQueue.clear();
        groupService.clear();
    }

    /* Sends messages.<key>, each {name} replaced by the value after it, through Colors.color.
       A value typed by a player must come through Colors.escapeTags. */
    public void send(CommandSender to, String key, String... replacements) {
        String text = getConfig().getString("messages." + key);
        // A missing message leaves text null and skips the loop; an unpaired last value is
        // ignored. E.g. ("cooldown", "time", "45s") turns {time} into 45s.
        for (int i = 0; text != null && i + 1 < replacements.length; i += 2) {
            text = text.replace("{" + replacements[i] + "}", replacements[i + 1]);
        }
        to.sendMessage(Colors.color(text));
    }

    public static LanroTec getInstance() {
        return instance;
    }

    public Scheduler scheduler() {
        return scheduler;
    }

    public RankRules getRankRules() {
        return rankRules;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    public LocationFinder getLocationFinder() {
        return locationFinder;
    }

    public LocationQueue getLocationQueue() {
        return locationQueue;
    }

    public RtpService getRtpService() {
        return rtpService;
    }

    /* Vault's economy, or null when none is hooked. */
    public Economy getEconomy() {
        return economy;
    }
}
