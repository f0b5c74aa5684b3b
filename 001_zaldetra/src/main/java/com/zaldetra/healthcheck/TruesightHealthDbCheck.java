/*
 * Runs database health checks and writes their outcomes as JSON, and separately renders agent and
 * module query reports to HTML with their codes replaced by names read from XML mapping files. A
 * single shared instance is reached through getInstance, and execute picks the check to run from
 * the product type reported by EnvironmentHelper. For "TSIM", executeTSIM reads the check config
 * and hands each DatabaseConfig element to parseDatabaseCheck. That method runs the element's SQL
 * through DatabaseHelper, or measures backup file age for backup checks, then judges the value
 * with validateOperation and collects one result map per applicable check.
 */
package com.zaldetra.healthcheck;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.util.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TruesightHealthDbCheck {
	static Logger logger = Logger.getLogger(TruesightHealthDbCheck.class);
	
	/**
	 * Created lazily by getInstance; the class has no instance fields, so every caller shares a
	 * stateless object.
	 */
	static TruesightHealthDbCheck dbCheck = null;
	
	private TruesightHealthDbCheck() {
		
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized TruesightHealthDbCheck getInstance() {
		if(dbCheck == null) {
			dbCheck = new TruesightHealthDbCheck();
		}
		return dbCheck;
	}
	
	/**
	 * Only the types "TSIM" and "TSPS" lead anywhere; any other value returns without work, and
	 * executeBPPM is not reached from this method.
	 */
	public void execute() {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		if(helper.getProductType().equals("TSIM")) {
			executeTSIM();
		}
		if(helper.getProductType().equals("TSPS")) {
			executeTSPS();
		}
	}

	/**
	 * Writes two HTML reports, then rewrites KM_Details.html in place, replacing each "code$$"
	 * placeholder with text taken from Solution_Mapping.xml, or from solution_list.xml where that
	 * text is itself a key there.
	 */
	public void executeBPPM() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		Utils.writeHTML("select HOSTNAME,PATROLAGENTPORT,PATROLAGENTOS,PATROLAGENTVERSION,PATROLAGENTIP,status from patrolagent_details", "reports/PatrolAgent_Details.html", dbHelper);
		// Appending '$$' to each product code in SQL creates the placeholder that the
		// FileHelper.replace calls below search for, so code ABC appears in the report as ABC$$.
		Utils.writeHTML("select distinct productcode||'$$' as KM_Name,prodrelease from patrol_versions", "reports/KM_Details.html", dbHelper);
		
		File km_details_file;
		try {
			String keyXML = helper.getProductHome()+File.separator+"pw"+File.separator+"pproxy"+File.separator+"depot_directory"+File.separator+"bmc_products"+File.separator+"Solution_Mapping.xml";
			File inputFile = new File(keyXML);
			logger.info("Using the keyXML="+keyXML);
			km_details_file = new File("reports/KM_Details.html");

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			// A missing or malformed mapping file lands in the catch below, leaving the report
			// with its $$ placeholders unreplaced.
			Document doc = dBuilder.parse(inputFile);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("product");

			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					String key = eElement.getAttribute("key");
					// DOM getAttribute returns an empty string for an absent attribute, so the
					// isEmpty test is what skips products without a key.
					if(key != null && !key.isEmpty()) {
						// The mapping text is looked up as a key in solution_list.xml; on a match
						// that entry's text replaces the placeholder, otherwise the mapping text
						// is used directly.
						String resolvedCode = resolveCode(eElement.getTextContent(), km_details_file);
						if (resolvedCode != null){
							FileHelper.replace(km_details_file, key + "$$", resolvedCode);
						} else {
							FileHelper.replace(km_details_file, key + "$$", eElement.getTextContent());
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error1 in scanning BPPM JM ", e);
		}
	}

	/**
	 * Parses solution_list.xml again on every call and walks its keyed products in document order.
	 * Each product's "key$$" placeholder in the report is replaced as it is passed, and the walk
	 * stops at the first key equal to textContent, returning that product's text. Returns null
	 * when nothing matches or the file cannot be read or parsed.
	 */
	private String resolveCode(String textContent, File km_details_file) {
		try {
			EnvironmentHelper helper = EnvironmentHelper.getInstance();

			String keyXML = helper.getProductHome() + File.separator + "pw" + File.separator + "pproxy" + File.separator + "depot_directory" + File.separator + "bmc_products" + File.separator + "solution_list.xml";
			File inputFile = new File(keyXML);
			logger.info("Using the solution_list=" + keyXML);

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(inputFile);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("product");

			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					String key = eElement.getAttribute("key");
					if (key != null && !key.isEmpty()) {
						FileHelper.replace(km_details_file, key + "$$", eElement.getTextContent());
						if(key.equals(textContent)) {
							return eElement.getTextContent();
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error2 in scanning BPPM JM ", e);
		}
		return null;
	}

	public void executeTSPS() {
		
	}
	
	public void executeTSIM() {
		// Relative path, so the config is resolved against the process working directory.
		String XMLFilePath = "conf" + File.separator + "databasecheck" + File.separator + "TSIM_Database_Check_Config.xml";
		try {
			File file = new File(XMLFilePath);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document document = db.parse(file);
			document.getDocumentElement().normalize();

			NodeList node = document.getElementsByTagName("DatabaseConfig");
			List<Map<String, String>> resultList = parseDatabaseCheck(node);
			ObjectMapper mapper = new ObjectMapper();
			String result = null;
			// When no check produced a result, result stays null and that null is passed on to
			// generateJSONFile as is.
			if (resultList != null && !resultList.isEmpty()) {
				result = mapper.writeValueAsString(resultList);
			}
			Utils.generateJSONFile("TSPSHealthParserDB_Detail.json", result);
			logger.info("Main data to return " + result);
		} catch (Exception e) {
			logger.error("Error in execution " + e, e);
		}
	}
	
	/**
	 * Returns the first text child of the first matching descendant; returns null if the tag is
	 * absent or empty.
	 */
	private String getValueOfTag(Node firstNode, String tagName) {
		String value = null;
        // The cast assumes the node is an Element; getElementsByTagName searches all descendants,
        // not just direct children.
        Element element = (Element) firstNode;
        NodeList tagElements = element.getElementsByTagName(tagName);
        Element tagElement = (Element) tagElements.item(0);
        if(tagElement == null) {
        	return null;
        }
        NodeList childNodes = tagElement.getChildNodes();
        // Only the first child is read, so a tag whose text is split by a comment or CDATA section
        // yields only the first piece.
        if(childNodes.item(0)!=null) {
        	value = childNodes.item(0).getNodeValue();
        }        
        return value;
	}
	private String getSQLResult(String applicableDb, String sqlText) {
		return getSQLResult(applicableDb, sqlText, null);
	}
	/**
	 * Runs the query only when applicableDb contains the current database's name, "Sybase" or
	 * "Oracle", as a case-sensitive substring. A value like "Oracle,Sybase" therefore qualifies on
	 * both. Returns an empty string when the query is skipped or no DatabaseHelper exists.
	 */
	private String getSQLResult(String applicableDb, String sqlText, String operator) {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		boolean execute = false;
		String result = "";
		if(helper.isSybaseTsim()) {
			if(applicableDb.contains("Sybase")) {
				execute = true;
			}
		} else {
			if(applicableDb.contains("Oracle")) {
				execute = true;
			}
		}
		if(execute) {
			result = "";
			if(dbHelper!=null) {
				// "list", in any case, fetches a whole result set as one string; every other
				// operator, null included, fetches a single value.
				if(operator!=null && operator.equalsIgnoreCase("list")) {
					result = dbHelper.getSQLResultSet(sqlText);
				} else {
					result = dbHelper.getSQLValue(sqlText);
				}
			}
		} else {
			logger.info("SQL= "+sqlText+" not applicable for this Database isSybase="+helper.isSybaseTsim());
		}
		return result;
	}
	
	/**
	 * Returns true when the check passes, comparing with validateValue on the left, so "gt" with
	 * validateValue "24" and sqlResult "30" tests 24 > 30 and fails. Operator names must be exact
	 * lowercase. An unknown operator, a null operator or an unparsable number all yield false.
	 */
	private boolean validateOperation(String operator, String validateValue, String sqlResult) {
		try {
			if(operator.equals("list")) {
				if(sqlResult != null && sqlResult.trim().length()>0) {
					// Rows are separated by "%", and the check passes while the row count is at
					// most validateValue. For example, "a%b%c" against "2" gives 3 rows, which is
					// more than 2, so it fails. A non-numeric limit becomes 0, so any non-blank
					// result fails.
					String[] lines = sqlResult.split("%");
					int validateValueInt = 0;
					try {
						validateValueInt = Integer.parseInt(validateValue);
						logger.info("Validate value validateValue="+validateValue+" Lines "+(lines!=null?lines.length:0));
					} catch(Exception e) {
						validateValueInt = 0;
						logger.info("ERROR Validate value validateValue="+validateValue+" Lines "+(lines!=null?lines.length:0));
					}
					if(lines != null && lines.length > validateValueInt) {
						return false;
					} else {
						return true;
					}
				} else {
					return true;
				}
			} else if(operator.equals("eq")) {
				return validateValue.equals(sqlResult);
			} else if(operator.equals("neq")) {
				return !validateValue.equals(sqlResult);
			} else if(operator.equals("lt")) {
				return Double.parseDouble(validateValue) < Double.parseDouble(sqlResult);
			} else if(operator.equals("lte")) {
				return Double.parseDouble(validateValue) <= Double.parseDouble(sqlResult);
			} else if(operator.equals("gt")) {
				return Double.parseDouble(validateValue) > Double.parseDouble(sqlResult);
			} else if(operator.equals("gte")) {
				return Double.parseDouble(validateValue) >= Double.parseDouble(sqlResult);
			} else {
				return false;
			}
		} catch(Exception e) {
			logger.error(" Not able to parse operator="+operator+" validateValue="+validateValue+" sqlResult="+sqlResult, e);
			return false;
		}
	}

	/**
	 * Only "neq" adds a prefix to the displayed expected value; every other operator shows the
	 * value alone.
	 */
	private String getOperatorSign(String operator) {
		if(operator == null)
			return "";
		String returnVal = "";
		switch(operator) {
			case "neq": returnVal = "Not equal to "; break;
		}
		return returnVal;
	}
	/**
	 * Builds one result map per DatabaseConfig element that applies to the current database.
	 * CheckType, ApplicableDatabase, ApplicableDeployment, ValidateValue and Severity are
	 * dereferenced without null checks, so a missing one throws out of this method. executeTSIM
	 * then catches the exception and writes no JSON.
	 */
	private List<Map<String, String>> parseDatabaseCheck(NodeList node) {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < node.getLength(); i++) {
			Node firstNode = node.item(i);
			String sqlText = getValueOfTag(firstNode, "SQLText");
			if(sqlText!=null && sqlText.endsWith(".sql")) {
				File sqlFile = new File("conf" + File.separator + "databasecheck" + File.separator + sqlText);
				if(!sqlFile.exists()) {
					logger.error(" File "+sqlFile.getAbsolutePath() +" not found. Not doing the execution ");
					System.out.println(" File "+sqlFile.getAbsolutePath() +" not found. Not doing the execution for this SQL");
				} else {
					try {
						List<String> sqlFileText = FileHelper.readLines(sqlFile, true);
						sqlText = "";
						for(String s : sqlFileText) {
							// Each line is prefixed with a newline, so "select 1" and "from dual"
							// become "\nselect 1\nfrom dual".
							sqlText += "\n"+s;
						}
						logger.info("Detected SQL text as "+sqlText);
					} catch(IOException e) {
						logger.error(" File "+sqlFile.getAbsolutePath() +" not found. Not doing the execution ", e);
						System.out.println("Error in reading file "+sqlFile.getAbsolutePath() +" not found. Not doing the execution for this SQL.");
					}
				}
			}
			String checkType = getValueOfTag(firstNode, "CheckType");
			String applicableDb = getValueOfTag(firstNode, "ApplicableDatabase");
			String applicableDeployment = getValueOfTag(firstNode, "ApplicableDeployment");
			String operator = getValueOfTag(firstNode, "Operator");
			String validateValues = getValueOfTag(firstNode, "ValidateValue");
			String remarks = getValueOfTag(firstNode, "Remarks");
			String fieldName = getValueOfTag(firstNode, "FieldName");
			if(fieldName == null) {
				fieldName = "";
			}
			String severity = getValueOfTag(firstNode, "Severity");
			String userAction = getValueOfTag(firstNode, "UserAction");
			String knowledgeArticle = getValueOfTag(firstNode, "KnowledgeArticle");
			
			String sqlResult = "";
			boolean backupcheck = false;
			boolean validateResult = true;
			// An entry for the other database adds nothing to the result list.
			if(helper.isSybaseTsim() && applicableDb.equalsIgnoreCase("ORACLE")) {
				logger.info("Skipping the SQL since current DB is sybase and SQL "+sqlText+" is oracle specific");
			} else if(!helper.isSybaseTsim() && applicableDb.equalsIgnoreCase("SYBASE")) {
				logger.info("Skipping the SQL since current DB is Oracle and SQL "+sqlText+" is sybase specific");
			} else if(helper.isSybaseTsim() && applicableDb.equalsIgnoreCase("ORACLE")) {
				logger.info("Skipping the SQL since current DB is sybase and SQL "+sqlText+" is oracle specific");
			} else {
				String suffixActualValue = "";
				String suffixExpectedValue = "";
				// Backup checks apply only on Sybase; elsewhere continue drops the entry without a
				// result. The measured value is the backup's age in whole hours, and a missing
				// backup marks the check failed.
				if(checkType.equalsIgnoreCase("Incremental Backup") || checkType.equalsIgnoreCase("FULL Backup")) {
					if(!helper.isSybaseTsim()) {
						continue;
					}
					sqlResult = getTimeSinceLastBackup(checkType);
					suffixActualValue = " hours";
					if(sqlResult == null) {
						sqlResult = "No backup found";
						suffixActualValue = "";
						remarks = checkType+" file not found.";
						validateResult = false;
					} else {
						backupcheck=true;
					}
					suffixExpectedValue = " hours";
				} else {
					if(remarks !=null && sqlText != null) {
						// A "$SQL" token in the remarks is replaced with the query text that was
						// run.
						remarks = remarks.replace("$SQL", sqlText);
					}
					sqlResult = getSQLResult(applicableDb, sqlText, operator);
				}
				
				// ApplicableDeployment and ValidateValue are parallel comma lists, so "A,B" with
				// "10,20" on deployment B compares against "20". A single value is copied three
				// times to serve up to three deployments. With no matching deployment the expected
				// value stays "", which fails numeric operators.
				String[] deployments = applicableDeployment.split(",");
				String[] validateValue = validateValues.split(",");
				if(!validateValues.contains(",")) {
					validateValue = new String[] {validateValues, validateValues ,validateValues};
				}
				String validateAgainst = "";
				for(int j=0;j<deployments.length;j++) {
					if(deployments[j].equals(helper.getProductDeployment())) {
						validateAgainst = validateValue[j];
					}
				}
				// INFO checks are never validated, and an empty result keeps the current verdict,
				// which is true unless no backup was found.
				if(!severity.equalsIgnoreCase("INFO") && sqlResult != null && !sqlResult.isEmpty()) {
					validateResult = validateOperation(operator, validateAgainst, sqlResult);
				}
				// Appends the age, so remarks "Last backup was " with result "30" become "Last
				// backup was 30 hours ago."
				if(backupcheck && !validateResult) {
					remarks = remarks+sqlResult+" hours ago.";
				}
				logger.info("sqlText ="+sqlText
						+" checkType="+checkType
						+" applicableDb="+applicableDb
						+" applicableDeployment="+applicableDeployment
						+" operator="+operator
						+" validateValue="+Arrays.toString(validateValue)
						+" remarks="+remarks
						+" severity="+severity
						+" userAction="+userAction
						+" knowledgeArticle="+knowledgeArticle
						+" sqlResult="+sqlResult);
				// List results become an HTML table by turning each "%" row separator into a row
				// tag.
				if(operator!=null && operator.equalsIgnoreCase("list") ) {
					sqlResult = "<Table>"+sqlResult;
					sqlResult= sqlResult.replace("%", "<tr>");
					sqlResult = sqlResult+"</table>";
				}
				Map<String, String> resultMap = Utils.getResultMap("Database", checkType,
						sqlResult+suffixActualValue,
						(operator!=null?getOperatorSign(operator):"")+validateAgainst+suffixExpectedValue,
						severity,
						userAction,
						knowledgeArticle,
						remarks,
						fieldName);
				// The green recolouring reaches only the map rebuilt below for passing checks; an
				// INFO entry keeps the map already built above.
				if(severity.equals("INFO") || validateResult) {
					if(sqlResult != null) {
						sqlResult =  sqlResult.replace("bgcolor=red", "bgcolor=green");
					}
				}
				// A passing check is reported at INFO severity with "No action is needed",
				// whatever its configured severity. Failed checks and INFO checks keep the map
				// built with their configured values.
				if(validateResult && !severity.equals("INFO")) {
					resultMap = Utils.getResultMap("Database", checkType,
							sqlResult+suffixActualValue,
							(operator!=null?getOperatorSign(operator):"")+validateAgainst+suffixExpectedValue,
							"INFO",
							"No action is needed",
							knowledgeArticle,
							remarks,
							fieldName);
					resultList.add(resultMap);
					logger.info("Validation result = "+validateResult+" adding into the map as INFO");
				} else {
					logger.info("Validation result = "+validateResult+" severity="+severity+" adding into the map "+resultMap);
					resultList.add(resultMap);
				}
			}
		}
		
		return resultList;
	}
	
	/**
	 * Returns the age of the newest incremental or full backup file in whole hours, truncated, so
	 * 90 minutes gives "1". Returns null when no file is found or reading fails.
	 */
	public String getTimeSinceLastBackup(String backupType) {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		String pdHome = helper.productHome;
		String duration = null;
		logger.info("getTimeSinceLastBackup for "+backupType);
		try {
			File backupFile = null;
			if(backupType.equalsIgnoreCase("Incremental Backup")) {
				String backupFilePath = pdHome+File.separator+"pw"+File.separator+"dbarchive"+File.separator+"incremental";
				backupFile = getLatestBackupFile(backupFilePath);
			} else {
				String backupFilePath = pdHome+File.separator+"pw";
				backupFile = getFullBackupFile(backupFilePath);
				
			}
			
			if(backupFile != null) {
				BasicFileAttributes attr = Files.readAttributes(backupFile.toPath(), BasicFileAttributes.class);
				FileTime ftime = attr.lastModifiedTime();
				Instant instant = ftime.toInstant();
				Instant now = Instant.now();
				long hours = Duration.between(instant, now).toHours();
				duration = String.valueOf(hours);
			}
		} catch (Exception e) {
			logger.error("Failed to getTimeSinceLastBackup for "+backupType, e);
		}
	   return duration;
	}

	/**
	 * Picks the regular file with the latest modification time directly in dirPath, ignoring
	 * subdirectories. Returns null when the directory is absent or holds no files.
	 */
	public File getLatestBackupFile(String dirPath) {
		File latestFile = null; 
		File dirPathFile = new File(dirPath);
		if(dirPathFile.exists()) {
			try {
				Path dir = Paths.get(dirPath);
				Optional<Path> lastFilePath = null;
				lastFilePath = Files.list(dir) // Stream<Path>
						.filter(f -> !Files.isDirectory(f)) // Stream<Path>
						.max(Comparator.comparingLong(f -> f.toFile().lastModified())); //Optional<Path>
				if(lastFilePath.isPresent()) {
					latestFile = lastFilePath.get().toFile();
				} else {
					logger.info("getLatestBackupFile incremental db file not found");
				}
			} catch (IOException e) {
				logger.error("Failed to get the latest incremental db file attrbutes", e);
			}
		}
		return latestFile;
	}
	
	/**
	 * Reads the BackupLocation file, found under dbarchive on Windows and directly under filePath
	 * elsewhere, and treats its first line as the backup directory. Returns a non-directory file
	 * there whose name starts with "storm_". Files.list has no defined order, so with several such
	 * files any one may be returned.
	 */
	public File getFullBackupFile(String filePath) {
		File backupFile = null;
		try {
			EnvironmentHelper helper = EnvironmentHelper.getInstance();
			String path;
			if(helper.isWindows()) {
				path = filePath + File.separator + "dbarchive" + File.separator + "BackupLocation";
			} else {
				path = filePath + File.separator + "BackupLocation";
			}
			logger.info("getFullBackupFile " + path);
			File backupLocationFile = new File(path);
			if (backupLocationFile.exists()) {
				List<String> lines = Files.readAllLines(backupLocationFile.toPath());
				if (lines.size() > 0 && !lines.get(0).isEmpty()) {
					File backupFileDir = new File(lines.get(0));
					if (backupFileDir.isDirectory()) {
						Optional<Path> backupFilePath = Files.list(backupFileDir.toPath()) // Stream<Path>
								.filter(f -> !f.toFile().isDirectory() && f.toFile().getName().startsWith("storm_")) // Stream<Path>
								.findFirst(); // Optional<Path>
						if (backupFilePath.isPresent()) {
							backupFile = backupFilePath.get().toFile();
						} else {
							logger.info("getFullBackupFile " + backupFilePath + " is not present");
						}
					}
				}
			} else {
				logger.info("getFullBackupFile " + filePath + File.separator + "BackupLocation not exists");
			}
		} catch (IOException e) {
			logger.error("Failed to get full backup db file", e);
		}
		return backupFile;

	}
}
