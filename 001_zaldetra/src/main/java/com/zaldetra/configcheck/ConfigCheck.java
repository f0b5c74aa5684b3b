/*
 * Runs a configuration health check by reading an XML resource, chosen by product type, that lists
 * config paths under three tag groups, scanning each listed path, and writing every finding as
 * JSON. execute drives the order: it clears the shared resultList, then makes three parseXML
 * passes over the same resource (control-M scan, per-line property checks, duplicate-key scan).
 * Each check builds a finding with Utils.getResultMap and appends it to the static resultList,
 * which is serialized once at the end. Most failures are logged and swallowed inside the step that
 * hit them, so the remaining steps still run.
 */
package com.zaldetra.configcheck;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.util.IPAddressValidator;
import com.zaldetra.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigCheck {

	final static String CLASS_NAME = "ConfigCheck";
	static Logger logger = Logger.getLogger(ConfigCheck.class);

	final static String HASH_PREFIX = "#";
	final static String BANG_PREFIX = "!";
	final static String tsps_config_file = "tsps_config.xml"; 
	final static String tsim_config_file = "tsim_config.xml"; 
	final static String tsps_resource_file_path = "conf"+File.separator+"configcheck"+File.separator+tsps_config_file;
	final static String tsim_resource_file_path = "conf"+File.separator+"configcheck"+File.separator+tsim_config_file;

	/**
	 * Keys whose values readPropertiesFromFile validates as hostnames or IP addresses; the match
	 * is on the exact text before the first '=' of a line, with no trimming.
	 */
	public static Set<String> propWithHostNames = new HashSet<String>();
	/**
	 * Keys exempt from the several-'=' check in isNewLineMissing.
	 */
	public static Set<String> propToBeSkipped = new HashSet<String>();
	
	EnvironmentHelper environmentHelper = EnvironmentHelper.getInstance();
	/**
	 * Static, so every instance shares it; execute clears it at the start of each run, so findings
	 * from a previous run are dropped.
	 */
	static List<Map<String, String>> resultList = new ArrayList<>();
	private static ConfigCheck instance = null;
	
	static {
		propWithHostNames.add("tsim.sso.hostname");
		propWithHostNames.add("TRUESIGHT_HOSTNAME_FQDN");
		propWithHostNames.add("pronet.tsim.proxy.hosts");
		propWithHostNames.add("NGP_Server_Name");
		propWithHostNames.add("pronet.api.emailer.smtp.host");
		propWithHostNames.add("pronet.ha.master.cell.fqdn");
		propWithHostNames.add("pronet.ha.standby.host.fqdn");
		propWithHostNames.add("pronet.ha.standby.cell.fqdn");
		propWithHostNames.add("pronet.ha.cluster.name");
		propWithHostNames.add("pronet.api.database.hostname");
		propWithHostNames.add("pronet.ha.master.host.fqdn");
		propWithHostNames.add("pronet.admin.login.host.recent");
		propWithHostNames.add("pronet.admin.login.host.history");
		propToBeSkipped.add("ha.master.server.db.userpassword");
				
	}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized ConfigCheck getInstance(){
		if(instance == null){
			instance = new ConfigCheck();
		}
		return instance;
	}
	
	/**
	   * Method get the appropriate resource file to start configuration check.
	   *
	   * @return String.
	   */
	private String getResourceFile(){
		// Stays null when the product type is missing, blank, or neither TSPS nor TSIM (compared
		// ignoring case); execute then logs and skips the whole check. The returned path is
		// relative, so it resolves against the working directory.
		String configfile = null;
		String productType = environmentHelper.getProductType();
		if(null != productType && !productType.trim().isEmpty() )
		{
			if(productType.equalsIgnoreCase("TSPS"))
			{
				configfile = tsps_resource_file_path; 
			}
			else if (productType.equalsIgnoreCase("TSIM"))
			{
				configfile = tsim_resource_file_path;
			}
		}
		return configfile;
	}
	
	/**
	 * Method checks and returns if given string is not null and not empty.
	 *
	 * @param str String
	 * @return boolean
	 */
	private boolean isNotNullOrEmpty(String str)
	{
		if(null != str && !str.isEmpty())
		{
			return true;
		}
		return false;
	}

	/**
	   * Method to parse and search an xml for the file to be scanned.
	   *
	   * @param resourceName          name of the resource file
	   * @param configTagName        Type of scan
	   * @return void.
	   */
	public void parseXML(String resourceName, String configTagName){
		// For every element named configTagName, the text of each element child is appended to the
		// product home to form a path, and the tag name chooses the check. Any tag other than the
		// control-M and duplicate tags, including configFilesForRest, goes to
		// readPropertiesFromFile.
		try {
			File xmlFile = new File(resourceName);
			if(xmlFile.exists()){
        	    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        	    // If the parser rejects any of these features, the exception is caught below and
        	    // nothing from this tag group is scanned.
        	    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        	    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        	    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        	    dbFactory.setExpandEntityReferences(false);
        	    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        	    Document doc = dBuilder.parse(xmlFile);
        	    doc.getDocumentElement().normalize();
        	    NodeList nList = doc.getElementsByTagName(configTagName);
        	    for (int temp = 0; temp < nList.getLength(); temp++) {
        	      Node nNode = nList.item(temp);
        	      if(nNode.hasChildNodes()){
        	    	  NodeList nodeList = nNode.getChildNodes();
        	    	  for(int i=0;i<nodeList.getLength();i++){
        	    		  Node cNode = nodeList.item(i);
        	    		  // Only element children count, so the whitespace text nodes between
        	    		  // entries are ignored. The element text is used untrimmed, so
        	    		  // surrounding whitespace becomes part of the path.
        	    		  if (cNode.getNodeType() == Node.ELEMENT_NODE) {
        	    			  Element cElement = (Element) cNode;
        	    			  String configFilepath = environmentHelper.getProductHome()+File.separator+cElement.getTextContent();
        	    			  if(configTagName.equals("configFilesForControlM")){
        	    				  // Control-M checking runs only off Windows, since carriage
        	    				  // returns are normal line endings there.
        	    				  if(!environmentHelper.isWindows()){
        	    					  checkforControlMChar(configFilepath);
        	    				  }else{
        	    					  logger.info(" configFilesForControlM Detected Win OS , control M chars are valiadted for Linux OS.");
        	    				  }
        	    			  }else if(configTagName.equals("configFilesForDuplicate")){
        	    				  File configFile = new File(configFilepath);
        	    				  if(configFile.exists()){
        	    					  parseDuplicateFromFile(configFile);
        	    				  }else{
        	    					  logger.info("File ="+ configFile.getAbsolutePath()+"configFilesForDuplicate Not found and NOT added to the scanning of the config files.");
        	    				  }
        	    			  }else{
        	    				  File configFile = new File(configFilepath);
        	    				  if(configFile.exists()){
        	    					  readPropertiesFromFile(configFile);	
        	    				  }else{
        	    					logger.info("File ="+ configFile.getAbsolutePath()+"Rest Not found and NOT added to the scanning of the config files.");  
        	    				  }
        	    				 
        	    			  }
        	    			}
        	    		}
        	    	  }
        	      }
        	    	
        	    }else{
        	    	logger.info("File ="+ xmlFile.getAbsolutePath() +" Not found and no config files added for scanning.");
        	    }
        	 
		}catch(Exception e){
			logger.error("Error in parsing XML ",e);
		}
		
	}
	
	/**
	 * Method to check and scan for the control M chars in config file.
	 *
	 * @param configdir actual file to scan for ctrl M char
	 * @return void.
	 */
	public void checkforControlMChar(String configdir){
		try {
			String productType = environmentHelper.getProductType();
			logger.info("configdir -- > "+configdir );
			if(isNotNullOrEmpty(configdir)){
				// The entries from Utils.getFilesFromDirectory are the files checked; a null or
				// empty result means nothing is reported for this path.
				Set<File> confFiles = Utils.getFilesFromDirectory(configdir, null, false);
				if(null !=  confFiles && !confFiles.isEmpty()){
					for(File confFile : confFiles){
						logger.info("confFile.getAbsolutePath() -- > "+confFile.getAbsolutePath() +" version="+environmentHelper.getProductVersion());
						if(confFile.exists() && !confFile.getName().endsWith("dbsrv.conf")){

							// For version 11.3.04, cache.conf files are not checked.
							boolean skip = false;	
							// Any version string containing 11.3.04 triggers the skip. The name
							// test is lowercased, so "Http-Cache.CONF" is skipped, while the
							// dbsrv.conf and .csv tests are case-sensitive.
							if((environmentHelper.getProductVersion() != null) && 
									(environmentHelper.getProductVersion().contains("11.3.04")) &&
									(confFile.getName().toLowerCase().endsWith("cache.conf"))){
								logger.info("Skipping checkforControlMChar for " + confFile.getName());
								skip = true;
							}	
							// CSV files are not checked.
							if(!skip && confFile.exists() && !confFile.getName().endsWith(".csv")){
								// A file yields at most one finding, however many carriage returns
								// it holds.
								if(isCntrlMCharFound(confFile.getAbsolutePath())){
									logger.info("confFile.getAbsolutePath() -- found ctrl m > "+confFile.getAbsolutePath());
									Map<String, String> resultMap = Utils.getResultMap("Configuration", confFile.getAbsolutePath(), "Control M char found", 
											"files should parse on local OS", 
											"WARNING", 
											"Remove CTRL-M characters using dos2unix command. Restart the "+productType+".", "", 
											"Remove CTRL-M characters using dos2unix command. Restart the "+productType+".", "");
									logger.info("resultMap -- > "+resultMap );
									if(null != resultMap && !resultMap.isEmpty()){
										resultList.add(resultMap);
									}
								}
							}
						}
					}
				}
			}
			
		} catch (Exception ex) {
			logger.error("Error in execution "+ex,ex);
		}
		
	}
	
	/**
	 * Method to scan the config file for duplicate property.
	 *
	 * @param file actual file to scan for duplicate property.
	 * @return void.
	 */
	public void parseDuplicateFromFile(File file){
		// The key is the raw text before the first '=', untrimmed, so "a=1" and "a =2" are
		// different keys. Only lines whose first character is '#' or '!' are treated as comments;
		// indented comments are checked like any other line.
		FileReader inFile = null;
		BufferedReader reader = null;
		Map<String, String> propertyPair = new HashMap<String, String>();
		String productType = environmentHelper.getProductType();
		
		try {
			inFile = new FileReader(file);
			reader = new BufferedReader(inFile);
			String line = reader.readLine();
			boolean duplicatesFound = false;
			while(line != null)
			{
				if(!line.isEmpty() && !line.startsWith(HASH_PREFIX) && !line.startsWith(BANG_PREFIX) && line.contains("="))
				{
					String property = "";
					String propertyValue = "";

					property = line.substring(0, line.indexOf("="));
					propertyValue = line.substring(line.indexOf("=") + 1);

					logger.info(" Found property ="+property);


					// propertyPair collects every value seen per key, so a key seen three times
					// holds all three values.
					boolean result = isDuplicateProperty(property, propertyValue, propertyPair);
					if(result)
					{
						duplicatesFound = true;
					}
				}
				line = reader.readLine();
			}

			// All duplicates in a file are reported as one finding. Example: "a=1" then "a=2"
			// leaves "1| and |2", rendered as " (Key = a, Value = 1 and 2)<br> ".
			if(duplicatesFound)
			{
				String duplicates = "";
				for (Map.Entry<String, String> entry : propertyPair.entrySet()) 
				{
					if(entry.getValue().contains("| and |" )){
						duplicates = duplicates + " (Key = " + entry.getKey() + ", Value = " + entry.getValue() + ")<br> ";
						duplicates = duplicates.replace("| and |", " and ");
					}
				}					
				Map<String, String> resultMap = Utils.getResultMap("Configuration", file.getAbsolutePath(), "Duplicate properties found "+duplicates, 
						"duplicate property", 
						"CRITICAL", 
						"Remove duplicate property and restart "+productType+" server.", "", 
						"Remove duplicate property and restart "+productType+" server.", "Duplicate property");
				
				if(null != resultMap && !resultMap.isEmpty()){
					resultList.add(resultMap);
				}			
			}

		} catch (FileNotFoundException ex) {
			logger.error("Error in execution "+ex,ex);
		} catch (IOException ex) {
			logger.error("Error in execution "+ex,ex);
		}
		finally{
			try {
				if(reader != null){
					reader.close();
				}
				if(inFile != null){
					inFile.close();
				}
			} catch (IOException ex) {
				logger.error("Error in execution "+ex,ex);			}
		}
		
	}
	

	/**
	   * Method to parse the config file to check for all properties
	   *
	   * @param file   file  to parse
	   * @return void.
	   */
	public  void readPropertiesFromFile(File file){
		// Each non-empty, non-comment line goes through three independent checks, so one line can
		// add up to three findings. Lines without '=' still take part.
		FileReader inFile = null;
		BufferedReader reader = null;
		Set<String> propertyPair1;
		propertyPair1 = new HashSet<String>();
		String productType = environmentHelper.getProductType();
		
		try {
			inFile = new FileReader(file);
			reader = new BufferedReader(inFile);
			String property = reader.readLine();
			
			while(property != null)
			{
				if(!property.isEmpty() && !property.startsWith(HASH_PREFIX) && !property.startsWith(BANG_PREFIX)){

					boolean trailingSpaceResult = containsTrailingSpaces(property);
					if(trailingSpaceResult){
						
						Map<String, String> resultMap = Utils.getResultMap("Configuration", file.getAbsolutePath(), property, 
								"property value should not contain trailing spaces", 
								"CRITICAL", 
								"Remove trailing spaces from the property value and restart "+productType+" server.", 
								"", 
								"Remove trailing spaces from the property value and restart "+productType+" server.", 
								getPropertyKey(property));					

						if(null != resultMap && !resultMap.isEmpty()){
							resultList.add(resultMap);
						}
					}

					boolean newLineMissingResult = isNewLineMissing(property);
					if(newLineMissingResult){

						Map<String, String> resultMap = Utils.getResultMap("Configuration", file.getAbsolutePath(), property, 
								"New line is missing for the property", 
								"CRITICAL", 
								"add properties in seperate lines", 
								"", 
								"add properties in seperate lines", 
								getPropertyKey(property));					

						if(null != resultMap && !resultMap.isEmpty()){
							resultList.add(resultMap);
						}
					}

					// getPropertyKey returns null for a line starting with '='; the HashSet lookup
					// then fails and the hostname check is skipped.
					if(propWithHostNames.contains(getPropertyKey(property))){
						boolean validHostName = isValidHostName(property);
						if(!validHostName){
							// Only the hostname finding escapes &, < and > in the reported line.
							Map<String, String> resultMap = Utils.getResultMap("Configuration", file.getAbsolutePath(), replaceSplChars(property),
									"Not a valid hostname", 
									"CRITICAL", 
									"Correct hostname for the property and restart "+productType+" server.", 
									"", 
									"Not a valid hostname", 
									getPropertyKey(property));
							if(null != resultMap && !resultMap.isEmpty()){
								resultList.add(resultMap);
							}
						}
					}


				}
				property = reader.readLine();
			}
			
		} catch (FileNotFoundException ex) {
			logger.error("Error in execution "+ex,ex);		
		} catch (IOException ex) {
			logger.error("Error in execution "+ex,ex);
		}
		finally{
			try {
				if(reader != null){
					reader.close();
				}
				if(inFile != null){
					inFile.close();
				}
			} catch (IOException ex) {
				logger.error("Error in execution "+ex,ex);
			}
		}
	}
	
	/**
	 * Method returns if the property has only key or not
	 *
	 * @param property  property to parse
	 * @return boolean.
	 */
	private boolean onlyPropertyKey(String property){
		// split drops trailing empty strings, so "host=" splits to ["host"] and counts as key
		// only, as does a line with no '='.
		boolean result = false;
		String[] propertyArray = property.split("=");
		if(propertyArray.length == 1){
			result = true;
		}
		return result;
	} 
	
	/**
	 * Returns the text before the first '=', e.g. "a=b=c" gives "a", and the whole line when there
	 * is no '='.
	 */
	public String getPropertyKey(String property){
		String propertyKey = null;
		String[] propertyArray = property.split("=");
		if(isNotNullOrEmpty(propertyArray[0])){
			propertyKey = propertyArray[0];
		}
		return propertyKey;
	}
	
	/**
	 * A value is returned only when the line splits into exactly two parts: "a=b" gives "b", while
	 * "a=" and "a=b=c" give null.
	 */
	private String getPropertyValue(String property){
		String propertyValue = null;
		String[] propertyArray = property.split("=");
		if(propertyArray.length == 2 && isNotNullOrEmpty(propertyArray[1])){
			propertyValue = propertyArray[1];
		}
		return propertyValue;
	}
	
	/**
	 * Compares the value's length with its trimmed length, so leading spaces count too: "port= 80"
	 * and "port=80 " both give true. Spaces before '=' are never seen, and lines with a second '='
	 * are never flagged because getPropertyValue returns null.
	 */
	public boolean containsTrailingSpaces(String property){
		boolean result = false;
		String propertyValue  = getPropertyValue(property);
		if(isNotNullOrEmpty(propertyValue)){
			if(propertyValue.length()!=propertyValue.trim().length()){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * More than two parts means at least two '=' separating non-empty text. "a=1b=2" gives three
	 * parts and true; "a=b=" gives ["a","b"] and false, because trailing empties are dropped.
	 */
	public boolean isNewLineMissing(String property){
		if(!propToBeSkipped.contains(getPropertyKey(property))){
			String[] propertyArray = property.split("=");
			if(propertyArray.length > 2){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The first occurrence stores its value and returns false. Each later one appends "| and |"
	 * plus its value and returns true. A repeat whose key contains vm.args.system.23 and whose
	 * value contains file.encoding is neither recorded nor counted.
	 */
	public boolean isDuplicateProperty(String property, String propertyValue, Map<String,String> propertyPair){
		if(propertyPair.containsKey(property))
		{
			if(property != null && propertyValue != null && property.contains("vm.args.system.23") && propertyValue.contains("file.encoding"))
			{
				logger.info(" Skipping duplicate for property="+property+" propertyValue="+propertyValue);
				return false;
			}
			String propertyV = propertyPair.get(property);
			propertyV = propertyV + "| and |" + propertyValue;
			propertyPair.put(property, propertyV);
			return true;
		}else{
			propertyPair.put(property, propertyValue);
		}
		return false;
	}
	
	/**
	 * Valid when the line has only a key. Otherwise, each non-empty comma-separated node must pass
	 * the name patterns or IPAddressValidator, and the first failing node returns false. result
	 * starts false, so a null value (as in "a=b=c") or a value with only empty nodes, such as
	 * ",,", is reported invalid.
	 */
	public boolean isValidHostName(String property){
		
		boolean result = false;
		if(onlyPropertyKey(property)){
			return true;
		}
		String hostName  = getPropertyValue(property);
		
		String[] nodes = {hostName};
	 
		if(hostName != null && hostName.contains(","))
		{
		  nodes = hostName.split(",");
		}
		 
		for (int x = 0; x < nodes.length; x++) {
			 
			logger.info("Validating node ="+nodes[x]);
			if(isNotNullOrEmpty(nodes[x]))
			{
				// Allows only letters, digits, '.', '-' and '_'; a node with a space or ':' fails
				// here and falls through to the IP check.
				Pattern p = Pattern.compile("[a-zA-Z0-9\\.\\-\\_]+");
				Matcher m = p.matcher(nodes[x]);
				result = m.matches();
				if(result)
				{
					String nodePrefix = nodes[x];
					if(nodes[x].length() > 15)
					{
						nodePrefix = nodes[x].substring(0, 15);
					}
					p = Pattern.compile("((.)*[a-zA-Z\\-\\_]+(.)*)+");
					m = p.matcher(nodePrefix);
					result = m.matches();
				}
				if(!result)
				{
					result = IPAddressValidator.validate(nodes[x]);
				}

				if(!result){
					return result;
				}
			}
		}
		return result;		
	}
	
	private String replaceSplChars(String property){
		if(isNotNullOrEmpty(property)){
			property = property.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
		return property;
	}
	
	/**
	 * Method is used to check is given file contains Control M char.
	 *
	 * @param  fileName file to validate
	 * @return true if Control M char is found else false.
	 */
	 private boolean isCntrlMCharFound(String fileName){
		    // Reads the whole file into memory and stops at the first carriage-return byte. The
		    // return in finally also discards any exception thrown while reading, so an unreadable
		    // file reports false.
		    boolean found = false;
			try {
				byte[] array = null;
				array = Files.readAllBytes(Paths.get(fileName));
				for (int i = 0; i < array.length; i++) {
					if (array[i] == '\r'){
						logger.info("Control M Found");
						found =  true;
						return found;
					}
				}
			} catch (IOException e) {
				logger.error("Error in finding control M ",e);
			} finally{
				return found;
			}
		}

	 /**
	   * Method execute the configcheck.
	   *
	   * @return void.
	   */
	 public void  execute(){
			try{
				String resource = getResourceFile();
				if(isNotNullOrEmpty(resource))
				{
					// Every finding comes from the three passes below, in order: control-M,
					// per-line checks, then duplicates.
					resultList.clear();
					parseXML(resource,"configFilesForControlM");
					parseXML(resource,"configFilesForRest");
					parseXML(resource,"configFilesForDuplicate");	
					ObjectMapper mapper = new ObjectMapper();
					String result = mapper.writeValueAsString(resultList);
					logger.info("Output -- > : " + result);					
					// A failure here or in serialization is caught below, which logs it and prints
					// a console message pointing to the log.
					Utils.generateJSONFile("TruesightHealthParserTSConfig.json", result);				
				}
				else
				{
					logger.info("Configuration resource file not found");
				}
			}catch(Exception e){
				logger.error("Error in execute " + e, e);
				System.out.println("Error in execution. Not able to complete configuration check. Please refer healthcheckTool.log for details.");
			}
	}
	 
	 /**
	   * Main Method execution starts here.
	   *
	   * @param args   String array .
	   * @return void.
	   */
	public static void main(String args[]) {
		try{
			// Uses the shared instance, so the static resultList persists across execute calls in
			// the same JVM until the next clear.
			ConfigCheck.getInstance().execute();
		}catch(Exception e){
			logger.error("Error in ConfigCheck " + e, e);
		}
	}

}
