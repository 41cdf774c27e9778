// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: only what AleClans and the stand-in server call.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Listener listener, Method method) {
    }

    // Real Bukkit loads plugins itself; here the stand-in server files the ones present.
    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned; Bukkit also finds non-public declared handlers.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                // A listener class need not be public.
                m.setAccessible(true);
                handlers.add(new Handler(listener, m));
            }
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order with no priorities. A handler's exception is rethrown
        // here, where Bukkit logs it and goes on.
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            try {
                h.method.invoke(h.listener, event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
