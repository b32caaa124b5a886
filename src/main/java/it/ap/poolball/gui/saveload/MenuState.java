package it.ap.poolball.gui.saveload;

import it.ap.poolball.ai.GameHolder;
import it.ap.poolball.ai.Team;

/**
 * Game state returned when a saved slot is loaded: the two teams and a flag.
 */
public class MenuState extends GameHolder {

    /**
     * Fields start as null and false until the loader sets them; the getters return whatever was
     * stored, including null.
     */
    private Team    homeTeam;
    private Team    awayTeam;
    private boolean friendlyMatch;

    public Team getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(Team team) {
        homeTeam = team;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(Team team) {
        awayTeam = team;
    }

    public void setFriendlyMatch(boolean friendlyMatch) {
        this.friendlyMatch = friendlyMatch;
    }

    public boolean isFriendlyMatch() {
        return friendlyMatch;
    }
}
