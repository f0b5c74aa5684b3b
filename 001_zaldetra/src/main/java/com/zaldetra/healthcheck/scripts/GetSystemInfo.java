/*
 * Runs product-specific system-information scripts and, for TSIM, copies recent MFD and Zombie
 * HTML reports into a local reports folder. executeScript() is the entry point: an environment
 * variable decides whether executeSysInfoScripts runs, and that method picks scripts by the
 * product type from EnvironmentHelper. Each script then runs through executeScript(String) in the
 * current working directory. The report copy runs whether or not the scripts are enabled. One
 * lazily created instance is handed out by getInstance.
 */
package com.zaldetra.healthcheck.scripts;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.FileFilter;
import java.nio.file.Files;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class GetSystemInfo {
	static Logger logger = Logger.getLogger(GetSystemInfo.class);
	private static GetSystemInfo info = null;

	private GetSystemInfo() {

	}

	/**
	 * Synchronized so two threads cannot each see null and create separate instances.
	 */
	public static synchronized GetSystemInfo getInstance() {
		if (info == null) {
			info = new GetSystemInfo();
		}
		return info;
	}

	/**
	 * The script path has no extension: on Windows ".cmd" is appended and run directly; otherwise
	 * "scripts/x" becomes the command list ["sh", "scripts/x.sh"].
	 */
	private void executeScript(String command) {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		List<String> commands = new LinkedList<String>();
		if (helper.isWindows())
			commands.add(command + ".cmd");
		else {
			commands.add("sh");
			commands.add(command + ".sh");
		}

		helper.executeCommand(commands, new File(helper.getCurrentWorkingDirectory()));
	}

	private void executeSysInfoScripts(){

		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		// Product types are matched case-sensitively here, while the report copy in executeScript
		// uses equalsIgnoreCase, so "tsim" copies reports but runs no scripts.
		if (helper.getProductType().contentEquals("TSPS")) {
			logger.info("Executing the TSPS Script");
			List<String> commands = new LinkedList<String>();
			executeScript("scripts" + File.separator+"getSystemInfo"+File.separator+"getTSPS_System_info");
			helper.executeCommand(commands, new File(helper.getCurrentWorkingDirectory()));
		}
		if (helper.getProductType().contentEquals("TSIM")) {
			logger.info("Executing the TSIM Script");

			executeScript("scripts" + File.separator + "getSystemInfo"+File.separator+"getTSIM_System_info");
			logger.info("Running status =" + helper.isProductRunningStatus());
			// The order is system info first, then running info, then database info; the last two
			// run only when the helper reports the product or database as running.
			if (helper.isProductRunningStatus()) {
				executeScript("scripts" + File.separator + "tsim_running_info");
			}
			logger.info("DB Running status =" + helper.isDBRunningStatus());
			if (helper.isDBRunningStatus()) {
				executeScript("scripts" + File.separator + "tsim_database_info");
			}
		}
	}

	public void executeScript() {

		EnvironmentHelper helper = EnvironmentHelper.getInstance();

		// The value enables the scripts: unset or "TRUE" (any case) runs them,
		// any other value skips them.
		String enabled = helper.getSystemEnvValue("GETSYSINFO_SCRIPTS_ENABLED");

		if (enabled == null || enabled.trim().equalsIgnoreCase("TRUE")) {

			executeSysInfoScripts();
		}

		// Copy MFD and Zombie instance html reports from TSIM server
		if (helper.getProductType().equalsIgnoreCase("TSIM")) {
			// The report source lies under the product home, <home>/pw/pronto/web/html, while the
			// destination is relative to the working directory.
			String reportDirPath = helper.getProductHome() + File.separator + "pw" + File.separator + "pronto"
					+ File.separator + "web" + File.separator + "html";
			String destPath = "reports" + File.separator + "getSystemInfo" + File.separator + "MFDZombieReports";

			File reportDir = new File(reportDirPath);

			if (reportDir.exists()) {
				copyMfdZombieInstanceReports(reportDir, destPath);

			} else {
				logger.error(reportDirPath + " does not exists.");
			}

		}
	}

	/**
	 * Clears plain files (not subfolders) from the destination, then copies matching reports into
	 * it; any exception is logged and not passed to the caller.
	 */
	public void copyMfdZombieInstanceReports(File reportDir, String destDirPath) {

		File destDir = new File(destDirPath);

		try {
			if (!destDir.exists()) {
				FileHelper.createDirectory(destDir);
			}

			if (destDir.exists()) {
				File[] oldFiles = destDir.listFiles();
				// Clear older reports
				if (oldFiles.length > 0) {
					for (File oldFile : oldFiles) {
						if (oldFile.isFile())
							oldFile.delete();
					}
				}

				// The age window comes from a property and defaults to 7 days.
				int numOfDays = PropertiesReader.getPropertiesReader()
						.getPropertyAsInt("healthcheckTool.mfdzombie.report.days", 7);

				// search MFD and Zombie instance reports modified within the last numOfDays days
				File[] reportFiles = reportDir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						boolean isValidFile = false;
						try {
							if (!file.isFile()) {
								return false;
							}
							// The cutoff is recomputed per file: with 7 days, a report modified 8
							// days ago is excluded. A file whose timestamp cannot be read is
							// logged and excluded, since isValidFile stays false.
							Instant daysFilter = Instant.now().minus(numOfDays, ChronoUnit.DAYS);
							String name = file.getName();
							// Case-sensitive: "MFD_1.html" and "Zombie.html" pass, while
							// "mfd.html" and "Zombie.htm" do not.
							boolean nameFilter = ((name.startsWith("MFD") || name.startsWith("Zombie")) && name.endsWith(".html"));
							isValidFile = nameFilter
									&& ((Files.getLastModifiedTime(file.toPath()).toInstant()).isAfter(daysFilter));
						} catch (Exception e) {
							logger.error("Excpetion occured while filtering files from the report directory", e);
						}
						return isValidFile;
					}

				});
				// Copy MFD and Zombie instance reports from the report directory to the destination directory
				if (reportFiles.length > 0)
					for (File reportFile : reportFiles) {
						// Copies keep the source name; because the destination was emptied first,
						// it ends up holding only this run's reports.
						File destFile = new File(destDirPath + File.separator + reportFile.getName());
						FileHelper.copyFile(reportFile, destFile);
					}
				else
					logger.info("MFD and Zombie instance reports are not available.");
			} else {
				logger.error(destDirPath + " does not exists.");
			}
		} catch (Exception e) {
			logger.error("Exception occured while copying MFD and Zombie instance reports", e);
		}
	}

}
