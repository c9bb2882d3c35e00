// Stand-in for Minecraft 1.21.1: a living entity, which drops the loot of its type's table.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ResourceKey<LootTable> getLootTable() {
        return getType().getDefaultLootTable();
    }
}
