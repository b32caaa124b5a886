/*
 * Represents a round region by its centre and radius; a point is inside when its squared distance
 * from the centre is at most the squared radius, so points on the rim count.
 */
package it.ap.shape;

import it.ap.physics.Point2;

/**
 * A round floor marking.
 */
public class Circle implements Region {

    private final Point2 center;
    private final double radius;

    public Circle(Point2 center, double radius) {
        this.center = center;
        this.radius = radius;
    }

    public boolean contains(Point2 p) {
        // Comparing squares avoids a square root: a radius of 3 admits a point at squared distance
        // 9 but not one at 9.01.
        return center.distanceSquaredTo(p) <= radius * radius;
    }

    public double getX() {
        return center.getX();
    }

    public double getY() {
        return center.getY();
    }

    public double getRadius() {
        return radius;
    }
}
