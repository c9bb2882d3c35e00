// Stand-in for Minecraft 1.21.1: the renderer is not rebuilt; an entity is drawn as its name.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2, int scale,
                                                           float yOffset, float mouseX, float mouseY, LivingEntity entity) {
        graphics.drawString(Minecraft.getInstance().font, "<" + entity.getName().getString() + ">", x1, y1, 0xFFFFFF, false);
    }
}
