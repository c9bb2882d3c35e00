/*
 * An empty signal payload with no fields; its channel id alone is the message, so nothing is
 * written when it is sent.
 */
package com.torvaria.zeros_support_tool.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record OpenMobIdScreenPayload() implements CustomPacketPayload {
    public static final Type<OpenMobIdScreenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "open_mob_id_screen"));
    /**
     * Typed on RegistryFriendlyByteBuf, unlike the ByteBuf codecs beside it; the unit codec writes
     * no bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenMobIdScreenPayload> STREAM_CODEC =
            StreamCodec.unit(new OpenMobIdScreenPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Ties this record to the open_mob_id_screen channel id.
        return TYPE;
    }
}
