/*
 * Lays out the container for the trash rollback screen, which holds only the player's 27 main
 * inventory slots and 9 hotbar slots; the trash contents are kept outside the menu as an item
 * list. The client constructor reads the backup number from the open-menu buffer and then
 * delegates to the server constructor, so both sides share the same backupIndex and slot layout.
 * TrashNetwork compares that backupIndex against incoming take requests.
 */
package com.vt.vt.cleaner;

import com.vt.vt.VTMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * 垃圾回滚菜单。垃圾区域由界面自行绘制并通过 TrashNetwork 取回物品，
 * 菜单本身只放玩家背包格子 (位于 176x222 界面的垃圾区域下方)。
 */
public class TrashRollbackMenu extends AbstractContainerMenu {

    public final int backupIndex;
    // 客户端收到的备份内容 (由 ClientTrashNetworkHandler 写入)
    public List<ItemStack> clientTrashItems = new ArrayList<>();

    // 服务端
    public TrashRollbackMenu(int id, Inventory inv, int backupIndex) {
        super(VTMod.TRASH_ROLLBACK_MENU.get(), id);
        this.backupIndex = backupIndex;
        addPlayerSlots(inv);
    }

    // 客户端：从打开菜单时附带的数据读出备份编号
    public TrashRollbackMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
        // A null buffer falls back to backup 1.
        this(id, inv, buf != null ? buf.readInt() : 1);
    }

    private void addPlayerSlots(Inventory inv) {
        // 背包 3 行
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Main inventory uses indices 9 to 35. For example, row 1, column 2 is index 20,
                // drawn at x 44, y 158. Rows start at y 140 so they sit below the trash area.
                this.addSlot(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 140 + row * 18));
            }
        }
        // 快捷栏
        for (int col = 0; col < 9; ++col) {
            // Hotbar indices 0 to 8 sit at y 198. The last main row ends at 140 + 2*18 + 18 = 194,
            // which leaves a 4-pixel gap.
            this.addSlot(new Slot(inv, col, 8 + col * 18, 198));
        }
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Shift-click never moves anything, because the menu has no trash slots to move into.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
