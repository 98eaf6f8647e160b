/*
 * Drives /vt clean and /vt rollback through the game harness and checks the rollback screen, the
 * player's inventory and the backup file on disk against each other. Boot leaves one backup
 * holding the dropped stone and dirt. The first test takes items out through the screen and then
 * reads the saved NBT to see the change written back. The second checks the two refusals.
 */
package com.vt.vt.cleaner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.vt.vt.GameHarness;
import com.vt.vt.client.TrashRollbackScreen;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Session;
import standin.client.ClientInput;
import standin.client.Frame;

/** /vt rollback shows a backup and gives its items back. */
class RollbackTest {
    @BeforeAll
    static void boot() {
        GameHarness.boot();
        // Two drops of 32 stone end up as the single 64-count icon the first test expects, beside
        // the 3 dirt.
        Host.drop("minecraft:stone", 32);
        Host.drop("minecraft:stone", 32);
        Host.drop("minecraft:dirt", 3);
        Host.chat("/vt clean");
    }

    /** The icon drawn in the trash grid (above the player's inventory) for that item, or null. */
    static Frame.Item shown(String name) {
        // Ticks once first, so the last frame shows the result of any click made just before.
        Host.tick(1);
        return ClientInput.lastFrame().items().stream().filter(i -> i.name().equals(name) && i.y() < 140).findFirst().orElse(null);
    }

    static int carried(Item item) {
        // Sums counts over every main-inventory stack of the item, so split stacks still add up.
        return Host.player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    static String last(List<Component> lines) {
        return lines.get(lines.size() - 1).getString();
    }

    @Test
    void rollbackScreenListsTheBackupAndClicksTakeItemsBack() throws IOException {
        Host.chat("/vt rollback");
        assertInstanceOf(TrashRollbackScreen.class, Host.mc().screen);
        Frame.Item stone = shown("Stone");
        Frame.Item dirt = shown("Dirt");
        assertEquals(64, stone.count());
        assertEquals(3, dirt.count());

        // Shift-click moves the whole 64 stack to the player and empties its slot. The plain click
        // below takes one dirt, so 3 becomes 1 carried and 2 left.
        ClientInput.shiftClick(stone.x() + 8, stone.y() + 8);
        assertEquals(64, carried(Items.STONE));
        assertNull(shown("Stone"));
        ClientInput.click(dirt.x() + 8, dirt.y() + 8);
        assertEquals(1, carried(Items.DIRT));
        assertEquals(2, shown("Dirt").count());

        Path file;
        // Takes the first file in the backups folder, where the single /vt clean in boot is
        // expected to have left one.
        try (Stream<Path> files = Files.list(Host.server.getWorldPath(LevelResource.ROOT).resolve("vt_cleaner_backups"))) {
            file = files.findFirst().orElseThrow();
        }
        CompoundTag root = NbtIo.readCompressed(file, NbtAccounter.unlimitedHeap());
        // Tag type 10 selects compound entries. After the clicks only the dirt entry remains, with
        // count 2.
        assertEquals(1, root.getList("Items", 10).size());
        assertEquals(2, root.getList("Items", 10).getCompound(0).getInt("count"));
    }

    @Test
    void rollbackOfAMissingBackupOrFromTheConsoleIsRefused() {
        Host.chat("/vt rollback 9");
        assertEquals("Backup 9 not found", last(Host.player.connection.chat));
        Host.server.getCommands().performPrefixedCommand(Host.server.createCommandSourceStack(), "/vt rollback");
        assertEquals("This command can only be used by a player", last(Session.console));
    }
}
