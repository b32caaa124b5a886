/*
 * Finds or creates a per-user data directory named .poolball under the home directory, or under
 * the working directory when home does not exist, and keeps it in dataDir. init must run before
 * configure and logError, which both do nothing useful without that directory. configure writes
 * default system properties and turns on the stealth property when a marker file named stealth
 * sits in the directory. logError appends timestamped stack traces to err.log there.
 */
package it.ap.poolball.ai;

import it.ap.physics.World;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Platform hooks: data directory lookup, startup configuration and error
 * logging.
 */
public class AppEnvironment {

	protected File dataDir;

	/**
	 * Returns null when neither base directory exists or .poolball cannot be made; the result of
	 * mkdir is ignored and isDirectory is checked again, which also rejects a plain file of that
	 * name.
	 */
	protected File findDataDir() {
		String value = System.getProperty("user.home");
		if (value != null && !new File(value).exists()) {
			value = null;
		}
		if (value == null) {
			value = System.getProperty("user.dir");
			if (!(new File(value).exists())) {
				value = null;
			}
		}
		if (value == null) {
			return null;
		}
		File dir = new File(value, ".poolball");
		if (!(dir.isDirectory())) {
			dir.mkdir();
		}
		if (!(dir.isDirectory())) {
			return null;
		}
		return dir;
	}

	public void init() {
		dataDir = findDataDir();
	}

	public void configure() {
		// Default configuration
		System.setProperty("it.ap.poolball.fullscreen", "0");
		System.setProperty("it.ap.poolball.sound", "1");

		// Without a data directory the defaults stand and no marker file is looked for.
		if (dataDir == null) {
			return;
		}
		
		if (new File(findDataDir(), "stealth").exists()) {
			System.setProperty("it.ap.poolball.stealth", "1");
		}
	}

	/**
	 * Returns false when there is no data directory or err.log cannot be opened, so a caller can
	 * fall back to another output; each entry is the timestamp prefix, the stack trace and a blank
	 * line.
	 */
	public boolean logError(Throwable t) {
		if (dataDir == null) {
			return false;
		}
		File f = new File(dataDir, "err.log");
		FileOutputStream o = null;
		PrintStream ps = null;
		try {
			// The true argument appends to earlier entries instead of truncating the file.
			o = new FileOutputStream(f, true);
			ps = new PrintStream(o);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
			ps.append(sdf.format(new Date()));
			t.printStackTrace(ps);
			ps.println();
		} catch (FileNotFoundException e) {
			return false;
		} finally {
			if (o != null) {
				try {
					o.close();
				} catch (IOException e) {
				}
			}
			if (ps != null) {
				ps.close();
			}
		}
		return true;
	}

	public void saveSettings() {
	}

	public int getSlotCount() {
		throw new InternalError("Badly shrinked");
	}

	public void autosave() {
		throw new InternalError("Badly shrinked");
	}

	public boolean saveState(int slot) {
		throw new InternalError("Badly shrinked");
	}

	public boolean loadState(int slot) {
		throw new InternalError("Badly shrinked");
	}

	public boolean saveMatch(int slot, boolean friendlyMatch, World w) {
		throw new InternalError("Badly shrinked");
	}

	public GameHolder loadMatch(int slot) {
		throw new InternalError("Badly shrinked");
	}

	public String describe(int slot, StringBuilder sb) {
		throw new InternalError("Badly shrinked");
	}
}
