// Stand-in for the game: Minecraft's player inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;

    private final List<ItemStack> all = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    public final List<ItemStack> items = all.subList(0, 36);
    public final List<ItemStack> offhand = all.subList(40, 41);
    public int selected;

    /**
     * The player is not kept, unlike the game, which stores it.
     */
    public Inventory(Player player) {
    }

    public ItemStack getSelected() {
        return items.get(selected);
    }

    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        List<ItemStack> merge = new ArrayList<>(List.of(getSelected(), getItem(SLOT_OFFHAND)));
        merge.addAll(items);
        for (ItemStack existing : merge) {
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.max(0, Math.min(existing.getMaxStackSize() - existing.getCount(), stack.getCount()));
                existing.grow(moved);
                stack.shrink(moved);
            }
        }
        for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) items.set(slot, stack.split(stack.getMaxStackSize()));
        }
        return stack.isEmpty();
    }

    @Override
    public int getContainerSize() {
        return all.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return all.get(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        all.set(slot, stack);
    }

    /**
     * The game counts each change here; this stub does nothing.
     */
    @Override
    public void setChanged() {
    }
}
