/*
 * Checks product configuration against the tuning recommendations for the current deployment size
 * and writes the outcome as a JSON report. A static initializer fixes productHome and serverType,
 * and execute() picks the tuning XML for the product type, parses its Server/RecommendConfig
 * entries into s_map, then reads each referenced properties file from its default and custom
 * location. The custom value wins over the default one, and it is compared with the recommended
 * value as an integer, a boolean or a string. The verdict is written back into the same
 * recommendation maps. generateReport() then turns those maps into JSON, so it must run after
 * execute(), as main does.
 */
package com.zaldetra.configcheck;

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

public class TrueSightHealthConfigCheck {

	public static final String TUNING_PARAMETER_XML_CONFIG_FILE = "TUNING_PARAMETER_XML_CONFIG_FILE";
	public static final String SERVER_TYPE= "SERVER_TYPE";
	static Logger logger = Logger.getLogger(TrueSightHealthConfigCheck.class);
	
	/**
	 * Keys of the per-recommendation output maps that getOutputElement builds, so they become the
	 * JSON field names; SEVERITY is also written into the input recommendation maps by
	 * compareAndUpdate.
	 */
	private final static String TYPE_OF_VALIDATION = "Validation Type";
	private final static String TOPIC_NAME = "TopicName";
	private final static String FIELD_NAME = "FieldName";
	private final static String EXPECTED_VALUE = "ExpectedValue";
	private final static String SEVERITY = "Severity";
	private final static String USER_ACTION = "UserAction";
	private final static String COMMENTS = "Comments";
	private final static String KAARTICLE = "KAArticle";
	
	private final static String CONFIG_CHECK_VALUE = "Configuration";
	private final static String FILE_NAME = "FileName";
	
	/**
	 * Keys added to each recommendation map while values are loaded and compared;
	 * OVERRIDE_DEFAULT_VALUE has the same text as the "DefaultValue" literal that compareAndUpdate
	 * writes.
	 */
	private final static String ACTUAL_VALUE_CUST = "ActualValueInCustom";
	private final static String ACTUAL_VALUE_DFLT = "ActualValueInDefault";
	private final static String MINHEAP_ACTUAL_VALUE_CUST = "MinHeapActualValueInCustom";
	private final static String MINHEAP_ACTUAL_VALUE_DFLT = "MinHeapActualValueInDefault";	
	private final static String ACTION = "Action";
	private final static String MESSAGE = "Message";
	private final static String OVERRIDE_DEFAULT_VALUE = "DefaultValue";
	
	/**
	 * Child tag names read from each RecommendConfig element; the text of the VALUE tag is stored
	 * under the EXPECTED_VALUE key.
	 */
	private final static String DISPLAYNAME = "DisplayName";
	private final static String UNIT = "unit";
	private final static String DEFAULT_PATH = "DefaultPath";
	private final static String DEFAULT_VALUE_IF_NOT_FOUND = "DefaultValueIfNotFound";
	private final static String CUST_PATH = "CustomPath";
	private final static String VALUE = "Value";
	private final static String SEV_IF_BREACH = "SeverityIfBreached";
	
	private final static String WARNING = "WARNING";
	
	private final static String STRING = "string";
	private final static String INTEGER = "integer";
	private final static String BOOLEAN = "boolean";	
	private final static String NULL = "integer";	
	private final static String TRUE = "true";
	private final static String FALSE = "false";
	
	private final static String ACTUAL_VALUE = "ActualValue";	
	
	/**
	 * Server type attribute mapped to its recommendation maps; it stays null until
	 * processTuningParameterValidation runs, and the maps inside are updated in place by the
	 * comparison and later read by generateReport.
	 */
	private static Map<String, List<Map<String,String>>> s_map = null;
    private static String serverType = "Small";
    private static String productHome = null;	
    
	private final static String tsps_config_file= "tsps_tuning_paramter.xml";
	private final static String tsim_config_file= "tsim_tuning_paramter.xml"; 
	
	/**
	 * Relative paths, so File resolves them against the working directory, not against
	 * productHome.
	 */
	private final static String tsps_resource_file_path = "conf"+File.separator+"TuningParameter" + File.separator + tsps_config_file;
	private final static String tsim_resource_file_path = "conf"+File.separator+"TuningParameter" + File.separator + tsim_config_file;

	private final static String tsps_product= "TSPS";
	private final static String tsim_product= "TSIM"; 
	
	private static EnvironmentHelper environmentHelper = EnvironmentHelper.getInstance();
	
	static {
		
		// productHome keeps a trailing separator, which later path building adds to again.
		productHome = environmentHelper.getProductHome() + File.separator;
		
		String productDeployType = environmentHelper.getProductDeployment();
		// Matching is exact and case-sensitive: "LARGE" gives Large, "MEDIUM" gives Medium, and
		// anything else, including "large", gives Small.
		if(productDeployType.equals("LARGE")){
			serverType = "Large";
		}else if(productDeployType.equals("MEDIUM")){
			serverType = "Medium";
		}else{
			serverType = "Small";
		}		
	}
	
	
	/**
	 * Maps each criteria element's name attribute to its devices, instances and parameters counts;
	 * Collectors.toMap throws IllegalStateException if two criteria share a name.
	 */
	private static Map<String,Map<String, Integer>> getCriteriaDetails(XMLDOMWrapper xmldomw) {
		
		NodeList nList = xmldomw.getNodeList("criteria");
		Stream <Node> nodeStream = IntStream.range(0, nList.getLength()).mapToObj(nList::item);  
		
		Map<String,Map<String, Integer>> criteriaDetails = nodeStream.collect(Collectors.toMap(x -> {
				                                                return ((Element)x).getAttribute("name");
				                                                
				                                             }, TrueSightHealthConfigCheck::toCriteriaDetails));

		nodeStream.close();
		return criteriaDetails;
	}
	
	private static Map<String, Integer> toCriteriaDetails(Node node) {

		Map<String, Integer> c_d_map = new HashMap<>();
		Element eElement = (Element) node;
		// A missing tag makes getTagValue return null, and trim() then throws; an empty tag gives
		// "", and parseInt then throws NumberFormatException.
		c_d_map.put("devices", Integer.parseInt(getTagValue("devices", eElement).trim()));
		c_d_map.put("instances", Integer.parseInt(getTagValue("instances", eElement).trim()));
		c_d_map.put("parameters", Integer.parseInt(getTagValue("parameters", eElement).trim()));
		return c_d_map;
	}
	
	/**
	 * Keys each Server element by its type attribute so that s_map.get(serverType) finds the list;
	 * a repeated type makes toMap throw IllegalStateException.
	 */
	private static Map<String,List<Map<String,String>>> getServerDetails(XMLDOMWrapper xmldomw) {
		
		NodeList nList = xmldomw.getNodeList("Server");
		Stream <Node> nodeStream = IntStream.range(0, nList.getLength()).mapToObj(nList::item);  
		
		Map<String,List<Map<String,String>>> serverDetails = nodeStream.collect(Collectors.toMap(x -> { 
				                                                return ((Element)x).getAttribute("type");
				                                            }, TrueSightHealthConfigCheck::toServerDetails));

		nodeStream.close();
		return serverDetails;
	}

	private static List<Map<String,String>> toServerDetails(Node node) {
		
		// getElementsByTagName searches every descendant, so RecommendConfig elements nested
		// deeper under the Server are collected as well.
		NodeList nList = ((Element) node).getElementsByTagName("RecommendConfig");
		Stream <Node> nodeStream = IntStream.range(0, nList.getLength()).mapToObj(nList::item);  
		
		List<Map<String,String>> recommendConfigs = nodeStream.map(TrueSightHealthConfigCheck::toRecommendConfigDetails).collect(Collectors.toList());
		nodeStream.close();
		return recommendConfigs;
	}
	
	/**
	 * Values come from getTagValue, so an absent tag is stored as null and an empty one as "".
	 */
	private static Map<String,String>toRecommendConfigDetails(Node node) {
		Map<String, String> rc_detail = new HashMap<>();
		Element recElement = (Element) node;
		rc_detail.put(FILE_NAME, getTagValue(FILE_NAME, recElement));
		
		String fieldName = getTagValue(FIELD_NAME, recElement);
		rc_detail.put(FIELD_NAME, fieldName);
		
		rc_detail.put(DISPLAYNAME, getTagValue(DISPLAYNAME, recElement));
		rc_detail.put(UNIT, getTagValue(UNIT, recElement));
		
		String defaultPathFile = getTagValue(DEFAULT_PATH, recElement); 
		// XML paths written with backslashes are made usable on other systems, e.g. conf\server
		// becomes conf/server on Unix.
		if(defaultPathFile != null && !EnvironmentHelper.getInstance().isWindows()){
			defaultPathFile = defaultPathFile.replace("\\", File.separator);
		}
		
		rc_detail.put(DEFAULT_PATH, defaultPathFile);
		
		String defaultValueIfNotFound = getTagValue(DEFAULT_VALUE_IF_NOT_FOUND, recElement); 
		rc_detail.put(DEFAULT_VALUE_IF_NOT_FOUND, defaultValueIfNotFound);
		
		String customPathFile = getTagValue(CUST_PATH, recElement);
		if(customPathFile != null && !EnvironmentHelper.getInstance().isWindows()){
			customPathFile = customPathFile.replace("\\", File.separator);
		} 
		
		rc_detail.put(CUST_PATH, customPathFile);
		rc_detail.put(EXPECTED_VALUE, getTagValue(VALUE, recElement));
		rc_detail.put(KAARTICLE,  getTagValue(KAARTICLE, recElement));
		rc_detail.put(SEV_IF_BREACH, getTagValue(SEV_IF_BREACH, recElement));
		return rc_detail;
	}
	
	/**
	 * Replaces $CELL_NAME with the cell name from EnvironmentHelper, then turns every backslash
	 * into a forward slash; null passes through unchanged.
	 */
	private static String getConvertedVariableText(String value) {
		String returnValue = value;
		if (returnValue != null && !returnValue.isEmpty()  && returnValue.contains("$CELL_NAME")) {
			returnValue = returnValue.replace("$CELL_NAME", EnvironmentHelper.getInstance().getCellNameJserver());
			logger.info("Detected " + returnValue + " in " + value);	
		}		
		if (returnValue != null) {
			returnValue = returnValue.replace("\\", "/"); 		
		}
		return returnValue;
	}
	
	private static void loadActualValueAndCompare() {
		
		// Recommendations are grouped by their (default file, custom file) pair so each pair of
		// files is parsed once; grouping uses the equals and hashCode of CompensatingFiles.
		Map<CompensatingFiles, ArrayList<Map<String,String>>> grpFileMap = new HashMap<>();

		if (s_map.get(serverType) == null) {
			logger.error("No tuning recommendations found for server type " + serverType);
			return;
		}
		s_map.get(serverType).stream().forEach(rc ->{
			String fileName = rc.get(FILE_NAME);
			// Only the custom path goes through getConvertedVariableText, so only it gets
			// $CELL_NAME substitution and forward slashes.
			String defaultPathFile = productHome + File.separator + rc.get(DEFAULT_PATH) + File.separator;
			String customPathFile = productHome + File.separator + rc.get(CUST_PATH) + File.separator;
			customPathFile = getConvertedVariableText(customPathFile);

			CompensatingFiles cf = new CompensatingFiles(defaultPathFile + File.separator + fileName, customPathFile + File.separator + fileName);
			
			if (!grpFileMap.containsKey(cf)) {
				grpFileMap.put(cf, new ArrayList<Map<String, String>>());
			}
			grpFileMap.get(cf).add(rc);
		
		});
				
		grpFileMap.entrySet().stream().forEach(entry->{
			CompensatingFiles cf = entry.getKey();
			String defaultPathFile = cf.getDefaultFile();
			String customPathFile = cf.getCustomFiles();
			
			// A missing file gives an empty map, so its fields simply read as null.
			Map<String, String> defaultFileProps = getPropFileAsHashMap(defaultPathFile);
			Map<String, String> customFileProps = getPropFileAsHashMap(customPathFile);
			
			ArrayList<Map<String, String>> valueL = entry.getValue();
			valueL.stream().forEach(element -> {
				// element is the same map object held in s_map, so the values put here are what
				// generateReport later reads.
				String defaultValue = defaultFileProps.get(element.get(FIELD_NAME));
				String customValue = customFileProps.get(element.get(FIELD_NAME));												
				element.put(ACTUAL_VALUE_DFLT, defaultFileProps.get(element.get(FIELD_NAME)));
				element.put(ACTUAL_VALUE_CUST, customFileProps.get(element.get(FIELD_NAME)));				
				compareAndUpdate(element, defaultValue, customValue);			
				
				// compareAndUpdate sets SEVERITY on each of its return paths, so by this point
				// every element has one.
				if (!element.get(SEVERITY).equals("INFO")) {
					String expectedVal = element.get(EXPECTED_VALUE);
					if (isValidNumber(expectedVal)) {
						try {
							int intexpectedVal = Integer.parseInt(expectedVal);
							// A negative expected value marks an upper limit (see
							// compareAndUpdate), so the user is shown its magnitude: "-30" is
							// shown as 30.
							if (intexpectedVal < 0) {
								expectedVal = "" + Math.abs(intexpectedVal);
							}
						} catch (Exception e) {

						}
					}
					String message = "Set the following value \n" + element.get(FIELD_NAME) + "="
							+ expectedVal + element.get(UNIT) + "\n" + "in the file " + getConvertedVariableText(element.get(CUST_PATH))+ "/" + element.get(FILE_NAME);
					element.put(ACTION, message);
				} else {
					element.put(ACTION, "No action is needed");
				}
			});				
		});			
	}
	
	/**
	 * Uses the custom value if present, else the default value, else DefaultValueIfNotFound, which
	 * is also recorded under "DefaultValue" for getOutputElement. A breach takes
	 * SeveritySignIfBreached, falling back to WARNING only when that tag was absent (an empty tag
	 * gives an empty severity). A match sets INFO and "Good".
	 */
	private static void compareAndUpdate(Map<String, String> element, String defaultValue, String customValue) {
		String effectiveValue = null;
		if(customValue!= null) {
			effectiveValue = customValue;
		} else {
			effectiveValue = defaultValue;
		}
		String sev = element.get(SEV_IF_BREACH);
		if(sev == null) {
			sev = WARNING;
		}
		if(effectiveValue == null) {
			String defaultValueIfNotFound = element.get(DEFAULT_VALUE_IF_NOT_FOUND);
			if(defaultValueIfNotFound != null && !defaultValueIfNotFound.isEmpty() ){
				logger.info("Value for field " + element.get(FIELD_NAME) + " not found setting to default " + defaultValueIfNotFound);
				element.put("DefaultValue", defaultValueIfNotFound);
				effectiveValue = defaultValueIfNotFound;
			}
		}
	
		if(effectiveValue == null) {
			element.put(SEVERITY, sev);
			element.put(MESSAGE, "Value not present in both custom or default conf files.");
			return;
		}
		// Normalizes units before comparing, e.g. "2g" with unit MB becomes "2048".
		effectiveValue = executeSpecialConditions(element, effectiveValue);  
		
		String expectedValue = element.get(EXPECTED_VALUE);
		if(expectedValue == null || expectedValue.trim().length() <= 0 ) {
			element.put(SEVERITY, sev);
			element.put(MESSAGE, "Expected value is not present in the config file.");
			return;
		}
		// Both values are classified together so the comparison below uses one type; see
		// findDataType for the rules.
		String dataTypeIdentified = findDataType(effectiveValue, expectedValue); 
		if(dataTypeIdentified.equals(INTEGER)) {
			Integer expectedValueInt = Integer.parseInt(expectedValue.trim());
			Integer effectiveValueInt = Integer.parseInt(effectiveValue.trim());
			
			// Non-negative expected values are minimums: expected 512 and actual 1024 is Good.
			// Negative expected values are maximums on magnitudes: expected -30 and actual 45
			// compares 45 with 30 and breaches.
			if(expectedValueInt >= 0) {				
				if(effectiveValueInt >= expectedValueInt) {
					element.put(SEVERITY, "INFO");
					element.put(MESSAGE, "Good");
				} else {
					element.put(SEVERITY, sev);
					element.put(MESSAGE, "Actual value is less than the expected value.");
				}
			} else {				
				effectiveValueInt = Math.abs(effectiveValueInt);
				expectedValueInt = Math.abs(expectedValueInt);				
				
				if(effectiveValueInt <= expectedValueInt) {
					element.put(SEVERITY, "INFO");
					element.put(MESSAGE, "Good");
				} else {
					element.put(SEVERITY, sev);
					logger.info("Actual value "+effectiveValueInt+" is greater than the expected value "+expectedValueInt);
					element.put(MESSAGE, "Actual value is greater than the expected value.");
				}
			}				
		} else if(dataTypeIdentified.equals(BOOLEAN)) {
			Boolean expectedValueBool = Boolean.parseBoolean(expectedValue.trim());
			Boolean effectiveValueBool = Boolean.parseBoolean(effectiveValue);
			if(effectiveValueBool.equals(expectedValueBool)) {
				element.put(SEVERITY, "INFO");
				element.put(MESSAGE, "Good");
			} else {
				element.put(SEVERITY, sev);
				element.put(MESSAGE, "Actual value and expected value did not match.");
			}
			
		} else if(dataTypeIdentified.equals(STRING)) {
			
			// Exact, case-sensitive comparison with no trimming.
			if(effectiveValue.equals(expectedValue)) {
				element.put(SEVERITY, "INFO");
				element.put(MESSAGE, "Good");
			} else {
				element.put(SEVERITY, sev);
				element.put(MESSAGE, "Actual value and expected value did not match.");
			}
		
		}
	}

	/**
	 * With unit mb or m, a trailing "m" is dropped and a trailing "g" is converted: "4g" gives
	 * 4*1024 = 4096. Otherwise a trailing "d" is dropped, e.g. "30d" gives "30". A null unit
	 * returns the value untouched, and the suffix checks are case-sensitive.
	 */
	private static String executeSpecialConditions(Map<String, String> element, String effectiveValue) {
		
		String unit = element.get(UNIT);
		if(unit == null) {
			return effectiveValue;
		}
		if(unit.trim().toLowerCase().equals("mb") || unit.trim().toLowerCase().equals("m")) {
			if(effectiveValue.endsWith("m")) {
				return effectiveValue.substring(0, effectiveValue.length()-1);
			} else if(effectiveValue.endsWith("g")) {
				effectiveValue = effectiveValue.substring(0, effectiveValue.length()-1);
				Integer newValue = Integer.parseInt(effectiveValue.trim()) * 1024;
				return newValue + ""; 
			}
		}
		if(effectiveValue.endsWith("d")) {
			return effectiveValue.substring(0, effectiveValue.length()-1);
		}
		return effectiveValue;
	}
	
		
	/**
	 * Blank values count as integer, so an integer paired with another type yields that other
	 * type, e.g. "512" with "true" gives boolean. Two different non-integer types, such as boolean
	 * with string, give string.
	 */
	private static String findDataType(String value1, String value2) {
		String typeOfValue1 = findDataType(value1); 
		String typeOfValue2 = findDataType(value2);
		
		
		if(typeOfValue1.equals(typeOfValue2)) {
			//If both are same data then dont bother.
			return typeOfValue1;
		} else {
			//If only one of them is integer, the other type wins.
			
			if(typeOfValue1.equals(INTEGER) && !typeOfValue2.equals(INTEGER)) {
				return typeOfValue2;
			} 
			if(typeOfValue2.equals(INTEGER) && !typeOfValue1.equals(INTEGER)) {
				return typeOfValue1;
			} 
		}
		
		return STRING;
	}
	
	private static String findDataType(String value ) {
		// Blank or null counts as integer, which lets the other value's type win in the pair
		// version.
		if(value == null || value.trim().length() <= 0 ) {
			return INTEGER;
		}
		//Now the value is not null
		value = value.trim();
		value = value.toLowerCase();
		
		if(value.equals(TRUE) || value.equals(FALSE)) {
			return BOOLEAN;			
		}
		//Now look for Integer
		try {
			Integer.parseInt(value);
			return INTEGER;
		}catch(Exception e) {
			logger.error("Error in findDataType" + e, e);
		}
		
		return STRING;
	}
	
	/**
	 * Minimal key=value reader: it skips lines starting with "#", blank lines, lines ending in "="
	 * and lines without "=". Keys and values are not trimmed. For "a=b=c" only "a" to "b" is kept.
	 * A read error is logged and the entries read so far are returned.
	 */
	private static Map<String, String> getPropFileAsHashMap(String filePath){
		Map<String, String> propMap = new HashMap<String,String>();
		String line = "";
			
		File f = new File(filePath);
		if(!f.exists()) {
			logger.info(" File not found. Not parsing for config checks " + f.getAbsolutePath());
			return propMap;
		}
		logger.info(" File found. Parsing for config checks " + f.getAbsolutePath());
		
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(f));
			
			while( (line = br.readLine()) != null){
				if( line.startsWith("#") == false && line.trim().length() > 0 && line.trim().endsWith("=") == false &&  line.contains("=")) {
					String[] splitStr = line.split("=");
					propMap.put(splitStr[0], splitStr[1]);
				}
			}
			
			br.close();
		} catch (Exception e) {
			logger.error("Error in getPropFileAsHashMap ",e);
		}
		
		return propMap;
		
	}
	
	/**
	 * s_map is replaced by the fresh parse before the comparison, which reads it through
	 * serverType.
	 */
	private static void processTuningParameterValidation(String fileName) throws ParserConfigurationException, SAXException, IOException{
		XMLDOMWrapper xmldomw = new XMLDOMWrapper(fileName);
		s_map = getServerDetails(xmldomw);
		loadActualValueAndCompare();
		
	}

	/**
	 * Returns the text of the first child of the first matching descendant, "" if that element has
	 * no children, and null if no such tag exists (item(0) is null and the exception is caught).
	 */
	private static String getTagValue(String sTag, Element element) {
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

	public static void generateReport() {
		
		// Requires that execute() has filled s_map and that an entry exists for serverType.
		// Otherwise no JSON is written.
		if (s_map == null || s_map.get(serverType) == null) {
			logger.error("No tuning recommendations available for server type " + serverType + ". Report not generated.");
			return;
		}
		// Builds one output map per recommendation, in the order the XML listed them for this
		// server type.
		List<Map<String, String>> result = s_map.get(serverType).stream().map(TrueSightHealthConfigCheck::getOutputElement)
				                                             .collect(Collectors.toList());
		ObjectMapper objMapper = new ObjectMapper();
		try {
			// Serializes the list as a pretty-printed JSON array and hands it to Utils under a
			// fixed file name; a failure is only logged.
			Utils.generateJSONFile("TruesightHealthParserTSJRE.json",objMapper.defaultPrettyPrintingWriter().writeValueAsString(result));
		} catch (Exception e) {
			logger.error("Error in generateReport", e);
		}
	}
	
	/**
	 * Returns the magnitude of any value that parses as a long, so "-30" gives "30"; other text is
	 * returned unchanged, and null comes back as null.
	 */
	private static String convertIfLong(String value) {
		try {
			long returnValue = Long.parseLong(value);
			return Math.abs(returnValue) + "";
		} catch (Exception e) {
			
		}		
		return value;
	}
	
	private static Map<String, String> getOutputElement(Map<String, String> entry) {

		Map<String, String> rMap = new HashMap<String, String>();
		rMap.put(TYPE_OF_VALIDATION, CONFIG_CHECK_VALUE);
		rMap.put(TOPIC_NAME, entry.get(FILE_NAME));
		rMap.put(FIELD_NAME, entry.get(FIELD_NAME));
		
		String displayName = entry.get(DISPLAYNAME);
		String effectiveValue = null;
		// The actual value shown is the raw file value, taken before executeSpecialConditions;
		// custom wins over default as in compareAndUpdate.
		effectiveValue = entry.get(ACTUAL_VALUE_CUST);
		if(effectiveValue == null) {
			effectiveValue = entry.get(ACTUAL_VALUE_DFLT);
		}
		
		rMap.put(ACTUAL_VALUE, effectiveValue);
		String unit = entry.get(UNIT);
		String expectedValue = convertIfLong(entry.get(EXPECTED_VALUE));

		// The unit is appended unless already present, so "512" with unit "MB" becomes "512MB".
		if (unit != null && !unit.isEmpty() && expectedValue != null && !expectedValue.endsWith(unit)) {
			expectedValue = expectedValue + unit;
		}
		rMap.put(EXPECTED_VALUE, expectedValue);
		rMap.put(SEVERITY, entry.get(SEVERITY));
		rMap.put(USER_ACTION, entry.get(ACTION));
		
		String comments = "";
		
		// Names the directory the value came from, not the full file path.
		if( null != entry.get(ACTUAL_VALUE_CUST)) {
			comments = comments + "Detected " + entry.get(ACTUAL_VALUE_CUST) + " in " + getConvertedVariableText(entry.get(CUST_PATH)) + "\n";
		} else if ( null != entry.get(ACTUAL_VALUE_DFLT)){
			comments = comments + "Detected " + entry.get(ACTUAL_VALUE_DFLT) + " in " + getConvertedVariableText(entry.get(DEFAULT_PATH)) + "\n";
		}
		
		// Present only when compareAndUpdate fell back to DefaultValueIfNotFound. For mcell.conf
		// both expected and actual are replaced by it. Otherwise only the actual value is.
		String override = entry.get(OVERRIDE_DEFAULT_VALUE);
		
		if(override != null && !override.isEmpty()) {
			if(isValidNumber(override)) {
				override = Math.abs(Integer.parseInt(override)) + "";
			}
			String fileName = entry.get(FILE_NAME);
			if(fileName.contains("mcell.conf")) {
				comments = comments + " Value not present in conf files. Compared with default value " + override + "\n";
				rMap.put(EXPECTED_VALUE, override + unit);
				rMap.put(ACTUAL_VALUE, override + unit);
			} else {
				comments = comments + " Value not present in both custom or default conf files. Compared with default value " + override + "\n";
				rMap.put(ACTUAL_VALUE, override + unit);
			}
		} 
		
		comments = comments + "Check: " + entry.get(MESSAGE) + "\n";
		comments = comments + " Significance:- " + displayName + "";		
		rMap.put(COMMENTS, comments);
		rMap.put(KAARTICLE, entry.get(KAARTICLE));
		return rMap;
	}

	 
	
	/**
	 * Checks existence only, not whether the file can be read or parsed.
	 */
	private static boolean isTuningConfigFileOk(String file) {
		if (file != null) {
			File fObj = new File(file);
			if (fObj.exists()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Product type is matched case-insensitively against TSPS and TSIM; any other or blank type
	 * returns null, which isTuningConfigFileOk rejects.
	 */
	private static String getResourceFile() {
		String configfile = null;
		String productType = environmentHelper.getProductType();
	
		if(null!= productType && !productType.trim().isEmpty()) {
			if(productType.equalsIgnoreCase(tsps_product)) {
				configfile = tsps_resource_file_path;
			} else if(productType.equalsIgnoreCase(tsim_product)) {
				configfile = tsim_resource_file_path;
			}
		}
		return configfile;
	}
	
	public static void execute() {			
		
		logger.info("TrueSightHealthConfigCheck {Start Time:- " + new Date() + "}");

		String configFile = getResourceFile();
		if (!isTuningConfigFileOk(configFile)) {
			logger.info("ERROR: Parameter Tuning configuration file " + configFile + "not available. Exiting!!!");
			return;
		}
		logger.info("Tuning configuration file: " + configFile);

		logger.info("Server type: " + serverType);
		try {
			// Parse errors are logged and swallowed, so s_map may stay null and generateReport
			// then logs and writes nothing.
			processTuningParameterValidation(configFile);
		} catch (ParserConfigurationException | SAXException | IOException e) {
			logger.error("Error in execute " + e, e);
			
		}
		logger.info("TrueSightHealthConfigCheck {End Time:- " + new Date() + "}");
	}
	
	public static void main(String[] args) throws ParserConfigurationException, SAXException, IOException {
		
		// Order matters: generateReport needs s_map filled by execute.
		execute();
		generateReport();
	}

	/**
	 * Accepts anything Double.parseDouble accepts, so decimals such as "1.5" count as numbers;
	 * null throws NullPointerException, which is caught, so the result is false.
	 */
	private static boolean isValidNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (Exception e) {

		}
		return false;
	}
	
}
