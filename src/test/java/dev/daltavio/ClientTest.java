/*
 * Tests the client side of captivity: the POW tab on the command screen, the cage screen's
 * countdown and hire flow, and how prisoners, ropes, the alert banner, cages and caged items are
 * drawn. Each test starts its own Game and drives the client with clicks, scrolls and ticks. It
 * reads back what game.frame and the client renderers record (text, fills, name tags, arm pitches,
 * vertex batches) and the messages queued in SimpleChannel.toServer.
 */
package dev.daltavio;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.client.gui.CommandScreen;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.init.ModEntityTypes;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

import standin.Game;

class ClientTest {
    private static List<String> texts(GuiGraphics gui) {
        return gui.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    private static AbstractWidget widget(Game game, String label) {
        // Finds the first widget on the current screen whose label matches exactly, and throws
        // when there is none.
        return (AbstractWidget) game.client.f_91080_.m_6702_().stream()
                .filter(w -> w instanceof AbstractWidget a && a.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    /**
     * Clicks one pixel inside the widget's top-left corner and returns the widget, so its position
     * can anchor later clicks or scrolls.
     */
    private static AbstractWidget press(Game game, String label) {
        AbstractWidget widget = widget(game, label);
        game.click(widget.m_252754_() + 1, widget.m_252907_() + 1);
        return widget;
    }

    private static RecruitsGroup group(Game game, String name) {
        // Creates a group owned by the test's player with an empty owner name, passing 0 as the
        // last argument.
        return RecruitEvents.recruitsGroupsManager.createGroup(name, game.player.m_20148_(), "", 0);
    }

    /** Rex, a rival's recruit of a red squad, surrendered, shackled by the player and caught in an iron cage: the caged slave item. */
    private static ItemStack caged(Game game) {
        ServerPlayer rival = game.join("Rival", 8, 1, 0);
        RecruitsGroup raiders = RecruitEvents.recruitsGroupsManager.createGroup("§cRaiders", rival.m_20148_(), "Rival", 0);
        AbstractRecruitEntity soldier = game.recruit(rival, raiders, 1.5, 1, 0.5);
        soldier.setCustomName(Component.m_237113_("Rex"));
        Captive.surrender(soldier, game.player.m_20148_());
        // The lead shackles the soldier first, then the iron cage captures it, leaving the caged
        // slave item in the main hand.
        for (ItemStack held : List.of(new ItemStack(Items.f_42655_), new ItemStack(PowMod.IRON_CAGE.get()))) {
            game.player.m_21008_(InteractionHand.MAIN_HAND, held);
            game.interact(game.player, soldier, InteractionHand.MAIN_HAND);
        }
        game.tick(1);
        return game.player.m_21120_(InteractionHand.MAIN_HAND);
    }

    @Test
    void powTabShowsOffersAndTruceAndSendsOrdersWithTheChosenSquads() {
        Game game = Game.start("Victor");
        ServerPlayer loser = game.join("Vanquished", 4, 1, 0);
        // Five squads A to E come first, so Guards is the sixth and needs a scroll to reach.
        for (String name : List.of("A", "B", "C", "D", "E")) group(game, name);
        RecruitsGroup guards = group(game, "Guards");
        game.recruit(loser, null, 6, 1, 0);
        Diplomacy.get(game.level).propose(loser);
        // Clears earlier traffic, so the check below counts only what the opened tab sends.
        SimpleChannel.toServer.clear();
        game.client.m_91152_(new CommandScreen());
        game.tick(5);
        List<String> shown = texts(game.frame(0, 0));
        assertTrue(shown.containsAll(List.of("POW — pending surrender", "Free Slaves", "Propose Surrender", "Store in Cage", "Enslave POWs",
                "Execute POWs", "Move to aim", "Follow", "Halt", "Liberate POWs", "Accept: Vanquished", ">", "No active team truce")), shown::toString);
        // The tab is built twice, on opening and when the overview arrives, but asks for it once.
        assertEquals(List.of(new Network.Request(Network.Action.OPEN, new UUID(0, 0), BlockPos.f_121853_)), SimpleChannel.toServer);

        // Execute asks for confirmation. Answering No sends nothing, which the order list at the
        // end confirms.
        press(game, "Execute POWs");
        assertTrue(texts(game.frame(0, 0)).contains("Execute POWs?"));
        press(game, "No");
        press(game, "Accept: Vanquished");
        game.tick(1);
        shown = texts(game.frame(0, 0));
        // After accepting, the pending proposal is gone and a 150-second truce with Independent is
        // shown.
        assertTrue(shown.containsAll(List.of("POW", "No pending surrender proposals", "Truce: Independent (150s)", "§7Ungrouped recruits (off)")), shown::toString);

        // Turns ungrouped recruits on, then opens the squad chooser for loyal recruits.
        press(game, "§7Ungrouped recruits (off)");
        AbstractWidget loyal = press(game, "Select Loyal Recruits squad");
        // Guards, the sixth squad, shows in the last of five rows once the list is scrolled down one.
        game.scroll(loyal.m_252754_() + 1, loyal.m_252907_() + 21, -1);
        // Clicks 100 pixels below the chooser button to pick Guards after the scroll.
        game.click(loyal.m_252754_() + 1, loyal.m_252907_() + 101);
        assertTrue(texts(game.frame(0, 0)).containsAll(List.of("§7Ungrouped recruits", "Loyal Recruits: Guards")));
        press(game, "Store in Cage");
        press(game, "Halt");
        List<UUID> prisoners = List.of(loser.m_20148_());
        // Only two orders are sent besides requests: STORE with Guards' UUID, and POW_HALT with
        // position BlockPos.f_121853_, both carrying Vanquished's UUID as the prisoner list.
        assertEquals(List.of(new Network.CaptiveOrder(Network.Action.STORE, guards.getUUID(), prisoners),
                new Network.GroupOrder(Network.Action.POW_HALT, prisoners, BlockPos.f_121853_)),
                SimpleChannel.toServer.stream().filter(m -> !(m instanceof Network.Request)).toList());
    }

    @Test
    void cageScreenCountsDownThenHiresIntoTheChosenGroup() {
        Game game = Game.start("Jailer");
        group(game, "Guards");
        RecruitsGroup scouts = group(game, "Scouts");
        caged(game);
        BlockPos pos = new BlockPos(2, 0, 0);
        // Places the caged item to put the cage at (2, 0, 0), then uses the cage to open its
        // screen.
        game.useOn(game.player, pos.m_7495_(), Direction.UP);
        game.useOn(game.player, pos, Direction.UP);
        press(game, "Choose recruit group");
        List<String> shown = texts(game.frame(0, 0));
        assertTrue(shown.containsAll(List.of("Rex — Recruit", "Level 1   Health 20.0 / 20.0", "Owner: Rival", "Team: Neutral",
                "Free Slave", "Group: Guards", "Hire Recruit — Free")), shown::toString);
        // The willpower countdown shows as 00 or 01 minutes with two-digit seconds, so the
        // deadline is under two minutes away.
        assertTrue(shown.stream().anyMatch(line -> line.matches("Willpower: 0[01]:\\d\\d")), shown::toString);
        // While willpower remains, the hire button's f_93623_ flag is false.
        assertFalse(widget(game, "Hire Recruit — Free").f_93623_);

        CageBlockEntity cage = (CageBlockEntity) game.level.m_7702_(pos);
        // Moving the deadline to now and reopening the screen shows "Ready to hire". Pressing the
        // group button moves the choice from Guards to Scouts.
        cage.captive.m_128356_("Deadline", System.currentTimeMillis());
        game.useOn(game.player, pos, Direction.UP);
        press(game, "Choose recruit group");
        press(game, "Group: Guards");
        assertTrue(texts(game.frame(0, 0)).containsAll(List.of("Ready to hire", "Group: Scouts")));
        // Hiring empties the cage and adds the recruit to Scouts.
        press(game, "Hire Recruit — Free");
        assertTrue(cage.captive.m_128456_());
        assertEquals(1, scouts.getCount());
    }

    @Test
    void prisonersShowGreyTagsArmPosesRopesAndTheAlertBanner() {
        Game game = Game.start("Warden");
        ServerPlayer foe = game.join("Foe", 10, 1, 0);
        AbstractRecruitEntity ann = ModEntityTypes.RECRUIT.create(game.level);
        ann.setCustomName(Component.m_237113_("Ann"));
        ann.m_6034_(1.5, 1, 0.5);
        game.level.m_7967_(ann);
        Captive.surrender(ann, game.player.m_20148_());
        // Bob comes into view later, already surrendered.
        CompoundTag saved = new CompoundTag();
        // Bob is Ann's saved tag with a new UUID and name, so he loads already surrendered without
        // the lead used on Ann next.
        ann.m_20223_(saved);
        saved.m_128362_("UUID", UUID.randomUUID());
        saved.m_128359_("CustomName", "Bob");
        Entity bob = EntityType.m_20645_(saved, game.level, e -> e);
        game.level.m_7967_(bob);
        game.player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42655_));
        game.interact(game.player, ann, InteractionHand.MAIN_HAND);
        // A proposal from Foe makes the alert banner appear in the next frame.
        Diplomacy.get(game.level).propose(foe);
        game.tick(1);

        GuiGraphics gui = game.frame(0, 0);
        var entities = game.client.m_91290_().defaultRenderer;
        assertEquals(List.of("[POW] Ann", "[POW] Bob"), entities.nameTags.stream().map(tag -> tag.text().getString()).toList());
        // Both tags are drawn grey, 0xAAAAAA.
        assertTrue(entities.nameTags.stream().allMatch(tag -> Integer.valueOf(0xAAAAAA).equals(tag.text().getStyle().getColor())));
        // Shackled Ann's arms are pitched 0.6, and Bob's, surrendered but not led, are pitched
        // -2.65.
        assertArrayEquals(new float[] {0.6F, 0.6F}, entities.armPitches.get(game.client.f_91073_.m_6815_(ann.m_19879_())));
        assertArrayEquals(new float[] {-2.65F, -2.65F}, entities.armPitches.get(game.client.f_91073_.m_6815_(bob.m_19879_())));
        assertEquals(List.of(72), game.client.m_91269_().m_110104_().batches.stream()
                .filter(batch -> batch.type() == RenderType.m_110475_()).map(batch -> batch.vertices().size()).toList());
        assertTrue(texts(gui).contains("Foe proposes surrender — open the POW tab"));
        // The banner's backdrop fill runs from y 22 to 44 and ends at x 427.
        assertTrue(gui.fills.stream().anyMatch(fill -> fill.y1() == 22 && fill.y2() == 44 && fill.x2() == 427));

        // The line walks east; the rope then runs from Ann to the player where they stand.
        for (int step = 1; step <= 12; step++) {
            game.player.m_6034_(0.5 + step * 0.5, 1, 0.5);
            game.tick(1);
        }
        // Sixty more ticks let the line settle before the frame whose rope is checked.
        game.tick(60);
        game.frame(0, 0);
        var batches = game.client.m_91269_().m_110104_().batches;
        // The last batch is the rope. Relative to the player's eye, its vertex 0 sits 0.018 left
        // of Ann and 1 block up, and its vertex 35 sits 0.018 right of the player and 1.1 up.
        var rope = batches.get(batches.size() - 1).vertices();
        Vec3 eye = game.player.m_146892_(), prisoner = ann.m_20182_().m_82546_(eye), leader = game.player.m_20182_().m_82546_(eye);
        assertArrayEquals(new double[] {prisoner.f_82479_ - 0.018, prisoner.f_82480_ + 1, prisoner.f_82481_, leader.f_82479_ + 0.018, leader.f_82480_ + 1.1, leader.f_82481_},
                new double[] {rope.get(0).x(), rope.get(0).y(), rope.get(0).z(), rope.get(35).x(), rope.get(35).y(), rope.get(35).z()}, 1e-4);
    }

    @Test
    void filledCageAndCagedItemDrawTheCaptiveSurrenderedWithoutClothingOrTag() throws Exception {
        Game game = Game.start("Keeper");
        ItemStack item = caged(game);
        var items = game.client.m_91291_();
        var entities = game.client.m_91290_().defaultRenderer;
        // Drawing the caged item in the GUI renders the cage block with the iron cage item's model
        // and the cage's default state.
        items.render(item, ItemDisplayContext.GUI, false, new PoseStack(), game.client.m_91269_().m_110104_(), 0, 0,
                items.m_174264_(item, game.client.f_91073_, null, 0));
        var cage = game.client.m_91289_().m_110937_().rendered.get(0);
        assertEquals(items.m_174264_(new ItemStack(PowMod.IRON_CAGE.get()), null, null, 0), cage.model());
        assertEquals(PowMod.CAGE.get().m_49966_(), cage.state());
        // The baked caged_slave item model has exactly one element in the list it returns.
        assertEquals(1, ((ModelBakery.Baked) game.client.getModelBakery().bakeItem(new ResourceLocation(PowMod.ID, "caged_slave"))).model().m_111436_().size());

        // Placing the cage gives a second preview of the captive next to the one drawn for the
        // item.
        game.useOn(game.player, new BlockPos(2, -1, 0), Direction.UP);
        game.frame(0, 0);
        List<Entity> previews = entities.rendered.stream().map(r -> r.entity()).filter(e -> e.m_19880_().contains(CagePreview.TAG)).toList();
        assertEquals(2, previews.size());
        for (Entity preview : previews) {
            assertEquals(Captive.State.SURRENDERED, Captive.state(preview));
            // Every preview is drawn SURRENDERED, without the biome layer and without a name tag.
            assertFalse(entities.biomeLayer.rendered.contains(preview));
        }
        assertTrue(entities.nameTags.stream().noneMatch(tag -> previews.contains(tag.entity())));
        // The first text drawn is Rex's plate, in colour 0xFFFF5555.
        var plate = game.client.f_91062_.drawn.get(0);
        assertEquals("Rex", plate.text());
        assertEquals(0xFFFF5555, plate.color());
    }
}
