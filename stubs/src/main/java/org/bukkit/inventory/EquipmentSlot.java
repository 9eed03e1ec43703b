// Stand-in for Bukkit's EquipmentSlot: the hand a click was made with.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }
