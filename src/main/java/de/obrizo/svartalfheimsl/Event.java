/*
 * Listens for players using a portal and sends each one a fixed chat greeting; the plugin
 * registers it when enabled.
 */
package de.obrizo.svartalfheimsl;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;

public class Event implements Listener {
    @EventHandler
    public void onEntityPortal(PlayerPortalEvent event) {
        Player player = event.getPlayer();
        player.sendMessage("hi");
    }
}
