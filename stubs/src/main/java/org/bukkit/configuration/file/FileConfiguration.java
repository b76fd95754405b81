// Stand-in for Bukkit, not Bukkit: a plugin's config.yml, read and written through snakeyaml, over the defaults of the jar's config.yml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private boolean copyDefaults;

    public void load(InputStream in, boolean asDefaults) {
        Map<String, Object> read = new Yaml().load(in);
        if (read != null) {
            (asDefaults ? defaults : values).putAll(read);
        }
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }

    /**
     * The path is read as one flat key, so a dotted path such as a.b does not reach into nested
     * sections as it does in Bukkit.
     */
    public String getString(String path) {
        Object value = values.get(path) != null ? values.get(path) : defaults.get(path);
        return value == null ? null : value.toString();
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (copyDefaults) {
            out.putAll(defaults);
        }
        out.putAll(values);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer writer = Files.newBufferedWriter(file.toPath())) {
            new Yaml(options).dump(out, writer);
        }
    }
}
