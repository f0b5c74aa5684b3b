package com.proactivenet.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the TSIM server's logging set-up, which its database pool needs before use. It
 * hands on to java.util.logging, one logger per component name.
 */
public class Log {

	private static boolean initialized = false;

	private final Logger logger;

	private Log(String component) {
		this.logger = Logger.getLogger("com.proactivenet." + component);
	}

	/**
	 * The flag tells whether the component logs in debug detail.
	 */
	public static Log getLogInstance(String component, boolean debug) {
		Log log = new Log(component);
		log.logger.setLevel(debug ? Level.FINE : Level.INFO);
		return log;
	}

	public static synchronized void initializeLogging(String processName, boolean debug) {
		if (!initialized) {
			initialized = true;
			Logger.getLogger("com.proactivenet").setLevel(debug ? Level.FINE : Level.INFO);
			Logger.getLogger("com.proactivenet").info("Logging initialized for " + processName);
		}
	}
}
