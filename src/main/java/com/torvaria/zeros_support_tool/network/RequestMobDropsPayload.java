/*
 * Carries a single mob id as a custom payload, the one argument MobDropIndex.dropsForMob needs
 * besides the player.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestMobDropsPayload(ResourceLocation mobId) implements CustomPacketPayload {
    public static final Type<RequestMobDropsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "request_mob_drops"));
    /**
     * The whole encoding is the mob id, written and read through the ResourceLocation codec.
     */
    public static final StreamCodec<ByteBuf, RequestMobDropsPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, RequestMobDropsPayload::mobId,
            RequestMobDropsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Ties this record to the request_mob_drops channel id.
        return TYPE;
    }
}
