// Stand-in for Minecraft 1.21.1: the data components the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Unbreakable> UNBREAKABLE = new DataComponentType<>("unbreakable");
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = new DataComponentType<>("enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = new DataComponentType<>("stored_enchantments");

    private DataComponents() {
    }
}
