package com.zaldetra.healthcheck;

import com.zaldetra.util.Constants;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Checks that the tool can run its steps before any of them starts: that it is started from its
 * own folder, can write its reports, has found a product home it can read, and has the
 * configuration files that the steps read for this product. Each check is written to
 * reports/TruesightHealthPrerequisite.log.
 */
public class TruesightHealthPrerequisite {

	static Logger logger = Logger.getLogger(TruesightHealthPrerequisite.class);

	private static final String PASSED = "PASSED";
	private static final String FAILED = "FAILED";

	private static TruesightHealthPrerequisite prerequisite = null;

	private List<String> logLines = new ArrayList<String>();
	private boolean failed = false;

	private TruesightHealthPrerequisite() {
	}

	/**
	 * Synchronized lazy creation, so every caller shares one instance and its log lines.
	 */
	public static synchronized TruesightHealthPrerequisite getInstance() {
		if (prerequisite == null) {
			prerequisite = new TruesightHealthPrerequisite();
		}
		return prerequisite;
	}

	/**
	 * Runs every check and returns "failed" when one of them fails, "passed" otherwise.
	 */
	public String executePrerequisiteCheck() {
		// Reset, so that a second run on the shared instance does not keep the lines or the
		// failure of the first.
		logLines.clear();
		failed = false;
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		logLines.add("Tool pre-requisite check started at " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
		logLines.add("Working directory " + new File(helper.getCurrentWorkingDirectory()).getAbsolutePath());

		checkToolFolder();
		checkReportsFolder();
		checkProductHome(helper);
		// Without a product type the file names cannot be built; checkProductHome has already
		// recorded that as a failure.
		if (helper.getProductType() != null) {
			checkToolConfiguration(helper);
		}

		String status = failed ? "failed" : "passed";
		logLines.add("Tool pre-requisite check status: " + status);
		// The log is written whether the check passed or failed.
		writeLog();
		if (failed) {
			System.out.println("Tool pre-requisite check failed. Please refer " + Constants.PRE_REQUISITE_LOG_FILE + " for details.");
		}
		return status;
	}

	/**
	 * The tool resolves conf/, scripts/ and reports/ against the working directory, so it must be
	 * started from its own folder.
	 */
	private void checkToolFolder() {
		// A relative path, so it is found only when the working directory is the tool folder.
		File toolProperties = new File("conf" + File.separator + "healthcheckTool.properties");
		if (toolProperties.isFile()) {
			addResult(PASSED, "Tool properties file " + toolProperties.getPath() + " found");
		} else {
			addResult(FAILED, "Tool properties file " + toolProperties.getAbsolutePath()
					+ " not found. Start the tool from its installation folder.");
		}
	}

	private void checkReportsFolder() {
		File reports = new File(Constants.JSON_OUTPUT_FOLDER);
		// The result of mkdirs is not used; the isDirectory and canWrite test below decides.
		if (!reports.exists()) {
			reports.mkdirs();
		}
		if (reports.isDirectory() && reports.canWrite()) {
			// The message names the parent of the JSON output folder.
			addResult(PASSED, "Reports folder " + reports.getParentFile().getPath() + " is writable");
		} else {
			addResult(FAILED, "Reports folder " + reports.getAbsolutePath() + " cannot be created or written");
		}
	}

	private void checkProductHome(EnvironmentHelper helper) {
		if (helper.getProductType() == null || helper.getProductHome() == null) {
			addResult(FAILED, "No product installation detected. Set TRUESIGHTPSERVER_HOME or BPPM_SERVER_HOME.");
			return;
		}
		File home = new File(helper.getProductHome());
		if (home.isDirectory() && home.canRead()) {
			addResult(PASSED, "Detected " + helper.getProductType() + " installation at " + home.getAbsolutePath());
		} else {
			addResult(FAILED, "Product home " + home.getAbsolutePath() + " cannot be read by user "
					+ System.getProperty("user.name") + ". Run the tool as the product owner.");
		}
	}

	/**
	 * Configuration files that the steps read for the detected product type and size.
	 */
	private void checkToolConfiguration(EnvironmentHelper helper) {
		String type = helper.getProductType();
		// Without a deployment size, "small" is used. E.g. type TSPS with size "Large" needs
		// conf/osconfig/tsps_osvalidation_config_large.xml.
		String size = helper.getProductDeployment() == null ? "small" : helper.getProductDeployment().toLowerCase();
		List<String> required = new ArrayList<String>();
		required.add(path("osconfig", type.toLowerCase() + "_osvalidation_config_" + size + ".xml"));
		required.add(path("TuningParameter", type.toLowerCase() + "_tuning_paramter.xml"));
		required.add(path("configcheck", type.toLowerCase() + "_config.xml"));
		required.add(path("configcheck", type.toLowerCase() + "_properties_scanner.xml"));
		required.add(path("configcheck", "conf-file-existance.xml"));
		required.add(path("loganalyser", "log-analyser-resources.xml"));
		required.add(path("loganalyser", "folder-analyser-resources.xml"));
		// Unlike the others, this name uses the product type in its original case.
		required.add(path("loganalyser", type + "_log_monitoring_mapping.xml"));
		if (type.equals(Constants.TSIM)) {
			required.add(path("databasecheck", "TSIM_Database_Check_Config.xml"));
		}
		for (String file : required) {
			if (new File(file).isFile()) {
				addResult(PASSED, "Tool configuration file " + file + " found");
			} else {
				addResult(FAILED, "Tool configuration file " + file + " not found");
			}
		}
	}

	private String path(String folder, String fileName) {
		return "conf" + File.separator + folder + File.separator + fileName;
	}

	/**
	 * A FAILED result fails the whole check.
	 */
	private void addResult(String result, String text) {
		// Once set, failed stays true until the next run resets it.
		if (result.equals(FAILED)) {
			failed = true;
		}
		String line = result + " : " + text;
		logLines.add(line);
		if (result.equals(PASSED)) {
			logger.info(line);
		} else {
			logger.warn(line);
		}
	}

	private void writeLog() {
		File logFile = new File(Constants.PRE_REQUISITE_LOG_FILE);
		try {
			// getParentFile is null for a bare file name, which needs no folder.
			if (logFile.getParentFile() != null) {
				logFile.getParentFile().mkdirs();
			}
			// Files.write truncates an existing file, so the log holds only the last run.
			Files.write(logFile.toPath(), logLines, StandardCharsets.UTF_8);
		} catch (IOException e) {
			logger.error("Not able to write " + logFile.getAbsolutePath(), e);
		}
	}
}
