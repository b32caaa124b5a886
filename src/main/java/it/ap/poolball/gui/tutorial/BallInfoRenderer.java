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
   * Bars are 10 px per unit and start 49 px right of x. o2, o3 and o1 run top to bottom in 15 px
   * steps. A value of 0 or less draws no bar. Only the panel image's bounds are returned.
   */
  public static Shape drawBallPanel(Graphics2D gc, int x, int y, int ball, int o1, int o2, int o3, ImageObserver observer)
  {
    Shape bounds = SpriteRenderer.drawImageAligned(gc, ImageCache.ballInfo(ball), x, y, 5, observer);
    BufferedImage bar = ImageCache.ballInfoBar(ball);
    if (o2>0) 
      SpriteRenderer.drawImageRegion(gc, bar, x+49, y+4, 0, 0, o2*10, bar.getHeight(),  
                                     5, observer);
    if (o3>0) 
      SpriteRenderer.drawImageRegion(gc, bar, x+49, y+19, 0, 0, o3*10, bar.getHeight(),  
                                     5, observer);
    if (o1>0) 
      SpriteRenderer.drawImageRegion(gc, bar, x+49, y+34, 0, 0, o1*10, bar.getHeight(),  
                                     5, observer);        
    return bounds;
  }  
  
  public static int getIconWidth(int ball)
  {
    return ImageCache.ballInfo(ball).getWidth();
  }
  
  public static int getIconHeight(int ball)
  {
    return ImageCache.ballInfo(ball).getHeight();
  }  
}
