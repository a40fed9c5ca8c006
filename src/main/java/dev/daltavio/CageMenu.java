/*
 * Container menu over a cage's captive inventory followed by the player's 36 inventory slots, with
 * buttons to release the captive or hire it into one of the player's recruit groups. The server
 * builds it with the block entity and a captive info tag. The client reads the position and info
 * from the buffer and works on a blank container of the same size. Each click, shift-move and
 * button first rechecks m_6875_, which on the server ties the menu to the same cage and Token.
 */
package dev.daltavio;

import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class CageMenu extends AbstractContainerMenu {
    public final CompoundTag info;
    public final BlockPos pos;
    public final UUID token;
    public final int captiveSlots;
    public final List<RecruitsGroup> groups;
    private final CageBlockEntity cage;
    private final Container inventory;

    public CageMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory, buffer.m_130135_(), buffer.m_130260_(), null);
    }

    public CageMenu(int id, Inventory inventory, BlockPos pos, CompoundTag info, CageBlockEntity cage) {
        super(PowMod.CAGE_MENU.get(), id);
        this.info = info;
        this.pos = pos;
        this.cage = cage;
        token = info.m_128342_("Token");
        // Must match CageInventory's size formula so slot indexes line up between client and
        // server.
        captiveSlots = Math.min(54, Math.max(17, info.m_128451_("InventorySize") + 2));
        groups = new ArrayList<>();
        for (Tag tag : info.m_128437_("Groups", 10)) groups.add(RecruitsGroup.fromNBT((CompoundTag) tag));
        // Client side has no block entity and uses a placeholder container
        this.inventory = cage == null ? new SimpleContainer(captiveSlots) : cage.inventory();
        for (int i = 0; i < captiveSlots; i++) {
            final int index = i;
            // Captive slots run in rows of nine from x 8, y 64, 18 pixels apart; for example, slot
            // 10 sits in column 1 of row 1.
            m_38897_(new Slot(this.inventory, i, 8 + i % 9 * 18, 64 + i / 9 * 18) {
                public boolean m_5857_(ItemStack stack) {
                    // Slots 0 to 3 accept only armor, head first
                    return index >= 4
                            || stack.m_41720_() instanceof ArmorItem armor && armor.m_40402_().m_20749_() == 3 - index;
                }
            });
        }
        // Player slots start below however many captive rows there are.
        int playerY = playerY();
        for (int row = 0; row < 3; row++) {
            // Player inventory indexes 9 to 35 form the three main rows, and indexes 0 to 8 form
            // the hotbar 58 pixels below the first row.
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, playerY + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, playerY + 58));
    }

    public int playerY() {
        // Rows are rounded up: 17 slots give 2 rows and y 104, and 54 slots give 6 rows and y 176.
        return 68 + (captiveSlots + 8) / 9 * 18;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The client always passes because cage is null there. On the server, the cage must still
        // exist in the player's level, be within 36 by the m_20238_ check from the block center,
        // and still hold the menu's Token, and Diplomacy must confirm that Token for the cage's
        // location.
        return cage == null || !cage.m_58901_()
                && cage.m_58904_() == player.m_9236_()
                && player.m_20238_(Vec3.m_82512_(pos)) <= 36
                && cage.captive.m_128403_("Token")
                && cage.captive.m_128342_("Token").equals(token)
                && Diplomacy.get((ServerLevel) cage.m_58904_()).tokenIs(token, Cages.location(cage));
    }

    @Override
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // A failed check closes the menu instead of applying the click.
        if (!m_6875_(player)) {
            player.m_6915_();
            return;
        }
        super.m_150399_(slotId, button, type, player);
    }

    @Override
    public ItemStack m_7648_(Player player, int slotId) {
        // Invalid slot ids, and slots that fail m_6657_, move nothing.
        if (!m_6875_(player)
                || slotId < 0
                || slotId >= f_38839_.size()
                || !f_38839_.get(slotId).m_6657_()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Captive slots shift into the player slots filling from the end, and player slots shift
        // into the captive slots from the start, where the armor-only slots still refuse other
        // items.
        if (slotId < captiveSlots) {
            if (!m_38903_(stack, captiveSlots, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, captiveSlots, false)) return ItemStack.f_41583_;
        // Both branches reach the container's change hook, which for a CageInventory writes back
        // to the captive tag.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        if (!(player instanceof ServerPlayer serverPlayer) || !m_6875_(player)) return false;
        // Button 0 releases the captive, the rest hire into the listed groups
        if (id == 0) {
            // An offline commander gets the offline message without any release attempt, and a
            // successful release closes the menu.
            if (!Cages.commanderOnline(cage)) {
                serverPlayer.m_213846_(
                        Component.m_237113_(Cages.OFFLINE_MESSAGE));
            } else if (Cages.free(cage, false)) {
                serverPlayer.m_6915_();
            } else {
                serverPlayer.m_213846_(
                        Component.m_237113_("The captive could not be released. Please try again."));
            }
            return true;
        }
        // Button 1 maps to groups[0], button 2 to groups[1], and so on; ids past the list are
        // rejected.
        int index = id - 1;
        if (index < 0 || index >= groups.size()) return false;
        // The group is looked up again by UUID, so a listed group that no longer exists or belongs
        // to another player hires nothing.
        RecruitsGroup group = RecruitEvents.recruitsGroupsManager.getGroup(groups.get(index).getUUID());
        if (group != null && group.getPlayerUUID().equals(player.m_20148_())) {
            Cages.hire(serverPlayer, pos, token, group);
            // The menu closes only if the hire left the cage empty.
            if (cage.captive.m_128456_()) serverPlayer.m_6915_();
        }
        // Returns true even when the group check failed and nothing was hired.
        return true;
    }
}
