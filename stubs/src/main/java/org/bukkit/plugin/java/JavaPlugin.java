// Stand-in for Bukkit, not Bukkit: a plugin's main class, handed the server, its description and its data folder plugins/<name>/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {

    private Server server;
    private PluginDescriptionFile description;
    private File configFile;
    private URLClassLoader loader;
    private FileConfiguration config;

    public final void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
        this.server = server;
        this.description = description;
        this.configFile = new File(dataFolder, "config.yml");
        this.loader = loader;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /**
     * Asks the server by name without checking which plugin owns the command; Bukkit gives null
     * for another plugin's command.
     */
    public Command getCommand(String name) {
        return server.getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration();
        URL defaults = loader.findResource("config.yml");
        try {
            if (defaults != null) {
                try (InputStream in = defaults.openStream()) {
                    config.load(in, true);
                }
            }
            if (configFile.exists()) {
                try (InputStream in = new FileInputStream(configFile)) {
                    config.load(in, false);
                }
            }
        } catch (IOException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Cannot load " + configFile, e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            // Logs to the Minecraft logger; Bukkit logs this to the plugin's own logger.
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }
}
