/*
 * Carries a single mob id as a custom payload; its field matches the mob id sent back in
 * MobSpawnAreasPayload.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestMobSpawnAreasPayload(ResourceLocation mobId) implements CustomPacketPayload {
    public static final Type<RequestMobSpawnAreasPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "request_mob_spawn_areas"));
    /**
     * The whole encoding is the mob id, written and read through the ResourceLocation codec.
     */
    public static final StreamCodec<ByteBuf, RequestMobSpawnAreasPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, RequestMobSpawnAreasPayload::mobId,
            RequestMobSpawnAreasPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Ties this record to the request_mob_spawn_areas channel id.
        return TYPE;
    }
}
