package it.ap.shape;

import it.ap.physics.Point2;

/**
 * The target disk that the teams push into a score area.
 */
public class Cue extends Body {

    public Cue(Point2 position) {
        super(position);
    }

    public double getRadius() {
        return 1.0;
    }

    public double getMass() {
        return 1.0;
    }

    public Body copy() {
        return copyState(new Cue(getPosition().copy()));
    }
}
