// Stand-in for the Ranks and Titles mod's FactionRole: only what this mod reaches by reflection.
package com.knightmare.ranksandtitles.faction;

public record FactionRole(int weight) {
}
