// Stand-in for Minecraft 1.21.1: the component that keeps an item from taking damage.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
