/*
 * Tracks the client's chain state from two key bindings and the scroll wheel, and keeps the server
 * in step with it. Each client tick reads the keys according to the config options (one key or
 * two, hold or toggle) and works out the active flag, the place or mine category and the mode. It
 * sends a PacketSyncState when any of these, or the tool-break and max-count settings, change.
 * While active and aimed at a block, it works out a grid direction and sends a PacketRequestShape
 * when the target, face, direction or held items change, or every 10 ticks when not mining. The
 * static fields are shared by the tick and scroll handlers.
 */
package com.vt.vt.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.vt.vt.chain.ChainMode;
import com.vt.vt.config.ConfigClient;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.network.PacketRequestShape;
import com.vt.vt.network.PacketSyncState;
import com.vt.vt.util.LookUtil;

import java.util.Collections;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/** Client-side input handler. Manages key bindings, state synchronization, and preview requests. */
@EventBusSubscriber(modid = "vt", value = Dist.CLIENT)
public class ClientChainInputHandler {

    public static final KeyMapping KEY_1 = new KeyMapping("key.vt.key1", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_GRAVE_ACCENT, "key.categories.vt");
    public static final KeyMapping KEY_2 = new KeyMapping("key.vt.key2", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.vt");

    /**
     * State shared by the tick and scroll handlers; shapeIndex must stay below 5 in the place
     * category and below 4 in the mine category, matching the cases of getMode.
     */
    public static boolean isActive = false;
    public static ChainMode currentMode = ChainMode.MINE_FREE;
    public static int shapeIndex = 0;
    public static boolean isPlaceCategory = true;

    /**
     * Lets the first tick that passes the early-return checks set the starting category from
     * REVERSE_KEYS once.
     */
    private static boolean categoryInitialized = false;
    /**
     * Key states from the previous tick, so a press counts only on the tick a key goes from up to
     * down.
     */
    private static boolean wasK1Down = false;
    private static boolean wasK2Down = false;

    /**
     * Last tool-break and max-count values sent to the server; a change in either forces a state
     * sync.
     */
    private static boolean lastPreventToolBreak = false;
    private static int lastClientMaxCount = -1;

    /**
     * Inputs of the last shape request; a new request goes out only when one of them differs, the
     * tick is forced, or the state changed.
     */
    private static BlockPos lastTargetPos = null;
    private static int lastFaceIdx = -1;
    private static byte lastDx = 0;
    private static byte lastDy = 0;
    private static byte lastDz = 0;
    private static ItemStack lastMainItem = ItemStack.EMPTY;
    private static ItemStack lastOffItem = ItemStack.EMPTY;
    private static long lastUpdateTick = 0;
    /**
     * Look vector frozen while a block is being destroyed, so the requested direction stays fixed
     * during the break.
     */
    private static Vec3 lockedMiningLook = null;

    /** Maps an index and category to its specific chain mode. */
    public static ChainMode getMode(int idx, boolean place) {
        // Indices outside the range fall back to index 0 of the category, e.g. getMode(4, false)
        // returns MINE_FREE.
        if (place) {
            return switch (idx) {
                case 0 -> ChainMode.PLACE_FILL;
                case 1 -> ChainMode.PLACE_SURFACE;
                case 2 -> ChainMode.PLACE_3X3;
                case 3 -> ChainMode.PLACE_LINE;
                case 4 -> ChainMode.PLACE_PLANE;
                default -> ChainMode.PLACE_FILL;
            };
        } else {
            return switch (idx) {
                case 0 -> ChainMode.MINE_FREE;
                case 1 -> ChainMode.MINE_DOWN;
                case 2 -> ChainMode.MINE_3X3;
                case 3 -> ChainMode.MINE_LINE;
                default -> ChainMode.MINE_FREE;
            };
        }
    }

    private static void sanitizeShapeIndex() {
        // Needed when switching from place (5 shapes) to mine (4 shapes): index 4, PLACE_PLANE,
        // becomes 0, MINE_FREE.
        int max = isPlaceCategory ? 5 : 4;
        if (shapeIndex >= max || shapeIndex < 0) shapeIndex = 0;
    }

    @EventBusSubscriber(modid = "vt", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static class ModBusEvents {
        @SubscribeEvent
        public static void registerBindings(RegisterKeyMappingsEvent event) {
            event.register(KEY_1);
            event.register(KEY_2);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing is read or sent while there is no world, a screen is open or chaining is
        // disabled; the previous key states are kept, not updated.
        if (mc.player == null || mc.level == null || mc.screen != null || !ConfigCommon.ENABLE_CHAIN.get()) return;

        if (!categoryInitialized) {
            isPlaceCategory = !ConfigClient.REVERSE_KEYS.get();
            sanitizeShapeIndex();
            currentMode = getMode(shapeIndex, isPlaceCategory);
            categoryInitialized = true;
        }

        boolean k1 = KEY_1.isDown(), k2 = KEY_2.isDown();
        boolean reverse = ConfigClient.REVERSE_KEYS.get();
        boolean k1Pressed = k1 && !wasK1Down;
        boolean k2Pressed = k2 && !wasK2Down;
        boolean changed = false;

        boolean isSingleKeyMode = ConfigClient.SINGLE_KEY_MODE.get();
        boolean activateHold = ConfigClient.HOLD_TO_ACTIVATE.get();
        boolean categoryHold = ConfigClient.HOLD_TO_TOGGLE_CATEGORY.get();

        // Two-key mode: KEY_1 stands for the place category and KEY_2 for the mine category.
        if (!isSingleKeyMode) {
            if (activateHold) {
                // Active while either key is held; holding only one key selects its category, and
                // holding both keeps the current category.
                boolean newActive = k1 || k2;
                if (isActive != newActive) {
                    isActive = newActive;
                    changed = true;
                }
                if (isActive) {
                    if (k1 && !k2 && !isPlaceCategory) {
                        // No sanitizing is needed here because every mine index (0 to 3) is also
                        // valid for place.
                        isPlaceCategory = true;
                        changed = true;
                    } else if (k2 && !k1 && isPlaceCategory) {
                        isPlaceCategory = false;
                        sanitizeShapeIndex();
                        changed = true;
                    }
                }
            } else {
                // Toggle: pressing the key of the category that is already active turns chaining
                // off; otherwise chaining turns on in that key's category.
                if (k1Pressed) {
                    if (isActive && isPlaceCategory) isActive = false;
                    else {
                        isActive = true;
                        isPlaceCategory = true;
                    }
                    changed = true;
                }
                if (k2Pressed) {
                    if (isActive && !isPlaceCategory) isActive = false;
                    else {
                        isActive = true;
                        isPlaceCategory = false;
                        sanitizeShapeIndex();
                    }
                    changed = true;
                }
            }
        } else {
            // Single-key mode: KEY_1 controls activation and KEY_2 controls the category.
            if (categoryHold) {
                // Holding KEY_2 selects mine, or place when keys are reversed; e.g. reverse false
                // and KEY_2 held gives targetPlace false, the mine category.
                boolean targetPlace = reverse ? k2 : !k2;
                if (isPlaceCategory != targetPlace) {
                    isPlaceCategory = targetPlace;
                    sanitizeShapeIndex();
                    changed = true;
                }
            } else if (k2Pressed) {
                isPlaceCategory = !isPlaceCategory;
                sanitizeShapeIndex();
                changed = true;
            }

            // The hold option makes KEY_1 act as a live switch; otherwise each press flips the
            // active flag.
            if (activateHold) {
                if (isActive != k1) {
                    isActive = k1;
                    changed = true;
                }
            } else if (k1Pressed) {
                isActive = !isActive;
                changed = true;
            }
        }

        // Stored after all branches so the next tick's edge detection compares against this tick.
        wasK1Down = k1;
        wasK2Down = k2;

        sanitizeShapeIndex();
        // Recomputed every tick so a category switch in any branch above is reflected in the mode.
        ChainMode newMode = getMode(shapeIndex, isPlaceCategory);
        if (currentMode != newMode) {
            currentMode = newMode;
            changed = true;
        }

        boolean preventToolBreak = ConfigClient.PREVENT_TOOL_BREAK.get();
        int clientMaxCount = ConfigClient.MAX_CHAIN_BLOCKS.get();

        if (preventToolBreak != lastPreventToolBreak || clientMaxCount != lastClientMaxCount) {
            changed = true;
            lastPreventToolBreak = preventToolBreak;
            lastClientMaxCount = clientMaxCount;
        }

        if (changed) {
            // The mode is sent as its enum ordinal.
            PacketDistributor.sendToServer(new PacketSyncState(isActive, currentMode.ordinal(), preventToolBreak, clientMaxCount));
            // Turning off clears the preview and the cached target, so turning on again always
            // sends a fresh shape request.
            if (!isActive) {
                lastTargetPos = null;
                lockedMiningLook = null;
                ClientVisuals.receiveSyncShape(Collections.emptyList());
                return;
            }
        }

        if (isActive) {
            HitResult hit = mc.hitResult;
            // Only a block hit gives a target; entity hits and misses count as no target.
            BlockPos targetPos = (hit instanceof BlockHitResult bhr && hit.getType() == HitResult.Type.BLOCK) ? bhr.getBlockPos() : null;

            if (targetPos != null) {
                boolean isMining = mc.gameMode != null && mc.gameMode.isDestroying();
                int currentFaceIdx = ((BlockHitResult) hit).getDirection().ordinal();

                // Line modes use the 26-direction grid, which includes diagonals; the other modes
                // use the 6 axis directions.
                boolean needs26Dir = currentMode == ChainMode.MINE_LINE || currentMode == ChainMode.PLACE_LINE;
                LookUtil.LookType lookType = needs26Dir ? LookUtil.LookType.DIR_26 : LookUtil.LookType.DIR_6;

                Vec3 baseLook;
                if (isMining) {
                    // Captured on the first mining tick and reused until mining stops, when it is
                    // cleared below.
                    if (lockedMiningLook == null) lockedMiningLook = mc.player.getLookAngle();
                    baseLook = lockedMiningLook;
                } else {
                    lockedMiningLook = null;
                    boolean useBlockFace = ConfigClient.USE_BLOCK_FACE.get();
                    // MINE_DOWN and PLACE_SURFACE can be forced to use the hit face through
                    // AXIS_MODES_USE_BLOCK_FACE, even when USE_BLOCK_FACE is off.
                    if ((currentMode == ChainMode.MINE_DOWN || currentMode == ChainMode.PLACE_SURFACE) && ConfigClient.AXIS_MODES_USE_BLOCK_FACE.get()) {
                        useBlockFace = true;
                    }

                    if (useBlockFace) {
                        // The opposite of the hit face points into the block; hitting the top face
                        // (UP) gives the vector (0, -1, 0).
                        Direction opp = ((BlockHitResult) hit).getDirection().getOpposite();
                        baseLook = new Vec3(opp.getStepX(), opp.getStepY(), opp.getStepZ());
                    } else {
                        baseLook = mc.player.getLookAngle();
                    }
                }

                Vec3 gridDir = LookUtil.getGridDirection(baseLook, lookType);
                byte dx = (byte) gridDir.x;
                byte dy = (byte) gridDir.y;
                byte dz = (byte) gridDir.z;

                // If the grid direction has no components, the nearest axis direction of the raw
                // look vector is used instead.
                if (dx == 0 && dy == 0 && dz == 0) {
                    Direction fallback = LookUtil.toDirection(mc.player.getLookAngle());
                    dx = (byte) fallback.getStepX();
                    dy = (byte) fallback.getStepY();
                    dz = (byte) fallback.getStepZ();
                }

                long currentTick = mc.player.level().getGameTime();
                ItemStack currentMain = mc.player.getMainHandItem();
                ItemStack currentOff = mc.player.getOffhandItem();

                boolean mainChanged = !ItemStack.matches(currentMain, lastMainItem);
                boolean offChanged = !ItemStack.matches(currentOff, lastOffItem);
                // The request is sent again at least every 10 game ticks while not mining, even
                // with nothing changed; this repeat is skipped while mining.
                boolean forceUpdate = (currentTick - lastUpdateTick >= 10) && !isMining;

                if (forceUpdate || !targetPos.equals(lastTargetPos) || currentFaceIdx != lastFaceIdx
                        || dx != lastDx || dy != lastDy || dz != lastDz
                        || mainChanged || offChanged || changed) {

                    // The position is stored in immutable form and the stacks as copies, so later
                    // changes to the live stacks cannot alter the baseline for comparison.
                    lastTargetPos = targetPos.immutable();
                    lastFaceIdx = currentFaceIdx;
                    lastDx = dx;
                    lastDy = dy;
                    lastDz = dz;
                    lastMainItem = currentMain.copy();
                    lastOffItem = currentOff.copy();
                    lastUpdateTick = currentTick;

                    PacketDistributor.sendToServer(new PacketRequestShape(targetPos, currentFaceIdx, dx, dy, dz));
                }
            } else if (lastTargetPos != null) {
                lastTargetPos = null;
                lockedMiningLook = null;
                ClientVisuals.receiveSyncShape(Collections.emptyList());
            }
        }
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (isActive && mc.player != null && mc.screen == null) {
            double delta = event.getScrollDeltaY();
            if (delta != 0) {
                // Scrolling up moves forward and scrolling down moves back, wrapping within the
                // category; floorMod keeps the index in range, e.g. index 0 scrolled down in mine
                // gives floorMod(-1, 4) = 3, MINE_LINE.
                int maxModes = isPlaceCategory ? 5 : 4;
                int dir = delta > 0 ? 1 : -1;

                shapeIndex = Math.floorMod(shapeIndex + dir, maxModes);
                currentMode = getMode(shapeIndex, isPlaceCategory);

                // Sends the last synced config values instead of reading the config again;
                // cancelling the event keeps the scroll from also reaching the game.
                PacketDistributor.sendToServer(new PacketSyncState(isActive, currentMode.ordinal(), lastPreventToolBreak, lastClientMaxCount));
                event.setCanceled(true);
            }
        }
    }
}
