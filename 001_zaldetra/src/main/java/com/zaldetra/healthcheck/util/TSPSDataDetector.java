package com.zaldetra.healthcheck.util;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class TSPSDataDetector {
	
	private static TSPSDataDetector detector = null;
	static Logger logger=Logger.getLogger(TSPSDataDetector.class);
	
	public synchronized static TSPSDataDetector getInstance(){
		
		if(detector == null){
			detector = new TSPSDataDetector();
		}
		return detector;
	}
	
	/**
	 * Assumes "bppmws" follows the pattern on the same line; if it does not, null is returned.
	 */
	private static String getMatchingPattern(String s, String pattern){
		// Returns the text between the pattern and the character before "bppmws"
		if(s.contains(pattern)){
			int start = s.indexOf(pattern);
			int end = s.indexOf("bppmws", start + pattern.length()) - 1;
			if(end < start + pattern.length()){
				return null;
			}
			return s.substring(start + pattern.length() , end);
		}
		return null;
	}
	
	public Set<String> getTSIMRegisteredOnTSPS(){
		
		EnvironmentHelper helper = EnvironmentHelper.getInstance("TSPS",true);
		File file =new File(helper.getTspsLogFolder() + File.separator +"TsimAudit.log");
		File destFile = new File("TsimAudit" + System.currentTimeMillis() + ".log");
		
		try {
			FileHelper.copyFile(file, destFile);
		} catch (IOException e1) {
			logger.error("Error in getTSIMRegisteredOnTSPS " + e1, e1);
		}
		
		logger.info(destFile.length() + " File." +destFile.exists() + " File "+ destFile.getAbsolutePath() );
		
		Set<String> hostnames = new HashSet<String>();
		
		
		try {
			
			List<String> lines = FileHelper.readLines(destFile, true);
			
			for(String s: lines){
				// Each line is tried with both schemes, so most calls add null; the HashSet keeps
				// a single null and collapses repeated hosts.
				hostnames.add(getMatchingPattern(s, "TsimAudit URL [ https://"));
				hostnames.add(getMatchingPattern(s, "TsimAudit URL [ http://"));
			}
			
			// Dropping that one null leaves only real host strings.
			hostnames.remove(null);
			
		} catch (IOException e) {
			logger.error("Error in getTSIMRegisteredOnTSPS " + e, e);
		}
		
		destFile.delete();
		return hostnames;	
	}
}
