/*
 * Defines a single Forge network channel that carries a small set of messages between a client's
 * screens and the server. Each message type is a record with its own encoder and decoder. Requests
 * handled on the server look up registries, the sender's held item or biome spawn lists, or call
 * MobDropIndex, and the results are sent back only to that player. Handlers for replies received
 * on the client open or fill EnchantScreen, ItemIdScreen or MobIdScreen. Every handler defers its
 * work to the main thread through the context queue and marks the packet handled.
 */
package com.torvaria.zeros_support_tool.network;

import com.torvaria.zeros_support_tool.ZeroGameRules;
import com.torvaria.zeros_support_tool.client.EnchantScreen;
import com.torvaria.zeros_support_tool.client.ItemIdScreen;
import com.torvaria.zeros_support_tool.client.MobIdScreen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.biome.Biome;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

public final class ForgeNetwork {
    private static final String VERSION = "1";
    /**
     * Both version checks accept only the exact string "1", so a peer using any other protocol
     * string is refused by the channel.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("zeros_support_tool", "main"),
            () -> VERSION,
            version -> VERSION.equals(version),
            version -> VERSION.equals(version)
    );
    /**
     * Shared counter that hands out message discriminators in call order, so a message's id
     * depends on where it sits in register().
     */
    private static int id;

    private ForgeNetwork() {
    }

    /**
     * Must run once on both sides in this same order: the twelfth call gets id 11, and moving a
     * line would give the two sides different ids for the same bytes.
     */
    public static void register() {
        registerClient(OpenEnchant.class, OpenEnchant::encode, OpenEnchant::decode, ForgeNetwork::openEnchant);
        registerServer(ApplyEnchantments.class, ApplyEnchantments::encode, ApplyEnchantments::decode, ForgeNetwork::applyEnchantments);
        registerClient(OpenItemId.class, OpenItemId::encode, OpenItemId::decode, ForgeNetwork::openItemId);
        registerClient(OpenMobId.class, OpenMobId::encode, OpenMobId::decode, ForgeNetwork::openMobId);
        registerServer(RequestSpawnAreas.class, RequestSpawnAreas::encode, RequestSpawnAreas::decode, ForgeNetwork::requestSpawnAreas);
        registerClient(SpawnAreas.class, SpawnAreas::encode, SpawnAreas::decode, ForgeNetwork::receiveSpawnAreas);
        registerServer(RequestMobDrops.class, RequestMobDrops::encode, RequestMobDrops::decode, ForgeNetwork::requestMobDrops);
        registerClient(MobDrops.class, MobDrops::encode, MobDrops::decode, ForgeNetwork::receiveMobDrops);
        registerServer(RequestDroppableItems.class, RequestDroppableItems::encode, RequestDroppableItems::decode, ForgeNetwork::requestDroppableItems);
        registerClient(DroppableItems.class, DroppableItems::encode, DroppableItems::decode, ForgeNetwork::receiveDroppableItems);
        registerServer(RequestItemDropMobs.class, RequestItemDropMobs::encode, RequestItemDropMobs::decode, ForgeNetwork::requestItemDropMobs);
        registerClient(ItemDropMobs.class, ItemDropMobs::encode, ItemDropMobs::decode, ForgeNetwork::receiveItemDropMobs);
    }

    /**
     * Restricts the message to client-to-server travel; these are the requests whose handlers read
     * context.getSender().
     */
    private static <T> void registerServer(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> consumer) {
        CHANNEL.registerMessage(id++, type, encoder, decoder, consumer, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Restricts the message to server-to-client travel; these handlers touch only client screens.
     */
    private static <T> void registerClient(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder, BiConsumer<T, Supplier<NetworkEvent.Context>> consumer) {
        CHANNEL.registerMessage(id++, type, encoder, decoder, consumer, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void sendToServer(Object message) {
        CHANNEL.sendToServer(message);
    }

    public static void sendToPlayer(ServerPlayer player, Object message) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Used by the client-side handlers: enqueueWork moves the screen update onto the main thread,
     * and the packet is marked handled at once rather than when the queued work runs.
     */
    private static void finish(Supplier<NetworkEvent.Context> supplier, Runnable work) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(work);
        context.setPacketHandled(true);
    }

    private static void openEnchant(OpenEnchant message, Supplier<NetworkEvent.Context> context) {
        // DistExecutor runs the inner supplier only on the client, so screen classes are never
        // called on a dedicated server.
        finish(context, () -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> EnchantScreen.open()));
    }

    private static void openItemId(OpenItemId message, Supplier<NetworkEvent.Context> context) {
        finish(context, () -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ItemIdScreen.open()));
    }

    private static void openMobId(OpenMobId message, Supplier<NetworkEvent.Context> context) {
        finish(context, () -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MobIdScreen.open()));
    }

    /**
     * Replaces the enchantments on the sender's main-hand item with the levels the client chose,
     * then reports how many were accepted.
     */
    private static void applyEnchantments(ApplyEnchantments message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The sender is read on the network thread and captured, so the queued lambda works with
        // that same player object.
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            // A null sender means the packet did not come from a player, so nothing is changed and
            // no reply is sent.
            if (player == null) {
                return;
            }

            ItemStack stack = player.getMainHandItem();
            if (stack.isEmpty()) {
                player.sendSystemMessage(Component.translatable("command.zeros_support_tool.enchant.empty"));
                return;
            }

            // A fresh map is built, so the result holds only enchantments from this message and
            // none of those already on the item.
            Map<Enchantment, Integer> enchantments = new HashMap<>();
            int applied = 0;
            for (Map.Entry<ResourceLocation, Integer> entry : message.enchantments.entrySet()) {
                // At most 512 recognised enchantments are taken; since the incoming map is a
                // HashMap, which ones survive the cut follows its iteration order.
                if (applied >= 512) {
                    break;
                }
                // Ids with no registered enchantment are skipped and do not count toward applied.
                Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(entry.getKey());
                if (enchantment != null) {
                    // Levels are clamped to 1..255: 0 or -5 becomes 1, 300 becomes 255, 7 stays 7.
                    enchantments.put(enchantment, Math.max(1, Math.min(255, entry.getValue())));
                    applied++;
                }
            }
            // Runs even when no id matched, so the stack is then given an empty enchantment map
            // and the message reports 0.
            EnchantmentHelper.setEnchantments(enchantments, stack);
            // Marks the inventory changed after the stack was edited in place.
            player.getInventory().setChanged();
            ZeroGameRules.sendActionMessage(player, Component.translatable("command.zeros_support_tool.enchant.applied", applied));
        });
        context.setPacketHandled(true);
    }

    /**
     * Collects every biome whose spawn settings list the requested mob type in any mob category
     * and returns them sorted.
     */
    private static void requestSpawnAreas(RequestSpawnAreas message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            if (player == null) {
                return;
            }

            // An unknown mob id leaves the list empty, but the reply is still sent, so the client
            // always gets an answer.
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(message.mobId);
            List<ResourceLocation> biomes = new ArrayList<>();
            if (type != null) {
                // Reads the biome registry from the player's current level's registry access.
                Registry<Biome> registry = player.serverLevel().registryAccess().registryOrThrow(Registries.BIOME);
                registry.entrySet().forEach(entry -> {
                    // Categories are tried one by one; the first one that lists the type adds the
                    // biome and the return ends this biome's lambda, so each biome appears at most
                    // once.
                    for (MobCategory category : MobCategory.values()) {
                        // The type is compared by identity with each spawn entry's type.
                        boolean allowed = entry.getValue().getMobSettings().getMobs(category).unwrap().stream()
                                .anyMatch(data -> data.type == type);
                        if (allowed) {
                            // The 4096 cap here matches the cap readList applies on the receiving
                            // side.
                            if (biomes.size() < 4096) {
                                biomes.add(entry.getKey().location());
                            }
                            return;
                        }
                    }
                });
                // Sorting by the full "namespace:path" string gives a stable order, for example
                // "minecraft:desert" before "minecraft:plains".
                biomes.sort(Comparator.comparing(ResourceLocation::toString));
            }
            sendToPlayer(player, new SpawnAreas(message.mobId, biomes));
        });
        context.setPacketHandled(true);
    }

    private static void receiveSpawnAreas(SpawnAreas message, Supplier<NetworkEvent.Context> context) {
        // The requested mob id comes back in the reply, so the client screen can pair the biome
        // list with the mob it asked about.
        finish(context, () -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MobIdScreen.openAreas(message.mobId, message.biomes)));
    }

    private static void requestMobDrops(RequestMobDrops message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            if (player != null) {
                // MobDropIndex builds the item-to-value map for the mob, and the reply echoes the
                // mob id next to it.
                sendToPlayer(player, new MobDrops(message.mobId, MobDropIndex.dropsForMob(player, message.mobId)));
            }
        });
        context.setPacketHandled(true);
    }

    private static void receiveMobDrops(MobDrops message, Supplier<NetworkEvent.Context> context) {
        finish(context, () -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> MobIdScreen.openDrops(message.mobId, message.chances)));
    }

    private static void requestDroppableItems(RequestDroppableItems message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            if (player != null) {
                // The droppable item ids are copied into a new ArrayList before being wrapped in
                // the reply.
                sendToPlayer(player, new DroppableItems(new ArrayList<>(MobDropIndex.droppableItems(player))));
            }
        });
        context.setPacketHandled(true);
    }

    private static void receiveDroppableItems(DroppableItems message, Supplier<NetworkEvent.Context> context) {
        finish(context, () -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ItemIdScreen.setDroppableItems(message.itemIds)));
    }

    private static void requestItemDropMobs(RequestItemDropMobs message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        ServerPlayer player = context.getSender();
        context.enqueueWork(() -> {
            if (player != null) {
                // Same shape as the drop request in reverse: MobDropIndex is asked for mobs keyed
                // by the item id, and the reply repeats the item id.
                sendToPlayer(player, new ItemDropMobs(message.itemId, MobDropIndex.mobsForItem(player, message.itemId)));
            }
        });
        context.setPacketHandled(true);
    }

    private static void receiveItemDropMobs(ItemDropMobs message, Supplier<NetworkEvent.Context> context) {
        finish(context, () -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ItemIdScreen.openDropMobs(message.itemId, message.mobs)));
    }

    /**
     * Wire form is a VarInt count followed by that many resource locations, in list order.
     */
    private static void writeList(FriendlyByteBuf buffer, List<ResourceLocation> values) {
        buffer.writeVarInt(values.size());
        for (ResourceLocation value : values) {
            buffer.writeResourceLocation(value);
        }
    }

    private static List<ResourceLocation> readList(FriendlyByteBuf buffer) {
        // The count is capped at 4096, so a written count of 5000 reads 4096 entries and allocates
        // no more than that.
        int size = Math.min(buffer.readVarInt(), 4096);
        List<ResourceLocation> values = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            values.add(buffer.readResourceLocation());
        }
        return values;
    }

    /**
     * Each entry is written as a resource location followed by its integer as a VarInt, in the
     * map's iteration order.
     */
    private static void writeMap(FriendlyByteBuf buffer, Map<ResourceLocation, Integer> values) {
        buffer.writeVarInt(values.size());
        values.forEach((key, value) -> {
            buffer.writeResourceLocation(key);
            buffer.writeVarInt(value);
        });
    }

    private static Map<ResourceLocation, Integer> readMap(FriendlyByteBuf buffer) {
        // Same 4096 cap as readList; a key repeated in the stream keeps the value read last.
        int size = Math.min(buffer.readVarInt(), 4096);
        Map<ResourceLocation, Integer> values = new HashMap<>();
        for (int i = 0; i < size; i++) {
            values.put(buffer.readResourceLocation(), buffer.readVarInt());
        }
        return values;
    }

    /**
     * Carries no fields, so its payload is empty and only the discriminator tells the client to
     * open the enchant screen.
     */
    public record OpenEnchant() {
        static void encode(OpenEnchant value, FriendlyByteBuf buffer) {
        }

        static OpenEnchant decode(FriendlyByteBuf buffer) {
            return new OpenEnchant();
        }
    }

    /**
     * Maps enchantment ids to requested levels; the levels are not checked here but clamped by the
     * server handler.
     */
    public record ApplyEnchantments(Map<ResourceLocation, Integer> enchantments) {
        static void encode(ApplyEnchantments value, FriendlyByteBuf buffer) {
            writeMap(buffer, value.enchantments);
        }

        static ApplyEnchantments decode(FriendlyByteBuf buffer) {
            return new ApplyEnchantments(readMap(buffer));
        }
    }

    /**
     * Empty payload; its arrival alone opens the item id screen.
     */
    public record OpenItemId() {
        static void encode(OpenItemId value, FriendlyByteBuf buffer) {
        }

        static OpenItemId decode(FriendlyByteBuf buffer) {
            return new OpenItemId();
        }
    }

    /**
     * Empty payload; its arrival alone opens the mob id screen.
     */
    public record OpenMobId() {
        static void encode(OpenMobId value, FriendlyByteBuf buffer) {
        }

        static OpenMobId decode(FriendlyByteBuf buffer) {
            return new OpenMobId();
        }
    }

    /**
     * Asks the server for the biomes in which the given mob type can spawn.
     */
    public record RequestSpawnAreas(ResourceLocation mobId) {
        static void encode(RequestSpawnAreas value, FriendlyByteBuf buffer) {
            buffer.writeResourceLocation(value.mobId);
        }

        static RequestSpawnAreas decode(FriendlyByteBuf buffer) {
            return new RequestSpawnAreas(buffer.readResourceLocation());
        }
    }

    /**
     * Reply to RequestSpawnAreas: the mob id followed by the sorted biome ids.
     */
    public record SpawnAreas(ResourceLocation mobId, List<ResourceLocation> biomes) {
        static void encode(SpawnAreas value, FriendlyByteBuf buffer) {
            buffer.writeResourceLocation(value.mobId);
            writeList(buffer, value.biomes);
        }

        static SpawnAreas decode(FriendlyByteBuf buffer) {
            return new SpawnAreas(buffer.readResourceLocation(), readList(buffer));
        }
    }

    /**
     * Asks the server for the drop data of one mob id.
     */
    public record RequestMobDrops(ResourceLocation mobId) {
        static void encode(RequestMobDrops value, FriendlyByteBuf buffer) {
            buffer.writeResourceLocation(value.mobId);
        }

        static RequestMobDrops decode(FriendlyByteBuf buffer) {
            return new RequestMobDrops(buffer.readResourceLocation());
        }
    }

    /**
     * Reply to RequestMobDrops, mapping item ids to integer values from MobDropIndex.
     */
    public record MobDrops(ResourceLocation mobId, Map<ResourceLocation, Integer> chances) {
        static void encode(MobDrops value, FriendlyByteBuf buffer) {
            buffer.writeResourceLocation(value.mobId);
            writeMap(buffer, value.chances);
        }

        static MobDrops decode(FriendlyByteBuf buffer) {
            return new MobDrops(buffer.readResourceLocation(), readMap(buffer));
        }
    }

    /**
     * Empty request for the whole list of droppable items.
     */
    public record RequestDroppableItems() {
        static void encode(RequestDroppableItems value, FriendlyByteBuf buffer) {
        }

        static RequestDroppableItems decode(FriendlyByteBuf buffer) {
            return new RequestDroppableItems();
        }
    }

    /**
     * Reply to RequestDroppableItems, handed to ItemIdScreen.setDroppableItems on the client.
     */
    public record DroppableItems(List<ResourceLocation> itemIds) {
        static void encode(DroppableItems value, FriendlyByteBuf buffer) {
            writeList(buffer, value.itemIds);
        }

        static DroppableItems decode(FriendlyByteBuf buffer) {
            return new DroppableItems(readList(buffer));
        }
    }

    /**
     * Asks the server which mobs drop the given item.
     */
    public record RequestItemDropMobs(ResourceLocation itemId) {
        static void encode(RequestItemDropMobs value, FriendlyByteBuf buffer) {
            buffer.writeResourceLocation(value.itemId);
        }

        static RequestItemDropMobs decode(FriendlyByteBuf buffer) {
            return new RequestItemDropMobs(buffer.readResourceLocation());
        }
    }

    /**
     * Reply to RequestItemDropMobs, mapping mob ids to integer values from MobDropIndex.
     */
    public record ItemDropMobs(ResourceLocation itemId, Map<ResourceLocation, Integer> mobs) {
        static void encode(ItemDropMobs value, FriendlyByteBuf buffer) {
            buffer.writeResourceLocation(value.itemId);
            writeMap(buffer, value.mobs);
        }

        static ItemDropMobs decode(FriendlyByteBuf buffer) {
            return new ItemDropMobs(buffer.readResourceLocation(), readMap(buffer));
        }
    }
}
