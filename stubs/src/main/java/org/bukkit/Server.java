// Stand-in for the Bukkit API: the server that Bukkit hands its calls on to (standin.StandInServer).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    List<World> getWorlds();

    World getWorld(String name);

    World createWorld(WorldCreator creator);

    boolean unloadWorld(String name, boolean save);

    Player getPlayer(String name);

    Collection<Player> getOnlinePlayers();

    PluginCommand getPluginCommand(String name);
}
