// Stand-in for Forge 47's BlockSnapshot: only what this mod calls.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final ResourceKey<Level> dimension;
    private final Level level;
    private final BlockPos pos;
    private final BlockState replacedBlock;
    private final CompoundTag nbt;

    private BlockSnapshot(ResourceKey<Level> dimension, Level level, BlockPos pos, BlockState state, CompoundTag nbt) {
        this.dimension = dimension;
        this.level = level;
        this.pos = pos;
        this.replacedBlock = state;
        this.nbt = nbt;
    }

    public static BlockSnapshot create(ResourceKey<Level> dimension, Level level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        return new BlockSnapshot(dimension, level, pos, level.m_8055_(pos),
                blockEntity == null ? null : blockEntity.saveWithoutMetadata());
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getReplacedBlock() {
        return replacedBlock;
    }

    public BlockState getCurrentBlock() {
        return level.m_8055_(pos);
    }

    public boolean restore(boolean force, boolean notifyNeighbors) {
        BlockState current = getCurrentBlock();
        int flags = notifyNeighbors ? 3 : 2;
        if (current != replacedBlock) {
            if (!force) return false;
            level.m_7731_(pos, replacedBlock, flags);
        }
        level.m_7260_(pos, current, replacedBlock, flags);
        if (nbt != null) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity != null) {
                blockEntity.m_142466_(nbt);
                blockEntity.m_6596_();
            }
        }
        return true;
    }
}
