/*
 * Checks that non-built-in plugin folders under a server's componenttypes directory hold a lib
 * subdirectory, and records a CRITICAL result for each one that does not. First,
 * updateSupportedPlugin lists componenttypes entries, skipping names with a timestamp suffix. It
 * merges them into the server's conf/supportedPlugins.properties and writes the merged copy to
 * logs/supportedPluginsHCT.properties under the working directory. Then getPluginRegistryPath
 * reads that copy, drops the built-in names and keeps the paths that exist. The write must come
 * before the read. If the write fails, whatever copy is already in logs is read instead.
 */
package com.zaldetra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class TSPSPluginValidator {

	static Logger logger = Logger.getLogger( TSPSPluginValidator.class );
	private static final String SUPPORTED_PLUGIN_PROP_FILE_HCT = "supportedPluginsHCT.properties";
	
	/**
	 * resultMap is only reassigned locally, so the caller's map is never filled. One new map is
	 * added to resultList per invalid plugin. Every exception is caught and logged, so the caller
	 * never sees a failure.
	 */
	public static void validateTSPSComponentTypeDirectory(String tspsServerPath,Map<String,String> resultMap,List resultList){
		
		try{
			logger.info("validateTSPSCoponentTyoeDirectory :: tspsServerPath:"+tspsServerPath);
			String tspsComponentTypesDir = tspsServerPath + File.separator + "componenttypes";
			// This call must come first, because the next call reads the file it writes.
			updateSupportedPlugin(tspsComponentTypesDir, tspsServerPath);
			Set<Object> pluginsDirectorySet = getPluginRegistryPath(tspsServerPath);
			for (Object pluginPath : pluginsDirectorySet) {
				try {
					logger.info("validateTSPSCoponentTyoeDirectory :: checking plugin:"+ pluginPath.toString());
					// A folder passes only if it has a lib subfolder. A missing lib, or a lib that
					// is a plain file, yields a CRITICAL record.
					File libPath = new File(pluginPath.toString()+File.separator+"lib");
					if (libPath.isDirectory()) {
						logger.info("\t\t\t...looks to be a plugin folder:"); 
					}
					else {
						resultMap = Utils.getResultMap(Constants.VALIDATION_TYPE_CONFIG, Constants.VALIDATION_TYPE_UPGRADE, pluginPath.toString()+" Not a valid plugin directory",
								pluginPath.toString()+" Should be a directory", Constants.CHECK_FAIL_SEVERITY_HIGH, "Delete "+pluginPath.toString()+", if it is not a valid plugin.", Constants.NOT_APPLICABLE,Constants.NOT_APPLICABLE,Constants.TSPS+ " Plugins");
						resultList.add(resultMap);
						logger.error("validateTSPSCoponentTyoeDirectory :: plug-in folder "+pluginPath.toString()+ " does not exist. Please check if its valid plug-in.");
					}
				} catch (Exception e) {
					// If the check itself throws, the same kind of record is added, so one bad
					// entry does not stop the loop.
					resultMap = Utils.getResultMap(Constants.VALIDATION_TYPE_CONFIG, Constants.VALIDATION_TYPE_UPGRADE, pluginPath.toString()+"Not a valid plugin directory",
							pluginPath.toString()+"Should be a directory", Constants.CHECK_FAIL_SEVERITY_HIGH, "Delete "+pluginPath.toString()+", if it is not a valid plugin.", Constants.NOT_APPLICABLE,Constants.NOT_APPLICABLE,Constants.TSPS+" Plugins");
					resultList.add(resultMap);
					logger.error("validateTSPSCoponentTyoeDirectory :: plug-in folder "+pluginPath.toString()+ " does not exist. Please check if its valid plug-in.", e);
				}
			}
		} catch(Exception e){
			logger.error("handleUpdate :: Exception Reason : "+e.getMessage(), e);
		}
	}

	private static Set<Object> getPluginRegistryPath(String tspsServerPath)
		{
		Set<Object> xmlRegistryPathSet = new HashSet<>();
		String pluginConfigSourcePath = "logs"+ File.separator + SUPPORTED_PLUGIN_PROP_FILE_HCT;
		// OOTB plugins are excluded from validation
		List<String> ootbPluginsList = new ArrayList<String>();
		ootbPluginsList.add("tsp");
		ootbPluginsList.add("tsi");
		ootbPluginsList.add("co-plugin");
		ootbPluginsList.add("TSIDataAdapterPlugin");
		try (FileInputStream inputStream = new FileInputStream(new File(pluginConfigSourcePath))) {
			Properties props = new Properties();
			props.load(inputStream);
			// Property values are used, not keys. The merge stores new directories as key equal to
			// value, while entries copied from the server file contribute whatever their values
			// are.
			for (Object pluginName : props.values()) {
				if(null != pluginName && !ootbPluginsList.contains(pluginName.toString().trim())) {
					final String xmlRegistryPath = tspsServerPath + File.separator + "componenttypes" + File.separator + pluginName.toString();
					logger.info("getPluginRegistryPath :: XML Registry Path: " + xmlRegistryPath);
					File xmlFile = new File(xmlRegistryPath);
					// Paths that do not exist are dropped silently. The HashSet collapses
					// duplicate values into one check.
					if (xmlFile.exists()) {
						xmlRegistryPathSet.add(xmlRegistryPath);
					}
				} else{
						if(null != pluginName) {
							logger.info("getPluginRegistryPath :: Plugin " + pluginName.toString() + " is OOTB plugin and hence skipping...");
						}				
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("getPluginRegistryPath :: Error : Failed to load plugins properties file. Reason : "+e.getMessage(), e);
		} catch (IOException e) {
			logger.error("getPluginRegistryPath :: Error : Error : Failed to load plugins properties file. Reason : "+e.getMessage(), e);
		} 
		return xmlRegistryPathSet;
	}
	
	
	private static void updateSupportedPlugin(String componenttypes, String tspsServerPath) {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		// The server's own file is only read. The merged result goes to the logs copy.
		String pluginConfigPath = tspsServerPath + File.separator + "conf" + File.separator + "supportedPlugins.properties";
		String pluginConfigPathHCT = "logs"+ File.separator + SUPPORTED_PLUGIN_PROP_FILE_HCT;
		Set<String> pluginNameList = getInstalledPluginNameList(componenttypes);
		
		// With no entries found, nothing is written, so the read step falls back to any older
		// copy.
		if (pluginNameList != null && pluginNameList.size() > 0) {
			try {
				Properties props = new Properties();
				File pluginFile = new File(pluginConfigPath);
				inputStream = new FileInputStream(pluginFile);
				props.load(inputStream);
				for (String pluginDir : pluginNameList) {
					// containsValue stops a directory already listed under another key from being
					// added again. New ones use the directory name as both key and value.
					if (!props.containsValue(pluginDir)) {
						props.setProperty(pluginDir, pluginDir);
					}
				}
				File  pluginFileHCT = new File(pluginConfigPathHCT);
				// FileOutputStream throws if the logs folder does not exist. That failure is
				// caught below, and validation goes on with the old copy.
				outputStream = new FileOutputStream(pluginFileHCT);
				// store rewrites the whole file, with the comment line and a timestamp header.
				props.store(outputStream, "Supported Plugin Details");

			} catch (Exception e) {
				logger.error("Error : SupportedPlugins.properties::Updated failed. Reason - " + e.getMessage());
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
						inputStream = null;
					} catch (Exception e) {
					}

				}
				if (outputStream != null) {
					try {
						outputStream.close();
						outputStream = null;
					} catch (Exception e) {
					}

				}
			}

		}
	}
	
	private static Set<String> getInstalledPluginNameList(String componenttypes) {
		Set<String> pluginNameSet = new HashSet<String>();
		try {
			// File.list also returns plain files. It returns null when the path is not a readable
			// directory, and the loop then throws; the catch turns that into an empty set.
			String[] directories = new File(componenttypes).list();
			for (String dir : directories) {
				if (!isBackupFile(dir)) {
					pluginNameSet.add(dir);
				}
			}
		} catch (Exception e) {
			logger.error("Error : " + e.getMessage());
		}
		return pluginNameSet;
	}

	private static boolean isBackupFile(String directory) {
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		boolean isBackup = false;
		try {
			// Only names longer than 15 characters can match. The last 15 characters are parsed as
			// yyyyMMdd_HHmmss, so a name followed by eight digits, an underscore and six digits
			// counts as a backup.
			if (directory != null && directory.length() > 15) {
				String date = directory.substring(directory.length() - 15);
				dateFormat.parse(date);
				isBackup = true;
			}
		} catch (Exception e) {
			// A failed parse just means the entry is not a backup, but it is still logged at error
			// level for every longer plugin name.
			logger.error("Error : " + e.getMessage());
		}
		return isBackup;
	}
	
}
