package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

/* Stand-in for Vault's economy service (stubs/). */
public interface Economy {
    String format(double amount);

    boolean has(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
