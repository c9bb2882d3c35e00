/*
 * Carries one mob id with a list of biome ids as a custom network payload; the codec writes the
 * id, then the list.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MobSpawnAreasPayload(ResourceLocation mobId, List<ResourceLocation> biomes) implements CustomPacketPayload {
    public static final Type<MobSpawnAreasPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "mob_spawn_areas"));
    /**
     * Decoding rejects lists longer than 4096 entries.
     */
    private static final StreamCodec<ByteBuf, List<ResourceLocation>> LIST_CODEC = ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list(4096));
    /**
     * Writes mobId then the biome list, and reads them back in that order into the constructor.
     */
    public static final StreamCodec<ByteBuf, MobSpawnAreasPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, MobSpawnAreasPayload::mobId,
            LIST_CODEC, MobSpawnAreasPayload::biomes,
            MobSpawnAreasPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Ties this record to the mob_spawn_areas channel id.
        return TYPE;
    }
}
