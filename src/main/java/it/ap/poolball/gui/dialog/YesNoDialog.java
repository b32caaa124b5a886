/*
 * Gives ChoiceDialog a two-button strip; both image arrays, fetched from ImageCache with false and
 * with true, list the ok button first and the cancel button second.
 */
package it.ap.poolball.gui.dialog;

import it.ap.poolball.gui.ImageCache;
import it.ap.poolball.gui.tutorial.ImageStrip;

import java.awt.image.BufferedImage;

public class YesNoDialog extends ChoiceDialog 
{
  @Override
  protected ImageStrip createButtons()
  {
    return new ImageStrip(this, this, 
                          new BufferedImage[] { ImageCache.okButton(false), ImageCache.cancelButton(false) }, 
                          new BufferedImage[] { ImageCache.okButton(true), ImageCache.cancelButton(true) },
                          1);
  }
}
