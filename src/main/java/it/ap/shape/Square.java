package it.ap.shape;

import it.ap.physics.Point2;

/**
 * A solid box, a wall or a post, that bodies bounce off.
 */
public class Square extends Rect {

    public Square(Point2 min, Point2 max) {
        super(min, max);
    }

    /**
     * A post of side size centred on center.
     */
    public Square(Point2 center, double size) {
        super(new Point2(center.getX() - size / 2, center.getY() - size / 2), new Point2(center.getX() + size / 2, center.getY() + size / 2));
    }
}
