package it.ap.poolball.gui.tutorial;

import it.ap.poolball.gui.Widget;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

/**
 * Layer that keeps the shapes it drew and draws again
 * only when dirty or forced
 */
public class OverlayLayer extends ViewState
{
  public OverlayLayer(Widget owner)
  {
    super(owner);
  }
  
  /**
   * Old shapes are dropped only on a repaint, which is also the only time new ones are collected.
   * dirty is cleared even when nothing was drawn.
   */
  @Override
  public final void paint(Graphics2D gc, boolean repaint, boolean force, ImageObserver observer)
  {
    if (repaint)
      shapes.clear();
    if (dirty || force)
      drawLayer(gc, shapes, repaint, observer);
    dirty = false;
  }
  
  /**
   * Subclasses must override this; the default throws.
   */
  protected void drawLayer(Graphics2D gc, ArrayList<Shape> shapes, boolean repaint, ImageObserver observer)
  {
    throw new InternalError("Badly shrinked");
  }
  
  @Override
  public void setCells(int values[][])
  {
    this.values = values;
  }
  
  /**
    Marks the layer dirty when the state changed.
    @see ViewState
   */
  @Override
  public boolean setState(int team, boolean computerTurn, boolean choosing,
                          int homeGoals, int awayGoals, int half, 
                          int move, int moves, int drags[])
  {
    // Only a change reported by the base state marks the layer for drawing.
    boolean result = super.setState(team, computerTurn, choosing, homeGoals, awayGoals,
                                    half, move, moves, drags);
    if (result)
     dirty = true;
    return result;
  }    

  /**
   * Null until setCells is called, so subclasses must check it before use.
   */
  protected int values[][]= null;

  //true when the layer must be drawn again
  protected boolean dirty = true;  
  //shapes covered by the last drawing
  protected ArrayList<Shape> shapes = new ArrayList<Shape>();
}
