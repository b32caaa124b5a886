/*
 * Mutable 2D point whose constructor and setters snap near-zero coordinates to 0 through
 * clampTiny, while translate adds a vector's components without snapping. Distances come squared
 * or rooted, and copy builds a new point from the same coordinates.
 */
package it.ap.physics;

public class Point2 {
    private double x;
    private double y;

    public Point2(double x, double y) {
        this.x = MathUtil.clampTiny(x);
        this.y = MathUtil.clampTiny(y);
    }

    public double getX() {
        return this.x;
    }

    public void setX(double x) {
        this.x = MathUtil.clampTiny(x);
    }

    public double getY() {
        return this.y;
    }

    public void setY(double y) {
        this.y = MathUtil.clampTiny(y);
    }

    /**
     * Skips clampTiny, so a translated coordinate can stay within 5e-5 of zero until set again.
     */
    public void translate(Vector2 vector) {
        this.x += vector.getX();
        this.y += vector.getY();
    }

    /**
     * Avoids the square root for callers that only weight or compare distances, such as
     * scoreCandidate.
     */
    public double distanceSquaredTo(Point2 point2) {
        double deltaX = this.x - point2.x;
        double deltaY = this.y - point2.y;
        return deltaX * deltaX + deltaY * deltaY;
    }

    public double distanceTo(Point2 point2) {
        return Math.sqrt(this.distanceSquaredTo(point2));
    }

    public Point2 copy() {
        return new Point2(this.x, this.y);
    }
}
