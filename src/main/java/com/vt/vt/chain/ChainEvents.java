/*
 * Runs chain mining and chain placing on the server, and scales break speed on both sides. When a
 * player has an active entry in NetworkHandler.SERVER_STATES, a block break is canceled and
 * replaced by destroying every block in the selected set. A right-click is likewise repeated on
 * each block of the set. Thread-local state marks a chain in progress, which does two things. The
 * break and right-click handlers ignore the simulated actions, so they cannot recurse. Item and XP
 * entities spawning near the current target are captured and respawned together at the start
 * position once the chain ends.
 */
package com.vt.vt.chain;

import com.vt.vt.client.ClientChainInputHandler;
import com.vt.vt.client.ClientVisuals;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.network.NetworkHandler;
import com.vt.vt.network.PacketSpawnParticles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodConstants;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "vt")
public class ChainEvents {

    /**
     * True only while a chain runs on this thread; the finally blocks reset it on every exit path,
     * including exceptions.
     */
    private static final ThreadLocal<Boolean> IS_SIMULATING = ThreadLocal.withInitial(() -> false);
    /**
     * Position being processed; drops are captured only within 4 blocks of it, and capture stays
     * off while it is null.
     */
    private static final ThreadLocal<BlockPos> CURRENT_TARGET_POS = ThreadLocal.withInitial(() -> null);
    /**
     * Buffer filled by onEntityJoinLevel and emptied by flushCollectedDrops.
     */
    private static final ThreadLocal<List<ItemStack>> COLLECTED_ITEMS = ThreadLocal.withInitial(ArrayList::new);
    /**
     * Running XP total of canceled orbs, reset to 0 on flush.
     */
    private static final ThreadLocal<Integer> COLLECTED_XP = ThreadLocal.withInitial(() -> 0);

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        if (event.getEntity() == null) return;
        Player player = event.getEntity();
        Level level = player.level();

        BlockPos startPos = event.getPosition().orElse(null);
        if (startPos == null) return;

        // An empty set leaves the speed untouched.
        Set<BlockPos> connectedBlocks = Collections.emptySet();
        if (level.isClientSide()) {
            if (ClientChainInputHandler.isActive && ClientChainInputHandler.currentMode.isMine()) {
                // The client uses its preview cache without checking startPos, while the server
                // below only uses a shape cached for this exact position.
                connectedBlocks = ClientVisuals.cachedBlocks;
            }
        } else {
            NetworkHandler.PlayerChainState state = NetworkHandler.SERVER_STATES.get(player.getUUID());
            if (state != null && state.isActive() && state.mode().isMine() && state.cachedTarget() != null && state.cachedTarget().equals(startPos) && state.cachedShape() != null) {
                connectedBlocks = state.cachedShape();
            }
        }

        if (!connectedBlocks.isEmpty()) {
            float maxHardness = 0.0f;
            for (BlockPos p : connectedBlocks) {
                // Unloaded positions are skipped, so they add nothing to the maximum.
                if (level.isLoaded(p)) {
                    float h = level.getBlockState(p).getDestroySpeed(level, p);
                    if (h > maxHardness) maxHardness = h;
                }
            }
            // maxHardness starts at 0, so sets of only instant-break or negative-hardness blocks
            // leave the speed unchanged.
            if (maxHardness > 0.0f) {
                float baseMult = ConfigCommon.BASE_TIME_MULTIPLIER.get().floatValue();
                float perBlockMult = ConfigCommon.PER_BLOCK_TIME_MULTIPLIER.get().floatValue();
                // The clicked block is not an extra, so a single-block set gives 0 and only the
                // base multiplier applies.
                int extraBlocks = Math.max(0, connectedBlocks.size() - 1);

                float targetHardness = (maxHardness * baseMult) + (maxHardness * perBlockMult * extraBlocks);
                // Floor keeps the divisor above zero when the multipliers are 0 or negative.
                targetHardness = Math.max(0.001f, targetHardness);

                float currentHardness = event.getState().getDestroySpeed(level, startPos);
                event.setNewSpeed(event.getNewSpeed() * (currentHardness / targetHardness));
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Outside a chain every entity spawns normally.
        if (!IS_SIMULATING.get()) return;
        BlockPos currentPos = CURRENT_TARGET_POS.get();
        if (currentPos == null) return;
        // 16.0 is the squared distance, i.e. 4 blocks from the target's centre.
        if (event.getEntity().position().distanceToSqr(Vec3.atCenterOf(currentPos)) > 16.0D) return;

        if (event.getEntity() instanceof ItemEntity itemEntity) {
            // Canceling stops the entity from entering the world; the stack is copied before
            // buffering.
            event.setCanceled(true);
            COLLECTED_ITEMS.get().add(itemEntity.getItem().copy());
        } else if (event.getEntity() instanceof ExperienceOrb xpOrb) {
            event.setCanceled(true);
            COLLECTED_XP.set(COLLECTED_XP.get() + xpOrb.getValue());
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // The simulated destroyBlock calls fire this event again; the flag check keeps them from
        // starting nested chains.
        if (event.getLevel().isClientSide() || IS_SIMULATING.get()) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        NetworkHandler.PlayerChainState state = NetworkHandler.SERVER_STATES.get(player.getUUID());
        // Without active state, or in a place mode, the vanilla break goes ahead.
        if (state == null || !state.isActive() || state.mode().isPlace()) return;

        // The original break is canceled outright, and executeChainMine destroys the start block
        // along with the rest if the set contains it.
        event.setCanceled(true);

        BlockPos startPos = event.getPos();
        Set<BlockPos> connectedBlocks;

        // A cached shape is reused only when it was computed for this exact block; otherwise the
        // set is reselected with the capped count.
        if (state.cachedTarget() != null && state.cachedTarget().equals(startPos) && state.cachedShape() != null) {
            connectedBlocks = state.cachedShape();
        } else {
            int serverMax = ConfigCommon.MAX_CHAIN_BLOCKS.get();
            int maxCount = ChainSelector.getEffectiveMaxCount(player, state.mode(), state.clientMaxCount(), serverMax, state.preventToolBreak());
            connectedBlocks = ChainSelector.selectBlocks((Level) event.getLevel(), player, startPos, null, state.mode(), maxCount, state.dx(), state.dy(), state.dz());
        }

        executeChainMine((Level) event.getLevel(), player, startPos, connectedBlocks, state.mode(), state.preventToolBreak());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().isClientSide() || IS_SIMULATING.get()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        NetworkHandler.PlayerChainState state = NetworkHandler.SERVER_STATES.get(player.getUUID());
        if (state == null || !state.isActive()) return;

        Level level = event.getLevel();
        BlockHitResult hitResult = event.getHitVec();
        BlockPos startPos = hitResult.getBlockPos();
        Direction clickedFace = hitResult.getDirection();
        InteractionHand hand = event.getHand();

        BlockState blockState = level.getBlockState(startPos);
        // Blocks with a menu or a block entity keep their vanilla interaction.
        if (blockState.getMenuProvider(level, startPos) != null || blockState.hasBlockEntity()) return;

        // 以方块角为基准计算相对偏移
        Vec3 hitLoc = hitResult.getLocation();
        // Each axis is clamped to [0,1] relative to the block corner. Example: a hit at x=10.7 on
        // a block at x=10 gives 0.7, and the same 0.7 is added to every target block's corner.
        Vec3 relativeOffset = new Vec3(
                Mth.clamp(hitLoc.x - startPos.getX(), 0.0, 1.0),
                Mth.clamp(hitLoc.y - startPos.getY(), 0.0, 1.0),
                Mth.clamp(hitLoc.z - startPos.getZ(), 0.0, 1.0)
        );

        Set<BlockPos> connectedBlocks;

        if (state.cachedTarget() != null && state.cachedTarget().equals(startPos) && state.cachedShape() != null) {
            connectedBlocks = state.cachedShape();
        } else {
            int serverMax = ConfigCommon.MAX_CHAIN_BLOCKS.get();
            int maxCount = ChainSelector.getEffectiveMaxCount(player, state.mode(), state.clientMaxCount(), serverMax, state.preventToolBreak());
            connectedBlocks = ChainSelector.selectBlocks(level, player, startPos, clickedFace, state.mode(), maxCount, state.dx(), state.dy(), state.dz(), relativeOffset);
        }

        boolean handled = executeChainRightClick(level, player, startPos, hitResult, hand, connectedBlocks, state.mode(), state.preventToolBreak(), relativeOffset);

        // The event is only canceled when the chain ran; otherwise vanilla handling continues.
        if (handled) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /**
     * Uses the item on the first block of the set and only continues if that use consumed the
     * action. The first use runs with the flag set but no target position, so anything it spawns
     * is not captured.
     */
    private static boolean executeChainRightClick(Level level, ServerPlayer player, BlockPos startPos, BlockHitResult originalHit, InteractionHand hand, Set<BlockPos> connectedBlocks, ChainMode mode, boolean preventToolBreak, Vec3 relativeOffset) {
        if (connectedBlocks.isEmpty()) return false;

        ItemStack initialStack = player.getItemInHand(hand);
        if (initialStack.isEmpty()) return false;

        // 校验工具损坏
        if (mode.isMine() && isToolBroken(initialStack, preventToolBreak)) {
            return false;
        }

        Direction face = originalHit.getDirection();
        boolean isInside = originalHit.isInside();

        // The first block is the set's first in iteration order, which need not be startPos.
        BlockPos firstPos = connectedBlocks.iterator().next();
        Vec3 firstHitVec = Vec3.atLowerCornerOf(firstPos).add(relativeOffset);
        BlockHitResult firstHit = new BlockHitResult(firstHitVec, face, firstPos, isInside);

        IS_SIMULATING.set(true);
        InteractionResult firstResult;
        try {
            firstResult = player.gameMode.useItemOn(player, level, initialStack, hand, firstHit);
        } finally {
            IS_SIMULATING.set(false);
        }

        // Returning false leaves the event uncanceled.
        if (!firstResult.consumesAction()) return false;

        IS_SIMULATING.set(true);
        try {
            boolean isFirst = true;
            // The first block was already used above, so the loop skips it.
            for (BlockPos targetPos : connectedBlocks) {
                if (isFirst) {
                    isFirst = false;
                    continue;
                }

                // The hand is re-read each pass because a use can consume or replace the stack; an
                // emptied hand ends the chain.
                ItemStack currentStack = player.getItemInHand(hand);
                if (currentStack.isEmpty()) break;
                if (mode.isMine() && isToolBroken(currentStack, preventToolBreak)) break;

                CURRENT_TARGET_POS.set(targetPos);

                Vec3 simLocation = Vec3.atLowerCornerOf(targetPos).add(relativeOffset);
                BlockHitResult simulatedHit = new BlockHitResult(simLocation, face, targetPos, isInside);

                // Results for the remaining blocks are ignored; a failed use does not stop the
                // loop.
                player.gameMode.useItemOn(player, level, currentStack, hand, simulatedHit);
            }

            // Returns true even if the loop stopped early.
            return true;
        } finally {
            // Drops are flushed at startPos before the flag is cleared, so nothing spawned during
            // the flush is captured.
            CURRENT_TARGET_POS.set(null);
            if (level instanceof ServerLevel serverLevel) {
                flushCollectedDrops(serverLevel, startPos);
            }
            IS_SIMULATING.set(false);
        }
    }

    /**
     * Clears the buffers, then destroys each block in turn while the main-hand tool stays above
     * its limit. Afterwards it charges hunger, sends particles and drops everything at startPos.
     */
    private static void executeChainMine(Level level, ServerPlayer player, BlockPos startPos, Set<BlockPos> connectedBlocks, ChainMode mode, boolean preventToolBreak) {
        IS_SIMULATING.set(true);
        COLLECTED_ITEMS.get().clear();
        COLLECTED_XP.set(0);

        List<BlockPos> brokenBlocks = new ArrayList<>();
        int stateId = 0;

        try {
            for (BlockPos targetPos : connectedBlocks) {
                ItemStack currentStack = player.getMainHandItem();
                // Checked before each block, so the chain stops before the tool reaches its limit.
                if (isToolBroken(currentStack, preventToolBreak)) break;
                CURRENT_TARGET_POS.set(targetPos);

                BlockState targetState = level.getBlockState(targetPos);

                // stateId stays 0 until a block with a nonzero id is read, and that one state is
                // used for every particle.
                if (stateId == 0) stateId = Block.getId(targetState);

                // The start block is left out of the count used for hunger and particles.
                if (!targetPos.equals(startPos)) {
                    brokenBlocks.add(targetPos);
                }
                // Fires BreakEvent again, which returns early because of the flag; the drops are
                // caught by onEntityJoinLevel.
                player.gameMode.destroyBlock(targetPos);
            }
        } finally {
            CURRENT_TARGET_POS.set(null);

            // Hunger is charged only for extra blocks and never in creative. Example: 4 extra
            // blocks with multiplier 2 cost 8 × EXHAUSTION_MINE; a negative multiplier is clamped
            // to 0.
            if (!brokenBlocks.isEmpty() && !player.isCreative()) {
                int extraBlocks = brokenBlocks.size();
                float exhaustMult = ConfigCommon.EXHAUSTION_MULTIPLIER.get().floatValue();
                player.causeFoodExhaustion(FoodConstants.EXHAUSTION_MINE * extraBlocks * Math.max(0, exhaustMult));
            }

            if (!brokenBlocks.isEmpty() && level instanceof ServerLevel serverLevel) {
                PacketSpawnParticles packet = new PacketSpawnParticles(brokenBlocks, stateId);
                // Every player tracking the start chunk receives the broken positions.
                PacketDistributor.sendToPlayersTrackingChunk(serverLevel, new ChunkPos(startPos), packet);
            }

            if (level instanceof ServerLevel serverLevel) {
                flushCollectedDrops(serverLevel, startPos);
            }

            IS_SIMULATING.set(false);
        }
    }

    /**
     * With preventToolBreak the limit sits one point early. For maxDamage 250 this returns true at
     * damage 249, or at 250 without protection. Non-damageable stacks never count as broken.
     */
    private static boolean isToolBroken(ItemStack stack, boolean preventToolBreak) {
        if (!stack.isDamageableItem()) return false;
        int limit = preventToolBreak ? 1 : 0;
        return stack.getDamageValue() >= (stack.getMaxDamage() - limit);
    }

    /**
     * Each buffered stack becomes its own ItemEntity at the block centre with the default pickup
     * delay. ExperienceOrb.award may split the XP total across several orbs. Both buffers are
     * reset afterwards.
     */
    private static void flushCollectedDrops(ServerLevel level, BlockPos spawnPos) {
        List<ItemStack> rawItems = COLLECTED_ITEMS.get();
        int totalXp = COLLECTED_XP.get();
        Vec3 dropPos = Vec3.atCenterOf(spawnPos);

        if (!rawItems.isEmpty()) {
            for (ItemStack stack : rawItems) {
                ItemEntity itemEntity =
                        new ItemEntity(level, dropPos.x, dropPos.y, dropPos.z, stack);
                itemEntity.setDefaultPickUpDelay();
                level.addFreshEntity(itemEntity);
            }
            rawItems.clear();
        }

        if (totalXp > 0) {
            ExperienceOrb.award(level, dropPos, totalXp);
            COLLECTED_XP.set(0);
        }
    }
}
