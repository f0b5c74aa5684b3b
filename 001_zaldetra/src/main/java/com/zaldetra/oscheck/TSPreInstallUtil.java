/*
 * Static helpers for an operating-system configuration check. getValidationConfig unmarshals the
 * XML task list, and validate runs one recommendation through a task, turning the outcome into a
 * four-entry result row and adding failed recommendations to the caller's list. The info, warning
 * and exception log methods forward to Log only while the static validationFor is install or
 * upgrade, while logToTrueSight appends to a local file in every case. replace reads a file with
 * readLines and rewrites it with writeLines, which first makes the file and its folders through
 * createFile. executeInteractiveProcessHelper keeps the last command's output, exit code and lines
 * in static fields, so each call overwrites the previous results.
 */
package com.zaldetra.oscheck;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.oscheck.to.ValidationConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;

public class TSPreInstallUtil {
	
	public static String installDir = null;
	/**
	 * Gates logInfoMessage, logWarningMessage and logExceptionMessage: only "install" or
	 * "upgrade", in any case, lets messages reach Log, and null or any other value drops them
	 * silently.
	 */
	public static String validationFor = null;
	
	/**
	 * Results of the most recent executeInteractiveProcessHelper call; before any call the output
	 * is a single space and the exit value is -1.
	 */
	private static String output = " ";
	private static int exitValue = -1;
	
	public static String deploymentType = null;
	private static List<String> lines = new ArrayList<String>();
	String SEPARATOR=";";
	String OK="Ok";
	String NOT_OK="Not-Ok";
	

	/**
	 * Appended to "os" to build the configuration file name, giving os_validation_config.xml.
	 */
	public static String VALIDATION_CONFIG_XML_SUFFIX = "_validation_config.xml";
	public static String INSTALL = "install";
	public static String UPGRADE = "upgrade";
	public static String START_SERVER = "";
	/**
	 * Timestamp for logToTrueSight lines: month/day and time to milliseconds, with no year.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat("MM/dd HH:mm:ss.SSS");

	public static void updateHAPersistence() {
	}

	
	/**
	 * The result status is SKIP when the OS does not match, OK or NOT_OK from the task's
	 * ValidationStatus, or ERROR when the task throws; only NOT_OK adds the recommendation to
	 * validationErrorMessageList.
	 */
	public static Map validate(AbstractValidationTask instance, ValidationConfig.Task.Recommendation recommendation, List<ValidationConfig.Task.Recommendation> validationErrorMessageList)
	{		
		boolean Is_Eligible_OS = false;
				
		Map resultMap = null;
        String os = recommendation.getOs();
        // A null, blank or "all" os matches every system; otherwise os must be a case-insensitive
        // substring of the OS name, so "win" matches "Windows 10" and "linux" matches "Linux".
        if (os == null || os.equalsIgnoreCase("all") || os.trim().isEmpty() || SystemProperties.getOsName().toLowerCase().contains(os.toLowerCase()))
            Is_Eligible_OS = true;
        
        if(!Is_Eligible_OS){
			 // For a skipped check, the actual-value column carries a message naming the OS the
			 // check is limited to.
			 resultMap = getResultMap(recommendation.getId(), "Skipping Validation as it is allowed for " + recommendation.getOs(), recommendation.getVal(), "SKIP");
		 }else{
			String configuration = recommendation.getId();
			try {
				ValidationStatus validationStatus = instance.validate(recommendation);			
				String status = validationStatus.isSuccess() ?"OK" : "NOT_OK";
				resultMap = getResultMap(configuration, validationStatus.getActualValue(), recommendation.getVal(), status);
				if(!validationStatus.isSuccess()){
					validationErrorMessageList.add(recommendation);
				}
			} catch (Exception e) {
				// The exception message, which may be null, becomes the actual value; an erroring
				// recommendation is not added to the error list.
				resultMap = getResultMap(configuration, e.getMessage(), recommendation.getVal(), "ERROR");
			}
		 }
        return resultMap;
	}
	
	public static ValidationConfig getValidationConfig(String confLocation) throws Exception{
		// The JAXB context is built from the bound root class, so its referenced classes are
		// bound as well.
		JAXBContext jc = JAXBContext.newInstance(ValidationConfig.class);
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		InputStream targetStream =  null;
		File validationConfigFile = null;
		
		// A null location reads the file relative to the working directory.
		if (confLocation == null) {
			validationConfigFile = new File("os" + VALIDATION_CONFIG_XML_SUFFIX);
		} else {
			validationConfigFile = new File(confLocation + File.separator + "os"
	                + VALIDATION_CONFIG_XML_SUFFIX);
		}
		targetStream = new FileInputStream(validationConfigFile);
		// parse without DTDs or external entities
		XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		// Unmarshalling from the configured XMLStreamReader instead of the raw stream means the
		// factory's DTD and entity settings govern the parse; the cast holds because
		// ValidationConfig is the only root the context knows.
		return (ValidationConfig) unmarshaller.unmarshal(xmlInputFactory.createXMLStreamReader(targetStream));		
	}
	
	/**
	 * Builds a new HashMap with the four fixed column keys; null values are stored as they are,
	 * and iteration order does not follow insertion order.
	 */
	public static Map getResultMap(String configuration, String actualValue, String recommendedConfiguration, String status) {
		Map<String, String> osParamstatusCheckMap = new HashMap<String, String>();

		osParamstatusCheckMap.put("Configuration", configuration);
		osParamstatusCheckMap.put("Actual Value", actualValue);
		osParamstatusCheckMap.put("Expected Value", recommendedConfiguration);
		osParamstatusCheckMap.put("Status", status);

		return osParamstatusCheckMap;
	}
	
	public static void logInfoMessage(Class source, String description, String detail){
		String logHandlerFor = validationFor;
		if(logHandlerFor!= null && (logHandlerFor.equalsIgnoreCase(INSTALL) || logHandlerFor.equalsIgnoreCase(UPGRADE))){
			Log.getInstance().logInfoMessage(source, description, detail);
		}
	}	
	/**
	 * The log file is resolved against the working directory. Files.write with APPEND alone fails
	 * on a missing file, which is why it is created first. Each entry starts with a newline, so
	 * the file begins with an empty line; bytes use the platform charset, and write failures are
	 * swallowed.
	 */
	public static void logToTrueSight(String type, String description, String detail){
		
		Path filePath = Paths.get("OSConfigCheck.log");
		try {
			if (!Files.exists(filePath)) {
				Files.createFile(filePath);
			}
			String loggerFormattedMessage = "\n" + type + " " + formatter.format(new Date()) + " " + description + " - " + detail;
			Files.write(filePath, loggerFormattedMessage.getBytes(), StandardOpenOption.APPEND);
		} catch (IOException e) {
			// ignore the failure of logging.
		}
	}
	
    public static void logExceptionMessage(Class source, String description, String detail, Throwable t){
        String logHandlerFor = validationFor;
        if(logHandlerFor!= null && (logHandlerFor.equalsIgnoreCase(INSTALL) || logHandlerFor.equalsIgnoreCase(UPGRADE))){
            Log.getInstance().logThrowable(source, description, detail, t);
        }
    }
    
    public static void logWarningMessage(Class source, String description, String detail)
    {
        String logHandlerFor = validationFor;
        if(logHandlerFor!= null && (logHandlerFor.equalsIgnoreCase(INSTALL) || logHandlerFor.equalsIgnoreCase(UPGRADE))){
            Log.getInstance().logWarningMessage(source, description, detail);
        }
    }
    
    /**
     * Replaces all occurrences of 'from' with 'to' in the existing file
     *
     *
     * @param file
     *         the file to be updated
     * @param from
     *         the sub-string to be replaced
     * @param to
     *         the sub-string to replace from
     */
    public static void replace(File file, String from, String to) throws IOException {
        // An empty from would match at the same index forever, since indexOf("") always succeeds
        // and the index would not advance, so it is rejected here along with null arguments and a
        // from equal to to, in which case the file is left untouched.
        if (from != null && to != null && !from.isEmpty() && !from.equals(to)) {
            List<String> replacedLines = new ArrayList<String>();
            List<String> lines = readLines(file);
            final Iterator<String> iter = lines.iterator();
            int index = 0;
            final int fromLength = from.length();
            final int toLength = to.length();
            while (iter.hasNext()) {
                String line = iter.next();
                index = 0;
                // Each search resumes just past the inserted text, so a to that contains from is
                // not matched again: "aXa" with from "a" and to "aa" becomes "aaXa" with index 2,
                // then "aaXaa" with index 5, and stops.
                while ((index = line.indexOf(from, index)) >= 0) {
                    String start = "";
                    if (index > 0) {
                        start = line.substring(0, index);
                    }
                    String end = "";
                    if (index + fromLength != line.length()) {
                        end = line.substring(index + fromLength);
                    }
                    line = start + to + end;
                    index = start.length() + toLength;
                }
                replacedLines.add(line);
            }
            // The whole file is rewritten in UTF-8 with platform line separators and a trailing
            // newline after the last line.
            writeLines(replacedLines, file);
        }
    }

    /**
     * Read the content of a file
     *
     *
     * @param file
     *         the file to read
     *
     * @return list of lines
     */
    public static List<String> readLines(File file) throws IOException {
        List<String> result = new ArrayList<String>();
        FileInputStream fis = null;
        BufferedReader reader = null;
        try {
            fis = new FileInputStream(file);
            // Decodes as UTF-8; readLine strips the line terminators, and an empty file yields an
            // empty list.
            reader = new BufferedReader(new InputStreamReader(fis,"UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                result.add(line);
            }
        } finally {
            // The reader is closed before the underlying stream, and failures on close are ignored
            // so they cannot hide an exception from the read.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Write the content of a file
     *
     * @param outputFile
     *         the file to write to
     * @param lines
     *         the lines to write
     */
    public static void writeLines(List<String> lines, File outputFile) throws IOException {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter writer = null;
        try {
            // Creates missing parent folders first; FileOutputStream then truncates any existing
            // content.
            createFile(outputFile);
            fos = new FileOutputStream(outputFile);
            osw = new OutputStreamWriter(fos,"UTF-8");
            writer = new BufferedWriter(osw);
            final Iterator<String> iter = lines.iterator();
            while (iter.hasNext()) {
                String current = iter.next();
                writer.write(current);
                writer.newLine();
            }
            writer.flush();
        } catch (IOException ioe) {
            throw ioe;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Throwable ignored) {
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (Throwable ignored) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Returns true when the file already exists or was created, and false for a null file, a
     * failed mkdirs, or createNewFile reporting that the file appeared in between. An IOException
     * on the first createNewFile is retried once after one second, and a second failure propagates
     * to the caller.
     */
    public static boolean createFile(File file) throws IOException {
        boolean result = false;
        if (file != null) {
            result = true;
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    result = parentFile.mkdirs();
                }
                if (result) {
                    try {
                        result = file.createNewFile();
                    } catch (IOException ioe) {
                        // retry once after a short pause
                        try {
                            Thread.sleep(1000);
                        } catch (Throwable ignored) {
                        }

                        result = file.createNewFile();
                    }
                }
            }
        }
        return result;
    }
    
    public static int executeInteractiveProcessHelper(List<String> command) {
		InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(command);
		try {
			// A failure in execute is logged and not rethrown, so the exit value and output below
			// are read from the helper whatever state it was left in.
			interactiveProcessHelper.execute();
		} catch (Exception e) {
			logExceptionMessage(TSPreInstallUtil.class, "Exception while executing the command ", "", e);
		}
		int returnCode = interactiveProcessHelper.exitValue();
		String commandOutput = interactiveProcessHelper.getOutput();
		List<String> commandOutputLines = interactiveProcessHelper.getLines();
		// The static fields are updated before logging because both messages print output and
		// lines from them.
		setOutput(commandOutput);
		setExitValue(returnCode);
		setLines(commandOutputLines);
		if (returnCode != 0) {
			// A non-zero exit is still logged at info level, with "Util.CommandExecutionFailed" as
			// the detail.
			logInfoMessage(TSPreInstallUtil.class, "Unable to execute command successfully. Command: " + command.toString() + " with return code: "
					+ returnCode + ", Output: " + output + ", OutputLines: " + lines, "Util.CommandExecutionFailed");
		} else {
			logInfoMessage(TSPreInstallUtil.class, "Executed Command successfully with return code 0. Command: " + command.toString(), "Output: " + output
					+ ", OutputLines: " + lines);
		}

		return returnCode;
	}
    
	private static void setExitValue(int exitValue) {
		TSPreInstallUtil.exitValue = exitValue;
	}
	
	/**
	 * Returns the output of the most recent command, or a single space if no command has run.
	 */
	public static String getOutput() {
		return output;
	}
	
	private static void setOutput(String output) {
		TSPreInstallUtil.output = output;
	}
	
	private static void setLines(List<String> lines) {
		TSPreInstallUtil.lines = lines;
	}

}
