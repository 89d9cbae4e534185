package org.bukkit.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for Paper's services manager (stubs/): one provider per service type. */
public class ServicesManager {
    private final Map<Class<?>, Object> providers = new ConcurrentHashMap<>();

    /**
     * Replaces any earlier provider; Paper keeps several, ranked by priority.
     */
    public <T> void register(Class<T> service, T provider) { providers.put(service, provider); }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = providers.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }
}
