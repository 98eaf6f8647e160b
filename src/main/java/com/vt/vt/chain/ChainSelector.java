/*
 * Picks the ordered set of block positions a chain action should mine or place on, from a start
 * block, the clicked face, a mode and a look vector. selectBlocks checks its inputs and chooses
 * the neighbour offsets (face-only or all 26, from config), then hands off to selectMine or
 * selectPlace. There each mode is one call to search, given a step list, a walk predicate and an
 * output mapping. search is a bounded breadth-first walk, so results begin at the start and grow
 * outward. getEffectiveMaxCount stands apart and works out a limit suited to the max argument.
 */
package com.vt.vt.chain;

import com.vt.vt.config.ConfigCommon;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * 连锁形状选择器：按模式选出要挖掘 / 放置的方块位置。
 * 结果有序 (起点在前，广度优先)，最多 max 个，只含已加载的位置。
 */
public class ChainSelector {

    // 邻接偏移：6 个面，12 条棱，8 个角 (面在前，保证广度优先时先走面相邻)
    private static final List<int[]> FACE_STEPS = new ArrayList<>();
    private static final List<int[]> ALL_STEPS = new ArrayList<>();

    static {
        List<int[]> edges = new ArrayList<>();
        List<int[]> corners = new ArrayList<>();
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -1; z <= 1; z++) {
                    // n is how many axes the offset moves on; n == 0 is the centre itself and is
                    // dropped.
                    int n = Math.abs(x) + Math.abs(y) + Math.abs(z);
                    if (n == 1) FACE_STEPS.add(new int[]{x, y, z});
                    else if (n == 2) edges.add(new int[]{x, y, z});
                    else if (n == 3) corners.add(new int[]{x, y, z});
                }
            }
        }
        ALL_STEPS.addAll(FACE_STEPS);
        ALL_STEPS.addAll(edges);
        ALL_STEPS.addAll(corners);
    }

    /**
     * 实际可用的连锁上限：客户端与服务端上限取小 (至少 1)；
     * 挖掘模式下手持可损耗工具时，不超过 ChainEvents.isToolBroken 停下之前还能挖的数量。
     */
    public static int getEffectiveMaxCount(Player player, ChainMode mode, int clientMax, int serverMax, boolean preventToolBreak) {
        // Example: client 10 and server 64 give 10; both at 0 still give 1.
        int limit = Math.max(1, Math.min(clientMax, serverMax));
        // Creative players, a null player and place modes skip the durability cap.
        if (mode.isMine() && player != null && !player.isCreative()) {
            ItemStack tool = player.getMainHandItem();
            if (tool.isDamageableItem()) {
                // 每挖一块耗 1 点耐久，damage < max - (preventToolBreak ? 1 : 0) 时才继续
                int remaining = tool.getMaxDamage() - tool.getDamageValue() - (preventToolBreak ? 1 : 0);
                limit = Math.min(limit, Math.max(0, remaining));
            }
        }
        return limit;
    }

    /** 右键放置时的形式：点击偏移不改变形状，与预览 (无偏移形式) 结果相同 */
    public static Set<BlockPos> selectBlocks(Level level, Player player, BlockPos start, Direction face, ChainMode mode,
                                             int max, int dx, int dy, int dz, Vec3 relativeOffset) {
        // relativeOffset is not read; the result is exactly that of the overload below.
        return selectBlocks(level, player, start, face, mode, max, dx, dy, dz);
    }

    public static Set<BlockPos> selectBlocks(Level level, Player player, BlockPos start, Direction face, ChainMode mode,
                                             int max, int dx, int dy, int dz) {
        // Any failed guard gives an empty, mutable set rather than null.
        if (level == null || start == null || mode == null || max <= 0 || !level.isLoaded(start)) {
            return new LinkedHashSet<>();
        }
        // Copied so the start stored in the seen set and in the result, and captured as the square
        // centre, cannot change if the caller reuses a mutable BlockPos.
        start = start.immutable();
        int[] look = {dx, dy, dz};
        // The diagonal setting is read on every call, so a config reload takes effect on the next
        // selection; both 3x3 modes ignore it and always use ALL_STEPS.
        List<int[]> steps = ConfigCommon.DIAGONAL_DETECTION.get() ? ALL_STEPS : FACE_STEPS;

        if (mode.isMine()) {
            return selectMine(level, start, mode, max, look, steps);
        }

        // 放置模式：面为空时由视线反向推出
        if (face == null) {
            // Example: looking along (0, 0, -1) gives SOUTH, the face that points back at the
            // viewer.
            face = Direction.getNearest((double) -dx, (double) -dy, (double) -dz);
        }
        return selectPlace(level, start, face, mode, max, look, steps);
    }

    // --- 挖掘 ---

    private static Set<BlockPos> selectMine(Level level, BlockPos start, ChainMode mode, int max, int[] look, List<int[]> steps) {
        Predicate<BlockPos> breakable = p -> isBreakable(level, p);
        Block block = level.getBlockState(start).getBlock();
        // Compares Block, not BlockState, so differently oriented variants of one block, such as
        // logs on different axes, still chain.
        Predicate<BlockPos> sameBlock = p -> breakable.test(p) && level.getBlockState(p).getBlock() == block;

        return switch (mode) {
            // 与起点同种、相连的方块
            case MINE_FREE -> search(start, max, steps, sameBlock, p -> p);
            // 同上，但不逆着视线方向走
            case MINE_DOWN -> search(start, max, forwardSteps(steps, look), sameBlock, p -> p);
            // 垂直于视线的平面内，以起点为中心的 3x3 (任意可破坏方块)
            case MINE_3X3 -> {
                // Needed because the square walk accepts any loaded position, air included;
                // without it an unbreakable start would still collect the breakable blocks around
                // it.
                if (!breakable.test(start)) yield new LinkedHashSet<>();
                // The square lies across the nearest axis of the look vector; planeSteps over
                // ALL_STEPS gives 4 face plus 4 edge offsets, and the walk passes through air, so
                // blocks in the square need not touch each other.
                Direction normal = Direction.getNearest((double) look[0], (double) look[1], (double) look[2]);
                // The output drops unbreakable positions, so bedrock or air inside the square is
                // walked but not selected.
                yield search(start, max, planeSteps(ALL_STEPS, normal), inSquare(start, level), p -> breakable.test(p) ? p : null);
            }
            // 起点 + i * 视线，直到不可破坏
            case MINE_LINE -> search(start, max, isZero(look) ? Collections.<int[]>emptyList() : List.<int[]>of(look), breakable, p -> p);
            default -> new LinkedHashSet<>();
        };
    }

    // --- 放置 ---

    private static Set<BlockPos> selectPlace(Level level, BlockPos start, Direction face, ChainMode mode, int max, int[] look, List<int[]> steps) {
        // Spot directly in front of the clicked face; FILL, 3X3 and LINE start from it, while
        // SURFACE and PLANE start from the clicked block and map each block to its front spot.
        BlockPos front = start.relative(face);
        // Walks cover replaceable or solid positions, but only spots canPlaceAt accepts are
        // returned, so with air placement off a walk can pass spots it will not return.
        Function<BlockPos, BlockPos> keep = p -> canPlaceAt(level, p) ? p : null;
        // Face-only steps leave 4 offsets and diagonal steps leave 8; corner offsets never lie in
        // the plane.
        List<int[]> inPlane = planeSteps(steps, face);

        return switch (mode) {
            // 起点同种方块、同一平面内相连，取其正面空位
            case PLACE_SURFACE -> {
                Block block = level.getBlockState(start).getBlock();
                // The walk also needs the spot in front to be replaceable, so a covered block
                // stops the spread there.
                yield search(start, max, inPlane,
                        p -> level.isLoaded(p) && level.getBlockState(p).getBlock() == block && isReplaceable(level, p.relative(face)),
                        p -> keep.apply(p.relative(face)));
            }
            // 同一平面内相连的任意实心方块，取其正面空位
            case PLACE_PLANE -> search(start, max, inPlane,
                    p -> level.isLoaded(p) && level.getBlockState(p).isSolid() && isReplaceable(level, p.relative(face)),
                    p -> keep.apply(p.relative(face)));
            // 正面那一层里与正面空位相连的可替换区域
            case PLACE_FILL -> search(front, max, inPlane, p -> isReplaceable(level, p), keep);
            // 正面那一层里以正面空位为中心的 3x3
            case PLACE_3X3 -> search(front, max, planeSteps(ALL_STEPS, face), inSquare(front, level), keep);
            // 从正面空位沿视线反方向延伸，遇到第一个阻挡为止
            case PLACE_LINE -> {
                // Example: look (0, 0, -1) gives (0, 0, 1); from a SOUTH face at z = 0 the line
                // runs z = 1, 2, 3 until a non-replaceable block. A zero look falls back to the
                // face normal.
                int[] dir = isZero(look)
                        ? new int[]{face.getStepX(), face.getStepY(), face.getStepZ()}
                        : new int[]{-look[0], -look[1], -look[2]};
                yield search(front, max, List.<int[]>of(dir), p -> isReplaceable(level, p), keep);
            }
            default -> new LinkedHashSet<>();
        };
    }

    // --- 共用的广度优先搜索 ---

    /**
     * 从 start 出发沿 steps 扩展 walk 接受的位置；每个走到的位置经 output 映射 (null 表示不收录)。
     * 结果按发现顺序，最多 max 个；走过的位置数有上限，避免在大片空位里无谓搜索。
     */
    private static Set<BlockPos> search(BlockPos start, int max, List<int[]> steps,
                                        Predicate<BlockPos> walk, Function<BlockPos, BlockPos> output) {
        // LinkedHashSet keeps discovery order; being a set, it counts once any output that two
        // walked positions map to.
        Set<BlockPos> result = new LinkedHashSet<>();
        if (max <= 0 || !walk.test(start)) return result;

        // Example: max 64 allows 576 walked positions, max 5 allows 104.
        int walkLimit = max * 8 + 64;
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // seen also records rejected positions, so walk tests each position at most once.
        seen.add(start);
        queue.add(start);
        int walked = 1;

        // Stops as soon as max results exist, even with positions still queued.
        while (!queue.isEmpty() && result.size() < max) {
            BlockPos pos = queue.poll();
            // A position that maps to null is still expanded, which lets the place and 3x3 modes
            // cross spots they do not return.
            BlockPos out = output.apply(pos);
            if (out != null) result.add(out.immutable());

            for (int[] s : steps) {
                // Once the cap is hit nothing more is queued, but positions already queued are
                // still drained into the result.
                if (walked >= walkLimit) break;
                BlockPos next = pos.offset(s[0], s[1], s[2]);
                if (seen.add(next) && walk.test(next)) {
                    queue.add(next);
                    walked++;
                }
            }
        }
        return result;
    }

    // 只保留不逆着视线的偏移：某轴视线非零时，不走与之相反的一侧
    private static List<int[]> forwardSteps(List<int[]> steps, int[] look) {
        List<int[]> list = new ArrayList<>();
        for (int[] s : steps) {
            boolean against = false;
            for (int i = 0; i < 3; i++) {
                // Example: look (0, -1, 0) drops every offset with y = +1, leaving 5 face offsets
                // or 17 of all 26; axes where look is zero filter nothing.
                if (look[i] != 0 && s[i] * look[i] < 0) {
                    against = true;
                    break;
                }
            }
            if (!against) list.add(s);
        }
        return list;
    }

    // 与 normal 垂直的平面内的偏移
    private static List<int[]> planeSteps(List<int[]> steps, Direction normal) {
        List<int[]> list = new ArrayList<>();
        for (int[] s : steps) {
            // A zero dot product with the normal means the offset lies in the plane; for UP this
            // keeps offsets with y = 0.
            if (s[0] * normal.getStepX() + s[1] * normal.getStepY() + s[2] * normal.getStepZ() == 0) {
                list.add(s);
            }
        }
        return list;
    }

    // 以 center 为中心的 3x3 (每轴距离不超过 1) 且已加载
    private static Predicate<BlockPos> inSquare(BlockPos center, Level level) {
        // All three axes are checked, but with in-plane steps the normal axis never changes, so
        // the walk stays in a 3x3 of that plane; the centre passes too.
        return p -> Math.abs(p.getX() - center.getX()) <= 1
                && Math.abs(p.getY() - center.getY()) <= 1
                && Math.abs(p.getZ() - center.getZ()) <= 1
                && level.isLoaded(p);
    }

    // --- 方块判断 ---

    private static boolean isZero(int[] v) {
        return v[0] == 0 && v[1] == 0 && v[2] == 0;
    }

    // 可破坏：非空气且硬度不为负 (基岩等为 -1)
    private static boolean isBreakable(Level level, BlockPos pos) {
        if (!level.isLoaded(pos)) return false;
        BlockState state = level.getBlockState(pos);
        return !state.isAir() && state.getDestroySpeed(level, pos) >= 0.0f;
    }

    private static boolean isReplaceable(Level level, BlockPos pos) {
        // Unloaded positions count as not replaceable, which also stops walks at the edge of the
        // loaded area.
        return level.isLoaded(pos) && level.getBlockState(pos).canBeReplaced();
    }

    // 可放置：可替换；不允许凭空放置时须贴着实心方块
    private static boolean canPlaceAt(Level level, BlockPos pos) {
        if (!isReplaceable(level, pos)) return false;
        return ConfigCommon.ALLOW_AIR_PLACE.get() || touchesSolid(level, pos);
    }

    private static boolean touchesSolid(Level level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            // Only the six face neighbours count, and an unloaded neighbour counts as not solid.
            if (level.isLoaded(n) && level.getBlockState(n).isSolid()) return true;
        }
        return false;
    }
}
