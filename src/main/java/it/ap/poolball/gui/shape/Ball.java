package it.ap.poolball.gui.shape;

import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.ImageCache;

import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.image.ImageObserver;

/** Circle filled with the texture paint from ImageCache. */
public class Ball {

    public double centerX;
    public double centerY;
    public double radius;

    public Ball(double centerX, double centerY, double radius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius  = radius;
    }

    // Sets position and radius; returns true if anything changed.
    public boolean setPosition(double centerX, double centerY, double radius) {
        // Exact double comparison; returns false only when all three values are identical.
        if (this.centerX == centerX && this.centerY == centerY && this.radius == radius) {
            return false;
        }
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius  = radius;
        return true;
    }

    public void draw(Geometry p, ImageObserver observer, Graphics2D g) {
        // Projects the top-left corner and the diameter separately. For example, centre (50,50)
        // with radius 10 gives corner (40,40) and diameter 20 before mapping.
        double px = Math.round(p.toScreenX(centerX - radius));
        double py = Math.round(p.toScreenY(centerY - radius));
        double d  = Math.round(p.toScreenLength(2 * radius));
        Ellipse2D.Double e = new Ellipse2D.Double(px, py, d, d);
        g.setPaint(ImageCache.texturePaint(ImageCache.stripesTexture()));
        g.fill(e);
    }
}
