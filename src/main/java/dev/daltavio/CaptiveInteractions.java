/*
 * Decides what other entities may do with captive recruits: hand them back to their former side,
 * chain a surrendered recruit into a line behind a leader, or put a led prisoner into a cage. Each
 * action checks Captive state and the tag keys written by Captive.remember and Captive.surrender.
 */
package dev.daltavio;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class CaptiveInteractions {

    public static boolean friendlyOriginal(AbstractRecruitEntity captive, Entity actor) {
        CompoundTag data = Captive.data(captive); UUID owner = Diplomacy.owner(actor);
        // && binds tighter than ||, so the actor matches either by former owner UUID or by a
        // non-empty former team id.
        return owner != null && data.m_128403_("FormerOwner") && owner.equals(data.m_128342_("FormerOwner")) || !data.m_128461_("FormerTeamId").isEmpty() && Diplomacy.side(actor).equals("team:" + data.m_128461_("FormerTeamId"));
    }

    public static boolean returnFriendly(AbstractRecruitEntity captive, Entity actor) {
        if (!Captive.prisoner(captive) || !friendlyOriginal(captive, actor)) return false;
        Liberation.restoreOriginal(captive, false, false); return true;
    }

    public static boolean shackle(AbstractRecruitEntity victim, Entity leader, UUID captor) {
        // Returns false for dead entities, different levels, a leader beyond the distance limit,
        // or a leader that is itself locked.
        if (!victim.m_6084_() || !leader.m_6084_() || victim.m_9236_() != leader.m_9236_() || leader.m_20280_(victim) > 9 || Captive.locked(leader)) return false;
        // Checked first, so a leader from the captive's own side frees it instead of shackling it.
        if (returnFriendly(victim, leader)) return true;
        if (Captive.state(victim) != Captive.State.SURRENDERED || !Objects.equals(Diplomacy.owner(leader), captor)) return false;
        CompoundTag data = Captive.data(victim);
        for (String key : List.of("PowOrder","PowFollow","PowMove","Previous","StoreApproach")) data.m_128473_(key);
        data.m_128362_("Captor", captor); data.m_128362_("Leader", leader.m_20148_());
        // The line's tail is the shackled recruit within 32 of this leader with the highest
        // LineOrder; with orders 100 and 250 the new captive follows the 250 one.
        AbstractRecruitEntity tail = Control.nearby(leader, 32).stream().filter(recruit -> recruit != victim && Captive.state(recruit) == Captive.State.SHACKLED && Captive.data(recruit).m_128403_("Leader") && Captive.data(recruit).m_128342_("Leader").equals(leader.m_20148_())).max(Comparator.comparingLong(recruit -> Captive.data(recruit).m_128454_("LineOrder"))).orElse(null);
        if (tail != null) data.m_128362_("Previous", tail.m_20148_());
        // The current game time becomes LineOrder, so this recruit is the tail for the next
        // shackle.
        data.m_128356_("LineOrder", victim.m_9236_().m_46467_()); victim.m_21455_(true, false); victim.m_21573_().m_26573_(); Captive.startCooldown(victim); victim.m_21530_(); Captive.state(victim, Captive.State.SHACKLED); return true;
    }

    public static boolean storeLed(ServerPlayer player, CageBlockEntity cage) {
        if (!Cages.empty(cage) || player.m_20238_(Vec3.m_82512_(cage.m_58899_())) > 36) return false;
        // Candidates are tried nearest to the cage first, and anyMatch stops after the first
        // successful store, so at most one prisoner is stored per call.
        return Control.nearby(player, 12).stream().filter(recruit -> Captive.state(recruit) == Captive.State.SHACKLED && Captive.data(recruit).m_128403_("Leader") && Captive.data(recruit).m_128342_("Leader").equals(player.m_20148_()))
            .sorted(Comparator.comparingDouble(recruit -> recruit.m_20238_(Vec3.m_82539_(cage.m_58899_())))).anyMatch(recruit -> Cages.store(player, recruit, cage));
    }
}
