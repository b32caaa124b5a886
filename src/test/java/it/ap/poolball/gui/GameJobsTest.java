/*
 * Drives the real window through the GameWindowSupport helpers. Each test launches with a
 * temporary home, sends built key and mouse events straight to the stage's listeners, and waits on
 * the table snapshot or the current screen. Menu items are clicked at positions from ButtonLayout,
 * and matches start from the team setup screen. quit runs after every test, so each test starts a
 * new launch.
 */
package it.ap.poolball.gui;

import static it.ap.poolball.gui.GameWindowSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.physics.World;
import it.ap.poolball.gui.menu.ButtonLayout;
import it.ap.poolball.gui.menu.CampaignLockedScreen;
import it.ap.poolball.gui.menu.MainMenu;
import it.ap.poolball.gui.menu.MenuScreen;
import it.ap.poolball.gui.menu.OptionsMenu;
import it.ap.poolball.gui.menu.PauseMenu;
import it.ap.poolball.gui.menu.TeamSetupOptions;
import it.ap.poolball.gui.sound.SoundEffects;
import it.ap.poolball.gui.tutorial.TablePanel;
import it.ap.shape.Ball;
import it.ap.state.StateHolder;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the start, menus and single match, played through ProMain and the real GameWindow.
 */
class GameJobsTest {
	@TempDir
	Path home;

	@AfterEach
	void end() {
		quit();
	}

	/**
	 * Events go directly to the stage listener, so they are handled on the test thread rather than
	 * through the AWT event queue.
	 */
	void key(int code, char c) {
		stage.keyPressed(new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, code, c));
	}

	void click(int x, int y) {
		// Callers give coordinates inside the content area; the frame insets are added because the
		// events are built against the frame.
		x += frame.getInsets().left;
		y += frame.getInsets().top;
		// Move, press and release are sent at the same point in that order, as a real left click
		// would produce.
		stage.mouseMoved(new MouseEvent(frame, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false, 0));
		stage.mousePressed(new MouseEvent(frame, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
		stage.mouseReleased(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/** Clicks item i of a menu of n items. */
	void item(int i, int n) {
		// The click lands at x 400, 5 pixels below the item's text line as ButtonLayout places it
		// for the current inner height and item count.
		click(400, new ButtonLayout().getTextY(i, stage.getInnerHeight(), n) + 5);
	}

	TablePanel play(int redClicks, int blueClicks) throws Exception {
		launch(home, true);
		// Item 0 of the five-item main menu opens team setup. Each click on item 1 or 4 of its
		// nine changes the red or blue side, and item 7 starts the match.
		item(0, 5);
		assertInstanceOf(TeamSetupOptions.class, stage.getGame());
		for (int i = 0; i < redClicks; i++)
			item(1, 9);
		for (int i = 0; i < blueClicks; i++)
			item(4, 9);
		item(7, 9);
		TablePanel table = (TablePanel) stage.getGame();
		// When red keeps its default, the table is awaited in phase 2 before it is returned, then
		// given another half second.
		if (redClicks == 0)
			await(() -> table.getSnapshot().getPhase() == 2);
		Thread.sleep(500);
		return table;
	}

	/** Waits for the side's turn, then aims its first disk from 10 units behind and shoots. */
	void shoot(TablePanel table, int side) throws Exception {
		await(() -> table.getSnapshot().getPhase() == 3 && table.getSnapshot().getCurrentGroup() == side);
		Thread.sleep(300);
		World w = table.getSnapshot();
		int i = 0;
		// Takes the first Ball whose number equals the side.
		while (!(w.getBody(i) instanceof Ball) || ((Ball) w.getBody(i)).getNumber() != side)
			i++;
		String before = disks(table);
		// World units become pixels at 10 per unit, minus the table's scroll, so the 100-pixel
		// offsets below are 10 units.
		int x = (int) (10 * w.getBody(i).getPosition().getX()) - table.getScrollX();
		int y = (int) (10 * w.getBody(i).getPosition().getY()) - table.getScrollY();
		click(x, y);
		click(x - 100, y);
		click(x - 100, y);
		// Returns once any body's x differs from its x before the shot.
		await(() -> !disks(table).equals(before));
	}

	/**
	 * Only x values are joined, so a move purely along y leaves the string unchanged.
	 */
	static String disks(TablePanel table) {
		World w = table.getSnapshot();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < w.getBodyCount(); i++)
			if (w.getBody(i) != null)
				s.append(w.getBody(i).getPosition().getX()).append(',');
		return s.toString();
	}

	@Test
	void startOpensTheMainMenuAndMakesTheDataDir() throws Exception {
		launch(home, true);
		assertInstanceOf(MainMenu.class, stage.getGame());
		assertEquals(800, frame.getWidth());
		assertEquals(600, frame.getHeight());
		assertTrue(Files.isDirectory(home.resolve(".poolball")));
	}

	@Test
	void optionsAreSavedOnLeavingAndReadAtTheNextStart() throws Exception {
		launch(home, true);
		assertInstanceOf(SoundEffects.class, StateHolder.getCurrent());
		item(3, 5);
		assertInstanceOf(OptionsMenu.class, stage.getGame());
		item(0, 3);
		// The first options item is expected to mirror the full-screen state into a system
		// property as 1 or 0.
		assertEquals(stage.isFullScreen() ? "1" : "0", System.getProperty("it.ap.poolball.fullscreen"));
		item(0, 3);
		item(1, 3);
		item(2, 3);
		assertInstanceOf(MainMenu.class, stage.getGame());
		// Leaving options writes sound off to conf.props, and after a relaunch no SoundEffects
		// holder is current.
		assertTrue(Files.readString(home.resolve(".poolball/conf.props")).contains("it.ap.poolball.sound=0"));
		quit();
		launch(home, true);
		assertFalse(StateHolder.getCurrent() instanceof SoundEffects);
	}

	@Test
	void singleMatchHumanAgainstComputer() throws Exception {
		TablePanel table = play(0, 0);
		String before = disks(table);
		int w = ImageCache.arrowRightButton(false).getWidth();
		int strip = ImageCache.arrowLeftButton(false).getWidth() + ImageCache.checkButton(false).getWidth() + w + 20;
		// The x is built from the widths of the right-arrow, left-arrow and check button images
		// plus 20. The test then waits for some disk to move, which shows the click took effect.
		click((stage.getInnerWidth() + strip) / 2 - w / 2, stage.getInnerHeight() / 2 + 2);
		await(() -> !disks(table).equals(before));
		key(KeyEvent.VK_ENTER, '\n');
		shoot(table, 1);
		shoot(table, 1);
	}

	@Test
	void singleMatchComputerAgainstComputer() throws Exception {
		TablePanel table = play(1, 0);
		// With both sides computer-driven, the test only waits for the first step and then for any
		// later change in disk positions.
		await(() -> table.getSnapshot().getStepCount() > 0);
		String before = disks(table);
		await(() -> !disks(table).equals(before));
	}

	@Test
	void singleMatchBetweenTwoHumans() throws Exception {
		TablePanel table = play(0, 4);
		key(KeyEvent.VK_PAGE_DOWN, (char) 0);
		key(KeyEvent.VK_ENTER, '\n');
		await(() -> table.getSnapshot().getCurrentGroup() == 2);
		Thread.sleep(300);
		key(KeyEvent.VK_SPACE, ' ');
		shoot(table, 1);
		shoot(table, 2);
	}

	@Test
	void gameOverGoesBackToTeamSetup() throws Exception {
		TablePanel table = play(0, 0);
		table.showGameOver();
		current(TeamSetupOptions.class);
	}

	@Test
	void escapePausesTheMatchUntilPlayOrBackToMenu() throws Exception {
		TablePanel table = play(0, 0);
		key(KeyEvent.VK_ESCAPE, (char) 27);
		assertInstanceOf(PauseMenu.class, stage.getGame());
		// The game state is 2 while paused, 1 after the play item and 3 after going back to the
		// main menu.
		assertEquals(2, table.getGameState());
		item(1, 6);
		assertSame(table, stage.getGame());
		assertEquals(1, table.getGameState());
		key(KeyEvent.VK_ESCAPE, (char) 27);
		item(2, 6);
		assertInstanceOf(MainMenu.class, stage.getGame());
		assertEquals(3, table.getGameState());
	}

	@Test
	void campaignShowsTheLockScreenUntilAKeyOrClick() throws Exception {
		launch(home, true);
		Widget menu = stage.getGame();
		item(1, 5);
		assertInstanceOf(CampaignLockedScreen.class, stage.getGame());
		key(KeyEvent.VK_A, 'a');
		assertSame(menu, stage.getGame());
		item(1, 5);
		click(10, 10);
		assertSame(menu, stage.getGame());
	}

	@Test
	void quitItemEscapeAndClosingTheWindowEndTheGame() throws Exception {
		// Three launches each end the GUI thread a different way: the quit item, Escape on the
		// main menu, and a window-closing event.
		launch(home, true);
		item(4, 5);
		await(() -> !gui.isAlive());
		launch(home, true);
		key(KeyEvent.VK_ESCAPE, (char) 27);
		await(() -> !gui.isAlive());
		launch(home, true);
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		await(() -> !gui.isAlive());
	}

	@Test
	void anErrorInPlayIsLoggedAndShown() throws Exception {
		TablePanel table = play(0, 0);
		table.reportError(new IllegalStateException("engine fault"));
		// Waits for any dialog to show, checks err.log for the message, then disposes the dialogs
		// so none outlive the test.
		await(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof Dialog && w.isShowing()));
		assertTrue(Files.readString(home.resolve(".poolball/err.log")).contains("engine fault"));
		for (Window w : Window.getWindows())
			if (w instanceof Dialog)
				w.dispose();
	}

	@Test
	void stealthFileGivesTheSmallPlainWindowWithoutFullScreen() throws Exception {
		Files.createDirectories(home.resolve(".poolball"));
		Files.createFile(home.resolve(".poolball/stealth"));
		try {
			launch(home, true);
			assertEquals(200, frame.getWidth());
			assertEquals(120, frame.getHeight());
			assertSame(ImageCache.targetImage(1), ImageCache.targetImage(2));
			assertFalse(stage.setFullScreen(true));
			int bar = ((MenuScreen) stage.getGame()).buildBackground().getRGB(stage.getInnerWidth() - 70, 60);
			// Both colours are masked to their low 24 bits, so RGB is compared and alpha is
			// ignored.
			assertEquals(ImageCache.menuBar().getRGB(0, 0) & 0xffffff, bar & 0xffffff, "the menu bar within the window");
		} finally {
			// The stealth property is cleared even when an assertion fails, so later launches in
			// the same JVM do not inherit it.
			System.clearProperty("it.ap.poolball.stealth");
		}
	}
}
