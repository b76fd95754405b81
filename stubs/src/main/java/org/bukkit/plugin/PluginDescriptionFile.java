// Stand-in for Bukkit, not Bukkit: a plugin's plugin.yml: its name, version, main class and commands.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> yaml;

    public PluginDescriptionFile(InputStream in) {
        // Unlike Bukkit, a file missing name, version or main is not rejected.
        yaml = new Yaml().load(in);
    }

    public String getName() {
        return (String) yaml.get("name");
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return (String) yaml.get("main");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getCommands() {
        return yaml.containsKey("commands") ? (Map<String, Object>) yaml.get("commands") : Map.of();
    }
}
