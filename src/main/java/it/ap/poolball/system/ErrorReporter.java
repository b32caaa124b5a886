package it.ap.poolball.system;

import it.ap.poolball.ClassFactory;
import it.ap.poolball.ai.AppEnvironment;

/**
 * Routes exceptions to the active application environment log, falling back
 * to the standard error stream.
 */
public class ErrorReporter {

	public static void report(Throwable fault) {
		AppEnvironment scope = ClassFactory.getInstance();
		if (scope == null || !scope.logError(fault)) {
			fault.printStackTrace();
		}
	}
}
