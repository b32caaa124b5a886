/*
 * Saves and loads games through the save and load menus of the running game and through
 * AppEnvironment directly, checking the slot files under .poolball/savegame in the temporary
 * user.home and the GameState or match rebuilt from them. Several tests write slots with env first
 * and then load them by clicking, so loading is exercised apart from the save screens.
 * GameState.reset before a load makes what the test reads afterwards come from the file, not from
 * the state that was saved.
 */
package it.ap.poolball.gui.saveload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.physics.PhysicsSolver;
import it.ap.physics.Point2;
import it.ap.physics.World;
import it.ap.poolball.ClassFactory;
import it.ap.poolball.ai.AppEnvironment;
import it.ap.poolball.ai.GameState;
import it.ap.poolball.ai.League;
import it.ap.poolball.gui.GameWindowSupport;
import it.ap.poolball.gui.dialog.OkDialog;
import it.ap.poolball.gui.dialog.YesNoDialog;
import it.ap.poolball.gui.layout.MatchTable;
import it.ap.poolball.gui.screens.Checkbox;
import it.ap.poolball.gui.screens.FriendlyMatchScreen;
import it.ap.poolball.gui.screens.MainMenu;
import it.ap.poolball.gui.screens.MatchResultScreen;
import it.ap.poolball.gui.screens.MatchScreen;
import it.ap.poolball.gui.screens.Slider;
import it.ap.shape.Ball;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * Save and load, played through the real screens in a running GameWindow, from StartMenu.
 */
class SaveLoadTest extends GameWindowSupport {
	/**
	 * The ClassFactory singleton that launch initialises, used to write, read and describe save
	 * slots without going through the menus.
	 */
	static AppEnvironment env = ClassFactory.getInstance();

	/** Clicks the save or load button of a slot row. */
	static void slot(int i) {
		// Slot rows are 30 px apart from y 24 and the button sits 60 px in from the right, so slot
		// 3 is clicked at y 114; no drag event is sent between press and release.
		int x = stage.getInnerWidth() - 60, y = 24 + 30 * i;
		stage.getGame().onMousePressed(1, x, y);
		stage.getGame().onMouseReleased(1, x, y);
	}

	/**
	 * A fresh StartMenu, then the item that many Down keys reach: 1 starts a new career, 2 opens
	 * LoadMenu.
	 */
	static void start(int item) {
		startMenu();
		keys(item);
	}

	@Test
	void saveGameFromTheCareerMenu() throws Exception {
		start(1);
		MainMenu menu = current(MainMenu.class);
		// keys(4) opens SaveMenu, the fourth career item in CareerScreensTest's order.
		keys(4);
		slot(3);
		current(OkDialog.class).onStripSelected(null, 0);
		assertSame(menu, current(MainMenu.class));
		File file = new File(home.toFile(), ".poolball/savegame/save.3");
		assertTrue(env.describe(3, null).endsWith(" Player Team (rating: 1080)"));
		// Setting the time to 0 marks the file: declining the overwrite prompt with option 1 must
		// leave it at 0, accepting with option 0 must write it again.
		file.setLastModified(0);
		keys(4);
		slot(3);
		current(YesNoDialog.class).onStripSelected(null, 1);
		current(SaveMenu.class);
		assertEquals(0, file.lastModified());
		slot(3);
		current(YesNoDialog.class).onStripSelected(null, 0);
		current(OkDialog.class).onStripSelected(null, 0);
		assertSame(menu, current(MainMenu.class));
		assertNotEquals(0, file.lastModified());
	}

	@Test
	void saveDuringAMatchFromTheInMatchMenu() throws Exception {
		start(1);
		keys(2);
		FriendlyMatchScreen friendly = current(FriendlyMatchScreen.class);
		// This click on the friendly screen opens the Checkbox, as in CareerScreensTest; the next
		// keys start the match.
		friendly.onMousePressed(1, stage.getInnerWidth() - 60, 83);
		friendly.onMouseReleased(1, stage.getInnerWidth() - 60, 83);
		current(Checkbox.class);
		keys(1);
		keys(2);
		MatchScreen match = current(MatchScreen.class);
		// Key 9 opens the in-match Slider menu, whose item reached by two Down keys saves into
		// slot 1 while the match stays current.
		match.onKeyPressed(9);
		Slider menu = current(Slider.class);
		keys(2);
		slot(1);
		current(OkDialog.class).onStripSelected(null, 0);
		assertSame(menu, current(Slider.class));
		MenuState saved = (MenuState) env.loadMatch(1);
		assertTrue(saved.isFriendlyMatch());
		assertEquals(friendly.awayTeam.getName(), saved.getAwayTeam().getName());
	}

	@Test
	void loadGameFromTheStartMenu() throws Exception {
		GameState.reset();
		GameState state = GameState.getInstance();
		state.joinTable(0);
		state.getTeam().addPoints(42);
		env.saveState(5);
		env.saveState(6);
		Path damaged = home.resolve(".poolball/savegame/save.6");
		// Slot 6 is cut to its first 200 bytes (zero-filled if it was shorter), so loading it must
		// end in an OkDialog with LoadMenu still open, while slot 5 still loads.
		Files.write(damaged, Arrays.copyOf(Files.readAllBytes(damaged), 200));
		// Reset before loading, so what is read back comes from slot 5 rather than from the state
		// just saved.
		GameState.reset();
		start(2);
		slot(6);
		current(OkDialog.class).onStripSelected(null, 0);
		current(LoadMenu.class);
		slot(5);
		current(MainMenu.class);
		GameState loaded = GameState.getInstance();
		// Joining left the new team 150 points and 42 were added before saving; after loading, the
		// team is again the very object the league holds as the player's competitor.
		assertEquals(150 + 42, loaded.getTeam().getPoints());
		assertSame(loaded.getTeam(), loaded.getTable().getPlayerTeam().getCompetitor());
		assertEquals(state.getTable().getCompetitor(1).getName(), loaded.getTable().getCompetitor(1).getName());
		assertEquals(state.getOpponents().size(), loaded.getOpponents().size());
	}

	/** A new career in a league, and the world of the player's next match. */
	static World leagueMatch() {
		// Starts a new career in league 0 and builds the World from the MatchTable of the player's
		// next unplayed match, ready for saveMatch.
		GameState.reset();
		GameState.getInstance().joinTable(0);
		League.Match next = GameState.getInstance().getTable().getPlayerTeam().getUnplayedMatch();
		World world = new World();
		world.load(new MatchTable(next.getHomeCompetitor(), next.getAwayCompetitor()));
		return world;
	}

	@Test
	void aSavedLeagueMatchResumesAfterLoading() throws Exception {
		World world = leagueMatch();
		env.saveState(7);
		env.saveMatch(7, false, world);
		// Loading slot 7 goes straight into MatchScreen; its players must be the very competitors
		// the loaded league holds, and ending it must record the match as played.
		GameState.reset();
		start(2);
		slot(7);
		MatchScreen match = current(MatchScreen.class);
		League.Team player = GameState.getInstance().getTable().getPlayerTeam();
		League.Match next = player.getUnplayedMatch();
		MatchTable table = (MatchTable) match.getSnapshot().getLevel();
		assertSame(next.getHomeCompetitor(), table.getPlayer1());
		assertSame(next.getAwayCompetitor(), table.getPlayer2());
		assertTrue(match.isUserControlled());
		match.showGameOver();
		current(MatchResultScreen.class);
		assertTrue(next.isPlayed());
		assertEquals(1, player.getMatchesPlayed());
	}

	@Test
	void inAResumedComputersTurnThePersonCannotDragTheTarget() throws Exception {
		World world = leagueMatch();
		// After two nextGroup calls, side is whichever of groups 1 and 2 has a dispatcher, and it
		// is made current so that group is to move.
		world.nextGroup();
		world.nextGroup();
		// The computer is to move, the target in its control area beside one of its disks.
		int side = world.hasDispatcher(1) ? 1 : 2;
		world.currentGroup = side;
		double x = world.getControlArea(side - 1).getCenterX();
		int disk = 1;
		// Finds the first body from index 1 whose number equals side, one of that group's disks.
		while (((Ball) world.getBody(disk)).getNumber() != side)
			disk++;
		world.getBody(disk).setPosition(new Point2(x, 10));
		world.getBody(0).setPosition(new Point2(x, 5));
		// PhysicsSolver confirms both release points are legal places for the target, so only the
		// turn can keep the person from moving it there.
		PhysicsSolver rules = new PhysicsSolver(world, false);
		assertTrue(rules.canPlace(0, x, 5) && rules.canPlace(0, x + 2, 4));
		env.saveState(7);
		env.saveMatch(7, false, world);
		start(2);
		slot(7);
		MatchScreen match = current(MatchScreen.class);
		Thread.sleep(1000);
		for (double[] p : new double[][] { { x, 5 }, { x + 2, 4 } })
			match.onMouseReleased(1, (int) (10 * p[0]) - match.getScrollX(), (int) (10 * p[1]) - match.getScrollY());
		assertEquals(world.getGroupCountOf(side), match.getSnapshot().getGroupCountOf(side));
		await(() -> match.getSnapshot().getStepCount() > 0);
	}
}
