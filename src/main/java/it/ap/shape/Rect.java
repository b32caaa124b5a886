/*
 * Models an axis-aligned box from two corner points and derives its bounds, centre and size from
 * those points on each call. contains treats all four edges as inside, and nearestPoint clamps a
 * point into the box.
 */
package it.ap.shape;

import it.ap.physics.Point2;

/**
 * An axis-aligned box from min to max, edges included.
 */
public class Rect implements Region {

    private final Point2 min;
    private final Point2 max;

    public Rect(Point2 min, Point2 max) {
        this.min = min;
        this.max = max;
    }

    public boolean contains(Point2 p) {
        return p.getX() >= getMinX() && p.getX() <= getMaxX() && p.getY() >= getMinY() && p.getY() <= getMaxY();
    }

    /**
     * The point of the box closest to p: p itself when it lies inside.
     */
    public Point2 nearestPoint(Point2 p) {
        // Each coordinate is clamped on its own: with x from 0 to 10, an x of 14 becomes 10 and an
        // x of -3 becomes 0, while a y already inside is kept.
        return new Point2(Math.max(getMinX(), Math.min(getMaxX(), p.getX())), Math.max(getMinY(), Math.min(getMaxY(), p.getY())));
    }

    public double getMinX() {
        return min.getX();
    }

    public double getMinY() {
        return min.getY();
    }

    public double getMaxX() {
        return max.getX();
    }

    public double getMaxY() {
        return max.getY();
    }

    public double getCenterX() {
        return (getMinX() + getMaxX()) / 2;
    }

    public double getCenterY() {
        return (getMinY() + getMaxY()) / 2;
    }

    public Point2 getCenter() {
        return new Point2(getCenterX(), getCenterY());
    }

    /**
     * Width and height are max minus min, so they come out negative if min lies beyond max.
     */
    public double getWidth() {
        return getMaxX() - getMinX();
    }

    public double getHeight() {
        return getMaxY() - getMinY();
    }
}
