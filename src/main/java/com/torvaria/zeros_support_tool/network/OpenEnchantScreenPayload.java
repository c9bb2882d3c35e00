/*
 * An empty signal payload: it has no fields, so receiving it is the whole message, and its channel
 * id alone tells the receiver what to do.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenEnchantScreenPayload() implements CustomPacketPayload {
    public static final Type<OpenEnchantScreenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "open_enchant_screen"));
    /**
     * The unit codec writes no bytes and decodes to this single shared instance.
     */
    public static final StreamCodec<ByteBuf, OpenEnchantScreenPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenEnchantScreenPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Ties this record to the open_enchant_screen channel id.
        return TYPE;
    }
}
