package org.bukkit;

/* Stand-in for a Paper namespaced key (stubs/), such as minecraft:plains. */
public record NamespacedKey(String namespace, String key) {
    public String getKey() { return key; }
}
