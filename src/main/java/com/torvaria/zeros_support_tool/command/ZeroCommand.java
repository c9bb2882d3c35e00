/*
 * Registers the server-side "zero" command tree, which is offered only when the source entity is a
 * ServerPlayer. The unbreakable branch adds or removes the UNBREAKABLE data component on the
 * main-hand, off-hand or armor stacks. The enchant, itemID and mobID branches only send an empty
 * payload to the caller's client, and the client then opens the matching screen. Each executor
 * returns 1 or the number of stacks changed on success, and 0 together with a failure message
 * otherwise.
 */
package com.torvaria.zeros_support_tool.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.torvaria.zeros_support_tool.ZeroGameRules;
import com.torvaria.zeros_support_tool.network.OpenEnchantScreenPayload;
import com.torvaria.zeros_support_tool.network.OpenItemIdScreenPayload;
import com.torvaria.zeros_support_tool.network.OpenMobIdScreenPayload;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.Unbreakable;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "zeros_support_tool")
public final class ZeroCommand {
    
    private ZeroCommand() {
    }
    
    // 服务端命令注册总入口
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher()); // 注册根命令及子节点
    }
    
    // 构建 zero 命令树
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Because the requires check tests getEntity, the console and command blocks cannot run
        // the command. The tree produces /zero unbreakable add|remove main|off|armor and the three
        // single-word screen commands.
        dispatcher.register(Commands.literal("zero")
                .requires(source -> source.getEntity() instanceof ServerPlayer) // 仅允许玩家执行
                .then(Commands.literal("unbreakable")
                        .then(action("add", true))
                        .then(action("remove", false)))
                .then(Commands.literal("enchant")
                        .executes(ctx -> openEnchantScreen(ctx.getSource())))
                .then(Commands.literal("itemID")
                        .executes(ctx -> openItemIdScreen(ctx.getSource())))
                .then(Commands.literal("mobID")
                        .executes(ctx -> openMobIdScreen(ctx.getSource()))));
    }

    // 给客户端发送打开附魔界面的数据包
    private static int openEnchantScreen(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The enchant screen edits the main-hand item, so an empty hand is refused here, before
        // any packet is sent.
        if (player.getMainHandItem().isEmpty()) {
            source.sendFailure(Component.translatable("command.zeros_support_tool.enchant.empty"));
            return 0;
        }
        // The payload carries no data and only tells the client which screen to open.
        PacketDistributor.sendToPlayer(player, new OpenEnchantScreenPayload());
        return 1;
    }
    
    // 给客户端发送打开物品ID界面的数据包
    private static int openItemIdScreen(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        PacketDistributor.sendToPlayer(player, new OpenItemIdScreenPayload());
        return 1;
    }

    // 给客户端发送打开实体ID界面的数据包
    private static int openMobIdScreen(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        PacketDistributor.sendToPlayer(player, new OpenMobIdScreenPayload());
        return 1;
    }

    // 定义添加/移除不可破坏的子命令分支
    private static ArgumentBuilder<CommandSourceStack, ?> action(String name, boolean add) {
        // The add flag is captured by each lambda. For example, "zero unbreakable remove off" runs
        // change(source, false, Target.OFF).
        return Commands.literal(name)
                .then(Commands.literal("main").executes(ctx -> change(ctx.getSource(), add, Target.MAIN)))
                .then(Commands.literal("off").executes(ctx -> change(ctx.getSource(), add, Target.OFF)))
                .then(Commands.literal("armor").executes(ctx -> change(ctx.getSource(), add, Target.ARMOR)));
    }
    
    // 给物品添加或者移除UNBREAKABLE组件的方法
    private static int change(CommandSourceStack source, boolean add, Target target) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // 获取需要处理的物品列表
        List<ItemStack> stacks = switch (target) {
            // The stacks come straight from the player's slots and are never written back, so set
            // and remove below act on the held items themselves.
            case MAIN -> List.of(player.getMainHandItem());
            case OFF -> List.of(player.getOffhandItem());
            // getArmorSlots is only an Iterable, so it is streamed into a list. The list includes
            // empty slots, which the loop skips.
            case ARMOR -> StreamSupport.stream(player.getArmorSlots().spliterator(), false).toList();
        };
        // 计算受影响物品的数量
        int changed = 0;
        // occupied counts the non-empty stacks. This lets the reply tell "nothing held" apart from
        // "nothing needed changing".
        int occupied = 0;
        // 遍历物品列表
        for (ItemStack stack : stacks) {
            // 跳过空物品
            if (stack.isEmpty()) {
                continue;
            }
            occupied++;
            // 检查源堆栈是否具有特定数据组件
            boolean currentlyUnbreakable = stack.has(DataComponents.UNBREAKABLE);
            // 添加不可破坏效果
            if (add && !currentlyUnbreakable) {
                // 在组合上设置组件的值。
                stack.set(DataComponents.UNBREAKABLE, new Unbreakable(true));
                changed++;
                continue;
            }
            // 移除不可破坏效果
            if (!add && currentlyUnbreakable) {
                // 从组合中删除组件并返回以前的值(如果存在)。
                stack.remove(DataComponents.UNBREAKABLE);
                changed++;
            }
        }
        
        // 没有符合条件的物品
        if (occupied == 0) {
            // Example: with no armor worn and target ARMOR, occupied stays 0 and the empty message
            // is sent.
            source.sendFailure(Component.translatable("command.zeros_support_tool.unbreakable.empty"));
            return 0;
        }
        
        // 没有值改变的
        if (changed == 0) {
            // Example: two armor pieces that are both already unbreakable, with add set, give
            // occupied 2 and changed 0, so already_added is reported.
            source.sendFailure(Component.translatable(add
                    ? "command.zeros_support_tool.unbreakable.already_added"
                    : "command.zeros_support_tool.unbreakable.already_removed"));
            return 0;
        }
        // 成功后向玩家发送动作栏提示
        ZeroGameRules.sendActionMessage(player, Component.translatable(add
                ? "command.zeros_support_tool.unbreakable.added"
                : "command.zeros_support_tool.unbreakable.removed", changed));
        // Example: adding to four armor pieces where one was already unbreakable returns 3, and
        // the action-bar message shows 3.
        return changed;
    }
    
    // 枚举定义不可破坏命令的目标槽位
    private enum Target {
        MAIN, OFF, ARMOR
    }
}
