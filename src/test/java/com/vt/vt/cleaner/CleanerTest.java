/*
 * Drives the dropped-item cleaner through ticks, commands and a player death. boot writes a config
 * before the game starts. The ordered tests then share the world's items, the backup folder and
 * that config file. Later tests depend on what earlier ones leave, such as the apple and diamond
 * that survive every sweep. Helpers turn ground items and the newest backup's stacks into sorted
 * "path xN" strings for comparison.
 */
package com.vt.vt.cleaner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vt.vt.GameHarness;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Host;
import standin.Session;

/** The timed sweep, /vt clean, death drops and the sweep rules. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CleanerTest {
    static Path config;
    static Path backups;

    @BeforeAll
    static void boot() throws IOException {
        // Written before boot so the first load uses it: a sweep every 10 seconds, one warning 5
        // seconds before it, at most 2 backup files, and diamonds kept through sweeps.
        config = Files.createDirectories(GameHarness.gameDir().resolve("config")).resolve("vt-common.toml");
        Files.writeString(config, "[cleaner]\nintervalSeconds = 10\ncountdownSeconds = [5]\nmaxBackupFiles = 2\n"
                + "neverDespawnItemIds = [\"minecraft:diamond\"]\n");
        GameHarness.boot();
        backups = Host.server.getWorldPath(LevelResource.ROOT).resolve("vt_cleaner_backups");
    }

    /** The items lying in the world, as sorted "path xN". */
    static List<String> ground() {
        List<String> out = new ArrayList<>();
        for (Entity e : Host.server.overworld().getAllEntities()) {
            if (e instanceof ItemEntity i && !i.isRemoved()) {
                out.add(BuiltInRegistries.ITEM.getKey(i.getItem().getItem()).getPath() + " x" + i.getItem().getCount());
            }
        }
        return out.stream().sorted().toList();
    }

    static List<String> backupFiles() throws IOException {
        try (Stream<Path> files = Files.list(backups)) {
            return files.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    /** The newest backup's stacks, as sorted "path xN". */
    static List<String> newestBackup() throws IOException {
        List<String> names = backupFiles();
        // Takes the last name in sorted order as the newest, which holds only while names sort by
        // age.
        ListTag list = NbtIo.readCompressed(backups.resolve(names.get(names.size() - 1)), NbtAccounter.unlimitedHeap()).getList("Items", 10);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            out.add(t.getString("id").replace("minecraft:", "") + " x" + t.getInt("count"));
        }
        return out.stream().sorted().toList();
    }

    static String last(List<Component> lines) {
        return lines.get(lines.size() - 1).getString();
    }

    @Test
    @Order(1)
    void timedSweepCountsDownBacksUpMergedStacksAndLinksRollback() throws IOException {
        Files.createDirectories(backups);
        // Three empty files named to sort before any backup the sweep writes; the pruning check
        // below relies on that.
        for (int i = 1; i <= 3; i++) Files.createFile(backups.resolve("backup_2000010" + i + "_000000.dat"));
        Host.drop("minecraft:stone", 32);
        Host.drop("minecraft:stone", 32);
        Host.drop("minecraft:dirt", 1);
        Host.drop("minecraft:diamond", 1);
        Host.drop("minecraft:apple", 1).setNeverPickUp();
        // A warning on exactly tick 100 and a sweep on tick 200 match a 10-second interval with a
        // 5-second warning at 20 ticks a second.
        Host.tick(99);
        assertTrue(Session.chat.isEmpty());
        Host.tick(1);
        assertEquals("[VT] Dropped items will be cleared in 5 seconds", last(Session.chat));
        Host.tick(99);
        assertEquals(5, ground().size());
        Host.tick(1);
        // The never-pick-up apple and the exempt diamond stay; the two stone drops and the dirt
        // go.
        assertEquals(List.of("apple x1", "diamond x1"), ground());
        // The two 32-stone drops are saved merged into one stack of 64, so 3 items give 2 stacks.
        assertEquals(List.of("dirt x1", "stone x64"), newestBackup());
        Component line = Session.chat.get(Session.chat.size() - 1);
        assertEquals("[VT] Cleared 3 items (2 stacks saved). [Rollback]", line.getString());
        // The [Rollback] part is the line's first sibling and runs /vt rollback on click.
        assertEquals(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/vt rollback"), line.getSiblings().get(0).getStyle().getClickEvent());
        List<String> files = backupFiles();
        // With the limit of 2, the two oldest pre-made files are pruned, leaving the newest
        // pre-made one first and the new backup second.
        assertEquals(2, files.size());
        assertEquals("backup_20000103_000000.dat", files.get(0));
    }

    @Test
    @Order(2)
    void cleanCommandSweepsForHostAndConsoleButNotForGuestWithoutOp() {
        ServerPlayer guest = Host.addGuest("Guest");
        Host.drop("minecraft:dirt", 1);
        // A guest without operator rights: the dirt stays and no "Cleared" reply reaches the
        // guest.
        Host.server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/vt clean");
        assertTrue(ground().contains("dirt x1"));
        assertTrue(guest.connection.chat.stream().noneMatch(c -> c.getString().startsWith("Cleared")));

        Host.chat("/vt clean");
        assertEquals(List.of("apple x1", "diamond x1"), ground());
        assertEquals("Cleared 1 dropped items", last(Host.player.connection.chat));

        Host.drop("minecraft:dirt", 1);
        Host.server.getCommands().performPrefixedCommand(Host.server.createCommandSourceStack(), "/vt clean");
        assertEquals(List.of("apple x1", "diamond x1"), ground());
        assertEquals("Cleared 1 dropped items", last(Session.console));
    }

    @Test
    @Order(3)
    void disabledCleanerIdlesInfiniteLifetimeItemsStayAndOnlySameItemsMerge() throws IOException {
        // Flips both options by text replacement, which needs the lines to read exactly "enabled =
        // true" and "cleanInfiniteLifetimeItems = true" in the file the mod wrote.
        Files.writeString(config, Files.readString(config).replace("enabled = true", "enabled = false")
                .replace("cleanInfiniteLifetimeItems = true", "cleanInfiniteLifetimeItems = false"));
        Host.tick(1);
        Host.drop("minecraft:stone", 40);
        Host.drop("minecraft:stone", 40);
        Host.drop("minecraft:dirt", 1);
        Host.drop("minecraft:cobblestone", 1).setUnlimitedLifetime();
        int lines = Session.chat.size();
        // No new chat over 250 ticks: the disabled cleaner neither warns nor sweeps, and all six
        // items remain.
        Host.tick(250);
        assertEquals(lines, Session.chat.size());
        assertEquals(6, ground().size());

        Host.chat("/vt clean");
        // The manual command still sweeps; the unlimited-lifetime cobblestone now stays, and the
        // 80 stone are saved as 64 plus 16.
        assertEquals(List.of("apple x1", "cobblestone x1", "diamond x1"), ground());
        assertEquals(List.of("dirt x1", "stone x16", "stone x64"), newestBackup());
    }

    @Test
    @Order(4)
    void aDyingPlayersDropsLieStillAtItsPosition() {
        Host.player.setPos(3.5, 0, 2.5);
        Host.give("minecraft:stone", 10);
        Host.player.hurt(Host.server.overworld().damageSources().generic(), 100);
        ItemEntity drop = null;
        for (Entity e : Host.server.overworld().getAllEntities()) {
            if (e instanceof ItemEntity i && i.getItem().getCount() == 10) drop = i;
        }
        // The drop lies at the player's position raised by 0.1, with no motion.
        assertEquals(new Vec3(3.5, 0.1, 2.5), drop.position());
        assertEquals(Vec3.ZERO, drop.getDeltaMovement());
    }
}
