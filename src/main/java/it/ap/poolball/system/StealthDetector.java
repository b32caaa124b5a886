package it.ap.poolball.system;

/**
 * Reads the stealth mode flag.
 */
public class StealthDetector {

	/**
	 * Tells whether stealth mode is active.
	 * 
	 * Stealth mode is on when the system property {@code it.ap.poolball.stealth}
	 * is {@code 1}.
	 */
	public static boolean isStealth() {
		String val = System.getProperty("it.ap.poolball.stealth");
		// Any other value, including an unset property, leaves stealth mode off.
		if ("1".equals(val)) {
			return true;
		}
		return false;
	}
}
