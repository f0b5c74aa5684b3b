package com.zaldetra.healthcheck.util;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Sets up log4j for the tool before the first logger is used. Every run logs into
 * logs/healthcheckTool.log under the working directory; the logs folder is created here because
 * other parts of the tool (thread dumps, plugin list) write into it without creating it.
 */
public class LoggerH {

	/**
	 * Folder of the tool log, relative to the working directory.
	 */
	public static final String LOG_FOLDER = "logs";
	public static final String LOG_FILE_NAME = "healthcheckTool.log";

	private static final String LOG_PATTERN = "%d{yyyy/MM/dd HH:mm:ss.SSS} %-5p [%t] %c{1} - %m%n";
	private static final String MAX_FILE_SIZE = "10MB";
	private static final int MAX_BACKUP_INDEX = 5;

	private static boolean initialized = false;

	private LoggerH() {
	}

	/**
	 * Configures the root logger once; later calls do nothing. If the log file cannot be opened,
	 * the reason is printed and the tool goes on without a log file.
	 */
	public static synchronized void initLogger() {
		if (initialized) {
			return;
		}
		// Set before the work, so a failure below is not retried and later calls add no second
		// appender.
		initialized = true;
		File logFolder = new File(LOG_FOLDER);
		// Relative to the working directory, like the rest of the tool's output.
		if (!logFolder.exists()) {
			logFolder.mkdirs();
		}
		Logger rootLogger = Logger.getRootLogger();
		rootLogger.setLevel(Level.INFO);
		try {
			// Appends to an existing file; at 10MB it rolls over, keeping healthcheckTool.log.1 to
			// .5.
			RollingFileAppender appender = new RollingFileAppender(new PatternLayout(LOG_PATTERN),
					LOG_FOLDER + File.separator + LOG_FILE_NAME, true);
			appender.setMaxFileSize(MAX_FILE_SIZE);
			appender.setMaxBackupIndex(MAX_BACKUP_INDEX);
			appender.setName("healthcheckTool");
			rootLogger.addAppender(appender);
		} catch (IOException e) {
			// The root logger keeps working without this appender.
			System.out.println("Not able to create the log file " + new File(logFolder, LOG_FILE_NAME).getAbsolutePath() + " : " + e);
		}
	}
}
