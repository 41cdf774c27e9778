// Stand-in for Bukkit's org.bukkit.plugin.ServicesManager: only what AleClans and the stand-in server call.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new HashMap<>();

    // Real Bukkit also takes a ServicePriority and keeps every provider; the stand-in keeps the last one.
    public <T> void register(Class<T> service, T provider, Plugin plugin) {
        providers.put(service, new RegisteredServiceProvider<>(provider));
    }

    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) providers.get(service);
    }
}
