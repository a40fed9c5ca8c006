/*
 * Tests what happens to captives from leads to iron cages: shackling into a following line,
 * releasing with shears, turning a prisoner into a caged slave item, placing and breaking the
 * two-half cage block, the cage menu, and hiring or freeing the caged recruit. Per-instance fields
 * set up a Captor player, an Enemy player on team Reds and Enemy's Foes group, and prisoner spawns
 * named Enemy recruits surrendered to the Captor. Each captive carries a token id in its item or
 * cage tag, and tokenAt checks it against Diplomacy's record of where that captive is.
 */
package dev.daltavio;

import static com.talhanation.recruits.RecruitEvents.recruitsGroupsManager;
import static dev.daltavio.Captive.State.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsGroup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;

import org.junit.jupiter.api.Test;

import standin.Game;

class CaptivityTest {
    final Game game = Game.start("Captor");
    final ServerLevel level = game.level;
    final ServerPlayer player = game.player;
    /**
     * Fields and the initializer block run in textual order, so Enemy exists before the Foes group
     * is created and before he is put on Reds.
     */
    final ServerPlayer enemy = game.join("Enemy", 6, 0, 6);
    final RecruitsGroup foes = recruitsGroupsManager.createGroup("Foes", enemy.m_20148_(), "Enemy", 0);
    { level.m_6188_().m_6546_("Enemy", level.m_6188_().addPlayerTeam("Reds")); }

    /** An enemy's recruit named Bob on team Reds, holding iron bars, surrendered to the player. */
    AbstractRecruitEntity prisoner(double x, double z) {
        var recruit = game.recruit(enemy, foes, x, 0, z);
        recruit.setCustomName(Component.m_237113_("Bob"));
        recruit.m_21008_(MAIN_HAND, new ItemStack(Items.f_42026_));
        // Raises Reds' NPC tally for each prisoner, so capture can be seen to lower it by one.
        FactionEvents.addNPCToData(level, "Reds", 1);
        Captive.surrender(recruit, player.m_20148_());
        return recruit;
    }

    ItemStack hold(Item item, int count) {
        // Returns the same stack that goes into the main hand, so tests can check its count or
        // damage after use.
        ItemStack stack = new ItemStack(item, count);
        player.m_21008_(MAIN_HAND, stack);
        return stack;
    }

    /** The caged slave item takes the used-up cage's slot. */
    ItemStack capture(AbstractRecruitEntity recruit) {
        player.m_21008_(MAIN_HAND, cage());
        // Interacting with a held cage captures the recruit. Reading the main hand again returns
        // whatever ended up there.
        game.interact(player, recruit, MAIN_HAND);
        return player.m_21120_(MAIN_HAND);
    }

    CageBlockEntity place(ItemStack stack, BlockPos at, Direction face) {
        player.m_21008_(MAIN_HAND, stack);
        // Uses the stack against the given face, then looks up the cage entity in the block next
        // to it on that side. The test expects null when placement was refused.
        game.useOn(player, at, face);
        return CageBlock.cage(level, at.m_121945_(face));
    }

    CageBlockEntity place(ItemStack stack, int x, int z) {
        // Places on top of the block at y -1, so the cage's lower half sits at y 0 and its upper
        // half at y 1.
        return place(stack, pos(x, -1, z), Direction.UP);
    }

    static BlockPos pos(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    ItemStack cage() {
        return new ItemStack(PowMod.IRON_CAGE.get());
    }

    void stone(int x, int y, int z) {
        level.m_7731_(pos(x, y, z), Blocks.STONE.m_49966_(), 3);
    }

    boolean cageAt(BlockPos pos) {
        return level.m_8055_(pos).m_60713_(PowMod.CAGE.get());
    }

    boolean tokenAt(CompoundTag token, String where) {
        // Asks Diplomacy whether the captive with this token is recorded at where, either "item"
        // or a cage location.
        return Diplomacy.get(level).tokenIs(token.m_128342_("Token"), where);
    }

    void click(int button) {
        // Sends a menu-button click for the player's open container. The tests use 1 to hire and 0
        // to free.
        game.client.f_91072_.m_105208_(player.f_36096_.f_38840_, button);
    }

    @Test
    void leadsShacklePrisonersIntoALineFollowingAtTheEscortsPace() {
        var first = prisoner(2, 0);
        var second = prisoner(0, 2);
        ItemStack leads = hold(Items.f_42655_, 2);
        // The first lead shackles first to the player. After a tick the second shackles second
        // behind first, so second records the player as Leader and first as Previous.
        game.interact(player, first, MAIN_HAND);
        game.tick(1);
        game.interact(player, second, MAIN_HAND);
        assertEquals(SHACKLED, Captive.state(second));
        assertEquals(player.m_20148_(), Captive.data(second).m_128342_("Leader"));
        assertEquals(first.m_20148_(), Captive.data(second).m_128342_("Previous"));
        // Both leads are used up, while in creative mode the held lead keeps its count of 1.
        assertTrue(leads.m_41619_());
        player.setCreative(true);
        ItemStack kept = hold(Items.f_42655_, 1);
        game.interact(player, prisoner(-2, 0), MAIN_HAND);
        assertEquals(1, kept.getCount());

        // After the player walks to x 14 and 200 ticks pass, each prisoner keeps near the one
        // ahead, but the second is not near the player.
        player.m_6034_(14, 1, 0);
        game.tick(200);
        assertTrue(first.m_20280_(player) <= 4.5 && second.m_20280_(first) <= 4.5 && second.m_20280_(player) > 4.5);
        // Second's movement speed attribute equals the player's, so the line moves at the escort's
        // pace.
        assertEquals(player.m_21133_(Attributes.f_22279_), second.m_21133_(Attributes.f_22279_), 1e-9);
    }

    @Test
    void shearsOnAnEscortFreeEveryPrisonerItLeads() {
        var escort = game.recruit(player, null, 1, 0, 1);
        var led = List.of(prisoner(2, 0), prisoner(0, 2));
        led.forEach(prisoner -> CaptiveInteractions.shackle(prisoner, escort, player.m_20148_()));
        ItemStack shears = hold(Items.f_42574_, 1);
        // One tick so the release happens at game time 1, which UnguardedSince then records.
        game.tick(1);
        // Shears used on the escort return every prisoner it leads to SURRENDERED, clear Leader
        // and take one point of damage.
        game.interact(player, escort, MAIN_HAND);
        for (var prisoner : led) {
            assertEquals(SURRENDERED, Captive.state(prisoner));
            assertFalse(Captive.data(prisoner).m_128403_("Leader"));
            assertEquals(1, Captive.data(prisoner).m_128454_("UnguardedSince"));
        }
        assertEquals(1, shears.getDamageValue());
    }

    @Test
    void anIronCageTurnsAPrisonerIntoACagedSlaveItem() {
        var bob = prisoner(2, 0);
        // Leashed first, so the check below can show the leash is not stored in the token's Entity
        // tag.
        bob.setLeashedTo(enemy, true);
        var units = com.talhanation.recruits.RecruitEvents.recruitsPlayerUnitManager;
        // Counts taken before capture, to show each drops by exactly one.
        int owned = units.getRecruitCount(enemy.m_20148_()), tally = FactionEvents.getNPCCount("Reds");
        ItemStack cages = hold(PowMod.IRON_CAGE.get(), 2);
        // Capture removes Bob, takes him out of Enemy's units, Reds' tally and the Foes group, and
        // uses one of the two cages.
        game.interact(player, bob, MAIN_HAND);
        assertTrue(bob.isRemoved());
        assertEquals(owned - 1, units.getRecruitCount(enemy.m_20148_()));
        assertEquals(tally - 1, FactionEvents.getNPCCount("Reds"));
        assertEquals(0, foes.getCount());
        assertEquals(1, cages.getCount());

        // The remaining cage still fills the hand slot, so the caged slave item goes to inventory
        // slot 1.
        ItemStack item = player.m_150109_().m_8020_(1);
        assertEquals("Caged Slave: Bob", item.m_41720_().m_7626_(item).getString());
        CompoundTag token = item.m_41783_();
        assertEquals("Bob Recruit 1 Foes Reds", String.join(" ", token.m_128461_("Name"), token.m_128461_("Class"),
                "" + token.m_128451_("Level"), token.m_128461_("FormerSquad"), token.m_128461_("FormerTeam")));
        assertEquals(bob.m_21223_(), token.m_128457_("Health"));
        assertEquals(enemy.m_20148_(), token.m_128342_("FormerOwner"));
        // The willpower deadline is about 60 seconds from capture, within 2 seconds of slack.
        assertEquals(System.currentTimeMillis() + 60_000, token.m_128454_("Deadline"), 2000);
        assertEquals(bob.m_20148_(), token.m_128469_("Entity").m_128342_("UUID"));
        assertFalse(token.m_128469_("Entity").m_128441_("Leash"));
        assertTrue(tokenAt(token, "item"));
    }

    @Test
    void cagesPlaceAsTwoHalvesEmptyOrHoldingTheItemsCaptiveAndRefusalsLeaveNoHalf() {
        ItemStack cage = cage();
        // An empty cage is returned at (0, 0, 3) with an empty captive tag. The upper half at y 1
        // has the UPPER state and no block entity.
        var empty = place(cage, 0, 3);
        assertTrue(empty.captive.m_128456_());
        assertEquals(pos(0, 0, 3), empty.m_58899_());
        assertEquals(DoubleBlockHalf.UPPER, level.m_8055_(pos(0, 1, 3)).m_61143_(CageBlock.HALF));
        assertNull(level.m_7702_(pos(0, 1, 3)));

        // The copy keeps the item's tag, so the same captive can be offered again after the
        // original is placed.
        ItemStack item = capture(prisoner(2, 0)), copy = item.m_41777_();
        var filled = place(item, 3, 3);
        assertTrue(filled.m_58900_().m_61143_(CageBlock.OCCUPIED));
        // The placed cage holds exactly the item's tag, is marked OCCUPIED, and the token is now
        // recorded at the cage's location.
        assertEquals(copy.m_41783_(), filled.captive);
        assertTrue(tokenAt(filled.captive, Cages.location(filled)));
        assertTrue(item.m_41619_() && cage.m_41619_());

        cage = cage();
        // Stone at (-3, 1, 3) fills the upper-half space. Stone at (6, 3, 6) is used from its EAST
        // face, which gives a spot at x 7 with nothing below.
        stone(-3, 1, 3);
        stone(6, 3, 6);
        // Cancels placement at z -3, so the last attempt, at (-3, 0, -3), is refused by the event.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, BlockEvent.EntityPlaceEvent.class, event -> {
            if (event.getLevel() == level && event.getPos().m_123343_() == -3) event.setCanceled(true);
        });
        // The copy, then no room, no floor and a cancelled place event.
        for (var at : List.of(pos(9, -1, 3), pos(-3, -1, 3), pos(6, 3, 6), pos(-3, -1, -3))) {
            Direction face = at.m_123342_() > 0 ? Direction.EAST : Direction.UP;
            assertNull(place(at.m_123341_() == 9 ? copy : cage, at, face));
            // A refusal leaves neither half behind.
            assertFalse(cageAt(at.m_121945_(face)) || cageAt(at.m_121945_(face).m_7494_()), at.toString());
        }
        // None of the refused attempts uses up the fresh cage.
        assertEquals(1, cage.getCount());
    }

    @Test
    void aPlayerStoresTheLedCaptiveNearestAnEmptyCage() {
        // The cage's lower half is at (0, 0, 2). Near, at (1.5, 2.5), is closer to it than far, at
        // (-1, 0).
        var cage = place(cage(), 0, 2);
        var near = prisoner(1.5, 2.5);
        var far = prisoner(-1, 0);
        hold(Items.f_42655_, 2);
        game.interact(player, far, MAIN_HAND);
        game.interact(player, near, MAIN_HAND);
        hold(Items.f_41852_, 0);
        // Using an empty hand on the cage stores only the led captive nearest to it. Far stays
        // shackled and is still counted in Foes.
        game.useOn(player, cage.m_58899_(), Direction.UP);
        assertTrue(near.isRemoved());
        assertEquals(SHACKLED, Captive.state(far));
        assertEquals(near.m_20148_(), cage.captive.m_128469_("Entity").m_128342_("UUID"));
        assertTrue(tokenAt(cage.captive, Cages.location(cage)));
        assertEquals(1, foes.getCount());
    }

    @Test
    void breakingEitherHalfDropsTheCageOrItsCaptiveAtTheLowerHalf() {
        place(cage(), 0, 3);
        place(capture(prisoner(2, 0)), 3, 3);
        // Breaks the lower half of the empty cage and the upper half of the filled one. Both drops
        // appear at the lower halves.
        game.breakBlock(player, pos(0, 0, 3));
        game.breakBlock(player, pos(3, 1, 3));
        // The box from (0, 0, 3) is widened 3 blocks along x to reach the second cage at (3, 0,
        // 3).
        var drops = level.m_6443_(ItemEntity.class, new AABB(pos(0, 0, 3)).m_82363_(3, 0, 0), null);
        assertEquals(List.of("BlockPos{x=0, y=0, z=3} iron_cage", "BlockPos{x=3, y=0, z=3} caged_slave"),
                drops.stream().map(drop -> drop.m_20183_() + " " + drop.m_32055_().m_41720_()).sorted().toList());
        // The sorted second drop is the caged slave, whose token is recorded as an item again.
        assertTrue(tokenAt(drops.get(1).m_32055_().m_41783_(), "item"));
        assertFalse(cageAt(pos(0, 1, 3)) || cageAt(pos(3, 0, 3)));
    }

    @Test
    void inspectingOpensTheCageMenuWhoseChangesReachTheCaptive() {
        var cage = place(capture(prisoner(2, 0)), 0, 3);
        recruitsGroupsManager.createGroup("Mine", player.m_20148_(), "Captor", 0);
        // Puts shears in player inventory slot 9, to be shift-clicked into the cage.
        player.m_150109_().m_6836_(9, new ItemStack(Items.f_42574_));
        // Using the upper half opens the menu too, on the server player and on the client, which
        // shows a CageScreen.
        game.useOn(player, pos(0, 1, 3), Direction.UP);
        var menu = (CageMenu) player.f_36096_;
        var shown = (CageMenu) game.client.player.f_36096_;
        assertInstanceOf(CageScreen.class, game.client.f_91080_);
        // 17 cage slots followed by the 36 player-inventory slots.
        assertEquals(17 + 36, menu.f_38839_.size());
        assertEquals("Mine", shown.groups.get(0).getName());
        assertEquals(cage.captive.m_128342_("Token"), shown.token);
        assertTrue(shown.info.m_128441_("ServerNow"));
        var helmet = new ItemStack(new ArmorItem(EquipmentSlot.HEAD, new Item.Properties()));
        // Slot 0 takes a helmet and slot 1 does not, so armour slots accept only their own
        // equipment slot.
        assertTrue(menu.f_38839_.get(0).m_5857_(helmet) && !menu.f_38839_.get(1).m_5857_(helmet));

        // Shift-clicks menu slot 17 and then cage slot 6. The shears end up at HandItems index 1,
        // and Bob's held item ends up in player slot 8.
        for (int slot : new int[] {17, 6}) game.client.f_91072_.handleInventoryMouseClick(menu.f_38840_, slot, 0, ClickType.QUICK_MOVE, game.client.player);
        CompoundTag entity = cage.captive.m_128469_("Entity");
        assertEquals("minecraft:shears", entity.m_128437_("HandItems", 10).m_128728_(1).m_128461_("id"));
        assertEquals(1, entity.m_128437_("Items", 10).size());
        assertTrue(player.m_150109_().m_8020_(8).m_150930_(Items.f_42026_));

        // Moving 7 blocks away closes the cage menu on the next tick.
        player.m_6034_(7, 1, 3);
        game.tick(1);
        assertSame(player.inventoryMenu, player.f_36096_);
    }

    @Test
    void hiringOnceWillpowerRunsOutBringsTheRecruitBackAtASafeSpot() {
        var bob = prisoner(2, 0);
        ItemStack item = capture(bob);
        var mine = recruitsGroupsManager.createGroup("Mine", player.m_20148_(), "Captor", 0);
        // Stone under (40, 0, 40) gives the cage a floor, and the player stands 3 blocks away.
        stone(40, -1, 40);
        player.m_6034_(43, 0, 40);
        var cage = place(item, 40, 40);
        game.useOn(player, cage.m_58899_(), Direction.UP);
        // Hiring before the deadline leaves the token in the cage.
        click(1);
        assertTrue(cage.captive.m_128403_("Token"));
        cage.captive.m_128356_("Deadline", System.currentTimeMillis() - 1);
        // Stone at y 3, over the cage, leaves no walkable release spot, so the hire is refused
        // with the message checked below.
        stone(40, 3, 40);
        click(1);
        assertEquals("No safe release position within 8 blocks. Clear a walkable space and try again.",
                player.messages().get(0).getString());
        level.m_7471_(pos(40, 3, 40), false);
        // Swaps System.out for a buffer to capture the hire log line, and restores it in finally
        // even if the click throws.
        PrintStream out = System.out;
        var log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            click(1);
        } finally {
            System.setOut(out);
        }
        var back = (AbstractRecruitEntity) level.m_8791_(bob.m_20148_());
        // With the stone gone, the recruit appears on top of the cage at (40.5, 2.0, 40.5), owned
        // by the Captor, in group Mine, following and still holding its item.
        assertEquals("(40.5, 2.0, 40.5)", "" + back.m_20182_());
        assertEquals(NORMAL, Captive.state(back));
        assertEquals(player.m_20148_(), back.getOwnerUUID());
        assertEquals(mine.getUUID(), back.getGroup());
        assertEquals(1, back.getFollowState());
        assertTrue(back.m_21120_(MAIN_HAND).m_150930_(Items.f_42026_));
        assertTrue(cage.captive.m_128456_());
        assertTrue(log.toString().contains("[Recruit System] Captor has successfully hired a Level 1 Recruit from a Slave Cage at coordinates X: 40, Y: 0, Z: 40."));
    }

    @Test
    void freeingReturnsTheCaptiveToItsFormerOwnerWhenHeIsOnline() {
        var bob = prisoner(2, 0);
        var cage = place(capture(bob), 0, 3);
        game.useOn(player, cage.m_58899_(), Direction.UP);
        // Removes Enemy from the player list, so the admin key's free action reports
        // Cages.OFFLINE_MESSAGE.
        game.server.m_6846_().remove(enemy);
        player.setCreative(true);
        hold(PowMod.ADMIN_KEY.get(), 1);
        game.useOn(player, cage.m_58899_(), Direction.UP);
        assertEquals(Cages.OFFLINE_MESSAGE, player.messages().get(0).getString());
        // Enemy rejoins at (8, 0, 8). The free click then places Bob at his position, back with
        // his owner and the Foes group, and closes the menu.
        var owner = game.join("Enemy", 8, 0, 8);
        click(0);
        var back = (AbstractRecruitEntity) level.m_8791_(bob.m_20148_());
        assertEquals(owner.m_20182_(), back.m_20182_());
        assertEquals(enemy.m_20148_(), back.getOwnerUUID());
        assertEquals(foes.getUUID(), back.getGroup());
        assertEquals(1, foes.getCount());
        assertEquals(NORMAL, Captive.state(back));
        assertTrue(cage.captive.m_128456_());
        assertSame(player.inventoryMenu, player.f_36096_);
    }
}
