/*
 * Gives ChoiceDialog a one-button strip whose two image arrays each hold the ok button, fetched
 * from ImageCache with false and with true.
 */
package it.ap.poolball.gui.dialog;

import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.tutorial.ImageStrip;

import java.awt.image.BufferedImage;

public class OkDialog extends ChoiceDialog 
{
  @Override
  protected ImageStrip createButtons()
  {
    return new ImageStrip(this, this, 
                          new BufferedImage[] { ImageCache.okButton(false) }, 
                          new BufferedImage[] { ImageCache.okButton(true) },
                          1);
  }
}
