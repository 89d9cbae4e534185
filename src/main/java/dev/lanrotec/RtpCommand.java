package dev.lanrotec;

import dev.lanrotec.rtp.RtpCause;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/* /rtp: a random teleport for the player who types it. */
public final class RtpCommand implements CommandExecutor {

    private final LanroTec plugin;

    public RtpCommand(LanroTec plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            plugin.send(sender, "players-only");
        } else if (args.length == 0) {
            plugin.getRtpService().request(player, RtpCause.COMMAND);
        } else {
            plugin.send(player, "usage");
        }
        return true;
    }
}
