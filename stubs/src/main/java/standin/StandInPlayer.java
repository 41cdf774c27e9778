// Stand-in for the server's player object (Bukkit's CraftPlayer): a player known to the stand-in server.
package standin;

import java.util.UUID;

import org.bukkit.entity.Player;

final class StandInPlayer implements Player {
    private final StandInServer server;
    private final UUID id;
    String name;
    boolean online;
    boolean op;
    Player killer;

    StandInPlayer(StandInServer server, UUID id) {
        this.server = server;
        this.id = id;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    // Only players who have joined in this run exist as StandInPlayer.
    @Override
    public boolean hasPlayedBefore() {
        return true;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public void sendMessage(String message) {
        server.receive(name, message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || server.allowsNonOp(permission);
    }
}
