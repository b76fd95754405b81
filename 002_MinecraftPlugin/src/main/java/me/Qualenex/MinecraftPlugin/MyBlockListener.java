/*
 * Cancels any block ignition caused by lightning or a fireball while the config value
 * firebylightningaxe equals false in any letter case; the cause check covers every such ignition
 * on the server, not only those from the axe.
 */
package me.Qualenex.MinecraftPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockIgniteEvent;

public class MyBlockListener implements Listener {

    private MCPlugin plugin;

    public MyBlockListener(MCPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockIgnite(BlockIgniteEvent event) {
        if (plugin.getConfig().getString("firebylightningaxe").equalsIgnoreCase("false") && (event.getCause() == BlockIgniteEvent.IgniteCause.LIGHTNING || event.getCause() == BlockIgniteEvent.IgniteCause.FIREBALL) ) {
            event.setCancelled(true);
        }
    }
}
