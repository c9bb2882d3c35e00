// Stand-in for Minecraft 1.21.1: a named value a loot roll can be given.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
