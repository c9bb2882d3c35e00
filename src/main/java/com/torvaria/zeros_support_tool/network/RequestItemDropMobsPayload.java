/*
 * Carries a single item id as a custom payload, the one argument MobDropIndex.mobsForItem needs
 * besides the player.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestItemDropMobsPayload(ResourceLocation itemId) implements CustomPacketPayload {
    public static final Type<RequestItemDropMobsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "request_item_drop_mobs"));
    /**
     * The whole encoding is the item id, written and read through the ResourceLocation codec.
     */
    public static final StreamCodec<ByteBuf, RequestItemDropMobsPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, RequestItemDropMobsPayload::itemId,
            RequestItemDropMobsPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Ties this record to the request_item_drop_mobs channel id.
        return TYPE;
    }
}
