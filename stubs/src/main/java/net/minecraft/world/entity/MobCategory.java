// Stand-in for Minecraft 1.21.1: the spawn groups of mobs.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT
}
