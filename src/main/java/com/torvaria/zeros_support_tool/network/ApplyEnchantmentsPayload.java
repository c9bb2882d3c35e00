/*
 * Client-to-server payload holding the enchantment ids and levels picked on the enchant screen. It
 * is encoded as a map of ResourceLocation keys to VAR_INT values, and the codec caps the map at
 * 512 entries. Levels travel unchecked; the server clamps them when it applies them.
 */
package com.torvaria.zeros_support_tool.network;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

// 客户端通知服务端应用附魔的数据包
public record ApplyEnchantmentsPayload(Map<ResourceLocation, Integer> enchantments) implements CustomPacketPayload {
    // 数据包类型标识
    public static final Type<ApplyEnchantmentsPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("zeros_support_tool", "apply_enchantments"));

    // Map编解码器
    private static final StreamCodec<ByteBuf, Map<ResourceLocation, Integer>> MAP_CODEC = ByteBufCodecs.map(HashMap::new, ResourceLocation.STREAM_CODEC, ByteBufCodecs.VAR_INT, 512);
    
    // 流编解码器
    public static final StreamCodec<ByteBuf, ApplyEnchantmentsPayload> STREAM_CODEC = StreamCodec.composite(
            MAP_CODEC, ApplyEnchantmentsPayload::enchantments,
            ApplyEnchantmentsPayload::new);

    // 返回数据包类型
    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returning the shared TYPE lets the registrar route this payload to handleApply.
        return TYPE;
    }
}
