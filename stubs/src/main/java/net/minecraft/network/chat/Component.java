// Stand-in for Minecraft 1.21.1: a chat or screen text, literal or translated through the loaded language.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent copy();

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
