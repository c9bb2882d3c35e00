// Stand-in for Minecraft 1.21.1: a biome, reduced to the mobs that spawn in it.
package net.minecraft.world.level.biome;

public class Biome {
    private final MobSpawnSettings mobSettings;

    public Biome(MobSpawnSettings mobSettings) {
        this.mobSettings = mobSettings;
    }

    public MobSpawnSettings getMobSettings() {
        return mobSettings;
    }
}
