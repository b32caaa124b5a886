package it.ap.shape;

import it.ap.physics.Point2;

/**
 * A score area; index is the team that scores when the target disk enters it, from 1.
 */
public class Cushion extends Rect {

    private final int index;

    public Cushion(Point2 min, Point2 max, int index) {
        super(min, max);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
