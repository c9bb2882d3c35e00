// Stand-in for Minecraft 1.21.1: a text built from a translation key and its arguments, or from a literal.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.client.resources.language.I18n;

public class MutableComponent implements Component {
    private final String key;
    private final String text;
    private final Object[] args;

    MutableComponent(String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        // A missing key shows the key itself.
        return I18n.exists(key)
                ? I18n.get(key, Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray())
                : key;
    }

    @Override
    public MutableComponent copy() {
        return new MutableComponent(key, text, args);
    }

    // The stand-in renderer draws no colour, so the style is not kept.
    public MutableComponent withStyle(ChatFormatting format) {
        return this;
    }
}
