package it.ap.poolball.gui.saveload;

import it.ap.poolball.ai.GameHolder;
import it.ap.poolball.ai.Team;

/**
 * Game state returned when a saved slot is loaded: two items and a flag.
 */
public class MenuState extends GameHolder {

    /**
     * Fields start as null and false until the loader sets them; the getters return whatever was
     * stored, including null.
     */
    private Team    primaryItem;
    private Team    secondaryItem;
    private boolean friendlyMatch;

    public Team getPrimaryItem() {
        return primaryItem;
    }

    public void setPrimaryItem(Team item) {
        primaryItem = item;
    }

    public Team getSecondaryItem() {
        return secondaryItem;
    }

    public void setSecondaryItem(Team item) {
        secondaryItem = item;
    }

    public void setFriendlyMatch(boolean friendlyMatch) {
        this.friendlyMatch = friendlyMatch;
    }

    public boolean isFriendlyMatch() {
        return friendlyMatch;
    }
}
