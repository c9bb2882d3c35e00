// Stand-in for Minecraft 1.21.1: the cause of a hit.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String type, Entity attacker) {
}
