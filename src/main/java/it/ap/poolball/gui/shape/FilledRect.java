package it.ap.poolball.gui.shape;

import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.ImageCache;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

/** Rectangle filled with the texture paint from ImageCache. */
public class FilledRect implements Drawable {

    public double x;
    public double y;
    public double height;
    public double width;

    /**
     * Takes width before height, unlike PaintedRect, which takes height first.
     */
    public FilledRect(double x, double y, double width, double height) {
        this.x      = x;
        this.y      = y;
        this.width  = width;
        this.height = height;
    }

    // Sets position and size; returns true if anything changed.
    public boolean setBounds(double x, double y, double width, double height) {
        // Exact double equality; returns false only when all four values match.
        if (this.x == x && this.y == y && this.width == width && this.height == height) {
            return false;
        }
        this.x      = x;
        this.y      = y;
        this.width  = width;
        this.height = height;
        return true;
    }

    public void draw(Geometry p, ImageObserver observer, Graphics2D g) {
        Shape r = getShape(p);
        g.setPaint(ImageCache.texturePaint(ImageCache.stripesTexture()));
        g.fill(r);
    }

    public Shape getShape(Geometry p) {
        // Each value is mapped and rounded to whole pixels on its own. y uses toScreenY, while
        // x uses toScreenX and the sizes use toScreenLength.
        double px = Math.round(p.toScreenX(x));
        double py = Math.round(p.toScreenY(y));
        double w  = Math.round(p.toScreenLength(width));
        double h  = Math.round(p.toScreenLength(height));
        return new Rectangle2D.Double(px, py, w, h);
    }
}
