/*
 * Drives captive orders end to end in a started Game. A player with a Loyal Recruits squad sends
 * captive and group orders through Network, and the game is ticked. Results are read from captive
 * state and data, cages, recruit stats and the player's chat in order. The helpers make a squad
 * for the player, spawn a recruit and surrender it to a captor, and place a cage by using an item
 * on a block. Each test gets a fresh game, player and loyal squad.
 */
package dev.daltavio;

import static dev.daltavio.Network.Action.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talhanation.recruits.CommandEvents;
import com.talhanation.recruits.Main;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.network.MessageMovement;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Game;

class OrdersTest {
    private static final UUID NONE = new UUID(0, 0);
    private static final String ASSIGNED = "[Recruits] Assigned %d selected POWs to the Loyal Recruits squad.";
    private final Game game = Game.start("Commander");
    /**
     * Field initializers run in declaration order, so game exists before player is read, and
     * player exists before group() uses its id.
     */
    private final ServerPlayer player = game.player;
    private final RecruitsGroup loyal = group();

    private RecruitsGroup group() {
        // Every call makes a new group named Squad for the player, so loyal, home and squad in the
        // tests are different groups.
        return RecruitEvents.recruitsGroupsManager.createGroup("Squad", player.m_20148_(), "Commander", 0);
    }

    private AbstractRecruitEntity prisoner(ServerPlayer owner, UUID captor, double x, double z) {
        // Recruits stand at block centres, so prisoner(null, captor, -3, 2) places one at (-2.5,
        // 0, 2.5).
        var recruit = game.recruit(owner, null, x + .5, 0, z + .5);
        Captive.surrender(recruit, captor);
        return recruit;
    }

    private void cage(ServerPlayer who, ItemStack item, int x, int z) {
        who.m_21008_(InteractionHand.MAIN_HAND, item);
        // The item is used on the top face of the block at y = -1, which is why the tests later
        // find the cage at y = 0.
        game.useOn(who, new BlockPos(x, -1, z), Direction.UP);
    }

    private List<String> chat() {
        return player.messages().stream().map(Component::getString).toList();
    }

    @Test
    void enslaveStoreAndExecuteAreCarriedOutByTheLoyalSquad() {
        // The soldier stands at (3.5, 0, 0.5). Both prisoners have no owner and are held by the
        // player, at (-2.5, 0, 2.5) and (-2.5, 0, -1.5).
        var soldier = game.recruit(player, loyal, 3.5, 0, .5);
        var first = prisoner(null, player.m_20148_(), -3, 2);
        var second = prisoner(null, player.m_20148_(), -3, -2);
        // This order is expected to assign both prisoners, which gives the first Assigned 2 line.
        Network.captiveOrder(ENSLAVE, loyal.getUUID(), List.of(NONE));
        game.tick(200);
        for (var pow : List.of(first, second)) {
            assertEquals(Captive.State.SHACKLED, Captive.state(pow));
            assertEquals(soldier.m_20148_(), Captive.data(pow).m_128342_("Leader"));
        }

        // One cage is placed at (8, 0, 0) for two shackled prisoners, so the store order is
        // expected to report the cage shortage in chat.
        cage(player, new ItemStack(PowMod.IRON_CAGE.get()), 8, 0);
        Network.captiveOrder(STORE, loyal.getUUID(), List.of(NONE));
        game.tick(400);
        assertTrue(CageBlock.cage(game.level, new BlockPos(8, 0, 0)).captive.m_128403_("Token"));
        // XOR holds only when exactly one of the two gives true for m_6084_, as only one of them
        // could be stored.
        assertTrue(first.m_6084_() ^ second.m_6084_());

        // left is whichever prisoner still gives true for m_6084_ after storing.
        var left = first.m_6084_() ? first : second;
        var friend = prisoner(player, UUID.randomUUID(), 0, 4);
        var ally = game.recruit(player, null, 0, 0, -4);
        var fierce = game.recruit(player, null, 1, 0, -4);
        // fierce differs from ally only by the daltavio:aggressive entry added here. Afterwards
        // its morale stays at 50 while ally's drops.
        fierce.m_20049_("daltavio:aggressive");
        // Both NONE and the player's own id are listed. friend, which the player owns but another
        // captor holds, ends this order in the NORMAL state.
        Network.captiveOrder(EXECUTE, loyal.getUUID(), List.of(NONE, player.m_20148_()));
        game.tick(200);
        assertFalse(left.m_6084_());
        assertEquals(Captive.State.NORMAL, Captive.state(friend));
        assertEquals(5, soldier.saveWithoutId(new CompoundTag()).m_128451_("Xp"));
        // Morale drops by MORALE_LOSS as a fraction: 50 * (1 - 0.175) = 41.25, checked within
        // 1e-4.
        assertEquals(50 * (1 - 0.175), ally.getMorale(), 1e-4);
        assertEquals(50, fierce.getMorale());
        assertEquals(List.of(ASSIGNED.formatted(2), ASSIGNED.formatted(2), "Not enough free cages to store all POWs.",
                ASSIGNED.formatted(2)), chat());
    }

    @Test
    void ordersNeedAGroupAreThrottledAndTimeOut() {
        game.recruit(player, loyal, 3.5, 0, .5);
        prisoner(null, player.m_20148_(), -3, 0);
        // The two stacked stone blocks at x = 0, z = 0 sit on the straight line from the soldier
        // at (3.5, 0, 0.5) to the prisoner at (-2.5, 0, 0.5).
        for (int y = 0; y < 2; y++) game.level.m_7731_(new BlockPos(0, y, 0), Blocks.STONE.m_49966_(), 3);
        // An empty group list is refused with the Select at least one POW group line and assigns
        // nothing.
        Network.captiveOrder(ENSLAVE, loyal.getUUID(), List.of());
        Network.captiveOrder(ENSLAVE, loyal.getUUID(), List.of(NONE));
        game.tick(4);
        // This repeat comes only 4 ticks after the accepted order and adds no chat line.
        Network.captiveOrder(ENSLAVE, loyal.getUUID(), List.of(NONE));
        // The timed-out line must arrive within these 1300 ticks, as the third and last chat
        // entry.
        game.tick(1300);
        assertEquals(List.of("Select at least one POW group.", ASSIGNED.formatted(1),
                "[Recruits] Captive order timed out; no accessible route."), chat());
    }

    @Test
    void powsMoveFollowAndHaltOnGroupOrders() {
        // pow is held by the player at (2.5, 0, 2.5), and other is held by a random captor at
        // (-1.5, 0, 2.5). other must stay put, as the last position check shows.
        var pow = prisoner(null, player.m_20148_(), 2, 2);
        var other = prisoner(null, UUID.randomUUID(), -2, 2);
        // Four group orders are sent in this test, but only three movement lines are expected in
        // chat.
        Network.groupOrder(POW_MOVE, List.of(NONE), new BlockPos(0, 0, 150));
        game.tick(4);
        Network.groupOrder(POW_MOVE, List.of(NONE), new BlockPos(10, 0, 10));
        game.tick(100);
        assertTrue(pow.m_20238_(new Vec3(10.5, 0, 10.5)) < 2.25);
        // Once pow reaches the move target, its captive data holds halt under PowOrder.
        assertEquals("halt", Captive.data(pow).m_128461_("PowOrder"));
        Network.groupOrder(POW_FOLLOW, List.of(NONE), BlockPos.f_121853_);
        // The player moves to (-8, 0, 8) after the follow order is sent, and pow has 150 ticks to
        // close in.
        player.m_6034_(-8, 0, 8);
        game.tick(150);
        assertTrue(pow.m_20280_(player) < 9);
        Network.groupOrder(POW_HALT, List.of(NONE), BlockPos.f_121853_);
        // The position is read right after the halt order and before any tick. It must be exactly
        // the same after the player moves away and 100 ticks pass.
        Vec3 halted = pow.m_20182_();
        player.m_6034_(8, 0, -8);
        game.tick(100);
        assertEquals(halted, pow.m_20182_());
        assertEquals(new Vec3(-1.5, 0, 2.5), other.m_20182_());
        assertEquals(Collections.nCopies(3, "[Recruits] Movement order issued to 1 POWs."), chat());
    }

    @Test
    void loyalSoldiersLiberateUnlockedPrisonersAndFreeCages() {
        game.recruit(player, loyal, .5, 0, .5);
        var home = group();
        var captive = game.recruit(player, home, 5, 0, 5);
        Captive.surrender(captive, UUID.randomUUID());
        // By default this is 3600 - 20 = 3580 ticks. The first liberate order therefore comes
        // before the lock has run out and assigns 0 targets. The second, 20 ticks later, assigns
        // 1.
        game.tick(Settings.LIBERATION_LOCK_TICKS.get() - 20);
        Network.captiveOrder(LIBERATE, loyal.getUUID(), List.of(home.getUUID()));
        game.tick(20);
        Network.captiveOrder(LIBERATE, loyal.getUUID(), List.of(home.getUUID()));
        game.tick(100);
        assertEquals(Captive.State.NORMAL, Captive.state(captive));
        assertEquals(100, captive.getMorale());
        assertEquals(2, captive.getXpLevel());

        // Each loop pass puts a prisoner at x = -6, then x = 6, on z = -6, and stands the foe at z
        // = -4. The foe interacts with the prisoner while holding an iron cage. Whatever it then
        // holds is placed as a cage at z = -8.
        var foe = game.join("Foe", 0, 0, 0);
        var caged = new AbstractRecruitEntity[2];
        for (int i = 0; i < 2; i++) {
            int x = i * 12 - 6;
            caged[i] = prisoner(player, foe.m_20148_(), x, -6);
            foe.m_6034_(x, 0, -4);
            foe.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(PowMod.IRON_CAGE.get()));
            game.interact(foe, caged[i], InteractionHand.MAIN_HAND);
            cage(foe, foe.m_21120_(InteractionHand.MAIN_HAND), x, -8);
        }
        // FREE_CAGES takes no group list and is expected to assign 2 targets, matching the two
        // filled cages.
        Network.captiveOrder(FREE_CAGES, loyal.getUUID(), List.of());
        game.tick(300);
        for (int i = 0; i < 2; i++) {
            assertTrue(CageBlock.cage(game.level, new BlockPos(i * 12 - 6, 0, -8)).captive.m_128456_());
            // Each freed recruit is looked up again in game.level by the UUID of caged[i].
            var freed = (AbstractRecruitEntity) game.level.m_8791_(caged[i].m_20148_());
            assertEquals(Captive.State.NORMAL, Captive.state(freed));
            // Ownership goes back to the player, who owned the prisoner, not to the foe who caged
            // it.
            assertEquals(player.m_20148_(), freed.getOwnerUUID());
        }
        assertEquals(List.of("[Recruits] Assigned 0 liberation targets.", "[Recruits] Assigned 1 liberation targets.",
                "[Recruits] Assigned 2 liberation targets."), chat());
    }

    @Test
    void aReturnedCaptiveResumesItsSquadsNewerOrderElseFollowsItsLeader() {
        var squad = group();
        var captive = game.recruit(player, squad, 4, 0, 0);
        var comrade = game.recruit(player, squad, 0, 0, 4);
        Captive.surrender(captive, UUID.randomUUID());
        game.tick(5);
        // While the captive is held, the squad gets a movement order with 2 through the Recruits
        // channel and an aggro order with 1 through CommandEvents. The returned captive takes
        // both, and its hold position is the comrade's position.
        Main.SIMPLE_CHANNEL.sendToServer(new MessageMovement(player.m_20148_(), 2, squad.getUUID(), false));
        CommandEvents.onAggroCommand(player.m_20148_(), comrade, 1, squad.getUUID(), false);
        // The player interacting with its own captured recruit brings it back to NORMAL.
        game.interact(player, captive, InteractionHand.MAIN_HAND);
        assertEquals(Captive.State.NORMAL, Captive.state(captive));
        assertEquals(2, captive.getFollowState());
        assertEquals(comrade.m_20182_(), captive.getHoldPos());
        assertEquals(1, captive.getState());

        // The comrade becomes a leader patrolling toward waypoint (9, 0, 9). With no newer squad
        // order after the second capture, the returned captive takes follow state 3 and holds at
        // the block centre (9.5, 0, 9.5).
        var leader = RecruitEvents.promoteRecruit(comrade, 0, player);
        leader.setPatrollingState(1);
        leader.currentWaypoint = new BlockPos(9, 0, 9);
        game.tick(5);
        Captive.surrender(captive, UUID.randomUUID());
        game.interact(player, captive, InteractionHand.MAIN_HAND);
        assertEquals(3, captive.getFollowState());
        assertEquals(new Vec3(9.5, 0, 9.5), captive.getHoldPos());
    }
}
