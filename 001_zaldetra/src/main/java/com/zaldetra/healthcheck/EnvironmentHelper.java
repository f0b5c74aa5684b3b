/*
 * Works out which of two server product types, TSPS or TSIM, is installed, using environment
 * variables and JRE paths. It then collects facts about that installation for a health-check tool:
 * deployment size, version, HA role, process and database state, Java version, and which log files
 * and folders to scan. The private constructors run setProductTypeAndHome first and then
 * initiateHelper, because every later step builds paths from productType and productHome. The
 * facts come from configuration files, from XML resource lists under conf/loganalyser, and from
 * running the product's pw or tssh tools through executeCommand and matching text in their output.
 * Detection problems either exit the JVM with a console message or fall back to defaults such as
 * LARGE.
 */
package com.zaldetra.healthcheck;

import com.zaldetra.healthcheck.util.LoggerH;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.util.DomParser;
import com.zaldetra.util.Utils;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class EnvironmentHelper {

	/**
	 * Holds the shared instance. getInstance creates it lazily and getInstance(String, boolean)
	 * replaces it. Both are static synchronized methods, so two threads cannot build it at the
	 * same time.
	 */
	static EnvironmentHelper helper = null;
	static Logger logger =null;

	static {
		// The static initializer runs once when the class loads, so LoggerH.initLogger is called
		// before this class fetches its logger and before any method here logs.
		LoggerH.initLogger();
		logger = Logger.getLogger(EnvironmentHelper.class);
	}

	@Override
	public String toString() {
		// initiateHelper logs this text after every detection step, so one log entry shows the
		// final detected state.
		return "productType=" + productType + ", productHome=" + productHome + " applicableLogs=" + applicableLogs + " isProductRunningStatus="
				+ isProductRunningStatus +" productVersion=" + productVersion + " isSybaseTsim=" + isSybaseTsim +" cellName=" 
				+ cellNameJserver + " haConf=" + haConf + " DBRunning=" + isDBRunningStatus + " isPrimary=" + isPrimary + " isSecondary="  + isSecondary 
				+ " isStandalone=" + isStandalone +  " getJavaVersion = " + javaVersion + " isCellRunningStatus=" + isCellRunningStatus + " isActive=" + isActive;
	}

	private String hotfixVersion = "";
	/**
	 * setProductVersionTSIM sets this to true when the VERSION file has a line starting with the
	 * second prefix it checks. Nothing in this class sets it back to false.
	 */
	private boolean isProactiveNet9 = false;

	public boolean isProactiveNet9() {
		return isProactiveNet9;
	}

	public void setProactiveNet9(boolean isProactiveNet9) {
		this.isProactiveNet9 = isProactiveNet9;
	}

	private boolean isEmailToBeSent = false;

	public boolean isEmailToBeSent() {
		return isEmailToBeSent;
	}

	public void setEmailToBeSent(boolean isEmailToBeSent) {
		this.isEmailToBeSent = isEmailToBeSent;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Runs "tssh ha status" in the TSPS bin folder. Any output line containing both "node state"
	 * and "active", but not "inactive" (case-insensitive), marks this node active.
	 */
	private void setActiveTSPS() {

		// isActive is reset first, so a repeat call starts from standby. Any matching output line
		// turns it on, and later lines cannot turn it off.
		isActive = false;
		String tsshFile = "tssh";
		// On Windows the batch script is run instead of the shell script of the same name.
		if(isWindows()) {
			tsshFile = "tssh.bat";
		}
		List<String> commandList = new LinkedList<String>();
		commandList.add(getTSPSBin()+File.separator+tsshFile );
		commandList.add("ha");
		commandList.add("status");
		logger.info(commandList); 

		// The command runs with the script's own bin folder as its working directory.
		List<String> output = executeCommand(commandList , new File(getTSPSBin()));
		for(String s : output) {
			logger.info(s);
			// Example: "Node State : ACTIVE" lowercases to contain both "node state" and "active",
			// so it counts. "Node State : Inactive" also contains "active", inside "inactive", and
			// the third test rejects it.
			if(s!=null && s.toLowerCase().contains("node state") && s.toLowerCase().contains("active") && !s.toLowerCase().contains("inactive")) {
				logger.info("Found the tssh ha status as active");
				isActive = true;
			}
		}

		if(!isActive) {
			logger.info("Found the tssh ha status as standby");
		}
	}

	/**
	 * Uses the same line rule as setActiveTSPS, but runs pw ha status from the pronto bin folder.
	 */
	private void setActiveTSIM() {

		isActive = false;
		List<String> commandList = new LinkedList<String>();
		String pw = "pw";
		if(isWindows()) {
			pw = "pw.bat";
		}
		commandList.add(getProntoBin()+File.separator+pw );
		commandList.add("ha");
		commandList.add("status");
		logger.info(commandList); 

		List<String> output = executeCommand(commandList , new File(getProntoBin()));
		for(String s : output) {
			logger.info(s);
			if(s!=null && s.toLowerCase().contains("node state") && s.toLowerCase().contains("active") && !s.toLowerCase().contains("inactive")) {
				logger.info("Found the pw ha status as active");
				isActive = true;
			}
		}
		if(!isActive) {
			logger.info("Found the pw ha status as standby");
		}
	}

	/**
	 * A standalone node counts as active without running any command. An HA node runs the status
	 * check for its product. Any other product type leaves isActive unchanged. This reads
	 * isStandalone, so setStandalone and setPrimary must run first, as they do in initiateHelper.
	 */
	public void setActive() {
		if(isStandalone()) {
			logger.info("setActive found isStandalone setting to Active isActive=true"); 
			isActive = true;
		}else {
			if(getProductType()!=null && getProductType().equals("TSPS")) {
				setActiveTSPS();
			}
			if(getProductType()!=null && getProductType().equals("TSIM")) {
				setActiveTSIM();
			}
		}
	}

	private boolean isActive = false;
	private boolean isStandby = false;
	/**
	 * remoteHAStatusResponse keeps its default of -1 until a caller stores a value through the
	 * setter. No method in this class reads it.
	 */
	public int getRemoteHAStatusResponse() {
		return remoteHAStatusResponse;
	}

	public void setRemoteHAStatusResponse(int remoteHAStatusResponse) {
		this.remoteHAStatusResponse = remoteHAStatusResponse;
	}

	private int remoteHAStatusResponse = -1;
	private Throwable remoteHAStatusResponseError = null;

	public Throwable getRemoteHAStatusResponseError() {
		return remoteHAStatusResponseError;
	}

	public void setRemoteHAStatusResponseError(Throwable remoteHAStatusResponseError) {
		this.remoteHAStatusResponseError = remoteHAStatusResponseError;
	}

	/**
	 * The first call runs the constructor inside this synchronized method. That constructor does
	 * all detection, including external commands, so the call can be slow and may end the JVM
	 * through System.exit.
	 */
	public static synchronized EnvironmentHelper getInstance() {
		if(helper==null) {
			logger.info("Creating new instance..:");
			helper =  new EnvironmentHelper();
			logger.info("Created new instance..:");
		}
		return helper;
	}

	/**
	 * With recreate true, the old instance is dropped and detection runs again with productType as
	 * the forced type. With recreate false, the current instance is returned unchanged, which is
	 * null if none was built yet.
	 */
	public static synchronized EnvironmentHelper getInstance(String productType, boolean recreate) {
		if(recreate) {
			helper = null;
			helper = new EnvironmentHelper(productType);
		}
		return helper;
	}

	/**
	 * productDeployment holds SMALL, MEDIUM or LARGE as chosen by setProductDeployment.
	 * productDeploymentReason holds the readable explanation shown to the user.
	 */
	String productDeployment;
	String productDeploymentReason;

	String productHome;
	String productVersion;
	String systemType;
	String productType;

	private void setProductTypeAndHome() {
		// Passing null means only the FORCE_PRODUCT_TYPE environment variable can force the
		// product type.
		setProductTypeAndHome(null);
	}

	public String getSystemEnvValue(String envVariable) {
		// Returns null when the variable is not set.
		Map<String, String> map = System.getenv();
		return map.get(envVariable);
	}

	/**
	 * Chooses productType and productHome. A non-empty argument overrides FORCE_PRODUCT_TYPE. TSIM
	 * is tried before TSPS, and the first one whose JRE executable exists is taken.
	 */
	private void setProductTypeAndHome(String forceProductType) {

		Map<String, String> map = System.getenv();
		String tspsHome = map.get("TRUESIGHTPSERVER_HOME");
		String tsimHome = map.get("BPPM_SERVER_HOME");
		String forceOption = map.get("FORCE_PRODUCT_TYPE");

		if(forceProductType!=null && !forceProductType.isEmpty()) {
			forceOption = forceProductType;
		}
		// An unset home variable is joined as the text "null". The result is a relative path
		// starting with null, not an exception, and exists() checks it like any other path.
		File jreTSIMExe = new File(tsimHome + File.separator + "pw" + File.separator+ "jre"+File.separator+"bin"+File.separator+"java"+(isWindows() ? ".exe" : "")); 
		File jreTSPSExe = new File(tspsHome + File.separator + "truesightpserver" + File.separator+ "modules"+File.separator+"jre"+File.separator+"bin"+File.separator+"java" +(isWindows() ? ".exe" : "")); 

		// Only an exact TSPS or TSIM, after trimming, counts as forcing. For example, "tsps" in
		// lower case does not match.
		if(forceOption!=null &&  (forceOption.trim().equals("TSPS") || forceOption.trim().equals("TSIM"))) {
			forceProductType = forceOption.trim();
		}else {
			// When both JREs exist and nothing forced a type, the user must choose. Outside
			// incident-analyze mode the tool prints the instruction and exits with status 1.
			if(forceProductType==null && jreTSIMExe.exists() && jreTSPSExe.exists()) {
				if(TrueSightHealthCheckController.incidentAnalyze== false) {
					System.out.println("Both TRUESIGHTPSERVER_HOME and BPPM_SERVER_HOME exists. Please set environmental variable FORCE_PRODUCT_TYPE=TSPS or FORCE_PRODUCT_TYPE=TSIM and re-execute the tool. ");
					System.exit(1);
				}
			}
		}
		
		// With neither home variable set there is nothing to inspect. Only incident-analyze mode
		// continues, and then productType stays null.
		if((tspsHome==null || tspsHome.isEmpty()) && (tsimHome==null || tsimHome.isEmpty()) ) {
			if(TrueSightHealthCheckController.incidentAnalyze== false) {
				System.out.println("TRUESIGHTPSERVER_HOME or BPPM_SERVER_HOME environmental variables not found. Please set those");
				System.exit(1);
			}
		}
		
		logger.info(" forceProductType= " + forceProductType);
		// The force test reduces to forceProductType being null or equal to TSIM. Example: a
		// forced value of "X" passes neither this test nor the TSPS test, so productType stays
		// null.
		if( (forceProductType==null || (forceProductType.equals("TSIM") && !forceProductType.equals("TSPS"))) && tsimHome!=null &&!tsimHome.isEmpty()) {
			if(jreTSIMExe.exists()) {
				logger.info("Detected valid installation of TSIM");
				productType = "TSIM";
				productHome = tsimHome;
				return;
			}else {
				// Falling through lets an unforced run try TSPS when the TSIM JRE is missing.
				logger.info("Not a valid TSIM JRE Installation, will try for TSPS .." + jreTSIMExe);
			}
		}

		if((forceProductType==null || (forceProductType.equals("TSPS") && !forceProductType.equals("TSIM"))) && tspsHome!=null &&!tspsHome.isEmpty()) {
			if(jreTSPSExe.exists()) {
				logger.info("Detected valid installation of TSPS");
				productType = "TSPS";
				productHome = tspsHome;
				return;
			}else {
				// A missing TSPS JRE exits outside incident-analyze mode. In that mode productType
				// is left null and the later steps run with no product.
				if(TrueSightHealthCheckController.incidentAnalyze!= true) {
					logger.info("Not a valid TSIM TSPS Installation, will try for TSPS .." + jreTSPSExe);
					System.exit(1);
				}
			}
		}

	}


	/**
	 * The order matters. TSIM cell names are set first because the log and folder scans substitute
	 * them into paths. setDBRunningStatus sets the database flag to true before
	 * setProductRunningStatus can clear it for TSPS. setStandalone and setPrimary run before
	 * setActive, which reads isStandalone.
	 */
	private void initiateHelper() {
		
		if(getProductType()!=null && getProductType().equals("TSIM")) {
			setSybaseTSIM();
			setCellNameJserver();
			setCellNameRate();
			setCellNameAgentCntl();
			setCellNamePserver();	
		}

		setDBRunningStatus();
		setProductRunningStatus();
		setProductDeployment();
		setProductVersion();
		setStandalone();
		setPrimary();
		setApplicableLogs();
		setApplicableFolders();
		// The incident folder set is built only in incident-analyze mode.
		if(TrueSightHealthCheckController.incidentAnalyze) {
			setApplicableFoldersLogAnalyzerFolders();
		}
		setJavaVersion();
		setDbConfigList();
		setVersionHistory();
		setActive();
		setKmNames();
		logger.info(this);

	}

	/**
	 * Returns an empty string unless the product is TSPS and the database flag is set. The flag is
	 * read from the static shared instance, not from this one; inside the try block, the local
	 * DatabaseHelper variable named helper shadows that field. A failed query is logged and the
	 * empty string is returned.
	 */
	public String getHotFixVersion() {
		String hotfixNumber = "";
		if (productType.equals("TSPS")) {
			if (helper.isDBRunningStatus) {
				try {				
					DatabaseHelper helper = DatabaseHelper.getInstance();
					hotfixNumber = helper.getSQLValue("SELECT distinct value FROM sitelocalconfiguration WHERE key = 'server.hotfix.number'");
					logger.info("Received the hotfix number " + hotfixNumber);
				}catch(Exception e) {
					logger.error("Error in hotfix retrieval ",e);
				}								
			}else {
				logger.info("Database is not running. Skipping hotfix check ");
			}
		}
		return hotfixNumber;
	}

	/**
	 * Fills applicableFoldersForIncidentAnalysis and parentLogFilePaths, clearing both first so a
	 * rerun does not add to old results. Folders come from the healthcheckTool.folderPaths
	 * property, or from a path typed at the console. If neither gives a path, they come from
	 * incident-analyzer-resources.xml. Any exception is logged and leaves whatever was already
	 * added.
	 */
	private void setApplicableFoldersLogAnalyzerFolders() {
		try {
			String folderPaths= PropertiesReader.getPropertiesReader().getProperty("healthcheckTool.folderPaths", "");
			boolean automated = Boolean.parseBoolean(PropertiesReader.getPropertiesReader().getProperty("healthcheckTool.log.automate", "false"));

			applicableFoldersForIncidentAnalysis.clear();
			parentLogFilePaths.clear();
			
			// In automated mode, with no folder path and no detected product, there is nothing to
			// scan, so the tool exits.
			if(folderPaths.isEmpty() || folderPaths.equals("")) {
				if(automated == true) {
					if(getProductType()==null) {
						System.out.println("Could not detect TSPS or TSIM installation and folder path also missing. Please make sure following environment variables are correctly defined.\n"
								+ " BPPM_SERVER_HOME in case of TSIM and TRUESIGHTPSERVER_HOME in case of TSPS.\n Or Make sure Folder Path mention in properties file");
						System.out.println("Exiting...");
						logger.info("Could not detect TSPS or TSIM installation and folder path also missing. Please make sure following environment variables are correctly defined.\n"
								+ " BPPM_SERVER_HOME in case of TSIM and TRUESIGHTPSERVER_HOME in case of TSPS.\n Or Make sure Folder Path mention in properties file");
						System.exit(1);
					}
				}
			}

			// In interactive mode the user is asked on the console. An answer containing y reads
			// one more line as the folder list. An answer containing n keeps the detected product,
			// or exits if there is none.
			if(folderPaths.isEmpty() || folderPaths.equals("")) {
				if(automated == false) {
					System.out.println("Folder path is missing in healthcheckTool.properties file.\nYou want to enter folderpath(y/n)");
					Scanner sc = new Scanner(System.in);
					String ans = sc.nextLine();
					if(ans.contains("y")||ans.contains("yes")) {
						System.out.println("Folder Paths formats (linux /root/Documents/logs_qa and windows C:/logs_qa)");
						System.out.println("Please enter folder path :");
						folderPaths = sc.nextLine();
					}else if(ans.contains("n")||ans.contains("no")) {
						if(getProductType()==null) {
							System.out.println("Could not detect TSPS or TSIM installation. Please make sure following environment variables are correctly defined.\n"
									+ " BPPM_SERVER_HOME in case of TSIM and TRUESIGHTPSERVER_HOME in case of TSPS.");
							System.out.println("Exiting...");
							logger.info("Could not detect TSPS or TSIM installation. Please make sure following environment variables are correctly defined.\n"
									+ " BPPM_SERVER_HOME in case of TSIM and TRUESIGHTPSERVER_HOME in case of TSPS.");

							System.exit(1);
						} else {
							System.out.println("Enviornment detected : "+getProductType());
						}
					}
				}	
			}

			if(!folderPaths.equals("") ) {
				logger.info("log file taking from healthcheckTool.folderPaths : "+folderPaths);
				// The list is split on commas with no trimming. For example, "/a/logs,/b/logs"
				// gives two paths. Each existing directory is recorded as a parent, and its
				// subdirectories are walked.
				String[] fdPaths=folderPaths.split(",");
				for(String path : fdPaths){
					File logFile =  new File(path); 
					if(logFile.exists() && logFile.isDirectory()  ) {
						applicableFoldersForIncidentAnalysis.add(logFile);
						parentLogFilePaths.add(logFile.getPath());
						logger.info("File ="+logFile.getAbsolutePath() +" found and added to the scanning of the folder files");
					}else {
						logger.info("File ="+logFile.getAbsolutePath() +" Not found and NOT added to the scanning of the folder files");
					}
					// This also runs for paths that do not exist. listFiles returns null for them,
					// so readfilesFolder returns at once.
					readfilesFolder(path);
				}
				
			}else {
				logger.info("log file taking from incident-analyzer-resources.xml ");
				File fXmlFile =  new File("conf"+File.separator+"loganalyser"+File.separator+"incident-analyzer-resources.xml"); 
				if(fXmlFile.exists()) {
					DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
					// These two features stop the parser from resolving external general and
					// parameter entities named in the XML file. The other XML readers in this
					// class set the same features.
					dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					Document doc = dBuilder.parse(fXmlFile);

					doc.getDocumentElement().normalize();

					NodeList nList = doc.getElementsByTagName("incident-analyzer-resources");
					for (int temp = 0; temp < nList.getLength(); temp++) {
						Node nNode = nList.item(temp);
						if (nNode.getNodeType() == Node.ELEMENT_NODE) {
							Element eElement = (Element) nNode;
							NodeList listFiles = eElement.getElementsByTagName("logfile");
							for (int nodeIndex=0; nodeIndex<listFiles.getLength();nodeIndex++) {

								Node folderName =  listFiles.item(nodeIndex);
								NamedNodeMap nodeMap = folderName.getAttributes();  
								// If a logfile element has no productType attribute, getNamedItem
								// returns null. The exception that follows is caught by the outer
								// catch and ends the whole scan.
								String productNameCriteria = nodeMap.getNamedItem("productType").getNodeValue();
								if( productType!=null && productType.equals(productNameCriteria) ) {
									String file =  folderName.getTextContent();
									if(file!=null && !file.isEmpty()) {
										// Each placeholder is replaced only when its cell name is
										// non-null. For TSPS the names keep their "N/A" default,
										// because only TSIM runs the cell name setters.
										if(getCellNameRate()!=null) {
											file = file.replace("$CELL_NAME_RATE",getCellNameRate());
										}
										if(getCellNameJserver()!=null) {
											file = file.replace("$CELL_NAME_JSERVER",getCellNameJserver());
										}
										if(getCellNameAgentCntl()!=null) {
											file = file.replace("$CELL_NAME_AGENT_CONTROLLER",getCellNameAgentCntl());
										}

										if(getCellNamePserver()!=null) {
											file = file.replace("$CELL_NAME_PSERVER",getCellNamePserver());
										}
									}

									// Paths from the XML are relative to productHome. Existing
									// directories are kept, but unlike paths from the property
									// they are not walked recursively.
									File logFile =  new File(productHome+File.separator+file); 
									if(logFile.exists() && logFile.isDirectory()  ) {
										applicableFoldersForIncidentAnalysis.add(logFile);
										parentLogFilePaths.add(logFile.getPath());
										logger.info("Folder ="+logFile.getAbsolutePath() +" found and added to the scanning of the folder files");
									}else {
										logger.info("Folder ="+logFile.getAbsolutePath() +" Not found and NOT added to the scanning of the folder files"); 
									}
								}
							}	
						}
					}
				}else {
					logger.info("Could not find the file "+fXmlFile+" skipping folder scanning");	
				}
			}
		} catch (Exception e) {
			logger.error("Error in folder scanning "+e, e);
		}
	}

	/**
	 * Walks depth-first under path and adds every subdirectory to
	 * applicableFoldersForIncidentAnalysis, but not to parentLogFilePaths, so parents stay the
	 * top-level entries only. Regular files are skipped. Because the target is a Set, a folder
	 * reached twice is stored once.
	 */
	public void readfilesFolder(String path) {
		File [] filesList =  new File(path).listFiles();
		// listFiles returns null when the path is not a readable directory
		if(filesList == null) {
			return;
		}
		for (File file : filesList) {  
			if(file.exists()  && file.isDirectory()) {
				File logFile =  new File(file.getAbsolutePath()); 
				if(logFile.exists() && logFile.isDirectory()  ) {
					applicableFoldersForIncidentAnalysis.add(logFile);
					logger.info("File ="+logFile.getAbsolutePath() +" found and added to the scanning of the folder files");
				}else {
					logger.info("File ="+logFile.getAbsolutePath() +" Not found and NOT added to the scanning of the folder files");
				}
				readfilesFolder(file.getAbsolutePath());		
			}
		}
	}

	/**
	 * Builds applicableFolders from folderPath entries in folder-analyser-resources.xml whose
	 * productType attribute matches. $CELL_NAME is replaced with the jserver cell name and the
	 * path is resolved under productHome. Clearing the list first makes a repeat call replace the
	 * old result instead of adding to it.
	 */
	private void setApplicableFolders() {

		try {
			applicableFolders.clear();
			File fXmlFile =  new File("conf"+File.separator+"loganalyser"+File.separator+"folder-analyser-resources.xml"); 
			if(fXmlFile.exists()) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(fXmlFile);

				doc.getDocumentElement().normalize();

				NodeList nList = doc.getElementsByTagName("folder-analyser-resources");
				for (int temp = 0; temp < nList.getLength(); temp++) {
					Node nNode = nList.item(temp);
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode;
						NodeList listFiles = eElement.getElementsByTagName("folderPath");
						for (int nodeIndex=0; nodeIndex<listFiles.getLength();nodeIndex++) {

							Node folderName =  listFiles.item(nodeIndex);
							NamedNodeMap nodeMap = folderName.getAttributes();  
							String productNameCriteria = nodeMap.getNamedItem("productType").getNodeValue();
							if( productType!=null && productType.equals(productNameCriteria) ) {
								String file =  folderName.getTextContent();
								if(file!=null && !file.isEmpty()) {
									file = file.replace("$CELL_NAME",getCellNameJserver() );
								}

								File logFile =  new File(productHome+File.separator+file); 
								if(logFile.exists() && logFile.isDirectory()  ) {
									applicableFolders.add(logFile);
									logger.info("Folder ="+logFile.getAbsolutePath() +" found and added to the scanning of the folder files");
								}else {
									logger.info("Folder ="+logFile.getAbsolutePath() +" Not found and NOT added to the scanning of the folder files"); 
								}
							}
						}	
					}
				}
			}else {
				logger.info("Could not find the file "+fXmlFile+" skipping folder scanning");	
			}
		} catch (Exception e) {
			logger.error("Error in folder scanning "+e, e);
		}
	}



	/**
	 * Both constructors follow the same order: settle the product type and home, then run every
	 * detection step that depends on them.
	 */
	private EnvironmentHelper() {
		setProductTypeAndHome();
		initiateHelper();
	}

	private EnvironmentHelper(String productType) {
		setProductTypeAndHome(productType);
		initiateHelper();
	}

	/**
	 * For TSIM the size comes from pronet.deployment.type. The custom pronet.conf is checked first
	 * and the main pronet.conf fills in when the value is blank. A missing or unknown value
	 * becomes LARGE, and the reason text says so.
	 */
	private  void setProductDeploymentTSIM() {
		logger.info("setProductDeploymentTSIM");
		try {
			FileReader reader = new FileReader(getPronetConf());
			Properties p = new Properties();
			p.load(reader);

			// parseInt throws NumberFormatException when a property is missing. So a pronet.conf
			// without any one of these three limits goes to the catch and sets LARGE before the
			// deployment type is even read. The limits are otherwise only logged.
			int max_small_limit = Integer.parseInt(p.getProperty("pronet.instance.small.max"));
			int max_medium_limit = Integer.parseInt(p.getProperty("pronet.instance.medium.max"));
			int max_large_limit = Integer.parseInt(p.getProperty("pronet.instance.large.max"));
			logger.info("max_small_limit= "+ max_small_limit + " max_medium_limit= "
					+ max_medium_limit
					+ " max_large_limit=" + max_large_limit );
			productDeployment=null;
			if(productDeployment==null) {							
				String value = PropertiesReader.getPropertiesReader().
						getPropertyValue(getCustomPronetConf(), "pronet.deployment.type");
				logger.info("Getting productDeployment from getCustomPronetConf ="+getCustomPronetConf() + " getProductHome="+getProductHome() + "value="+value);
				if(value == null || value.isEmpty()) {
					value =  PropertiesReader.getPropertiesReader().getPropertyValue(getPronetConf(), "pronet.deployment.type");
					logger.info("Getting productDeployment from pronet.conf ="+getPronetConf() + " getProductHome="+getProductHome() + " value="+value);
				}
				// The value is stored trimmed and in upper case. For example, "medium" becomes
				// MEDIUM.
				if(value!=null && !(value.trim()).isEmpty() ) {
					productDeployment=value.toUpperCase().trim();
					productDeploymentReason = "Found the pronet.deployment.type="+value +" in "+getCustomPronetConf()+" tool will assume it is "+value.toUpperCase() +" configuration and will set the recommendations accordingly";
					logger.info("Using productDeployment from configuration files= "+productDeployment);

				}

				// Anything other than small, medium or large, ignoring case, falls back to LARGE.
				// For example, "huge" prints the incorrect-value message and sets LARGE.
				if(value==null || value.isEmpty() || (!value.equalsIgnoreCase("SMALL")  && !value.equalsIgnoreCase("MEDIUM") && !value.equalsIgnoreCase("LARGE"))) {
					String text;
					if(value==null) {
						text = "Could not find the pronet.deployment.type property in "+getCustomPronetConf()+". \n"
								+ "Please set appropriate value (small or medium or large) e.g pronet.deployment.type=large \n"
								+ "Tool will execute assuming it is LARGE." ;
						System.out.println(text);
						productDeploymentReason = text;
						logger.info(text);

					}else {
						text = "Detected incorrect property pronet.deployment.type="+value+" in "+getCustomPronetConf()+"\n"
								+ "Please set appropriate value (small or medium or large) e.g pronet.deployment.type=large \n"
								+ "Tool will execute assuming it is LARGE." ;
						System.out.println(text);
						productDeploymentReason = text;
						logger.info(text);	
					}
					productDeployment="LARGE";
				}
			}
		}catch(Exception e) {
			String text = "Could not get the deployment from the conf file for deciding type of setup. Setting it to Large";
			logger.error(text,e);
			System.out.println("Could not find the pronet.deployment.type property in "+getCustomPronetConf()+". \n"
					+ "Please set appropriate value (small or medium or large) e.g pronet.deployment.type=large \n"
					+ "Tool will execute assuming it is large.");
			productDeployment="LARGE";
			productDeploymentReason = text;
		}

	}

	public String getProductDeploymentReason() {
		return productDeploymentReason;
	}

	/**
	 * Reads the RAM tolerance in MB from healthcheckTool.ram.tolerance.MB, with 1024 as the
	 * default. setProductDeploymentTSPS adds it to physical memory before converting to GB.
	 */
	public long getMBFactor() {

		String mbFactorProp = "healthcheckTool.ram.tolerance.MB";
		return PropertiesReader.getPropertiesReader().getPropertyAsInt(mbFactorProp, 1024);

	}

	/**
	 * Sizes a TSPS deployment from total RAM plus the tolerance: up to 8 GB or below 32 GB gives
	 * SMALL, 32 up to below 48 gives MEDIUM, and anything larger gives LARGE.
	 * HCT_OVERRIDE_RAM_TSPS replaces the measured value. A non-numeric override throws, and the
	 * catch sets LARGE.
	 */
	private void setProductDeploymentTSPS() {


		productDeployment = null;
		OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		try {
			long MBFactor = getMBFactor();// MB
			// The addition and division use long arithmetic, so the result is whole GB rounded
			// down before it becomes a double. Example: 31.5 GB of RAM plus 1024 MB is 32.5 GB,
			// which becomes 32 and so MEDIUM.
			double actualTotal_GB =(mxbean.getTotalPhysicalMemorySize()+(MBFactor*1024*1024))/(1024*1024*1024); //GB
			logger.info("actualTotal_GB= "+actualTotal_GB);

			String overrideRAM = getSystemEnvValue("HCT_OVERRIDE_RAM_TSPS");
			if(overrideRAM!=null && overrideRAM.trim().length()>0) {
				actualTotal_GB = Double.parseDouble(overrideRAM);
			}
			logger.info("XXX= "+overrideRAM);
			// Removes ".0" so that 32.0 appears as 32 in the reason text.
			String actualGBText = actualTotal_GB +"";
			actualGBText = actualGBText.replace(".0", "");
			actualGBText = actualGBText.replace(".00", "");

			// Both of the first two branches give SMALL; only the reason text differs.
			if((actualTotal_GB)<=8) {
				productDeployment="SMALL";
				productDeploymentReason="\nSince the RAM on the system detected as "+ actualGBText +" GB and it is less than 8 GB, tool will consider this deployment as POC/Demo and recommend tuning parameters accordingly. ";
			}else if(actualTotal_GB< 32) {
				productDeployment="SMALL";
				productDeploymentReason="\nSince the RAM on the system detected as "+ actualGBText +" GB and it is less than 32 GB, "
						+ "tool will consider this deployment as POC/Demo and recommend tuning parameters accordingly. ";
			}else if(actualTotal_GB>=32 && (actualTotal_GB) <48) {
				productDeployment="MEDIUM";
				productDeploymentReason="\nSince the RAM on the system detected as "+ actualGBText +" GB and it is less than 48 GB, "
				+ "tool will consider this deployment as MEDIUM and recommend tuning parameters accordingly. ";
			}else {
				productDeploymentReason="\nSince the RAM on the system detected as "+ actualGBText +" GB and it is greater than or equal to 48 GB, "
						+ "tool will consider this deployment as LARGE and recommend tuning parameters accordingly. ";
				productDeployment="LARGE";
			}

		}catch(Exception e) {
			logger.error("setProductDeploymentTSPS to validate total RAM",e);
			productDeploymentReason="\nError in detection of the RAM on system  "+ e+". \n"+

					"Tool will consider this deployment as LARGE and recommend tuning parameters accordingly. ";
			productDeployment="LARGE";
		}
		logger.info("productDeployment= "+productDeployment);	

	}

	/**
	 * Chooses the sizing rule by product. With no detected product, the size is LARGE and
	 * productDeploymentReason stays null.
	 */
	private void setProductDeployment() {
		try {
			if(getProductType()!=null && getProductType().equals("TSIM")) {
				setProductDeploymentTSIM();
			}else if(getProductType()!=null && getProductType().equals("TSPS")) {
				setProductDeploymentTSPS();
			}else {
				logger.info(" Not able to detect product type, setting int to LARGE");
				productDeployment="LARGE";
			}
		}catch(Exception e) {
			logger.error(" Not able to detect product type, setting int to LARGE "+e, e);
		}
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductDeployment() {
		return productDeployment;
	}

	public void setProductDeployment(String productDeployment) {
		this.productDeployment = productDeployment;
	}

	public String getProductHome() {
		return productHome;
	}

	public void setProductHome(String productHome) {
		this.productHome = productHome;
	}

	public String getProductVersion() {
		return productVersion;
	}

	/**
	 * Reads the VERSION file in the pronto bin folder. For a line starting with either prefix, the
	 * prefix and "build" are removed, the rest is split on whitespace, and the last token
	 * containing a dot is kept. Example: "<prefix> 11.3.02 build 123" splits into "", "11.3.02"
	 * and "123", so productVersion becomes 11.3.02. A later matching line overwrites an earlier
	 * one.
	 */
	private void setProductVersionTSIM() {

		File versionFile = new File(getProntoBin()+File.separator+"VERSION");
		if(versionFile.exists()) {
			try {
				List<String> versionData = FileHelper.readLines(versionFile,true);
				for (String s:versionData) {
					if(s!=null && s.trim().startsWith("TrueSight")) {
						s = s.replace("TrueSight", "");
						s = s.replace("build", "");
						String[] versions = s.split("\\s+");
						for (String var: versions) {
							if(var!=null && var.contains(".")) {
								productVersion = var;
							}
						}
					} 
					if(s!=null && s.trim().startsWith("ProactiveNet")) {
						s = s.replace("ProactiveNet", "");
						s = s.replace("build", "");
						String[] versions = s.split("\\s+");
						for (String var: versions) {
							if(var!=null && var.contains(".")) {
								productVersion = var;
							}
						}
						setProactiveNet9(true);
						System.out.println("Detected ProactiveNet "+productVersion);

					} 
				} 
			}
			catch (IOException e) {
				logger.info("versionFile= "+versionFile.getAbsolutePath() + " reading error."+e);
			}

		}else {
			logger.info("versionFile= "+versionFile.getAbsolutePath() + " not found.");
		}

	}

	/**
	 * The prefix of the tssh server version output line that carries the version number.
	 */
	private static final String TSPS_VERSION_MARKER = "BMC TrueSight Presentation Server";

	/**
	 * Runs tssh server version. The version is the text from one character after the marker up to
	 * the first lowercase b in the line. The marker has no lowercase b, so, for example, marker +
	 * " 11.3.05 build 456" gives "11.3.05". A matching line with no b throws, and
	 * setProductVersion catches that.
	 */
	private void setProductVersionTSPS() {
		logger.info("Could not get TSPS version from direct API. Trying tssh command");
		List<String> commands = new LinkedList<String>();
		String tsshFile = "tssh";
		if(isWindows()) {
			tsshFile = "tssh.bat";
		}
		commands.add(getTSPSBin() + File.separator + tsshFile);
		commands.add("server");
		commands.add("version");

		logger.info(commands);

		List<String> output = executeCommand(commands , new File(getTSPSBin())   );
		for(String line : output) {
			if(line.startsWith(TSPS_VERSION_MARKER)){
				String versionString = line.substring(TSPS_VERSION_MARKER.length()+1,line.indexOf("b")).trim();
				productVersion = versionString;
				logger.info("TSPS Version ="+productVersion +" For product Home ="+getProductHome());
			}
		}

	}

	/**
	 * An exception from either reader stores the error text as productVersion, so it is not left
	 * null.
	 */
	public void setProductVersion() {
		try {
			if(productType!=null && productType.equals("TSPS")) {
				setProductVersionTSPS();
			}
			if(productType!=null && productType.equals("TSIM")) {
				setProductVersionTSIM();
			}
		}catch(Exception e) {
			productVersion="Not able to set the product version.";
			logger.error(" Not able to detect product version. "+e, e);
		}
	}

	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}

	public String getSystemType() {
		return systemType;
	}

	public void setSystemType(String systemType) {
		this.systemType = systemType;
	}

	public List<File> getApplicableLogs() {
		return applicableLogs;
	}

	public void setApplicableLogs(List<File> applicableLogs) {
		this.applicableLogs = applicableLogs;
	}

	/**
	 * Adds to applicableLogs each logfile entry from log-analyser-resources.xml that matches the
	 * product, resolved under productHome, if the file exists and is no larger than maxSizeMB. The
	 * list is not cleared, so a second call adds the same files again.
	 */
	private void setApplicableLogs() {
		try {
			File fXmlFile =  new File("conf"+File.separator+"loganalyser"+File.separator+"log-analyser-resources.xml"); 
			if(fXmlFile.exists()) {
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(fXmlFile);

				doc.getDocumentElement().normalize();

				NodeList nList = doc.getElementsByTagName("log-analyser-resources");
				logger.info("----------------------------");
				for (int temp = 0; temp < nList.getLength(); temp++) {
					Node nNode = nList.item(temp);
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {
						Element eElement = (Element) nNode;
						NodeList listFiles = eElement.getElementsByTagName("logfile");
						for (int nodeIndex=0; nodeIndex<listFiles.getLength();nodeIndex++) {

							Node fileName =  listFiles.item(nodeIndex);
							NamedNodeMap nodeMap = fileName.getAttributes();  
							String productNameCriteria = nodeMap.getNamedItem("productType").getNodeValue();
							// maxSizeMB is parsed for every entry, before the product filter. A
							// bad value in any product's entry therefore ends the whole scan
							// through the outer catch.
							int maxSizeMB = Integer.parseInt(nodeMap.getNamedItem("maxSizeMB").getNodeValue())	;
							if( productType!=null && productType.equals(productNameCriteria) ) {
								String file =  fileName.getTextContent();
								if(file!=null && !file.isEmpty()) {
									file = file.replace("$CELL_NAME",getCellNameJserver() );
								}

								File logFile =  new File(productHome+File.separator+file); 
								if(logFile.exists()) {
									long fileSize = 0;
									try {
										fileSize =  logFile.length();
									}catch(Exception e) {
										logger.error(" Not able to detect file size , setting setting to -1 "+e, e);
										fileSize=-1;
									}
									// The byte limit is computed as an int and is exact for
									// maxSizeMB up to 2047. For example, 100 allows up to
									// 104857600 bytes, so a 120 MB file is logged and skipped.
									if(fileSize != -1 && fileSize<=maxSizeMB*1024*1024) {														
										logger.info("File ="+logFile.getAbsolutePath() +" is found with size "+fileSize/1024/1024 + " MB and added to the scanning of the log files");
										applicableLogs.add(logFile);
									}else {
										logger.info("File ="+logFile.getAbsolutePath() + " Size="+fileSize/1024/1024 + " MB " + " >"+maxSizeMB+  "MB found but NOT added to the scanning of the log files");	
									}
								}else {
									logger.info("File ="+logFile.getAbsolutePath() +" Not found and NOT added to the scanning of the log files");
								}
							}
						}	

					}
				}

			}else {
				logger.info("Could not find the file "+fXmlFile+ " Skipping setApplicableLogs");	
			}
		} catch (Exception e) {
			logger.error(" Not able to set setApplicableLogs  "+e, e);
		}
	}

	public boolean isWindows() {
		// The check is case-sensitive, so only a lowercase "win" or a capital "Win" in os.name
		// counts as Windows.
		if(System.getProperty("os.name").contains("win") || System.getProperty("os.name").contains("Win")) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the report's summary line. $DATABASE is a placeholder filled in for each product, and
	 * for TSPS the word SMALL is shown as POC/Demo. Example: a TSPS HA primary, active, MEDIUM
	 * node gives "Detected TSPS in HA-Primary Active MEDIUM environment." followed by the database
	 * name and its running state. For SMALL, a red HTML warning is added.
	 */
	public String getEnvironmentSummary() {
		String summary = "";
		String notRecommendedEnv="";

		if(productDeployment.equalsIgnoreCase("small")) {
			notRecommendedEnv = "<b style=\"color:red\">This is NOT a BMC Supported configuration for Production deployments.</b>";
		}
		summary = "Detected " +productType 
				+ " in "+ (isStandalone==true?"standalone": "HA-"+(isPrimary==true?"Primary":"Secondary"))
				+ " "+( isStandalone==true? " " : (isActive==true?"Active ":"Standby/Unknown ")  ) +"" + productDeployment + " environment."
				+ "$DATABASE"
				+ " database was " + (isDBRunningStatus? "running":"not running")
				+ " when tool was executed." +"\n"
				+ notRecommendedEnv;
		

		if(productType!=null && productType.equals("TSIM")) {
			summary =  summary.replace("$DATABASE", isSybaseTsim ? "Sybase" : "Oracle");
			
		}
		if(productType!=null && productType.equals("TSPS")) {
			summary =  summary.replace("$DATABASE", "PostgreSQL");
			summary =  summary.replace("SMALL", "POC/Demo");
			summary =  summary.replace("small", "POC/Demo");
		}

		return summary;
	}

	/**
	 * applicableLogs and applicableFolders are lists and can hold the same file more than once.
	 * The incident-analysis collections are sets.
	 */
	List<File> applicableLogs = new LinkedList<File>();
	List<File> applicableFolders =  new LinkedList<File>();
	
	Set<File> applicableFoldersForIncidentAnalysis =  new HashSet<File>();	
	/**
	 * Holds only the top-level folder paths. The folder set next to it also holds every nested
	 * subdirectory found by readfilesFolder.
	 */
	Set<String> parentLogFilePaths = new HashSet<String>();


	/**
	 * Starts as true and stays true unless an HA configuration file is found.
	 */
	private boolean isStandalone = true;
	public boolean isStandalone() {
		return isStandalone;
	}
	/**
	 * Can only clear the flag, and only when ha.conf exists. It never sets it back to true;
	 * setPrimary, which runs next, sets both outcomes.
	 */
	public void setStandalone() {

		if(productType!=null && productType.equals("TSIM")) {
			File haConf = new File(getHAConf());
			if(haConf.exists()){
				isStandalone = false;
			}				
		}
		if(productType!=null && productType.equals("TSPS")) {
			File haConf = new File(getHAConf());
			if(haConf.exists()){
				isStandalone = false;
			}				
		}
	}

	/**
	 * Sets the HA role. For TSIM, pronet.ha.node.role.master equal to true (ignoring case and
	 * surrounding spaces) means primary, and any other value means secondary. For TSPS, the
	 * ha.master.node file existing means primary. Without ha.conf the node is standalone, and the
	 * role flags keep their previous values.
	 */
	public void setPrimary() {

		if(productType!=null && productType.equals("TSIM")) {
			File haConf = new File(getHAConf());
			if(haConf.exists()){
				PropertiesReader reader = PropertiesReader.getPropertiesReader();
				String master = reader.getPropertyValue(getHAConf(), "pronet.ha.node.role.master");
				logger.info(" Value detected in TSIM "+master);
				if(master!=null && !master.isEmpty() && master.trim().equalsIgnoreCase("true")) {
					isPrimary = true;
					isSecondary = false;

				}else {
					isSecondary = true;
					isPrimary = false;
				}
				isStandalone = false;
			}else {
				logger.info(" Value detected in TSIM isStandalone=true");
				isStandalone = true;
			}
		}
		if(productType!=null && productType.equals("TSPS")) {
			File haConf = new File(getHAConf());
			if(haConf.exists()){
				File haMasterNodeFile = new File(getProductHome() + File.separator + "truesightpserver" + File.separator + "conf" + File.separator + "ha" + File.separator + "ha.master.node"); 
				if(haMasterNodeFile.exists()){
					isPrimary = true;
					isSecondary = false;
				}else {
					isSecondary = true;
					isPrimary = false;
				}
				isStandalone = false;
			}else {
				isStandalone = true;
			}
		}

	}

	public void setStandalone(boolean isStandalone) {
		this.isStandalone = isStandalone;
	}


	public boolean isPrimary() {
		return isPrimary;
	}
	public void setPrimary(boolean isPrimary) {
		this.isPrimary = isPrimary;
	}
	public void setSecondary(boolean isSecondary) {
		this.isSecondary = isSecondary;
	}
	public boolean isSecondary() {
		return isSecondary;
	}

	private boolean isPrimary = false;
	private boolean isSecondary = false;

	/**
	 * Set by setDBRunningStatus when the dbsrv process is listed as running but pronto.log has not
	 * changed for over two hours.
	 */
	private boolean isSybaseRunningButNotResponding=false;

	private String pwSybaseProntoLogModified ="";

	public String getpwSybaseProntoLogModified() {
		return pwSybaseProntoLogModified;
	}

	public void setpwSybaseProntoLogModified(String pw_sybase_Pronto_log) {
		this.pwSybaseProntoLogModified = pw_sybase_Pronto_log;
	}

	public boolean isSybaseRunningButNotResponding() {
		return isSybaseRunningButNotResponding;
	}
	public void setSybaseRunningButNotResponding(boolean isSybaseRunningButNotResponding) {
		this.isSybaseRunningButNotResponding = isSybaseRunningButNotResponding;
	}

	public List<File> getApplicableFolders() {
		return applicableFolders;
	}
	
	public Set<File> getApplicableFoldersForIncidentAnalysis() {
		return applicableFoldersForIncidentAnalysis;
	}
	
	public Set<String> getParentLogFilePaths() {
		return parentLogFilePaths;
	}

	public void setApplicableFolders(List<File> applicableFolders) {
		this.applicableFolders = applicableFolders;
	}

	/**
	 * These keep "N/A" for TSPS, because only TSIM calls the cell name setters.
	 */
	private String cellNameJserver = "N/A";
	private String cellNameRate = "N/A";
	private String cellNameAgentCntl = "N/A";
	private String cellNamePserver = "N/A";

	private String pronetConf;
	private String haConf;

	public String getCellNameJserver() {
		return cellNameJserver;
	}

	public String getCellNameAgentCntl() {
		return cellNameAgentCntl;
	}

	public String getCellNameRate() {
		return cellNameRate;
	}	

	public String getCellNamePserver() {
		return cellNamePserver;
	}

	/**
	 * Each cell name lookup prefers the custom pronet.conf and falls back to the main pronet.conf
	 * when the value is null or empty. The result is stored exactly as the reader returns it.
	 */
	public void setCellNamePserver() {
		PropertiesReader reader = PropertiesReader.getPropertiesReader();
		String cellName = reader.getPropertyValue(getCustomPronetConf(), "pronet.ps.psName");
		if(cellName == null || cellName.isEmpty()) {
			cellName =  reader.getPropertyValue(getPronetConf(), "pronet.ps.psName");
		}
		this.cellNamePserver = cellName;
	}

	private void setCellNameJserver() {
		PropertiesReader reader = PropertiesReader.getPropertiesReader();
		String cellName = reader.getPropertyValue(getCustomPronetConf(), "pronet.jserver.cell.cellName");
		if(cellName == null || cellName.isEmpty()) {
			cellName =  reader.getPropertyValue(getPronetConf(), "pronet.jserver.cell.cellName");
		}
		this.cellNameJserver = cellName;
	}

	public void setCellNameAgentCntl() {
		PropertiesReader reader = PropertiesReader.getPropertiesReader();
		String cellName = reader.getPropertyValue(getCustomPronetConf(), "pronet.agent_controller.cell.cellName");
		if(cellName == null || cellName.isEmpty()) {
			cellName =  reader.getPropertyValue(getPronetConf(), "pronet.agent_controller.cell.cellName");
		}
		this.cellNameAgentCntl = cellName;
	}

	public void setCellNameRate() {
		PropertiesReader reader = PropertiesReader.getPropertiesReader();
		String cellName = reader.getPropertyValue(getCustomPronetConf(), "pronet.rate.cell.cellName");
		if(cellName == null || cellName.isEmpty()) {
			cellName =  reader.getPropertyValue(getPronetConf(), "pronet.rate.cell.cellName");
		}
		this.cellNameRate = cellName;
	}

	/**
	 * Despite its general name, this sets only the jserver cell name.
	 */
	public void setCellName(String cellName) {
		this.cellNameJserver = cellName;
	}

	public String getTspsLogFolder() {
		return getProductHome() + File.separator + "truesightpserver" + File.separator + "logs";
	}

	/**
	 * Built again from the current productHome on every call; the field just keeps the last
	 * result.
	 */
	public  String getPronetConf() {
		pronetConf = this.getProductHome() + File.separator + "pw" + File.separator + "pronto" + File.separator + "conf" + File.separator + "pronet.conf"; 
		return pronetConf;
	}

	/**
	 * For any product type other than TSIM or TSPS, this returns the last value computed, which is
	 * null if it was never computed.
	 */
	public  String getHAConf() {
		if(productType!=null && productType.equals("TSIM")) {
			haConf = this.getProductHome() + File.separator + "pw" + File.separator + "custom" + File.separator + "conf" + File.separator + "ha.conf"; 
		}
		if(productType!=null && productType.equals("TSPS")) {
			haConf = this.getProductHome() + File.separator + "truesightpserver" + File.separator + "conf" + File.separator + "ha" +File.separator + "ha.conf"; 
		}
		return haConf;
	}

	public void setPronetConf(String pronetConf) {
		this.pronetConf = pronetConf;
	}

	/**
	 * Set by setProductRunningStatus from the license listing for TSIM or the tssh server status
	 * for TSPS.
	 */
	private boolean isProductRunningStatus = false;

	private String dbConfigList = "";
	private String versionHistory = "";

	public String getVersionHistory() {
		return versionHistory;
	}

	public void setVersionHistory() {
		try {
			
			this.versionHistory = "";

			if(getProductType() != null && getProductType() == "TSIM") {
				List<String> commandList = new LinkedList<String>();
				String pw = "pw";
				if(isWindows()) {
					pw = "pw.bat";
				}
			
				commandList.add(getProntoBin()+File.separator+pw );
				commandList.add("viewhistory" );
				
				logger.info(commandList); 

				List<String> output = executeCommand(commandList , new File(getProntoBin()));
				for(String s : output) {
					logger.info(s);
					
					if(s!=null && !s.contains("Command Line Interface") && !s.contains("Copyright ")) {
						this.versionHistory+="<br>"+s;
						this.versionHistory = this.versionHistory.replace("BMC TrueSight Infrastructure Management", "TSIM");
					}
				}
			}
			if(getProductType() != null && getProductType() == "TSPS") {
				List<String> commandList = new LinkedList<String>();
				String tssh = "tssh";
				if(isWindows()) {
					tssh = "tssh.bat";
				}
			
				commandList.add(getTSPSBin()+File.separator+tssh );
				commandList.add("server" );
				commandList.add("version");
				
				logger.info(commandList); 

				List<String> output = executeCommand(commandList , new File(getTSPSBin()));
				for(String s : output) {
					logger.info(s);
					
					if(s!=null && !s.contains("Command Line Interface") && !s.contains("Copyright ") && !s.contains("---------------------") ) {
						this.versionHistory+="<br>"+s;
						this.versionHistory = this.versionHistory.replace("BMC TrueSight Presentation Server", "TSPS");
					}
				}
			}
		}catch(Exception e) {
			logger.error("Error in getting the version history",e);
		}
		
	}

	public String getDbConfigList() {
		return dbConfigList;
	}

	private boolean isDBRunningStatus = false;

	private boolean isCellRunningStatus = true;

	private boolean areAllProcessRunning= true;

	public boolean isDBRunningStatus() {
		return isDBRunningStatus;
	}

	public boolean isCellRunning() {
		return isCellRunningStatus;
	}	

	public boolean areAllProcessRunning() {
		return areAllProcessRunning;
	}

	public List<String> getPwOutput(String[] args) {
		List<String> returnValue = new LinkedList<String>();
		List<String> commandList = new LinkedList<String>();

		String pw = "pw";
		if(isWindows()) {
			pw = "pw.bat";
		}
		commandList.add(getProntoBin()+File.separator+pw );
		for(String cmd : args) {
			commandList.add(cmd); 
		}

		logger.info(commandList); 

		List<String> output = executeCommand(commandList , new File(getProntoBin()));
		for(String s : output) {
			if(s!=null && s.length()>0) {
				if(!s.startsWith("Copyright")){
					if(!s.startsWith("-------")) {
						returnValue.add(s);
					}
				}
			}

		}

		return returnValue;
	}

	/**
	 * The flag starts as true. For TSIM, pw p l lists processes, and a "!" on a line marks that
	 * process as down. Any such line clears areAllProcessRunning, an mcell line clears the cell
	 * flag, and a line for either database kind marks the database down. For TSPS, nothing here
	 * changes the flag; setProductRunningStatus may clear it later.
	 */
	public void  setDBRunningStatus() {

		isDBRunningStatus = true;

		logger.info(" getProductType()="+getProductType() +" isSybaseTsim="+isSybaseTsim);

		if(getProductType()!=null && getProductType().equals("TSIM")) {
			List<String> commandList = new LinkedList<String>();
			String pw = "pw";
			if(isWindows()) {
				pw = "pw.bat";
			}
			commandList.add(getProntoBin()+File.separator+pw );
			commandList.add("p");
			commandList.add("l");
			logger.info(commandList); 

			List<String> output = executeCommand(commandList , new File(getProntoBin()));
			boolean isDBRunning = true;
			for(String s : output) {
				logger.info(s);
				if(s!=null && s.contains("!")) {
					areAllProcessRunning = false;
				}
				if(s!=null && s.contains("mcell") && s.contains("!")) {
					isCellRunningStatus = false;
					logger.info("Cell is not running");
				}

				if(s!=null && ( s.contains("Oracle")||s.contains("oracle") ) && s.contains("!")	 ) {
					isDBRunning = false;
					logger.info("Oracle TSIM Database is not running");
				}

				// A dbsrv line without "!" still counts as down when pronto.log exists and is
				// older than 7,200,000 ms. In that case the not-responding flag and the log's
				// modification time are also recorded.
				if(s!=null && s.contains("dbsrv") ) {
					if(s.contains("!")) {
						isDBRunning = false;
						logger.info("Sybase TSIM Database is not running");
					}else {
						File prontolog = new File(getProductHome() + File.separator  
								+ "pw" + File.separator
								+ "sybase" + File.separator
								+ "pronto.log");
						// a pronto.log untouched for over 2 hours means Sybase is not responding
						long current_minus_2_hours = System.currentTimeMillis() - (2*60*60*1000L); 
						logger.info("Comparing the timestamp of the file "+prontolog.getAbsolutePath() +" "+Utils.getDateString(prontolog.lastModified()) +" with "+ Utils.getDateString(current_minus_2_hours));
						logger.info("Comparing the timestamp of the file "+prontolog.getAbsolutePath() +" "+prontolog.lastModified() +" with "+ current_minus_2_hours);

						if(prontolog.exists() && prontolog.lastModified() < current_minus_2_hours) {
							isSybaseRunningButNotResponding = true;
							isDBRunning = false;
							pwSybaseProntoLogModified = Utils.getDateString(prontolog.lastModified());
							logger.info("Setting isDBRunningStatus ="+isDBRunning);
							System.out.println("Sybase is not running properly. Skipping the database check.");
						}
					}
				}
			}
			// isDBRunning only goes from true to false inside the loop, so one bad line decides
			// the result.
			isDBRunningStatus = isDBRunning;
		}
		if(getProductType()!=null && getProductType().contentEquals("TSPS")) {
		}
	}

	public void setDBRunningStatus(boolean isDBRunningStatus) {
		this.isDBRunningStatus = isDBRunningStatus;
	}

	public boolean isProductRunningStatus() {
		return isProductRunningStatus;
	}


	/**
	 * Runs the command in the given working directory through InteractiveProcessHelper and returns
	 * the output lines from getLines. Exceptions are logged rather than thrown. A failure in
	 * execute still goes on to read the output; a failure anywhere else returns the empty list
	 * created at the start.
	 */
	public List<String> executeCommand (final List<String> command , final File workingDirectory){
		List<String> commandOutputLines = new LinkedList<String>();
		try {


			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(null,
					command,
					command);
			if(workingDirectory!=null) {
				interactiveProcessHelper.setWorkingDirectory(workingDirectory);
				logger.info("Working directory set as "+workingDirectory);
			}
			try{
				logger.info("Executing command "+command);
				interactiveProcessHelper.execute();

			}catch (Exception e) {
				logger.error("Exception while executing the command "+command+" "+e, e);
			}

			// exitValue and getOutput are called in this order before getLines, and their return
			// values are not used.
			interactiveProcessHelper.exitValue();

			interactiveProcessHelper.getOutput();

			commandOutputLines = interactiveProcessHelper.getLines();

			logger.info("Command "+command+" output="+commandOutputLines);
		} catch (Exception e) {
			logger.error("Not able to execute the command "+command ,e);
		}
		return commandOutputLines;
	}

	public String getProntoBin() {
		return getProductHome() + File.separator + "pw" + File.separator + "pronto" + File.separator + "bin";
	}

	public String getTSPSBin() {
		return getProductHome() + File.separator + "truesightpserver" + File.separator + "bin";
	}

	private void setDbConfigList() {
		String dbConfigList ="";
		if(getProductType() != null && getProductType() == "TSIM") {
			List<String> commandList = new LinkedList<String>();
			String pw = "pw";
			if(isWindows()) {
				pw = "pw.bat";
			}
			commandList.add(getProntoBin()+File.separator+pw );
			commandList.add("dbconfig" );
			commandList.add("list" );
			logger.info(commandList); 

			List<String> output = executeCommand(commandList , new File(getProntoBin()));
			for(String s : output) {
				logger.info(s);
				if(s!=null && !s.contains("BMC TrueSight Infrastructure") && !s.contains("Copyright ") ) {
					dbConfigList+="<br>"+s;
				}
			}
			this.dbConfigList = dbConfigList;
		}
		if(getProductType() != null && getProductType() == "TSPS") {
			this.dbConfigList = dbConfigList;
		}
	}

	/**
	 * TSIM counts as running when the lic list output has a "Server, Expiration : " line. TSPS
	 * counts lines containing "Running". The match is case-sensitive, so "Not running" is not
	 * counted, and exactly 3 means running; 2 or 4 means not running. A "Database ... Not running"
	 * line also clears isDBRunningStatus.
	 */
	private void setProductRunningStatus() {
		if(getProductType() != null && getProductType() == "TSIM") {
			List<String> commandList = new LinkedList<String>();
			String pw = "pw";
			if(isWindows()) {
				pw = "pw.bat";
			}

			commandList.add(getProntoBin()+File.separator+pw );
			commandList.add("lic" );
			commandList.add("list" );

			logger.info(commandList); 

			List<String> output = executeCommand(commandList , new File(getProntoBin()));
			boolean licList = false;
			for(String s : output) {
				logger.info(s);
				if(s!=null && s.contains("Server, Expiration : ") ) {
					licList = true;
				}
			}
			isProductRunningStatus = licList;
		}
		if(getProductType() != null && getProductType() == "TSPS") {

			String tsshFile = "tssh";
			if(isWindows()) {
				tsshFile = "tssh.bat";
			}

			List<String> commandList = new LinkedList<String>();
			commandList.add(getTSPSBin()+File.separator + tsshFile );
			commandList.add("server" );
			commandList.add("status" );

			logger.info(commandList); 

			List<String> output = executeCommand(commandList , new File(getTSPSBin()));
			int count =0;
			for(String s : output) {
				logger.info(s);
				if(s!=null && s.contains("Running")) {
					count++;
				}
				if(s!=null && s.contains("Database") && s.contains("Not running") ) {
					
					isDBRunningStatus = false;
					logger.info("TSPS Database is not running");
				}
			}
			if(count==3) {
				isProductRunningStatus = true;
			}else {
				isProductRunningStatus = false;
			}
		}
	}

	public void setProductRunningStatus(boolean isProductRunningStatus) {
		this.isProductRunningStatus = isProductRunningStatus;
	}

	/**
	 * These path builders only join productHome with fixed folders. They do not check that the
	 * files exist.
	 */
	public  String getCustomPronetConf() {
		return this.getProductHome() + File.separator + "pw" + File.separator + "custom" + File.separator + "conf" + File.separator + "pronet.conf"; 
	}

	public  String getCustomHAConf() {
		return this.getProductHome() + File.separator + "pw" + File.separator + "custom" + File.separator + "conf" + File.separator + "ha.conf"; 
	}

	public  String getCustomCSRConf() {
		return this.getProductHome() + File.separator + "truesightpserver" + File.separator + "conf" + File.separator + "custom" +File.separator + "csr.conf"; 
	}

	public  String getCustomIndexConf() {
		return this.getProductHome() + File.separator + "truesightpserver" + File.separator + "conf" + File.separator + "custom" +File.separator + "idxsrv.conf"; 
	}


	public String getCurrentTimestamp() {
		return Utils.getDateString(System.currentTimeMillis()); 
	}

	/**
	 * TSIM uses mcell.dir under pw/server/etc. Every other product type gets the TSPS conf path.
	 */
	public String getMcellDirPath() {
		if(productType.equals("TSIM")) {
			return this.getProductHome() + File.separator + "pw" + File.separator + "server" + File.separator
					+ "etc" + File.separator + "mcell.dir";
		}
		return this.getProductHome() + File.separator + 
				"truesightpserver" + File.separator + "conf" + File.separator + "mcell.dir";
	}

	/**
	 * The existence of pw/sybase/pronto.log decides isSybaseTsim. When the file is missing, the
	 * other database kind is assumed and logged.
	 */
	private void setSybaseTSIM() {
		String sybase = this.getProductHome() + File.separator + 
				"pw" + File.separator + "sybase" + File.separator + "pronto.log";
		File sybaseFile = new File(sybase);
		boolean isSybase = false;
		if(sybaseFile.exists()) {
			isSybase = true;
			logger.info("Found Sybase on system "+sybase);
		}else {
			isSybase = false;
			logger.info("Found Oracle on system "+sybase); 
		}
		this.isSybaseTsim = isSybase;
	}

	boolean isSybaseTsim = false;


	public boolean isSybaseTsim() {
		return isSybaseTsim;
	}

	public void setSybaseTsim(boolean isSybaseTsim) {
		this.isSybaseTsim = isSybaseTsim;
	}

	public String getCurrentWorkingDirectory() {
		return System.getProperty("user.dir");
	}

	public String getMcellConfFromMainFolder() {
		return this.getProductHome() + File.separator + "pw" + File.separator + "server" + File.separator + "etc" + File.separator + "mcell.conf";
	}

	public String getMcellConfFromCellFolder() {
		// The per-cell mcell.conf sits in a folder named after the jserver cell name.
		return this.getProductHome() + File.separator + "pw" + File.separator + "server" + File.separator + "etc" + File.separator + this.getCellNameJserver() + File.separator + "mcell.conf";
	}

	private String javaVersion = "Could not detected";

	/**
	 * Picks the product's bundled java, or JAVA_HOME's java when no product was detected. It runs
	 * java -version only if the file exists and productHome is set, and stores the output list's
	 * toString, such as "[line1, line2]". Otherwise the version stays "Could not detected".
	 */
	public void setJavaVersion() {
		String javaFile = this.getProductHome()+ File.separator + "pw" + File.separator + "jre" + File.separator + "bin" + File.separator + "java";
		javaVersion = "Could not detected";

		if(productType!=null && productType.equals("TSIM")) {
			javaFile = this.getProductHome()+ File.separator + "pw" + File.separator + "jre" + File.separator + "bin" +  File.separator + "java";
			if(isWindows()) {
				javaFile = javaFile+".exe";
			}
		}
		if(productType!=null && productType.equals("TSPS")) {
			javaFile = this.getProductHome()+ File.separator + "truesightpserver" + File.separator + "modules" + File.separator + "jre" + File.separator + "bin"+  File.separator +"java";
			if(isWindows()) {
				javaFile = javaFile+".exe";
			}						
		}
		if(productType==null) {
			javaFile = this.getSystemEnvValue("JAVA_HOME")+File.separator + "bin" +  File.separator + "java";
			if(isWindows()) {
				javaFile = javaFile+".exe";
			}
		}

		File java = new File (javaFile);
		if(java.exists()) {
			logger.info("Found java ="+java.getAbsolutePath());
			List<String> commandList = new LinkedList<String>();
			commandList.add(javaFile);
			commandList.add("-version");
			logger.info(commandList); 
			if(this.getProductHome()!=null) {
				List<String> output = executeCommand(commandList, new File(this.getProductHome()));
				logger.info("Found java ="+output);
				this.javaVersion = output.toString();
			}
		}
	}

	public String getJavaVersion() {
		return this.javaVersion;
	}

	/**
	 * Returns true for a non-standalone node that passes the product type check and whose version
	 * starts with 11.3 or 2. For example, 11.3.05 passes and 10.7 fails. The version and
	 * standalone flag are read through the static shared instance.
	 */
	public boolean validateHARemoteNodeStatus() {
		logger.info( this);
		return ( 
				( ( getProductType()!=null && getProductType().equals("TSPS") || getProductType().equals("TSIM")) 
						&& (getProductVersion().startsWith("11.3")|| helper.getProductVersion().startsWith("2")) )
						&& !helper.isStandalone()
						);

	}

	/**
	 * Matches when either name contains the other, ignoring case. For example, "srv01" matches
	 * "srv01.corp".
	 */
	public boolean isHostNameMatch(String host) {
		String hostName = this.getCurrentHostName();
		logger.info(" hostName.toLowerCase()="+hostName.toLowerCase()+"" +" passed host ="+host.toLowerCase() );
		return hostName.toLowerCase().contains(host.toLowerCase()) || host.toLowerCase().contains(hostName.toLowerCase());
	}

	/**
	 * Returns an empty string when the local host name cannot be resolved.
	 */
	public String getCurrentHostName() {
		String hostName = "";
		InetAddress id;
		try {
			id = InetAddress.getLocalHost();
			hostName= id.getHostName();
		}catch (UnknownHostException e) {
			e.printStackTrace();
			logger.error("Not able to get hostname",e);
		}	

		return hostName;
	}

	/**
	 * Finds the first listing line that contains processName and whose next token has no "!". It
	 * cuts the line from the name onward, splits it on whitespace and returns the token after the
	 * name. Example: "jserver  1234" returns "1234". If no line qualifies, it returns the string
	 * "false".
	 */
	public String isTSIMProcessRunning(String processName) {
		String[] arguments = new String[]{"p","l"};
		List<String> result = this.getPwOutput(arguments);
		for( String line : result) {
			if( line.contains(processName) ) {
				line =line.substring(line.indexOf(processName), line.length() );
				String[] data = line.split("\\s+");
				if(data[1]!=null && !data[1].contains("!")) {
					return data[1];
				}
			}
		}
		return "false";
	}

	/**
	 * Returns the build.date property from conf/version.txt with "_GA" appended. It returns an
	 * empty string when the file, the key or the value is missing.
	 */
	public String getBuildVersion() {
		Properties versionProp;
		String buildVersion = "";
		File file =  new File("conf"+File.separator+"version.txt");

		try {
			if (!file.exists()) {
				logger.info("propFileName= " + file.getAbsolutePath() + " not found.");
			} else {
				FileInputStream in = new FileInputStream(file);
				versionProp = null;
				versionProp = new Properties();
				versionProp.load(in);
				if(versionProp.containsKey("build.date")) {
					buildVersion  = versionProp.getProperty("build.date","");
					if(!buildVersion.isEmpty()) {
						buildVersion = buildVersion + "_GA";
					}
				}
			}
		}catch (IOException e) {
			logger.error("Error in parsing propFileName="+file.getAbsolutePath(), e);
		}

		return buildVersion;
	}

	public String getNGP_Server_Name() {
		// Reads NGP_Server_Name from the custom pronet.conf.
		return PropertiesReader.getPropertiesReader().getPropertyValue(getCustomPronetConf(), "NGP_Server_Name");
	}

	/**
	 * For a standalone node, the name comes from the server.fqdn property via DatabaseHelper. For
	 * an HA node, it comes from the master or standby fqdn entry in ha.conf, chosen by isPrimary.
	 * In either case the local host name is used when the lookup is empty.
	 */
	public String getTSPSServerName(){
		String hostName = getCurrentHostName();
		if(isStandalone()==true ) {
			hostName = DatabaseHelper.getInstance().getTSPSPropertiesNameValue("server.fqdn");
			logger.info(" hostName not detected from DB =" + hostName );
			if(hostName==null || hostName.isEmpty()) {
				hostName = helper.getCurrentHostName();
				logger.info(" hostName Stanadlone not detected from DB. Setting it to "+hostName);
			}
		}else {
			if(helper.isPrimary()) {
				hostName = PropertiesReader.getPropertiesReader().getPropertyValue(helper.getHAConf(), "ha.master.server.fqdn");
			}else {
				hostName = PropertiesReader.getPropertiesReader().getPropertyValue(helper.getHAConf(), "ha.standby.server.fqdn");
			}
			if(hostName==null || hostName.isEmpty()) {
				hostName = helper.getCurrentHostName();
				logger.info(" hostName HA not detected from DB. Setting it to "+hostName);
			}
		}
		return hostName;
	}

	/**
	 * Non-TSPS products return 443. For TSPS, the value is what DomParser returns for the
	 * Connector redirectPort in the bundled server.xml, and it is returned even when null or
	 * empty; that case is only logged.
	 */
	public String getLocalHTTPSPort() {
		String httpsPort = "443";
		if(this.productType.equals("TSPS")) {
			String xmlPath = this.getProductHome() + File.separator + "truesightpserver" + File.separator + "modules" + File.separator + "tomcat" + File.separator + "conf" +File.separator + "server.xml";
			httpsPort = DomParser.getValueForTag(xmlPath,"Connector", "redirectPort");
			logger.info("Got the https port as "+httpsPort);
			if(httpsPort==null || httpsPort.isEmpty()) {
				logger.info("Could not fetch the HTTPS Port setting it to "+httpsPort);
			}
		}

		return httpsPort;
	}

	/**
	 * The migration report folder sits under the current working directory, not under productHome.
	 */
	public String getMigrationFolder () {  
		return  this.getCurrentWorkingDirectory() + File.separator  + "reports" + File.separator +  "migration";
	}

	private Map<String,String> kmNames = new HashMap<String,String>();

	/**
	 * For TSPS only, maps each product element's key attribute to its text in solution_list.xml. A
	 * repeated key keeps its last text. The map is never cleared, and a parse error is logged and
	 * keeps the entries added before it.
	 */
	private void setKmNames() {

		if(productType!=null && productType.equals("TSPS")) {
			String xml = this.getProductHome() 
					+File.separator + "truesightpserver"
					+ File.separator + "modules"
					+ File.separator + "cma"
					+ File.separator + "pproxy"
					+ File.separator+ "depot_directory"
					+ File.separator + "bmc_products"
					+ File.separator + "solution_list.xml";
			File xmlFile = new File(xml);
			System.out.println(xmlFile);
			if(xmlFile.exists()) {
				try {
					DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					DocumentBuilder db = dbf.newDocumentBuilder();
					Document doc = db.parse(xmlFile);
					doc.getDocumentElement().normalize();

					NodeList nodeList= doc.getElementsByTagName("product");

					for (int itr = 0; itr < nodeList.getLength(); itr++) {
						Node node = nodeList.item(itr);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							Element eElement = (Element) node;
							kmNames.put(eElement.getAttribute("key"), eElement.getTextContent());
						}
					}
				} catch(Exception e) {
					logger.error("Error in Solution KM mapping parsing ",e);
				}
			}
			logger.info("Solution KM "+kmNames);
		}
	}

	/**
	 * Returns the live map, so any change a caller makes is seen by later calls.
	 */
	public Map<String,String> getKmNames() {
		return kmNames;
	}
}
