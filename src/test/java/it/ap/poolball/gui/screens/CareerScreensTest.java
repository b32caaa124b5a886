/*
 * Plays the career menu of the running game from a new StartMenu and checks where each item leads,
 * what a new game's GameState holds, and how a friendly match pays, autosaves and can be left.
 * newGame builds a fresh StartMenu each time, so each test starts a new career with 350 points;
 * mainMenu from GameWindowSupport is the screen the launch opened, the one Back and the quit
 * prompt return to. The last test scores a FriendlyMatchScreen with no window involved.
 */
package it.ap.poolball.gui.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.physics.World;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.HumanTeam;
import it.ap.poolball.ai.Team;
import it.ap.poolball.gui.GameWindowSupport;
import it.ap.poolball.gui.dialog.YesNoDialog;
import it.ap.poolball.gui.kitscreens.TeamMenu;
import it.ap.poolball.gui.layout.MatchTable;
import it.ap.poolball.gui.league.Logo;
import it.ap.poolball.gui.saveload.SaveMenu;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * The career jobs, played through the real screens in a running GameWindow, starting at StartMenu.
 */
class CareerScreensTest extends GameWindowSupport {
	static MainMenu newGame() {
		// Item 0 of a new StartMenu starts a new game; current waits until the career menu is the
		// screen.
		startMenu().activate(0);
		return current(MainMenu.class);
	}

	@Test
	void newGameOpensTheCareerMenuWithAFreshStateAndBackReturns() throws InterruptedException {
		GameState old = GameState.getInstance();
		newGame();
		GameState state = GameState.getInstance();
		assertNotSame(old, state);
		assertEquals(350, state.getTeam().getPoints());
		assertTrue(state.getOpponents().size() >= 2);
		// Item 2 of a StartMenu returns to the screen the launch opened.
		startMenu().activate(2);
		assertSame(mainMenu, stage.getGame());
	}

	@Test
	void careerMenuItemsLeadWhereTheySay() throws InterruptedException {
		MainMenu menu = newGame();
		Class<?>[] targets = { TeamMenu.class, FriendlyMatchScreen.class, Logo.class, SaveMenu.class };
		for (int i = 0; i < targets.length; i++) {
			menu.activate(i);
			// Checked at once, without waiting, so activate must have switched the screen before
			// it returns.
			assertTrue(targets[i].isInstance(stage.getGame()));
			stage.setGame(menu, true);
		}
		menu.activate(4);
		// Item 4 shows a CachedImageScreen that three Down keys and a choice leave; item 5 asks
		// first, option 1 keeps the career menu and option 0 leaves for the launch's menu.
		current(CachedImageScreen.class);
		keys(3);
		assertSame(menu, stage.getGame());
		menu.activate(5);
		current(YesNoDialog.class).onStripSelected(null, 1);
		assertSame(menu, stage.getGame());
		menu.activate(5);
		current(YesNoDialog.class).onStripSelected(null, 0);
		assertSame(mainMenu, stage.getGame());
	}

	@Test
	void friendlyMatchPaysOnceAutosavesAndReturns() throws InterruptedException {
		MainMenu menu = newGame();
		GameState state = GameState.getInstance();
		Team opponent = state.getOpponents().get(0);
		menu.activate(1);
		FriendlyMatchScreen friendly = current(FriendlyMatchScreen.class);
		// The click 60 px in from the right at y 83 picks opponent 0 and opens the Checkbox for
		// that match.
		friendly.onMousePressed(1, stage.getInnerWidth() - 60, 83);
		friendly.onMouseReleased(1, stage.getInnerWidth() - 60, 83);
		Checkbox checkbox = current(Checkbox.class);
		assertSame(opponent, checkbox.awayTeam);
		checkbox.activate(0);
		checkbox.activate(1);
		MatchScreen match = current(MatchScreen.class);
		World world = match.getSnapshot();
		MatchTable table = (MatchTable) world.getLevel();
		assertSame(state.getTeam(), table.getPlayer1());
		// Player 2's skills are the opponent's own array, and both groups have a dispatcher.
		assertSame(opponent.getSkills(), table.getSkills(1));
		assertTrue(world.hasDispatcher(1) && world.hasDispatcher(2));
		match.showGameOver();
		current(MatchResultScreen.class);
		// The opponent list is copied and compared again after 300 ms to catch a late change;
		// points must rise by the home earnings once, and slot 14 holds the autosave.
		ArrayList<Team> opponents = new ArrayList<Team>(state.getOpponents());
		Thread.sleep(300);
		assertEquals(opponents, state.getOpponents());
		assertEquals(350 + friendly.getHomeEarnings(), state.getTeam().getPoints());
		assertTrue(new File(home.toFile(), ".poolball/savegame/save.14").exists());
		current(MatchResultScreen.class).activate(0);
		assertSame(menu, current(MainMenu.class));
	}

	@Test
	void escapeInAMatchOpensTheInMatchMenu() throws InterruptedException {
		MainMenu menu = newGame();
		menu.activate(1);
		FriendlyMatchScreen friendly = current(FriendlyMatchScreen.class);
		friendly.onMousePressed(1, stage.getInnerWidth() - 60, 83);
		friendly.onMouseReleased(1, stage.getInnerWidth() - 60, 83);
		current(Checkbox.class).activate(1);
		MatchScreen match = current(MatchScreen.class);
		// Fifty open-and-resume rounds while the game draws the menu's first frame; each must
		// return to the same MatchScreen.
		for (int i = 0; i < 50; i++) { // Play as the game draws the menu's first frame
			match.onKeyPressed(9);
			current(Slider.class).activate(1);
			assertSame(match, stage.getGame());
		}
		match.redraw(true);
		await(() -> !match.isDirty()); // the game goes on drawing the match
		match.onKeyPressed(9);
		// Item 5 of the in-match menu leaves for the career menu, and the points stay at 350.
		current(Slider.class).activate(5);
		assertSame(menu, current(MainMenu.class));
		assertEquals(350, GameState.getInstance().getTeam().getPoints());
	}

	@Test
	void friendlyEarningsFavourTheLowerRatedTeam() {
		FriendlyMatchScreen match = new FriendlyMatchScreen();
		match.homeTeam = new HumanTeam();
		match.awayTeam = new HumanTeam();
		match.awayTeam.getSkills()[0][1] += 2;
		// Home wins 3 to 1 against an away team with 2 added to one skill: 30 + 30 + 5 + 2 + 2 =
		// 69 with integer division, away gets 10, and home points become 350 + 69 = 419.
		match.applyResult(3, 1);
		assertEquals(30 + 3 * 10 + 100 / 20 + 100 / 40 + 100 / 40, match.getHomeEarnings());
		assertEquals(10, match.getAwayEarnings());
		assertEquals(350 + 69, match.homeTeam.getPoints());
	}
}
