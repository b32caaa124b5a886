package it.ap.shape;

import it.ap.physics.Point2;

/**
 * An area of the table that can tell whether a point lies in it.
 */
public interface Region {

    boolean contains(Point2 p);
}
