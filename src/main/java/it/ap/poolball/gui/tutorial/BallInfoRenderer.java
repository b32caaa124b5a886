package it.ap.poolball.gui.tutorial;

import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
 * Draws a ball's info panel with up to three bars,
 * and gives the panel size.
 */
public class BallInfoRenderer
{
  /**
   * Bars are 10 px per unit and start 49 px right of x. friction, size and mass run top to bottom
   * in 15 px steps. A value of 0 or less draws no bar. Only the panel image's bounds are returned.
   */
  public static Shape drawBallPanel(Graphics2D gc, int x, int y, int style, int mass, int friction, int size, ImageObserver observer)
  {
    Shape bounds = SpriteRenderer.drawImageAligned(gc, ImageCache.ballInfo(style), x, y, 5, observer);
    BufferedImage bar = ImageCache.ballInfoBar(style);
    if (friction>0) 
      SpriteRenderer.drawImageRegion(gc, bar, x+49, y+4, 0, 0, friction*10, bar.getHeight(),  
                                     5, observer);
    if (size>0) 
      SpriteRenderer.drawImageRegion(gc, bar, x+49, y+19, 0, 0, size*10, bar.getHeight(),  
                                     5, observer);
    if (mass>0) 
      SpriteRenderer.drawImageRegion(gc, bar, x+49, y+34, 0, 0, mass*10, bar.getHeight(),  
                                     5, observer);        
    return bounds;
  }  
  
  public static int getIconWidth(int style)
  {
    return ImageCache.ballInfo(style).getWidth();
  }
  
  public static int getIconHeight(int style)
  {
    return ImageCache.ballInfo(style).getHeight();
  }  
}
