// Stand-in for Minecraft 1.21.1: a level and its registries.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;

public class Level {
    private final RegistryAccess registryAccess;

    public Level(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }
}
