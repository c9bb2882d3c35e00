/*
 * An empty request payload with no fields; its channel id alone asks for the list of droppable
 * items, matching MobDropIndex.droppableItems, which takes no argument.
 */
package com.torvaria.zeros_support_tool.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record RequestDroppableItemsPayload() implements CustomPacketPayload {
    public static final Type<RequestDroppableItemsPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "request_droppable_items"));
    /**
     * Typed on RegistryFriendlyByteBuf; the unit codec writes no bytes and decodes to one shared
     * instance.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, RequestDroppableItemsPayload> STREAM_CODEC =
            StreamCodec.unit(new RequestDroppableItemsPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Ties this record to the request_droppable_items channel id.
        return TYPE;
    }
}
