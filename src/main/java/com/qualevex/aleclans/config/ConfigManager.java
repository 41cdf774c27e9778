/*
 * Loads the clan rules, cooldowns, economy costs, chat format and friendly-fire switch from the
 * plugin config into fields, then answers validation and formatting questions from those cached
 * values. loadConfig writes the default file if it is absent, rereads the file from disk and
 * reassigns each setting in turn. It must run before any other method: until then the patterns are
 * null and the numbers zero. The name check, the tag check and the forbidden-word scan all pass
 * the text through MessageManager.stripColor first. The getters return the cached values until the
 * next load.
 */
package com.qualevex.aleclans.config;

import com.qualevex.aleclans.AleClans;
import com.qualevex.aleclans.model.ClanRole;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    private final AleClans plugin;

    private int maxMembers;
    private int nameMinLength;
    private int nameMaxLength;
    /**
     * Compiled once per load; matching uses matches(), so the pattern has to cover the whole
     * stripped and trimmed name, not just part of it.
     */
    private Pattern namePattern;

    private int tagMinLength;
    private int tagMaxLength;
    private Pattern tagPattern;
    private boolean tagAllowColors;

    private List<String> forbiddenWords;

    private int createCooldownSeconds;
    private int inviteCooldownSeconds;
    private int renameCooldownSeconds;
    private int settagCooldownSeconds;
    private int chatCooldownSeconds;
    private int confirmationTimeoutSeconds;

    private String dateFormatPattern;

    // Economia
    private boolean economyEnabled;
    private double creationCost;
    private double renameCost;
    private double settagCost;

    // Chat
    private String clanChatFormat;
    /**
     * EnumMap keyed by role; each load overwrites the three configured entries, so a reload
     * replaces the earlier prefixes for those roles.
     */
    private final Map<ClanRole, String> rolePrefixes = new EnumMap<>(ClanRole.class);

    private boolean friendlyFire;

    public ConfigManager(AleClans plugin) {
        this.plugin = plugin;
    }

    public void loadConfig() {
        // saveDefaultConfig writes the bundled defaults only when no file exists, and reloadConfig
        // then rereads the file so that edits made since the last load take effect.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();

        this.maxMembers = config.getInt("clan-settings.max-members", 20);
        this.nameMinLength = config.getInt("clan-settings.name.min-length", 3);
        this.nameMaxLength = config.getInt("clan-settings.name.max-length", 16);

        String nameRegex = config.getString("clan-settings.name.regex", "^[a-zA-Z0-9_ ]+$");
        // An invalid regex makes Pattern.compile throw PatternSyntaxException out of loadConfig,
        // so every setting read after this line keeps its previous value.
        this.namePattern = Pattern.compile(nameRegex);

        this.tagMinLength = config.getInt("clan-settings.tag.min-length", 2);
        this.tagMaxLength = config.getInt("clan-settings.tag.max-length", 6);

        String tagRegex = config.getString("clan-settings.tag.regex", "^[a-zA-Z0-9_ ]+$");
        this.tagPattern = Pattern.compile(tagRegex);
        this.tagAllowColors = config.getBoolean("clan-settings.tag.allow-colors", true);

        this.forbiddenWords = config.getStringList("clan-settings.forbidden-words");
        if (this.forbiddenWords == null) {
            // A null result is replaced by an empty list so that the loop in containsForbiddenWord
            // can always iterate it; with an empty list no text is reported.
            this.forbiddenWords = new ArrayList<>();
        }

        this.createCooldownSeconds = config.getInt("cooldowns.create-seconds", 60);
        this.inviteCooldownSeconds = config.getInt("cooldowns.invite-seconds", 10);
        this.renameCooldownSeconds = config.getInt("cooldowns.rename-seconds", 120);
        this.settagCooldownSeconds = config.getInt("cooldowns.settag-seconds", 120);
        this.chatCooldownSeconds = config.getInt("cooldowns.chat-seconds", 1);

        this.confirmationTimeoutSeconds = config.getInt("confirmations.timeout-seconds", 30);

        this.dateFormatPattern = config.getString("date-format", "dd/MM/yyyy HH:mm");

        this.economyEnabled = config.getBoolean("economy.enabled", false);
        this.creationCost = config.getDouble("economy.creation-cost", 0.0);
        this.renameCost = config.getDouble("economy.rename-cost", 0.0);
        this.settagCost = config.getDouble("economy.settag-cost", 0.0);

        this.clanChatFormat = config.getString("clan-chat.format", "&8[&bClan&8] &7{role_prefix}{player}&8: &f{message}");
        // The default prefixes use the star (U+2605) and up-pointing triangle (U+25B2) characters.
        this.rolePrefixes.put(ClanRole.LEADER, config.getString("clan-chat.role-prefixes.LEADER", "&4\u2605 &c"));
        this.rolePrefixes.put(ClanRole.OFFICER, config.getString("clan-chat.role-prefixes.OFFICER", "&6\u25b2 &e"));
        this.rolePrefixes.put(ClanRole.MEMBER, config.getString("clan-chat.role-prefixes.MEMBER", "&7"));

        this.friendlyFire = config.getBoolean("friendly-fire", false);
    }

    public boolean isNameValid(String name) {
        if (name == null) return false;
        // Length is measured after stripColor and trim, so with the default limits of 3 to 16, "
        // ab  " trims to "ab" (2 characters) and fails, while "abc " passes as 3.
        String stripped = MessageManager.stripColor(name).trim();
        if (stripped.length() < nameMinLength || stripped.length() > nameMaxLength) return false;
        return namePattern.matcher(stripped).matches();
    }

    public boolean isTagValid(String tag) {
        if (tag == null) return false;
        // Same rule as names but with the tag limits: with the defaults of 2 to 6, "ABCDEFG" (7
        // characters) is rejected before the regex runs.
        String stripped = MessageManager.stripColor(tag).trim();
        if (stripped.length() < tagMinLength || stripped.length() > tagMaxLength) return false;
        return tagPattern.matcher(stripped).matches();
    }

    public boolean containsForbiddenWord(String text) {
        if (text == null) return false;
        // Case-insensitive substring test with no word boundaries, so a listed word "bad" also
        // matches "Badger".
        String lower = MessageManager.stripColor(text).toLowerCase();
        for (String word : forbiddenWords) {
            if (lower.contains(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new SimpleDateFormat on each call because that class holds mutable state and cannot
     * be shared between threads. If the configured pattern is invalid, the constructor throws and
     * the fixed day/month/year form is used instead.
     */
    public String formatDate(long millis) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormatPattern);
            return sdf.format(new Date(millis));
        } catch (Exception e) {
            return new SimpleDateFormat("dd/MM/yyyy").format(new Date(millis));
        }
    }

    public int getMaxMembers() { return maxMembers; }
    public int getNameMinLength() { return nameMinLength; }
    public int getNameMaxLength() { return nameMaxLength; }
    public int getTagMinLength() { return tagMinLength; }
    public int getTagMaxLength() { return tagMaxLength; }
    public boolean isTagAllowColors() { return tagAllowColors; }
    
    public int getCreateCooldownSeconds() { return createCooldownSeconds; }
    public int getInviteCooldownSeconds() { return inviteCooldownSeconds; }
    public int getRenameCooldownSeconds() { return renameCooldownSeconds; }
    public int getSettagCooldownSeconds() { return settagCooldownSeconds; }
    public int getChatCooldownSeconds() { return chatCooldownSeconds; }
    
    public int getConfirmationTimeoutSeconds() { return confirmationTimeoutSeconds; }
    
    public boolean isEconomyEnabled() { return economyEnabled; }
    public double getCreationCost() { return creationCost; }
    public double getRenameCost() { return renameCost; }
    public double getSettagCost() { return settagCost; }
    
    public String getClanChatFormat() { return clanChatFormat; }
    /**
     * A role with no entry, including a null role, gets the plain "&7" prefix.
     */
    public String getRolePrefix(ClanRole role) { return rolePrefixes.getOrDefault(role, "&7"); }
    public boolean isFriendlyFire() { return friendlyFire; }
}
