/*
 * Draws a ball as a sprite taken from a static image cache shared by all instances. renderImage
 * builds a key from the paint type, both colours, the radius and the geometry's hashCode. On a
 * miss, it paints the circle with a radial PaintFactory paint and a black outline into an image
 * padded by 20 px on every side, then stores it. draw fetches that sprite and offsets it so the
 * padding cancels out, and clearCache empties the map for every instance.
 */
package it.ap.poolball.gui.shape;

import it.ap.poolball.gui.Geometry;
import it.ap.poolball.gui.tutorial.PaintFactory;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.HashMap;

/**
 * Circle whose painted, outlined sprite is rendered once per
 * (paintType, firstColor, secondColor, radius, geometry) into a static cache
 * and then drawn from the cache each frame.
 */
public class CachedBallShape implements Drawable {

    public  double  centerX;
    public  double  centerY;
    public  double  radius;
    public  int     paintType;
    public  int     firstColor;
    public  int     secondColor;
    public  int     massIndex;
    public  int     frictionIndex;
    public  int     sizeIndex;
    private boolean dirty;
    /**
     * Shared by every instance. All access locks on the map itself, so rendering and clearing from
     * different threads do not interleave.
     */
    private static HashMap<String, BufferedImage> imageCache = new HashMap<>();

    public CachedBallShape(double centerX, double centerY, double radius,
                            int paintType, int firstColor, int secondColor,
                            int massIndex, int frictionIndex, int sizeIndex) {
        this.centerX       = centerX;
        this.centerY       = centerY;
        this.radius        = radius;
        this.firstColor    = firstColor;
        this.secondColor   = secondColor;
        this.paintType     = paintType;
        this.massIndex     = massIndex;
        this.frictionIndex = frictionIndex;
        this.sizeIndex     = sizeIndex;
        this.dirty         = true;
    }

    // Sets all geometry and colour; returns true if anything changed.
    public boolean setParameters(double centerX, double centerY, double radius,
                                  int paintType, int firstColor, int secondColor) {
        // Only the six drawing parameters are compared; massIndex, frictionIndex and sizeIndex are
        // neither checked nor changed here.
        if (this.centerX == centerX && this.centerY == centerY &&
                this.radius == radius && this.paintType == paintType &&
                this.secondColor == secondColor && this.firstColor == firstColor) {
            this.dirty = false;
            return false;
        }
        this.centerX    = centerX;
        this.centerY    = centerY;
        this.radius     = radius;
        this.firstColor  = firstColor;
        this.secondColor = secondColor;
        this.paintType   = paintType;
        this.dirty      = true;
        return true;
    }

    public static void clearCache() {
        synchronized (imageCache) {
            imageCache.clear();
        }
    }

    private BufferedImage renderImage(Geometry projection) {
        BufferedImage cached = null;
        // The centre position is not part of the key, so one sprite serves the ball at any
        // position. Changes to the geometry reach the key only through projection.hashCode().
        String key = paintType + "@" + firstColor + "@" + secondColor + "@" + radius + "@"
                     + projection.hashCode();

        synchronized (imageCache) {
            if (imageCache.containsKey(key)) {
                cached = imageCache.get(key);
            }
            if (cached != null) {
                return cached;
            }

            // Rendering happens while the lock is held, so concurrent misses on the same key
            // render it only once.
            Shape     shape = getShape(projection);
            // The 20-px margin on each side keeps the antialiased edge and the outline inside the
            // image; for example, a circle 20 px across gives a 60×60 image.
            BufferedImage rendered =
                new BufferedImage(shape.getBounds().width + 40,
                                  shape.getBounds().height + 40,
                                  BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D g = rendered.createGraphics();
            // Moves the shape's top-left corner to (20,20) in the image. The paint centre is also
            // given in screen coordinates, so the same translation keeps it aligned with the
            // shape.
            g.translate(20 - shape.getBounds().x, 20 - shape.getBounds().y);
            g.setPaint(PaintFactory.createRadialPaint(
                paintType, firstColor, secondColor,
                (int) Math.round(projection.toScreenX(centerX)),
                (int) Math.round(projection.toScreenY(centerY)),
                (int) projection.toScreenLength(radius)));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                RenderingHints.VALUE_ANTIALIAS_ON);
            g.fill(shape);
            g.setPaint(new Color(0, 0, 0));
            g.draw(shape);
            g.dispose();

            imageCache.put(key, rendered);
            return rendered;
        }
    }

    public Shape getShape(Geometry projection) {
        double x = Math.round(projection.toScreenX(centerX - radius));
        double y = Math.round(projection.toScreenY(centerY - radius));
        double d = Math.round(projection.toScreenLength(2 * radius));
        return new Ellipse2D.Double(x, y, d, d);
    }

    public void draw(Geometry projection, ImageObserver observer, Graphics2D g) {
        BufferedImage sprite = renderImage(projection);
        Shape shape = getShape(projection);
        // Subtracting the 20-px margin puts the circle back at its projected screen position.
        g.drawImage(sprite, shape.getBounds().x - 20, shape.getBounds().y - 20, observer);
        dirty = false;
    }
}
