/*
 * Server-to-client reply for one item id, pairing that id with a map from mob ids to integer
 * values. It is encoded as the item id followed by a map of ResourceLocation keys to VAR_INT
 * values, capped at 2048 entries. EnchantNetwork fills it from MobDropIndex.mobsForItem and passes
 * both fields to ItemIdScreen.openDropMobs.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// 服务端返回可掉指定物品的实体列表
public record ItemDropMobsPayload(ResourceLocation itemId, Map<ResourceLocation, Integer> mobs) implements CustomPacketPayload {
    // 数据包类型标识
    public static final Type<ItemDropMobsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "item_drop_mobs"));
    
    // 实体关联编解码器
    private static final StreamCodec<ByteBuf, Map<ResourceLocation, Integer>> MAP_CODEC = ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC, ByteBufCodecs.VAR_INT, 2048);
    
    // 流编解码器
    public static final StreamCodec<ByteBuf, ItemDropMobsPayload> STREAM_CODEC = StreamCodec.composite(
            ResourceLocation.STREAM_CODEC, ItemDropMobsPayload::itemId,
            MAP_CODEC, ItemDropMobsPayload::mobs,
            ItemDropMobsPayload::new);

    // 返回数据包类型
    @Override
    public Type<? extends CustomPacketPayload> type() {
        // TYPE matches this payload to the handleItemDropMobsResult handler registered in
        // EnchantNetwork.
        return TYPE;
    }
}
