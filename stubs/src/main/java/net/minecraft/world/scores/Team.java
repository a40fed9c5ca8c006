// Stand-in for Minecraft 1.20.1's Team: only what this mod calls.
package net.minecraft.world.scores;

import java.util.Collection;

import net.minecraft.ChatFormatting;

public abstract class Team {
    public abstract String m_5758_();
    public abstract ChatFormatting m_7414_();
    public abstract Collection<String> getPlayers();
}
