/*
 * Stores settings and saved games as files under the data directory, using conf.props for settings
 * and, for each slot, a save.N and a match.N file in a savegame subdirectory. init must run before
 * any slot method, because it sets the save directory from dataDir, and configure merges
 * conf.props into the system properties. A save file holds the header bytes, the session key, the
 * save time, the team rating and name, then the GameState data, and readGameInfo reads the same
 * fields in that order for both loadState and describe. A match file repeats the header and
 * session key, and loadMatch accepts it only when the key equals the current GameState's.
 * IOExceptions go to ErrorReporter and, in methods that return a result, become false or null.
 */
package it.ap.poolball.ai;

import it.ap.physics.World;
import it.ap.poolball.gui.layout.MatchTable;
import it.ap.poolball.gui.saveload.MenuState;
import it.ap.poolball.system.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This class specializes the data source service for being able to load and
 * write games data on system files.
 * 
 * This class is not thread-safe.
 */
public class FileStorage extends AppEnvironment {
	/**
	 * Only these system properties are written back to conf.props by saveSettings. Other keys loaded
	 * from the file are not saved again.
	 */
	private static final String[] propertyKeys = { "it.ap.poolball.fullscreen",
			"it.ap.poolball.sound" };

	/**
	 * A pattern definition for savegame files, used to verify if an object
	 * stored using this class is correct.
	 */
	private byte[] header;

	/**
	 * Null before init or when dataDir is null, and then every slot method returns false or null.
	 */
	private File saveDirectory;

	public FileStorage() {
		// Every written file starts with these three bytes, and every reader compares them in
		// order, so changing them makes existing saves unreadable.
		header = new byte[] { '\'', 'w', 'B' };
	}

	/**
	 * @see AppEnvironment#init()
	 */
	@Override
	public void init() {
		super.init();

		if (dataDir == null)
			saveDirectory = null;
		else
			saveDirectory = new File(dataDir, "savegame");
	}

	/**
	 * @see AppEnvironment#configure()
	 */
	@Override
	public void configure() {
		super.configure();

		if (dataDir == null)
			return;

		// Properties in the file replace system properties with the same key, so values stored by
		// saveSettings take effect on the next run.
		File conf = new File(dataDir, "conf.props");
		if (!conf.exists())
			return;

		FileInputStream confStream = null;
		try {
			confStream = new FileInputStream(conf);
			// Loads into the JVM-wide property table, so a key in the file overrides a value set
			// on the command line.
			System.getProperties().load(confStream);
		} catch (IOException e) {
			ErrorReporter.report(e);
		} finally {
			if (confStream != null)
				try {
					confStream.close();
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
		}
	}

	/**
	 * @see AppEnvironment#saveSettings()
	 */
	@Override
	public void saveSettings() {
		super.saveSettings();

		if (dataDir == null)
			return;

		File conf = new File(dataDir, "conf.props");

		FileOutputStream confStream = null;
		try {
			confStream = new FileOutputStream(conf);
			// Each key becomes one line of the form key=value, so an unset property is written as
			// "key=" and reads back as an empty string.
			String newline = System.getProperty("line.separator");
			for (String key : propertyKeys) {
				String val = System.getProperty(key);
				if (val == null)
					val = "";
				confStream.write((key + "=" + val + newline).getBytes());
			}
		} catch (IOException e) {
			ErrorReporter.report(e);
		} finally {
			if (confStream != null)
				try {
					confStream.close();
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
		}
	}

	/**
	 * @see AppEnvironment#getSlotCount()
	 */
	@Override
	public int getSlotCount() {
		// Valid slots are 0 to 14, and autosave always overwrites slot 14.
		return 15;
	}

	/**
	 * @see AppEnvironment#autosave()
	 */
	@Override
	public void autosave() {
		// saves into the last slot
		saveState(getSlotCount() - 1);
	}

	/**
	 * @see AppEnvironment#saveState(int)
	 */
	@Override
	public boolean saveState(int slot) {
		if (slot < 0 || slot >= getSlotCount())
			return false;

		if (saveDirectory == null)
			return false;
		// The result of mkdirs is ignored, and the isDirectory check below catches both a failed
		// creation and a plain file with that name.
		if (!saveDirectory.exists())
			saveDirectory.mkdirs();
		if (!saveDirectory.isDirectory())
			return false;

		boolean ok = true;

		GameState gameState = GameState.getInstance();

		File saveFile = new File(saveDirectory, "save." + slot);
		File matchFile = new File(saveDirectory, "match." + slot);

		FileOutputStream fileOs = null;
		ObjectOutputStream objOs = null;
		try {
			// The match file is removed as well, so a match from an earlier save of this slot does
			// not stay next to the new save.
			if (saveFile.exists())
				saveFile.delete();
			if (matchFile.exists())
				matchFile.delete();

			fileOs = new FileOutputStream(saveFile);
			objOs = new ObjectOutputStream(fileOs);

			for (byte b : header)
				objOs.writeByte(b);

			String sessionKey = gameState.getSessionKey();
			// Strings are stored as an int length followed by two bytes per char, so a
			// two-character key takes 4 + 4 bytes, and readGameInfo reads them back with a
			// matching count of readChar calls.
			objOs.writeInt(sessionKey.length());
			objOs.writeChars(sessionKey);

			objOs.writeLong(System.currentTimeMillis());
			objOs.writeInt(gameState.getTeam().rating());
			String teamName = gameState.getTeam().getName();
			objOs.writeInt(teamName.length());
			objOs.writeChars(teamName);

			// Must stay last, because readGameInfo only reaches the GameState data after reading
			// every field above.
			GameState.save(objOs);
		} catch (IOException e) {
			ErrorReporter.report(e);
			ok = false;
		} finally {
			if (objOs != null)
				try {
					objOs.close();
				} catch (IOException e1) {
					ErrorReporter.report(e1);
				}
			if (fileOs != null)
				try {
					fileOs.close();
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
		}

		// Runs after both streams are closed, so the partial file can be removed, and no match
		// file is left for this slot either.
		if (!ok)
			saveFile.delete();

		return ok;
	}

	/**
	 * Returns a one-line description, or null when the slot is invalid, the file is missing, the
	 * header differs or a read fails. A non-null sessionKey builder receives the stored key, and
	 * loadGs also restores GameState from the rest of the stream.
	 */
	private String readGameInfo(int slot, StringBuilder sessionKey,
			boolean loadGs) {
		if (slot < 0 || slot >= getSlotCount())
			return null;

		if (saveDirectory == null)
			return null;

		File saveFile = new File(saveDirectory, "save." + slot);
		if (!saveFile.exists())
			return null;

		FileInputStream fileIs = null;
		ObjectInputStream objIs = null;
		long creationTime = 0;
		int rating = 0;
		StringBuilder teamName = null;
		try {
			fileIs = new FileInputStream(saveFile);
			objIs = new ObjectInputStream(fileIs);

			// An early return here still runs the finally block, so the streams are closed.
			for (byte b : header)
				if (b != objIs.readByte())
					return null;

			int len = objIs.readInt();
			// Cleared first so that a reused builder holds only this slot's key, even when the key
			// is empty.
			if (sessionKey != null)
				sessionKey.setLength(0);
			for (int i = 0; i < len; i++) {
				char ch = objIs.readChar();
				if (sessionKey != null)
					sessionKey.append(ch);
			}

			creationTime = objIs.readLong();
			rating = objIs.readInt();

			len = objIs.readInt();
			teamName = new StringBuilder(len);
			for (int i = 0; i < len; i++) {
				teamName.append(objIs.readChar());
			}

			// describe passes false, so listing slots reads only the header fields and leaves the
			// live GameState untouched.
			if (loadGs)
				GameState.load(objIs);
		} catch (IOException e) {
			ErrorReporter.report(e);
			return null;
		} finally {
			if (objIs != null)
				try {
					objIs.close();
				} catch (IOException e1) {
					ErrorReporter.report(e1);
				}
			if (fileIs != null)
				try {
					fileIs.close();
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
		}

		StringBuilder descr = new StringBuilder();
		// Uses the default time zone, and for a team named Reds rated 1200 the result is the
		// formatted time, a space, then "Reds (rating: 1200)".
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		descr.append(sdf.format(new Date(creationTime)));
		descr.append(" ");
		descr.append(teamName.toString());
		descr.append(" (rating: ");
		descr.append(rating);
		descr.append(")");

		return descr.toString();
	}

	/**
	 * @see AppEnvironment#loadState(int)
	 */
	@Override
	public boolean loadState(int slot) {
		// True only when the header matched and every field, GameState included, was read without
		// an IOException.
		return readGameInfo(slot, null, true) != null;
	}

	/**
	 * @see AppEnvironment#describe(int, StringBuilder)
	 */
	@Override
	public String describe(int slot, StringBuilder sessionKey) {
		return readGameInfo(slot, sessionKey, false);
	}

	/**
	 * @see AppEnvironment#saveMatch(int, boolean, World)
	 */
	@Override
	public boolean saveMatch(int slot, boolean friendlyMatch, World game) {
		if (slot < 0 || slot >= getSlotCount())
			return false;

		if (saveDirectory == null)
			return false;
		if (!saveDirectory.exists())
			saveDirectory.mkdirs();
		if (!saveDirectory.isDirectory())
			return false;

		GameState gameState = GameState.getInstance();

		// An existing match file is not deleted first, because FileOutputStream truncates it on
		// open.
		File matchFile = new File(saveDirectory, "match." + slot);

		boolean ok = true;
		FileOutputStream fileOs = null;
		ObjectOutputStream objOs = null;
		try {
			fileOs = new FileOutputStream(matchFile);
			objOs = new ObjectOutputStream(fileOs);

			for (byte b : header)
				objOs.writeByte(b);

			// The session key ties the match to its save, and loadMatch ignores a match whose key
			// differs from the current one.
			String sessionKey = gameState.getSessionKey();
			objOs.writeInt(sessionKey.length());
			objOs.writeChars(sessionKey);

			// The order here is the friendly-match flag, table, then world. loadMatch needs the table
			// before it restores the world, and the world's level must be a MatchTable.
			objOs.writeBoolean(friendlyMatch);
			((MatchTable) game.getLevel()).writeTo(objOs);
			game.save(objOs);
		} catch (IOException e) {
			ErrorReporter.report(e);
			ok = false;
		} finally {
			if (objOs != null)
				try {
					objOs.close();
				} catch (IOException e1) {
					ErrorReporter.report(e1);
				}
			if (fileOs != null)
				try {
					fileOs.close();
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
		}

		// The partial file is deleted once its streams are closed.
		if (!ok)
			matchFile.delete();

		return ok;
	}

	/**
	 * @see AppEnvironment#loadMatch(int)
	 */
	@Override
	public GameHolder loadMatch(int slot) {
		if (slot < 0 || slot >= getSlotCount())
			return null;

		if (saveDirectory == null)
			return null;

		File matchFile = new File(saveDirectory, "match." + slot);
		if (!matchFile.exists())
			return null;

		// Built before reading, and dropped whenever the method returns null, so a failed load
		// never exposes a half-restored world.
		MenuState gameHolder = new MenuState();
		World game = new World();
		gameHolder.setGame(game);

		FileInputStream fileIs = null;
		ObjectInputStream objIs = null;
		try {
			fileIs = new FileInputStream(matchFile);
			objIs = new ObjectInputStream(fileIs);

			for (byte b : header)
				if (b != objIs.readByte())
					return null;

			int len = objIs.readInt();
			StringBuilder sessionKey = new StringBuilder();
			for (int i = 0; i < len; i++) {
				char ch = objIs.readChar();
				sessionKey.append(ch);
			}

			GameState gameState = GameState.getInstance();
			// A match written under another session key, for example one left from a different
			// game, is rejected here.
			if (gameState == null
					|| !gameState.getSessionKey().equals(sessionKey.toString()))
				return null;

			gameHolder.setFriendlyMatch(objIs.readBoolean());
			// The table is read before the teams are assigned and the world is restored, because
			// restore takes the table as its level.
			MatchTable matchTable = MatchTable.readFrom(objIs);
			gameHolder.setHomeTeam(matchTable.getPlayer1());
			gameHolder.setAwayTeam(matchTable.getPlayer2());
			game.restore(objIs, matchTable);
		} catch (IOException e) {
			ErrorReporter.report(e);
			return null;
		} finally {
			if (objIs != null)
				try {
					objIs.close();
				} catch (IOException e1) {
					ErrorReporter.report(e1);
				}
			if (fileIs != null)
				try {
					fileIs.close();
				} catch (IOException e) {
					ErrorReporter.report(e);
				}
		}

		return gameHolder;
	}
}
