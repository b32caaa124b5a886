/*
 * Fills a rectangle with a PaintFactory paint chosen by fillMode and, when outlined is set,
 * strokes a black border around it. getShape maps the stored position and sizes to whole screen
 * pixels. draw fills and outlines that shape, and anchors the paint at the rectangle's projected
 * top-left corner.
 */
package it.ap.poolball.gui.shape;

import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.tutorial.PaintFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

/** Rectangle filled with one of three PaintFactory paints, optionally outlined. */
public class PaintedRect implements Drawable {

    public double x;
    public double y;
    public double width;
    public double height;
    public int    fillMode;
    /**
     * Passed to the special and colour paints; not used when fillMode is 0.
     */
    private int     paintKind;
    private boolean outlined;

    // fillMode selects which PaintFactory paint fills the rectangle (0, 1 or 2)
    public PaintedRect(double x, double y, double height, double width,
                       int fillMode, int paintKind, boolean outlined) {
        this.x         = x;
        this.y         = y;
        this.height    = height;
        this.width     = width;
        this.fillMode  = fillMode;
        this.paintKind = paintKind;
        this.outlined  = outlined;
    }

    // Sets all parameters; returns true if anything changed.
    public boolean update(double x, double y, double height, double width,
                          int fillMode, int paintKind, boolean outlined) {
        // All seven values are compared, so a change in any one of them returns true.
        if (this.x == x && this.y == y && this.height == height &&
                this.width == width && this.fillMode == fillMode &&
                this.paintKind == paintKind && this.outlined == outlined) {
            return false;
        }
        this.x         = x;
        this.y         = y;
        this.height    = height;
        this.width     = width;
        this.fillMode  = fillMode;
        this.paintKind = paintKind;
        this.outlined  = outlined;
        return true;
    }

    public void draw(Geometry geometry, ImageObserver observer, Graphics2D g) {
        Rectangle2D.Double rect = (Rectangle2D.Double) getShape(geometry);
        // The paint origin is the projected top-left corner, the same point as rect.x and rect.y.
        int cx = (int) Math.round(geometry.toScreenX(x));
        int cy = (int) Math.round(geometry.toScreenY(y));

        // A fillMode outside 0..2 sets no paint here, so g keeps whatever paint it already had.
        switch (fillMode) {
            case 0: g.setPaint(PaintFactory.createDefaultPaint(cx, cy)); break;
            case 1: g.setPaint(PaintFactory.createSpecialPaint(paintKind, cx, cy)); break;
            case 2: g.setPaint(PaintFactory.createColorPaint(paintKind, cx, cy)); break;
        }
        g.fill(rect);

        if (outlined) {
            g.setPaint(new Color(0, 0, 0));
            // getShape returns a new rectangle, so shrinking it here does not affect the fill. The
            // 1-px shrink keeps the default 1-px stroke's right and bottom edges on the filled
            // pixels; for example, a 10-px-wide fill is outlined across columns 0..9.
            rect.width  -= 1;
            rect.height -= 1;
            g.draw(rect);
        }
    }

    public Shape getShape(Geometry geometry) {
        double px = Math.round(geometry.toScreenX(x));
        double py = Math.round(geometry.toScreenY(y));
        double w  = Math.round(geometry.toScreenLength(height));
        double h  = Math.round(geometry.toScreenLength(width));
        return new Rectangle2D.Double(px, py, w, h);
    }
}
