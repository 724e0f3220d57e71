// Stand-in for the Bukkit API: a loaded world, with a fixed spawn point.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class World {

    public enum Environment {
        NORMAL, NETHER, THE_END
    }

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, 64, 0);
    }

    /**
     * The online players now in this world.
     */
    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getLocation().getWorld() == this) {
                players.add(player);
            }
        }
        return players;
    }
}
