package com.zaldetra.configcheck;

import com.zaldetra.healthcheck.DatabaseHelper;
import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.util.Constants;
import com.zaldetra.util.TSPSPluginValidator;
import com.zaldetra.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Checks that need no configuration file of their own: the setup information shown at the top of
 * the summary (environment, versions, java), whether the product, its database and cells are up,
 * the plugin folders of a TSPS and the versions of the PATROL Agents registered in the database.
 * Results go to reports/json/TruesightHealthParserGenericScanner.json.
 */
public class TrueSightHealthGenericScanner {

	/**
	 * Lazily created, and synchronized so that concurrent callers of getInstance get one shared
	 * instance.
	 */
	static Logger logger = Logger.getLogger(TrueSightHealthGenericScanner.class);

	/**
	 * Lowest PATROL Agent version that passes; when unset the versions are only listed.
	 */
	public static final String PATROL_AGENT_MIN_VERSION_PROP = "healthcheckTool.patrolagent.min.version";
	private static final String PATROL_AGENT_TOPIC = "PATROL Agent Version";
	private static final String PATROL_AGENT_VERSION_FILE = "PATROLAgentVersion.html";

	private static TrueSightHealthGenericScanner genericScanner = null;

	private TrueSightHealthGenericScanner() {
	}

	public static synchronized TrueSightHealthGenericScanner getInstance() {
		if (genericScanner == null) {
			genericScanner = new TrueSightHealthGenericScanner();
		}
		return genericScanner;
	}

	/**
	 * Runs every generic check and writes the JSON file; returns the number of rows written, 0 on
	 * an error.
	 */
	public int execute() {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		try {
			// Setup rows are added first so that they lead the list written to the JSON file.
			addSetupInformation(helper, resultList);
			addRunningStatus(helper, resultList);
			// The plugin folder check runs only for TSPS, on the truesightpserver folder under the
			// product home.
			if (Constants.TSPS.equals(helper.getProductType())) {
				TSPSPluginValidator.validateTSPSComponentTypeDirectory(
						helper.getProductHome() + File.separator + "truesightpserver", null, resultList);
			}
			// No migration run here, so only the rows are added and no HTML report is written.
			validatePATROLAgentVersion(helper.getProductHome(), helper, null, resultList, false);

			// An exception in any step before this leaves the JSON file unwritten and makes
			// execute return 0.
			ObjectMapper mapper = new ObjectMapper();
			String result = mapper.writeValueAsString(resultList);
			Utils.generateJSONFile(Constants.GENERIC_SCANNER_JSON_FILE, result);
			logger.info("Main data to return " + result);
			// The count is of report rows, not of checks: one agent check can add several rows.
			return resultList.size();
		} catch (Exception e) {
			logger.error("Error in execution " + e, e);
			System.out.println("Error in execution. Not able to complete generic checks. Please refer healthcheckTool.log for details.");
			return 0;
		}
	}

	/**
	 * SETUP_INFO rows come first in the summary report.
	 */
	private void addSetupInformation(EnvironmentHelper helper, List<Map<String, String>> resultList) {
		String summary = helper.getEnvironmentSummary();
		String reason = helper.getProductDeploymentReason();
		// The deployment reason, when present, is appended directly after the home path with no
		// separator.
		resultList.add(Utils.getResultMap(Constants.VALIDATION_TYPE_SETUP_INFO, "Environment", summary, Constants.NOT_APPLICABLE,
				Constants.CHECK_SETUP_INFO, Constants.NO_ACTION_NEEDED, Constants.NOT_APPLICABLE,
				"Product home " + helper.getProductHome() + (reason == null ? "" : reason), "Deployment"));

		String version = helper.getProductVersion();
		String hotfix = helper.getHotFixVersion();
		// A hotfix is shown only when present, e.g. version "11.3" with hotfix "2" gives "11.3
		// Hotfix 2".
		if (hotfix != null && !hotfix.isEmpty()) {
			version = version + " Hotfix " + hotfix;
		}
		resultList.add(Utils.getResultMap(Constants.VALIDATION_TYPE_SETUP_INFO, "Product Version", version, Constants.NOT_APPLICABLE,
				Constants.CHECK_SETUP_INFO, Constants.NO_ACTION_NEEDED, Constants.NOT_APPLICABLE,
				"Version history:" + helper.getVersionHistory(), helper.getProductType()));

		resultList.add(Utils.getResultMap(Constants.VALIDATION_TYPE_SETUP_INFO, "Java Version", helper.getJavaVersion(),
				Constants.NOT_APPLICABLE, Constants.CHECK_SETUP_INFO, Constants.NO_ACTION_NEEDED, Constants.NOT_APPLICABLE,
				"Java of the product installation", "java -version"));

		// Only TSIM gets a database configuration row; the label is Sybase or Oracle depending on
		// isSybaseTsim.
		if (Constants.TSIM.equals(helper.getProductType())) {
			resultList.add(Utils.getResultMap(Constants.VALIDATION_TYPE_SETUP_INFO, "Database Configuration", helper.getDbConfigList(),
					Constants.NOT_APPLICABLE, Constants.CHECK_SETUP_INFO, Constants.NO_ACTION_NEEDED, Constants.NOT_APPLICABLE,
					(helper.isSybaseTsim() ? "Sybase" : "Oracle") + " database", "pw dbconfig list"));
		}

		PropertiesReader reader = PropertiesReader.getPropertiesReader();
		// Without the property the tool version reads "1.0".
		String toolVersion = reader.getProperty("healthcheckTool.version", "1.0");
		String buildVersion = helper.getBuildVersion();
		resultList.add(Utils.getResultMap(Constants.VALIDATION_TYPE_SETUP_INFO, "Health Check Tool",
				toolVersion + (buildVersion.isEmpty() ? "" : " " + buildVersion), Constants.NOT_APPLICABLE, Constants.CHECK_SETUP_INFO,
				Constants.NO_ACTION_NEEDED, Constants.NOT_APPLICABLE,
				"Executed on host " + helper.getCurrentHostName() + " at " + helper.getCurrentTimestamp() + " from "
						+ helper.getCurrentWorkingDirectory() + (helper.isEmailToBeSent() ? ". The report will be emailed." : "."),
				"healthcheckTool.version"));
	}

	/**
	 * The product, its database and, for TSIM, its cell and processes must be up for a complete
	 * health check.
	 */
	private void addRunningStatus(EnvironmentHelper helper, List<Map<String, String>> resultList) {
		String type = helper.getProductType();
		// TSPS shows "tssh server status" as the field name; every other product type shows "pw p
		// l".
		String command = Constants.TSPS.equals(type) ? "tssh server status" : "pw p l";
		addStatusRow(resultList, "Product Status", helper.isProductRunningStatus(), type + " is running", type + " is not running",
				Constants.CHECK_FAIL_SEVERITY_HIGH, "Start the " + type + " server and run the tool again.", command);

		// A Sybase that runs but does not answer takes the place of the plain database status row
		// and has the DB_CONFIG validation type.
		if (helper.isSybaseRunningButNotResponding()) {
			resultList.add(Utils.getResultMap(Constants.VALIDATION_TYPE_DB_CONFIG, "Database Status",
					"Sybase is running but not responding. pronto.log last modified at " + helper.getpwSybaseProntoLogModified(),
					"Database should be running", Constants.CHECK_FAIL_SEVERITY_HIGH,
					"Check the Sybase database server and its log pw/sybase/pronto.log.", Constants.NOT_APPLICABLE,
					"The database checks were skipped.", "pronto.log"));
		} else {
			addStatusRow(resultList, "Database Status", helper.isDBRunningStatus(), "Database is running", "Database is not running",
					Constants.CHECK_FAIL_SEVERITY_HIGH, "Start the database and run the tool again. The database checks were skipped.",
					command);
		}

		// Cell and process rows exist only for TSIM; a process that is down is only a low severity
		// failure.
		if (Constants.TSIM.equals(type)) {
			addStatusRow(resultList, "Cell Status", helper.isCellRunning(), "Cell is running", "Cell is not running",
					Constants.CHECK_FAIL_SEVERITY_HIGH, "Start the cell using pw p start mcell.", command);
			addStatusRow(resultList, "Process Status", helper.areAllProcessRunning(), "All processes are running",
					"One or more processes are not running", Constants.CHECK_FAIL_SEVERITY_LOW,
					"Check the output of pw p l and start the processes that are down.", command);
		}
	}

	private void addStatusRow(List<Map<String, String>> resultList, String topic, boolean ok, String okText, String failText,
			String failSeverity, String userAction, String fieldName) {
		// Expected always holds the okText, so a failed row shows both the failure and what was
		// expected.
		resultList.add(Utils.getResultMap(Constants.VALIDATION_TYPE_SETUP_INFO, topic, ok ? okText : failText, okText,
				ok ? Constants.CHECK_SUCCESS : failSeverity, ok ? Constants.NO_ACTION_NEEDED : userAction, Constants.NOT_APPLICABLE,
				Constants.NOT_APPLICABLE, fieldName));
	}

	/**
	 * Counts the PATROL Agents registered in the product database per version and compares each
	 * version with healthcheckTool.patrolagent.min.version. One row per version is added to
	 * resultList. For a migration evaluation the rows are also written to
	 * reports/migration/PATROLAgentVersion.html, since that run has no summary report.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void validatePATROLAgentVersion(String productHome, EnvironmentHelper helper, Map<String, String> resultMap,
			List resultList, boolean isMigration) {
		// Trimmed, so a blank value counts as unset and every version passes.
		String minVersion = PropertiesReader.getPropertiesReader().getProperty(PATROL_AGENT_MIN_VERSION_PROP, "").trim();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		try {
			DatabaseHelper dbHelper = DatabaseHelper.getInstance();
			// Either condition skips the query; a single low severity row then stands for the
			// whole check.
			if (!helper.isDBRunningStatus() || dbHelper.getConnection() == null) {
				logger.info("Database is not accessible. Skipping the PATROL Agent version check for " + productHome);
				resultMap = Utils.getResultMap(Constants.VALIDATION_TYPE_VERSION, PATROL_AGENT_TOPIC,
						"Database is not accessible", Constants.NOT_APPLICABLE, Constants.CHECK_FAIL_SEVERITY_LOW,
						"Check the database connection and run the tool again.", Constants.NOT_APPLICABLE,
						"PATROL Agent versions are read from the database.", "patrolagent_details");
				rows.add(resultMap);
			} else {
				// version -> number of agents, sorted by version text
				Map<String, Integer> agentsPerVersion = new TreeMap<String, Integer>();
				for (String version : dbHelper.getSQLResultAsList("select patrolagentversion from patrolagent_details")) {
					// Null or blank versions are grouped as "unknown"; trimming merges values that
					// differ only in surrounding spaces.
					String key = version == null || version.trim().isEmpty() ? "unknown" : version.trim();
					Integer count = agentsPerVersion.get(key);
					agentsPerVersion.put(key, count == null ? 1 : count + 1);
				}
				logger.info("PATROL Agent versions registered with " + productHome + " : " + agentsPerVersion);
				// TreeMap order is text order, so "10.0" comes before "9.0".
				for (Map.Entry<String, Integer> entry : agentsPerVersion.entrySet()) {
					resultMap = getAgentVersionRow(entry.getKey(), entry.getValue(), minVersion);
					rows.add(resultMap);
				}
			}
		} catch (Exception e) {
			// Only logged: rows collected before the failure are still added below, and no row
			// reports the failure.
			logger.error("Error in validatePATROLAgentVersion " + e, e);
		}
		resultList.addAll(rows);
		// The HTML file is written only for a migration evaluation.
		if (isMigration) {
			writeAgentVersionReport(helper, rows);
		}
	}

	private Map<String, String> getAgentVersionRow(String version, int count, String minVersion) {
		// E.g. version "20.08" with 3 agents gives "20.08 (3 agents)", and with 1 agent "20.08 (1
		// agent)".
		String actual = version + " (" + count + " agent" + (count == 1 ? "" : "s") + ")";
		if (minVersion.isEmpty()) {
			return Utils.getResultMap(Constants.VALIDATION_TYPE_VERSION, PATROL_AGENT_TOPIC, actual, Constants.NOT_APPLICABLE,
					Constants.CHECK_SUCCESS, Constants.NO_ACTION_NEEDED, Constants.NOT_APPLICABLE,
					"No minimum version is set in " + PATROL_AGENT_MIN_VERSION_PROP + ".", "patrolagentversion");
		}
		String expected = minVersion + " or later";
		int comparison;
		try {
			// A version that cannot be compared gives its own low severity row instead of stopping
			// the other versions.
			comparison = Utils.compare(version, minVersion);
		} catch (Exception e) {
			return Utils.getResultMap(Constants.VALIDATION_TYPE_VERSION, PATROL_AGENT_TOPIC, actual, expected,
					Constants.CHECK_FAIL_SEVERITY_LOW, "Check the version of these PATROL Agents.", Constants.NOT_APPLICABLE,
					"The version could not be compared with " + minVersion + ".", "patrolagentversion");
		}
		// Utils.compare gives 1 when the second version is the higher one
		if (comparison > 0) {
			return Utils.getResultMap(Constants.VALIDATION_TYPE_VERSION, PATROL_AGENT_TOPIC, actual, expected,
					Constants.CHECK_FAIL_SEVERITY_LOW, "Upgrade these PATROL Agents to version " + minVersion + " or later.",
					Constants.NOT_APPLICABLE, "PATROL Agents older than " + minVersion + " are registered.", "patrolagentversion");
		}
		// Versions equal to or newer than the minimum pass.
		return Utils.getResultMap(Constants.VALIDATION_TYPE_VERSION, PATROL_AGENT_TOPIC, actual, expected, Constants.CHECK_SUCCESS,
				Constants.NO_ACTION_NEEDED, Constants.NOT_APPLICABLE, "Version is supported.", "patrolagentversion");
	}

	private void writeAgentVersionReport(EnvironmentHelper helper, List<Map<String, String>> rows) {
		StringBuilder table = new StringBuilder("<table><th>SrNo</th><th>PATROL Agent Version</th><th>Expected</th><th>Status</th><th>Comments</th><tr>");
		// Rows are numbered from 1 in the order of the list, which is version text order.
		int srno = 1;
		for (Map<String, String> row : rows) {
			table.append("<td>").append(srno++).append("</td>");
			// The cells read the ActualValue, ExpectedValue, Severity and Comments keys of the
			// maps built by Utils.getResultMap.
			table.append("<td>").append(row.get("ActualValue")).append("</td>");
			table.append("<td>").append(row.get("ExpectedValue")).append("</td>");
			table.append("<td>").append(row.get("Severity")).append("</td>");
			table.append("<td>").append(row.get("Comments")).append("</td><tr>");
		}
		table.append("</table>");
		Utils.writeHTML(table.toString(), helper.getMigrationFolder() + File.separator + PATROL_AGENT_VERSION_FILE);
	}
}
