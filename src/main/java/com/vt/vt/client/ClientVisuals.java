/*
 * Keeps the server-sent set of selected block positions on the client and turns it, once per sync,
 * into the set of unit-length grid edges that outline the shape. Each frame after translucent
 * blocks, while chain input is active, it draws those edges as lines visible through blocks. The
 * active flag and current mode read from ClientChainInputHandler also drive a centered mode label
 * on the HUD and the color of both text and lines. Shape data arrives through receiveSyncShape,
 * and an empty list clears both caches. Break particles take a separate path: one destroy-block
 * level event per position, gated by a client config option.
 */
package com.vt.vt.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.vt.vt.chain.ChainMode;
import com.vt.vt.config.ConfigClient;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.LevelEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "vt", value = Dist.CLIENT)
public class ClientVisuals {

    // --- 邊緣結構定義 ---

    // 內部記錄類別：儲存邊緣的起點座標與方向軸
    // axis: 0=X軸向(橫向), 1=Y軸向(垂直), 2=Z軸向(縱向)
    // x, y, z 代表該邊緣起點的方塊格點座標
    private record Edge(int x, int y, int z, int axis) {}

    // --- 快取資料 ---
    public static Set<BlockPos> cachedBlocks = Collections.emptySet();
    /**
     * Only receiveSyncShape writes this field, always together with cachedBlocks, so the two
     * describe the same shape; the renderer reads only this one.
     */
    private static Set<Edge> cachedBoundaryEdges = Collections.emptySet();

    // --- 網路處理 ---

    /**
     * 接收來自伺服器的形狀同步資料
     * 並立即於客戶端計算邊緣以優化渲染
     */
    public static void receiveSyncShape(List<BlockPos> blocks) {
        // Empty input resets both caches to empty sets without running the extraction.
        if (blocks.isEmpty()) {
            cachedBlocks = Collections.emptySet();
            cachedBoundaryEdges = Collections.emptySet();
        } else {
            // 使用 LinkedHashSet 保持插入順序
            cachedBlocks = new LinkedHashSet<>(blocks);
            // Extraction runs here once per sync rather than in the render loop, so each frame
            // only walks the finished edge set.
            cachedBoundaryEdges = extractBoundaryEdges(cachedBlocks);
        }
    }

    /**
     * 處理方塊破壞粒子生成請求
     */
    public static void receiveSpawnParticles(List<BlockPos> blocks, int stateId) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing happens when no world is loaded or when the client config turns break particles
        // off.
        if (mc.level == null || !ConfigClient.SPAWN_BREAK_PARTICLES.get()) return;

        for (BlockPos pos : blocks) {
            // stateId is passed as the event data, which for the destroy-block event selects the
            // block state whose break particles are shown.
            mc.level.levelEvent(LevelEvent.PARTICLES_DESTROY_BLOCK, pos, stateId);
        }
    }

    // --- GUI 渲染 (模式文字) ---

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();

        if (mc.player == null || mc.options.hideGui) return;
        // The label is drawn only while chain input is active.
        if (!ClientChainInputHandler.isActive) return;

        ChainMode currentMode = ClientChainInputHandler.currentMode;
        Component modeName = currentMode.getDisplayName();
        Component chainText = Component.translatable("vt.gui.mode", modeName);

        // 顏色設定 (RGB)
        int chainColor = currentMode.isPlace() ? 0x66CCFF : 0x55FF55;

        int screenWidth = event.getGuiGraphics().guiWidth();
        int screenHeight = event.getGuiGraphics().guiHeight();

        // 將文字繪製在距離畫面底部 110 像素處
        int y = screenHeight - 110;

        // 計算置中位置
        int textWidth = mc.font.width(chainText);
        // Integer division centers the text; for example a 320-pixel-wide screen and 100-pixel
        // text give x = 110. Text wider than the screen yields a negative x.
        int x = (screenWidth - textWidth) / 2;

        // The final true draws the text with a drop shadow.
        event.getGuiGraphics().drawString(mc.font, chainText, x, y, chainColor, true);
    }

    // --- 3D 世界渲染 (高對比框線) ---

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Drawing happens only at this one stage, so the lines are laid over world geometry that
        // already includes translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        // Drawing stops when chain input is inactive or no shape has been synced, so no empty
        // buffer is built.
        if (!ClientChainInputHandler.isActive || cachedBoundaryEdges.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        // The push here and the pop at the end keep any pose changes local to this method; the
        // matrix is taken from the current top entry.
        poseStack.pushPose();

        Matrix4f matrix = poseStack.last().pose();
        // Edge coordinates are world block-grid coordinates, so the camera position is subtracted
        // below to get camera-relative vertices for the pose matrix.
        Vec3 cam = event.getCamera().getPosition();

        // OpenGL 狀態設定
        RenderSystem.disableDepthTest(); // 允許透視框線
        // With depth testing and depth writes both off, the outline shows through blocks and does
        // not hide anything drawn later.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        RenderSystem.lineWidth(2.5f);

        // 使用現代 Tesselator API
        Tesselator tesselator = Tesselator.getInstance();
        // In DEBUG_LINES mode every two vertices form one segment, which matches the two vertices
        // added per edge below.
        BufferBuilder buffer = tesselator.begin(VertexFormat.Mode.DEBUG_LINES, DefaultVertexFormat.POSITION_COLOR);

        // 顏色主題：放置模式使用藍色，其他模式使用綠色
        int r = 0;
        // Place mode gives (0, 150, 255), a blue; any other mode gives (0, 255, 0), a green, both
        // fully opaque.
        int g = ClientChainInputHandler.currentMode.isPlace() ? 150 : 255;
        int b = ClientChainInputHandler.currentMode.isPlace() ? 255 : 0;
        int alpha = 255;

        for (Edge edge : cachedBoundaryEdges) {
            // 計算相對相機的座標 (Render Coordinates)
            float x1 = (float) (edge.x() - cam.x());
            float y1 = (float) (edge.y() - cam.y());
            float z1 = (float) (edge.z() - cam.z());

            // The end point is the start moved one block along the edge's axis; for example
            // Edge(3, 64, -2, axis 1) runs from (3, 64, -2) to (3, 65, -2) before the camera
            // offset.
            float x2 = (float) (edge.x() + (edge.axis() == 0 ? 1 : 0) - cam.x());
            float y2 = (float) (edge.y() + (edge.axis() == 1 ? 1 : 0) - cam.y());
            float z2 = (float) (edge.z() + (edge.axis() == 2 ? 1 : 0) - cam.z());

            buffer.addVertex(matrix, x1, y1, z1).setColor(r, g, b, alpha);
            buffer.addVertex(matrix, x2, y2, z2).setColor(r, g, b, alpha);
        }

        MeshData meshData = buffer.build();
        // build() can return null when no vertices were added; the draw is skipped in that case.
        if (meshData != null) {
            BufferUploader.drawWithShader(meshData);
        }

        // 恢復 OpenGL 狀態
        RenderSystem.depthMask(true);
        // Depth testing, depth writes and blending are set back after the draw so later rendering
        // behaves as before.
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();

        poseStack.popPose();
    }

    // --- 演算法輔助方法 ---

    /**
     * 從方塊集合中計算外部邊緣
     * 此演算法會檢查共享每條邊緣的方塊數量：
     * - 1 個共享方塊：凸出的外部邊緣 (必繪)
     * - 3 個共享方塊：凹入的內部角落 (必繪)
     * - 2 個共享方塊且為對角：這是一個鞍點 (菱形接觸點) (必繪)
     * - 0 個、4 個或 2 個同平面方塊：不繪
     */
    private static Set<Edge> extractBoundaryEdges(Set<BlockPos> blockSet) {
        // 快速查找用的原始資料結構
        LongOpenHashSet set = new LongOpenHashSet(blockSet.size());
        // The capacity allows 12 edges per block, but an edge shared by neighbouring blocks is
        // stored once because Edge is a record with value equality, so the final set is smaller.
        Set<Edge> candidates = new HashSet<>(blockSet.size() * 12); // 每個方塊 12 條邊

        // 第一步：收集所有候選邊緣
        for (BlockPos pos : blockSet) {
            int x = pos.getX();
            int y = pos.getY();
            int z = pos.getZ();
            // Positions are packed into longs so isBoundaryEdge can test membership without
            // building BlockPos objects.
            set.add(BlockPos.asLong(x, y, z));

            // X-軸向邊緣
            candidates.add(new Edge(x, y, z, 0));
            // Each edge is named by its lower-coordinate end; the four X-axis edges of a block sit
            // at every combination of y or y+1 with z or z+1.
            candidates.add(new Edge(x, y + 1, z, 0));
            candidates.add(new Edge(x, y, z + 1, 0));
            candidates.add(new Edge(x, y + 1, z + 1, 0));

            // Y-軸向邊緣
            candidates.add(new Edge(x, y, z, 1));
            candidates.add(new Edge(x + 1, y, z, 1));
            candidates.add(new Edge(x, y, z + 1, 1));
            candidates.add(new Edge(x + 1, y, z + 1, 1));

            // Z-軸向邊緣
            candidates.add(new Edge(x, y, z, 2));
            candidates.add(new Edge(x + 1, y, z, 2));
            candidates.add(new Edge(x, y + 1, z, 2));
            candidates.add(new Edge(x + 1, y + 1, z, 2));
        }

        // 第二步：過濾出物體外部輪廓
        Set<Edge> boundaryEdges = new HashSet<>(candidates.size() / 2);
        for (Edge edge : candidates) {
            if (isBoundaryEdge(set, edge)) {
                boundaryEdges.add(edge);
            }
        }
        return boundaryEdges;
    }

    /**
     * An edge along one axis is touched by four cells laid out 2x2 in the perpendicular plane, at
     * offsets 0 and -1 on each of the other two coordinates. For a lone block at (0,0,0), edge
     * (0,0,0, axis 0) looks at (0,-1,-1), (0,-1,0), (0,0,-1) and (0,0,0); only the last is
     * present, so count 1 and the edge is drawn. With blocks at (0,0,0) and (0,0,1), edge (0,0,1,
     * axis 0) finds in10 and in11, a side-by-side pair, and the seam is hidden.
     */
    private static boolean isBoundaryEdge(LongSet set, Edge edge) {
        int x = edge.x();
        int y = edge.y();
        int z = edge.z();
        boolean in00, in01, in10, in11; // 如同 2x2 網格的查詢位元

        // 根據邊緣的軸向，確定要檢查哪 4 個相鄰的方塊
        if (edge.axis() == 0) { // X軸向 (橫向) -> 檢查 Y-Z 平面
            // The first index digit is the offset on the first perpendicular axis and the second
            // on the other, so 00/11 and 01/10 are the diagonal pairs tested below.
            in00 = set.contains(BlockPos.asLong(x, y - 1, z - 1));
            in01 = set.contains(BlockPos.asLong(x, y - 1, z));
            in10 = set.contains(BlockPos.asLong(x, y, z - 1));
            in11 = set.contains(BlockPos.asLong(x, y, z));
        } else if (edge.axis() == 1) { // Y軸向 (垂直) -> 檢查 X-Z 平面
            in00 = set.contains(BlockPos.asLong(x - 1, y, z - 1));
            in01 = set.contains(BlockPos.asLong(x - 1, y, z));
            in10 = set.contains(BlockPos.asLong(x, y, z - 1));
            in11 = set.contains(BlockPos.asLong(x, y, z));
        } else { // Z軸向 (縱向) -> 檢查 X-Y 平面
            in00 = set.contains(BlockPos.asLong(x - 1, y - 1, z));
            in01 = set.contains(BlockPos.asLong(x - 1, y, z));
            in10 = set.contains(BlockPos.asLong(x, y - 1, z));
            in11 = set.contains(BlockPos.asLong(x, y, z));
        }

        // Count 0 is empty space, count 4 is fully inside, and a side-by-side pair lies on one
        // flat face, so all three return false.
        int count = (in00 ? 1 : 0) + (in01 ? 1 : 0) + (in10 ? 1 : 0) + (in11 ? 1 : 0);

        // 狀況 1: 有一個實心塊共用此邊緣 -> 外部角落
        // 狀況 3: 有三個實心塊共用此邊緣 -> 內部角落
        // 狀況 2: 兩個實心塊在交叉/菱形結構中共用此邊緣
        return count == 1 || count == 3 ||
                (count == 2 && ((in00 && in11) || (in01 && in10)));
    }
}
