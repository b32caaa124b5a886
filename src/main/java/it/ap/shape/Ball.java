package it.ap.shape;

import it.ap.physics.Point2;

/**
 * A team's disk. number is the team, from 1; mass, friction and size are its skills, 0 to 10.
 */
public class Ball extends Body {

    private final int number;
    private final int massIndex;
    private final int frictionIndex;
    private final int sizeIndex;

    public Ball(Point2 position, int number, int massIndex, int frictionIndex, int sizeIndex) {
        super(position);
        this.number = number;
        this.massIndex = massIndex;
        this.frictionIndex = frictionIndex;
        this.sizeIndex = sizeIndex;
    }

    /**
     * The radius of a disk of the given size skill: 1 at 0, 2 at 10.
     */
    public static double radiusFor(int size) {
        return 1.0 + size * 0.1;
    }

    public double getRadius() {
        return radiusFor(sizeIndex);
    }

    /**
     * 1 at mass skill 0, 3 at 10.
     */
    public double getMass() {
        return 1.0 + massIndex * 0.2;
    }

    public Body copy() {
        return copyState(new Ball(getPosition().copy(), number, massIndex, frictionIndex, sizeIndex));
    }

    public int getNumber() {
        return number;
    }

    public int getMassIndex() {
        return massIndex;
    }

    public int getFrictionIndex() {
        return frictionIndex;
    }

    public int getSizeIndex() {
        return sizeIndex;
    }
}
