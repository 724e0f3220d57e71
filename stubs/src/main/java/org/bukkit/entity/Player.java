// Stand-in for the Bukkit API: an online player with a location, a game mode and permission nodes.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    /**
     * What a permissions plugin or op grants on a real server.
     */
    public void addPermission(String node) {
        permissions.add(node);
    }

    public boolean teleport(Location location) {
        // Always succeeds here; in Bukkit a cancelled teleport returns false.
        this.location = location;
        return true;
    }

    public Location getLocation() {
        return location;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(name) == this;
    }
}
