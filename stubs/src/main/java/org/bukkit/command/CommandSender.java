package org.bukkit.command;

/* Stand-in for whoever types a command (stubs/). */
public interface CommandSender {
    void sendMessage(String message);
}
