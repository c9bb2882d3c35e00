// Stand-in for Minecraft 1.21.1: the loot parameters the mod passes.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class LootContextParams {
    /**
     * Plain names here; the real parameters are keyed by resource locations in the minecraft
     * namespace.
     */
    public static final LootContextParam<Entity> THIS_ENTITY = new LootContextParam<>("this_entity");
    public static final LootContextParam<Vec3> ORIGIN = new LootContextParam<>("origin");
    public static final LootContextParam<DamageSource> DAMAGE_SOURCE = new LootContextParam<>("damage_source");
    public static final LootContextParam<Entity> ATTACKING_ENTITY = new LootContextParam<>("attacking_entity");
    public static final LootContextParam<Entity> DIRECT_ATTACKING_ENTITY = new LootContextParam<>("direct_attacking_entity");
    public static final LootContextParam<Player> LAST_DAMAGE_PLAYER = new LootContextParam<>("last_damage_player");

    private LootContextParams() {
    }
}
