// Stand-in for the Bukkit API: a player steps into a portal.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerPortalEvent {

    private final Player player;

    public PlayerPortalEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
