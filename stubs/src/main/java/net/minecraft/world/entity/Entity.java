// Stand-in for Minecraft 1.21.1: an entity of a type, in a level.
package net.minecraft.world.entity;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    private final Level level;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Component getName() {
        return type.getDescription();
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public Vec3 position() {
        // Always the origin; the game returns the entity's actual position.
        return Vec3.ZERO;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }
}
