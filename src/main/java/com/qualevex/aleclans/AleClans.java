/*
 * Bootstraps the clan plugin on the server: onEnable builds each manager and integration, keeps
 * them in fields and exposes them through getters, which the command classes reach through their
 * plugin reference. Configuration and messages load first, then the database is initialized before
 * the clan manager is built and loadClans runs. Event listeners and the clan and clan-chat
 * commands are registered last, after every manager field has been assigned. onDisable unregisters
 * the placeholder expansion and closes the database. reloadPlugin refreshes only configuration and
 * language files.
 */
package com.qualevex.aleclans;

import com.qualevex.aleclans.command.ClanChatCommand;
import com.qualevex.aleclans.command.ClanCommand;
import com.qualevex.aleclans.config.ConfigManager;
import com.qualevex.aleclans.config.MessageManager;
import com.qualevex.aleclans.database.DatabaseManager;
import com.qualevex.aleclans.hook.PlaceholderAPIHook;
import com.qualevex.aleclans.hook.VaultHook;
import com.qualevex.aleclans.listener.PlayerCombatListener;
import com.qualevex.aleclans.listener.PlayerConnectionListener;
import com.qualevex.aleclans.manager.ClanManager;
import com.qualevex.aleclans.manager.ConfirmationManager;
import com.qualevex.aleclans.manager.CooldownManager;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public class AleClans extends JavaPlugin {

    /**
     * Set at the start of onEnable, so getInstance returns null until the plugin has been enabled.
     */
    private static AleClans instance;

    // Core managers
    private ConfigManager configManager;
    private MessageManager messageManager;
    private DatabaseManager databaseManager;
    private ClanManager clanManager;
    private ConfirmationManager confirmationManager;
    private CooldownManager cooldownManager;

    // Third-party integrations
    private VaultHook vaultHook;
    /**
     * Stays null unless PlaceholderAPI was enabled at startup, which is why onDisable checks it
     * before unregistering.
     */
    private PlaceholderAPIHook placeholderAPIHook;

    @Override
    public void onEnable() {
        // Assigned before any manager is built, so code that calls getInstance during startup
        // already sees this plugin.
        instance = this;

        getLogger().info("========================================");
        getLogger().info("        AleClans v" + getDescription().getVersion() + " by ClanDev");
        getLogger().info("    Starting clan management system...  ");
        getLogger().info("========================================");

        // 1. Initialize configuration
        this.configManager = new ConfigManager(this);
        configManager.loadConfig();

        // 2. Load messages
        this.messageManager = new MessageManager(this);
        messageManager.loadMessages();

        // 3. Initialize database
        this.databaseManager = new DatabaseManager(this);
        // Runs before the ClanManager is constructed and before loadClans is called.
        databaseManager.initialize();

        // 4. Initialize Managers
        this.clanManager = new ClanManager(this);
        clanManager.loadClans();

        // These two take no plugin reference and are not loaded from anything at startup.
        this.confirmationManager = new ConfirmationManager();
        this.cooldownManager = new CooldownManager();

        // 5. Initialize third-party integrations
        this.vaultHook = new VaultHook(this);
        vaultHook.initialize();

        // The expansion is only built and registered when PlaceholderAPI is already enabled, so
        // the plugin still starts without it.
        if (Bukkit.getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            this.placeholderAPIHook = new PlaceholderAPIHook(this);
            placeholderAPIHook.register();
            getLogger().info("PlaceholderAPI expansion 'aleclans' successfully registered!");
        }

        // 6. Register Event Listeners
        Bukkit.getPluginManager().registerEvents(new PlayerCombatListener(this), this);
        Bukkit.getPluginManager().registerEvents(new PlayerConnectionListener(this), this);

        // 7. Register Commands
        ClanCommand clanCommand = new ClanCommand(this);
        // getCommand returns null for a command not declared in the plugin descriptor; the check
        // skips wiring instead of failing startup.
        PluginCommand clanCmd = getCommand("clan");
        if (clanCmd != null) {
            clanCmd.setExecutor(clanCommand);
            // The same ClanCommand object handles both execution and tab completion for /clan.
            clanCmd.setTabCompleter(clanCommand);
        }

        PluginCommand ccCmd = getCommand("cc");
        if (ccCmd != null) {
            // /cc is given an executor but no tab completer.
            ccCmd.setExecutor(new ClanChatCommand(this));
        }

        getLogger().info("AleClans has been enabled successfully!");
    }

    @Override
    public void onDisable() {
        getLogger().info("Disabling AleClans...");

        // Null when PlaceholderAPI was absent or onEnable stopped before reaching the hook; any
        // Throwable from unregistering is swallowed so the database is still closed.
        if (placeholderAPIHook != null) {
            try {
                placeholderAPIHook.unregister();
            } catch (Throwable ignored) {
                // Failures while unregistering are ignored on shutdown.
            }
        }

        // Guards against onEnable having failed before the database manager was created.
        if (databaseManager != null) {
            databaseManager.close();
        }

        getLogger().info("AleClans has been disabled. Goodbye!");
    }

    /**
     * Only configuration and language files are reloaded; the database, loaded clans, hooks,
     * listeners and commands keep their current state.
     */
    public void reloadPlugin() {
        configManager.loadConfig();
        messageManager.loadMessages();
        getLogger().info("AleClans configuration and language files reloaded.");
    }

    // GETTERS
    public static AleClans getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public ClanManager getClanManager() {
        return clanManager;
    }

    public ConfirmationManager getConfirmationManager() {
        return confirmationManager;
    }

    public CooldownManager getCooldownManager() {
        return cooldownManager;
    }

    public VaultHook getVaultHook() {
        return vaultHook;
    }
}
