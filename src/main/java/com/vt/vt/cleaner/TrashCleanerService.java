/*
 * Runs the timed removal of dropped items across all loaded levels. A tick counter set from the
 * configured interval counts down once per server tick. On whole seconds it announces the
 * configured countdown values, and at zero it runs executeCleanup and restarts. executeCleanup
 * picks eligible item entities and has CleanupManager back them up first. It discards them only
 * when that backup succeeded (or when there was nothing to remove), then broadcasts a chat line
 * with a link that runs the rollback command. init must be called so the whitelist and timer hold
 * config values.
 */
package com.vt.vt.cleaner;

import com.vt.vt.config.ConfigCommon;
import com.vt.vt.mixin.AccessorItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.SharedConstants;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TrashCleanerService {

    /**
     * Starts at 0, so if init has not run, or after cleanup, the next enabled tick drops it below
     * zero and triggers a cleanup right away.
     */
    private static int ticksRemaining = 0;
    private static Set<Item> cachedItemWhitelist = Collections.emptySet();
    private static Set<Integer> cachedCountdownSeconds = Collections.emptySet();
    public static final String ROLLBACK_COMMAND = "/vt rollback";

    // 初始化: 加载配置缓存并重置计时器
    public static void init(MinecraftServer server) {
        reloadConfigCache();
        resetTimer();
    }

    // 清理: 重置计时器和缓存，并清空回滚会话
    public static void cleanup() {
        ticksRemaining = 0;
        cachedItemWhitelist = Collections.emptySet();
        cachedCountdownSeconds = Collections.emptySet();
        CleanupManager.cleanup();
    }

    public static void resetTimer() {
        // For example, an interval of 300 seconds at 20 ticks per second gives 6000 ticks. Values
        // below 1 are raised to 1 second.
        int intervalSeconds = Math.max(1, ConfigCommon.CLEANER_INTERVAL_SECONDS.get());
        ticksRemaining = intervalSeconds * SharedConstants.TICKS_PER_SECOND;
    }

    // 重新加载配置缓存, 包括倒计时秒数和免清理物品列表
    public static void reloadConfigCache() {
        cachedCountdownSeconds = new HashSet<>(ConfigCommon.CLEANER_COUNTDOWN_SECONDS.get());
        Set<Item> newWhitelist = new HashSet<>();
        for (String idStr : ConfigCommon.NEVER_DESPAWN_ITEM_IDS.get()) {
            ResourceLocation rl = ResourceLocation.tryParse(idStr.trim());
            if (rl != null) {
                // Air is skipped, which also drops IDs that parse but name no registered item,
                // since the item registry falls back to air.
                Item item = BuiltInRegistries.ITEM.get(rl);
                if (item != Items.AIR) newWhitelist.add(item);
            }
        }
        // An immutable copy is built and then swapped in with a single assignment, so the tick
        // thread never sees a half-filled set.
        cachedItemWhitelist = Set.copyOf(newWhitelist);
    }

    // 每个服务器 tick 调用: 倒计时，到时执行清理
    public static void onServerTick(MinecraftServer server) {
        if (!ConfigCommon.CLEANER_ENABLED.get()) {
            return;
        }
        ticksRemaining--;
        // Only tick counts that are exact multiples of a second are checked. For example, with 200
        // ticks left, secondsLeft is 10, and the message is sent only if 10 is configured.
        if (ticksRemaining % SharedConstants.TICKS_PER_SECOND == 0) {
            int secondsLeft = ticksRemaining / SharedConstants.TICKS_PER_SECOND;
            // 判断剩余秒数是否在配置中定义的倒计时秒数中，如果是则广播倒计时消息
            if (cachedCountdownSeconds.contains(secondsLeft)) {
                broadcastCountdown(server, secondsLeft);
            }
        }
        if (ticksRemaining <= 0) {
            // The cleanup runs before resetTimer so that the next interval starts counting after
            // the cleanup, not before it.
            executeCleanup(server);
            resetTimer();
        }
    }

    // 广播倒计时消息
    private static void broadcastCountdown(MinecraftServer server, int seconds) {
        Component message = Component.translatable("vt.cleaner.broadcast.countdown", seconds);
        server.getPlayerList().broadcastSystemMessage(message, false);
    }

    public static int executeCleanup(MinecraftServer server) {
        List<ItemEntity> itemsToClean = new ArrayList<>();
        // 读取是否允许清理无法拾取物品和无限存在物品的配置
        boolean allowCleanUnpickupable = ConfigCommon.CLEAN_UNPICKUPABLE_ITEMS.get();
        boolean allowCleanInfinite = ConfigCommon.CLEAN_INFINITE_LIFETIME_ITEMS.get();
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof ItemEntity itemEntity && itemEntity.isAlive()) {
                    ItemStack stack = itemEntity.getItem();
                    // 检查物品是否在免清理物品列表中
                    if (stack.isEmpty() || cachedItemWhitelist.contains(stack.getItem())) continue;
                    // Invulnerable item entities are always kept, whatever the config says.
                    if (itemEntity.isInvulnerable()) continue;
                    // 获取物品实体的拾取延迟，用于判断是否无限期拾取延迟物品
                    int pickupDelay = ((AccessorItemEntity) itemEntity).vt$getPickupDelay();
                    // 判断物品是否在无限拾取延迟范围内，如果是则根据配置决定是否清理
                    boolean isUnpickupable = pickupDelay >= 32767;
                    if (!allowCleanUnpickupable && isUnpickupable) continue;
                    // 判断物品龄期是否低于阈值，如果是则根据配置决定是否清理
                    boolean isInfiniteLifetime = itemEntity.getAge() <= -32768;
                    if (!allowCleanInfinite && isInfiniteLifetime) continue;
                    // 通过所有检查后，将物品实体添加到清理列表中
                    itemsToClean.add(itemEntity);
                }
            }
        }

        int count = itemsToClean.size();
        // The snapshot is taken before any discard, so a backup failure leaves all items in the
        // world.
        int snapshotSaved = CleanupManager.saveSnapshot(server, itemsToClean);
        // 备份写入失败时不清理，避免物品永久丢失
        if (count > 0 && snapshotSaved == 0) return 0;
        for (ItemEntity e : itemsToClean) e.discard();

        Component clickLink = Component.translatable("vt.cleaner.broadcast.click_link")
                .withStyle(style -> style
                        .withColor(ChatFormatting.GREEN)
                        .withUnderlined(true)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, ROLLBACK_COMMAND))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                Component.translatable("vt.cleaner.broadcast.click_hover"))));

        // Two different numbers are passed: count is the number of removed entities and
        // snapshotSaved is the number of merged stacks in the backup.
        Component finalMessage = Component.translatable("vt.cleaner.broadcast.cleaned", count, snapshotSaved)
                .append(clickLink);

        server.getPlayerList().broadcastSystemMessage(finalMessage, false);
        return count;
    }
}
