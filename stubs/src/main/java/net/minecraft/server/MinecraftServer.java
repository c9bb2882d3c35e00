// Stand-in for Minecraft 1.21.1: the server, with its players and loot tables.
package net.minecraft.server;

import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.loot.LootTable;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ReloadableServerRegistries reloadableRegistries;

    public MinecraftServer(Map<ResourceKey<LootTable>, LootTable> lootTables) {
        // The tables are fixed at construction here, while the real server replaces them on a data
        // reload.
        this.reloadableRegistries = new ReloadableServerRegistries(Map.copyOf(lootTables));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ReloadableServerRegistries reloadableRegistries() {
        return reloadableRegistries;
    }
}
