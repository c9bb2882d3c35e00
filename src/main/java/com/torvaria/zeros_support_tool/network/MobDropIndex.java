/*
 * Estimates, per server, which items each summonable mob type drops and how often, by rolling the
 * mob's loot table many times with the requesting player set as the killer. Results live in two
 * mirrored maps, mob to items and item to mobs, where each value packs a drop chance and a count
 * range into one int. dropsForMob fills in one mob on demand, while droppableItems and mobsForItem
 * first sweep every summonable mob once per server and then read the item map. Every entry point
 * is synchronized on the class, so the shared caches are touched by one thread at a time.
 */
package com.torvaria.zeros_support_tool.network;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

final class MobDropIndex {
    /**
     * Loot rolls per mob; one hit is worth 10000 / 512, about 19.5 hundredths of a percent, which
     * sets the resolution of the chance.
     */
    private static final int TRIALS = 512;
    /**
     * One cache per server; weak keys let a cache go once nothing else holds its server.
     */
    private static final Map<MinecraftServer, Cache> CACHES = new WeakHashMap<>();

    private MobDropIndex() {
    }

    static synchronized Set<ResourceLocation> droppableItems(ServerPlayer player) {
        Cache cache = cache(player);
        // The full sweep runs once per server; mobs already filled in by dropsForMob are skipped
        // inside compute.
        if (!cache.complete) {
            BuiltInRegistries.ENTITY_TYPE.entrySet().forEach(entry -> {
                // Only types whose canSummon is true are swept, so other types appear only when
                // asked for by id through dropsForMob.
                if (entry.getValue().canSummon())
                    compute(player, entry.getKey().location(), cache);
            });
            cache.complete = true;
        }
        // Returns a copy, so later computations never change a set a caller already holds.
        return Set.copyOf(cache.byItem.keySet());
    }

    static synchronized Map<ResourceLocation, Integer> dropsForMob(ServerPlayer player, ResourceLocation mobId) {
        Cache cache = cache(player);
        compute(player, mobId, cache);
        // An unknown mob id is never stored, so it yields an empty map here and is checked again
        // on the next call.
        return Map.copyOf(cache.byMob.getOrDefault(mobId, Map.of()));
    }

    static synchronized Map<ResourceLocation, Integer> mobsForItem(ServerPlayer player, ResourceLocation itemId) {
        // Forces the full sweep first so the item map covers every summonable mob, not just those
        // asked for one by one.
        droppableItems(player);
        return Map.copyOf(cache(player).byItem.getOrDefault(itemId, Map.of()));
    }

    private static Cache cache(ServerPlayer player) {
        return CACHES.computeIfAbsent(player.serverLevel().getServer(), server -> new Cache());
    }

    private static void compute(ServerPlayer player, ResourceLocation mobId, Cache cache) {
        // A mob already recorded, even with no drops, is not rolled again.
        if (cache.byMob.containsKey(mobId)) return;

        Map<ResourceLocation, Integer> result = new HashMap<>();
        try {
            // Returns before the final put, so an unregistered id leaves no cache entry.
            if (!BuiltInRegistries.ENTITY_TYPE.containsKey(mobId)) {
                return;
            }

            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(mobId);
            Entity entity = type.create(player.serverLevel());
            // A type that yields no entity is stored as empty so it is not retried.
            if (entity == null) {
                cache.byMob.put(mobId, result);
                return;
            }

            // A living entity supplies its own loot table, which may differ from the type's
            // default; other entities use the default.
            var tableId = entity instanceof LivingEntity living ? living.getLootTable() : type.getDefaultLootTable();
            LootTable table = player.serverLevel().getServer().reloadableRegistries().getLootTable(tableId);
            // The parameters describe a player kill at the player's position with zero luck, so
            // drops that need a player killer are included.
            LootParams params = new LootParams.Builder(player.serverLevel())
                    .withParameter(LootContextParams.THIS_ENTITY, entity)
                    .withParameter(LootContextParams.ORIGIN, player.position())
                    .withParameter(LootContextParams.DAMAGE_SOURCE, player.damageSources().playerAttack(player))
                    .withOptionalParameter(LootContextParams.ATTACKING_ENTITY, player)
                    .withOptionalParameter(LootContextParams.DIRECT_ATTACKING_ENTITY, player)
                    .withOptionalParameter(LootContextParams.LAST_DAMAGE_PLAYER, player)
                    .withLuck(0.0F)
                    .create(LootContextParamSets.ENTITY);

            Map<ResourceLocation, int[]> drops = new HashMap<>();
            // The seed comes from the id, so the same mob gives the same results each time; each
            // trial adds its index to get a distinct roll.
            long seed = mobId.hashCode() * 31L;
            for (int trial = 0; trial < TRIALS; trial++) {
                // Stacks of one item within a single roll are summed first, so one roll counts as
                // at most one hit for that item.
                Map<ResourceLocation, Integer> trialDrops = new HashMap<>();
                for (ItemStack stack : table.getRandomItems(params, seed + trial)) {
                    if (!stack.isEmpty()) {
                        trialDrops.merge(BuiltInRegistries.ITEM.getKey(stack.getItem()), stack.getCount(), Integer::sum);
                    }
                }
                trialDrops.forEach((item, count) -> {
                    // Each array holds hits, smallest count and largest count; the smallest starts
                    // at Integer.MAX_VALUE so the first count replaces it.
                    var data = drops.computeIfAbsent(item, ignored -> new int[]{0, Integer.MAX_VALUE, 0});
                    data[0]++;
                    data[1] = Math.min(data[1], count);
                    data[2] = Math.max(data[2], count);
                });
            }

            // Packs the chance in hundredths of a percent (bits 0-13), the minimum count (bits 14-22)
            // and the maximum count (bits 23-31) into one int.
            drops.forEach((item, data) -> {
                // For example, 256 hits out of 512 give round(256 * 10000 / 512) = 5000, that is
                // 50.00 percent.
                int chance = Math.clamp(Math.round(data[0] * 10_000F / TRIALS), 0, 10_000);
                // Counts are clamped to 1..511 so each fits in nine bits.
                int low = Math.clamp(data[1], 1, 511);
                int high = Math.clamp(data[2], 1, 511);
                // For chance 5000, low 1 and high 3 this gives 5000 + 16384 + 25165824 = 25187208;
                // a high of 256 or more sets bit 31 and makes the int negative, so the high field
                // must be read with an unsigned shift.
                int packed = chance | (low << 14) | (high << 23);
                result.put(item, packed);
                cache.byItem.computeIfAbsent(item, ignored -> new HashMap<>()).put(mobId, packed);
            });
        } catch (Throwable ignored) {
            // A mob whose loot cannot be rolled is recorded with the drops gathered so far.
        }

        // Also runs after a caught failure, so the mob is stored with whatever was put in result
        // before the throw.
        cache.byMob.put(mobId, result);
    }

    /**
     * Per-server state; byMob and byItem hold the same packed values, indexed from opposite sides.
     */
    private static final class Cache {
        private final Map<ResourceLocation, Map<ResourceLocation, Integer>> byMob = new HashMap<>();
        private final Map<ResourceLocation, Map<ResourceLocation, Integer>> byItem = new HashMap<>();
        /**
         * Set once the full sweep over all summonable types has finished.
         */
        private boolean complete;
    }
}
