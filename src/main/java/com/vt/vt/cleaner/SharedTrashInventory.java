/*
 * A container filled from one backup file that rewrites that file after every change, so items
 * taken out of a rollback menu are removed from the backup on disk.
 */
package com.vt.vt.cleaner;

import com.vt.vt.VTMod;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class SharedTrashInventory extends SimpleContainer {

    private final File sourceFile;
    private final HolderLookup.Provider lookupProvider;

    /**
     * The slot count is fixed at the number of loaded stacks. An empty list gives a container with
     * no slots.
     */
    public SharedTrashInventory(List<ItemStack> items, File sourceFile, HolderLookup.Provider lookup) {
        // 初始化父类容器，大小为快照文件中的物品数量
        super(items.toArray(new ItemStack[0]));
        this.sourceFile = sourceFile;
        this.lookupProvider = lookup;
    }

    @Override
    public void setChanged() {
        super.setChanged();
        saveToFile();
    }

    /**
     * Synchronized so that two changes to the same container cannot write the temp file at once.
     */
    private synchronized void saveToFile() {
        try {
            CompoundTag root = new CompoundTag();
            ListTag listTag = new ListTag();

            for (int i = 0; i < this.getContainerSize(); i++) {
                ItemStack stack = this.getItem(i);
                // 只有非空物品才会被写入文件。
                if (!stack.isEmpty()) {
                    listTag.add(stack.save(lookupProvider));
                }
            }

            root.put("Items", listTag);
            root.putInt("TotalCount", listTag.size());

            // 原子写入: 先写 .tmp，再重命名
            Path targetPath = sourceFile.toPath();
            Path tempPath = targetPath.resolveSibling(sourceFile.getName() + ".tmp");

            NbtIo.writeCompressed(root, tempPath);

            // 原子移动，防止写入一半文件损坏
            Files.move(tempPath, targetPath, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);

        } catch (Exception e) {
            VTMod.LOGGER.error("[VT/Cleaner] Failed to save rollback inventory file: {}", sourceFile.getName(), e);
        }
    }
}
