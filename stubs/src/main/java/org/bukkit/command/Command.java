package org.bukkit.command;

/* Stand-in for a Paper command (stubs/). */
public abstract class Command {
}
