package it.ap.physics;

/**
 *         class that represents 2-D vectors
 */

public class Vector2 {

    private double x;
    private double y;

    // caches
    private double length;
    /**
     * Each cache is used only while its flag is true; every change to x or y must clear or reset
     * the matching flag.
     */
    private double lengthSquared;
    private boolean lengthValid = false;
    private boolean lengthSquaredValid = false;

    public Vector2(double x, double y) {
        this.x = MathUtil.clampTiny(x);
        this.y = MathUtil.clampTiny(y);

        this.lengthSquaredValid = false;
        this.lengthValid = false;
    }

    /**
     * creates a new vector from the difference of two given points
     */
    public Vector2(Point2 a, Point2 b) {
        this.x = MathUtil.clampTiny(b.getX() - a.getX());
        this.y = MathUtil.clampTiny(b.getY() - a.getY());

        this.lengthSquaredValid = false;
        this.lengthValid = false;
    }

    public double lengthSquared() {
        if (this.lengthSquaredValid == false) {
            this.lengthSquared = (this.x * this.x) + (this.y * this.y);
            this.lengthSquaredValid = true;
        }

        return this.lengthSquared;
    }

    public double length() {
        if (this.lengthValid == false) {
            double v = lengthSquared();
            if (v == 0.0) {
                this.length = 0.0;
            } else {
                this.length = Math.sqrt(v);
            }
            this.lengthValid = true;
        }

        return this.length;
    }

    /**
     * Multiply each component by a value
     */
    public void scaleInPlace(double d) {
        this.x *= d;
        this.y *= d;

        // |d·v| = |d|·|v|, so a known length is carried over instead of recomputed: length 5
        // scaled by -2 stays valid as 10. The squared length is simply dropped.
        if (this.lengthValid == true) {
            this.setLength(Math.abs(this.length * d));
        }

        this.lengthSquaredValid = false;
    }

    /**
     * Return a new vector which is scaled by value d
     *
     * @param d The value to scale by
     */
    public Vector2 scaled(double d) {
        // The new vector starts with empty caches; only a known length is passed on, as |d| times
        // the old one.
        Vector2 v = new Vector2(this.x * d, this.y * d);

        if (this.lengthValid == true) {
            v.setLength(Math.abs(this.length * d));
        }

        return v;
    }

    /**
     * Marks the length as known without computing it; callers must pass the true length.
     */
    private void setLength(double virtualLength) {
        this.length = virtualLength;
        this.lengthValid = true;
    }

    private void setLengthSquared(double virtualLengthSquared) {
        this.lengthSquared = virtualLengthSquared;
        this.lengthSquaredValid = true;
    }

    /**
     * normalize this vector in place
     */
    public void normalizeInPlace() {
        double d = length();

        // A zero vector has no direction, and 0/0 would give NaN components, so it becomes the
        // unit x axis.
        if (d == 0.0) {
            // default to the x axis
            this.x = 1.0;
            this.y = 0.0;
        } else {
            this.x /= d;
            this.y /= d;
        }

        // Both caches are set directly: (3,4) becomes (0.6,0.8), and the caches report exactly 1
        // even if the stored components round slightly away from it.
        setLength(1.0);
        setLengthSquared(1.0);
    }

    /**
     * Return a new vector which is normalized version of Vector
     */
    public Vector2 normalized() {
        Vector2 v;

        double d = length();

        // Same zero-length rule as normalizeInPlace.
        if (d == 0.0) {
            v = new Vector2(1.0, 0.0);
        } else {
            v = new Vector2(this.x / d, this.y / d);
        }

        v.setLength(1.0);
        v.setLengthSquared(1.0);

        return v;
    }

    public void addInPlace(Vector2 v) {
        this.x += v.x;
        this.y += v.y;

        this.lengthValid = false;
        this.lengthSquaredValid = false;
    }

    public void subtractInPlace(Vector2 v) {
        this.x -= v.x;
        this.y -= v.y;

        this.lengthValid = false;
        this.lengthSquaredValid = false;
    }

    public Vector2 difference(Vector2 v) {
        return new Vector2(this.x - v.x, this.y - v.y);
    }

    public double dot(Vector2 rhs) {
        return (this.x * rhs.x) + (this.y * rhs.y);
    }

    public Vector2 perpendicular() {
        return new Vector2(-this.y, this.x);
    }

    /**
     * Rotate this vector in place by a radian value
     *
     * @param radian The radian to rotate by
     */
    public void rotateInPlace(double radian) {
        // Rotation keeps the length, so both caches are left as they are.
        double fSin = Math.sin(radian);
        double fCos = Math.cos(radian);

        // newX is held aside so that the y line still reads the old x.
        double newX = (this.x * fCos) - (this.y * fSin);
        this.y = (this.x * fSin) + (this.y * fCos);
        this.x = newX;
    }

    /**
     * Read method
     */
    public double getX() {
        return this.x;
    }

    /**
     * Read method
     */
    public double getY() {
        return this.y;
    }

    /**
     * Returns a copy of this vector
     */
    public Vector2 copy() {
        // The constructor marks both caches invalid, so the copied cache values are only
        // placeholders until recomputed.
        Vector2 result = new Vector2(this.x, this.y);

        result.length = length;
        result.lengthSquared = lengthSquared;

        return result;
    }

}
