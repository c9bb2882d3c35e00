// Stand-in for Minecraft 1.21.1: a screen with its widgets, focus and input; Escape closes it.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;
    protected final Component title;
    protected final List<AbstractWidget> renderables = new ArrayList<>();
    protected Font font;
    public int width;
    public int height;
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        renderables.clear();
        focused = null;
        init();
    }

    protected void init() {
    }

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderables.forEach(widget -> widget.render(graphics, mouseX, mouseY, partialTick));
    }

    // The renderer is not rebuilt: the background draws nothing.
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        renderables.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) {
        renderables.remove(widget);
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(renderables)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                setFocused(widget);
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; the game closes only when shouldCloseOnEsc is true, and also
        // moves focus with Tab and arrows.
        if (keyCode == KEY_ESCAPE) {
            onClose();
            return true;
        }
        return focused != null && focused.keyPressed(keyCode, scanCode, modifiers);
    }

    public boolean charTyped(char character, int modifiers) {
        return focused != null && focused.charTyped(character, modifiers);
    }

    public void onClose() {
        Minecraft.getInstance().setScreen(null);
    }

    public boolean isPauseScreen() {
        return true;
    }

    public static boolean hasShiftDown() {
        // Reads a field set by hand, where the game asks the window whether a shift key is held.
        return Minecraft.getInstance().keyboardHandler.shiftDown;
    }
}
