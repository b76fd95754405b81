/*
 * Routes the plugin's output: enable and disable lines go to the shared server logger, while
 * sendTo reaches one player and announce broadcasts through the server.
 */
package me.Qualenex.MinecraftPlugin;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;

public class MCLogger {

    private static final Logger logger = Logger.getLogger("Minecraft");
    private final MCPlugin plugin;

    public MCLogger(MCPlugin plugin) {
        this.plugin = plugin;
    }

    public void enabled(boolean enabled) {
        PluginDescriptionFile pdfFile = plugin.getDescription();
        if (enabled) {
            // The logger fills {0} and {1} from the array, so name X with version 1.0 logs "X 1.0
            // has been enabled!".
            logger.log(Level.INFO, "{0} {1} has been enabled!", new Object[]{pdfFile.getName(), pdfFile.getVersion()});
        } else {
            logger.log(Level.INFO, "{0} has been disabled.", pdfFile.getName());
        }
    }

    public void sendTo(Player player, String message) {
        player.sendMessage(message);
    }

    public void announce(String message) {
        plugin.getServer().broadcastMessage(message);
    }
}
