package org.bukkit.entity;

import java.io.PrintStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;

/* Stand-in for a Paper player (stubs/): each message it is sent is printed with its name. */
public class Player extends Entity implements CommandSender, OfflinePlayer {
    private final String name;
    private final PrintStream out;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();

    public Player(String name, Location location, PrintStream out) {
        super(location);
        this.name = name;
        this.out = out;
    }

    public String getName() { return name; }

    @Override
    public Player getPlayer() { return this; }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n")) out.println(name + ": " + line);
    }

    /* Grants a node, or negates it with false, as a permissions plug-in would. */
    public void setPermission(String node, boolean value) { permissions.put(node, value); }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.entrySet().stream()
                .map(e -> new PermissionAttachmentInfo(e.getKey(), e.getValue())).collect(Collectors.toSet());
    }
}
