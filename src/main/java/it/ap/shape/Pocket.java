package it.ap.shape;

import it.ap.physics.Point2;

/**
 * A team's control area, where its drag moves are allowed; index is the team, from 1.
 */
public class Pocket extends Rect {

    private final int index;

    public Pocket(Point2 min, Point2 max, int index) {
        super(min, max);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
