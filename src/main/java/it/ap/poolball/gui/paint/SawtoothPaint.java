/*
 * Paints repeating bands of two colors. createContext maps the origin into device space for a
 * SawtoothContext, whose getRaster colors each pixel of the requested tile from its signed
 * distance to that origin, along x when vertical is true and along y otherwise. Bands alternate
 * every period pixels, so one full cycle is 2*period.
 */
package it.ap.poolball.gui.paint;

import it.ap.physics.MathUtil;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public class SawtoothPaint implements Paint 
{
  public SawtoothPaint(double ox, double oy, double period, boolean vertical, Color second, Color first)
  {
    origin = new Point2D.Double(ox, oy);
    secondColor = second;
    firstColor = first;
    this.period = period;
    this.vertical = vertical;
  }
  
  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) 
  {
    Point2D start = xform.transform(origin, null);
    // The colors are passed swapped into a constructor that also lists them swapped, so the color
    // given fifth to this class's constructor becomes the context's firstColor and fills the first
    // half of each cycle.
    return new SawtoothContext(start, period, secondColor, firstColor, vertical);
  }    
  
  public int getTransparency() 
  {
    int a1 = firstColor.getAlpha();
    int a2 = secondColor.getAlpha();
    // Alphas range from 0 to 255, so the AND equals 0xFF only when both are 255.
    return (a1 & a2) == 0xFF ? OPAQUE : TRANSLUCENT;
  }
  
  class SawtoothContext implements PaintContext 
  {
    private Point2D origin;
    private Color firstColor, secondColor;
    private double period;
    private boolean vertical;

    public SawtoothContext(Point2D origin, double period, Color first, Color second, boolean vertical) 
    {
      this.origin = origin;
      firstColor = first;
      secondColor = second;
      this.period = period;
      this.vertical = vertical;
    }    
    public void dispose() { }

    public ColorModel getColorModel() 
    {
      return ColorModel.getRGBdefault();
    }

    public Raster getRaster(int x, int y, int w, int h) 
    {
      WritableRaster raster =
         getColorModel().createCompatibleWritableRaster(w, h);
      int[] data = new int[w * h * 4];    
      for (int j = 0; j < h; j++) 
      {
        for (int i = 0; i < w; i++) 
        {
          double dist;
          if (vertical)
            dist = origin.getX() - (x + i);
          else
            dist = origin.getY() - (y + j);
          // pick one of the two colors from dist
          Color c;
          // A zero period fills everything with firstColor. Example, horizontal with period 10 and
          // origin y 100: row 95 gives dist 5 and mod 5 < 10, so firstColor; row 85 gives dist 15,
          // so secondColor.
          if (period==0.0)
            c = firstColor;
          else if (MathUtil.mod((int)dist, (int)(2*period))<period) 
            c = firstColor;
          else
            c = secondColor;
          
          // Four ints per pixel in R, G, B, A order, matching the band order of the default RGB
          // color model's raster.
          int base = (j * w + i) * 4;
          data[base + 0] = c.getRed();
          data[base + 1] = c.getGreen();
          data[base + 2] = c.getBlue();
          data[base + 3] = c.getAlpha();
        }
      }
      raster.setPixels(0, 0, w, h, data);
      return raster;
    }
  }
  private Point2D origin;
  private Color firstColor, secondColor;
  private double period;
  private boolean vertical;
}
