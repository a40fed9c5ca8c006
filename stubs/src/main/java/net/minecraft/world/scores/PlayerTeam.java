// Stand-in for Minecraft 1.20.1's PlayerTeam: only what this mod calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam extends Team {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new HashSet<>();
    private Component displayName;
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.m_237113_(name);
    }

    public Scoreboard getScoreboard() { return scoreboard; }
    @Override public String m_5758_() { return name; }
    public Component m_83364_() { return displayName; }
    /**
     * Accepts null and tells no scoreboard, unlike Minecraft, which rejects a null name and
     * reports the change to its scoreboard.
     */
    public void setDisplayName(Component displayName) { this.displayName = displayName; }
    @Override public ChatFormatting m_7414_() { return color; }
    public void setColor(ChatFormatting color) { this.color = color; }
    @Override public Collection<String> getPlayers() { return players; }
}
