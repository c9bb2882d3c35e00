/*
 * Registers every payload of the mod under protocol version "1" and holds their handlers.
 * Client-bound handlers only hand payload data to the client screens. Server-bound handlers first
 * require the sender to be a ServerPlayer. They then either compute an answer and send the
 * matching reply payload back to that player, or write enchantments onto the player's main-hand
 * stack. Each request echoes its mob or item id into the reply, so the client knows which entry
 * the data belongs to.
 */
package com.torvaria.zeros_support_tool.network;

import com.torvaria.zeros_support_tool.ZeroGameRules;
import com.torvaria.zeros_support_tool.client.EnchantScreen;
import com.torvaria.zeros_support_tool.client.ItemIdScreen;
import com.torvaria.zeros_support_tool.client.MobIdScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.biome.Biome;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "zeros_support_tool", bus = EventBusSubscriber.Bus.MOD)
public final class EnchantNetwork {
    
    private EnchantNetwork() {
    }
    
    // 模组总线注册网络通道处理器
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // 创建注册器
        PayloadRegistrar registrar = event.registrar("1");
        // 注册附带的数据包和处理方法
        registrar.playToClient(OpenEnchantScreenPayload.TYPE, OpenEnchantScreenPayload.STREAM_CODEC, EnchantNetwork::handleOpen); // 打开附魔屏幕
        registrar.playToServer(ApplyEnchantmentsPayload.TYPE, ApplyEnchantmentsPayload.STREAM_CODEC, EnchantNetwork::handleApply); // 应用于附魔
        registrar.playToClient(OpenItemIdScreenPayload.TYPE, OpenItemIdScreenPayload.STREAM_CODEC, EnchantNetwork::handleOpenItemId); // 打开物品ID屏幕
        registrar.playToClient(OpenMobIdScreenPayload.TYPE, OpenMobIdScreenPayload.STREAM_CODEC, EnchantNetwork::handleOpenMobId); // 打开实体ID屏幕
        // Each playToServer request here is paired with the playToClient reply registered just
        // after it. The server handler answers by sending that reply type to the same player.
        registrar.playToServer(RequestMobSpawnAreasPayload.TYPE, RequestMobSpawnAreasPayload.STREAM_CODEC, EnchantNetwork::handleSpawnAreaRequest); // 调用刷怪地区索引方法
        registrar.playToClient(MobSpawnAreasPayload.TYPE, MobSpawnAreasPayload.STREAM_CODEC, EnchantNetwork::handleSpawnAreaResult); // 接收实体刷怪区域数据
        registrar.playToServer(RequestMobDropsPayload.TYPE, RequestMobDropsPayload.STREAM_CODEC, EnchantNetwork::handleDropRequest); // 调用实体掉落物品索引方法
        registrar.playToClient(MobDropsPayload.TYPE, MobDropsPayload.STREAM_CODEC, EnchantNetwork::handleDropResult); // 接收实体掉落物品数据
        registrar.playToServer(RequestDroppableItemsPayload.TYPE, RequestDroppableItemsPayload.STREAM_CODEC, EnchantNetwork::handleDroppableItemsRequest); // 调用可掉落物品索引方法
        registrar.playToClient(DroppableItemsPayload.TYPE, DroppableItemsPayload.STREAM_CODEC, EnchantNetwork::handleDroppableItemsResult); // 接收可掉落物品数据
        registrar.playToServer(RequestItemDropMobsPayload.TYPE, RequestItemDropMobsPayload.STREAM_CODEC, EnchantNetwork::handleItemDropMobsRequest); // 调用物品掉落实体索引方法
        registrar.playToClient(ItemDropMobsPayload.TYPE, ItemDropMobsPayload.STREAM_CODEC, EnchantNetwork::handleItemDropMobsResult); // 接收物品掉落实体数据
    }
    
    // 客户端收到打开附魔屏幕的数据包
    private static void handleOpen(OpenEnchantScreenPayload payload, IPayloadContext context) {
        // The handler opens the screen without checks, because the server already refused an empty
        // main hand before sending this payload.
        EnchantScreen.open();
    }
    
    // 客户端收到打开物品ID屏幕的数据包
    private static void handleOpenItemId(OpenItemIdScreenPayload payload, IPayloadContext context) {
        ItemIdScreen.open();
    }

    // 客户端收到打开实体ID屏幕的数据包
    private static void handleOpenMobId(OpenMobIdScreenPayload payload, IPayloadContext context) {
        MobIdScreen.open();
    }

    // 客户端接收到了生怪地区数据
    private static void handleSpawnAreaResult(MobSpawnAreasPayload payload, IPayloadContext context) {
        // The echoed mobId tells the screen which mob the biome list belongs to.
        MobIdScreen.openAreas(payload.mobId(), payload.biomes());
    }
    
    // 服务端接收到查询生怪区域的请求
    private static void handleSpawnAreaRequest(RequestMobSpawnAreasPayload payload, IPayloadContext context) {
        // For a server-bound payload, context.player() is the sender. Anything other than a
        // ServerPlayer is dropped without a reply.
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // When the lookup yields null, areas stays empty and the empty reply is still sent, so the
        // client always gets an answer.
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(payload.mobId());
        ArrayList<ResourceLocation> areas = new ArrayList<>();
        // 获取生物对应的生物群系
        if (type != null) {
            // Biomes are read from the player's registry access rather than BuiltInRegistries,
            // because the biome registry is held per server.
            Registry<Biome> biomes = player.registryAccess().registryOrThrow(Registries.BIOME);
            biomes.entrySet().forEach(entry -> {
                // 判断该生物群系中是否包含了这个实体
                for (MobCategory category : MobCategory.values()) {
                    // unwrap exposes the weighted spawner entries for the category. Each entry's
                    // entity type is compared by identity with the requested type.
                    boolean spawnable = entry.getValue().getMobSettings().getMobs(category).unwrap().stream()
                            .anyMatch(spawnerData -> spawnerData.type == type);
                    // 如果拥有
                    if (spawnable) {
                        // 体积不超过上限则添加进列表
                        if (areas.size() < 4096) {
                            // At most 4096 biome ids are collected. Later matches are dropped
                            // silently, which keeps the reply bounded.
                            areas.add(entry.getKey().location());
                        }
                        // Breaking after the first matching category adds a biome at most once,
                        // even if the mob is listed in several categories.
                        break;
                    }
                }
            });
            // Sorting by the full id string gives a stable order; for example,
            // "minecraft:badlands" comes before "minecraft:beach".
            areas.sort(Comparator.comparing(ResourceLocation::toString));
        }
        // 向客户端发送该查询结果
        PacketDistributor.sendToPlayer(player, new MobSpawnAreasPayload(payload.mobId(), areas));
    }
    
    // 客户端接收到了掉落物品表的索引数据
    private static void handleDropResult(MobDropsPayload payload, IPayloadContext context) {
        MobIdScreen.openDrops(payload.mobId(), payload.chances());
    }

    // 服务端接收到查询掉落表的请求
    private static void handleDropRequest(RequestMobDropsPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // MobDropIndex.dropsForMob builds the drop data for the requested mob, and the reply
        // echoes the mobId next to it.
        PacketDistributor.sendToPlayer(player, new MobDropsPayload(payload.mobId(), MobDropIndex.dropsForMob(player, payload.mobId())));
    }
    
    // 服务端接收到查询可掉落物品的请求
    private static void handleDroppableItemsRequest(RequestDroppableItemsPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // The result of droppableItems is copied into a new ArrayList for the payload, whose codec
        // accepts at most 8192 ids.
        PacketDistributor.sendToPlayer(player, new DroppableItemsPayload(new ArrayList<>(MobDropIndex.droppableItems(player))));
    }

    // 客户端接收到了可掉落物品的列表
    private static void handleDroppableItemsResult(DroppableItemsPayload payload, IPayloadContext context) {
        ItemIdScreen.setDroppableItems(payload.itemIds());
    }

    // 服务端接收到查询可掉落指定物品的生物列表请求
    private static void handleItemDropMobsRequest(RequestItemDropMobsPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // The reply pairs the requested itemId with the mob map from MobDropIndex.mobsForItem.
        // That map's codec allows at most 2048 entries.
        PacketDistributor.sendToPlayer(player, new ItemDropMobsPayload(payload.itemId(), MobDropIndex.mobsForItem(player, payload.itemId())));
    }

    // 客户端接收到了可掉落指定物品的生物列表
    private static void handleItemDropMobsResult(ItemDropMobsPayload payload, IPayloadContext context) {
        // The echoed itemId tells the screen which item the mob list answers.
        ItemIdScreen.openDropMobs(payload.itemId(), payload.mobs());
    }

    // 服务端接收到了附魔列表，在这里进行指令反馈
    private static void handleApply(ApplyEnchantmentsPayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }
        // 判断主手是否存在物品
        ItemStack stack = player.getMainHandItem();
        // The main hand is checked again, because the held item may have changed between opening
        // the screen and this packet arriving.
        if (stack.isEmpty()) {
            player.sendSystemMessage(Component.translatable("command.zeros_support_tool.enchant.empty"));
            return;
        }
        // 创建可变的附魔组件
        Registry<Enchantment> enchantments = player.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        // The builder starts from EMPTY, so the result replaces the item's enchantments instead of
        // merging with them. An empty map therefore strips every enchantment.
        ItemEnchantments.Mutable enchantmentsComponent = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        int applied = 0;
        // 向组件中添加附魔，最多添加512个
        for (Map.Entry<ResourceLocation, Integer> entry : payload.enchantments().entrySet()) {
            // Processing stops after 512 entries, matching the codec's map cap. Each level is
            // clamped first; for example, 0 becomes 1 and 1000 becomes 255.
            if (applied >= 512) {
                break;
            }
            // 限制附魔等级在1到255之间
            int level = Math.clamp(entry.getValue(), 1, 255);
            // 尝试从注册表寻找该附魔
            ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, entry.getKey());
            // Ids missing from the enchantment registry are skipped and not counted.
            Holder.Reference<Enchantment> enchantment = enchantments.getHolder(key).orElse(null);
            if (enchantment == null) {
                continue;
            }
            // 对当前可变的组件进行附魔设置
            enchantmentsComponent.set(enchantment, level);
            // applied counts only resolved enchantments. For example, three entries with one
            // unknown id give 2. A stack that already has STORED_ENCHANTMENTS, such as an
            // enchanted book, gets the result in that component; any other stack gets
            // ENCHANTMENTS.
            applied++;
        }
        // 判断该物品是否为书
        DataComponentType<ItemEnchantments> type = stack.has(DataComponents.STORED_ENCHANTMENTS)
                ? DataComponents.STORED_ENCHANTMENTS
                : DataComponents.ENCHANTMENTS;
        // 使用不可变的组件属性覆盖到该输入堆栈中
        stack.set(type, enchantmentsComponent.toImmutable());
        // 将物品栏标记为变更保存
        player.getInventory().setChanged();
        // The action bar reports the applied count, not the number of entries the client sent.
        ZeroGameRules.sendActionMessage(player, Component.translatable("command.zeros_support_tool.enchant.applied", applied));
    }
}
