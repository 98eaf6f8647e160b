/*
 * Runs chain actions end to end on a booted game. Each test syncs a chain mode to the server with
 * a packet, aims at a block, and breaks or uses it through Host. It then inspects the world, the
 * drops and the player. The tests share one world, so each builds its scene at its own
 * coordinates.
 */
package com.vt.vt.chain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.vt.vt.GameHarness;
import com.vt.vt.network.PacketSyncState;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Breaking or right-clicking one block with the chain on acts on the whole shape. */
class ChainMiningTest {
    @BeforeAll
    static void boot() {
        GameHarness.boot();
    }

    /** Sends the chain state as the client's input handler does. */
    private static void chain(ChainMode mode, boolean preventToolBreak) {
        // The mode is sent as its ordinal, so the order of the ChainMode constants decides which
        // mode arrives.
        PacketDistributor.sendToServer(new PacketSyncState(true, mode.ordinal(), preventToolBreak, 64));
    }

    /** Five logs in a column from (x, 0, z), with stone against them. */
    private static void logs(int x, int z) {
        // The stone at x + 1 and x - 1 touches the column; checks that it survives show the chain
        // takes only the same block.
        for (int y = 0; y < 5; y++) Host.setBlock(x, y, z, "oak_log");
        Host.setBlock(x + 1, 0, z, "stone");
        Host.setBlock(x - 1, 3, z, "stone");
    }

    private static int logsLeft(int x, int z) {
        int n = 0;
        for (int y = 0; y < 5; y++) n += Host.server.overworld().getBlockState(new BlockPos(x, y, z)).getBlock() == Blocks.OAK_LOG ? 1 : 0;
        return n;
    }

    @Test
    void breakingOneLogBreaksTheConnectedLogsAndDropsThemAtTheFirst() {
        logs(4, 4);
        // An empty hand means no durability cap, so all five logs are within the limit.
        Host.player.getInventory().setItem(Host.player.getInventory().selected, ItemStack.EMPTY);
        float exhaustion = Host.player.getFoodData().getExhaustionLevel();
        chain(ChainMode.MINE_FREE, false);
        Host.aim(4, 0, 4, Direction.NORTH);
        Host.breakAimed();

        assertEquals(0, logsLeft(4, 4));
        assertEquals(Blocks.STONE, Host.server.overworld().getBlockState(new BlockPos(5, 0, 4)).getBlock());
        assertEquals(Blocks.STONE, Host.server.overworld().getBlockState(new BlockPos(3, 3, 4)).getBlock());
        List<ItemEntity> drops = new ArrayList<>();
        for (Entity e : Host.server.overworld().getAllEntities()) {
            if (e instanceof ItemEntity item && item.getX() > 0) drops.add(item);
        }
        assertEquals(5, drops.size());
        for (ItemEntity item : drops) {
            // All five drops sit at the centre of the broken start block, not where each log was.
            assertEquals(Vec3.atCenterOf(new BlockPos(4, 0, 4)), item.position());
            assertEquals(Items.OAK_LOG, item.getItem().getItem());
        }
        // Pins the extra exhaustion at 0.005 × 4 = 0.02 for the five-log break.
        assertEquals(0.005F * 4, Host.player.getFoodData().getExhaustionLevel() - exhaustion, 1e-6);
    }

    @Test
    void preventToolBreakStopsBeforeThePickaxeBreaks() {
        logs(-4, 4);
        var pickaxe = Host.give("wooden_pickaxe", 1);
        // Three uses left: remaining is 3 - 1 = 2 with preventToolBreak, so two logs break, three
        // stay, and damage ends at maxDamage - 1 with the pickaxe intact.
        pickaxe.setDamageValue(pickaxe.getMaxDamage() - 3);
        chain(ChainMode.MINE_FREE, true);
        Host.aim(-4, 0, 4, Direction.NORTH);
        Host.breakAimed();

        assertEquals(3, logsLeft(-4, 4));
        assertFalse(Host.player.getMainHandItem().isEmpty());
        assertEquals(pickaxe.getMaxDamage() - 1, Host.player.getMainHandItem().getDamageValue());
    }

    @Test
    void placing3x3PutsNineStoneOnTheFloor() {
        Host.give("stone", 20);
        chain(ChainMode.PLACE_3X3, false);
        // Clicking the top of (-4, -1, -4) puts the square at y = 0 around (-4, 0, -4); nine of
        // the twenty stone are used, leaving 11.
        Host.aim(-4, -1, -4, Direction.UP);
        Host.useAimed();

        for (int x = -5; x <= -3; x++) {
            for (int z = -5; z <= -3; z++) {
                assertEquals(Blocks.STONE, Host.server.overworld().getBlockState(new BlockPos(x, 0, z)).getBlock());
            }
        }
        assertEquals(11, Host.player.getMainHandItem().getCount());
    }

    @Test
    void dropsThatUsingAToolOnTheShapeSpawnsLandAtTheClickedBlock() {
        // a tool whose use on a block digs up a dirt item there
        NeoForge.EVENT_BUS.addListener(PlayerInteractEvent.RightClickBlock.class, e -> {
            // The listener is never removed, so it stays on the bus for the rest of the run; this
            // check limits it to uses with a wooden pickaxe in hand.
            if (e.getEntity().getMainHandItem().getItem() != Host.item("wooden_pickaxe")) return;
            Vec3 at = Vec3.atCenterOf(e.getHitVec().getBlockPos());
            e.getLevel().addFreshEntity(new ItemEntity(e.getLevel(), at.x, at.y, at.z, new ItemStack(Items.DIRT)));
            e.setCanceled(true);
            e.setCancellationResult(InteractionResult.SUCCESS);
        });
        Host.give("wooden_pickaxe", 1);
        chain(ChainMode.PLACE_3X3, false);
        Host.aim(8, -1, 8, Direction.UP);
        Host.useAimed();

        int atClickedBlock = 0;
        for (Entity e : Host.server.overworld().getAllEntities()) {
            if (e instanceof ItemEntity item && item.getItem().getItem() == Items.DIRT) {
                atClickedBlock += item.position().equals(Vec3.atCenterOf(new BlockPos(8, -1, 8))) ? 1 : 0;
            }
        }
        // Counts only dirt lying exactly at the centre of the clicked block (8, -1, 8) and expects
        // eight there.
        assertEquals(8, atClickedBlock);
    }
}
