/*
 * Tests ChainSelector directly against the server world. boot builds a 5×5 stone wall with one
 * dirt block. Each test calls selectBlocks or getEffectiveMaxCount and compares the result with
 * hand-built sets. Config switches are set by editing vt-common.toml and ticking once. The edits
 * stay in the file for later tests, so each test sets the switches it depends on.
 */
package com.vt.vt.chain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.GameHarness;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** ChainSelector's rules on small built scenes. */
class ChainSelectorTest {
    @BeforeAll
    static void boot() {
        GameHarness.boot();
        // A 5×5 stone wall at z = 0 with one dirt block in it.
        for (int x = 100; x <= 104; x++) {
            for (int y = 10; y <= 14; y++) Host.setBlock(x, y, 0, "stone");
        }
        Host.setBlock(104, 12, 0, "dirt");
    }

    /** Edits vt-common.toml; the game reloads it on the next tick. */
    private static void config(String key, boolean value) throws Exception {
        Path file = GameHarness.gameDir().resolve("config/vt-common.toml");
        // Replaces the key's current word value; if the key is not in the file, nothing changes.
        Files.writeString(file, Files.readString(file).replaceAll(key + " = \\w+", key + " = " + value));
        Host.tick(1);
    }

    private static Set<BlockPos> select(BlockPos start, Direction face, ChainMode mode, int max, int dx, int dy, int dz) {
        return ChainSelector.selectBlocks(Host.server.overworld(), Host.player, start, face, mode, max, dx, dy, dz);
    }

    private static BlockPos p(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    /** The box from a to b (inclusive). */
    private static Set<BlockPos> box(BlockPos a, BlockPos b) {
        Set<BlockPos> set = new HashSet<>();
        for (int x = a.getX(); x <= b.getX(); x++) {
            for (int y = a.getY(); y <= b.getY(); y++) {
                for (int z = a.getZ(); z <= b.getZ(); z++) set.add(p(x, y, z));
            }
        }
        return set;
    }

    @Test
    void mineModesSelectTheirShapes() throws Exception {
        config("diagonalDetection", false);
        // Face steps from the centre reach all 24 stones and stop at the dirt; the start comes
        // first in the order.
        Set<BlockPos> free = select(p(102, 12, 0), null, ChainMode.MINE_FREE, 64, 0, 0, 1);
        assertEquals(p(102, 12, 0), free.iterator().next());
        assertEquals(24, free.size());
        assertFalse(free.contains(p(104, 12, 0)));

        // Looking down removes the upward step, so only rows y = 10 to 12 are reached: 15
        // positions minus the dirt gives 14.
        Set<BlockPos> down = select(p(102, 12, 0), null, ChainMode.MINE_DOWN, 64, 0, -1, 0);
        assertEquals(14, down.size());
        assertTrue(down.stream().allMatch(pos -> pos.getY() <= 12));

        // The square takes any breakable block, so it includes the dirt at (104, 12, 0).
        assertEquals(box(p(102, 11, 0), p(104, 13, 0)), select(p(103, 12, 0), null, ChainMode.MINE_3X3, 64, 0, 0, 1));
        // From x = 100 along +x the line runs through the dirt, which is breakable, and stops at
        // the air at x = 105; List.copyOf keeps the set's order.
        assertEquals(List.of(p(100, 12, 0), p(101, 12, 0), p(102, 12, 0), p(103, 12, 0), p(104, 12, 0)),
                List.copyOf(select(p(100, 12, 0), null, ChainMode.MINE_LINE, 64, 1, 0, 0)));
    }

    @Test
    void placeModesSelectTheSpotsInFrontOfTheFace() throws Exception {
        config("diagonalDetection", false);
        config("allowAirPlace", true);
        BlockPos start = p(102, 12, 0);
        Set<BlockPos> surface = select(start, Direction.SOUTH, ChainMode.PLACE_SURFACE, 64, 0, 0, -1);
        assertEquals(24, surface.size());
        // 24 spots at z = 1, leaving out the one in front of the dirt.
        assertTrue(surface.stream().allMatch(pos -> pos.getZ() == 1) && !surface.contains(p(104, 12, 1)));
        // PLANE accepts any solid block, dirt included, so all 25 front spots are returned.
        assertEquals(box(p(100, 10, 1), p(104, 14, 1)), select(start, Direction.SOUTH, ChainMode.PLACE_PLANE, 64, 0, 0, -1));
        Set<BlockPos> square = box(p(101, 11, 1), p(103, 13, 1));
        assertEquals(square, select(start, Direction.SOUTH, ChainMode.PLACE_3X3, 64, 0, 0, -1));

        Host.setBlock(102, 12, 4, "stone");
        // look (0, 0, -1) reversed gives +z: z = 1, 2, 3, then the stone at z = 4 stops the line.
        assertEquals(List.of(p(102, 12, 1), p(102, 12, 2), p(102, 12, 3)),
                List.copyOf(select(start, Direction.SOUTH, ChainMode.PLACE_LINE, 64, 0, 0, -1)));

        // A cobblestone ring in front of the wall bounds the fill to the square inside it.
        for (BlockPos pos : box(p(100, 10, 1), p(104, 14, 1))) {
            if (!square.contains(pos)) Host.setBlock(pos.getX(), pos.getY(), 1, "cobblestone");
        }
        // The 16 outer spots at z = 1 are cobblestone, so the fill from (102, 12, 1) can spread
        // only inside the inner square.
        assertEquals(square, select(start, Direction.SOUTH, ChainMode.PLACE_FILL, 64, 0, 0, -1));
    }

    @Test
    void diagonalDetectionJoinsBlocksTouchingAtEdgesAndCorners() throws Exception {
        // Each pair touches only at an edge (130 to 131) or a corner (131 to 132), never at a
        // face.
        Host.setBlock(130, 10, 0, "stone");
        Host.setBlock(131, 11, 0, "stone");
        Host.setBlock(132, 12, 1, "stone");
        config("diagonalDetection", true);
        assertEquals(3, select(p(130, 10, 0), null, ChainMode.MINE_FREE, 64, 0, 0, 1).size());
        config("diagonalDetection", false);
        assertEquals(Set.of(p(130, 10, 0)), select(p(130, 10, 0), null, ChainMode.MINE_FREE, 64, 0, 0, 1));
    }

    @Test
    void withoutAirPlaceOnlySpotsTouchingASolidBlockAreKept() throws Exception {
        Host.setBlock(120, 10, 0, "stone");
        BlockPos start = p(120, 10, 0);
        config("allowAirPlace", true);
        // With air placement the fill has plenty of air to cover, and max 5 caps it at 5.
        assertEquals(5, select(start, Direction.SOUTH, ChainMode.PLACE_FILL, 5, 0, 0, -1).size());
        config("allowAirPlace", false);
        // Without air placement only (120, 10, 1), against the stone behind it, touches a solid
        // block; the spots beyond are walked but not kept.
        assertEquals(Set.of(p(120, 10, 1)), select(start, Direction.SOUTH, ChainMode.PLACE_LINE, 5, 0, 0, -1));
        assertEquals(Set.of(p(120, 10, 1)), select(start, Direction.SOUTH, ChainMode.PLACE_FILL, 5, 0, 0, -1));
    }

    @Test
    void maxCountIsTheSmallestLimitAndSparesTheTool() throws Exception {
        config("diagonalDetection", false);
        var pickaxe = Host.give("wooden_pickaxe", 1);
        // Worked limits: min(10, 64) = 10 and min(10, 5) = 5. Once damage leaves 3 uses, the tool
        // caps the limit at 3, or at 2 with preventToolBreak. A place mode ignores the tool and
        // stays at 10.
        assertEquals(10, ChainSelector.getEffectiveMaxCount(Host.player, ChainMode.MINE_FREE, 10, 64, false));
        assertEquals(5, ChainSelector.getEffectiveMaxCount(Host.player, ChainMode.MINE_FREE, 10, 5, false));
        pickaxe.setDamageValue(pickaxe.getMaxDamage() - 3);
        assertEquals(3, ChainSelector.getEffectiveMaxCount(Host.player, ChainMode.MINE_FREE, 10, 64, false));
        assertEquals(2, ChainSelector.getEffectiveMaxCount(Host.player, ChainMode.MINE_FREE, 10, 64, true));
        assertEquals(10, ChainSelector.getEffectiveMaxCount(Host.player, ChainMode.PLACE_3X3, 10, 64, true));

        // With max 3 the walk stops after three of the 24 stones.
        assertEquals(3, select(p(102, 12, 0), null, ChainMode.MINE_FREE, 3, 0, 0, 1).size());
    }

    @Test
    void unbreakableBlocksAndAirAreLeftOut() {
        Host.setBlock(110, 10, 0, "stone");
        Host.setBlock(111, 10, 0, "bedrock");
        Host.setBlock(112, 10, 0, "stone");
        Host.setBlock(110, 11, 0, "stone");
        // The bedrock at x = 111 ends the line right after the start.
        assertEquals(Set.of(p(110, 10, 0)), select(p(110, 10, 0), null, ChainMode.MINE_LINE, 64, 1, 0, 0));
        // Bedrock is left out, and the stone at x = 112 lies outside the square; only the two
        // stones in the square remain.
        assertEquals(Set.of(p(110, 10, 0), p(110, 11, 0)), select(p(110, 10, 0), null, ChainMode.MINE_3X3, 64, 0, 0, 1));
        // An unbreakable start gives an empty set, and so does an air start at (111, 11, 0).
        assertTrue(select(p(111, 10, 0), null, ChainMode.MINE_FREE, 64, 0, 0, 1).isEmpty());
        assertTrue(select(p(111, 11, 0), null, ChainMode.MINE_FREE, 64, 0, 0, 1).isEmpty());
    }
}
