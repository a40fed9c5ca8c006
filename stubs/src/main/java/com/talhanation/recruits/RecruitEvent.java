// Stand-in for the Recruits mod's RecruitEvent: only what this mod calls.
package com.talhanation.recruits;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class RecruitEvent extends Event {
    private final AbstractRecruitEntity recruit;

    public RecruitEvent(AbstractRecruitEntity recruit) { this.recruit = recruit; }

    public AbstractRecruitEntity getRecruit() { return recruit; }

    public static class Promoted extends RecruitEvent {
        private final int profession;
        private final Player player;

        public Promoted(AbstractRecruitEntity recruit, int profession, Player player) {
            super(recruit);
            this.profession = profession;
            this.player = player;
        }

        @Override public boolean isCancelable() { return true; }
    }
}
