package com.qualevex.aleclans.command;

import com.qualevex.aleclans.AleClans;

import java.util.Collections;
import java.util.List;

import org.bukkit.command.CommandSender;

/**
 * One /clan subcommand. ClanCommand checks playerOnly and the permission before execute runs.
 */
public abstract class SubCommand {

    protected final AleClans plugin;
    private final String name;
    private final String permission;
    private final boolean playerOnly;

    protected SubCommand(AleClans plugin, String name, String permission, boolean playerOnly) {
        this.plugin = plugin;
        this.name = name;
        this.permission = permission;
        this.playerOnly = playerOnly;
    }

    public String getName() { return name; }
    public String getPermission() { return permission; }
    public boolean isPlayerOnly() { return playerOnly; }

    /**
     * rawArgs are the words as typed, the subcommand word first; parsedArgs are the same words
     * with double-quoted groups joined into one.
     */
    public abstract void execute(CommandSender sender, String[] rawArgs, List<String> parsedArgs);

    public List<String> tabComplete(CommandSender sender, String[] args) {
        return Collections.emptyList();
    }
}
