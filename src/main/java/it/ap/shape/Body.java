package it.ap.shape;

import it.ap.physics.Point2;
import it.ap.physics.Vector2;

/**
 * A disk that moves on the table. Position and velocity are live: changing the returned objects
 * changes the body.
 */
public abstract class Body {

    /**
     * Turn of the velocity, in radians, per unit of spin and of time.
     */
    private static final double CURVE = 0.05;

    private Point2 position;
    private Vector2 velocity = new Vector2(0, 0);
    private double spin;

    protected Body(Point2 position) {
        this.position = position;
    }

    public abstract double getRadius();

    public abstract double getMass();

    public abstract Body copy();

    /**
     * Moves the body by its velocity over dt; spin turns the velocity, so the path curves.
     */
    public void move(double dt) {
        if (spin != 0) {
            velocity.rotateInPlace(spin * CURVE * dt);
        }
        position.translate(velocity.scaled(dt));
    }

    protected <T extends Body> T copyState(T c) {
        c.setVelocity(velocity.copy());
        c.setSpin(spin);
        return c;
    }

    public Point2 getPosition() {
        return position;
    }

    public void setPosition(Point2 position) {
        this.position = position;
    }

    public Vector2 getVelocity() {
        return velocity;
    }

    public void setVelocity(Vector2 velocity) {
        this.velocity = velocity;
    }

    public void addVelocity(Vector2 v) {
        velocity.addInPlace(v);
    }

    public double getSpin() {
        return spin;
    }

    public void setSpin(double spin) {
        this.spin = spin;
    }

    public void scaleSpin(double factor) {
        spin *= factor;
    }

    public void resetSpin() {
        spin = 0;
    }
}
