// Stand-in for the Bukkit API.
package org.bukkit;

public enum WorldType {
    NORMAL, FLAT, AMPLIFIED, LARGE_BIOMES
}
