/*
 * Keeps the dropped-item backups that let cleared items be restored. saveSnapshot merges the items
 * about to be removed into full stacks and writes them as a compressed NBT file in the world's
 * backup folder. It then prunes old files and drops every cached session.
 * getOrCreateSharedInventory loads the file at a 1-based index, where 1 is the newest. It caches
 * one SharedTrashInventory per index in ACTIVE_SESSIONS so that all viewers edit the same
 * container. broadcastInventoryUpdate pushes that container's contents to each player viewing the
 * same index.
 */
package com.vt.vt.cleaner;

import com.vt.vt.VTMod;
import com.vt.vt.config.ConfigCommon;
import com.vt.vt.network.TrashNetwork;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

public class CleanupManager {

    /**
     * Keyed by rollback index, not by file, so an entry stays correct only while the set of backup
     * files is unchanged; a concurrent map because commands and saves may reach it from different
     * threads.
     */
    private static final Map<Integer, SharedTrashInventory> ACTIVE_SESSIONS = new ConcurrentHashMap<>();
    /**
     * Fixed-width, most-significant-first fields make file names sort by name in time order, which
     * rotateBackups and getOrCreateSharedInventory rely on.
     */
    private static final DateTimeFormatter FILE_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");

    // 获取备份目录: world/vt_cleaner_backups
    public static File getBackupDirectory(MinecraftServer server) {
        Path dir = server.getWorldPath(LevelResource.ROOT).resolve("vt_cleaner_backups");
        File file = dir.toFile();
        // The folder is created on first use so that both writing and listing find it.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static void cleanup() {
        ACTIVE_SESSIONS.clear();
    }

    /**
     * Returns the number of merged stacks written, not the number of entities, and 0 when the
     * input is empty, holds only empty stacks, or the write fails; callers treat 0 from non-empty
     * input as "nothing was backed up".
     */
    public static synchronized int saveSnapshot(MinecraftServer server, List<ItemEntity> items) {
        if (items.isEmpty()) return 0;
        RegistryAccess.Frozen registryAccess = server.registryAccess();
        Map<Item, List<ItemStack>> itemBuckets = new HashMap<>();
        int totalStacks = 0;

        for (ItemEntity entity : items) {
            ItemStack stack = entity.getItem();
            if (stack.isEmpty()) continue;

            // Grouping by item type means mergeIntoBucket only scans stacks that can possibly
            // merge.
            List<ItemStack> bucket = itemBuckets.computeIfAbsent(stack.getItem(), k -> new ArrayList<>());
            // The copy keeps merging from changing the entity's own stack, which is still in the
            // world until the caller discards it.
            mergeIntoBucket(bucket, stack.copy());
        }

        List<ItemStack> mergedList = new ArrayList<>();
        for (List<ItemStack> bucket : itemBuckets.values()) {
            mergedList.addAll(bucket);
        }

        if (mergedList.isEmpty()) return 0;

        try {
            File dir = getBackupDirectory(server);
            String timestamp = LocalDateTime.now().format(FILE_DATE_FORMAT);
            File backupFile = new File(dir, "backup_" + timestamp + ".dat");

            CompoundTag root = new CompoundTag();
            ListTag listTag = new ListTag();
            for (ItemStack s : mergedList) {
                listTag.add(s.save(registryAccess));
            }
            root.put("Items", listTag);
            root.putInt("TotalCount", mergedList.size());

            Path targetPath = backupFile.toPath();
            // Writing to a sibling .tmp file and then moving it over the target means a crash
            // mid-write never leaves a half-written backup_*.dat.
            Path tempPath = targetPath.resolveSibling(backupFile.getName() + ".tmp");
            NbtIo.writeCompressed(root, tempPath);
            Files.move(tempPath, targetPath, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
            rotateBackups(dir);
            // The new file takes index 1 and shifts every older backup up by one, so any cached
            // session would now point at the wrong snapshot.
            ACTIVE_SESSIONS.clear();

        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/Cleaner] Failed to write cleanup snapshot", e);
            return 0;
        }
        return mergedList.size();
    }

    /**
     * Fills partial stacks with the same item and components first, and only the remainder becomes
     * a new entry. For example, with an existing 50 of a 64-max item, adding 20 grows it to 64 and
     * appends a stack of 6.
     */
    private static void mergeIntoBucket(List<ItemStack> bucket, ItemStack toAdd) {
        for (ItemStack existing : bucket) {
            if (ItemStack.isSameItemSameComponents(existing, toAdd)) {
                int space = existing.getMaxStackSize() - existing.getCount();
                if (space > 0) {
                    int transfer = Math.min(space, toAdd.getCount());
                    existing.grow(transfer);
                    toAdd.shrink(transfer);
                    if (toAdd.isEmpty()) return;
                }
            }
        }
        if (!toAdd.isEmpty()) {
            bucket.add(toAdd);
        }
    }

    private static void rotateBackups(File dir) {
        File[] files = dir.listFiles((d, name) -> name.startsWith("backup_") && name.endsWith(".dat"));
        if (files == null || files.length == 0) return;

        // Ascending name order puts the oldest first. With a limit of 5 and 7 files, the loop
        // deletes files[0] and files[1].
        Arrays.sort(files, Comparator.comparing(File::getName));
        int max = ConfigCommon.CLEANER_MAX_BACKUP_FILES.get();

        if (files.length > max) {
            for (int i = 0; i < files.length - max; i++) {
                try { Files.deleteIfExists(files[i].toPath()); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Copies every slot, including empty ones, so clients receive the full slot layout. Only
     * players whose open menu is a rollback menu for the same index are sent the payload.
     */
    public static void broadcastInventoryUpdate(MinecraftServer server, int backupIndex) {
        SharedTrashInventory inv = ACTIVE_SESSIONS.get(backupIndex);
        if (inv == null) return;

        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            items.add(inv.getItem(i).copy());
        }

        TrashNetwork.SyncTrashPayload payload = new TrashNetwork.SyncTrashPayload(backupIndex, items);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.containerMenu instanceof TrashRollbackMenu menu) {
                if (menu.backupIndex == backupIndex) {
                    PacketDistributor.sendToPlayer(player, payload);
                }
            }
        }
    }

    /**
     * Synchronized so that two players opening the same index at once share one inventory instead
     * of each loading a separate copy.
     */
    public static synchronized SharedTrashInventory getOrCreateSharedInventory(MinecraftServer server, int index) {
        if (ACTIVE_SESSIONS.containsKey(index)) {
            return ACTIVE_SESSIONS.get(index);
        }

        File dir = getBackupDirectory(server);
        File[] files = dir.listFiles((d, name) -> name.startsWith("backup_") && name.endsWith(".dat"));
        if (files == null || files.length == 0) return null;

        // Sorting by name in descending order makes files[0] the newest backup.
        Arrays.sort(files, (a, b) -> b.getName().compareTo(a.getName()));
        // Index 1 maps to files[0] and index 3 to files[2]. Zero or negative indices are clamped
        // to the newest file.
        int targetIdx = Math.max(1, index) - 1;
        if (targetIdx >= files.length) return null;

        File targetFile = files[targetIdx];
        try {
            CompoundTag root = NbtIo.readCompressed(targetFile.toPath(), NbtAccounter.unlimitedHeap());
            ListTag listTag = root.getList("Items", Tag.TAG_COMPOUND);
            RegistryAccess.Frozen registryAccess = server.registryAccess();

            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < listTag.size(); i++) {
                ItemStack.parse(registryAccess, listTag.getCompound(i)).ifPresent(items::add);
            }

            // The inventory keeps targetFile so that every later edit is written back to this same
            // backup.
            SharedTrashInventory inv = new SharedTrashInventory(items, targetFile, registryAccess);
            ACTIVE_SESSIONS.put(index, inv);
            return inv;

        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/Cleaner] Failed to read rollback file: {}", targetFile.getName(), e);
            return null;
        }
    }
}
