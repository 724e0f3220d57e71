// Stand-in for the Bukkit API: the main class of a plugin, created and enabled by the server.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

    public void onEnable() {
    }

    public void onDisable() {
    }

    /**
     * A command that plugin.yml declares, or null.
     */
    public PluginCommand getCommand(String name) {
        return Bukkit.getServer().getPluginCommand(name);
    }
}
