package it.ap.poolball.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.poolball.ClassFactory;
import it.ap.poolball.gui.screens.StartMenu;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real GameWindow for the GUI tests: the frame and GUI thread are the ones the launch
 * made, never a window of an earlier test still closing. A subclass gets one game for all its
 * tests, with user.home in its own temp dir.
 */
public class GameWindowSupport {
	@TempDir
	protected static Path home;
	protected static Frame frame;
	protected static GameWindow stage;
	protected static Thread gui;
	protected static Widget mainMenu;

	/** With user.home at home, starts the game through ProMain, or else GameWindow.launch. */
	protected static void launch(Path home, boolean main) throws Exception {
		System.setProperty("user.home", home.toString());
		// MouseEvent's class set-up takes AWT's lock, which the X event thread holds while it waits
		// for that set-up on a mouse crossing: done first, before any window, the two cannot meet.
		MouseEvent.getMaskForButton(MouseEvent.BUTTON1);
		List<Frame> old = Arrays.asList(Frame.getFrames());
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		if (main)
			ProMain.main(new String[0]);
		else {
			ClassFactory.getInstance().init();
			GameWindow.launch(null, false, null, null);
		}
		// A frame still being built counts as showing, so the game's is the one with its listeners.
		Predicate<Frame> game = f -> f.isShowing() && f.getWindowListeners().length > 0 && !old.contains(f);
		await(() -> Arrays.stream(Frame.getFrames()).anyMatch(game));
		frame = Arrays.stream(Frame.getFrames()).filter(game).findFirst().get();
		stage = (GameWindow) frame.getWindowListeners()[0];
		gui = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("GUI") && !threads.contains(t)).findFirst().get();
		mainMenu = stage.getGame();
		await(() -> !mainMenu.isDirty()); // the first frame, which sizes the screen, is drawn
	}

	@BeforeAll
	protected static void launch() throws Exception {
		launch(home, false);
	}

	/** Ends the game and waits for its GUI thread, which closes the frame, to end. */
	@AfterAll
	protected static void quit() {
		stage.requestExit();
		await(() -> !gui.isAlive());
	}

	/** Waits up to 2 minutes for done to hold. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 120000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			LockSupport.parkNanos(20000000);
		assertTrue(done.getAsBoolean());
	}

	/** The current screen, once it is of the given class. */
	protected static <T> T current(Class<T> type) {
		await(() -> type.isInstance(stage.getGame()));
		return type.cast(stage.getGame());
	}

	/** The current screen, once it is of the given class, drawn once in full. */
	protected static <T> T shown(Class<T> type) {
		T screen = current(type);
		((Widget) screen).requestRepaint();
		((Widget) screen).render(new BufferedImage(stage.getInnerWidth(), stage.getInnerHeight(), BufferedImage.TYPE_INT_RGB).createGraphics());
		return screen;
	}

	/** Chooses the item reached by n Down keys. */
	protected static void keys(int n) {
		for (int i = 0; i < n; i++)
			stage.getGame().onKeyPressed(2);
		stage.getGame().onKeyPressed(5);
	}

	/** Back on the main menu, a new StartMenu is shown: the way into the career. */
	protected static StartMenu startMenu() {
		stage.setGame(mainMenu, true);
		StartMenu start = (StartMenu) Widget.create(StartMenu.class.getName(), stage, frame);
		stage.setGame(start, false);
		return start;
	}
}
