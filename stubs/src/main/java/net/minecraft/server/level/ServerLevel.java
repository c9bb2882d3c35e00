// Stand-in for Minecraft 1.21.1: the server's level, with its game rules.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /**
     * Each level has its own rules here, while real levels share one set for the server.
     */
    private final GameRules gameRules = new GameRules();

    public ServerLevel(MinecraftServer server, RegistryAccess registryAccess) {
        super(registryAccess);
        this.server = server;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
