// Stand-in for Minecraft 1.21.1: a player on the server, keeping the chat it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final List<Component> chat = new ArrayList<>();

    public ServerPlayer(EntityType<?> type, ServerLevel level, String name) {
        super(type, level, name);
        this.level = level;
    }

    public ServerLevel serverLevel() {
        return level;
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public void sendSystemMessage(Component message) {
        // Kept for takeChat, while Minecraft sends it to the client instead.
        chat.add(message);
    }

    // The messages received since the last call.
    public List<Component> takeChat() {
        List<Component> received = List.copyOf(chat);
        chat.clear();
        return received;
    }
}
