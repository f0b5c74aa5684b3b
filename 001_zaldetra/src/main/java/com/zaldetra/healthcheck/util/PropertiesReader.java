/*
 * Loads key=value settings from conf/healthcheckTool.properties and then conf/migrate.properties
 * into one static Properties table. The table is filled when the first getPropertiesReader call
 * builds the singleton, and a key found in both files keeps the migrate.properties value because
 * that file is put later. The getters read the table with caller-supplied defaults, while
 * fileContainsEntry and getPropertyValue read a given file directly and leave the table alone.
 */
package com.zaldetra.healthcheck.util;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Class for reading values from default properties file
 */
public class PropertiesReader {

	static Logger logger = Logger.getLogger(PropertiesReader.class);
	static PropertiesReader propertiesReader=null;
	/**
	 * Shared by every caller. addDefaultProp creates it even when a conf file is missing, so the
	 * getters then return their defaults.
	 */
	static Properties defaultProperties = null;


	public void printProperties(){

		for(Object key:defaultProperties.keySet()){
			logger.info(key + ": " + defaultProperties.getProperty(key.toString()));
		}
	}


	private  static void addDefaultProp(String fileName){


		// Resolved against the working directory, so the tool has to run from the folder that
		// holds conf.
		File file = new File("conf" + File.separator + fileName);

		if(defaultProperties == null){
			defaultProperties = new Properties();
		}

		if(!file.exists()){
			logger.info("propFileName= " + file.getAbsolutePath() + " not found. Skipping default ops on " + fileName);
			return;
		}

		try {

			BufferedReader br = new BufferedReader(new FileReader(file));
			String line = null;

			while((line = br.readLine()) != null){

				// Only lines whose first character is '#' are skipped, so an indented "  #x" is
				// stored as a key.
				if(line.startsWith("#")){
					continue;
				}
				// There is a plain split with no trimming: "a=b=c" stores a→b, "a = b" stores key
				// "a " with value " b", and a blank line stores key "" with value "".
				String parts[] = line.split("=");
				if(parts.length > 1){
					defaultProperties.put(parts[0], parts[1]);
					logger.info(parts[0] +" : " + parts[1]);
					continue;
				}
				defaultProperties.put(parts[0], "");
				logger.info(parts[0] +" : " + "");
			}

			br.close();

		} catch (IOException e) {
			logger.error("Error in parsing propFileName=" + file.getAbsolutePath(),e);
		}

	}

	private PropertiesReader(){
		addDefaultProp("healthcheckTool.properties");
		addDefaultProp("migrate.properties");
	}


	public String getProperty(String propName, String defaultValue){
		return defaultProperties.getProperty(propName, defaultValue);
	}

	public boolean getPropertyAsBoolean(String propName, String defaultValue){

		boolean returnValue = Boolean.parseBoolean(defaultValue);

		try{
			// Boolean.parseBoolean does not throw, so any value other than a case-insensitive
			// "true" gives false.
			returnValue = Boolean.parseBoolean(defaultProperties.getProperty(propName, defaultValue));
		}catch(Exception e){
		}

		return returnValue;
	}

	public int getPropertyAsInt(String propName, int defaultValue){

		int returnValue = defaultValue;

		try{
			// A missing key parses the default's own text, while a stored non-number such as "abc"
			// throws and leaves the default.
			returnValue = Integer.parseInt(defaultProperties.getProperty(propName, defaultValue+""));
		}catch (Exception e) {
		}

		return returnValue;
	}


	public static synchronized PropertiesReader getPropertiesReader(){

		if(propertiesReader == null){
			propertiesReader = new PropertiesReader();
		}
		return propertiesReader;
	}


	public boolean fileContainsEntry(File file, String propName, String propValue) {

		boolean returnValue = false;

		try {

			List<String> lines = FileHelper.readLines(file, true);
			for(String s:lines){

				if(s==null || s.trim().startsWith("#")){
					continue;
				}

				// Name and value are joined with nothing between them, so "port=" and "8080" match
				// a line containing "port=8080", while "port" and "8080" would need "port8080".
				if(s.contains(propName + propValue)){
					logger.info("Received " + propName + " = " + propValue + " in file =" + file.getAbsolutePath());
					return true;
				}
			}

		} catch (IOException e) {
			logger.error("Error in reading file " + file.getAbsolutePath() + " "+e, e);
		}
		return returnValue;
	}

	public String getPropertyValue(String propFileName, String propName) {

		File file = new File(propFileName);
		Properties properties = new Properties();
		String propValue = null;

		if(!file.exists()){
			logger.error("propFileName= " + propFileName + " not found ");
			// A missing file gives "", but an absent key or a failed load gives null, so callers
			// can see two different empty results.
			return "";
		}

		try {

			FileInputStream in = new FileInputStream(propFileName);
			properties.load(in);
			propValue = properties.getProperty(propName);

		}  catch (IOException e) {
			logger.error("Error in parsing propFileName=" + propFileName + " and propName=" + propName,e);
		}

		return propValue;
	}
}
