// Stand-in for Minecraft 1.21.1: the server's data-pack loot tables.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public record ReloadableServerRegistries(Map<ResourceKey<LootTable>, LootTable> lootTables) {
    // A table that is not known is empty.
    public LootTable getLootTable(ResourceKey<LootTable> key) {
        return lootTables.getOrDefault(key, LootTable.EMPTY);
    }
}
