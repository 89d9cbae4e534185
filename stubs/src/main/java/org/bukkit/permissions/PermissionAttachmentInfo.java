package org.bukkit.permissions;

/* Stand-in for a Paper permission entry (stubs/): a node, granted (true) or negated (false). */
public record PermissionAttachmentInfo(String permission, boolean value) {
    public String getPermission() { return permission; }

    public boolean getValue() { return value; }
}
