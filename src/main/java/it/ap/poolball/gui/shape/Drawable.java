package it.ap.poolball.gui.shape;

import it.ap.poolball.gui.Geometry;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.ImageObserver;

/**
 * Something that can draw itself onto a Graphics2D surface,
 * positioned and sized through a Geometry.
 */
public interface Drawable {

    /** Returns the outline this object covers. */
    Shape getShape(Geometry projection);

    /**
     * Renders the object onto g using the provided Geometry.
     *
     * @param projection the geometry that maps positions and sizes
     * @param observer   image observer
     * @param g          the graphics context to paint onto
     */
    void draw(Geometry projection, ImageObserver observer, Graphics2D g);
}
