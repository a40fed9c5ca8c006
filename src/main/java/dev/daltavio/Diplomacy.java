/*
 * Keeps the server-wide diplomacy state for recruit armies: surrender offers, timed truces between
 * sides, and captive token states, all saved as three tagged compounds. A surrender starts with
 * propose, which addresses the highest-ranked nearby enemies. It ends with accept, which
 * re-validates both players, hands over part of the loser's army and writes a truce. While that
 * truce lasts, protectedPair blocks fighting between the two sides. breakTruce ends it early, and
 * expire removes elapsed truces and offers on a periodic call. Sides are strings from side(), so a
 * team-wide truce covers every player and recruit that resolves to either key.
 */
package dev.daltavio;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.scores.PlayerTeam;

public final class Diplomacy extends SavedData {
    /**
     * Truces are keyed by Mechanics.teamPair of two side keys. Offers are keyed by a random offer
     * UUID. Tokens map a captive UUID to a state string. All three must be marked dirty after any
     * change so the new state is persisted.
     */
    private final CompoundTag truces = new CompoundTag(), offers = new CompoundTag(), tokens = new CompoundTag();

    public static Diplomacy get(ServerLevel level) {
        // Goes through the level's server to one storage under the key "daltavio", so callers from
        // any level share the same instance.
        return level.m_7654_().m_129783_().m_8895_().m_164861_(Diplomacy::load, Diplomacy::new, "daltavio");
    }

    /**
     * Copies each saved section into the fresh instance's final compounds, because the fields
     * cannot be reassigned.
     */
    public static Diplomacy load(CompoundTag tag) {
        Diplomacy data = new Diplomacy();
        data.truces.m_128391_(tag.m_128469_("Truces"));
        data.offers.m_128391_(tag.m_128469_("Offers"));
        data.tokens.m_128391_(tag.m_128469_("Tokens"));
        return data;
    }

    /**
     * Persists the three sections under the same keys that load reads back.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("Truces", truces.m_6426_());
        tag.m_128365_("Offers", offers.m_6426_());
        tag.m_128365_("Tokens", tokens.m_6426_());
        return tag;
    }

    /**
     * A player is its own owner and a recruit reports its owner's UUID. Anything else yields null,
     * which side() turns into the empty key.
     */
    public static UUID owner(Entity entity) {
        return entity instanceof Player player ? player.m_20148_() : entity instanceof AbstractRecruitEntity recruit ? recruit.getOwnerUUID() : null;
    }

    // Side key of an entity: "team:<name>" or "player:<uuid>"; recruits resolve through their owner, even when offline.
    public static String side(Entity entity) {
        // An empty key means "no side", and protectedPair never protects it.
        if (entity == null) return "";
        UUID owner = owner(entity); if (owner == null) return "";
        // For recruits, an online owner's live side wins. Otherwise the owner's cached profile
        // name is looked up on the scoreboard, so an offline owner's team still counts.
        if (entity instanceof AbstractRecruitEntity && entity.m_9236_() instanceof ServerLevel server) {
            ServerPlayer online = server.m_7654_().m_6846_().m_11259_(owner);
            if (online != null) return side(online);
            var cache = server.m_7654_().m_129927_();
            var cached = cache == null ? Optional.<GameProfile>empty() : cache.m_11002_(owner);
            if (cached.isPresent()) {
                PlayerTeam team = server.m_6188_().m_83500_(cached.get().getName());
                return team == null ? "player:" + owner : "team:" + team.m_5758_();
            }
        }
        return entity.m_5647_() == null ? "player:" + owner : "team:" + entity.m_5647_().m_5758_();
    }

    /**
     * Human-readable label for messages and truce records: a PlayerTeam's display text, another
     * team's name, or "Independent" when there is none.
     */
    public static String teamName(Entity entity) {
        return entity.m_5647_() instanceof PlayerTeam team ? team.m_83364_().getString() : entity.m_5647_() == null ? "Independent" : entity.m_5647_().m_5758_();
    }

    /**
     * Entities on the same side are never reported as protected, because a truce only separates
     * two different sides. Protection holds only while the stored Until is later than the current
     * server time.
     */
    public static boolean protectedPair(Entity one, Entity two) {
        if (one == null || two == null || !(one.m_9236_() instanceof ServerLevel server)) return false;
        String a = side(one), b = side(two); if (a.isEmpty() || b.isEmpty() || a.equals(b)) return false;
        CompoundTag truce = get(server).truces.m_128469_(Mechanics.teamPair(a, b));
        return truce.m_128454_("Until") > server.m_7654_().m_129783_().m_46467_();
    }

    /**
     * Both the player-level alliance check and the Recruits mod ally check must fail before a
     * target counts as an enemy.
     */
    public static boolean enemy(Player source, Player target) {
        return source != target && target.m_6084_() && !target.m_5833_() && !source.m_7307_(target)
                && !RecruitEvents.isAlly(source.m_5647_(), target.m_5647_());
    }

    /**
     * Iterates over a copy of the keys so expired offers can be removed mid-loop. Offer expiry is
     * wall-clock milliseconds, unlike truce deadlines.
     */
    private void prune(long now) {
        for (String key : new ArrayList<>(offers.m_128431_())) if (offers.m_128469_(key).m_128454_("Expires") <= now) { offers.m_128473_(key); m_77762_(); }
    }

    public void propose(ServerPlayer source) {
        long now = System.currentTimeMillis(); prune(now);
        // Any surviving offer from this player blocks a new one, including resolved offers, which
        // stay stored until their two-minute expiry.
        for (String key : offers.m_128431_()) { CompoundTag old = offers.m_128469_(key); if (old.m_128403_("From") && old.m_128342_("From").equals(source.m_20148_())) { source.m_213846_(Component.m_237113_("Your surrender is pending or was recently resolved. Wait for the offer window to expire.")); return; } }
        // 10000 is the squared distance, so this means 100 blocks.
        List<ServerPlayer> candidates = source.m_284548_().m_6907_().stream().filter(target -> enemy(source, target) && source.m_20280_(target) <= 10000).toList();
        if (candidates.isEmpty()) { source.m_213846_(Component.m_237113_("No enemy commander within 100 blocks.")); return; }
        LinkedHashMap<ServerPlayer, Integer> scored = new LinkedHashMap<>();
        // One failed rank lookup aborts the whole proposal before any offer is stored.
        try { for (ServerPlayer target : candidates) scored.put(target, RankCompat.rank(target)); } catch (IllegalStateException e) { LogUtils.getLogger().error("Surrender rank lookup failed", e); source.m_213846_(Component.m_237113_("Ranks and Titles could not be queried. Check the server log and use version 1.2.0.")); return; }
        int best = scored.values().stream().mapToInt(Integer::intValue).max().orElse(0);
        // Every commander tied at the top rank is addressed. For example, ranks 3, 5 and 5 address
        // the two rank-5 players.
        List<ServerPlayer> targets = scored.entrySet().stream().filter(entry -> entry.getValue() == best).map(Map.Entry::getKey).toList();
        UUID id = UUID.randomUUID(); CompoundTag offer = new CompoundTag();
        offer.m_128362_("From", source.m_20148_()); offer.m_128359_("Name", source.m_5446_().getString()); offer.m_128359_("Team", teamName(source)); offer.m_128359_("FromSide", side(source));
        offer.m_128356_("Expires", now + 120_000); offer.m_128359_("Status", "PENDING");
        // Each recipient's side is captured now so accept can reject a recipient who has since
        // changed teams.
        ListTag recipients = new ListTag(); for (ServerPlayer target : targets) { CompoundTag entry = new CompoundTag(); entry.m_128362_("Player", target.m_20148_()); entry.m_128359_("Side", side(target)); recipients.add(entry); }
        offer.m_128365_("Recipients", recipients); offers.m_128365_(id.toString(), offer); m_77762_();
        for (ServerPlayer target : targets) { Network.alert(target, source.m_5446_().getString() + " proposes surrender — open the POW tab"); target.m_213846_(Component.m_237113_("[Recruits] " + source.m_5446_().getString() + " proposes surrender. Review it in the global POW tab.")); }
        source.m_213846_(Component.m_237113_("Surrender proposed to " + targets.size() + " highest-ranked enemy commander(s)."));
    }

    /**
     * List type 10 is the NBT compound tag id.
     */
    static boolean addressed(CompoundTag offer, UUID player) { for (var value : offer.m_128437_("Recipients", 10)) { CompoundTag recipient = (CompoundTag) value; if (recipient.m_128403_("Player") && recipient.m_128342_("Player").equals(player)) return true; } return false; }
    /**
     * Final gate for acceptance. It re-checks status and expiry, then records the winner. Because
     * status leaves PENDING here, a second accept of the same offer fails.
     */
    static boolean resolveOffer(CompoundTag offer, UUID winner, long now) { if (!offer.m_128461_("Status").equals("PENDING") || offer.m_128454_("Expires") <= now || !addressed(offer, winner)) return false; offer.m_128359_("Status", "RESOLVED_ACCEPTED"); offer.m_128362_("AcceptedBy", winner); return true; }
    public ListTag pending(ServerPlayer player) { prune(System.currentTimeMillis()); ListTag out = new ListTag(); for (String key : offers.m_128431_()) { CompoundTag offer = offers.m_128469_(key); if (offer.m_128461_("Status").equals("PENDING") && addressed(offer, player.m_20148_())) { CompoundTag entry = new CompoundTag(); entry.m_128362_("Offer", UUID.fromString(key)); entry.m_128359_("Name", offer.m_128461_("Name")); entry.m_128359_("Team", offer.m_128461_("Team")); out.add(entry); } } return out; }

    public void accept(ServerPlayer winner, UUID id) {
        // An unknown id reads as a compound without From, so it is ignored silently.
        CompoundTag offer = offers.m_128469_(id.toString()); if (!offer.m_128403_("From") || !addressed(offer, winner.m_20148_()) || !offer.m_128461_("Status").equals("PENDING")) return;
        UUID loserId = offer.m_128342_("From"); ServerPlayer loser = winner.f_8924_.m_6846_().m_11259_(loserId);
        // The winner must still have the side recorded for them at proposal time.
        boolean stillAddressed = false; for (var value : offer.m_128437_("Recipients", 10)) { CompoundTag recipient = (CompoundTag) value; if (recipient.m_128342_("Player").equals(winner.m_20148_()) && recipient.m_128461_("Side").equals(side(winner))) stillAddressed = true; }
        // The loser must be online, alive, in the same level, within 100 blocks, still an enemy,
        // and on their original side.
        if (loser == null || !loser.m_6084_() || loser.m_9236_() != winner.m_9236_() || loser.m_20280_(winner) > 10000 || !enemy(winner, loser) || !offer.m_128461_("FromSide").equals(side(loser)) || !stillAddressed) { winner.m_213846_(Component.m_237113_("Both players must remain opposing members of the original teams within 100 blocks.")); return; }
        // An offer that expired between proposal and now returns here without a message.
        if (!resolveOffer(offer, winner.m_20148_(), System.currentTimeMillis())) return;
        m_77762_();
        ArrayList<AbstractRecruitEntity> army = new ArrayList<>(Control.nearby(loser, 100).stream().filter(recruit -> loserId.equals(recruit.getOwnerUUID()) && !Captive.prisoner(recruit)).toList());
        // Shuffling makes the captured share a random subset of the loser's nearby free recruits.
        Collections.shuffle(army); int captured = Mechanics.share(army.size(), Settings.SURRENDER_SHARE.get());
        for (int i = 0; i < captured; i++) Captive.surrender(army.get(i), winner.m_20148_());

        String sideA = side(loser), sideB = side(winner); CompoundTag truce = new CompoundTag();
        truce.m_128359_("A", sideA); truce.m_128359_("B", sideB);
        truce.m_128359_("NameA", teamName(loser)); truce.m_128359_("NameB", teamName(winner));
        // The truce deadline is the server clock plus TRUCE_TICKS, keyed by the side pair so a
        // later truce for the same pair replaces it.
        truce.m_128356_("Until", winner.f_8924_.m_129783_().m_46467_() + Settings.TRUCE_TICKS.get()); truces.m_128365_(Mechanics.teamPair(sideA, sideB), truce); m_77762_();
        // Sweeps every loaded entity in every level, dropping targets and other stored entity
        // references that the new truce now protects.
        for (ServerLevel level : winner.f_8924_.m_129785_()) for (Entity entity : level.m_8583_()) {
            if (entity instanceof Mob mob && mob.m_5448_() != null && protectedPair(mob, mob.m_5448_())) { mob.m_6710_(null); mob.m_21573_().m_26573_(); }
            if (entity instanceof LivingEntity living) { if (living.m_21188_() != null && protectedPair(living, living.m_21188_())) living.m_6703_(null); if (living.m_21214_() != null && protectedPair(living, living.m_21214_())) living.m_21335_(null); }
            // Recruits of either side get their saved aggro restored, and their follow state is
            // set to 1 if they have an owner, else 0.
            if (entity instanceof AbstractRecruitEntity recruit && !Captive.locked(recruit) && (side(recruit).equals(sideA) || side(recruit).equals(sideB))) { restoreTruceAI(recruit); Control.internal(() -> recruit.setFollowState(recruit.getOwnerUUID() != null ? 1 : 0)); }
        }
        Audit.global(winner.m_284548_(), "[Battlefield] " + loser.m_5446_().getString() + " of Team [" + teamName(loser) + "] has surrendered to " + winner.m_5446_().getString() + " of Team [" + teamName(winner) + "]!");
        // Ticks are divided by 20 to show seconds. Addressed players get their pending-offer
        // indicator refreshed, since this offer is no longer pending.
        for (ServerPlayer online : winner.f_8924_.m_6846_().m_11314_()) { if (side(online).equals(sideA) || side(online).equals(sideB)) Network.alert(online, "Team-wide truce active for " + Settings.TRUCE_TICKS.get() / 20 + " seconds"); if (addressed(offer, online.m_20148_())) Network.pendingChanged(online, !pending(online).isEmpty()); }
    }

    public static void breakTruce(Player attacker, Entity victim) {
        // Only an attack across an active truce breaks it. Attacks within the same side or without
        // a truce do nothing.
        if (!(attacker.m_9236_() instanceof ServerLevel level) || !protectedPair(attacker, victim)) return;
        Diplomacy data = get(level); String sideA = side(attacker), sideB = side(victim);
        data.truces.m_128473_(Mechanics.teamPair(sideA, sideB)); data.m_77762_();
        // Aggro is restored for every unlocked recruit, not only those on the two sides.
        for (ServerLevel world : level.m_7654_().m_129785_()) for (Entity entity : world.m_8583_()) if (entity instanceof AbstractRecruitEntity recruit && !Captive.locked(recruit)) restoreTruceAI(recruit);
        String message = "[Truce Broken] " + attacker.m_5446_().getString() + " attacked an enemy during the cease-fire! Hostilities have resumed!";
        Audit.global(level, message); for (ServerPlayer player : level.m_7654_().m_6846_().m_11314_()) if (side(player).equals(sideA) || side(player).equals(sideB)) Network.alert(player, message);
    }

    /**
     * Remaining ticks are rounded up to whole seconds: 21 ticks gives (21+19)/20 = 2s, and 20
     * ticks gives 1s.
     */
    public String truceSummary(ServerPlayer player) { String side = side(player); long now = player.f_8924_.m_129783_().m_46467_(); ArrayList<String> out = new ArrayList<>(); for (String key : truces.m_128431_()) { CompoundTag truce = truces.m_128469_(key); if (truce.m_128454_("Until") > now && (side.equals(truce.m_128461_("A")) || side.equals(truce.m_128461_("B")))) out.add((side.equals(truce.m_128461_("A")) ? truce.m_128461_("NameB") : truce.m_128461_("NameA")) + " (" + ((truce.m_128454_("Until") - now + 19) / 20) + "s)"); } return out.isEmpty() ? "No active team truce" : "Truce: " + String.join(", ", out); }
    /**
     * Removing TruceAggro after reapplying it makes the restore happen at most once per saved
     * value.
     */
    public static void restoreTruceAI(AbstractRecruitEntity recruit) { CompoundTag data = Captive.data(recruit); if (data.m_128441_("TruceAggro")) { Control.internal(() -> recruit.setAggroState(data.m_128451_("TruceAggro"))); data.m_128473_("TruceAggro"); } }
    /**
     * Per-recruit upkeep: restores aggro unless the recruit is locked, then drops a current target
     * or other stored entity reference that a truce protects.
     */
    public void tickTruce(AbstractRecruitEntity recruit) { if (!Captive.locked(recruit)) restoreTruceAI(recruit); if (recruit.m_5448_() != null && protectedPair(recruit, recruit.m_5448_())) { recruit.m_6710_(null); recruit.m_21573_().m_26573_(); } if (recruit.m_21188_() != null && protectedPair(recruit, recruit.m_21188_())) recruit.m_6703_(null); }

    /**
     * Both sides of each elapsed truce are alerted once, because the truce is removed in the same
     * pass.
     */
    public void expire(MinecraftServer server) { long now = server.m_129783_().m_46467_(); for (String key : new ArrayList<>(truces.m_128431_())) { CompoundTag truce = truces.m_128469_(key); if (truce.m_128454_("Until") <= now) { truces.m_128473_(key); m_77762_(); for (ServerPlayer player : server.m_6846_().m_11314_()) if (side(player).equals(truce.m_128461_("A")) || side(player).equals(truce.m_128461_("B"))) Network.alert(player, "Team truce expired; hostilities have resumed"); } }
        // Pending indicators are refreshed for all online players only when pruning actually
        // removed offers.
        int count = offers.m_128440_(); prune(System.currentTimeMillis()); if (count != offers.m_128440_()) { for (ServerPlayer player : server.m_6846_().m_11314_()) Network.pendingChanged(player, !pending(player).isEmpty()); } }

    /**
     * Tokens start in the "item" state, and a reused id is rejected with an exception.
     */
    public void createToken(UUID id) { if (tokens.m_128441_(id.toString())) throw new IllegalArgumentException("Duplicate captive token"); tokens.m_128359_(id.toString(), "item"); m_77762_(); }
    public boolean tokenIs(UUID id, String expected) { return tokens.m_128461_(id.toString()).equals(expected); }
    /**
     * Compare-and-set: the state moves to next only when it currently equals expected. The return
     * value tells the caller whether it won.
     */
    public boolean transition(UUID id, String expected, String next) { if (!tokenIs(id, expected)) return false; tokens.m_128359_(id.toString(), next); m_77762_(); return true; }
}
