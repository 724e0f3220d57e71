// Stand-in for the Bukkit API: a YAML file read and written through SnakeYAML; paths are dotted.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {

    private Map<String, Object> root = new LinkedHashMap<>();

    /**
     * A missing file gives an empty configuration.
     */
    public static YamlConfiguration loadConfiguration(File file) {
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                return loadConfiguration(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new YamlConfiguration();
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration cfg = new YamlConfiguration();
        // Malformed YAML throws from SnakeYAML here, unlike Bukkit, which logs the error and
        // returns an empty configuration.
        Object data = new Yaml().load(reader);
        if (data instanceof Map) {
            cfg.root = (Map<String, Object>) data;
        }
        return cfg;
    }

    public Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> section = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        // A null value is stored under its key in this stub, unlike Bukkit, where setting null
        // removes the key.
        section.put(keys[keys.length - 1], value);
    }

    /**
     * Creates the missing parent folders and writes UTF-8.
     */
    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
