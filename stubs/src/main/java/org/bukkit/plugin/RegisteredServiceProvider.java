package org.bukkit.plugin;

/* Stand-in for a Paper service registration (stubs/). */
public record RegisteredServiceProvider<T>(T provider) {
    public T getProvider() { return provider; }
}
