/*
 * Scans configuration files for the product type the environment reports and writes the results to
 * a JSON file. The rules come from an XML file. execute picks "tsim" or "tsps", and parseXML reads
 * conf/configcheck/<type>_properties_scanner.xml. It hands every PropertiesConfig element to
 * parsePropertiesCheck, serializes the returned maps with Jackson and passes them to
 * Utils.generateJSONFile. For each rule, the value is looked up in the main file, and the rule may
 * be skipped by deployment role. It then falls back to the alternate file and then the XML
 * default, is compared with Utils.validateOperation, and is kept only if it fails or is INFO. The
 * class keeps no per-instance state; the lone shared object is the lazily built singleton.
 */
package com.zaldetra.configcheck;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrueSightHealthPropertiesScanner {

	static Logger logger = Logger.getLogger(TrueSightHealthPropertiesScanner.class);
	/**
	 * Created lazily and only assigned inside the synchronized getInstance, so at most one
	 * instance exists.
	 */
	static TrueSightHealthPropertiesScanner propertiesScanner = null;

	private TrueSightHealthPropertiesScanner() {

	}

	public synchronized static TrueSightHealthPropertiesScanner getInstance() {

		if (propertiesScanner == null) {
			propertiesScanner = new TrueSightHealthPropertiesScanner();
		}

		return propertiesScanner;

	}

	public void execute() {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();

		// Both checks run independently, so a product type other than "TSIM" or "TSPS" runs no
		// scan and writes no JSON file.
		if (helper.getProductType().equals("TSIM")) {
			executeTSIM();
		}
		if (helper.getProductType().equals("TSPS")) {
			executeTSPS();

		}

	}
	public void parseXML(String type) {
		// The path is relative to the working directory; for example, type "TSIM" gives
		// conf/configcheck/tsim_properties_scanner.xml.
		String XMLFilePath = "conf" + File.separator + "configcheck" + File.separator + type.toLowerCase() + "_properties_scanner.xml";
		try {

			File file = new File(XMLFilePath);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs from the configuration file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(file);
			// Normalizing merges adjacent text nodes, so getValueOfTag, which reads only the first
			// child node, sees a tag's whole text.
			document.getDocumentElement().normalize();

			NodeList node = document.getElementsByTagName("PropertiesConfig");

			List<Map<String, String>> resultList = parsePropertiesCheck(node);
			String result = null;

			ObjectMapper mapper = new ObjectMapper();

			// When no rule is reported, result stays null, and null rather than an empty JSON
			// array is handed to generateJSONFile.
			if (resultList != null && !resultList.isEmpty()) {
				result = mapper.writeValueAsString(resultList);
			}

			// The output name is built from the upper-cased type; for example, "tsps" gives
			// TSPS_TruesightHealthParserPropertyScanner.json.
			Utils.generateJSONFile(type.toUpperCase() + "_" + "TruesightHealthParserPropertyScanner.json", result);
			logger.info("Main data to return " + result);

		} catch (Exception e) {
			// Any parse, scan or write failure is logged here and not rethrown, so execute always
			// returns normally.
			logger.error("Error in executeTSIM " + e, e);
		}

	}

	public void executeTSPS() {
		parseXML("tsps");
	}

	public void executeTSIM() {
		parseXML("tsim");
	}

	/**
	 * Returns the text of the first child of the first descendant element with the given name, at
	 * any depth. An empty tag such as <Remarks/> yields null. Each rule element is expected to
	 * contain every tag that parsePropertiesCheck reads, because an absent tag leaves tagElement
	 * null.
	 */
	private String getValueOfTag(Node firstNode, String tagName) {

		String value = null;
		Element element = (Element) firstNode;
		NodeList tagElements = element.getElementsByTagName(tagName);
		Element tagElement = (Element) tagElements.item(0);
		NodeList childNodes = tagElement.getChildNodes();

		if (childNodes.item(0) != null) {
			value = childNodes.item(0).getNodeValue();
		}

		return value;

	}

	/**
	 * Only a readAsText attribute whose trimmed value equals "true", ignoring case, switches on
	 * text mode; " TRUE " counts, while "yes" or a missing attribute gives false.
	 */
	private boolean isReadAsTextFile(Node firstNode) {

		boolean isReadAsTextFile = false;
		NamedNodeMap nodeMap = firstNode.getAttributes();

		if (nodeMap != null && nodeMap.getLength() > 0 && nodeMap.getNamedItem("readAsText") != null
				&& !nodeMap.getNamedItem("readAsText").getNodeValue().isEmpty()) {

			String readAsTextFile = nodeMap.getNamedItem("readAsText").getNodeValue();

			if (readAsTextFile != null && !readAsTextFile.isEmpty() && readAsTextFile.trim().equalsIgnoreCase("true")) {
				isReadAsTextFile = true;
			}
		}

		return isReadAsTextFile;

	}

	/**
	 * Returns one result map per reported rule, in XML order, and never returns null. Rules whose
	 * files are missing or whose AppliesTo excludes this setup are skipped without a map.
	 */
	private List<Map<String, String>> parsePropertiesCheck(NodeList node) {

		logger.info("Detected " + node.getLength() + " items in XML");

		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		String productHome = helper.getProductHome();

		PropertiesReader reader = PropertiesReader.getPropertiesReader();

		List<Map<String, String>> resultList = new ArrayList<>();

		for (int i = 0; i < node.getLength(); i++) {

			Node firstNode = node.item(i);
			boolean isReadAsTextFile = isReadAsTextFile(firstNode);

			String propertyFile = getValueOfTag(firstNode, "PropertyFile");
			String alternatePropertyFile = getValueOfTag(firstNode, "AlternatePropertyFile");
			String propertyName = getValueOfTag(firstNode, "PropertyName");
			String appliesTo = getValueOfTag(firstNode, "AppliesTo");

			String validateAgainstWhat = getValueOfTag(firstNode, "ValidateValue");
			String validateAgainstWhatValues = getValueOfTag(firstNode, "ValidateValues");
			String defaultValueFromCode = getValueOfTag(firstNode, "DefaultValueIfNotFound");

			String operator = getValueOfTag(firstNode, "Operator");
			String remarks = getValueOfTag(firstNode, "Remarks");
			String severity = getValueOfTag(firstNode, "Severity");
			String userAction = getValueOfTag(firstNode, "UserAction");
			String knowledgeArticle = getValueOfTag(firstNode, "KnowledgeArticle");
			String whereYouFindProp = "";

			// Both paths go through Utils.replaceEnvVariablesInText and are then resolved against
			// productHome.
			String path = Utils.replaceEnvVariablesInText(propertyFile);
			String alternatePath = Utils.replaceEnvVariablesInText(alternatePropertyFile);

			boolean proceed = false;

			// The rule is skipped unless at least one of the main and alternate files exists under
			// productHome.
			if (new File(productHome + File.separator + path).exists()
					|| new File(productHome + File.separator + alternatePath).exists()) {
				proceed = true;
			}

			if (!proceed) {
				logger.info("Not able to find the file " + path + " or " + alternatePath);
				continue;
			}

			String valuesFoundInProp = null;

			// In text mode, the found value is set to ValidateValue itself, but only when
			// fileContainsEntry reports the property together with that value in the main file.
			if (!isReadAsTextFile) {
				valuesFoundInProp = reader.getPropertyValue(productHome + File.separator + path, propertyName);
			} else if (reader.fileContainsEntry(new File(productHome + File.separator + path), propertyName,
					validateAgainstWhat)) {
				valuesFoundInProp = validateAgainstWhat;

				logger.info(" valuesFoundInProp= " + validateAgainstWhat + " in file " + path);

			}

			if (valuesFoundInProp != null) {
				logger.info("Found " + propertyName + "=" + valuesFoundInProp + " in main file " + path);
			}

			// now depending of where the check must be done do a
			// decision if execution should go ahead or not
			if (appliesTo != null && !appliesTo.isEmpty()) {

				// STANDALONE rules run only on a standalone setup. PRIMARY rules run only on a
				// non-standalone primary, and SECONDARY rules only on a non-standalone
				// non-primary. Any other value falls through and the rule runs everywhere.
				if (appliesTo.equalsIgnoreCase("STANDALONE") && !helper.isStandalone()) {
					logger.info("Skipping Property validation " + propertyName + " is set to be executed on "
							+ appliesTo + " setup. " + "This does not applies to current setup which is standalone="
							+ helper.isStandalone() + " Primary=" + helper.isPrimary());
					continue;
				} else if (appliesTo.equalsIgnoreCase("PRIMARY")) {
					if (helper.isStandalone()) {
						logger.info("Skipping Property validation " + propertyName + " is set to be executed on "
								+ appliesTo + " setup. " + "This does not applies to current setup which is standalone="
								+ helper.isStandalone() + " Primary=" + helper.isPrimary());
						continue;
					}
					if (!helper.isPrimary()) {
						logger.info("Skipping Property validation " + propertyName + " is set to be executed on "
								+ appliesTo + " setup. " + "This does not applies to current setup which is standalone="
								+ helper.isStandalone() + " Primary=" + helper.isPrimary());
						continue;
					}
				} else if (appliesTo.equalsIgnoreCase("SECONDARY")) {
					if (helper.isStandalone()) {
						logger.info("Skipping Property validation " + propertyName + " is set to be executed on "
								+ appliesTo + " setup. " + "This does not applies to current setup which is standalone="
								+ helper.isStandalone() + " Primary=" + helper.isPrimary());
						continue;
					}
					if (helper.isPrimary()) {
						logger.info("Skipping Property validation " + propertyName + " is set to be executed on "
								+ appliesTo + " setup. " + "This does not applies to current setup which is standalone="
								+ helper.isStandalone() + " Primary=" + helper.isPrimary());
						continue;
					}
				}

			} else {
				logger.info("Setting appliesTo to ALL");
				// An empty AppliesTo is treated as ALL and is only used in the log line below.
				appliesTo = "ALL";
			}

			logger.info("Processing validation for propertyName=" + propertyName + " since this applies to " + appliesTo
					+ " environment is standalone=" + helper.isStandalone() + " primary=" + helper.isPrimary()
					+ " validateAgainstWhat=" + validateAgainstWhat + " validateAgainstWhatValues="
					+ validateAgainstWhatValues);

			// If the main lookup gave null or blank, the alternate file is tried. path is
			// reassigned to the alternate even when nothing is found there, and whereYouFindProp
			// then stays "".
			if (valuesFoundInProp == null || valuesFoundInProp.trim().isEmpty()) {

				path = Utils.replaceEnvVariablesInText(alternatePropertyFile);

				if (!isReadAsTextFile) {
					if (path != null) {
						valuesFoundInProp = reader.getPropertyValue(productHome + File.separator + path, propertyName);

					}
				} else if (path != null && reader.fileContainsEntry(new File(productHome + File.separator + path),
						propertyName, validateAgainstWhat)) {
					valuesFoundInProp = validateAgainstWhat;
				}

				if (valuesFoundInProp != null && !valuesFoundInProp.trim().isEmpty()) {
					whereYouFindProp = path;
					logger.info("Found " + propertyName + "=" + valuesFoundInProp + " in alternate file " + whereYouFindProp);
				}

			} else {
				whereYouFindProp = path;
			}

			boolean validateResult = true;

			logger.info("Doing with comparison with operator=" + operator + " validateValueXML=" + validateAgainstWhat
					+ " validateValuesXML=" + validateAgainstWhatValues + " remarks=" + remarks + " severity="
					+ severity + " userAction=" + userAction + " knowledgeArticle=" + knowledgeArticle
					+ " validateResult=" + validateResult + " valuesFoundInProp=" + valuesFoundInProp
					+ " defaultValueFromCode =" + defaultValueFromCode);

			// The XML default is used only when no value was found at all. A blank value from
			// either file is null-checked as present, so it is not replaced.
			if (valuesFoundInProp == null && defaultValueFromCode != null && !defaultValueFromCode.isEmpty()) {

				logger.info(
						"Could not find value for property=" + propertyName + " in any of the properties file. Setting valuesFoundInProp to "
								+ defaultValueFromCode);

				whereYouFindProp = " default value from application (since it was not detected in any of the configuration properties.)";
				valuesFoundInProp = defaultValueFromCode;

			}

			// Both comparisons may run. ValidateValues is compared with the trailing argument true
			// and ValidateValue with false. Because the ValidateValue check runs second, its
			// result overwrites the ValidateValues result when both tags are set.
			if (validateAgainstWhatValues != null && !validateAgainstWhatValues.trim().isEmpty()
					&& valuesFoundInProp != null && !valuesFoundInProp.trim().isEmpty()) {

				validateResult = Utils.validateOperation(operator, valuesFoundInProp, validateAgainstWhatValues, true);

			}

			if (validateAgainstWhat != null && !validateAgainstWhat.trim().isEmpty() && valuesFoundInProp != null
					&& !valuesFoundInProp.trim().isEmpty()) {

				validateResult = Utils.validateOperation(operator, valuesFoundInProp, validateAgainstWhat, false);
			}

			logger.info("Done with comparison with operator=" + operator + " validateValueXML=" + validateAgainstWhat
					+ " validateValuesXML=" + validateAgainstWhatValues + " remarks=" + remarks + " severity="
					+ severity + " userAction=" + userAction + " knowledgeArticle=" + knowledgeArticle
					+ " validateResult=" + validateResult + " valuesFoundInProp=" + valuesFoundInProp
					+ " defaultValueFromCode =" + defaultValueFromCode);

			String additionalRemark = "Detected property " + propertyName + " in " + whereYouFindProp;

			// Operator must be present in every rule. With "exists" and no usable value, the
			// placeholder text makes the rule reportable as a failure. The remark is also cleared,
			// since no file location applies.
			if (operator.equalsIgnoreCase("exists")
					&& (valuesFoundInProp == null || valuesFoundInProp.trim().isEmpty())) {
				valuesFoundInProp = "Property or its value is not present.";
				validateResult = false;
				additionalRemark = "";
			}

			// Severity must be present in every rule. A rule is reported when it failed, or always
			// when its severity is INFO, but only if it has a non-empty value to show.
			if ((!validateResult || severity.equals("INFO")) && valuesFoundInProp != null
					&& !valuesFoundInProp.isEmpty()) {
				// The expected column prefers ValidateValues over ValidateValue and is prefixed
				// "Not equals to " for "neq". Remarks equal to "NA" are dropped; for example,
				// remarks "Check heap" gives "Check heap<br>Detected property x in
				// conf/a.properties".
				Map<String, String> resultMap = Utils.getResultMap("Configuration", "PropertyScanner", valuesFoundInProp,
						(operator.equals("neq") ? "Not equals to " : "") + ((validateAgainstWhatValues != null
								&& !validateAgainstWhatValues.trim().isEmpty()) ? validateAgainstWhatValues
										: validateAgainstWhat),
						severity, userAction, knowledgeArticle,
						((remarks != null && !remarks.equals("NA")) ? remarks + "<br>" : "") + additionalRemark,
						propertyName);

				logger.info("Validation result = " + validateResult + " severity=" + severity
						+ " adding into the map " + resultMap);

				resultList.add(resultMap);
			} else {
				logger.info("Validation result = " + validateResult + " not adding into the map. valuesFoundInProp="
						+ valuesFoundInProp + " validateValueXML=" + validateAgainstWhat + " validateValuesXML="
						+ validateAgainstWhatValues);
			}

		} // end for loop for each parameter in xml

		// The list may be empty when no rule failed or was INFO, and parseXML then writes null
		// instead of JSON.
		return resultList;
	}

}
