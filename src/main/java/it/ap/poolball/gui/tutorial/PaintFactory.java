/*
 * Turns a paint type from 0 to 7 and two packed RGB colors into a plain Color, a linear or radial
 * gradient, a SawtoothPaint or a StripePaint. Color pairs are compared with a per-channel
 * tolerance, and arrays carry the type and colors at indices 2, 3 and 4. Any other type yields
 * null, which callers must handle.
 */
package it.ap.poolball.gui.tutorial;

import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.paint.SawtoothPaint;
import it.ap.poolball.gui.paint.StripePaint;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;

//builds Paint objects from a paint type and two colors
public class PaintFactory
{
  /**
   Create a paint of given type and colors
   */
  public static Paint createPaint(int type, int first, int second, 
                                  int top, int bottom)
  {
    //set the paint to use
    switch (type)
    {
      case 0: //plain color
        return new Color(first);      
      case 1:
        // Cyclic gradient along y from first at top to second midway between top and bottom,
        // repeating beyond.
        return new GradientPaint(0.0f, top, new Color(first), 0.0f, (top+bottom)/2, new Color(second), true);
      case 2: //normal sawtooth
      case 4:
        // Passing first in the fifth slot makes it fill the first half of each cycle. With top 0
        // and bottom 40 the period is 20, a full cycle 40 px; types 3 and 5 halve it to 10.
        return new SawtoothPaint(0, top, (bottom-top)/2, false, new Color(first), new Color(second));
      case 3: //sawtooth with smaller pattern
      case 5:
        return new SawtoothPaint(0, top, (bottom-top)/4, false, new Color(first), new Color(second));      
      case 6:
      case 7:
        // Band centred between top and bottom with half-width a quarter of their distance: top 0
        // and bottom 40 give first on rows 10 to 30 and second elsewhere.
        return new StripePaint(0, (top+bottom)/2, (bottom-top)/4, false, new Color(first), new Color(second));
      default:
        return null;
    }
  }
 
  public static Paint createRadialPaint(int type, int first, int second, 
                                        int cx, int cy, int radius)
  {
    switch (type)
    {
      case 0:
        return new Color(first);
      case 1:
         // RadialGradientPaint rejects a radius that is not positive, so a negative radius is
         // flipped and zero falls back to the plain color.
         if (radius<0)
           radius = -radius;
         else if (radius==0)
           return new Color(first);
         // second sits at the centre and first at the radius; NO_CYCLE keeps first beyond it.
         return new RadialGradientPaint(new Point2D.Double(cx, cy), radius, 
                                        new float[]{0,1}, 
                                        new Color[]{new Color(second), new Color(first)}, MultipleGradientPaint.CycleMethod.NO_CYCLE);
      case 2:
        // Types 2, 3 and 6 band along x, types 4, 5 and 7 along y; sawtooth periods and stripe
        // half-widths are radius/2 or radius/4 by integer division.
        return new SawtoothPaint(cx, cy, radius/2, true, new Color(first), new Color(second));
      case 3:
        return new SawtoothPaint(cx, cy, radius/4, true, new Color(first), new Color(second));
      case 4:
        return new SawtoothPaint(cx, cy, radius/2, false, new Color(first), new Color(second));
      case 5:
        return new SawtoothPaint(cx, cy, radius/4, false, new Color(first), new Color(second));
      case 6:
        return new StripePaint(cx, cy, radius/2, true, new Color(first), new Color(second));
      case 7:
        return new StripePaint(cx, cy, radius/2, false, new Color(first), new Color(second));
      default:
        return null;
    }
  }
  
  public static Paint createDefaultPaint(int x, int y)
  {
    return ImageCache.texturePaint(ImageCache.stoneTile());
  }
  
  public static Paint createColorPaint(int number, int x, int y)
  {
    return ImageCache.texturePaint(ImageCache.targetImage(number));
  }    
  
  public static Paint createSpecialPaint(int number, int x, int y)
  {
    return ImageCache.texturePaint(ImageCache.grassTile(number));
  }
  
  //return true if 2 colors are visually similar
  private static boolean isSimilarColor(Color c1, Color c2)
  {
    // Each channel gets a free gap (70 red, 50 green, 120 blue) and only the excess counts.
    // Example: reds 200 and 100 with equal green and blue give 30, similar; reds 200 and 0 give
    // 130, not similar.
    int distance = 0;
    int dr = Math.abs(c1.getRed() - c2.getRed());
    int dg = Math.abs(c1.getGreen() - c2.getGreen());
    int db = Math.abs(c1.getBlue() - c2.getBlue());
         
    if (dr > 70)
      distance += dr - 70;
    if (dg > 50)
      distance += dg - 50;
    if (db > 120)
      distance += db - 120;
    
    return distance <= 80;    
  }

  //check if 2 color pairs look alike, in either order
  public static boolean matchesColorPairs(int t1, int a1, int a2, int t2, int b1, int b2)
  {
    // Type 0 is a plain color, so its second color is ignored by comparing the first against
    // itself.
    if (t1==0) a2 = a1;
    if (t2==0) b2 = b1;
    Color v1 = new Color(a1);    
    Color v2 = new Color(a2);
    Color v3 = new Color(b1);    
    Color v4 = new Color(b2);
    return (isSimilarColor(v1, v3) && isSimilarColor(v2, v4)) ||
           (isSimilarColor(v1, v4) && isSimilarColor(v2, v3));    
  }

  public static boolean matchesColorPairs(int a[], int b[])
  {
    // Both arrays need at least five entries.
    return matchesColorPairs(a[2], a[3], a[4], b[2], b[3], b[4]);
  }
  
//create a radial paint from the type and colors stored at a[2..4]
  public static Paint createPaintFromArray(int a[], int x, int y, int dist)
  {
     return createRadialPaint(a[2], a[3], a[4], x, y, dist);
  }
}
