/*
 * Checks FileStorage against a temporary home directory. Before each test, user.home points there,
 * init runs and GameState is reset. The tests cover slot descriptions, the session key that links
 * a saved match to its saved state, and truncated or altered save files.
 */
package it.ap.poolball.ai;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ap.physics.World;
import it.ap.poolball.gui.layout.MatchTable;
import it.ap.poolball.gui.saveload.MenuState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules of the save slots: descriptions, the session key that ties a match to its save, and
 * damaged files.
 */
class FileStorageTest {
	@TempDir
	Path home;
	FileStorage storage = new FileStorage();

	@BeforeEach
	void init() {
		// user.home is set before init so that the save directory is created under the temporary
		// folder.
		System.setProperty("user.home", home.toString());
		storage.init();
		GameState.reset();
	}

	@Test
	void slotsAreDescribedByDateTeamAndRating() {
		// An empty slot is described as null, and slot 15 refuses a save.
		assertNull(storage.describe(0, null));
		assertFalse(storage.saveState(15));
		GameState.getInstance().getTeam().setName("Blue");
		String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		// The autosave is read back as slot 14, and describe replaces the builder's old text with
		// the session key.
		storage.autosave();
		StringBuilder key = new StringBuilder("old");
		// The description is the date, a time of day, the team name, and the rating in
		// parentheses.
		assertTrue(storage.describe(14, key).matches(date + " \\d\\d:\\d\\d:\\d\\d Blue \\(rating: 1080\\)"));
		assertEquals(GameState.getInstance().getSessionKey(), key.toString());
	}

	@Test
	void aMatchLoadsOnlyInTheSessionOfItsSave() {
		GameState state = GameState.getInstance();
		World world = new World();
		world.load(new MatchTable(state.getTeam(), state.getOpponents().get(0)));
		storage.saveState(2);
		assertTrue(storage.saveMatch(2, true, world));
		// After reset the session key differs, so the match is refused until loadState brings back
		// the key it was saved with.
		GameState.reset();
		assertNull(storage.loadMatch(2));
		assertTrue(storage.loadState(2));
		assertEquals(state.getSessionKey(), GameState.getInstance().getSessionKey());
		assertSame(GameState.getInstance().getTeam(), ((MenuState) storage.loadMatch(2)).getHomeTeam());
		// Saving the state to slot 2 again means the match stored there no longer loads.
		storage.saveState(2);
		assertNull(storage.loadMatch(2));
	}

	@Test
	void aDamagedFileLoadsNothing() throws Exception {
		storage.saveState(1);
		Path file = home.resolve(".poolball/savegame/save.1");
		byte[] data = Files.readAllBytes(file);
		// A file cut to its first 200 bytes can still be described, but loadState fails and leaves
		// the current GameState instance in place.
		Files.write(file, Arrays.copyOf(data, 200));
		GameState state = GameState.getInstance();
		assertNotNull(storage.describe(1, null));
		assertFalse(storage.loadState(1));
		assertSame(state, GameState.getInstance());
		// Changing one byte of the full file makes describe return null.
		data[10]++;
		Files.write(file, data);
		assertNull(storage.describe(1, null));
	}
}
