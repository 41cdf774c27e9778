// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration: only what AleClans calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    // A missing file gives an empty config silently, a broken one with a logged error, as in Bukkit.
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) {
            return config;
        }
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            Object data = new Yaml().load(in);
            if (data instanceof Map<?, ?> map) {
                config.root = keysAsText(map);
            } else if (data != null) {
                throw new IOException("Top level is not a Map.");
            }
        } catch (IOException | YAMLException e) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    // Bukkit keys sections by the key's text, so "yes:" or "1:" are found as "yes" and "1".
    private static Map<String, Object> keysAsText(Map<?, ?> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        map.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> m ? keysAsText(m) : v));
        return out;
    }
}
