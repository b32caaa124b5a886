/*
 * Holds a team's display name with its primary and secondary five-int palettes, which
 * TeamRoster.applyTeam hands to a player's palette setters; the getters return the stored arrays
 * themselves, not copies.
 */
package it.ap.poolball.ai.teams;

public class TeamInfo {
    
    private String name;
    private int[] primaryColors;
    private int[] secondaryColors;
    
    public TeamInfo(String name, int[] primaryColors, int[] secondaryColors) {
        this.name = name;
        this.primaryColors = primaryColors;
        this.secondaryColors = secondaryColors;
    }

    public String getName() {
        return name;
    }
    
    public int[] getPrimaryColors() {
        return primaryColors;
    }
    
    public int[] getSecondaryColors() {
        return secondaryColors;
    }
    
}
