// Stand-in for Minecraft 1.21.1: a kind of entity, how to create one, its name and its loot table.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;

public final class EntityType<T extends Entity> {
    private final EntityFactory<T> factory;
    private final boolean canSummon;

    public EntityType(EntityFactory<T> factory, boolean canSummon) {
        this.factory = factory;
        this.canSummon = canSummon;
    }

    public boolean canSummon() {
        return canSummon;
    }

    // Null where the type cannot be summoned, as for the player.
    public T create(Level level) {
        // Here null follows canSummon, while the real create gives null when the type's features
        // are not enabled for the level.
        return canSummon ? factory.create(this, level) : null;
    }

    public ResourceKey<LootTable> getDefaultLootTable() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return ResourceKey.create(Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath()));
    }

    public Component getDescription() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return Component.translatable("entity." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
