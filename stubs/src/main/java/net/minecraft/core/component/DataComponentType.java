// Stand-in for Minecraft 1.21.1: the type of a data component an item stack can hold.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
