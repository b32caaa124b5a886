package it.ap.poolball.gui.tutorial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.poolball.gui.GameWindowSupport;
import it.ap.poolball.gui.menu.MainMenu;
import it.ap.poolball.gui.menu.PauseMenu;
import it.ap.poolball.gui.shape.CachedBallShape;

import org.junit.jupiter.api.Test;

/**
 * The tutorial, opened from the main menu of a running GameWindow and followed as a player would.
 */
class TutorialViewTest extends GameWindowSupport {
	static TutorialView view;

	static int step() {
		try {
			var f = TutorialView.class.getDeclaredField("step");
			f.setAccessible(true);
			return f.getInt(view);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void open() throws InterruptedException {
		stage.setGame(mainMenu, true);
		stage.getGame().onMouseReleased(1, 400, 301); // "Tutorial"
		view = current(TutorialView.class);
	}

	static void clickScreen(int button, int x, int y) {
		view.onMouseDragged(0, x, y);
		view.onMousePressed(button, x, y);
		view.onMouseReleased(button, x, y);
	}

	/** Once the table shows, clicks the next button, which sits below the step's text box. */
	static void next(int steps) throws InterruptedException {
		for (int i = 0; i < steps; i++) {
			await(() -> !view.balls.isEmpty());
			clickScreen(1, 770, 26 + 18 * TutorialText.steps[step()].length);
		}
	}

	/** Clicks a point given in table units relative to the centre of disk slot. */
	static void click(int button, int slot, double dx, double dy) {
		CachedBallShape b = view.balls.get(slot);
		clickScreen(button, (int) view.viewport.toScreenX(b.centerX + dx), (int) view.viewport.toScreenY(b.centerY + dy));
	}

	/** Waits until the disks lie still and the player's disk in slot 1 may move. */
	static void settled() throws InterruptedException {
		await(() -> view.balls.size() > 1 && view.balls.get(1) != null && view.gameEngine.isBallOfGroup(1));
		Thread.sleep(300);
	}

	/** Picks disk slot, sets the cue at (dx, dy) from it and shoots without spin. */
	static void shoot(int slot, double dx, double dy) {
		click(1, slot, 0, 0);
		click(1, slot, dx, dy);
		click(1, slot, dx, dy);
	}

	@Test
	void tutorialGoesThroughEveryStepAndBackToTheMenu() throws Exception {
		open();
		next(4);
		assertEquals(4, step());
		settled();
		shoot(1, -7.5, -5);
		assertEquals(7, step());
		next(3);
		assertFalse(view.gameEngine.isInControlArea(0, 6, 20));
		next(1);
		assertTrue(view.gameEngine.isInControlArea(0, 6, 20)); // control areas from step 11
		next(2);
		settled();
		shoot(1, 3, 0); // into the red control area
		await(() -> step() == 14);
		settled();
		click(1, 0, 0, 0); // the target disk
		assertEquals(15, step());
		clickScreen(1, (int) view.viewport.toScreenX(6), (int) view.viewport.toScreenY(25));
		assertEquals(16, step());
		assertFalse(view.tableState instanceof ScoreBoard);
		next(1);
		assertTrue(view.tableState instanceof ScoreBoard); // status bar from step 17
		next(2);
		settled();
		shoot(1, -2, 1);
		await(() -> view.tableState.team == 2); // the computer's move
		settled();
		next(2);
		assertEquals(21, step());
		view.onKeyPressed(9);
		current(PauseMenu.class);
		stage.getGame().onMouseReleased(1, 400, 281); // "Back to menu"
		current(MainMenu.class);
	}

	@Test
	void waitingStepsHoldUntilThePlayerActs() throws Exception {
		open();
		next(4);
		settled();
		clickScreen(1, 400, 450); // empty table
		clickScreen(1, 770, 80); // where the next button was
		assertEquals(4, step());
		click(1, 1, 0, 0);
		view.onKeyPressed(9); // Esc drops the aim
		assertEquals(5, step());
		click(1, 1, 0, 0);
		assertEquals(5, step());
		click(1, 1, -5, 0);
		view.onMouseDragged(0, 100, 100);
		assertEquals(6, step());
		click(1, 1, -5, 0);
		assertEquals(7, step());
		next(6);
		settled();
		Thread.sleep(500); // the target disk lies in the control area, the player's does not
		click(1, 0, 0, 0);
		assertEquals(13, step());
		shoot(1, 3, 0);
		await(() -> step() == 14);
		settled();
		click(1, 1, 0, 0); // the player's own disk only aims
		click(2, 1, 0, 0);
		assertEquals(14, step());
		click(1, 0, 0, 0);
		click(2, 0, 0, 0); // the drag is aborted
		assertEquals(15, step());
		click(1, 0, 0, 0);
		click(1, 0, 0, 5);
		assertEquals(16, step());
	}
}
