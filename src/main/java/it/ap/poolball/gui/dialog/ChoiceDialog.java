/*
 * Draws a darkened copy of the parent widget with centred text lines and a row of image buttons
 * built by a subclass, then reports the picked button index to a DialogListener. init gets the
 * strip from createButtons, show stores the text and listener and places the strip, and mouse
 * events go on to the strip, which calls back onStripSelected. buildImage caches the full-stage
 * background, and draw copies either all of it or only the regions the buttons covered last time,
 * then paints the buttons again and records their shapes.
 */
package it.ap.poolball.gui.dialog;

import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.tutorial.ImageStrip;
import it.ap.poolball.gui.tutorial.StripListener;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

//show a message with a row of buttons to the user
public abstract class ChoiceDialog extends Widget implements StripListener
{
  @Override
  public void init()
  {
    super.init();
    // Buttons are built here, so init must run before show, onResize or any mouse event for the
    // strip to exist; a subclass returning null gives a dialog with text only, since every use
    // checks for null.
    buttons = createButtons();
    listener = null;
  }
  
  protected abstract ImageStrip createButtons();
  
  /**
   * text must not be null, because onResize and buildImage read lines.length. Buttons sit 10 px
   * below the centre plus half the text block: with font height 12 and 4 lines, that is 10+14*2 =
   * 38 px.
   */
  public void show(DialogListener listener, String[] text)
  {
    lines = text;
    this.listener = listener;
    if (buttons!=null)
      buttons.setOrigin(getStageWidth()/2,
                        getStageHeight()/2+10+(SpriteRenderer.fontHeight()+2)*(text.length/2));
    redraw(true);
  }
  
  @Override
  public void onResize()
  {
    super.onResize();
    // Placed again on every resize so the buttons follow a change in stage size. show must have set
    // lines first.
    if (buttons!=null)
    {
      buttons.setOrigin(getStageWidth()/2,
                        getStageHeight()/2+10+(SpriteRenderer.fontHeight()+2)*(lines.length/2));
      redraw(false);
    }
  }
  
  @Override
  public void onMousePressed(int button, int x, int y)
  {
    super.onMousePressed(button, x, y);
    if (buttons!=null)
      buttons.handlePress(button, x, y);
  }
  
  @Override
  public void onMouseDragged(int button, int x, int y)
  {
    super.onMouseDragged(button, x, y);
    if (buttons!=null)
      buttons.handleMove(button, x, y);
  }
  
  @Override
  public void onMouseReleased(int button, int x, int y)
  {
    super.onMouseReleased(button, x, y);
    if (buttons!=null)
      buttons.handleRelease(button, x, y);
  }
  
  public void onStripSelected(ImageStrip sender, int index)
  {
    if (listener!=null)
      listener.onResult(this, index);
    // The listener is told first; with no listener the choice is dropped and only the stage switch
    // happens.
    stage.setGame(parent, true);
  }
  
  //draw the alert window
  public BufferedImage buildImage()
  {
    // The background is rebuilt only when missing or when a repaint was requested; otherwise the
    // same image is returned unchanged.
    if (cachedImage==null || wasRepaintRequestedFlag())
    {
      cachedImage = new BufferedImage(getStageWidth(), getStageHeight(), BufferedImage.TYPE_3BYTE_BGR);
      Graphics2D gc = (Graphics2D)cachedImage.getGraphics();
      gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      parent.draw(gc);
      
      Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, getStageWidth(), getStageHeight());
      // Alpha 220 of 255 leaves the parent's drawing faintly visible under the text.
      gc.setPaint(new Color(0x00, 0x00, 0x00, 220));
      gc.fill(rect);
      
      //no shadow here
      int y = getStageHeight()/2-(SpriteRenderer.fontHeight()+2)*(lines.length/2);
      for (String line : lines)
      {
        SpriteRenderer.drawText(gc, line, getStageWidth()/2, y, 15, window);
        y += SpriteRenderer.fontHeight()+2;
      }
      gc.dispose();
    }
    return cachedImage;
  }  
  
  @Override
  public void draw(Graphics2D gc)
  {    
    BufferedImage img = buildImage();
    
    gc.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // A full repaint copies the whole cached image; otherwise only the rectangles in shapes,
    // filled by the last buttons.paint, are restored from it, wiping old button pixels before the
    // strip is painted again.
    if (wasRepaintRequestedFlag())
      gc.drawImage(img, 0, 0, window);
    else
    {
      for (Shape shape : shapes)
      {                
        Rectangle2D rect = shape.getBounds2D();
        // Source and destination corners are the same, so each region is copied 1:1 at its own
        // position, with bounds truncated to int.
        gc.drawImage(img, 
                     (int)rect.getMinX(), (int)rect.getMinY(),
                     (int)rect.getMaxX(), (int)rect.getMaxY(),
                     (int)rect.getMinX(), (int)rect.getMinY(),
                     (int)rect.getMaxX(), (int)rect.getMaxY(),
                     window);
      }
    }
    // Cleared before painting so shapes ends up holding only what the buttons cover now.
    shapes.clear();
    if (buttons!=null)
      buttons.paint(gc, shapes, true, window);
  }

  private BufferedImage cachedImage = null;
  private DialogListener listener;
  private ImageStrip buttons;
  private String lines[];
}
