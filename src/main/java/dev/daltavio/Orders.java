/*
 * Turns a captive order into queued tasks for the player's loyal recruits. soldiers picks the
 * usable members of the chosen squad within 32 blocks. Captives are matched to target groups by
 * originalGroup, which reads the "Former" keys in their captive data. issue checks its inputs in a
 * fixed order, sends liberation orders to Liberation, and spreads storing, execution or
 * enslavement across the squad through Control.queueTask. Each path that completes ends with a
 * chat message that reports how many prisoners were assigned.
 */
package dev.daltavio;

import com.talhanation.recruits.RecruitEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Orders {
    public static UUID originalGroup(CompoundTag captive) {
        // Prefers FormerGroup, then FormerOwner, and otherwise returns a fixed UUID. Captives with
        // neither key therefore all share that one value.
        return captive.m_128403_("FormerGroup") ? captive.m_128342_("FormerGroup")
                : captive.m_128403_("FormerOwner") ? captive.m_128342_("FormerOwner")
                : new UUID(0L, 0L);
    }

    public static boolean selected(AbstractRecruitEntity recruit, Set<UUID> groups) {
        return groups.contains(originalGroup(Captive.data(recruit)));
    }

    public static List<AbstractRecruitEntity> soldiers(ServerPlayer captor, UUID loyalGroup) {
        var group = RecruitEvents.recruitsGroupsManager.getGroup(loyalGroup);
        // Returns no soldiers when the group is missing, flagged removed, or owned by another
        // player, so a forged group id yields nothing.
        if (group == null || group.removed || !captor.m_20148_().equals(group.getPlayerUUID())) {
            return List.of();
        }
        return Control.nearby(captor, 32.0).stream().filter(recruit ->
                captor.m_20148_().equals(recruit.getOwnerUUID())
                        && Objects.equals(loyalGroup, recruit.getGroup())
                        && !Captive.locked(recruit) && !Control.busy(recruit)
        ).toList();
    }

    /**
     * Returns the number of tasks queued. The checks run in order: captor state, available
     * soldiers, liberation, then a non-empty target set. FREE_CAGES and LIBERATE therefore go
     * ahead even with an empty target set.
     */
    public static int issue(ServerPlayer captor, Network.Action action,
                            UUID loyalGroup, Set<UUID> targetGroups) {
        if (!captor.m_6084_() || captor.m_5833_()) return 0;
        var soldiers = soldiers(captor, loyalGroup);
        if (soldiers.isEmpty()) {
            captor.m_213846_(Component.m_237113_("Select a Loyal Recruits squad with available troops."));
            return 0;
        }
        if (action == Network.Action.FREE_CAGES || action == Network.Action.LIBERATE) {
            Liberation.order(captor, loyalGroup, action == Network.Action.FREE_CAGES, targetGroups);
            return 0;
        }
        if (targetGroups.isEmpty()) {
            captor.m_213846_(Component.m_237113_("Select at least one POW group."));
            return 0;
        }

        int assigned = 0;
        // STORE searches around each soldier, not around the captor. It only takes shackled
        // prisoners whose Leader is that soldier, so each prisoner is queued by its own leader
        // only.
        if (action == Network.Action.STORE) {
            for (var soldier : soldiers) {
                var soldierData = Captive.data(soldier);
                // The soldier's current position is saved both as a packed long and as exact X/Y/Z
                // doubles before the tasks are queued.
                soldierData.m_128356_("StoreOrigin", soldier.m_20183_().m_121878_());
                soldierData.m_128347_("StoreOriginX", soldier.m_20185_());
                soldierData.m_128347_("StoreOriginY", soldier.m_20186_());
                soldierData.m_128347_("StoreOriginZ", soldier.m_20189_());
                for (var prisoner : Control.nearby(soldier, 32.0)) {
                    var data = Captive.data(prisoner);
                    if (!selected(prisoner, targetGroups) || Captive.state(prisoner) != Captive.State.SHACKLED
                            || !data.m_128403_("Leader") || !data.m_128342_("Leader").equals(soldier.m_20148_())
                            || !Captive.mayManage(prisoner, captor.m_20148_())) continue;
                    Control.queueTask(soldier, "StoreTask", prisoner.m_20148_());
                    assigned++;
                }
            }
        } else if (action == Network.Action.EXECUTE || action == Network.Action.ENSLAVE) {
            for (var prisoner : Control.nearby(captor, 32.0)) {
                if (!selected(prisoner, targetGroups)) continue;
                if (Captive.prisoner(prisoner) && CaptiveInteractions.friendlyOriginal(prisoner, captor)) {
                    // Prisoners whose original side is friendly get a ReturnTask instead. They
                    // still take a slot in the round-robin even if they are not manageable.
                    Control.queueTask(soldiers.get(assigned % soldiers.size()),
                            "ReturnTask", prisoner.m_20148_());
                    assigned++;
                    continue;
                }
                if (!Captive.mayManage(prisoner, captor.m_20148_())
                        || action == Network.Action.ENSLAVE
                        && Captive.state(prisoner) == Captive.State.SHACKLED) continue;
                // Escorts are handed out round-robin. With 3 soldiers, the prisoners assigned 0,
                // 1, 2 and 3 go to soldiers 0, 1, 2 and 0.
                var escort = soldiers.get(assigned % soldiers.size());
                // A protected pair is skipped without raising assigned, so the next prisoner is
                // offered the same escort.
                if (action == Network.Action.EXECUTE
                        && Diplomacy.protectedPair(escort, prisoner)) {
                    continue;
                }
                // Captor is written before the task is queued, so the captive's data names the
                // ordering player by the time the task exists.
                Captive.data(prisoner).m_128362_("Captor", captor.m_20148_());
                Control.queueTask(escort,
                        action == Network.Action.EXECUTE ? "Execute" : "EscortTask",
                        prisoner.m_20148_());
                escort.m_6710_(null);
                assigned++;
            }
        }
        // Actions handled by neither branch (for example POW_MOVE) reach this message with a count
        // of 0.
        captor.m_213846_(Component.m_237113_(
                "[Recruits] Assigned " + assigned + " selected POWs to the Loyal Recruits squad."
        ));
        return assigned;
    }
}
