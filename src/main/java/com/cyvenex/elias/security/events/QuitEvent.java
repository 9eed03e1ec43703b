/*
 * Removes a quitting player's entry from the name-keyed lock queue, so a pending action does not
 * carry over to their next session.
 */
package com.cyvenex.elias.security.events;

import com.cyvenex.elias.security.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuitEvent implements Listener {
    @EventHandler
    public void quit(PlayerQuitEvent event) {
        if(Main.getLockQueue().containsKey(event.getPlayer().getName())) {
            Main.getLockQueue().remove(event.getPlayer().getName());
        }
    }
}
