// Stand-in for Vault's Economy (no registry serves Vault); the console's in-memory economy implements it.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    void withdrawPlayer(OfflinePlayer player, double amount);

    String currencyNamePlural();
}
