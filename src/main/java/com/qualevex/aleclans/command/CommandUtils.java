package com.qualevex.aleclans.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CommandUtils {

    private CommandUtils() {
    }

    /**
     * Joins the words from index from and splits them at '|' into trimmed pieces, so
     * "Red Wolves|RW" gives "Red Wolves" and "RW". Null when there is no '|'.
     */
    public static String[] splitByPipe(String[] args, int from) {
        if (from >= args.length) return null;
        String joined = String.join(" ", Arrays.copyOfRange(args, from, args.length));
        if (!joined.contains("|")) return null;
        return Arrays.stream(joined.split("\\|", -1)).map(String::trim).toArray(String[]::new);
    }

    /**
     * Splits at spaces except inside double quotes, dropping the quotes and empty words, so
     * create "Red Wolves" RW gives create, Red Wolves, RW.
     */
    public static List<String> parseArgs(String[] args) {
        List<String> parsed = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (char c : String.join(" ", args).toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ' ' && !quoted) {
                if (current.length() > 0) parsed.add(current.toString());
                current.setLength(0);
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) parsed.add(current.toString());
        return parsed;
    }
}
