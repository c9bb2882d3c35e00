/*
 * Holds the mod's "zeroHideMessage" chat game rule and a helper that sends an action message
 * either to its executor alone or to every online player, depending on that rule.
 */
package com.torvaria.zeros_support_tool;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

public final class ZeroGameRules {

    /**
     * Registered while the class initializes, with a default of false, so messages are broadcast
     * unless the rule is turned on.
     */
    public static final GameRules.Key<GameRules.BooleanValue> ZERO_HIDE_MESSAGE =
        GameRules.register(
            "zeroHideMessage",
            GameRules.Category.CHAT,
            GameRules.BooleanValue.create(false)
        );

    private ZeroGameRules() {
    }

    /**
     * Calling this empty method forces the class to load, which runs the static registration
     * above.
     */
    public static void bootstrap() {
    }

    public static void sendActionMessage(ServerPlayer executor, Component message) {
        // With the rule on, only the executor sees the message; otherwise the loop below sends it
        // to all players, executor included.
        if (executor.serverLevel().getGameRules().getBoolean(ZERO_HIDE_MESSAGE)) {
            executor.sendSystemMessage(message);
            return;
        }

        for (ServerPlayer player : executor.getServer().getPlayerList().getPlayers()) {
            player.sendSystemMessage(message);
        }
    }
}
