/*
 * Server-to-client reply listing item ids that some mob drop can produce. It is encoded as a list
 * of ResourceLocations capped at 8192 entries, and the record is mapped to and from that list. The
 * handler passes the list to ItemIdScreen.setDroppableItems.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// 服务端返回当前可掉落物品列表
public record DroppableItemsPayload(List<ResourceLocation> itemIds) implements CustomPacketPayload {
    // 数据包类型标识
    public static final Type<DroppableItemsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "droppable_items"));
    
    // 物品ID列表编解码器
    private static final StreamCodec<ByteBuf, List<ResourceLocation>> LIST_CODEC = ResourceLocation.STREAM_CODEC.apply(ByteBufCodecs.list(8192));
    
    // 流编解码器
    public static final StreamCodec<ByteBuf, DroppableItemsPayload> STREAM_CODEC = LIST_CODEC.map(DroppableItemsPayload::new, DroppableItemsPayload::itemIds);

    // 返回数据包类型
    @Override
    public Type<? extends CustomPacketPayload> type() {
        // TYPE is the key under which EnchantNetwork registers this payload's codec and handler.
        return TYPE;
    }
}
