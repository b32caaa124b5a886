package it.ap.poolball.gui.tutorial;

import it.ap.poolball.gui.Geometry;

/**
 * Geometry of the table view: scales lengths by the zoom level
 * and shifts them by the owner's scroll position.
 */
public class ViewScale implements Geometry
{
  public ViewScale(TablePanel owner)
  {
    this.owner = owner;
  }
  
  /**
   * Zoom runs from 1 to 8 and starts at 4. At either limit it returns false and leaves the level
   * unchanged.
   */
  public boolean zoomIn()
  {
    if (zoomLevel<8) 
    {
      zoomLevel++;
      return true;
    }
    else
      return false;
  }
  
  public boolean zoomOut()
  {
    if (zoomLevel>1)
    {
      zoomLevel--;
      return true;
    }
    else
      return false;
  }
  
  public void setPanX(double value)
  {
    panX = value;
  }
  
  public void setPanY(double value)
  {
    panY = value;
  }  
  
  public int getWidth()
  {
    return owner.getStageWidth();
  }
  
  public int getHeight()
  {
    return owner.getStageHeight();
  }
  
  /**
   Scales a length by the current zoom level
   @see Geometry#toScreenLength
   */
  public double toScreenLength(double x)
  {
    // Scale is 10*zoom/4: 2.5 at zoom 1, 10 at the default 4, and 20 at zoom 8.
    return (x*10.0)*(zoomLevel*0.25);
  }
  
  public double fromScreenLength(double x)
  {
    // Exact inverse of toScreenLength.
    return x/10.0/(zoomLevel*0.25);
  }
  
  public double toScreenX(double x)
  {
    // With zoom 4 and scroll 100, 15 maps to 150-100 = 50, and fromScreenX(50) gives back 15.
    return toScreenLength(x)-owner.getScrollX();
  }
  
  public double toScreenY(double x)
  {
    return toScreenLength(x)-owner.getScrollY();
  }
  
  public double fromScreenX(double x)
  {
    return fromScreenLength(x+owner.getScrollX());
  }
  
  public double fromScreenY(double y)
  {
    return fromScreenLength(y+owner.getScrollY());
  }  
  
  private TablePanel owner;
  private double panX, panY;
  private int zoomLevel = 4;
}
