// Stand-in for Bukkit's BlockState: what a block is at the moment it is asked.
package org.bukkit.block;

public interface BlockState {
}
