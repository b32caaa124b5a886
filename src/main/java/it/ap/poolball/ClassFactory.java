package it.ap.poolball;

import it.ap.poolball.ai.AppEnvironment;
import it.ap.poolball.ai.FileStorage;
import it.ap.poolball.gui.Widget;

/**
 * Holds the one application environment and creates widgets from their class names.
 */
public class ClassFactory {

	private static AppEnvironment instance = null;

	/**
	 * The environment is a FileStorage, created on the first call and kept for the life of the
	 * process.
	 */
	public static synchronized AppEnvironment getInstance() {
		if (instance == null)
			instance = new FileStorage();
		return instance;
	}

	/**
	 * Returns a new instance of the named widget class, made by its no-argument constructor.
	 */
	public static Widget create(String className) {
		try {
			return (Widget) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
