package net.milkbowl.vault.economy;

/* Stand-in for Vault's answer to a transaction (stubs/). */
public record EconomyResponse(double amount, double balance, boolean transactionSuccess) {
}
