// Stand-in for the game: Minecraft's player inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

// 36 main slots (0-8 the hotbar), 4 armor slots (36-39) and the offhand (40).
public class Inventory implements Container {
    public static final int SLOT_OFFHAND = 40;

    private final List<ItemStack> all = new ArrayList<>(Collections.nCopies(41, ItemStack.EMPTY));
    public final List<ItemStack> items = all.subList(0, 36);
    public final List<ItemStack> offhand = all.subList(40, 41);
    public int selected;

    public Inventory(Player player) {
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    // Merges into matching stacks (selected slot, offhand, main slots), then fills empty main slots;
    // stack shrinks by what fit. True when all of it fit.
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        List<Integer> order = new ArrayList<>(List.of(selected, SLOT_OFFHAND));
        for (int i = 0; i < 36; i++) {
            if (i != selected) order.add(i);
        }
        for (int slot : order) {
            ItemStack existing = getItem(slot);
            if (!existing.isEmpty() && ItemStack.isSameItemSameComponents(existing, stack)) {
                int moved = Math.min(existing.getMaxStackSize() - existing.getCount(), stack.getCount());
                if (moved > 0) {
                    existing.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int slot = 0; slot < 36 && !stack.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, stack.split(stack.getMaxStackSize()));
            }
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

    @Override
    public void setChanged() {
    }
}
