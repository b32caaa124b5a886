package it.ap.poolball.gui.league;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.League;
import it.ap.poolball.gui.GameWindowSupport;
import it.ap.poolball.gui.Widget;
import it.ap.poolball.gui.dialog.OkDialog;
import it.ap.poolball.gui.saveload.MenuState;
import it.ap.poolball.gui.screens.Checkbox;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.screens.MatchResultScreen;
import it.ap.poolball.gui.screens.MatchScreen;
import it.ap.poolball.gui.screens.StartMenu;

import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.Test;

/**
 * The league jobs, played through the real screens in a running GameWindow, from StartMenu.
 */
class LeagueScreensTest extends GameWindowSupport {
	/** Chooses the n-th selectable item of the current menu with the keys. */
	static void choose(int n) {
		keys(n + 1);
	}

	/** New Game, a minor league joined, and the league screen opened and drawn. */
	static Sprite leagueScreen() throws InterruptedException {
		startMenu();
		choose(0);
		current(MainMenu.class);
		GameState.getInstance().joinTable(0);
		choose(2);
		return shown(Sprite.class);
	}

	@Test
	void subscribingPaysTheFeeOfALeagueTheTeamMayEnter() throws InterruptedException {
		startMenu();
		choose(0);
		current(MainMenu.class);
		GameState state = GameState.getInstance();
		choose(2);
		current(Logo.class);
		choose(1); // a new team is not offered the major league: the second item is Back
		current(MainMenu.class);
		choose(2);
		current(Logo.class);
		choose(0);
		current(MainMenu.class);
		assertEquals(150, state.getTeam().getPoints());
		assertEquals(5000, state.getTable().getPrize(1));
		choose(2);
		current(Sprite.class);
		choose(2);
		current(MainMenu.class);
		state.leaveTable();
		choose(2);
		current(Logo.class);
		choose(0); // 150 is short of the fee
		current(OkDialog.class);
		assertNull(state.getTable());
		assertEquals(150, state.getTeam().getPoints());
	}

	@Test
	void nextMatchCountsAndTheRoundIsPlayedOut() throws InterruptedException {
		Sprite sprite = leagueScreen();
		League table = GameState.getInstance().getTable();
		League.Match match = table.getPlayerTeam().getUnplayedMatch();
		choose(0);
		Checkbox checkbox = current(Checkbox.class);
		assertSame(match.getHomeCompetitor(), checkbox.homeTeam);
		assertSame(match.getAwayCompetitor(), checkbox.awayTeam);
		choose(1);
		current(MatchScreen.class).showGameOver();
		current(MatchResultScreen.class);
		choose(0);
		DayScheduleMenu day = shown(DayScheduleMenu.class);
		assertTrue(match.isPlayed());
		assertEquals(1, table.getPlayerTeam().getMatchesPlayed());
		assertEquals(7, table.getRound(0).countPlayedMatches());
		assertEquals(1, table.getCurrentRound());
		day.activate(0);
		assertSame(sprite, stage.getGame());
		sprite.activate(1);
		DayScheduleMenu schedule = current(DayScheduleMenu.class);
		schedule.onStripSelected(null, 0);
		shown(DayScheduleMenu.class);
		schedule.activate(0);
		assertSame(sprite, stage.getGame());
	}

	@Test
	void seasonEndIsAppliedOnceAndTheLeagueLeft() throws InterruptedException {
		startMenu();
		choose(0);
		current(MainMenu.class);
		GameState state = GameState.getInstance();
		state.joinTable(0);
		League table = state.getTable();
		for (int r = 0; r < 26; r++) {
			League.Match match = table.getPlayerTeam().getUnplayedMatch();
			boolean home = match.getHomeTeam() == table.getPlayerTeam();
			match.applyResult(home ? 5 : 0, home ? 0 : 5);
			if (r < 25)
				table.playNextRound();
		}
		int money = state.getTeam().getPoints();
		choose(2);
		DayScheduleMenu day = current(DayScheduleMenu.class);
		day.lockDraw(); // the game's own frame waits for the lock while the season is concluded
		try {
			day.redraw(true);
			LockSupport.parkNanos(500000000);
			day.activate(0);
		} finally {
			day.unlockDraw();
		}
		LeagueOverMenu over = current(LeagueOverMenu.class);
		await(() -> !over.isDirty()); // drawn by the game, not the old day without its league
		shown(LeagueOverMenu.class);
		assertEquals(money + 5000, state.getTeam().getPoints());
		assertTrue(state.getTeam().hasAccess(1));
		assertNull(state.getTable());
		over.onShow();
		assertEquals(money + 5000, state.getTeam().getPoints());
		over.activate(0);
		current(MainMenu.class);
		choose(2);
		current(Logo.class);
	}

	@Test
	void aResumedLeagueMatchReturnsToAReadOnlyLeagueScreen() throws InterruptedException {
		stage.setGame(mainMenu, true); // first, so no league screen is drawn while the state is new
		GameState.reset();
		GameState.getInstance().joinTable(0);
		StartMenu start = (StartMenu) Widget.create(StartMenu.class.getName(), stage, frame);
		start.savedGame = new MenuState(); // a saved league match
		start.startRequested = true;
		stage.setGame(start, false);
		current(MatchScreen.class).showGameOver();
		current(MatchResultScreen.class);
		choose(0);
		current(DayScheduleMenu.class).activate(0);
		Sprite sprite = current(Sprite.class);
		assertTrue(sprite.readOnly);
		assertEquals(1, GameState.getInstance().getTable().getCurrentRound());
		choose(0);
		current(DayScheduleMenu.class);
	}
}
