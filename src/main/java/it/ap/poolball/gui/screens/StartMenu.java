package it.ap.poolball.gui.screens;

import it.ap.state.StateHolder;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.League;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.league.Sprite;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.saveload.LoadMenu;
import it.ap.poolball.gui.saveload.MenuState;

/**
 * The start menu screen displays the usual options for what to do at the start of a game.
 */
public class StartMenu extends MenuScreen {
	/** Set once a game has been started; showing this screen again then goes back to the parent. */
	private boolean gameStarted = false;
	/** Set when a game should be started the next time this screen is shown. */
	public boolean startRequested = false;
	/** Saved game state. */
	public MenuState savedGame = null;
	/** The home team of a resumed match. */
	public Team homeTeam = null;
	/** The away team of a resumed match. */
	public Team awayTeam = null;
	
	/**
	 * Auto-navigation, when switching to valid state.
	 */
	@Override
	public void onShow() {
		// A start request is handled once. gameStarted makes any later show of this screen go back
		// to the parent.
		if(startRequested) {
			startRequested = false;
			gameStarted = true;
			Widget mainMenu = Widget.create(MainMenu.class.getName(), stage, window);
			if(savedGame != null) {
				if(savedGame.isFriendlyMatch()) {
					// This came from a friendly match game.
					FriendlyMatchScreen friendlyMatch = (FriendlyMatchScreen) Widget.create(FriendlyMatchScreen.class.getName(), stage, window);
					// The resumed chain is match screen, then friendly screen, then main menu.
					// matchChosen makes the friendly screen pass straight through to the main menu
					// when the match ends.
					friendlyMatch.matchChosen = true;
					friendlyMatch.homeTeam = savedGame.getHomeTeam();
					friendlyMatch.awayTeam = savedGame.getAwayTeam();
					friendlyMatch.setParent(mainMenu);
					homeTeam = friendlyMatch.homeTeam;
					awayTeam = friendlyMatch.awayTeam;
					MatchScreen matchScreen = (MatchScreen) Widget.create(MatchScreen.class.getName(), stage, window);
					matchScreen.setListener(friendlyMatch);
					matchScreen.setParent(friendlyMatch);
					// The saved game is cleared so a later start request does not resume it again.
					savedGame = null;
					stage.setGame(matchScreen, false);
				} else {
					// This came from a league match game.
					League.Match leagueMatch = GameState.getInstance().getTable().getPlayerTeam().getUnplayedMatch();
					Sprite sprite = (Sprite) Widget.create(Sprite.class.getName(), stage, window);
					// The league screen is opened read-only as the match's parent, and the league
					// match itself receives the result.
					sprite.readOnly = true;
					sprite.setParent(mainMenu);
					homeTeam = leagueMatch.getHomeCompetitor();
					awayTeam = leagueMatch.getAwayCompetitor();
					MatchScreen matchScreen = (MatchScreen) Widget.create(MatchScreen.class.getName(), stage, window);
					matchScreen.setListener(leagueMatch);
					matchScreen.setParent(sprite);
					savedGame = null;
					stage.setGame(matchScreen, false);
				}
			} else {
				stage.setGame(mainMenu, false);
			}
		} else if(gameStarted) {
			stage.setGame(parent, true);
		}
	}
	
	/**
	 * Render labels.
	 */
	@Override
	public void refreshLabels() {
		labels = new String[] { "New Game", "Load Game", "Back" };
		selectedIndex = -1;
	}

	/**
	 * Handle button selection for navigation. New game resets the game state and goes to the main menu.
	 * @param index The index of the label element.
	 */
	@Override
	protected void activate(int index) {
		switch(index) {
		case 0:
			GameState.reset();
			// GameState is reset before the main menu opens. gameStarted makes returning here go
			// back to the parent.
			gameStarted = true;
			stage.setGame(Widget.create(MainMenu.class.getName(), stage, window), false);
			break;
		case 1:
			stage.setGame(Widget.create(LoadMenu.class.getName(), stage, window), false);
			break;
		case 2:
			stage.setGame(parent, true);
			break;
		}
		StateHolder.getCurrent().notifySelect();
	}
}
