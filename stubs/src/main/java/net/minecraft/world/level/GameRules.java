// Stand-in for Minecraft 1.21.1: named game rules, registered once, with their values per level.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class GameRules {
    private static final Map<String, Key<?>> KEYS = new HashMap<>();
    private final Map<Key<?>, Object> rules = new HashMap<>();

    public static <T> Key<T> register(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category, type);
        if (KEYS.putIfAbsent(name, key) != null) {
            throw new IllegalStateException("Duplicate game rule registration for " + name);
        }
        return key;
    }

    @SuppressWarnings("unchecked")
    private <T> T getRule(Key<T> key) {
        // Each rule is made on first use here, while the real GameRules makes every registered
        // rule when it is constructed, so a rule registered later is absent there.
        return (T) rules.computeIfAbsent(key, k -> key.type().factory().get());
    }

    public boolean getBoolean(Key<BooleanValue> key) {
        return getRule(key).value;
    }

    // The host's /gamerule: sets a registered rule by its name.
    public void set(String name, String value) {
        Key<?> key = KEYS.get(name);
        if (key == null) {
            throw new IllegalArgumentException("Unknown game rule: " + name);
        }
        if (!(getRule(key) instanceof BooleanValue rule) || !value.matches("true|false")) {
            throw new IllegalArgumentException("Invalid value for " + name + ": " + value);
        }
        rule.value = Boolean.parseBoolean(value);
    }

    public enum Category {
        CHAT
    }

    public record Key<T>(String id, Category category, Type<T> type) {
    }

    public record Type<T>(Supplier<T> factory) {
    }

    public static final class BooleanValue {
        private boolean value;

        private BooleanValue(boolean value) {
            this.value = value;
        }

        public static Type<BooleanValue> create(boolean value) {
            return new Type<>(() -> new BooleanValue(value));
        }
    }
}
