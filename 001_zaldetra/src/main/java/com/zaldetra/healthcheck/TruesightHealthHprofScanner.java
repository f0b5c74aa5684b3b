/*
 * Scans the product's applicable folders for Java heap dumps (.hprof), JVM crash logs (hs_err) and
 * .log or .out files above a configured size. On non-Windows hosts it also checks the
 * core-file-size ulimit, and for TSIM it checks the Sybase log size. execute is the public entry:
 * it takes the list of result maps from parseFoldersForHPROF, serializes it with Jackson and
 * passes it to Utils.generateJSONFile under a name prefixed with the product type. All three
 * methods read the shared EnvironmentHelper singleton for the platform, product type, product home
 * and folder list. The class itself is a lazily built singleton.
 */
package com.zaldetra.healthcheck;

import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;

public class TruesightHealthHprofScanner {
	static Logger logger = Logger.getLogger(TruesightHealthHprofScanner.class);
	/**
	 * Holds the single instance, created on the first getInstance call under that method's
	 * synchronized lock.
	 */
	static TruesightHealthHprofScanner hprofScanner = null; 
	
	private TruesightHealthHprofScanner(){
		
	}
	
	public static synchronized TruesightHealthHprofScanner getInstance(){
		if (hprofScanner == null)
			hprofScanner = new TruesightHealthHprofScanner();
		return hprofScanner;
	}
	
	/**
	 * This will execute the function to detect if there are any HPROF files or oversized log files in the scanned folders.
	 * @return
	 */
	public int execute(){
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		try {
			// parseFoldersForHPROF adds an INFO entry whenever its list would otherwise be empty,
			// so on a normal run the list has at least one entry and the count returned below
			// includes it.
			List<Map<String,String>> hprofResults = parseFoldersForHPROF();
			ObjectMapper mapper = new ObjectMapper();

			String result = null;
			if (hprofResults != null && !hprofResults.isEmpty())
				result = mapper.writeValueAsString(hprofResults);

			// The file name starts with the product type, e.g. TSIM gives
			// TSIMHealthParserHPROF_Detail.json; result stays null only for a null or empty list.
			Utils.generateJSONFile(helper.getProductType() + "HealthParserHPROF_Detail.json", result);
			logger.info("Main data to return "+result);
			
			
			return (hprofResults != null)?hprofResults.size():0;
		} catch (Exception e) {
			// Any failure, including the JSON serialization or file write, is logged and reported
			// as a count of 0.
			logger.error("Error in execution "+e,e);
			System.out.println("Error in execution. Not able to complete HPROF Scanning check. Please refer healthcheckTool.log for details.");
			return 0;
		} 
		
	}


	
	
	/**
	 * This function is used to check for the UNIX ulimit configuration related to core file size.
	 * If this ulimit value is not unlimited and memory crash happens, the HPROF won't generate.
	 * @return
	 */
	private List<Map<String, String>> getCoreFileSizeConf() {
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		List<String> commandList = new ArrayList<String>();
		try {
			
			EnvironmentHelper helper = EnvironmentHelper.getInstance();
			commandList.add("bash");
			commandList.add("-c");
			// bash -c runs the shell builtin ulimit, which prints the core dump size limit as a
			// number or the word unlimited; only the first output line is read.
			commandList.add("ulimit -c");
			
			List<String> output = helper.executeCommand(commandList, null);
			String actualVal = output.get(0).trim();
			if (!actualVal.equalsIgnoreCase("unlimited")){
				Map<String,String> resultMap = Utils.getResultMap("Configuration", 
						"Maximum Core File Size", 
						actualVal, 
						"unlimited", 
						"WARNING", 
						"Ensure maximum size of core files on system should be set to unlimited.", "",
						"This parameter should be set otherwise if the TSIM/TSPS process crashes due to OutOfMemory error, it will not generate the HPROF.\nThe HPROF is needed for troubleshooting the memory issues.",
						"");
				resultList.add(resultMap);
			}
				
		} catch (Exception e) {
			// An empty command output makes get(0) throw; like any other failure it is logged here
			// and the empty list is returned, so no warning is raised.
			logger.error("Error in getCoreFileSizeConf ",e);
		}
		return  resultList;
		
	}

	
	/**
	 * This function will get the list of all HPROF and crash files and oversized log files in the applicable folders.
	 * @return
	 */
	private List<Map<String, String>> parseFoldersForHPROF() {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		boolean hProfFound = false;
		// The ulimit check is only run on non-Windows hosts.
		if (!helper.isWindows()){
			List<Map<String, String>> hprofConf = getCoreFileSizeConf();
			if (hprofConf != null && !hprofConf.isEmpty())
				resultList.addAll(hprofConf);
		}
		
		List<File> folders = helper.getApplicableFolders();
		logger.info(" Scanning folders ="+folders);
		for (File f: folders){
			logger.info("Scanning "+f.getAbsolutePath());
			// listFiles returns only direct children; subfolders are not descended into, and a
			// subfolder entry itself still passes through the size checks below.
			File[] files = f.listFiles();
			//Folder missing or not readable
			if (files == null)
				continue;
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				String dateCreated = "";
				try{
					// This holds the last-modified time; if formatting fails it stays empty
					// instead of stopping the scan.
					dateCreated = Utils.getDateString(file.lastModified());
				}catch(Exception e){
					
				}
				// Matching is by substring, so a name containing both .hprof and hs_err yields two
				// entries, and either kind is still size-checked below.
				if (file.getName().contains(".hprof")) {
					hProfFound = true;
					long fileSize = 0;
					try{
						// Integer division truncates to whole megabytes, e.g. 1,572,864 bytes
						// becomes 1 MB.
						fileSize = file.length() / 1024 / 1024;
					}catch(Exception e){
						
					}
					Map<String, String> resultMap = Utils.getResultMap("Log Analysis", "HPROFScanner", 
							"There has been Java process memory crash and it has generated the file "+Utils.escapeWindowsCharFileName(file.getAbsolutePath()) + " dateCreated="+dateCreated +" size="+fileSize+"MB", 
							"There should not be a memory crash happening",
							"ERROR","1) Ensure that your system has adequate memory resources available. \\n2) Increase the MaxHeap setting for the crashed memory process. \\nRefer to the KA TBD for troubleshooting the memory issue.",
							"", "", "Directory "+f.getName());
							
					resultList.add(resultMap);					
				}

				if (file.getName().contains("hs_err")) {
					hProfFound = true;
					long fileSize = 0;
					try{
						fileSize = file.length() / 1024 / 1024;
					}catch(Exception e){
						
					}
					Map<String, String> resultMap = Utils.getResultMap("Log Analysis", "HPROFScanner", 
							"There has been Java process crash and it has generated the file "+Utils.escapeWindowsCharFileName(file.getAbsolutePath()) + " dateCreated="+dateCreated +" size="+fileSize+"MB", 
							"There should not be a memory crash happening",
							"ERROR","1) Ensure that your system has adequate memory resources available. \\n2) Open the file "+file.getName() +" in text editor and in first section confirm the error if it is related to OS. \\nRefer to the KA TBD for troubleshooting the memory issue.",
							"", "", "Directory "+f.getName());
							
					resultList.add(resultMap);					
				}
				//If the file size is greater than the configured max log size then raise an alert.
				long fileSize = file.length() / 1024 / 1024;
				// The limit is read for every file from a key built from the lowercased product
				// type, e.g. healthcheckTool.tsim.max.log.size.MB, defaulting to 110; a
				// non-numeric value throws NumberFormatException, which execute catches.
				int maxFileSize = Integer.parseInt(PropertiesReader.getPropertiesReader()
						.getProperty("healthcheckTool."+helper.getProductType().toLowerCase()+".max.log.size.MB", "110"));
				// The comparison is strict and after truncation: a 110.9 MB file becomes 110 and
				// passes, 111 MB is flagged, and only names containing .log or .out are reported.
				if (fileSize > maxFileSize ){ //Default to 110MB is the max size could not be identified.
					if (file.getName().contains(".log")  || file.getName().contains(".out")){
						Map<String, String> resultMap = Utils.getResultMap("Log Analysis", "LogfileSize", 
								""+fileSize+" MB", 
								"Found the file "+file.getName()+" with size ="+fileSize +" MB and lastModifiedDate="+Utils.getDateString(file.lastModified())+". Maxsize is "+maxFileSize +" MB.", 
								"WARNING",
								"Please check if there are any exceptions in the file. You can possibly delete files if they are old. During next restart of server, stop server, delete these files and start the server.",
								"", "", "Log file name= "+Utils.escapeWindowsCharFileName(file.getAbsolutePath()) );
								
						resultList.add(resultMap);	
					}						
				}
			}
		}
		
		File sybaseLog = new File (helper.getProductHome()+ File.separator+"pw"+File.separator+"sybase"+File.separator+"pronto.log");
		logger.info("Sybase log file ="+sybaseLog.exists()+" Path="+sybaseLog.getAbsolutePath());
		// Only TSIM checks the Sybase log at <product home>/pw/sybase/pronto.log, against its own
		// limit, which defaults to 40960 MB.
		if (helper.getProductType().equals("TSIM") && sybaseLog.exists()){
			long sybaseLogSize = sybaseLog.length() / 1024 / 1024;   //Converting bytes to MB
			long sybaseMaxFileSize = Long.parseLong(PropertiesReader.getPropertiesReader().getProperty("healthcheckTool.sybase.max.log.size.MB", "40960"));
			logger.info("Sybase log file ="+sybaseLog.exists()+" Path="+sybaseLog.getAbsolutePath() +" sybaseMaxFileSize="+sybaseMaxFileSize+ " sybaseLogSize="+sybaseLogSize);

			if (sybaseLogSize > sybaseMaxFileSize ){
				
						Map<String, String> resultMap = Utils.getResultMap("Log Analysis", "LogfileSize", 
								""+sybaseLogSize+" MB", 
								"Found the file SybaseDB file "+sybaseLog.getName()+" with size ="+sybaseLogSize +" MB. Maxsize is "+sybaseMaxFileSize +" MB.", 
								"WARNING",
								"1) Confirm if there is sufficiant disk space available 2) Please confirm if the daily job for the Sybase DB archiving and purging is working fine.",
								"", "", "Log file name= "+Utils.escapeWindowsCharFileName( sybaseLog.getAbsolutePath()) );
						logger.info("Adding the sybase log size into the reports");		
						resultList.add(resultMap);	
					}						

		}
		
		
		// The INFO entry is added whenever no .hprof or hs_err file was seen, even if ulimit or
		// log-size warnings are already in the list. This also guarantees the returned list is
		// never empty.
		if (resultList.size() <= 0 || !hProfFound){
			Map<String, String> resultMap = Utils.getResultMap("Log Analysis", "HPROFScanner", 
					"No HPROF File or log file with high size detected ", 
					"",
					"INFO","No action is needed",
					"", "", "");
					
			resultList.add(resultMap);					
		}
		return  resultList;
		
	}

	
}
