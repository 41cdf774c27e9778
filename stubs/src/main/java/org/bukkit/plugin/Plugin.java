// Stand-in for Bukkit's org.bukkit.plugin.Plugin: only the member the stand-in server needs.
package org.bukkit.plugin;

public interface Plugin {
    String getName();
}
