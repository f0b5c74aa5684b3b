/*
 * Checks a server's configuration against recommended tuning values read from an XML file and
 * writes the results as a JSON report. execute() parses the XML into s_map, a map from server type
 * to a list of per-setting maps, then compares only the entries for the current serverType. Each
 * entry gets its actual value either from a pair of default and custom conf files or, for one
 * special file name, from a database query. The comparison writes Severity, Message and Action
 * into the same maps, which generateReport() later turns into report rows, so execute() must run
 * before generateReport().
 */
package com.zaldetra.configcheck;

import com.zaldetra.healthcheck.DatabaseHelper;
import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TrueSightHealthConfigCheckForTSPS {

	public static final String TUNING_PARAMETER_XML_CONFIG_FILE = "TUNING_PARAMETER_XML_CONFIG_FILE";
	public static final String SERVER_TYPE = "SERVER_TYPE";
	static Logger logger = Logger.getLogger(TrueSightHealthConfigCheckForTSPS.class);

	private static final String MAX_HEAP = "Xmx";
	private static final String MIN_HEAP = "Xms";

	private static final String FILE_NAME = "FileName";
	private static final String ACTUAL_VALUE_CUST = "ActualValueInCustom";
	private static final String ACTUAL_VALUE_DFLT = "ActualValueInDefault";

	private static final String MINHEAP_ACTUAL_VALUE_CUST = "MinHeapActualValueInCustom";

	private static final String MINHEAP_ACTUAL_VALUE_DFLT = "MinHeapActualValueInDefault";

	private static final String ACTION = "Action";
	private static final String MESSAGE = "Message";
	private static final String DISPLAYNAME = "DisplayName";
	private static final String USER_ACTION = "UserAction";
	private static final String UNIT = "unit";

	private static final String DEFAULT_PATH = "DefaultPath";
	private static final String CUST_PATH = "CustomPath";

	private static final String VALUE = "Value";

	private static final String SEV_IF_BREACH = "SeverityIfBreached";
	private static final String WARNING = "WARNING";

	private static final String STRING = "string";
	private static final String INTEGER = "integer";
	private static final String BOOLEAN = "boolean";

	private static final String NULL = "integer";
	private static final String TRUE = "true";
	private static final String FALSE = "false";

	private static final String ACTUAL_VALUE = "ActualValue";

	/**
	 * Set by processTuningParameterValidation and read by generateReport; the inner maps are
	 * mutated in place by the comparison step, so the report sees the values it added.
	 */
	private static Map<String, List<Map<String, String>>> s_map = null;

	/**
	 * Stays "Medium" when the deployment reported by EnvironmentHelper is none of the three
	 * recognised values; it selects which Server element's entries are checked.
	 */
	private static String serverType = "Medium";
	private static String productHome;
	private static String productType;
	private static final String tsps_config_file = "tsps_tuning_paramter.xml";
	/**
	 * A relative path, so it is resolved against the process working directory, not against
	 * productHome.
	 */
	private static final String tsps_resource_file_path = "conf" + File.separator + "TuningParameter"
			+ File.separator + tsps_config_file;
	private static EnvironmentHelper environmentHelper = EnvironmentHelper.getInstance();

	static {
		// Runs once at class load, so productHome and serverType are fixed before any static
		// method is called.
		productHome = environmentHelper.getProductHome() + File.separator + "truesightpserver";
		String productDeployType = environmentHelper.getProductDeployment();
		if (productDeployType.equals("LARGE")) {
			serverType = "Large";
		} else if (productDeployType.equals("MEDIUM")) {
			serverType = "Medium";
		} else if (productDeployType.equals("SMALL")) {
			serverType = "Small";
		}
	}

	/**
	 * Keys each Server element by its type attribute; Collectors.toMap throws
	 * IllegalStateException if two Server elements share the same type.
	 */
	private static Map<String, List<Map<String, String>>> getServerDetails(final XMLDOMWrapper xmldomw) {
		NodeList nList = xmldomw.getNodeList("Server");
		Stream<Node> nodeStream = IntStream.range(0, nList.getLength()).mapToObj(nList::item);
		Map<String, List<Map<String, String>>> serverDetails = nodeStream
				.collect(Collectors.toMap(n -> ((Element) n).getAttribute("type"), TrueSightHealthConfigCheckForTSPS::toServerDetails));
		nodeStream.close();
		return serverDetails;
	}

	/**
	 * Keeps document order, so report rows follow the order of RecommendConfig elements in the
	 * XML.
	 */
	private static List<Map<String, String>> toServerDetails(final Node node) {
		NodeList nList = ((Element) node).getElementsByTagName("RecommendConfig");
		Stream<Node> nodeStream = IntStream.range(0, nList.getLength()).mapToObj(nList::item);
		List<Map<String, String>> recommendConfigs = nodeStream
				.map(TrueSightHealthConfigCheckForTSPS::toRecommendConfigDetails)
				.collect(Collectors.toList());
		nodeStream.close();
		return recommendConfigs;
	}

	/**
	 * Copies each child tag of one RecommendConfig into a flat map; the Value tag is stored under
	 * "ExpectedValue", and the later steps add ActualValue, Severity, Message and Action keys to
	 * this same map.
	 */
	private static Map<String, String> toRecommendConfigDetails(final Node node) {
		Map<String, String> rc_detail = new HashMap<>();
		Element recElement = (Element) node;
		rc_detail.put(FILE_NAME, getTagValue(FILE_NAME, recElement));
		String fieldName = getTagValue("FieldName", recElement);
		rc_detail.put("FieldName", fieldName);
		rc_detail.put(DISPLAYNAME, getTagValue(DISPLAYNAME, recElement));
		rc_detail.put(UNIT, getTagValue(UNIT, recElement));

		// Backslashes in the XML paths become the platform separator, so one XML works on both
		// Windows-style and Unix-style file systems.
		String defaultPathFile = getTagValue(DEFAULT_PATH, recElement).replace("\\", File.separator);
		rc_detail.put(DEFAULT_PATH, defaultPathFile);

		String customPathFile = getTagValue(CUST_PATH, recElement).replace("\\", File.separator);
		rc_detail.put(CUST_PATH, customPathFile);
		rc_detail.put("ExpectedValue", getTagValue(VALUE, recElement));
		rc_detail.put("KnowledgeArticle", getTagValue("KnowledgeArticle", recElement));
		rc_detail.put(SEV_IF_BREACH, getTagValue(SEV_IF_BREACH, recElement));
		rc_detail.put(USER_ACTION, getTagValue(USER_ACTION, recElement));
		return rc_detail;
	}

	/**
	 * Splits entries into database-backed properties, checked at once, and file-backed settings,
	 * which are grouped by their conf file pair so each pair is read only once per group key.
	 */
	private static void loadActualValueAndCompare() {
		Map<CompensatingFiles, ArrayList<Map<String, String>>> grpFileMap = new HashMap<>();

		List<Map<String, String>> list = s_map.get(serverType);

		if (list != null) {
			list.stream().forEach(rc -> {
				String fileName = rc.get(FILE_NAME);
				// Entries with this file name have no conf file; their value lives in the
				// database.
				if (fileName.equalsIgnoreCase("tsshpropertieslist")) {
					checkForAppProperties(rc);
				} else {
					// The XML path is joined to the file name with no separator, so DefaultPath
					// and CustomPath must end with a separator, e.g. "conf/" plus "server.conf".
					String defaultPathFile = productHome + File.separator + rc.get(DEFAULT_PATH);
					String customPathFile = productHome + File.separator + rc.get(CUST_PATH);
					CompensatingFiles cf = new CompensatingFiles(defaultPathFile + fileName,
							customPathFile + fileName);
					if (!grpFileMap.containsKey(cf)) {
						grpFileMap.put(cf, new ArrayList<Map<String, String>>());
					}
					grpFileMap.get(cf).add(rc);
				}
			});
		}

		if (null != grpFileMap && !grpFileMap.isEmpty()) {
			grpFileMap.entrySet().stream().forEach(entry -> {
				CompensatingFiles cf = entry.getKey();
				String defaultPathFile = cf.getDefaultFile();
				String customPathFile = cf.getCustomFiles();
				// A missing file yields an empty map, so its lookups return null and the entry
				// falls back to the other file's value.
				Map<String, String> defaultFileProps = getPropFileAsHashMap(defaultPathFile);
				Map<String, String> customFileProps = getPropFileAsHashMap(customPathFile);
				ArrayList<Map<String, String>> valueL = entry.getValue();
				valueL.stream().forEach(element -> {
					String defaultValue = defaultFileProps.get(element.get("FieldName"));
					String customValue = customFileProps.get(element.get("FieldName"));
					// Both raw values are kept for the report comments, before any unit conversion
					// in compareAndUpdate.
					element.put(ACTUAL_VALUE_DFLT, defaultFileProps.get(element.get("FieldName")));
					element.put(ACTUAL_VALUE_CUST, customFileProps.get(element.get("FieldName")));
					compareAndUpdate(element, defaultValue, customValue);

					// compareAndUpdate always sets Severity before this point.
					if (!element.get("Severity").equals("INFO")) {
						String message = "Set the value \n" + element.get("FieldName") + "="
								+ element.get("ExpectedValue") + element.get(UNIT) + "\n" + "in the file "
								+ element.get(CUST_PATH) + element.get(FILE_NAME);
						// Whatever Action compareAndUpdate set is replaced here; the message names
						// the custom file path unless the product version text contains one of
						// these two strings, in which case it names the default path.
						if (EnvironmentHelper.getInstance().getProductVersion().contains("10.5")
								|| EnvironmentHelper.getInstance().getProductVersion().contains("10.7")) {
							message = "Set the value \n" + element.get("FieldName") + "="
									+ element.get("ExpectedValue") + element.get(UNIT) + "\n" + "in the file "
									+ element.get(DEFAULT_PATH) + element.get(FILE_NAME);
						}
						String userAction = element.get(USER_ACTION);
						element.put(ACTION, message + "\n" + userAction);
					} else {
						element.put(ACTION, "No action is needed");
					}
				});
			});
		}
	}

	/**
	 * Picks the wording of the Action text for mismatched boolean or string values, using the same
	 * version test as the caller.
	 */
	public static String getCustomMessage() {
		String customMessage = "Update custom file with recommended configuration.";
		if (EnvironmentHelper.getInstance().getProductVersion().contains("10.5")
				|| EnvironmentHelper.getInstance().getProductVersion().contains("10.7")) {
			customMessage = "Update conf file with recommended configuration.";
		}
		return customMessage;
	}

	/**
	 * Looks up the property in the database and requires exact integer equality, unlike
	 * compareAndUpdate, which accepts any larger value; a mismatch is always ERROR, not the
	 * entry's SeverityIfBreached.
	 */
	private static void checkForAppProperties(final Map<String, String> element) {
		String appProperty = element.get("FieldName");
		String expectedValueStr = element.get("ExpectedValue");
		// Quotes are doubled so the property name cannot break out of the SQL literal
		String query = "SELECT value FROM sitelocalconfiguration where key='"
				+ (appProperty == null ? null : appProperty.replace("'", "''")) + "'";
		element.put("OKAY", "INFO");
		logger.info("query -->" + query);
		// All three conditions must hold before the query runs; otherwise the entry gets a warning
		// saying the database could not be reached.
		if (environmentHelper.isDBRunningStatus() && DatabaseHelper.getInstance() != null
				&& DatabaseHelper.getInstance().getConnection() != null) {
			String effectiveValueStr = DatabaseHelper.getInstance().getSQLValue(query);
			// A missing or empty database value means the property was never set, which is
			// reported as a warning with the command needed to set it.
			if ((effectiveValueStr == null) || effectiveValueStr.isEmpty()) {
				String message = "Set the property \n" + element.get("FieldName") + " value to " + expectedValueStr
						+ " \n" + "using tssh properties set command. \ne.g. tssh properties set "
						+ element.get("FieldName") + " " + expectedValueStr + " reload";
				element.put("Severity", WARNING);
				element.put(MESSAGE, "Value is not set for the property");
				element.put(ACTION, message);
				return;
			}

			// If the expected value from the XML is empty, none of the branches below run and no
			// Severity is set for this entry.
			if (expectedValueStr != null && !expectedValueStr.isEmpty() && effectiveValueStr != null
					&& !effectiveValueStr.isEmpty()) {
				// Both values must be plain integers; any other text from the XML or the database
				// is reported as a warning for this property.
				int expectedValueInt;
				int effectiveValueInt;
				element.put(ACTUAL_VALUE_CUST, effectiveValueStr);
				try {
					expectedValueInt = Integer.parseInt(expectedValueStr.trim());
					effectiveValueInt = Integer.parseInt(effectiveValueStr.trim());
				} catch (NumberFormatException e) {
					element.put("Severity", WARNING);
					element.put(MESSAGE, "Actual or expected value is not a valid integer.");
					return;
				}
				// Example: expected "200", database "150" gives ERROR with the set command; "200"
				// and " 200 " both trim to 200 and give INFO.
				if (effectiveValueInt != expectedValueInt) {
					String message = "Set the property \n" + element.get("FieldName") + " value to " + expectedValueStr
							+ " \n" + "using tssh properties set command. \ne.g. tssh properties set "
							+ element.get("FieldName") + " " + expectedValueStr + " reload";
					element.put("Severity", "ERROR");
					element.put(MESSAGE, "Actual value is not set with recommended value " + effectiveValueInt + ".");
					element.put(ACTION, message);
				} else {
					String message = "Found the property \n" + element.get("FieldName") + "=" + expectedValueInt
							+ " \n" + "";
					element.put("Severity", "INFO");
					element.put(MESSAGE, "Actual value is set with recommended value " + effectiveValueInt + ".");
					element.put(ACTION, "No action is needed");
				}

			}
		} else {
			element.put("Severity", WARNING);
			element.put(MESSAGE, "Database is not running, unable to fetch the property value.");
			element.put(ACTION, "Check databse connection.");
		}

	}

	/**
	 * Decides Severity and Message for one file-backed entry; the custom file's value overrides
	 * the default file's, and the SeverityIfBreached tag, defaulting to WARNING, is used for any
	 * failed check.
	 */
	private static void compareAndUpdate(final Map<String, String> element, final String defaultValue,
			final String customValue) {

		String effectiveValue = null;
		if (customValue != null) {
			effectiveValue = customValue;
		} else {
			effectiveValue = defaultValue;
		}
		String sev = element.get(SEV_IF_BREACH);
		if (sev == null) {
			sev = WARNING;
		}

		if (effectiveValue == null) {
			element.put("Severity", sev);
			element.put(MESSAGE, "Value not present in both custom or default conf files.");
			return;
		}
		// Both sides go through the same unit normalisation, so "2g" against an expected "1024"
		// with unit "mb" compares 2048 with 1024.
		effectiveValue = executeSpecialConditions(element, effectiveValue);
		String expectedValue = element.get("ExpectedValue");

		// A blank expected value cannot be compared, so the entry is flagged with the breach
		// severity instead.
		if (expectedValue == null || expectedValue.trim().length() <= 0) {
			element.put("Severity", sev);
			element.put(MESSAGE, "Expected value is not present in the config file.");
			return;
		}

		expectedValue = executeSpecialConditions(element, expectedValue);

		String dataTypeIdentified = findDataType(effectiveValue, expectedValue);
		// The INTEGER branch is reached only when both values parse as int, since a null or blank
		// value has already returned above.
		if (dataTypeIdentified.equals(INTEGER)) {
			int expectedValueInt = Integer.parseInt(expectedValue.trim());
			int effectiveValueInt = Integer.parseInt(effectiveValue.trim());
			if (expectedValueInt >= 0) {
				// Any value at or above a non-negative expectation passes: expected 1024, actual
				// 2048 gives INFO, actual 512 gives the breach severity.
				if ((effectiveValueInt >= expectedValueInt)) {
					element.put("Severity", "INFO");
					element.put(MESSAGE, "Good");
				} else {
					element.put("Severity", sev);
					element.put(MESSAGE, "Actual value is less than the expected value.");
				}
			} else {
				// A negative expected value flips the rule to "at most |expected|", comparing
				// absolute values.
				effectiveValueInt = Math.abs(effectiveValueInt);
				// Example: expected -30 allows at most 30, so an actual 45 or -45 fails and 20
				// passes.
				if (effectiveValueInt <= Math.abs(expectedValueInt)) {
					element.put("Severity", "INFO");
					element.put(MESSAGE, "Good");
					element.put(ACTION, "No action is needed");
				} else {
					element.put("Severity", sev);
					element.put(MESSAGE, "Actual value is greater than the expected value.");
				}
			}
		}

		// Reached when one side is "true"/"false" and the other is an integer or boolean;
		// Boolean.parseBoolean yields false for any text other than "true" in any case.
		if (dataTypeIdentified.equals(BOOLEAN)) {
			Boolean expectedValueBool = Boolean.parseBoolean(expectedValue.trim());
			Boolean effectiveValueBool = Boolean.parseBoolean(effectiveValue);
			if ((effectiveValueBool.equals(expectedValueBool))) {
				element.put("Severity", "INFO");
				element.put(MESSAGE, "Good");
				element.put(ACTION, "No action is needed");
			} else {
				element.put("Severity", sev);
				element.put(MESSAGE, "Actual value and expected value did not match.");
				element.put(ACTION, getCustomMessage());
			}
		}
		// String comparison is exact and case-sensitive after unit normalisation, so "Yes" and
		// "yes" do not match.
		if (dataTypeIdentified.equals(STRING)) {
			if ((effectiveValue.equals(expectedValue))) {
				element.put("Severity", "INFO");
				element.put(MESSAGE, "Good");
				element.put(ACTION, "No action is needed");
			} else {
				element.put("Severity", sev);
				element.put(MESSAGE, "Actual value and expected value did not match.");
				element.put(ACTION, getCustomMessage());
			}
		}
	}

	/**
	 * Strips or converts a unit suffix so the value can be parsed as an int; conversion happens
	 * only when the entry's unit is megabytes or gigabytes.
	 */
	private static String executeSpecialConditions(final Map<String, String> element, final String effectiveValue) {
		String unit = element.get(UNIT);
		if (unit == null) {
			return effectiveValue;
		}
		// For a megabyte unit, "512m" becomes "512" and "2g" becomes "2048" (times 1024).
		if (unit.trim().toLowerCase().equals("mb") || unit.trim().toLowerCase().equals("m")) {
			if (effectiveValue.endsWith("m") || effectiveValue.endsWith("M")) {
				return effectiveValue.substring(0, effectiveValue.length() - 1);
			} else if (effectiveValue.endsWith("g") || effectiveValue.endsWith("G")) {

				String newEffectiveValue = effectiveValue.substring(0, effectiveValue.length() - 1);
				Integer newValue = Integer.parseInt(newEffectiveValue.trim()) * 1024;

				return "" + newValue;
			}
		} else if (unit.trim().toLowerCase().equals("gb") || unit.trim().toLowerCase().equals("g")) {
			if (effectiveValue.endsWith("g") || effectiveValue.endsWith("G")) {
				return effectiveValue.substring(0, effectiveValue.length() - 1);
			} else if (effectiveValue.endsWith("m") || effectiveValue.endsWith("M")) {
				String newEffectiveValue = effectiveValue.substring(0, effectiveValue.length() - 1);
				// Integer division, so "1536m" under a gigabyte unit becomes "1", and anything
				// under 1024m becomes "0".
				Integer newValue = Integer.parseInt(newEffectiveValue.trim()) / 1024;

				return "" + newValue;
			}
		}

		// A trailing "d" is removed whenever no unit branch returned first, e.g. "30d" becomes
		// "30".
		if (effectiveValue.endsWith("d")) {
			return effectiveValue.substring(0, effectiveValue.length() - 1);
		}
		return effectiveValue;
	}

	/**
	 * Combines the two single-value types: equal types win; if exactly one side is INTEGER the
	 * other side's type is used, e.g. "5" and "true" give BOOLEAN, and "true" against "abc" gives
	 * STRING.
	 */
	private static String findDataType(final String value1, final String value2) {
		String typeOfValue1 = findDataType(value1);
		String typeOfValue2 = findDataType(value2);
		if (typeOfValue1.equals(typeOfValue2)) {
			return typeOfValue1;
		}
		if (typeOfValue1.equals(INTEGER) && !typeOfValue2.equals(INTEGER)) {
			return typeOfValue2;
		}
		if (typeOfValue2.equals(INTEGER) && !typeOfValue1.equals(INTEGER)) {
			return typeOfValue1;
		}
		return STRING;
	}

	/**
	 * Classifies one value as BOOLEAN for "true"/"false" in any case, INTEGER if it parses as an
	 * int, or STRING otherwise; each STRING result also logs the parse exception at error level.
	 */
	private static String findDataType(String value) {
		if ((value != null) && (value.trim().length() > 0)) {
			value = value.trim();
			value = value.toLowerCase();

			if (value.equals(TRUE) || value.equals(FALSE)) {
				return BOOLEAN;
			}

			try {
				Integer.parseInt(value);
				return INTEGER;
			} catch (Exception e) {
				logger.error("Error in  findDataType " + e);
				return STRING;
			}
		}
		// Null or blank input returns NULL, whose text is the same as INTEGER, so the pair method
		// treats it like an integer.
		return NULL;
	}
	
	/**
	 * Only heap settings are kept: a line containing Xmx or Xms stores its size under the key
	 * "Xmx" or "Xms", so an entry's FieldName must be one of those two keys to find a value.
	 */
	private static Map<String, String> getPropFileAsHashMap(final String filePath) {
		Map<String, String> propMap = new HashMap<>();
		File f = new File(filePath);
		if (!f.exists()) {
			logger.info(" File not found. Not parsing for config checks " + f.getAbsolutePath());
			return propMap;
		}
		logger.info(" File found. Parsing for config checks " + f.getAbsolutePath());
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			String line = "";
			while ((line = br.readLine()) != null) {

				// Comments, blank lines, lines ending in "=" and lines without "=" cannot supply a
				// value and are skipped.
				if (line.startsWith("#") || line.trim().length() <= 0 || line.trim().endsWith("=")
						|| !line.contains("=")) {
					continue;
				}
				// Example: "opt.1=-Xmx4g -Xms2g" splits into "opt.1" and "-Xmx4g -Xms2g", and both
				// checks below then fire for this one line.
				String[] splitStr = line.split("=");
				
				
				if (line.contains(MAX_HEAP)) {
					splitProperty(propMap,splitStr[0],splitStr[1], MAX_HEAP);
				}
				if (line.contains(MIN_HEAP)) {
					splitProperty(propMap,splitStr[0],splitStr[1], MIN_HEAP);
					
				}
			}
			br.close();
		} catch (Exception e) {
			logger.error("Error in getPropFileAsHashMap ",e);
		}
		return propMap;
	}

	// Stores the text following the heap option (e.g. "4g" from "-Xmx4g") under the option name
	private static void splitProperty(Map<String, String> propMap,String key, String value, String splitString) {
		// Splits the value text on the option name and keeps the first whitespace-separated token
		// after it, so "-Xmx4g -Xms2g" stores "4g" under Xmx and "2g" under Xms.
		if (null != value && !value.isEmpty()) {
			String[] newValues = value.split(splitString);
			if (null != newValues[1] && !newValues[1].isEmpty()) {
				propMap.put(splitString, newValues[1].trim().split("\\s+")[0]);
			}
		}
	}

	/**
	 * Parses the XML, fills s_map and then runs the comparisons; s_map must be set before
	 * loadActualValueAndCompare reads it.
	 */
	private static void processTuningParameterValidation(final String fileName)
			throws ParserConfigurationException, SAXException, IOException {
		XMLDOMWrapper xmldomw = new XMLDOMWrapper(fileName);
		s_map = getServerDetails(xmldomw);
		loadActualValueAndCompare();
	}

	/**
	 * Returns the text of the first child of the first matching tag: "" when that tag has no
	 * children, and null when the tag is absent, because item(0) then yields null and the
	 * exception is caught.
	 */
	private static String getTagValue(final String sTag, final Element element) {
		Node node = null;
		try {
			NodeList nList = element.getElementsByTagName(sTag).item(0).getChildNodes();
			node = nList.item(0);
			if (null == node) {
				return "";
			}
		} catch (Exception e) {
			return null;
		}
		return node.getNodeValue();
	}

	/**
	 * Writes nothing when execute() has not filled s_map or the XML has no entry for serverType;
	 * otherwise each checked entry becomes one report row in a pretty-printed JSON file.
	 */
	public static void generateReport() {
		if (s_map != null && s_map.get(serverType) != null) {
			List<Map<String, String>> rList = s_map.get(serverType);
			List<Map<String, String>> result = rList.stream().map(TrueSightHealthConfigCheckForTSPS::getOutputElement)
					.collect(Collectors.toList());
			ObjectMapper objMapper = new ObjectMapper();
			try {
				Utils.generateJSONFile("TruesightHealthParserTSJRE.json", objMapper.defaultPrettyPrintingWriter()
						.writeValueAsString(result));
			} catch (Exception e) {
				logger.error("Error in  generateReport " + e);

			}
		}
	}

	/**
	 * Turns a negative integer expectation into its magnitude for display, e.g. "-30" becomes
	 * "30"; non-numeric text, including null, is returned unchanged.
	 */
	private static String convertIfLong(final String value) {
		try {
			long returnValue = Long.parseLong(value);
			return Math.abs(returnValue) + "";
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * Builds one report row from an entry; the actual value shown is the custom file's if present,
	 * otherwise the default file's.
	 */
	private static Map<String, String> getOutputElement(final Map<String, String> entry) {
		Map<String, String> rMap = new HashMap<>();
		rMap.put("Validation Type", "Configuration");
		rMap.put("TopicName", entry.get(FILE_NAME));
		rMap.put("FieldName", entry.get("FieldName"));

		String displayName = entry.get(DISPLAYNAME);
		String unit = entry.get(UNIT);

		String effectiveValue = entry.get(ACTUAL_VALUE_CUST);
		if (effectiveValue == null) {
			effectiveValue = entry.get(ACTUAL_VALUE_DFLT);
		}
		String expectedValue = convertIfLong(entry.get("ExpectedValue"));
		// The unit is appended only if the value does not already end with it, so "1024" with unit
		// "mb" shows as "1024mb" and "2g" with unit "g" stays "2g".
		if ((unit != null) && (!unit.isEmpty())) {
			if ((expectedValue != null) && (!expectedValue.endsWith(unit))) {
				expectedValue = expectedValue + unit;
			}
		}
		rMap.put("ExpectedValue", expectedValue);
		rMap.put(ACTUAL_VALUE, effectiveValue);
		rMap.put("Severity", entry.get("Severity"));
		rMap.put("UserAction", entry.get(ACTION));

		String comments = "";
		String fileName = entry.get(FILE_NAME);
		// Database-backed entries have no conf paths, so their comment states the source instead
		// of listing file values.
		if (fileName.equalsIgnoreCase("tsshpropertieslist")) {
			comments = "This is a tssh properties setting.\n";
		} else {
			if (null != entry.get(ACTUAL_VALUE_DFLT)) {
				comments = comments + "The default conf path is " + entry.get(DEFAULT_PATH) + " and value is "
						+ entry.get(ACTUAL_VALUE_DFLT) + "\n";
			}
			if (null != entry.get(ACTUAL_VALUE_CUST)) {
				comments = comments + "The custom conf path is " + entry.get(CUST_PATH) + " and value is "
						+ entry.get(ACTUAL_VALUE_CUST) + "\n";
			}
		}

		String message = entry.get(MESSAGE);
		if (message == null) {
			message = "";
		}
		comments = comments + "Check: " + message + "\n";

		comments = comments + " Significance of field:- " + displayName + "";
		rMap.put("Comments", comments);
		rMap.put("KnowledgeArticle", entry.get("KnowledgeArticle"));
		return rMap;
	}

	private static boolean isTuningConfigFileOk(final String file) {
		if (file != null) {
			File fObj = new File(file);

			if (fObj.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops early with a log line when the XML file is absent; parse and read errors are logged
	 * and swallowed, so a later generateReport call may find nothing to write.
	 */
	public static void execute() {
		logger.info("TrueSightHealthConfigCheckForTSPS {Start Time:- " + new Date() + "}");

		String configFile = tsps_resource_file_path;

		if (!isTuningConfigFileOk(configFile)) {
			logger.info("ERROR: Parameter Tuning configuration file " + configFile + "not available. Exiting!!!");
			return;
		}

		logger.info("Tuning configuration file: " + configFile);
		logger.info("Server type: " + serverType);

		try {
			processTuningParameterValidation(configFile);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			logger.error("Error in execute " + e, e);
		}
		logger.info("TrueSightHealthConfigCheckForTSPS {End Time:- " + new Date() + "}");
	}

	/**
	 * Runs the check and then the report, the order generateReport depends on.
	 */
	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {
		execute();
		generateReport();
	}
}
