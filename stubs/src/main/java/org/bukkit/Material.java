// Stand-in for Bukkit's Material: the block types the plug-in and the console use.
package org.bukkit;

public enum Material { AIR, STONE, CHEST, BARREL, HOPPER }
