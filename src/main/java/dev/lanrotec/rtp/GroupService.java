/*
 * Tracks short-lived teleport groups: a leader invites players, each offer is stored under the
 * invited player's UUID, and accepting it creates or joins the leader's group. Four maps share
 * this state: groups holds each leader's members, memberOf points each member back to its leader,
 * groupExpiry holds the deadline and invites holds pending offers. Expiry is lazy, with no timer:
 * members() disbands a group whose deadline has passed when it is next read, and leaderOf, invite
 * and accept all go through it.
 */
package dev.lanrotec.rtp;

import dev.lanrotec.LanroTec;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/** Temporary RTP groups led by one player, joined through timed invites. */
public class GroupService {
    private final LanroTec plugin;
    public record Invite(UUID leader, String leaderName, String token, long expiresAt) {
        boolean expired() { return System.currentTimeMillis() > expiresAt; }
    }
    /**
     * Keyed by leader; the leader is never added to its own set, so the group size is the set size
     * plus one.
     */
    private final Map<UUID, Set<UUID>> groups = new ConcurrentHashMap<>();
    private final Map<UUID, Long> groupExpiry = new ConcurrentHashMap<>();
    private final Map<UUID, UUID> memberOf = new ConcurrentHashMap<>();
    private final Map<UUID, Invite> invites = new ConcurrentHashMap<>();

    public GroupService(LanroTec plugin) { this.plugin = plugin; }

    public boolean enabled() { return plugin.getConfig().getBoolean("group.enabled", true); }
    /**
     * Clamped to 2..16, so a configured 1 gives 2 and a configured 50 gives 16.
     */
    public int maxSize() { return Math.max(2, Math.min(16, plugin.getConfig().getInt("group.max-size", 4))); }
    private long lifetimeMillis() {
        return Math.max(30L, plugin.getConfig().getLong("group.expire-seconds", 300L)) * 1000L;
    }

    public List<UUID> members(UUID leader) {
        Long deadline = groupExpiry.get(leader);
        if (deadline == null) return List.of();
        if (System.currentTimeMillis() > deadline) { disband(leader); return List.of(); }
        Set<UUID> set = groups.get(leader); return set == null ? List.of() : List.copyOf(set);
    }
    public UUID leaderOf(UUID uuid) {
        UUID leader = memberOf.get(uuid);
        // members() disbands an expired group, which also drops this player's memberOf entry.
        if (leader != null && members(leader).isEmpty()) return null;  // expired
        return leader;
    }

    public enum InviteResult { SENT, SELF, FULL, ALREADY_MEMBER, IN_OTHER_GROUP }
    public InviteResult invite(Player leader, Player target, String token) {
        if (leader.getUniqueId().equals(target.getUniqueId())) return InviteResult.SELF;
        // A leader who is itself a member of another live group cannot send invites.
        if (memberOf.containsKey(leader.getUniqueId()) && leaderOf(leader.getUniqueId()) != null)
            return InviteResult.IN_OTHER_GROUP;
        List<UUID> current = members(leader.getUniqueId());
        if (current.contains(target.getUniqueId())) return InviteResult.ALREADY_MEMBER;
        // Members exclude the leader, so the leader plus the target gives size + 2; with a max of
        // 4, two members pass (4) and three return FULL (5).
        if (current.size() + 2 > maxSize()) return InviteResult.FULL;
        // A newer invite to the same target replaces any pending one, whichever leader sent it.
        invites.put(target.getUniqueId(), new Invite(leader.getUniqueId(), leader.getName(), token,
                System.currentTimeMillis() + Math.max(10L, plugin.getConfig().getLong("group.invite-seconds", 60L)) * 1000L));
        return InviteResult.SENT;
    }
    public Invite accept(Player player, String token) {
        Invite invite = invites.get(player.getUniqueId());
        // A null token accepts the pending invite whatever its token is.
        if (invite == null || invite.expired() || (token != null && !invite.token().equals(token))) return null;
        invites.remove(player.getUniqueId(), invite);
        // The invite is already consumed at this point, so a full group leaves the player without
        // an invite, but still in their current group. members() disbands an expired group first.
        if (members(invite.leader()).size() + 2 > maxSize()) return null; // group is already full
        // Leaving first removes the player from an old group, or disbands it when they lead one.
        leave(player.getUniqueId());
        Set<UUID> members = groups.computeIfAbsent(invite.leader(), ignored -> ConcurrentHashMap.newKeySet());
        members.add(player.getUniqueId());
        memberOf.put(player.getUniqueId(), invite.leader());
        // Each accept restarts the group's lifetime.
        groupExpiry.put(invite.leader(), System.currentTimeMillis() + lifetimeMillis());
        return invite;
    }
    public Invite decline(Player player, String token) {
        Invite invite = invites.get(player.getUniqueId());
        // Expiry is not checked here, so an expired invite can still be declined and removed.
        if (invite == null || (token != null && !invite.token().equals(token))) return null;
        invites.remove(player.getUniqueId(), invite);
        return invite;
    }
    public UUID leave(UUID uuid) {
        // A leader leaving disbands the whole group; the result is the leader's UUID (the caller's
        // own when leading), or null when the player was in no group.
        if (groups.containsKey(uuid)) { disband(uuid); return uuid; }
        UUID leader = memberOf.remove(uuid);
        if (leader != null) {
            Set<UUID> set = groups.get(leader);
            if (set != null) { set.remove(uuid); if (set.isEmpty()) disband(leader); }
        }
        return leader;
    }
    public void disband(UUID leader) {
        Set<UUID> set = groups.remove(leader); groupExpiry.remove(leader);
        // The two-argument remove only clears entries still pointing at this leader, so members
        // already moved to another group keep their new mapping.
        if (set != null) set.forEach(member -> memberOf.remove(member, leader));
    }
    /** Extends the lifetime of an existing group. */
    public void used(UUID leader) {
        // Does nothing for a group that has not formed yet or was disbanded; it never recreates
        // one.
        if (groups.containsKey(leader)) groupExpiry.put(leader, System.currentTimeMillis() + lifetimeMillis());
    }
    public void clear() { groups.clear(); groupExpiry.clear(); memberOf.clear(); invites.clear(); }
    public Set<UUID> ordered(UUID leader) { return new LinkedHashSet<>(members(leader)); }
}
