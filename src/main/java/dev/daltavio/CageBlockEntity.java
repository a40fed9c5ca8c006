/*
 * Holds the cage's captive as an NBT compound that is empty when the cage is empty, and keeps it
 * saved with the block and sent to clients. It also caches a client preview entity and an
 * inventory view tied to the captive's Token, and holds reservation fields. On load, the server
 * queues a structure check as a server task.
 */
package dev.daltavio;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public final class CageBlockEntity extends BlockEntity {
    public CompoundTag captive = new CompoundTag();
    public Entity preview;
    public UUID reservedBy;
    public long reservedUntil;
    private CageInventory inventory;
    private UUID inventoryToken;

    /**
     * Reuses the cached container while the stored Token is unchanged; a captive with a new Token,
     * or a reload, gets a fresh container built from the current captive tag.
     */
    public CageInventory inventory() {
        UUID token = captive.m_128342_("Token");
        // Rebuild the container whenever a different captive is stored
        if (inventory == null || !token.equals(inventoryToken)) {
            inventoryToken = token;
            inventory = new CageInventory(this);
        }
        return inventory;
    }

    public CageBlockEntity(BlockPos pos, BlockState state) {
        super(PowMod.CAGE_ENTITY.get(), pos, state);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Saved under Captive; the update tag below goes through this same method, so clients get
        // the captive too.
        tag.m_128365_("Captive", captive.m_6426_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Loading drops the cached preview and inventory so both are rebuilt from the new captive,
        // which is how the client picks up update packets.
        preview = null;
        inventory = null;
        captive = tag.m_128469_("Captive");
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Extends the render box two blocks upward so the captive and its name plate above the
        // lower block are not culled.
        return new AABB(f_58858_).m_82363_(0, 2, 0);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (f_58857_ instanceof ServerLevel server) {
            server.m_7654_().execute(() -> {
                // The check is skipped if the block entity was removed before the queued task ran.
                if (!m_58901_()) Cages.ensureStructure(this);
            });
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    @Override
    public ClientboundBlockEntityDataPacket m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }
}
