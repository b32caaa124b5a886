/*
 * Callback that ImageStrip.handleRelease calls with the strip and the index of the item both
 * pressed and released on.
 */
package it.ap.poolball.gui.tutorial;

public interface StripListener {

	void onStripSelected(ImageStrip strip, int stripId);
}
