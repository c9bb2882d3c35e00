// Stand-in for Minecraft 1.21.1: the player's held and worn stacks.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    public ItemStack mainHand = ItemStack.EMPTY;
    public ItemStack offhand = ItemStack.EMPTY;
    // Feet, legs, chest, head.
    public final ItemStack[] armor = {ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY, ItemStack.EMPTY};
    private int timesChanged;

    public void setChanged() {
        timesChanged++;
    }
}
