// Stand-in for the Bukkit API: holds the registered listeners and hands events to them.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final List<Listener> listeners = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    /**
     * Calls each @EventHandler method that takes this event, on every registered listener.
     */
    public void callEvent(Object event) throws InvocationTargetException, IllegalAccessException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    // Unlike Bukkit, which logs a handler's exception, this throws it.
                    method.invoke(listener, event);
                }
            }
        }
    }
}
