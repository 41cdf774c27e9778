/*
 * Optionally links to a Vault economy provider and charges players through it. initialize must run
 * first; if Vault is absent or no provider is registered, economy stays null and both hasMoney and
 * withdraw return true, so any cost is waived.
 */
package com.qualevex.aleclans.hook;

import com.qualevex.aleclans.AleClans;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHook {

    private final AleClans plugin;
    private Economy economy = null;

    public VaultHook(AleClans plugin) {
        this.plugin = plugin;
    }

    public void initialize() {
        if (Bukkit.getPluginManager().getPlugin("Vault") == null) {
            return;
        }

        // Throwable is caught so any failure while resolving the provider is logged as a warning
        // instead of leaving initialize.
        try {
            RegisteredServiceProvider<Economy> rsp = Bukkit.getServicesManager().getRegistration(Economy.class);
            if (rsp != null) {
                this.economy = rsp.getProvider();
                plugin.getLogger().info("Successfully hooked into Vault Economy!");
            }
        } catch (Throwable t) {
            plugin.getLogger().warning("Vault found but economy provider could not be hooked: " + t.getMessage());
        }
    }

    public boolean isHooked() {
        return economy != null;
    }

    public boolean hasMoney(Player player, double amount) {
        // Amounts of zero or less count as affordable without asking the provider, so
        // hasMoney(player, 0) is true even with an empty balance.
        if (economy == null || amount <= 0) return true;
        return economy.has(player, amount);
    }

    public boolean withdraw(Player player, double amount) {
        if (economy == null || amount <= 0) return true;
        // Returns whether the provider reported the withdrawal as successful.
        return economy.withdrawPlayer(player, amount).transactionSuccess();
    }
}
