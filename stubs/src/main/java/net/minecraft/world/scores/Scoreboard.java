// Stand-in for Minecraft 1.20.1's Scoreboard: only what this mod calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam m_83489_(String teamName) { return teams.get(teamName); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    public boolean m_6546_(String playerName, PlayerTeam team) {
        if (m_83500_(playerName) != null) removePlayerFromTeam(playerName);
        teamsByPlayer.put(playerName, team);
        return team.getPlayers().add(playerName);
    }

    public boolean removePlayerFromTeam(String playerName) {
        PlayerTeam team = teamsByPlayer.remove(playerName);
        if (team == null) return false;
        team.getPlayers().remove(playerName);
        return true;
    }

    public PlayerTeam m_83500_(String playerName) { return teamsByPlayer.get(playerName); }
}
