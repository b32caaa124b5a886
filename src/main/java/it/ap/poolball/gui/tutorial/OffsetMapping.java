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
  
   public double toScreenLength(double value)
   {
     return inner.toScreenLength(value);
   }
  
   public double fromScreenLength(double value)
   {
     return inner.fromScreenLength(value);
   }
   
   /**
    * Builds on inner.toScreenLength, not inner.toScreenX, so any shift the inner geometry adds there is
    * replaced by this fixed offset.
    */
   public double toScreenX(double value)
   {
     return inner.toScreenLength(value)+offsetX;
   }
   
   public double toScreenY(double value)
   {
     return inner.toScreenLength(value)+offsetY;
   }  
   
   private double offsetX, offsetY;
   private BufferedImage image;
   private Geometry inner;
}
