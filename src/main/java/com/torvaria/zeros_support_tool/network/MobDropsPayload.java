/*
 * Carries one mob id with a map from item ids to ints, the shape MobDropIndex.dropsForMob returns,
 * as a custom network payload. Its codec writes the id, then the map.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record MobDropsPayload(ResourceLocation mobId, Map<ResourceLocation, Integer> chances) implements CustomPacketPayload {
    public static final Type<MobDropsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "mob_drops"));
    /**
     * Decoding rejects maps with more than 512 entries; values travel as VarInts, so negative
     * packed values take five bytes each.
     */
    private static final StreamCodec<ByteBuf, Map<ResourceLocation, Integer>> MAP_CODEC = ByteBufCodecs.map(
            HashMap::new, ResourceLocation.STREAM_CODEC, ByteBufCodecs.VAR_INT, 512);
    /**
     * Writes mobId then the map, and reads them back in that order into the constructor.
     */
    public static final StreamCodec<ByteBuf, MobDropsPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, MobDropsPayload::mobId,
            MAP_CODEC, MobDropsPayload::chances,
            MobDropsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Ties this record to the mob_drops channel id.
        return TYPE;
    }
}
