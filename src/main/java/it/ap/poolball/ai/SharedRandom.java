package it.ap.poolball.ai;

import java.util.Random;

/**
 * A shared, lazily created generator of pseudorandom numbers.
 */
public class SharedRandom {
	private static Random random = null;

	/**
	 * Return a shared instance of the random class.
	 * 
	 * @return the global random generator object
	 */
	public static synchronized Random getRandom() {
		if (random == null)
			random = new Random();
		return random;
	}
}
