/*
 * Gathers log files for an incident window in steps that must run in order on the singleton.
 * setupIncidentTimeRange sets the window. analyzeLogsFolderAsPerLastModified copies or unzips
 * recently modified logs from EnvironmentHelper's folders into logs/loganalyzer_<stamp>/tempLogs.
 * analyzeLogsFolderWithShortListedLogFile then runs a LogAnalyserThread on every file under
 * tempLogs and deletes tempLogs. Files named with rsso, session.stdout or pserver.out skip
 * analysis and go straight into the loganalyzer folder. Only the window start filters files; the
 * end is logged and handed to the analyser threads.
 */
package com.zaldetra.incident.analyzer;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

public class IncidentAnalyzerController {

	public static EnvironmentHelper envHelper = EnvironmentHelper.getInstance();
	static Logger logger = Logger.getLogger(IncidentAnalyzerController.class);

	private static IncidentAnalyzerController incidentAnalyzer = null;

	private long startDateTime = 0;
	private long endDateTime = 0;
	List<File> shortListedFilesBasedOfDateModified = new LinkedList<>();
	/**
	 * Filled by the second step with tempLogs and every folder below it; both the analysis loop
	 * and deleteTempFolder walk it.
	 */
	List<File> shortlistedFolderList = new LinkedList<>();
	/**
	 * Must be set by analyzeLogsFolderAsPerLastModified before
	 * analyzeLogsFolderWithShortListedLogFile runs, because that method rebuilds the output path
	 * from it.
	 */
	public static String datetimestamp = null;

	private static String[] dateFormats = { "MM/DD HH24:MI:SS" };

	/**
	 * Creates the shared instance lazily; synchronized so that concurrent first callers get the
	 * same object.
	 */
	public static synchronized IncidentAnalyzerController getInstance() {
		if(incidentAnalyzer == null){
			incidentAnalyzer = new IncidentAnalyzerController();
		}
		return incidentAnalyzer;
	}

	@Override
	public String toString() {
		return Arrays.toString(envHelper.getApplicableFoldersForIncidentAnalysis().toArray());
	}

	public void printIncidentTimeRange(){

		Date date = new Date(startDateTime);
		DateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		String startDateFormatted = formatter.format(date);
		String endDateFormatted   = formatter.format(new Date(endDateTime));

		logger.info("startDateFormatted= " + startDateFormatted + " " + "endDateFormatted= " +endDateFormatted);
	}

	/**
	 * Both values are epoch milliseconds, the unit File.lastModified returns.
	 */
	public void setupIncidentTimeRange(long startDateTime, long endDateTime){
		logger.info("Setting the startDateTime=" + startDateTime + " and endDateTime=" + endDateTime);
		this.endDateTime = endDateTime;
		this.startDateTime = startDateTime;
	}

	public void analyzeLogsFolderAsPerLastModified()
	{
		printIncidentTimeRange();
		File logsFolder = null;
		File tempLogFolder = null;
		File logAnalyserFolder = null;
		try {
			logsFolder = new File("logs");
			// The stamp has seconds resolution, so two runs started in the same second share one
			// folder.
			datetimestamp = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss").format(new Date());
			logAnalyserFolder = new File("logs" + File.separator + "loganalyzer" + "_" + datetimestamp);
			tempLogFolder = new File("logs" + File.separator + "loganalyzer" + "_" + datetimestamp + File.separator + "tempLogs");
			// Folders are created from the outermost inward, and any failure returns before
			// anything is copied.
			FileHelper.createDirectory(logsFolder);
			FileHelper.createDirectory(logAnalyserFolder);
			FileHelper.createDirectory(tempLogFolder);
		} catch (IOException e1) {
			e1.printStackTrace();
			logger.error(e1);
			return;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e);
			return;
		}
		Set<File> folderNames = envHelper.getApplicableFoldersForIncidentAnalysis();
		Set<String> parentFolderPaths = envHelper.getParentLogFilePaths();
		// When no applicable folders are reported, nothing is copied and only the empty folders
		// just made remain.
		if (folderNames != null && folderNames.size() > 0)
		{
			String message = "Analyzing the logs folder between " + new Date(getStartDateTime()) + " and " + new Date(getEndDateTime());
			System.out.println(message);
			String skipfilenames= PropertiesReader.getPropertiesReader().getProperty("healthcheckTool.skipfilenames","");
			String skipfileList[]=null;
			if(skipfilenames != null && !skipfilenames.trim().isEmpty()){
				// The comma split does no trimming, so "audit, trace" yields " trace", which only
				// matches names containing that leading space.
				skipfileList=skipfilenames.split(",");
			}
			DateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			System.out.println("File Copy Started at "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			logger.info("File Copy Started at "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			for (File folder : folderNames) {
				File newFolder = tempLogFolder;
				String newfolderPath = "";
				// Mirror the folder structure below the product home or parent log path in the temp folder
				for (String parentFolderPath : parentFolderPaths) {
					String folderpath = folder.getPath();
					if(folderpath.contains(parentFolderPath))
					{
						// For example, a folder /opt/app/logs/x under parent /opt/app leaves
						// /logs/x and targets tempLogs/logs/x; when the product home appears in
						// the path, that is stripped instead. Each matching parent recomputes the
						// target, so with several matches the last one with a nonempty remainder
						// decides.
						if(envHelper.getProductHome() !=null && folderpath.contains(envHelper.getProductHome()))
						{
							newfolderPath = folderpath.replace(envHelper.getProductHome(), "");
						}
						else
						{
							newfolderPath = folderpath.replace(parentFolderPath, "");
						}
						if(!newfolderPath.isEmpty()){
							newFolder = new File(tempLogFolder.getPath() + newfolderPath);
							try {
								FileHelper.createDirectory(newFolder);
							} catch (IOException e) {
								// If the mirror folder cannot be made, files from this folder land
								// directly in tempLogs.
								newFolder = tempLogFolder;
								e.printStackTrace();
								logger.error(e);
							}
						}
					}
				}

				// listFiles returns null for a folder that is missing or unreadable, so such a
				// folder is skipped.
				File[] files = folder.listFiles();
				if (files == null) {
					logger.info("Skipping the folder " + folder + " as it is missing or cannot be read.");
					continue;
				}

				for(File file:files)
				{
					// 1073741824 bytes is the 1GB in the log text. Branches are tried in order, so
					// a large recent file is skipped before the skip list is checked, and a file
					// of exactly that size passes neither size test and reaches the final else.
					if(file.lastModified() >= getStartDateTime() && file.length() > 1073741824){
						logger.info("File Size is greater than 1GB so skipping the file " + file.getAbsolutePath() + ".");
						System.out.println("File Size is greater than 1GB so skipping the file " + file.getAbsolutePath() + ".");
						continue;
					}else if ((skipfileList!=null && skipfileList.length > 0) && (checkFileSkip(file.getName(), skipfileList))){
						System.out.println(file.getName() + " is skipped.");
						logger.info("File in Skip List so Skipping file:"+file.getAbsolutePath());
						continue;
					}else if(file.lastModified() >= getStartDateTime() && file.length() > 0 && file.length() < 1073741824 && !(file.getName().contains("rsso")) && !(file.getName().contains("session.stdout")) && !(file.getName().contains("pserver.out")))
					{
						logger.info("Adding the file " + file + " Last Modified time=" + f.format(file.lastModified()) + " FromCriteria=" + f.format(getStartDateTime()) + " EndCriteria=" + f.format(getEndDateTime()));
						shortListedFilesBasedOfDateModified.add(file);
						try {
							if(file.isFile() && FileHelper.getFileExtension(file)!=null &&
							   FileHelper.getFileExtension(file).equalsIgnoreCase("zip"))
							{
								unzipFolder(file, newFolder.getAbsolutePath());
								logger.info("unzipping folder .." + file.getAbsolutePath());
							}
							else
							{
								// Everything after the first dot counts as the extension:
								// "server.log.1" gives "log.1" and is copied, while a name with no
								// dot gives the whole name, since indexOf's -1 plus one is 0.
								String fileExt = file.getName().substring(file.getName().indexOf(".") + 1);
								if(file.isFile() && (fileExt.contains("log") || fileExt.contains("txt") || file.getName().contains("mcell-log") || (file.getName().contains("-log")) || (file.getName().contains("pserver.trace"))))
								{
									File tempLogfile =new File(newFolder.getAbsolutePath()+File.separator+file.getName());
									copyFiles(file,tempLogfile);
									System.out.println("Copying file " + tempLogfile.getName() + " to temp location");
									logger.info("Copying file...." + tempLogfile.getAbsolutePath());
								}
							}
						} catch (IOException e) {
							e.printStackTrace();
							logger.error(e);
						}
					}
					else if(file.isFile() && file.lastModified() >= getStartDateTime() && file.length() > 0 && file.length() < 1073741824 && ((file.getName().contains("rsso")) || (file.getName().contains("session.stdout")) || (file.getName().contains("pserver.out"))))
					{

						try {

							String folderPath = null;
							if (!newfolderPath.isEmpty()) {
								// These files keep the mirrored sub path but sit under the
								// loganalyzer folder itself, outside tempLogs, so they survive the
								// later cleanup.
								folderPath = logAnalyserFolder.getPath() + newfolderPath;
								FileHelper.createDirectory(new File(folderPath));
							} else {
								folderPath = logAnalyserFolder.getPath();
							}
							File tempLogfile = new File(folderPath + File.separator + file.getName());
							copyFiles(file, tempLogfile);
							System.out.println("copying file..." + file.getAbsolutePath());
							logger.info("copying file...." + file.getAbsolutePath());

						} catch (IOException e) {
							e.printStackTrace();
							logger.error(e);
						}
					} else {
						// Files modified before the window start or of zero length end up here.
						logger.info("Skipping the file " + file + " Last Modified time=" + f.format(file.lastModified()) + " FromCriteria=" + f.format(getStartDateTime()) + " EndCriteria=" + f.format(getEndDateTime()));
					}
				}
			}
			System.out.println("File Copy Ended at "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
			logger.info("File Copy Ended at "+ DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss").format(LocalDateTime.now()));
		}
	}

	private void unzipFolder(File file, String destFolderPath) {
		byte[] buffer = new byte[1024];
		FileOutputStream fos =null;
		ZipInputStream zis = null;
		try {
			String uncompressedFileName = "";
			zis = new ZipInputStream(new FileInputStream(file.getAbsolutePath()));
			ZipEntry ze = zis.getNextEntry();
			while (ze != null) {
				// For "logs.zip" the folder is destFolderPath/logs. The name holds no separator,
				// so the substring starts at 0, and every entry recomputes the same folder.
				String uncompressedFolderName = file.getName().substring(file.getName().lastIndexOf(File.separator) + 1, file.getName().lastIndexOf('.'));
				File destFolder = new File(destFolderPath + File.separator + uncompressedFolderName);
				FileHelper.createDirectory(destFolder);
				uncompressedFileName = destFolder.getAbsolutePath() + File.separator + ze.getName();
				// Directory entries produce no output file.
				if(!ze.isDirectory()) {
					// Entries resolving outside the target folder are not extracted
					if (!new File(uncompressedFileName).getCanonicalPath().startsWith(destFolder.getCanonicalPath() + File.separator)) {
						logger.error("Skipping zip entry outside the target folder : " + ze.getName());
					} else {
						fos = new FileOutputStream(uncompressedFileName);
						int len;
						// Reads stop at the end of the current entry, so each entry goes to its
						// own file.
						while ((len = zis.read(buffer)) > 0) {
							fos.write(buffer, 0, len);
						}
						fos.close();
					}
				}
				zis.closeEntry();
				ze = zis.getNextEntry();
			}
			zis.closeEntry();
			zis.close();
			// uncompressedFileName is nonempty only when the archive had at least one entry.
			if (!uncompressedFileName.isEmpty())
			{
				System.out.println("Copying file " + file.getName()  + " to temp location");
			}
		} catch (IOException e) {
			System.out.println("Error occured while unzipping : " + file.getName());
			logger.error(e);
		}finally{
			zis = null;
			fos = null;
		}
	}

	public long getStartDateTime() {
		return startDateTime;
	}

	public void setStartDateTime(long startDateTime) {
		this.startDateTime = startDateTime;
	}

	public long getEndDateTime() {
		return endDateTime;
	}

	public void setEndDateTime(long endDateTime) {
		this.endDateTime = endDateTime;
	}

	public void analyzeLogsFolderWithShortListedLogFile() {
		File logfolder = new File("logs"+ File.separator +"loganalyzer"+"_"+datetimestamp);
		// tempLogs is listed first, then getFolders appends every folder below it.
		shortlistedFolderList.add(new File(logfolder.getPath()+File.separator+"tempLogs"));
		getFolders(logfolder.getPath()+File.separator+"tempLogs");
		int noOfProcessor = Runtime.getRuntime().availableProcessors();
		int noThreads = 1;
		ThreadPoolExecutor executor = null;
		boolean multiThread = false;
		try {
			multiThread = Boolean.parseBoolean(PropertiesReader.getPropertiesReader().getProperty("healthcheckTool.multithreads.env", "false"));
		} catch (Exception e1) {
			multiThread = false;
			e1.printStackTrace();
			logger.error(e1);
		}
		if(multiThread)
		{
			// For example, 8 processors give 4 threads and a single processor gives 1. A
			// configured count of 12 is capped at 8; "0" or an empty value keeps the computed
			// count, and a non-number is logged and also keeps it.
			if(noOfProcessor > 1)
			{
				noThreads = noOfProcessor / 2;
			}
			else
			{
				noThreads = noOfProcessor;
			}
			try {
				String confThreadsNo = PropertiesReader.getPropertiesReader().getProperty("healthcheckTool.no.of.threads", "0");
				if (confThreadsNo == null || confThreadsNo.equals("") || confThreadsNo.equals("0")) {
					// do nothing
				} else {
					noThreads=Integer.parseInt(confThreadsNo);
					if (noThreads > noOfProcessor) {
						noThreads = noOfProcessor;
						logger.info("Giving no. of threads exceeding no. of processor so we initializing threads to : " + noOfProcessor);
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				logger.error(e);
			}
			executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(noThreads);
			logger.info("Number of processors are " + noOfProcessor + " And Number of threads : " + noThreads);
			System.out.println("Number of processors are " + noOfProcessor + " And Number of threads : " + noThreads);
		}
		for(File folder : shortlistedFolderList)
		{
			File[] files = folder.listFiles();
			// Each regular file in each listed folder becomes one LogAnalyserThread over the same
			// window.
			for(File file:files)
			{
				if(file.isFile())
				{
					Runnable thread = new LogAnalyserThread(file, startDateTime, endDateTime);
					if(multiThread)
					{
						executor.execute(thread);
					}
					else
					{
						// Without multithreading, run is called directly, so files are analysed
						// one after another on this thread.
						thread.run();
					}
				}	
			}
		}
		System.out.println("------------------------------------------------------");
		System.out.println("Logs consolidated in the time range : " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(startDateTime)) + " - " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(endDateTime)));
		logger.info("Logs consolidated in the time range : " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(startDateTime)) + " - " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(endDateTime)));
		if(!envHelper.getParentLogFilePaths().isEmpty())
		{
			System.out.println("All logs are copied from the below location(s) :");
			for(String path : envHelper.getParentLogFilePaths())
			{
				System.out.println(path);
			}
		}
		System.out.println("All consolidated logs are copied into location : " + logfolder.getAbsolutePath() );
		logger.info("All consolidated logs are copied into location : " + logfolder.getAbsolutePath());
		if (multiThread) {
			executor.shutdown();
			while (!executor.isTerminated());
			if(executor.isTerminated())
			{
				deleteTempFolder(logfolder);
			}
		} else {
			deleteTempFolder(logfolder);
		}
		
	}
	
	private void deleteTempFolder(File logfolder) {
		for (File folder : shortlistedFolderList)
		{
			// Listed folders other than tempLogs are removed when their reported length is 0, and
			// tempLogs itself is removed afterwards.
			if (folder.isDirectory() && !folder.getName().equals("tempLogs") && folder.exists() && folder.length() == 0)
			{
				FileHelper.deleteFile(folder);
			}
		}
		FileHelper.deleteFile(new File(logfolder.getPath() +File.separator+ "tempLogs"));
	}

	/**
	 * This is a substring match: with the list "audit,trace" the name "server-trace.log" is
	 * skipped. Any exception while matching is logged and treated as no match.
	 */
	public boolean checkFileSkip(String filename,String[] skipfileList){
		try{
			for(String file : skipfileList){
				if(filename.contains(file)){
					return true;
				}
			}
		}catch(Exception e){
			logger.error(e);
		}
		return false;
	}

	/**
	 * Recursive depth-first walk that appends each subdirectory before descending into it.
	 */
	public void getFolders(String path) {
		File[] filesList = new File(path).listFiles();
		for(File file: filesList)
		{
			if(file.exists() && file.isDirectory())
			{
				shortlistedFolderList.add(file);
				getFolders(file.getPath());
			}
				
		}
	}
	
	/**
	 * Copies in 1024-byte chunks. FileOutputStream replaces any existing target, and both streams
	 * are closed even when copying throws.
	 */
	public static void copyFiles(File source, File dest) throws IOException{	    
	    InputStream is = null;
	    OutputStream os = null;
	    try {
	        is = new FileInputStream(source);
	        os = new FileOutputStream(dest);
	        byte[] buffer = new byte[1024];
	        int length;
	        while ((length = is.read(buffer)) > 0) {
	            os.write(buffer, 0, length);
	        }
	    } finally {
	        if (is!=null) {
	        	is.close();
	        }
	        if (os!=null)
	        {
	        	os.close();	
	        }
	        is = null;
	        os = null;
	    }
	}
	
	/**
	 * Deletes a tree bottom up. It throws at the first plain file that cannot be deleted, and a
	 * SecurityException is only logged.
	 */
	private void deleteFoldersFiles(File file) throws Exception {
		boolean isDeleted = false;
		try {
			if (file.isDirectory()) {
				for (File subFile : file.listFiles()) {
					if (subFile.isDirectory()) {
						deleteFoldersFiles(subFile);
					} else {
						isDeleted = subFile.delete();
						if (isDeleted == false) {
							logger.info("File can't deleted. Make sure it is closed and not use by other process. File :- " + subFile.getName());
							System.out.println("File can't deleted. Make sure it is closed and not use by other process. File :- " + subFile.getName());
							throw new Exception("File can't deleted. Make sure it is closed and not use by other process. File :- " + subFile.getName());
						}

					}
				}
			}
			file.delete();
		} catch (SecurityException e) {
			logger.info("User don't have permission to delete the file");
		}
	}

}
