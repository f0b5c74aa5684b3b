/*
 * Builds health-check reports from per-check results. Each check's rows are saved as a JSON array
 * through generateJSONFile. generateSummaryReport then calls getHTML, which reads every .json file
 * in the output folder, merges the rows into the shared static masterJson list sorted by severity,
 * and renders them as one HTML table in a timestamped file under "reports". generateCMDSummary
 * counts severities from that same list, so it reports counts only after getHTML has filled it.
 * The remaining helpers compare detected values with operators, compare version strings, sum
 * directory sizes, resolve hosts, check registry keys and write SQL results as HTML pages.
 */
package com.zaldetra.util;

import com.zaldetra.healthcheck.DatabaseHelper;
import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class Utils {

	static Logger logger = Logger.getLogger(Utils.class);

	/**
	 * Merged result rows shared by mergeAndSortJsonData (which fills it), addrows and
	 * generateCMDSummary (which read it); rows are only ever appended, so they accumulate across
	 * calls within one process.
	 */
	static List<Map<String, String>> masterJson = new ArrayList<Map<String, String>>();
	/**
	 * Full path of the summary page; it stays null until generateSummaryReport has built the name,
	 * and is set before the file is written, so it holds the name even if writing then fails.
	 */
	public static String SUMMARY_REPORT_NAME = null;

	/**
	 * The id healthTable is the element that the sorting script looks up.
	 */
	static final String TABLE_OPEN = "<table id=\"healthTable\">";
	static final String TABLE_CLOSE = "</table>";

	static final String TR_OPEN = "<tr>";
	static final String TR_CLOSE = "</tr>";

	static final String TH_OPEN = "<th>";
	static final String TH_CLOSE = "</th>";

	static final String TD_OPEN = "<td>";
	static final String TD_CLOSE = "</td>";

	/**
	 * Newline-plus-tab prefixes that indent the generated HTML by nesting depth: rows use three
	 * tabs and cells four.
	 */
	public static final String NEWLINE_1_TAB = "\n\t";
	public static final String NEWLINE_2_TAB = "\n\t\t";
	public static final String NEWLINE_3_TAB = "\n\t\t\t";
	public static final String NEWLINE_4_TAB = "\n\t\t\t\t";
	public static final String NEWLINE_5_TAB = "\n\t\t\t\t\t";
	public static final String NEWLINE_6_TAB = "\n\t\t\t\t\t\t";

	/**
	 * Stylesheet placed inside the summary page's style element; header cells are sticky, so they
	 * stay visible while the table scrolls.
	 */
	public static final String CSS_STRING = "\n\t\t\ttable {\n" + "\t\t\t\tfont-family: 'Calibri','Arial';\n"
			+ "\t\t\t\tborder-collapse: collapse;\n" + "\t\t\t\twidth: 100%;\n" + "\t\t\t\t}\n" + "\t\t\ttable td, table th {\n"
			+ "\t\t\t\tborder: 1px solid #ddd;\n" + "\t\t\t\tpadding: 8px;\n" + "\t\t\t\t}\n" + "\t\t\ttable tr:nth-child(even) {\n"
			+ "\t\t\t\tbackground-color: #f2f2f2;\n" + "\t\t\t\t}\n" + "\t\t\ttable tr:hover {\n" + "\t\t\t\tbackground-color: #ddd;\n"
			+ "\t\t\t\t}\n" + "\t\t\ttable th {\n" + "\t\t\t\tpadding-top: 12px;\n" + "\t\t\t\tpadding-bottom: 12px;\n"
			+ "\t\t\t\tposition: sticky;\n" + "\t\t\t\ttop: -1;\n" + "\t\t\t\ttext-align: left;\n" + "\t\t\t\tbackground-color: #4CAF50;\n"
			+ "\t\t\t\tcolor: white;" + "}\n" + "\t\t\t\t}";

	/**
	 * Browser-side sort of the healthTable rows by the text of the sixth cell (index 5), which is
	 * the Severity column written by addrow. It starts at row 1 to skip the header. Each pass
	 * swaps at most one adjacent pair that is out of lowercase string order, and passes repeat
	 * until a pass makes no swap.
	 */
	static final String SCRIPT_FOR_SORTING = "\n" + "\t\t<script>\n" + "\t\tfunction sortTable() {\n" + "\t\t\t" + "var table, rows, switching, i, x, y, shouldSwitch;\n" + "\t\t\t"
			+ "table = document.getElementById(\"healthTable\");\n" + "\t\t\t" + "switching = true;\n" + "\t\t\t"
			+ "while (switching) {\n" + "\t\t\t\t"
			+ "switching = false;\n" + "\t\t\t\t" + "rows = table.rows;\n"
			+ "\t\t\t\t"
			+ "for (i = 1; i < (rows.length - 1); i++) {\n" + "\t\t\t\t\t"
			+ "shouldSwitch = false;\n" + "\t\t\t\t\t" + "x = rows[i].getElementsByTagName(\"TD\")[5];\n" + "\t\t\t\t\t"
			+ "y = rows[i + 1].getElementsByTagName(\"TD\")[5];\n" + "\t\t\t\t\t"
			+ "if (x.innerHTML.toLowerCase() > y.innerHTML.toLowerCase()) {\n"
			+ "\t\t\t\t\t\t" + "shouldSwitch = true;\n" + "\t\t\t\t\t\t"
			+ "break;\n" + "\t\t\t\t\t" + "}\n" + "\t\t\t\t" + "}\n" + "\t\t\t\t" + "if (shouldSwitch) {\n" + "\t\t\t\t\t"
			+ "rows[i].parentNode.insertBefore(rows[i + 1], rows[i])\n" + "\t\t\t\t\t" + "switching = true;\n" + "\t\t\t\t" + "}\n"
			+ "\t\t\t" + "}\n" + "\t\t" + "}\n" + "\t\t</script>";

	/**
	 * Packs one validation result under the exact keys that addrow and the sort read back, so the
	 * keys must not change. For example, the status argument is stored as "Severity", which drives
	 * both ordering and counting. Null arguments are kept as null entries and later print as empty
	 * cells.
	 */
	public static Map<String, String> getResultMap(String validationType, String topicName, String actualValue, String expectedval,
			String status, String userAction, String kaList, String comments, String fieldName) {
		Map<String, String> resultMap = new HashMap<>();
		resultMap.put("Validation Type", validationType);
		resultMap.put("TopicName", topicName);
		resultMap.put("ActualValue", actualValue);
		resultMap.put("ExpectedValue", expectedval);
		resultMap.put("Severity", status);
		resultMap.put("UserAction", userAction);
		resultMap.put("KnowledgeArticle", kaList);
		resultMap.put("Comments", comments);
		resultMap.put("FieldName", fieldName);
		return resultMap;
	}

	/**
	 * Returns null when the local host name can't be resolved; generateSummaryReport treats null
	 * the same as empty.
	 */
	public static String getHostName() {
		String hostName = null;
		try {
			hostName = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			logger.error("Unable to read host name!");
		}
		return hostName;
	}
	/**
	 * This method will extract all json file and generate the summary html file
	 */
	public static void generateSummaryReport() {

		try {

			Writer output = null;
			EnvironmentHelper helper = EnvironmentHelper.getInstance();
			// Relative path, so the folder is resolved against the process working directory, and
			// nothing is written unless the folder already exists.
			File outputFolder = new File("reports");
			logger.info("\n\n output directory " + outputFolder.getName());
			if (outputFolder.exists()) {
				LocalDateTime now = LocalDateTime.now();

				DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
				String hostName = "";
				PropertiesReader propReader = PropertiesReader.getPropertiesReader();
				// The host name is added only when this property reads "true" after trimming,
				// ignoring case; the default is "false".
				String displayHostname = propReader.getProperty("healthcheckTool.report.display.hostname.enabled", "false").trim();

				if (displayHostname.equalsIgnoreCase("true")) {
					hostName = getHostName();
				}
				// Example: host "srv01" gives the suffix "_srv01"; a null or empty name gives no
				// suffix, so the file name ends with the timestamp.
				hostName = (hostName != null && !hostName.isEmpty()) ? "_" + hostName : "";

				// Name is the folder, the upper-cased product type, a fixed label, a
				// fourteen-digit yyyyMMddHHmmss timestamp, the optional host suffix and ".html";
				// the timestamp keeps runs in separate files.
				SUMMARY_REPORT_NAME = outputFolder + File.separator + helper.getProductType().toUpperCase() + "_TruesightHealth_" + now.format(formatter)
						+ hostName + ".html";
				File file = new File(SUMMARY_REPORT_NAME);
				output = new BufferedWriter(new FileWriter(file));
				// getHTML returns an empty string when it finds no JSON files or no rows, and that
				// empty string is still written as the file.
				output.write(Utils.getHTML());
				output.close();
				logger.info("\n\n" + file.getName() + " has been saved in " + "reports" + " directory");
			} else {
				System.out.println("Reports folder doesnot exists.");
			}
		} catch (Exception ae) {
			logger.error("Error in execution " + ae, ae);
		}

	}

	/**
	 * Column order must match the cell order in addrow, and Severity must stay the sixth column
	 * because the sorting script reads cell index 5.
	 */
	public static String addHeaderRow() {
		StringBuilder columnHeader = new StringBuilder();
		columnHeader.append(NEWLINE_3_TAB + TR_OPEN);
		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("Validation Type");
		columnHeader.append(TH_CLOSE);
		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("Topic Name");
		columnHeader.append(TH_CLOSE);
		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("Field Name");
		columnHeader.append(TH_CLOSE);

		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("Actual Value");
		columnHeader.append(TH_CLOSE);

		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("Expected Value");
		columnHeader.append(TH_CLOSE);

		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("Severity");
		columnHeader.append(TH_CLOSE);
		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("User Action");
		columnHeader.append(TH_CLOSE);
		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("Comments");
		columnHeader.append(TH_CLOSE);
		columnHeader.append(NEWLINE_4_TAB + TH_OPEN);
		columnHeader.append("Knowledge Article");
		columnHeader.append(TH_CLOSE);
		columnHeader.append(NEWLINE_3_TAB + TR_CLOSE);
		return columnHeader.toString();
	}

	/**
	 * Collects plain files directly inside the folder; subfolders are neither listed nor entered.
	 * With useExtension set, only names ending in fileExtn are kept, case-sensitively: ".json"
	 * keeps "a.json" but not "a.JSON". A missing or unreadable folder makes listFiles return null,
	 * which yields an empty set. HashSet order is unspecified, so the order in which files are
	 * merged can vary between runs.
	 */
	public static Set<File> getFilesFromDirectory(String folder, String fileExtn, boolean useExtension) {
		Set<File> files = new HashSet<File>();
		File outputFolder = new File(folder);
		File[] listOfFiles = outputFolder.listFiles();
		if (listOfFiles == null) {
			logger.info("file list  -- > " + files);
			return files;
		}
		for (int i = 0; i < listOfFiles.length; i++) {
			File file = listOfFiles[i];
			if (file.isFile()) {
				if (useExtension) {
					if (file.getName().endsWith(fileExtn)) {
						files.add(file);
					}
				} else {
					files.add(file);
				}
			}
		}
		logger.info("file list  -- > " + files);
		return files;
	}

	/**
	 * Returns the whole summary page, or an empty string when no JSON file is found or the merged
	 * list is empty. Every call merges the files into masterJson again before rendering.
	 */
	public static String getHTML() {
		StringBuilder summaryBuilder = new StringBuilder();

		Set<File> jsonFiles = getFilesFromDirectory(Constants.JSON_OUTPUT_FOLDER, ".json", true);

		if (null != jsonFiles && !jsonFiles.isEmpty()) {
			mergeAndSortJsonData(jsonFiles); // Merge all json results into masterJson, sorted by severity
			if (null != masterJson && !masterJson.isEmpty()) {
				summaryBuilder.append("<html>");
				summaryBuilder.append(NEWLINE_1_TAB + "<head>");
				summaryBuilder.append(NEWLINE_2_TAB + "<title>Health Check Summary Report</title>");
				summaryBuilder.append(NEWLINE_2_TAB + "<style>");
				summaryBuilder.append(CSS_STRING);
				summaryBuilder.append(NEWLINE_2_TAB + "</style>");
				summaryBuilder.append(NEWLINE_1_TAB + "</head>");

				summaryBuilder.append(NEWLINE_1_TAB + "<body>");
				summaryBuilder.append(NEWLINE_2_TAB + TABLE_OPEN);

				summaryBuilder.append(addHeaderRow());
				summaryBuilder.append(addrows());
				summaryBuilder.append(NEWLINE_2_TAB + TABLE_CLOSE);
				summaryBuilder.append(NEWLINE_1_TAB + "</body>");

				summaryBuilder.append("</html>");
			}
		} else {
			System.out.println("Reports folder doesnot exists or no files with .json found");
		}
		return summaryBuilder.toString();
	}

	/**
	 * Emits one table row per masterJson entry, in the list's current sorted order.
	 */
	public static String addrows() {
		StringBuilder htmlBuilder = new StringBuilder();
		if (null != masterJson && !masterJson.isEmpty()) {
			for (Map<String, String> row : masterJson) {
				htmlBuilder.append(addrow(row));
			}
		}
		return htmlBuilder.toString();
	}

	/**
	 * Reads each JSON file into row maps and appends them to masterJson, then sorts by severity. A
	 * file that fails to parse is logged and skipped, and the remaining files are still read.
	 */
	private static void mergeAndSortJsonData(Set<File> jsonFiles) {
		ObjectMapper mapper = new ObjectMapper();

		for (File jsonfile : jsonFiles) {
			// The file with this name, matched ignoring case, holds an array of arrays that is
			// flattened; for example [[{..},{..}],[{..}]] adds three rows. Every other file holds
			// one flat array of row objects.
			if (jsonfile.getName().equalsIgnoreCase("TSPSHealthParserLog_Detail.json")) {
				try {
					List<List<Map<String, String>>> listsMap = mapper.readValue(jsonfile, List.class);
					if (null != listsMap && !listsMap.isEmpty()) {
						for (List<Map<String, String>> childJson : listsMap) {
							if (null != childJson && !childJson.isEmpty() && null != childJson && !childJson.isEmpty()) {
								masterJson.addAll(childJson);
							}
						}
					}
				} catch (IOException e) {
					logger.error("Error in execution " + e, e);
				}
			} else {
				try {
					List<Map<String, String>> childJson = mapper.readValue(jsonfile, List.class);
					if (null != childJson && !childJson.isEmpty()) {
						masterJson.addAll(childJson);
					}
				} catch (IOException e) {
					logger.error("Error in execution " + e, e);
				}
			}
		}

		if (null != masterJson && !masterJson.isEmpty()) {
			// Collections.sort is stable, so rows of equal severity keep the order in which their
			// files were merged.
			Collections.sort(masterJson, new Comparator<Map<String, String>>() {
				// A severity's position in this list is its rank: SETUP_INFO sorts first and INFO
				// last.
				List<String> STATUS_ORDER = new ArrayList<String>(Arrays.asList("SETUP_INFO", "CRITICAL", "ERROR", "WARNING", "INFO"));

				@Override
				public int compare(Map<String, String> m1, Map<String, String> m2) {
					String firstString = m1.get("Severity");
					String secondString = m2.get("Severity");
					if (STATUS_ORDER.contains(firstString) && STATUS_ORDER.contains(secondString)) {
						return STATUS_ORDER.indexOf(firstString) - STATUS_ORDER.indexOf(secondString);
					} else if (STATUS_ORDER.contains(firstString)) {
						return -1;
					} else if (STATUS_ORDER.contains(secondString)) {
						return 1;
					}
					return firstString.compareToIgnoreCase(secondString);
				}

			});
		}

	}

	/**
	 * StringBuilder would print the text "null" for a null String, so a missing key is turned into
	 * an empty cell instead.
	 */
	private static String treatNull(String value) {
		if (value == null) {
			return "";
		}
		return value;
	}

	/**
	 * Turns both real line breaks and the two-character sequence backslash-n into <BR>. Null and
	 * empty values are returned unchanged, which is why callers wrap the result in treatNull.
	 */
	private static String addBRTag(String value) {
		if (value != null && (!value.isEmpty())) {
			value = value.replace("\n", "<BR>");
			value = value.replace("\\n", "<BR>");// escaped newlines coming from json text
		}
		return value;
	}

	/**
	 * Returns an empty string for a null or empty map, so such entries add no row. ActualValue,
	 * ExpectedValue, UserAction, Comments and KnowledgeArticle get line breaks converted, while
	 * the first three columns and Severity are printed as they are.
	 */
	public static String addrow(Map<String, String> row) {
		StringBuilder tableRow = new StringBuilder();
		if (null != row && !row.isEmpty()) {
			tableRow.append(NEWLINE_3_TAB + TR_OPEN);
			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(row.get("Validation Type")));
			tableRow.append(TD_CLOSE);

			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(row.get("TopicName")));
			tableRow.append(TD_CLOSE);

			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(row.get("FieldName")));
			tableRow.append(TD_CLOSE);

			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(addBRTag(row.get("ActualValue"))));
			tableRow.append(TD_CLOSE);

			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(addBRTag(row.get("ExpectedValue"))));
			tableRow.append(TD_CLOSE);

			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(row.get("Severity")));
			tableRow.append(TD_CLOSE);
			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(addBRTag(row.get("UserAction"))));
			tableRow.append(TD_CLOSE);
			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(addBRTag(row.get("Comments"))));
			tableRow.append(TD_CLOSE);

			tableRow.append(NEWLINE_4_TAB + TD_OPEN);
			tableRow.append(treatNull(addBRTag(row.get("KnowledgeArticle"))));
			tableRow.append(TD_CLOSE);

			tableRow.append(NEWLINE_3_TAB + TR_CLOSE);

		}
		return tableRow.toString();
	}

	/**
	 * Call this method to save summary in json format
	 * 
	 * @param fileName
	 * @param jsonData
	 */
	public static void generateJSONFile(String fileName, String jsonData) {
		String jsonFileName = Constants.JSON_OUTPUT_FOLDER + File.separator + fileName;
		File jsonOutputFolder = new File(Constants.JSON_OUTPUT_FOLDER);
		BufferedWriter fileWriter = null;
		try {
			// The folder is created when it is missing; otherwise an existing file with the same
			// name is deleted before a new one is written.
			if (!jsonOutputFolder.exists()) {
				jsonOutputFolder.mkdirs();
			} else {
				File jsonFile = new File(jsonFileName);
				if (jsonFile.exists()) {
					jsonFile.delete();
				}
			}
			// Written as UTF-8; the writer is closed in the finally block even when the write
			// fails, and all I/O errors are logged, not thrown.
			fileWriter = Files.newBufferedWriter((new File(jsonFileName)).toPath(), StandardCharsets.UTF_8);
			if (null != jsonData && (!jsonData.isEmpty())) {
				fileWriter.write(jsonData);
			} else {
				// "[]" parses as an empty list, which mergeAndSortJsonData skips, so an empty
				// result adds no rows.
				fileWriter.write("[]");// nothing to report
			}
		} catch (IOException e) {
			logger.error("Error in execution " + e, e);
		} finally {
			if (null != fileWriter) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					logger.error("Error in execution " + e, e);
				}
			}
		}

	}

	/**
	 * Counts rows per severity from masterJson, not from the files; the files are only checked for
	 * existence. Unless getHTML has filled the list earlier in the run, only the completion line
	 * is printed. Only CRITICAL and ERROR counts are reported, and when neither occurs no count
	 * line appears.
	 */
	public static void generateCMDSummary() {
		Map<String, Integer> severityMap = new HashMap<>();
		Set<File> jsonFiles = getFilesFromDirectory(Constants.JSON_OUTPUT_FOLDER, ".json", true);
		ObjectMapper mapper = new ObjectMapper();
		if (null != jsonFiles && !jsonFiles.isEmpty()) {
			if (null != masterJson && !masterJson.isEmpty()) {
				for (Map<String, String> row : masterJson) {
					String severity = row.get("Severity");
					if (severity != null && (!severity.isEmpty())) {
						Integer severityCount = severityMap.get(severity);
						if (null == severityCount) {
							severityCount = 1;
						} else {
							severityCount = (severityCount) + 1;
						}
						severityMap.put(severity, severityCount);
					}
				}
			}
			System.out.println("\nExecution of tool completed successfully.\n");
			if (null != severityMap && !severityMap.isEmpty()) {
				boolean criticalOrError = false;
				StringBuilder summaryMessage = new StringBuilder();
				Set<String> errors = severityMap.keySet();
				// CRITICAL and ERROR are collected in two separate loops so that CRITICAL always
				// prints first, whatever the HashMap iteration order. Map keys are case-sensitive,
				// so "critical" and "CRITICAL" each add their own segment.
				for (String error : errors) {
					if (error.equalsIgnoreCase("CRITICAL")) {
						criticalOrError = true;
						summaryMessage.append(severityMap.get(error) + " CRITICAL ");
					}
				}
				for (String error : errors) {
					if (error.equalsIgnoreCase("ERROR")) {
						criticalOrError = true;
						summaryMessage.append(severityMap.get(error) + " ERROR ");
					}
				}
				if (criticalOrError) {
					File file = new File(SUMMARY_REPORT_NAME);
					String finalMessage = "" + summaryMessage.toString() + " issue(s) found.\n";
					// Example: 2 CRITICAL and 3 ERROR rows build "2 CRITICAL 3 ERROR " and then "2
					// CRITICAL 3 ERROR  issue(s) found."; this replace collapses the double space
					// to one.
					finalMessage = finalMessage.replace("  ", " ");
					System.out.println(finalMessage);
				}

			}
		}
	}

	/**
	 * Formats epoch milliseconds in the default time zone, with underscores between fields so the
	 * result can go into a file name.
	 */
	public static String getDateString(long timestamp) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return formatter.format(new Date(timestamp));
	}

	public static boolean validateOperation(String operator, String validateValue, String detectedValue) {
		// Arguments pass on in the same order, so validateValue becomes the left operand
		// detectedValueFromConfig and detectedValue becomes the right operand validateFromXML.
		return validateOperation(operator, validateValue, detectedValue, false);

	}

	/**
	 * Both operands are trimmed and upper-cased first, so every string operator ignores case and
	 * surrounding spaces. Because the right operand is upper-cased before splitting, the markers
	 * CONDITION_OR and CONDITION_AND also match when written in lower case. CONDITION_OR is
	 * checked before CONDITION_AND.
	 */
	public static boolean validateOperation(String operator, String detectedValueFromConfig, String validateFromXML, boolean multiValues) {
		// Make upper case,to avoid in correct string compare issues in configs.
		if (detectedValueFromConfig != null) {
			detectedValueFromConfig = detectedValueFromConfig.trim();
			detectedValueFromConfig = detectedValueFromConfig.toUpperCase();
		}
		if (validateFromXML != null) {
			validateFromXML = validateFromXML.trim();
			validateFromXML = validateFromXML.toUpperCase();
		}
		if (multiValues) {
			// Multiple values may be joined with CONDITION_OR or CONDITION_AND
			if (validateFromXML.contains("CONDITION_OR")) {
				String[] values = validateFromXML.split("CONDITION_OR");
				boolean contains = false;
				if (operator.contains("contains")) {
					contains = true;
				}
				boolean returnValue = false;
				for (int i = 0; i < values.length; i++) {
					String vals = values[i];
					if (vals != null) {
						vals = vals.trim().toUpperCase();
					}
					if (contains) {
						if (detectedValueFromConfig.contains(vals)) {
							returnValue = true;
							break;// we are ok with or condition, break if any one is true.
						}
					}
				}
				return returnValue;
			} else if (validateFromXML.contains("CONDITION_AND")) {
				String[] values = validateFromXML.split("CONDITION_AND");
				boolean contains = false;
				if (operator.contains("contains")) {
					contains = true;
				}
				boolean returnValue = false;
				for (int i = 0; i < values.length; i++) {
					if (contains) {// break at first check
						String vals = values[i];
						if (vals != null) {
							vals = vals.trim().toUpperCase();
						}
						if (!detectedValueFromConfig.contains(vals)) {
							return returnValue; // returnValue : will be false.
						}
						returnValue = true;
					} else {// break at first check
						String vals = values[i];
						if (vals != null) {
							vals = vals.trim().toUpperCase();
						}
						if (detectedValueFromConfig.contains(vals)) {
							return returnValue;// Validation failed // returnValue : will be false.
						}
						returnValue = true;
					}
				}
				return returnValue;
			} else {
				// When neither marker is present, the check logs an error and passes.
				logger.error("Wrong configuration, multi values only works with contains and nocontains ");
				return true;
			}

		}
		try {

			// Single-value mode. The numeric operators parse both sides as doubles, so "8" lt "16"
			// is true. A null or non-numeric operand throws inside the try and yields false. An
			// unknown operator falls through to false. "exists" checks the trimmed left value, so
			// a value of only spaces counts as absent.
			if (operator.equals("eq")) {
				return detectedValueFromConfig.equalsIgnoreCase(validateFromXML);

			} else if (operator.equals("neq")) {
				return !detectedValueFromConfig.equalsIgnoreCase(validateFromXML);

			} else if (operator.equals("contains")) {
				return detectedValueFromConfig.contains(validateFromXML);

			} else if (operator.equals("nocontains")) {
				return !detectedValueFromConfig.contains(validateFromXML);

			} else if (operator.equals("lt")) {
				return Double.parseDouble(detectedValueFromConfig) < Double.parseDouble(validateFromXML);

			} else if (operator.equals("lte")) {
				return Double.parseDouble(detectedValueFromConfig) <= Double.parseDouble(validateFromXML);

			} else if (operator.equals("gt")) {
				return Double.parseDouble(detectedValueFromConfig) > Double.parseDouble(validateFromXML);

			} else if (operator.equals("gte")) {
				return Double.parseDouble(detectedValueFromConfig) >= Double.parseDouble(validateFromXML);
			} else if (operator.equals("exists")) {
				return detectedValueFromConfig != null && (!detectedValueFromConfig.isEmpty());
			}

		} catch (Exception e) {
			logger.error(" Not able to parse operator=" + operator + " detectedValueFromConfig=" + detectedValueFromConfig + " validateFromXML="
					+ validateFromXML, e);
			return false;
		}
		return false;

	}

	public static String replaceEnvVariablesInText(String value) {

		// Null is returned as null; otherwise every literal "$CELL_NAME" is replaced with the
		// value from EnvironmentHelper.
		if (value == null) {
			return value;
		}
		return value.replace("$CELL_NAME", EnvironmentHelper.getInstance().getCellNameJserver());

	}
	
	public static String escapeWindowsCharFileName(String fileName) {
		if(fileName == null){
			return "";
		}
		String returnVal = fileName;
		if (EnvironmentHelper.getInstance().isWindows()) {
			// On Windows every separator becomes a backslash: native separators turn into "/"
			// first, then all "/" turn into "\", so "C:/a\b" becomes "C:\a\b". On other systems
			// the name is returned unchanged, and null gives "".
			returnVal = returnVal.replace(File.separator, "/");
			returnVal = returnVal.replace("/", "\\");

		}
		return returnVal;

	}
	
	/**
	 * Returns true when any line of the file contains the text as a case-sensitive substring; a
	 * read failure prints the stack trace and returns false.
	 */
	public static boolean validateText(String filePath, String text) {
		File f = new File(filePath);
		boolean exists = false;
		try {
			List<String> lines = FileHelper.readLines(f, true);
			for (String s : lines) {
				exists = s.contains(text);
				if (exists)
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return exists;

	}

	/**
	 * Looks the key up under HKEY_LOCAL_MACHINE, in the view chosen by is64Bit, and counts it as
	 * present whenever the helper returns a non-null key.
	 */
	public static boolean isRegistryPresent(String regkeyString, boolean is64Bit) {

		RegistryHelper regHelper = RegistryHelper.getInstance();
		RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE, regkeyString);
		RegistryKey oldRegistry = regHelper.readRegistryKey(key, true, is64Bit);
		if (oldRegistry != null) {
			return true;
		} else {
			return false;
		}

	}

	public static boolean isWindows64BitSystem() {

		// True whenever the ProgramFiles(x86) environment variable is set, whatever its value.
		String pfx86 = System.getenv("ProgramFiles(x86)");
		if (pfx86 != null) {
			return true;
		} else {
			return false;
		}

	}
	
	/**
	 * Recursively sums file lengths in bytes, skipping symbolic links, so linked folders are
	 * neither followed nor counted. A missing path is logged and then listFiles returns null, so
	 * the result is 0. An exception in a subfolder is caught within that recursive call, and the
	 * outer total keeps whatever that call returned.
	 */
	public static long sizeOfDirectory(File directory) {
		logger.debug("Get the size of directory " + directory);
		long dirSize = 0;

		try {
			if (!directory.exists() || !directory.isDirectory()) {
				logger.error("Specified directory " + directory + " not exists or is not a directory.");
			}
			File[] files = directory.listFiles();
			if (files == null || files.length == 0) {
				logger.debug("No files present in the " + directory);
				return dirSize;
			}

			for (File file : files) {
				// symbolic links are skipped
				if (!Files.isSymbolicLink(file.toPath())) {
					if (file.isDirectory()) {
						dirSize += sizeOfDirectory(file);
					} else {
						dirSize = dirSize + file.length();
					}
				}
			}
		} catch (Exception e) {
			logger.error("Exception occured in sizeOfDirectory", e);
		}
		return dirSize;
	}

	/**
	 * Compares dot-separated integer parts from left to right and returns -1 when version1 is
	 * higher, 1 when version2 is higher, and 0 when they are equal. For example, "10.2" against
	 * "9.11" gives -1, and "2.1" against "2.10" gives 1 because 1 is less than 10. A part that
	 * isn't an integer, such as "0-beta", makes Integer.valueOf throw out of this method.
	 */
	public static int compare(String version1, String version2) {

		String compStr1 = null;
		String compStr2 = null;
		boolean run = true;

		while (run) {

			int pos1 = version1.indexOf(".");
			int pos2 = version2.indexOf(".");

			// Substring version string until first dot found
			if (pos1 < 0) {
				compStr1 = version1;
			} else {
				compStr1 = version1.substring(0, pos1);
			}

			if (pos2 < 0) {
				compStr2 = version2;
			} else {
				compStr2 = version2.substring(0, pos2);
			}

			// Compare both version strings number by number
			int numComp1 = Integer.valueOf(compStr1);
			int numComp2 = Integer.valueOf(compStr2);

			// In case they are the same go on with the next number after the
			// dot
			if (numComp1 == numComp2) {

				// When a string has no dot left, it counts as 0 for the remaining parts. The
				// loop only ends once both strings have run out of dots. So "1.0" against "1"
				// compares 0 with 0 and returns 0.
				version1 = pos1 < 0 ? "0" : version1.substring(pos1 + 1, version1.length());
				// Trace for "1.0.1" against "1": after the first parts match, version2 becomes "0"
				// and compares equal with 0, then 1 against 0 returns -1.
				version2 = pos2 < 0 ? "0" : version2.substring(pos2 + 1, version2.length());

				if (pos1 < 0 && pos2 < 0) {
					run = false;
				}
				// In case they are different, -1 means the first version is
				// higher and 1 means the second one is
			} else if (numComp1 > numComp2) {
				return -1;
			} else {
				return 1;
			}
		}

		return 0;
	}
	/**
	 * Write the result of the sql query as an html table file
	 */
	public static void writeHTML(String sql, String htmlFileName, DatabaseHelper helper) {
		// Same as the four-argument form with an empty footnote.
		writeHTML(sql, htmlFileName, helper,"");
	}
	/**
	 * Generate a html file from passed html table,
	 * @param htmlTable
	 * @param htmlFileName
	 */
	public static void writeHTML(String htmlTable, String htmlFileName) {

		// Wraps the given table markup in a page that uses the same style rules as CSS_STRING,
		// with no head or title; I/O errors are logged, not thrown.
		String htmlFile = "<html>" + "<style>\n" + "\t\t\ttable {\n" + "\t\t\t\tfont-family: 'Calibri','Arial';\n"
				+ "\t\t\t\tborder-collapse: collapse;\n" + "\t\t\t\twidth: 100%;\n" + "\t\t\t\t}\n"
				+ "\t\t\ttable td, table th {\n" + "\t\t\t\tborder: 1px solid #ddd;\n" + "\t\t\t\tpadding: 8px;\n"
				+ "\t\t\t\t}\n" + "\t\t\ttable tr:nth-child(even) {\n" + "\t\t\t\tbackground-color: #f2f2f2;\n"
				+ "\t\t\t\t}\n" + "\t\t\ttable tr:hover {\n" + "\t\t\t\tbackground-color: #ddd;\n" + "\t\t\t\t}\n"
				+ "\t\t\ttable th {\n" + "\t\t\t\tpadding-top: 12px;\n" + "\t\t\t\tpadding-bottom: 12px;\n"
				+ "\t\t\t\tposition: sticky;\n" + "\t\t\t\ttop: -1;\n" + "\t\t\t\ttext-align: left;\n"
				+ "\t\t\t\tbackground-color: #4CAF50;\n" + "\t\t\t\tcolor: white;}\n" + "\t\t\t\t}" + "</style>" + "<body>" + htmlTable + "<br>"
				+ "</body></html>";
		try {
			FileHelper.writeStringToFile(htmlFile, new File(htmlFileName));

		} catch (IOException e) {
			logger.error("Error in executeDBTasks ", e);
		}

	}

	public static void writeHTML(String sql, String htmlFileName, DatabaseHelper helper, String footNote) {

		// The table markup comes from the helper for this query, and the footnote is placed after
		// a <br> below the table.
		String htmlTable = helper.getSQLResultAsHTML(sql);
		String htmlFile = "<html>" + "<style>\n" + "\t\t\ttable {\n" + "\t\t\t\tfont-family: 'Calibri','Arial';\n"
				+ "\t\t\t\tborder-collapse: collapse;\n" + "\t\t\t\twidth: 100%;\n" + "\t\t\t\t}\n"
				+ "\t\t\ttable td, table th {\n" + "\t\t\t\tborder: 1px solid #ddd;\n" + "\t\t\t\tpadding: 8px;\n"
				+ "\t\t\t\t}\n" + "\t\t\ttable tr:nth-child(even) {\n" + "\t\t\t\tbackground-color: #f2f2f2;\n"
				+ "\t\t\t\t}\n" + "\t\t\ttable tr:hover {\n" + "\t\t\t\tbackground-color: #ddd;\n" + "\t\t\t\t}\n"
				+ "\t\t\ttable th {\n" + "\t\t\t\tpadding-top: 12px;\n" + "\t\t\t\tpadding-bottom: 12px;\n"
				+ "\t\t\t\tposition: sticky;\n" + "\t\t\t\ttop: -1;\n" + "\t\t\t\ttext-align: left;\n"
				+ "\t\t\t\tbackground-color: #4CAF50;\n" + "\t\t\t\tcolor: white;}\n" + "\t\t\t\t}" + "</style>" + "<body>" + htmlTable + "<br>"
				+ footNote + "</body></html>";
		try {
			FileHelper.writeStringToFile(htmlFile, new File(htmlFileName));

		} catch (IOException e) {
			logger.error("Error in executeDBTasks ", e);
		}

	}
	
	/**
	 * Returns the text form of one resolved address, or null when resolution fails, so callers
	 * must check for null.
	 */
	public static String getIPAddressFromHostname(String hostname) {
		try {
			InetAddress address = InetAddress.getByName(hostname);
			return address.getHostAddress();
		} catch (Exception e) {
			logger.error("Error while executing getIPAddressFromHostname : " + e);
			return null;
		}
	}
	
	/**
	 * Returns every address resolved for the host; on failure it returns null rather than an empty
	 * list.
	 */
	public static List<String> getALLIPAddressFromHostname(String hostname) {
		List<String> hostAllIPs = new ArrayList<>();
		try {
			InetAddress[] address = InetAddress.getAllByName(hostname);
			for (InetAddress add : address) {
				hostAllIPs.add(add.getHostAddress());
			}
			return hostAllIPs;
		} catch (Exception e) {
			logger.error("Error while executing getIPAddressFromHostname : " + e);
			return null;
		}
	}
	
}
