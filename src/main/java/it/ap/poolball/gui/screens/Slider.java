package it.ap.poolball.gui.screens;

import it.ap.state.StateHolder;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.menu.PauseMenu;
import it.ap.poolball.gui.saveload.SaveMenu;

/**
 * The menu opened by Esc during a career match.
 */
public class Slider extends PauseMenu {
	/** The paused match. */
	private MatchScreen match;

	/**
	 * @param match The paused match.
	 */
	public void setMatch(MatchScreen match) {
		this.match = match;
		setOverlay(match);
	}

	@Override
	public void refreshLabels() {
		super.refreshLabels();
		labels[2] = "Save game";
		labels[5] = "Back to career menu";
	}

	/**
	 * Save the match or leave it; the other items are the pause menu's.
	 * @param index The selected button index.
	 */
	@Override
	protected void activate(int index) {
		switch(index) {
		case 2:
			SaveMenu saveMenu = (SaveMenu) Widget.create(SaveMenu.class.getName(), stage, window);
			// The flag tells the resume a friendly match from a league match.
			saveMenu.setGame(match.getSnapshot(), match.listener instanceof FriendlyMatchScreen);
			stage.setGame(saveMenu, false);
			StateHolder.getCurrent().notifySelect();
			break;
		case 5:
			// The match ends without a result and goes back to its parent.
			match.matchOver = true;
			stage.setGame(match, true);
			StateHolder.getCurrent().notifySelect();
			break;
		default:
			super.activate(index);
		}
	}
}
