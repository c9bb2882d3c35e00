// Stand-in for Minecraft 1.21.1: a player, with a name and an inventory.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();

    public Player(EntityType<?> type, Level level, String name) {
        super(type, level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.mainHand;
    }

    public ItemStack getOffhandItem() {
        return inventory.offhand;
    }

    public Iterable<ItemStack> getArmorSlots() {
        // List.of copies the slots, where the game returns the live armor list.
        return List.of(inventory.armor);
    }
}
