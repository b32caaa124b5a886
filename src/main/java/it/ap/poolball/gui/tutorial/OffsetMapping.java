package it.ap.poolball.gui.tutorial;

import it.ap.poolball.gui.Geometry;

import java.awt.image.BufferedImage;

/**
 Geometry sized like an image, scaling like another
 Geometry and adding a fixed offset
 */
public class OffsetMapping implements Geometry
{
  public OffsetMapping(BufferedImage image, Geometry original, int x, int y)
  {
    this.image = image;
    offsetX = x;
    offsetY = y;
    inner = original;
  }
  
  /**
   * The size follows the image, not the inner geometry.
   */
  public int getWidth()
  {
    return image.getWidth();
  }
  
  public int getHeight()
  {
    return image.getHeight();
  }
  
   public double easeIn(double value)
   {
     return inner.easeIn(value);
   }
  
   public double easeOut(double value)
   {
     return inner.easeOut(value);
   }
   
   /**
    * Builds on inner.easeIn, not inner.easeInOut, so any shift the inner geometry adds there is
    * replaced by this fixed offset.
    */
   public double easeInOut(double value)
   {
     return inner.easeIn(value)+offsetX;
   }
   
   public double easeOutBounce(double value)
   {
     return inner.easeIn(value)+offsetY;
   }  
   
   private double offsetX, offsetY;
   private BufferedImage image;
   private Geometry inner;
}
