// Stand-in for Minecraft 1.21.1: the renderer is not rebuilt; this records the text, items, entities and tooltips drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<Drawn> drawn = new ArrayList<>();

    public List<Drawn> drawn() {
        return drawn;
    }

    /**
     * Empty body: nothing is filled, unlike the game, which fills the rectangle; the scissor calls
     * below clip nothing either.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
    }

    public void disableScissor() {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new Drawn(x, y, text));
        return x + font.width(text);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawCenteredString(font, text.getString(), x, y, color);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        drawn.add(new Drawn(x, y, "[" + stack.getHoverName().getString() + "]"));
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (int i = 0; i < lines.size(); i++) {
            drawn.add(new Drawn(mouseX + 12, mouseY - 12 + i * 10, "tooltip: " + lines.get(i).getString()));
        }
    }

    public record Drawn(int x, int y, String text) {
    }
}
