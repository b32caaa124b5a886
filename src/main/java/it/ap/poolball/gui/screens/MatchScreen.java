package it.ap.poolball.gui.screens;

import it.ap.event.Dispatcher;
import it.ap.event.LevelAi;
import it.ap.physics2.World;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.layout.MatchTable;
import it.ap.poolball.gui.tutorial.TablePanel;

/**
 * The screen on which a match between two teams is played. The result is passed to a
 * {@link MatchScore} listener.
 */
public class MatchScreen extends TablePanel {
	/** Set once the match has ended. */
	boolean matchOver = false;
	/** The home team. */
	private Team homeTeam = null;
	/** The away team. */
	private Team awayTeam = null;
	/** The match reference. */
	private MatchTable matchLogic;
	/** Receives the match result. */
	MatchScore listener = null;
	
	/**
	 * If false, the computer plays the user's team too.
	 */
	private boolean userControlled;
	
	/**
	 * @return If false, the computer plays the user's team too.
	 */
	public boolean isUserControlled() {
		return userControlled;
	}

	/**
	 * Take the teams and settings from the parent screen.
	 */
	@Override
	public void init() {
		// From a Checkbox the AI flag is inverted and the saved world is cleared. From a
		// StartMenu the saved world comes from the saved game, whose restored table gives the
		// computer only the computer's teams, so the user controls his team.
		if(parent instanceof Checkbox) {
			this.homeTeam = ((Checkbox)parent).homeTeam;
			this.awayTeam = ((Checkbox)parent).awayTeam;
			this.userControlled = !((Checkbox)parent).aiControlled;
			this.savedWorld = null;
		} else if(parent instanceof StartMenu) {
			this.homeTeam = ((StartMenu)parent).homeTeam;
			this.awayTeam = ((StartMenu)parent).awayTeam;
			this.userControlled = true;
			this.savedWorld = ((StartMenu)parent).savedGame.getGame();
		}
		super.init();
	}
	
	/**
	 * Go back to the parent when there are no teams or the match has ended.
	 */
	@Override
	public void onShow() {
		// With no teams, or once stopGame has run, showing this screen goes back to the parent.
		if((homeTeam == null) || (awayTeam == null) || matchOver) {
			stage.setGame(parent, true);
		} else {
			super.onShow();
		}
	}
	
	/**
	 * Set the listener that receives the match result.
	 * @param listener Receives the home and away goals once the match is over.
	 */
	public void setListener(MatchScore listener) {
		this.listener = listener;
	}
	
	/**
	 * Create the match table for the two teams; when the computer plays the user's team, that
	 * team gets a computer listener too.
	 * @return A World object.
	 */
	@Override
	protected World createLayout() {
		matchLogic = new MatchTable(homeTeam, awayTeam) {
			@Override
			public Dispatcher getDispatcher(int side) {
				Dispatcher d = super.getDispatcher(side);
				return (d == null && !userControlled) ? new LevelAi() : d;
			}
		};
		return matchLogic;
	}

	/**
	 * Open the slider.
	 */
	@Override
	protected void openMenu() {
		Slider slider = (Slider) Widget.create(Slider.class.getName(), stage, window);
		slider.setMatch(this);
		stage.setGame(slider, false);
	}
	
	/**
	 * Hand the final score to the listener and show the match result screen.
	 */
	@Override
	protected void stopGame() {
		// This is set before navigating away, so returning from the result screen leads back to
		// the parent.
		matchOver = true;
		if(listener != null) {
			// Home and away goals, handed over once at the end of the match.
			listener.applyResult(tableState.getHomeGoals(), tableState.getAwayGoals());
		}
		MatchResultScreen result = (MatchResultScreen) Widget.create(MatchResultScreen.class.getName(), stage, window);
		result.setup(listener, homeTeam, awayTeam);
		stage.setGame(result, false);
	}
}
