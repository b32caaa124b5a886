package it.ap.poolball.gui.screens;

import it.ap.poolball.gui.menu.ButtonLayout;

/**
 * The button layout of screens that draw their own content from the top: the buttons are
 * stacked at the bottom of the stage.
 */
public class BackdropFactory extends ButtonLayout {
	/**
	 * Buttons sit 24 px apart, the last one 6 px above the bottom edge.
	 */
	@Override
	public int getButtonY(int buttonIndex, int stageHeight, int buttons) {
		return stageHeight - 6 - (buttons - buttonIndex) * 24;
	}
}
