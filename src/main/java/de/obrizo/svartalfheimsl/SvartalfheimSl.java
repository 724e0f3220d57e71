/*
 * Entry point of the plugin: when enabled, it writes the default configuration if none exists and
 * loads every listed world. It then wires up the portal listener and the sv command's executor and
 * tab completer.
 */
package de.obrizo.svartalfheimsl;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class SvartalfheimSl extends JavaPlugin {

    @Override
    public void onEnable() {
        System.out.println("I get up, and nothin′ gets me down!");
        if (!Utils.configExists()) {
            Utils.createConfig();
        }
        // This must run after config creation, because getList reads the worlds key that
        // createConfig writes on first start.
        Utils.loadWorlds(Utils.getList());
        PluginManager pluginManager = Bukkit.getPluginManager();
        pluginManager.registerEvents(new Event(), this);
        this.getCommand("sv").setExecutor(new WorldCommand());
        this.getCommand("sv").setTabCompleter(new WorldCommand());
    }

    @Override
    public void onDisable() {
        System.out.print("We will be right back!");
    }

}
