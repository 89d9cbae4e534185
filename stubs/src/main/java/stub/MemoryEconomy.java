/*
 * Keeps balances in memory per player UUID; withdrawals fail on negative amounts or short funds,
 * while deposits add unchecked.
 */
package stub;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;

/* Stand-in for an economy plug-in behind Vault (stubs/): balances by player, in memory. */
public class MemoryEconomy implements Economy {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override
    public String format(double amount) { return String.format(Locale.ROOT, "$%.2f", amount); }

    @Override
    public boolean has(OfflinePlayer player, double amount) { return balance(player) >= amount; }

    public double balance(OfflinePlayer player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }

    @Override
    public synchronized EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        boolean paid = amount >= 0 && has(player, amount);
        if (paid) balances.merge(player.getUniqueId(), -amount, Double::sum);
        return new EconomyResponse(amount, balance(player), paid);
    }

    public synchronized void depositPlayer(OfflinePlayer player, double amount) {
        balances.merge(player.getUniqueId(), amount, Double::sum);
    }
}
