package it.ap.poolball.gui.dialog;

import it.ap.poolball.gui.Widget;

//receives the choice made in a dialog
public interface DialogListener
{
  /**
   * value is the index that the dialog's button strip reported for the chosen button.
   */
  void onResult(Widget sender, int value);
}
