// Stand-in for a Bukkit server with Vault and PlaceholderAPI: loads plugins and runs console lines against them.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.economy.EconomyResponse.ResponseType;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    // Every player who joined in this run, by UUID, in join order.
    private final Map<UUID, StandInPlayer> players = new LinkedHashMap<>();
    // Commands by lower-case name and alias; permission bodies by lower-case name.
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Map<String, Object>> permissions = new HashMap<>();
    private final Map<UUID, Double> balances = new HashMap<>();
    private final List<JavaPlugin> enabled = new ArrayList<>();
    private JavaPlugin plugin;
    // Lines printed while run() handles a line, null between lines; volatile for the plugin's other threads.
    private volatile List<String> captured;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            receive("CONSOLE", message);
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    // What getOfflinePlayer gives for a player who is not online.
    private record Offline(UUID getUniqueId, String getName, boolean hasPlayedBefore) implements OfflinePlayer {
    }

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
        PlaceholderAPI.EXPANSIONS.clear();
        // Vault and PlaceholderAPI are present by name only, so getPlugin gives an object with
        // nothing but getName.
        pluginManager.addPlugin(() -> "Vault");
        pluginManager.addPlugin(() -> "PlaceholderAPI");
        servicesManager.register(Economy.class, new Economy() {
            @Override
            public boolean has(OfflinePlayer player, double amount) {
                return balances.getOrDefault(player.getUniqueId(), 0.0) >= amount;
            }

            @Override
            public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
                double balance = balances.getOrDefault(player.getUniqueId(), 0.0);
                if (amount > balance) {
                    return new EconomyResponse(0, balance, ResponseType.FAILURE, "Insufficient funds");
                }
                balances.put(player.getUniqueId(), balance - amount);
                return new EconomyResponse(amount, balance - amount, ResponseType.SUCCESS, null);
            }
        }, pluginManager.getPlugin("Vault"));
    }

    public void load(ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalArgumentException("no plugin.yml");
            }
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin loaded = (JavaPlugin) Class.forName(description.getMain(), true, loader)
                .getDeclaredConstructor().newInstance();
        loaded.init(description, new File(folder, "plugins/" + description.getName()));
        description.getPermissions().forEach((name, body) -> permissions.put(name.toLowerCase(), body));
        // Only bare names and aliases are registered; Bukkit also accepts the form prefixed with
        // the plugin name.
        for (String name : description.getCommands().keySet()) {
            PluginCommand command = loaded.getCommand(name);
            commands.put(name.toLowerCase(), command);
            command.getAliases().forEach(alias -> commands.putIfAbsent(alias.toLowerCase(), command));
        }
        pluginManager.addPlugin(loaded);
        plugin = loaded;
        enabled.add(loaded);
        // Each plugin is enabled right after it loads, with no onLoad phase and no ordering by
        // depend or softdepend, unlike Bukkit.
        loaded.onEnable();
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public void stop() {
        // Plugins are disabled in load order; Bukkit disables them in reverse order.
        enabled.forEach(JavaPlugin::onDisable);
        enabled.clear();
    }

    public String run(String line) {
        List<String> lines = new ArrayList<>();
        captured = lines;
        try {
            handle(line);
        } finally {
            captured = null;
        }
        return String.join("\n", lines);
    }

    private void handle(String line) {
        boolean tab = line.startsWith("tab ");
        String rest = tab ? line.substring(4) : line;
        int space = rest.indexOf(' ');
        if (rest.startsWith("/")) {
            command(console, rest.substring(1), tab);
            return;
        }
        if (space > 0 && rest.startsWith("/", space + 1)) {
            StandInPlayer p = player(rest.substring(0, space), true);
            if (p != null) {
                command(p, rest.substring(space + 2), tab);
            }
            return;
        }
        String[] t = line.split(" ");
        switch (t[0]) {
            case "join" -> join(t[1], t.length > 2 ? UUID.fromString(t[2]) : offlineId(t[1]));
            case "quit" -> {
                StandInPlayer p = player(t[1], true);
                if (p != null) {
                    p.online = false;
                }
            }
            case "op" -> {
                StandInPlayer p = player(t[1], false);
                if (p != null) {
                    p.op = true;
                }
            }
            case "hit" -> {
                StandInPlayer attacker = player(t[1], true);
                StandInPlayer victim = player(t[2], true);
                if (attacker != null && victim != null) {
                    EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(attacker, victim);
                    pluginManager.callEvent(event);
                    print("hit " + attacker.name + " " + victim.name + ": " + (event.isCancelled() ? "cancelled" : "not cancelled"));
                }
            }
            case "kill" -> {
                StandInPlayer killer = player(t[1], true);
                StandInPlayer victim = player(t[2], true);
                if (killer != null && victim != null) {
                    victim.killer = killer;
                    pluginManager.callEvent(new PlayerDeathEvent(victim));
                }
            }
            case "money" -> {
                UUID id = getOfflinePlayer(t[1]).getUniqueId();
                if (t.length > 2) {
                    balances.put(id, Double.parseDouble(t[2]));
                } else {
                    print("money " + t[1] + ": " + balances.getOrDefault(id, 0.0));
                }
            }
            // The text is everything after the name, spaces kept; printed raw, colour codes and all.
            case "papi" -> print(PlaceholderAPI.setPlaceholders(getOfflinePlayer(t[1]),
                    line.substring(Math.min(line.length(), 6 + t[1].length()))));
            case "stop" -> stop();
            default -> print("unknown line: " + line);
        }
    }

    private void command(CommandSender sender, String text, boolean tab) {
        // A tab line keeps a trailing empty argument, as typing "a " does in game.
        String[] parts = text.split(" ", tab ? -1 : 0);
        PluginCommand command = parts.length == 0 ? null : commands.get(parts[0].toLowerCase());
        if (command == null) {
            print("unknown command: /" + text);
            return;
        }
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (!tab) {
            // There is no permission check and the executor's result is ignored, whereas Bukkit
            // tests the command's permission and shows its usage when onCommand returns false.
            command.getExecutor().onCommand(sender, command, parts[0], args);
            return;
        }
        TabCompleter completer = command.getTabCompleter();
        // Without a completer the list is empty here; Bukkit falls back to matching online player
        // names.
        List<String> list = completer == null ? List.of() : completer.onTabComplete(sender, command, parts[0], args);
        print("[" + sender.getName() + "] tab:" + (list.isEmpty() ? "" : " " + String.join(", ", list)));
    }

    private void join(String name, UUID id) {
        StandInPlayer p = players.computeIfAbsent(id, k -> new StandInPlayer(this, k));
        p.name = name;
        p.online = true;
        pluginManager.callEvent(new PlayerJoinEvent(p));
    }

    private StandInPlayer player(String name, boolean onlineOnly) {
        StandInPlayer p = find(name, onlineOnly);
        if (p == null) {
            print("unknown player: " + name);
        }
        return p;
    }

    // An online player wins over an offline one of the same name.
    private StandInPlayer find(String name, boolean onlineOnly) {
        StandInPlayer found = null;
        for (StandInPlayer p : players.values()) {
            if (p.name.equalsIgnoreCase(name)) {
                if (p.online) {
                    return p;
                }
                if (!onlineOnly && found == null) {
                    found = p;
                }
            }
        }
        return found;
    }

    private static UUID offlineId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // Permissions plugin.yml leaves out are op-only, Bukkit's default.
    boolean allowsNonOp(String permission) {
        Map<String, Object> body = permissions.get(permission.toLowerCase());
        Object def = body == null ? "op" : body.getOrDefault("default", "op");
        // Bukkit also accepts other spellings such as "notoperator" and passes defaults on to
        // child permissions; neither is done here.
        return switch (String.valueOf(def).toLowerCase().replace(" ", "")) {
            case "true", "notop", "!op" -> true;
            default -> false;
        };
    }

    // A message to a player or the console: one printed line per message line, colours stripped.
    void receive(String name, String message) {
        for (String l : message.split("\n")) {
            print("[" + name + "] " + ChatColor.stripColor(l));
        }
    }

    private synchronized void print(String line) {
        System.out.println(line);
        if (captured != null) {
            captured.add(line);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(p -> p.online).toList();
    }

    public Player getPlayer(UUID id) {
        StandInPlayer p = players.get(id);
        return p != null && p.online ? p : null;
    }

    /**
     * Exact names only; Bukkit's getPlayer(String) also matches a name prefix.
     */
    public Player getPlayer(String name) {
        return find(name, true);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer p = find(name, false);
        if (p == null) {
            // This is the UUID an offline-mode server derives for an unknown name; an online-mode
            // server looks the name up instead.
            return new Offline(offlineId(name), name, false);
        }
        return p.online ? p : new Offline(p.getUniqueId(), p.name, true);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, n) -> n.endsWith(".jar"));
        if (jars == null || jars.length == 0) {
            server.print("no plugin jar in plugins/");
        } else {
            Arrays.sort(jars);
            for (File jar : jars) {
                server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
            }
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.equals("stop"); ) {
            // A failing line is reported and the console goes on, as on a real server.
            try {
                if (!line.isBlank()) {
                    server.run(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // No System.exit: the plugin's database thread must finish its queued writes.
        server.stop();
    }
}
