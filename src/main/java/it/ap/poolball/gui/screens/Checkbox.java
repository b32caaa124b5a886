package it.ap.poolball.gui.screens;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.SpriteRenderer;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.menu.MenuScreen;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * The pre-match screen: whether the computer plays the user's team, then play or go back.
 */
public class Checkbox extends MenuScreen {
	/** Receives the match result. */
	private MatchScore listener = null;
	/** Set once the match has been started; showing this screen again then goes back to the parent. */
	private boolean matchStarted = false;
	/** The home team. */
	public Team homeTeam = null;
	/** The away team. */
	public Team awayTeam = null;
	/** True if the computer plays the user's team. */
	public boolean aiControlled = false;

	/**
	 * Set up the match to play.
	 * @param score The MatchScore that receives the result.
	 * @param home The home team.
	 * @param away The away team.
	 */
	public void setup(MatchScore score, Team home, Team away) {
		listener = score;
		homeTeam = home;
		awayTeam = away;
	}

	/**
	 * Go back to the parent once the match is over.
	 */
	@Override
	public void onShow() {
		super.onShow();
		if(matchStarted) {
			stage.setGame(parent, true);
		}
	}

	/**
	 * Build the background image.
	 * @return A BufferedImage.
	 */
	@Override
	public BufferedImage buildBackground() {
		if((backgroundImage == null) || (wasRepaintRequestedFlag())) {
			backgroundImage = MainMenu.renderImage(this);
		}
		return backgroundImage;
	}

	/**
	 * Paint the buttons, then the names of the two teams.
	 */
	@Override
	public void draw(Graphics2D g) {
		super.draw(g);
		if(wasRepaintRequestedFlag()) {
			SpriteRenderer.drawText(g, homeTeam.getName() + " vs " + awayTeam.getName(), getStageWidth() / 2, 40, 
					13, window);
		}
	}

	/**
	 * Render labels; the first one shows the state of the check box.
	 */
	@Override
	public void refreshLabels() {
		labels = new String[] { (aiControlled ? "[X]" : "[ ]") + " Computer plays my team", "Play", "Back" };
		selectedIndex = -1;
	}

	/**
	 * Toggle the check box, start the match or go back.
	 * @param selected The index of the label that was chosen.
	 */
	@Override
	protected void activate(int selected) {
		switch(selected) {
		case 0:
			aiControlled = !aiControlled;
			refreshLabels();
			redraw(true);
			break;
		case 1:
			matchStarted = true;
			MatchScreen matchScreen = (MatchScreen) Widget.create(MatchScreen.class.getName(), stage, window);
			matchScreen.setListener(listener);
			stage.setGame(matchScreen, false);
			break;
		case 2:
			stage.setGame(parent, true);
			break;
		}
		StateHolder.getCurrent().notifySelect();
	}
}
