/*
 * Routes /rtp and its group and biome subcommands to RtpService, GroupService and BiomeChoices,
 * and turns their results into configured messages through plugin.send. Only players get past the
 * first check: bare /rtp asks for a COMMAND teleport, while group and biome hand the remaining
 * words to helpers. Names typed by players or taken from them go through Colors.escapeTags before
 * they fill a placeholder.
 */
package dev.lanrotec;

import dev.lanrotec.rtp.BiomeChoices;
import dev.lanrotec.rtp.GroupService;
import dev.lanrotec.rtp.RtpCause;
import dev.lanrotec.util.Colors;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/* /rtp: a random teleport for the player who types it; /rtp group ...: the groups that follow a leader;
   /rtp biome ...: a random teleport into the chosen biome. */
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
        } else if (args[0].equalsIgnoreCase("group")) {
            // The action is lower-cased with Locale.ROOT so the switch matches in any server
            // locale; a missing action becomes "" and falls to group-usage, and a missing third
            // word stays null.
            group(player, args.length > 1 ? args[1].toLowerCase(Locale.ROOT) : "", args.length > 2 ? args[2] : null);
        } else if (args[0].equalsIgnoreCase("biome")) {
            // With only "biome" typed, the range is empty and joins to "", which biome() treats as
            // a request for the list.
            biome(player, String.join(" ", Arrays.copyOfRange(args, 1, args.length)));
        } else {
            plugin.send(player, "usage");
        }
        // Always true, so Bukkit never adds the command's own usage text; every wrong input is
        // answered with a configured message instead.
        return true;
    }

    /* Typed words are joined, so "dark forest" matches dark_forest. */
    private void biome(Player player, String typed) {
        String biome = BiomeChoices.match(plugin, typed);
        if (biome != null) {
            plugin.getRtpService().request(player, RtpCause.COMMAND, biome);
            return;
        }
        String biomes = String.join(", ", BiomeChoices.available(plugin));
        // An empty query lists the choices; anything else echoes the typed words, escaped, beside
        // the same list.
        if (typed.isEmpty()) plugin.send(player, "biome-list", "biomes", biomes);
        else plugin.send(player, "biome-unknown", "biome", Colors.escapeTags(typed), "biomes", biomes);
    }

    private void group(Player player, String action, String argument) {
        GroupService groups = plugin.getGroupService();
        switch (action) {
            case "invite" -> invite(player, argument);
            case "accept" -> answered(player, groups.accept(player, argument), "group-accepted", "group-joined");
            case "decline" -> answered(player, groups.decline(player, argument), "group-declined", "group-declined-leader");
            case "leave" -> plugin.send(player, groups.leave(player.getUniqueId()) != null ? "group-left" : "group-none");
            default -> plugin.send(player, "group-usage");
        }
    }

    private void invite(Player leader, String name) {
        GroupService groups = plugin.getGroupService();
        Player target = name == null ? null : plugin.getServer().getPlayerExact(name);
        // Checked before the target, so with groups off even a missing or offline name gets
        // group-disabled.
        if (!groups.enabled()) {
            plugin.send(leader, "group-disabled");
            return;
        }
        if (target == null) {
            // String.valueOf turns a missing name into the text "null".
            plugin.send(leader, "group-not-online", "player", Colors.escapeTags(String.valueOf(name)));
            return;
        }
        // nextInt(0x10000, 0x100000) gives 65536 to 1048575, which in base 16 is always five
        // digits, 10000 to fffff; the invitee must type it back to accept.
        String token = Integer.toString(ThreadLocalRandom.current().nextInt(0x10000, 0x100000), 16);
        GroupService.InviteResult result = groups.invite(leader, target, token);
        // Each result has its own message: group-invite-sent, group-invite-self, group-invite-full, ...
        plugin.send(leader, "group-invite-" + result.name().toLowerCase(Locale.ROOT).replace('_', '-'),
                "player", Colors.escapeTags(target.getName()), "max", String.valueOf(groups.maxSize()));
        // Only a sent invite reaches the target, carrying the token for /rtp group accept.
        if (result == GroupService.InviteResult.SENT) {
            plugin.send(target, "group-invited", "player", Colors.escapeTags(leader.getName()), "token", token);
        }
    }

    /* Tells the player, and the leader when online, what became of an invite; null means none matched. */
    private void answered(Player player, GroupService.Invite invite, String toPlayer, String toLeader) {
        if (invite == null) {
            plugin.send(player, "group-no-invite");
            return;
        }
        plugin.send(player, toPlayer, "player", Colors.escapeTags(invite.leaderName()));
        // Looked up by UUID; null when the leader is offline, and then only the player hears.
        Player leader = plugin.getServer().getPlayer(invite.leader());
        if (leader != null) plugin.send(leader, toLeader, "player", Colors.escapeTags(player.getName()));
    }
}
