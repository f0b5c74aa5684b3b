/*
 * Reads the file at the mcell path given by EnvironmentHelper and returns the colon-bearing token
 * from lines mentioning ts_event_gateway. It returns null when the file is absent, unreadable or
 * has no such token.
 */
package com.zaldetra.healthcheck.util;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class TsimDataDetector {
	
	private static TsimDataDetector detector = null;
	static Logger logger=Logger.getLogger(TsimDataDetector.class);
	
	public synchronized static TsimDataDetector getInstance(){
		
		if(detector == null){
			detector = new TsimDataDetector();
		}
		return detector;
	}
	
	public String getTspsNamePortEventGateway(){
		
		File mcell = new File(EnvironmentHelper.getInstance().getMcellDirPath());

		String tspsString = null;
		List<String> lines=null;
		if(mcell.exists()){
			try {
				lines = FileHelper.readLines(mcell, true);
			} catch (IOException e) {
				logger.error("Error in getTspsNamePortEventGateway "+e,e);
			}
		}


		if(lines != null ){

			for(String s:lines){
				
				logger.info(s);

				// Blank, one-character and '#'-comment lines are skipped after being logged.
				if(s == null || s.trim().length() <= 1 || s.trim().startsWith("#")){
					continue;
				}


				if(s.contains("ts_event_gateway")){

					// For "gateway.ts_event_gateway = host1:1828" the token "host1:1828" is kept,
					// and a later matching line replaces an earlier one.
					String[] arrayData = s.split("\\s+");
					
					// The last whitespace-separated token containing ':' wins
					for(int i=0; i< arrayData.length;i++){
						
						if(arrayData[i] !=null && arrayData[i].isEmpty()==false){
							
							if(arrayData[i].contains(":")) {
								tspsString = arrayData[i];
								logger.info("Detected TSPS String " + tspsString);
							}
						}
					}
				}
			}
		}

		return tspsString;
	}
}
