// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: only what AleClans and the stand-in server call.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class PluginDescriptionFile {
    private final Map<?, ?> yaml;

    public PluginDescriptionFile(InputStream stream) {
        this.yaml = new Yaml().load(stream);
    }

    // toString as real Bukkit does, so "version: 1.0" (a number to YAML) reads as "1.0".
    public String getName() {
        return String.valueOf(yaml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yaml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yaml.get("main"));
    }

    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    // Real Bukkit returns Permission objects; the stand-in server only needs each entry's map.
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    // An entry with no body (like "cc:") counts as an empty map.
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (yaml.get(key) instanceof Map<?, ?> entries) {
            entries.forEach((k, v) -> out.put(String.valueOf(k), v instanceof Map<?, ?> m ? (Map<String, Object>) m : Map.of()));
        }
        return out;
    }
}
