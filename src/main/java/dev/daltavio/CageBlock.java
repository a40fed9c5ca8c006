/*
 * Defines a two-block-tall cage whose lower half holds the block entity with the stored captive,
 * while the upper half is marked by HALF and sends lookups down to the base. Right-clicking an
 * empty cage tries to store a led recruit. Right-clicking an occupied cage either releases the
 * captive or opens an inspection. Breaking either half also removes the matching other half and
 * drops the contents from the lower one.
 */
package dev.daltavio;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;

public final class CageBlock extends BaseEntityBlock {
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.f_61401_;
    public static final BooleanProperty OCCUPIED = BooleanProperty.m_61465_("occupied");

    public CageBlock() {
        super(BlockBehaviour.Properties.m_284310_()
                .m_60913_(3, 1200)
                .m_222994_()
                .m_60955_()
                .m_278166_(PushReaction.BLOCK));
        // The default state is the lower half, unoccupied.
        m_49959_(f_49792_.m_61090_().m_61124_(HALF, DoubleBlockHalf.LOWER).m_61124_(OCCUPIED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(HALF, OCCUPIED);
    }

    /**
     * Given either half, returns the lower position: an upper cage half maps one block down, and
     * anything else, including a non-cage block, is returned unchanged.
     */
    public static BlockPos base(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(PowMod.CAGE.get()) && state.m_61143_(HALF) == DoubleBlockHalf.UPPER ? pos.m_7495_() : pos;
    }

    public static CageBlockEntity cage(Level level, BlockPos pos) {
        // Returns null when the base position has no cage block entity, for example an upper half
        // whose lower half is gone.
        return level.m_7702_(base(level, pos)) instanceof CageBlockEntity cage ? cage : null;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // Only the lower half carries the block entity
        return state.m_61143_(HALF) == DoubleBlockHalf.LOWER ? new CageBlockEntity(pos, state) : null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(
            BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        CageBlockEntity cage = cage(level, pos);
        // An empty captive tag means the cage is empty, so a server player tries to store a
        // recruit: CONSUME on success, PASS otherwise so other handling can still run.
        if (player instanceof ServerPlayer serverPlayer && cage != null && cage.captive.m_128456_()) {
            return CaptiveInteractions.storeLed(serverPlayer, cage)
                    ? InteractionResult.CONSUME
                    : InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer serverPlayer && cage != null && !cage.captive.m_128456_()) {
            // Release needs both the admin key in the used hand and the m_7500_ check on the
            // player; everyone else only inspects the captive.
            if (player.m_21120_(hand).m_150930_(PowMod.ADMIN_KEY.get()) && player.m_7500_()) {
                // When release fails, the message tells the player either that the commander is
                // offline or to try again.
                if (!Cages.free(cage, false)) {
                    serverPlayer.m_213846_(Component.m_237113_(Cages.commanderOnline(cage)
                            ? "The captive could not be released. Please try again."
                            : Cages.OFFLINE_MESSAGE));
                }
            } else {
                Cages.inspect(serverPlayer, cage);
            }
        }
        // Client calls, non-server players and a missing block entity all end here, with the
        // result set only by the level's side flag.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState oldState, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Runs only on the server, and only when the block is replaced by a different block, so
        // state-only changes such as OCCUPIED do not drop the contents.
        if (!oldState.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            boolean lower = oldState.m_61143_(HALF) == DoubleBlockHalf.LOWER;
            // Contents are dropped before the partner half is removed, and only from the lower
            // half, since that is where the block entity lives.
            if (lower && level.m_7702_(pos) instanceof CageBlockEntity cage) Cages.drop(cage);
            BlockPos other = lower ? pos.m_7494_() : pos.m_7495_();
            BlockState otherState = level.m_8055_(other);
            // The partner is removed only if it is a cage of the opposite half, so breaking the
            // lower half takes the upper one above it and the reverse; a mismatched neighbor is
            // left alone.
            if (otherState.m_60713_(this) && otherState.m_61143_(HALF) != (lower ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER)) {
                level.m_7471_(other, false);
            }
        }
        // The superclass call runs in every case, including client calls and same-block state
        // changes.
        super.m_6810_(oldState, level, pos, newState, moving);
    }
}
