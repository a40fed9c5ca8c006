/*
 * Runs battlefield captivity rules end to end in a Game world: hurt recruits panicking and
 * routing, surrender proposals sent to enemy commanders, accepted surrenders that hand over
 * prisoners and start a truce, and how prisoners, hostages and escorts behave. Each test builds
 * its scene with the helpers below, advances the server with game.tick, and checks the outcome
 * through plain chat text, the Network.Response packets recorded by SimpleChannel, and Captive
 * state. Requests go through Network.request after a short wait. The POW overview that comes back
 * lands in Client.overview, which offer reads to get an offer id for ACCEPT.
 */
package dev.daltavio;

import static dev.daltavio.Captive.State.*;
import static dev.daltavio.Network.Action.*;
import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import com.knightmare.ranksandtitles.faction.FactionRole;
import com.knightmare.ranksandtitles.service.FactionRoleService;
import com.talhanation.recruits.CommandEvents;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;
import com.talhanation.recruits.world.RecruitsGroup;

import java.util.List;
import java.util.UUID;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

import standin.Game;

class BattlefieldTest {
    /**
     * Built per instance, and JUnit by default makes a new instance for each test method, so every
     * test starts with a fresh world whose own player is named Dev.
     */
    private final Game game = Game.start("Dev");
    private final ServerPlayer dev = game.player;

    /**
     * Drops styling, so assertions compare the exact visible text in the order the player received
     * it.
     */
    private static List<String> chat(ServerPlayer player) {
        return player.messages().stream().map(Component::getString).toList();
    }

    /**
     * Casts every packet sent to the player to Network.Response and reads its "Text" entry. Call
     * it only where the player has been sent nothing but responses, or the cast fails.
     */
    private static List<String> alerts(ServerPlayer player) {
        return SimpleChannel.sent(player).stream().map(sent -> ((Network.Response) sent).data().m_128461_("Text")).toList();
    }

    /**
     * Creates the named team and adds each given player by scoreboard name. Tests set teams before
     * the actions whose team checks they exercise.
     */
    private void team(String name, ServerPlayer... players) {
        var scoreboard = game.server.getScoreboard();
        var team = scoreboard.addPlayerTeam(name);
        for (ServerPlayer player : players) scoreboard.m_6546_(player.getScoreboardName(), team);
    }

    /**
     * Keeps argument order, so one List.of comparison checks each recruit's state by position.
     */
    private static List<Captive.State> states(AbstractRecruitEntity... recruits) {
        return Stream.of(recruits).map(Captive::state).toList();
    }

    /**
     * Registers the group under the owner's UUID and scoreboard name, passing 0 unchanged as the
     * last argument.
     */
    private RecruitsGroup group(ServerPlayer owner, String name) {
        return RecruitEvents.recruitsGroupsManager.createGroup(name, owner.m_20148_(), owner.getScoreboardName(), 0);
    }

    /**
     * Spawns an ungrouped recruit at height 1 and surrenders it. A null captor passes a null
     * captor id, which the hostage test uses for prisoners no player holds.
     */
    private AbstractRecruitEntity captive(ServerPlayer owner, double x, double z, ServerPlayer captor) {
        AbstractRecruitEntity recruit = game.recruit(owner, null, x, 1, z);
        Captive.surrender(recruit, captor == null ? null : captor.m_20148_());
        return recruit;
    }

    /** A request from Dev's POW tab, past the per-player request throttle. */
    private void request(Network.Action action, UUID... offer) {
        // The five-tick wait is what gets past the throttle. Without it, back-to-back requests in
        // one test would be refused rather than handled.
        game.tick(5);
        // With no offer the bare action is sent. Otherwise only the first id is used, paired with
        // BlockPos.f_121853_ as the position.
        if (offer.length == 0) Network.request(action);
        else Network.request(action, offer[0], BlockPos.f_121853_);
        // One more tick after sending, so the server's handling is visible to the assertions that
        // follow.
        game.tick(1);
    }

    /** The loser proposes surrender as his own request would; Dev finds the offer in his POW overview. */
    private UUID offer(ServerPlayer loser) {
        // Registers the loser's proposal directly. The OPEN request then refreshes
        // Client.overview, and the first compound (type 10) of its "Offers" list gives the offer
        // id.
        Diplomacy.get(game.level).propose(loser);
        request(OPEN);
        return Client.overview.m_128437_("Offers", 10).m_128728_(0).m_128342_("Offer");
    }

    @Test
    void hurtRecruitsPanicAndFleeThenRoutOrRegroup() {
        RecruitsGroup alpha = group(dev, "Alpha");
        Monster monster = game.monster(0.5, 1, -4);
        // Only fleeing and surrendering get seeded randomness and low health. Steady keeps full
        // health as the control that must stay NORMAL.
        AbstractRecruitEntity fleeing = game.recruit(dev, alpha, 2, 1, 0), surrendering = game.recruit(dev, alpha, -1, 1, 0), steady = game.recruit(dev, alpha, 0.5, 1, 2);
        // 6862 rolls a panic (0.24 < 0.5), 21 blocks, 1389 ticks and no surrender (0.93); 4242 panics and surrenders.
        fleeing.setRandom(RandomSource.create(6862));
        surrendering.setRandom(RandomSource.create(4242));
        fleeing.setHealth(5);
        surrendering.setHealth(5);
        // The monster targets fleeing while surrendering targets the monster, so both hurt
        // recruits are in combat for the one-tick check.
        monster.m_6710_(fleeing);
        surrendering.m_6710_(monster);
        game.tick(1);
        assertEquals(List.of(PANIC, SURRENDERED, NORMAL), states(fleeing, surrendering, steady));
        String panicked = "[Recruits] A member of Alpha has panicked and is fleeing!";
        // Each hurt recruit announces its panic before the rout message, so the panicked line
        // appears twice.
        assertEquals(List.of(panicked, panicked, "[Recruits] MASS ROUT! Alpha has lost cohesion; troops are surrendering!"), chat(dev));
        game.tick(100);
        // After 100 ticks fleeing is 21 blocks from its spawn, within 0.5, matching the distance
        // rolled by seed 6862.
        assertEquals(21, Math.sqrt(fleeing.distanceToSqr(2, 1, 0)), 0.5);
        // Removing the monster ends the threat, so the panic can time out.
        monster.m_146870_();
        // The rolled 1389-tick panic plus 150 ticks of margin. Afterwards fleeing is back to
        // NORMAL and has regrouped within 4 blocks of its owner.
        game.tick(1389 + 150);
        assertEquals(NORMAL, Captive.state(fleeing));
        assertTrue(fleeing.distanceTo(dev) < 4);
    }

    @Test
    void surrenderIsProposedToTheHighestRankedEnemyCommanders() {
        // Far stands 150 blocks away, past the 100-block reach, so the first PROPOSE gets the
        // no-commander message.
        game.join("Far", 150, 1, 0);
        request(PROPOSE);
        ServerPlayer low = game.join("Low", 10, 1, 0), high = game.join("High", -10, 1, 0);
        // Marks Ranks and Titles as loaded, so proposals rank commanders through
        // FactionRoleService. The finally block unmarks it so later tests in the same JVM do not
        // see it.
        ModList.get().addLoaded("ranksandtitles");
        try {
            // With only Low holding a role, this request yields the could-not-be-queried message
            // asserted below.
            FactionRoleService.ROLES.put(low.m_20148_(), new FactionRole(3));
            request(PROPOSE);
            // Once High holds rank 5 against Low's 3, the proposal goes to High alone. The request
            // right after it is refused as still pending.
            FactionRoleService.ROLES.put(high.m_20148_(), new FactionRole(5));
            request(PROPOSE);
            request(PROPOSE);
        } finally {
            ModList.get().removeLoaded("ranksandtitles");
        }
        assertEquals(List.of("No enemy commander within 100 blocks.", "Ranks and Titles could not be queried. Check the server log and use version 1.2.0.",
                "Surrender proposed to 1 highest-ranked enemy commander(s).", "Your surrender is pending or was recently resolved. Wait for the offer window to expire."), chat(dev));
        assertEquals(List.of("[Recruits] Dev proposes surrender. Review it in the global POW tab."), chat(high));
        assertEquals(List.of("Dev proposes surrender — open the POW tab"), alerts(high));
        // Low, ranked below High, receives neither chat nor alert.
        assertEquals(List.of(), chat(low));

        // A second world without the ranks mod: A and B both count as highest-ranked, so the
        // proposal reaches 2 commanders.
        Game other = Game.start("Other");
        other.join("A", 5, 1, 0);
        other.join("B", -5, 1, 0);
        // Waits five ticks itself, because the request helper is bound to this test's first game.
        other.tick(5);
        Network.request(PROPOSE);
        assertEquals("Surrender proposed to 2 highest-ranked enemy commander(s).", chat(other.player).get(0));
    }

    @Test
    void acceptedSurrenderTakesAShareOfTheLosersTroopsAndStartsATruce() {
        // Dev on Blue and Loser on Red must stay opposing members within 100 blocks for an accept
        // to succeed.
        ServerPlayer loser = game.join("Loser", 20, 1, 0);
        team("Blue", dev);
        team("Red", loser);
        RecruitsGroup guard = group(loser, "Guard");
        List<AbstractRecruitEntity> army = IntStream.range(0, 5).mapToObj(i -> game.recruit(loser, guard, 20 + i, 1, 3)).toList();
        army.forEach(recruit -> recruit.m_21008_(MAIN_HAND, new ItemStack(Items.IRON_SWORD)));
        UUID offer = offer(loser);
        // Moving Loser to x 150 breaks the 100-block condition, so this ACCEPT is refused with the
        // message checked next.
        loser.m_6034_(150, 1, 0);
        request(ACCEPT, offer);
        assertEquals("Both players must remain opposing members of the original teams within 100 blocks.", chat(dev).get(chat(dev).size() - 1));
        loser.m_6034_(20, 1, 0);
        // The second ACCEPT succeeds. The third repeats the same offer, and the news count below
        // shows it is not applied twice.
        request(ACCEPT, offer);
        request(ACCEPT, offer);
        List<AbstractRecruitEntity> taken = army.stream().filter(Captive::prisoner).toList();
        // Two of the five armed recruits become prisoners.
        assertEquals(2, taken.size());
        for (AbstractRecruitEntity prisoner : taken) {
            var data = Captive.data(prisoner);
            assertEquals(SURRENDERED, Captive.state(prisoner));
            // Capture records the captor, the former owner, the former group and the former team
            // name, so the recruit can later be returned.
            assertEquals(List.of(dev.m_20148_(), loser.m_20148_(), guard.getUUID(), "Red"),
                    List.of(data.m_128342_("Captor"), data.m_128342_("FormerOwner"), data.m_128342_("FormerGroup"), data.m_128461_("FormerTeamId")));
            // The sword leaves the main hand and is stored in inventory slot 6.
            assertTrue(prisoner.m_21120_(MAIN_HAND).m_41619_());
            assertEquals(Items.IRON_SWORD, prisoner.getInventory().m_8020_(6).m_41720_());
        }
        // The truce protects a loser's recruit from Dev.
        assertTrue(Diplomacy.protectedPair(army.get(0), dev));
        String news = "[Battlefield] Loser of Team [Red] has surrendered to Dev of Team [Blue]!";
        assertEquals(1, chat(dev).stream().filter(news::equals).count());
        assertTrue(chat(loser).contains(news));
    }

    @Test
    void truceHoldsFireUntilAPlayerBreaksItOrItExpires() {
        // Second also joins Red, so a later offer from Second starts a fresh truce with the same
        // team.
        ServerPlayer loser = game.join("Loser", 20, 1, 0), second = game.join("Second", 25, 1, 0);
        team("Blue", dev);
        team("Red", loser, second);
        request(ACCEPT, offer(loser));
        AbstractRecruitEntity red = game.recruit(loser, null, 20, 1, 3), blue = game.recruit(dev, null, 21, 1, 3);
        // Under the truce a Blue recruit cannot take a Red target, and Red's attack on Blue
        // returns false.
        blue.m_6710_(red);
        assertNull(blue.m_5448_());
        assertFalse(red.doHurtTarget(blue));
        request(OPEN);
        assertEquals("Truce: Red (150s)", Client.overview.m_128461_("Truce"));
        // A player's attack breaks the truce. Red's attack then lands and Red's members see the
        // broken-truce message.
        dev.attack(red);
        String broken = "[Truce Broken] Dev attacked an enemy during the cease-fire! Hostilities have resumed!";
        assertTrue(chat(loser).contains(broken));
        assertTrue(red.doHurtTarget(blue));

        request(ACCEPT, offer(second));
        // 3020 ticks is the 150-second truce at 20 ticks per second plus 20 ticks of margin.
        // Expiry alerts Loser and sets Client.banner.
        game.tick(3020);
        assertTrue(alerts(loser).contains("Team truce expired; hostilities have resumed"));
        assertEquals("Team truce expired; hostilities have resumed", Client.banner);
    }

    @Test
    void prisonersAreNeitherTargetedNorCommandedAndStayUnarmed() {
        // Owner on Gold and Dev on Iron, so the later attack by Dev would otherwise count as
        // hostility between the two teams.
        ServerPlayer owner = game.join("Owner", 5, 1, 0);
        team("Gold", owner);
        team("Iron", dev);
        AbstractRecruitEntity prisoner = game.recruit(owner, null, 2, 1, 0), guard = game.recruit(dev, null, 3, 1, 0);
        prisoner.m_21008_(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        Captive.surrender(prisoner, dev.m_20148_());
        Monster monster = game.monster(1, 1, 0);
        // A monster cannot target or hurt a prisoner, and the prisoner cannot hurt it.
        monster.m_6710_(prisoner);
        assertNull(monster.m_5448_());
        assertFalse(monster.doHurtTarget(prisoner));
        assertFalse(prisoner.doHurtTarget(monster));
        // Dev's own guard may not attack the prisoner until an Execute task naming the prisoner's
        // UUID is queued.
        assertFalse(RecruitEvents.canAttack(guard, prisoner));
        Control.queueTask(guard, "Execute", prisoner.m_20148_());
        assertTrue(RecruitEvents.canAttack(guard, prisoner));
        assertTrue(guard.doHurtTarget(prisoner));
        // Moved to x 6, 4 blocks from the prisoner, the guard can neither hit nor is allowed to
        // attack.
        guard.m_6034_(6, 1, 0);
        assertFalse(guard.doHurtTarget(prisoner) || RecruitEvents.canAttack(guard, prisoner));
        dev.attack(prisoner);
        // Dev striking a prisoner does not record Gold and Iron as enemy teams.
        assertFalse(RecruitEvents.ENEMY_TEAMS.contains("Gold|Iron"));

        // Aggro, movement, disband and GUI requests from the former owner are all ignored. State
        // stays 3, follow state 0, the owner unchanged, and Owner's open menu is still his
        // inventory menu.
        CommandEvents.onAggroCommand(owner.m_20148_(), prisoner, 1, null, false);
        CommandEvents.onMovementCommand(owner, prisoner, 1);
        prisoner.disband(owner, false);
        prisoner.openGUI(owner);
        assertEquals(List.of(3, 0, owner.m_20148_(), owner.inventoryMenu), List.of(prisoner.getState(), prisoner.getFollowState(), prisoner.getOwnerUUID(), owner.f_36096_));
        assertFalse(prisoner.hire(dev, null, false));
        assertNull(RecruitEvents.promoteRecruit(prisoner, 0, owner));
        // Dev's interaction still succeeds even though hiring and promotion were refused.
        assertEquals(InteractionResult.SUCCESS, game.interact(dev, prisoner, MAIN_HAND));

        prisoner.equipItem(new ItemStack(Items.IRON_SWORD));
        // Within 20 ticks the newly equipped sword is taken out of the prisoner's hand again.
        game.tick(20);
        assertTrue(prisoner.m_21120_(MAIN_HAND).m_41619_());
        prisoner.setLeashedTo(dev, true);
        prisoner.m_21455_(true, true);
        // Leashing and then dropping the leash leaves no item entity in the world.
        assertTrue(game.level.getEntities().stream().noneMatch(entity -> entity instanceof ItemEntity));
        // An ownerless shackled recruit at x 200, far from every player, is not removed after a
        // tick.
        AbstractRecruitEntity shackled = game.recruit(null, null, 200, 1, 0);
        Captive.state(shackled, SHACKLED);
        game.tick(1);
        assertFalse(shackled.isRemoved());
    }

    @Test
    void monstersTakeHostagesThatOnlyTheirOwnSideRescues() {
        ServerPlayer stranger = game.join("Stranger", -3, 1, 0);
        // Both prisoners have no captor. Saved stands among two monsters, while kept has only
        // keeper nearby until another monster is added below.
        AbstractRecruitEntity saved = captive(dev, 2, 0, null), kept = captive(dev, 2, 40, null);
        game.monster(7, 1, 0);
        Monster taker = game.monster(5, 1, 0), keeper = game.monster(5, 1, 40);
        game.tick(1);
        assertEquals(List.of(HOSTAGE, SURRENDERED), states(saved, kept));
        game.monster(7, 1, 40);
        // Moving the taker to x 12 drags its hostage along: after 40 ticks saved is within 2.5
        // blocks of it.
        taker.m_6034_(12, 1, 0);
        game.tick(40);
        assertEquals(HOSTAGE, Captive.state(kept));
        assertTrue(saved.distanceTo(taker) < 2.5);
        // A kill by Dev, the hostage's own side, frees saved to NORMAL. A kill by Stranger only
        // drops kept back to SURRENDERED.
        taker.m_6469_(dev.m_269291_().playerAttack(dev), 100);
        keeper.m_6469_(stranger.m_269291_().playerAttack(stranger), 100);
        assertEquals(List.of(NORMAL, SURRENDERED), states(saved, kept));

        // At x 300 no player is near. After 20 ticks the unnamed prisoner kept is removed, while
        // the named one stays.
        AbstractRecruitEntity named = captive(dev, 300, 0, null);
        named.setCustomName(Component.m_237113_("Named"));
        kept.m_6034_(300, 1, 5);
        game.tick(20);
        assertTrue(kept.isRemoved());
        assertFalse(named.isRemoved());
    }

    @Test
    void aTouchFromTheFormerOwnerOrTeamReturnsAPrisoner() {
        ServerPlayer captor = game.join("Captor", 6, 1, 0), friend = game.join("Friend", -6, 1, 0);
        team("Blue", dev, friend);
        AbstractRecruitEntity clicked = game.recruit(dev, null, 2, 1, 0), struck = game.recruit(dev, null, 2, 1, 2), comrade = game.recruit(friend, null, 3, 1, 2);
        // Aggro state 1 set before capture, checked below to be restored on return.
        clicked.setAggroState(1);
        Captive.surrender(clicked, captor.m_20148_());
        Captive.surrender(struck, captor.m_20148_());
        // Removing Dev from Blue first shows that a clicked prisoner goes back to its former owner
        // by itself, while struck is returned by a hit from comrade, a Blue recruit, through the
        // team recorded at capture.
        game.server.getScoreboard().removePlayerFromTeam("Dev");
        assertEquals(InteractionResult.SUCCESS, game.interact(dev, clicked, MAIN_HAND));
        // The returning hit reports no damage: struck keeps all 20 health.
        assertFalse(comrade.doHurtTarget(struck));
        for (AbstractRecruitEntity returned : List.of(clicked, struck)) {
            // Both returned recruits are NORMAL, following with follow state 1 and listening
            // again.
            assertEquals(List.of(NORMAL, 1, true), List.of(Captive.state(returned), returned.getFollowState(), returned.getListen()));
        }
        assertEquals(1, clicked.getState());
        assertEquals(20, struck.m_21223_());
    }

    @Test
    void deathsDropOverflowAndFreeTheEscortsPrisoners() {
        ServerPlayer owner = game.join("Owner", -4, 1, 0);
        AbstractRecruitEntity laden = game.recruit(owner, null, 2, 1, 0);
        // Fills inventory slots 6 onward, so the sword taken from the hand on surrender has no
        // room and must drop.
        for (int slot = 6; slot < laden.getInventory().m_6643_(); slot++) laden.getInventory().m_6836_(slot, new ItemStack(Items.f_42026_));
        laden.m_21008_(MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        Captive.surrender(laden, dev.m_20148_());
        // Killing the overfull prisoner leaves the sword on the ground as an item entity.
        laden.m_6469_(dev.m_269291_().playerAttack(dev), 100);
        assertTrue(game.level.getEntities().stream().anyMatch(entity -> entity instanceof ItemEntity item && item.m_32055_().m_150930_(Items.IRON_SWORD)));

        AbstractRecruitEntity escort = game.recruit(dev, null, 5, 1, 0), turncoat = game.recruit(dev, null, 5, 1, 3);
        AbstractRecruitEntity first = captive(owner, 6, 0, dev), second = captive(owner, 6, 3, dev);
        // Each prisoner is shackled to a different escort of Dev's.
        CaptiveInteractions.shackle(first, escort, dev.m_20148_());
        CaptiveInteractions.shackle(second, turncoat, dev.m_20148_());
        // The escort dies by Owner's hand and the turncoat surrenders to Owner. Either way its
        // shackled prisoner is freed with morale 100 and XP level 2.
        escort.m_6469_(owner.m_269291_().playerAttack(owner), 100);
        Captive.surrender(turncoat, owner.m_20148_());
        for (AbstractRecruitEntity freed : List.of(first, second)) {
            assertEquals(List.of(NORMAL, 100f, 2), List.of(Captive.state(freed), freed.getMorale(), freed.getXpLevel()));
        }
    }
}
