package it.ap.poolball.gui.screens;

import it.ap.poolball.gui.menu.OptionsMenu;

import java.awt.image.BufferedImage;

/**
 * The game options screen, drawn over the plain menu background.
 */
public class CachedImageScreen extends OptionsMenu {
	/**
	 * Build a new screen cache image, reusing the previous one unless a repaint was requested.
	 * @return A BufferedImage.
	 */
	@Override
	public BufferedImage buildBackground() {
		// The image is rebuilt only when none exists yet or a repaint was requested; otherwise the
		// cached one is reused.
		if((backgroundImage == null) || (wasRepaintRequestedFlag())) {
			backgroundImage = MainMenu.renderImage(this);
		}
		return backgroundImage;
	}
}
