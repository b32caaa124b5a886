/*
 * Draws the score board at the bottom centre of the stage from inherited state: goals, half, team,
 * two drag counts, a move bar and two colored badges. renderCache builds the board into an image
 * sized like the holder and rebuilds only while dirty or when none exists; OverlayLayer.paint
 * clears dirty after drawLayer, so each call before that rebuilds again. collectShapes marks the
 * board dirty when another shape overlaps it, drawLayer draws the image and records its rectangle,
 * and setCells drops the badges so they are rebuilt from the new cells.
 */
package it.ap.poolball.gui.tutorial;

import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

/**
 * Renders the score board at the bottom centre of the stage.
 */
public class ScoreBoard extends OverlayLayer
{
  public ScoreBoard(Widget owner)
  {
    super(owner);
  }
   
  @Override
  public int getLayer()
  {
     return 2;
  }  
  
  private Rectangle2D computeBounds()
  {
    renderCache();
    // Same placement as drawLayer, so the two must change together: a 400x60 board on an 800x600
    // stage sits at x 200, y 540.
    int x = (owner.getStageWidth()-cachedImage.getWidth())/2;
    int y = owner.getStageHeight()-cachedImage.getHeight();
    return new Rectangle2D.Double(x, y, cachedImage.getWidth(), cachedImage.getHeight());    
  }
  
  @Override
  public void collectShapes(ArrayList<Shape> result)
  {
     Rectangle2D bounds = computeBounds();
     //check if any of the shapes intersect the image
     for (Shape shape : result)
     {
       // One overlap is enough; the loop stops at the first.
       if (shape.intersects(bounds))
       {
         dirty = true;
         break;
       }
     }
     // A dirty board adds the rectangles from its last draw, also when it was already dirty before
     // any overlap.
     if (dirty)
       result.addAll(shapes);
  }
  
  @Override
  public void setCells(int values[][])
  {
    // Badges built from the old values are dropped, and the board marked dirty, so the next render
    // builds them from the new cells.
    leftBadge = null;
    rightBadge = null;    
    dirty = true;
    super.setCells(values);
  }
  
  private void prepareBadges()
  {
    //badges are black while no values are set
    if (leftBadge==null)
    {
      leftBadge = new BufferedImage(20, 20, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics2D gc = leftBadge.createGraphics();
      // Radial paint of row 0's type and colors centred at (10, 10) with radius 12; the corners
      // lie about 14.1 px away, so for the gradient type they take the first color. Rows 0 and 1
      // each need entries up to index 4.
      if (values!=null)
        gc.setPaint(PaintFactory.createRadialPaint(values[0][2], values[0][3], values[0][4], 10, 10, 12));      
      else
        gc.setPaint(new Color(0));
      gc.fillRect(0, 0, 20, 20);
      gc.dispose();
    }
    
    if (rightBadge==null)
    {
      rightBadge = new BufferedImage(20, 20, BufferedImage.TYPE_4BYTE_ABGR);
      Graphics2D gc = rightBadge.createGraphics();
      if (values!=null)
        gc.setPaint(PaintFactory.createRadialPaint(values[1][2], values[1][3], values[1][4], 10, 10, 12));      
      else
        gc.setPaint(new Color(0));
      gc.fillRect(0, 0, 20, 20);
      gc.dispose();
    }        
  }
  
  private void renderCache()
  {
    // The cache is kept until dirty is set; only OverlayLayer.paint clears it.
    if (!dirty && cachedImage!=null)
      return;

    int ox = 0, oy = 0;    
    BufferedImage holder = ImageCache.scoreHolder(team, getLayer());
    
    //draw images
    cachedImage = new BufferedImage(holder.getWidth(), holder.getHeight(),
                                    BufferedImage.TYPE_4BYTE_ABGR);

    Graphics2D gc = cachedImage.createGraphics();
    // ox and oy are 0, so everything is placed from the holder's top left.
    SpriteRenderer.drawImageAligned(gc, holder, ox, oy, 5, null);

    //draw points
    SpriteRenderer.drawNumber(gc, homeGoals, 2, getLayer(), 
                                  1, ox+112, oy+34, null);

    // Away goals are anchored 110 px in from the right edge, so they follow the holder's width.
    SpriteRenderer.drawNumber(gc, awayGoals, 2, getLayer(), 
                                  1, ox+cachedImage.getWidth()-110, oy+34, null);

    BufferedImage tick = ImageCache.scoreHolderLight();
    // Half and team draw a tick only for 1 or 2; other values draw none.
    if (half==1)
      SpriteRenderer.drawImageAligned(gc, tick, ox+184, oy+19, 5, null);
    else if (half==2)
      SpriteRenderer.drawImageAligned(gc, tick, ox+212, oy+19, 5, null);

    if (team==1)
      SpriteRenderer.drawImageAligned(gc, tick, ox+156, oy+42, 5, null);
    else if (team==2)
      SpriteRenderer.drawImageAligned(gc, tick, ox+239, oy+42, 5, null);

    // Badges are built once and reused until setCells clears them.
    prepareBadges();
    if (leftBadge!=null)
      SpriteRenderer.drawImageAligned(gc, leftBadge, ox+147, oy+4, 5, null);
    if (rightBadge!=null)
      SpriteRenderer.drawImageAligned(gc, rightBadge, ox+234, oy+4, 5, null);

    //score
    if (drags!=null)
    {
      // drags may hold zero, one or two entries; further entries are not drawn.
      if (drags.length>0)
      {
        // Only the magnitude is drawn; a positive entry also gets a tick, at x 64 for the first
        // and 331 for the second, so the sign only chooses the tick.
        SpriteRenderer.drawNumber(gc, Math.abs(drags[0]), 2, getLayer(), 
                                  2, ox+42, oy+41, null);
        if (drags[0]>0)
        {
          SpriteRenderer.drawImageAligned(gc, tick, ox+64, oy+38, 5, null);
        }
      }
      if (drags.length>1)
      {
        SpriteRenderer.drawNumber(gc, Math.abs(drags[1]), 2, getLayer(), 
                                  2, ox+359, oy+41, null);
        if (drags[1]>0)
        {
          SpriteRenderer.drawImageAligned(gc, tick, ox+331, oy+38, 5, null);
        }
      }
    }
    //time bar
    BufferedImage image = ImageCache.scoreHolderTime();
    // move fills rows of 5 steps, 4 px each: move 13 gives 2 full rows 8 px tall, then a third row
    // 12 px wide.
    if (move>=5)
      SpriteRenderer.drawImageRegion(gc, image, ox+191, oy+31, 0, 0, image.getWidth(), 4*(move/5),
                                     5, null);
    // The full rows above are skipped below 5 since their height would be 0; this partial row is
    // always drawn and is 0 px wide when move is a multiple of 5.
    SpriteRenderer.drawImageRegion(gc, image, ox+191, oy+31+4*(move/5), 0, 0, 4*(move%5), 4,
                                 5, null);      
    gc.dispose();
  }
  
  @Override
  protected void drawLayer(Graphics2D gc, ArrayList<Shape> shapes, boolean collect, ImageObserver observer)
  {
    renderCache();
    if (cachedImage==null)
      return;

    // x centres the board and y aligns its bottom with the stage's bottom edge.
    int x = (owner.getStageWidth()-cachedImage.getWidth())/2;
    int y = owner.getStageHeight()-cachedImage.getHeight();
    gc.drawImage(cachedImage, x, y, observer);
    // collect receives OverlayLayer.paint's repaint flag, the same call that just cleared shapes,
    // so the list ends up holding this one rectangle.
    if (collect)
      shapes.add(new Rectangle2D.Double(x, y, cachedImage.getWidth(), cachedImage.getHeight()));
  }
  
  @Override
  public int getZOrder()
  {
    return 58;
  }  
  
  private BufferedImage cachedImage = null;
  private BufferedImage leftBadge = null;
  private BufferedImage rightBadge = null;
}
