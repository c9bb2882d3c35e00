// Stand-in for Minecraft 1.21.1: the loaded English language, looked up by key and formatted with arguments.
package net.minecraft.client.resources.language;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

public final class I18n {
    private static final Map<String, String> LANGUAGE = new HashMap<>();

    private I18n() {
    }

    public static void load(Map<String, String> entries) {
        LANGUAGE.putAll(entries);
    }

    public static boolean exists(String key) {
        return LANGUAGE.containsKey(key);
    }

    public static String get(String key, Object... args) {
        String pattern = LANGUAGE.getOrDefault(key, key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            // Returns the bare pattern, where the game prefixes "Format error: ".
            return pattern;
        }
    }
}
