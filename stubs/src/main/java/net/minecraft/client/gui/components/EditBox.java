// Stand-in for Minecraft 1.21.1: a one-line text box with a hint, a filter, a length limit, a cursor and a highlight.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private Predicate<String> filter = text -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public void setFilter(Predicate<String> filter) {
        this.filter = filter;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            cursorPos = highlightPos = value.length();
            changed();
        }
    }

    public void setCursorPosition(int position) {
        cursorPos = Math.clamp(position, 0, value.length());
    }

    public void setHighlightPos(int position) {
        highlightPos = Math.clamp(position, 0, value.length());
    }

    // Replaces the highlighted text, through the length limit and the filter.
    private void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String inserted = text.length() > room ? text.substring(0, room) : text;
        String next = value.substring(0, start) + inserted + value.substring(end);
        if (filter.test(next)) {
            value = next;
            cursorPos = highlightPos = start + inserted.length();
            changed();
        }
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused()) {
            return false;
        }
        // Any character is inserted, unlike the game's box, which drops characters not allowed in
        // chat.
        insertText(Character.toString(character));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled; the game's box also handles Delete, arrows, Home, End,
        // select-all, copy and paste.
        if (!isFocused() || keyCode != KEY_BACKSPACE) {
            return false;
        }
        if (cursorPos == highlightPos && cursorPos > 0) {
            highlightPos = cursorPos - 1;
        }
        insertText("");
        return true;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // The cursor lands at six pixels per character, where the game measures the text with its
        // font.
        cursorPos = highlightPos = Math.clamp((int) (mouseX - x - 4) / 6, 0, value.length());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String text = value.isEmpty() && !isFocused() && hint != null ? hint.getString() : value + (isFocused() ? "_" : "");
        graphics.drawString(font, text, x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
