package com.vt.vt.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.vt.vt.GameHarness;
import com.vt.vt.network.PacketSyncShape;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.client.ClientInput;
import standin.client.RenderStats;

/** The aimed shape comes back from the server and its outline is drawn. */
class ShapePreviewTest {
    @BeforeAll
    static void boot() {
        GameHarness.boot();
    }

    /** Holds ` and Left Shift: the chain is on in Free Mining. */
    private static void mineFree() {
        // Both keys stay held for the rest of the test; nothing here releases them.
        Host.press("grave.accent");
        Host.press("left.shift");
        Host.tick(1);
    }

    private static BlockPos p(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    /** Vertices drawn for the shape the server sends. */
    private static int outline(BlockPos... blocks) {
        // The shape is sent straight from the server, so the count covers only the drawing, not
        // the aiming.
        PacketDistributor.sendToPlayer(Host.player, new PacketSyncShape(List.of(blocks)));
        ClientInput.renderFrame();
        return RenderStats.lastVertexCount();
    }

    @Test
    void aimingAtTwoByTwoLogsPreviewsFourBlocksOutlinedByTheBoxEdges() {
        // A 2×2 wall of logs in the plane z = 3, aimed at from its north face.
        for (int x = 2; x <= 3; x++) {
            for (int y = 0; y <= 1; y++) Host.setBlock(x, y, 3, "oak_log");
        }
        mineFree();
        Host.aim(2, 0, 3, Direction.NORTH);
        Host.tick(1);
        // The cached set arrives after one tick; the 40 vertices are 20 edges at two each.
        assertEquals(Set.of(p(2, 0, 3), p(3, 0, 3), p(2, 1, 3), p(3, 1, 3)), ClientVisuals.cachedBlocks);
        // 8 unit edges along x, 8 along y, 4 along z
        assertEquals(40, RenderStats.lastVertexCount());
    }

    @Test
    void outlineKeepsOuterEdgesConcaveCornersAndDiagonalContacts() {
        mineFree();
        // Two vertices per edge: a cube has 12, the L 22, and the edge-touching pair 12 + 12 - 1 =
        // 23.
        assertEquals(24, outline(p(0, 5, 0)));
        // L: 8 unit edges on each side face, 5 outer and 1 concave edge across
        assertEquals(44, outline(p(0, 5, 0), p(1, 5, 0), p(0, 6, 0)));
        // two cubes sharing only an edge: that edge once
        assertEquals(46, outline(p(0, 5, 0), p(1, 6, 0)));
    }
}
