package org.bukkit.command;

/* Stand-in for a command that plugin.yml declares (stubs/). */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /* Runs the command as typed by sender, as the server does. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        // No enabled or permission check here; Paper makes both.
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
