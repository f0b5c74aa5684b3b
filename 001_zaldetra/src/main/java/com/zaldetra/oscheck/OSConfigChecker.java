/*
 * Runs a configurable set of operating-system checks for an installed product and records each
 * outcome as a string map with keys such as Severity, ActualValue, ExpectedValue and UserAction.
 * execute drives the whole pass. It loads an XML rule set chosen by product type and deployment
 * size and sends each recommendation through validate to a task object. VM-reservation
 * recommendations are set aside for a script-based check, and localhost, netstat, port and HTTPD
 * SSL results are added depending on product type. The combined list is stored in response, which
 * getResponse and getOverallOSStatus read, so execute must run before either of them.
 */
package com.zaldetra.oscheck;

import com.zaldetra.healthcheck.EnvironmentHelper;
import com.zaldetra.healthcheck.TruesightHealthPortCheck;
import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.UserAccountHelper;
import com.zaldetra.oscheck.to.ValidationConfig;
import com.zaldetra.oscheck.to.ValidationConfig.Task;
import com.zaldetra.oscheck.to.ValidationConfig.Task.Recommendation;
import com.zaldetra.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.apache.log4j.Logger;

/**
 * Holds per-run state in response and accountHelper, while installDir is static and shared by
 * every instance; a new execute call overwrites both response and installDir.
 */
public class OSConfigChecker {
	
	static Logger logger = Logger.getLogger(OSConfigChecker.class);
	/**
	 * Written as the "Validation Type" of every row that getResultMap builds.
	 */
	public static final String CHECK_TYPE = "Operating System Parameters";
	/**
	 * Set by execute from EnvironmentHelper's product home on each run.
	 */
	public static String installDir = null;
	/**
	 * Used only by isRootUser to read the numeric user id.
	 */
	UserAccountHelper accountHelper = new UserAccountHelper();
	String SEPARATOR = ";";
	/**
	 * OK and NOT_OK are the two non-error verdicts getOverallOSStatus can return; its third
	 * verdict is the literal "ERROR".
	 */
	public static final String OK = "OKAY";
	public static final String NOT_OK = "NOT_OK";
	/**
	 * Placed between product type and deployment size when getValidationConfig builds the rule
	 * file name.
	 */
	public static String VALIDATION_CONFIG_XML_SUFFIX = "_osvalidation_config_";

	/**
	 * Returns null until execute has run, then the List of row maps it built.
	 */
	public Object getResponse() {
		return response;
	}
	
	/**
	 * Derives a single verdict from the first row whose Severity is neither INFO nor "Validation
	 * Skipped". An ERROR row gives "ERROR", and any other severity (CRITICAL, WARNING, ...) gives
	 * NOT_OK. With no such row the result is OKAY. Example: rows INFO, WARNING, ERROR give NOT_OK,
	 * because the loop stops at WARNING and never sees ERROR. The casts assume execute has stored
	 * a List of Maps in response.
	 */
	public String getOverallOSStatus() {
		
		String overallOSConfig = OK;
		
		List<Map<String, String>> resp = (List<Map<String, String>>) response;
		Iterator itr = resp.iterator();
		
		boolean isCRITICALEvent = false;
		boolean isERROREvent = false;
		
		// The loop exits at the first relevant row, so row order decides the verdict, and at most
		// one of the two flags ends up true.
		while (itr.hasNext()) {
			Map row = (Map) itr.next();
			// Informational and skipped rows never change the verdict; the comparison ignores
			// case.
			if (row.get("Severity").toString().equalsIgnoreCase("INFO")
					|| row.get("Severity").toString().equalsIgnoreCase("Validation Skipped")) {
				continue;
			}
			// Anything that is not exactly ERROR (ignoring case) counts as critical, so a WARNING
			// row also yields NOT_OK.
			if(! row.get("Severity").toString().equalsIgnoreCase("ERROR")) {
				isCRITICALEvent = true;
			} else {
				isERROREvent = true;
			}
			break;
		}
		if(isCRITICALEvent) {
			overallOSConfig = NOT_OK;
		}
		if(isERROREvent) {
			overallOSConfig = "ERROR";
		}
		return overallOSConfig;
	}

	/**
	 * Written only at the end of execute, after all checks have been appended.
	 */
	private Object response = null;

	/**
	 * Lower-cased product type, defaulting to "tsps" when unset. Callers compare it ignoring case
	 * against TSPS and TSIM.
	 */
	private String getProductType() {
		return EnvironmentHelper.getInstance().getProductType() == null ? "tsps": EnvironmentHelper.getInstance().getProductType().toLowerCase();
	}

	/**
	 * Lower-cased deployment size, defaulting to "small"; it selects which rule file variant is
	 * loaded.
	 */
	private String getDeploymentSize() {
		return EnvironmentHelper.getInstance().getProductDeployment() == null ? "small": EnvironmentHelper.getInstance().getProductDeployment().toLowerCase();
	}

	/**
	 * A path relative to the process working directory. Both the rule XML and the
	 * vm_parameters_check script are looked up under it.
	 */
	private String getOSConfigFilePath() {
		return "conf" + File.separator + "osconfig" + File.separator;
	}

	private String getProductInstallationDirectory() {
		return EnvironmentHelper.getInstance().getProductHome();
	}

	/**
	 * Loads the rule set for the current product and size by unmarshalling, with JAXB, the classes
	 * in com.zaldetra.oscheck.to. A missing file makes FileInputStream throw
	 * FileNotFoundException, which propagates out of execute and aborts the whole run.
	 */
	private ValidationConfig getValidationConfig(String confLocation) throws Exception {
		JAXBContext jc = JAXBContext.newInstance("com.zaldetra.oscheck.to");
		Unmarshaller unmarshaller = jc.createUnmarshaller();
		InputStream targetStream = null;
		File validationConfigFile = null;

		// Example: with product type and deployment unset, on a Unix separator this yields
		// conf/osconfig/tsps_osvalidation_config_small.xml.
		String configName = confLocation
				+ getProductType()
				+ VALIDATION_CONFIG_XML_SUFFIX
				+ getDeploymentSize()
				+ ".xml";
		logger.info("OSConfigCheck: loading configuration data "+configName);
		
		validationConfigFile = new File(configName);
		targetStream = new FileInputStream(validationConfigFile);

		// parse without DTDs or external entities
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(targetStream);

		// Unmarshalling from the restricted stream reader, not the raw stream, is what makes the
		// two factory settings above take effect.
		return (ValidationConfig) unmarshaller.unmarshal(xmlReader);
	}
	
	/**
	 * Decides whether a vmReservation recommendation is kept for the script-based check. The
	 * healthcheckTool.vmreservation.enabled property (default false) gates everything: when it is
	 * false every recommendation is rejected. When it is true and the product is TSIM, ids naming
	 * the database engine not in use are dropped, using the same id-substring rule validate
	 * applies to ordinary checks.
	 */
	private boolean isValidCheckToAdd(ValidationConfig.Task.Recommendation recommendation) {
			
		PropertiesReader reader = PropertiesReader.getPropertiesReader();
		// The property is re-read for every recommendation, not once per run.
		boolean enableVMReservationCheck = reader.getPropertyAsBoolean("healthcheckTool.vmreservation.enabled","false");
		logger.info("isValidCheckToAdd:- enableVMReservationCheck="+enableVMReservationCheck);
		
		if (enableVMReservationCheck) {
			if(getProductType().equalsIgnoreCase("TSIM")) {
				if (EnvironmentHelper.getInstance().isSybaseTsim() && recommendation.getId().contains("Oracle") ) {
					logger.info("isValidCheckToAdd: Current TSIM instance in running with Sybase database. Skipping Oracle specific check");
					return false;
				} else if (!EnvironmentHelper.getInstance().isSybaseTsim() && recommendation.getId().contains("Sybase")) {
					logger.info("isValidCheckToAdd: Current TSIM instance in running with Oracle database. Skipping Sybase specific check");
					return false;
				}
			}			
		}
		
		// Reached when no database rule rejected the id, so the result is simply the property
		// flag.
		return enableVMReservationCheck;
	}
	
	/**
	 * Runs every check and stores the combined rows in response. Results are appended in a fixed
	 * order: XML-driven task checks, VM reservation, localhost, then the TSPS netstat check or the
	 * TSIM port and HTTPD checks. A missing or malformed rule file, or a failure creating a task
	 * instance, throws out of this method, and response then keeps its previous value.
	 */
	public void execute() throws Exception {
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		File directory = new File("reports");
		// The reports directory, relative to the working directory, must exist before the VM
		// script writes its output log into it.
		if (!directory.exists() || (directory.exists() && !directory.isDirectory())) {
			directory.mkdir();
		}

		List<Recommendation> validationErrorMessageList = new ArrayList<Recommendation>();
		installDir = getProductInstallationDirectory();
		// Rule loading happens after installDir is set, so task classes created below can rely on
		// it.
		ValidationConfig config = getValidationConfig(getOSConfigFilePath());
                 Boolean reqlibflag = false;
		List<Task> tasks = config.getTask();
		List<Recommendation> vmRecommendations = new ArrayList<Recommendation>();
		for (Task task : tasks) {			

			
			
			// One task object handles all of a task's recommendations. The class name comes from
			// the XML, so which validation code runs is configured there.
			AbstractValidationTask instance = AbstractValidationTask.getInstance(task.getClassName(),	task.getName());

			for (Recommendation recommendation : task.getRecommendation()) {

				// OSCHeck for VM Reservation
				if (!recommendation.getId().startsWith("vmReservation")) {

					// validate never throws: failures come back as ERROR rows, and skipped checks
					// come back with severity "Validation Skipped".
					Map<String, String> resultMap = validate(instance,	recommendation, validationErrorMessageList);
					// Skipped rows are discarded here, so they never reach the report or
					// getOverallOSStatus.
					if (!resultMap.get("Severity").equalsIgnoreCase("Validation Skipped")) {
						resultList.add(resultMap);
					}
				} else {
					// validating host reservation
					if (isValidCheckToAdd(recommendation)) {
						// Only recommendations that pass the property and database filter are
						// collected. The script below runs even when this list stays empty.
						vmRecommendations.add(recommendation);
					}
				}
			}

			if( reqlibflag)
			break;

		}

		// Validating host Reservation using the vm_parameters_check script
		String vm_reservation_output = "reports" + File.separator + "vm_reservation_data.log";
		// The script name is resolved against the same relative conf/osconfig directory as the
		// rule XML.
		String vm_check_cmd = getOSConfigFilePath() + "vm_parameters_check";
		if (EnvironmentHelper.getInstance().isWindows()) {
			vm_check_cmd += ".cmd";
		} else {
			vm_check_cmd += ".sh";
		}
		
		// With an empty recommendation list the script still runs and its output is parsed, but no
		// rows are produced.
		List<Map<String, String>> resultMapList = validateVMReservation(vm_check_cmd,vm_reservation_output, vmRecommendations);
		resultList.addAll(resultMapList);

		// validate the localhost resolution
		resultMapList = validateLocalHost();
		// The localhost check returns an empty list when ping succeeds, so normally nothing is
		// added.
		if (resultMapList != null && resultMapList.size() > 0) {
			resultList.addAll(resultMapList);
		}
		
		// Validate netstat output
		if (getProductType().equalsIgnoreCase("TSPS")) {
			// Runs only for TSPS; netstat rows are always INFO, so they never change the overall
			// status.
			resultMapList = validateNetstatoutput();
			if (resultMapList != null && resultMapList.size() > 0) {
				resultList.addAll(resultMapList);
			}
		}
		
		if (getProductType().equalsIgnoreCase("TSIM")) {
		    // For TSIM the port checks may return null, hence the null tests before each addAll.
		    TruesightHealthPortCheck portCheck = new TruesightHealthPortCheck();
			
			resultMapList = portCheck.checkTomcatPort();
			if (resultMapList != null) {
			    resultList.addAll(resultMapList);
			}
			resultMapList = portCheck.checkJMSPortConsumption();
			if (resultMapList != null) {
			    resultList.addAll(resultMapList);
			}
			resultMapList = checkHTTPDConfFiles();
			if (resultMapList != null) {
			    resultList.addAll(resultMapList);
			}
		}
		
		// Published only after every check has finished. If anything above throws, the earlier
		// response is kept.
		response = resultList;
	}
	

	/**
	 * Looks for TCP connections on 8093 in ESTABLISHED state and reports every remote end that
	 * holds more than one of them. The output lines are grouped into a map from destination column
	 * to the list of source columns.
	 */
	public List<Map<String, String>> validateNetstatoutput() {
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap = null;
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		List<String> commands = new LinkedList<String>();

		String currentPath = helper.getCurrentWorkingDirectory();
		
		if (helper.isWindows()) {
			commands.add("cmd");
			commands.add("/c");
			// The port filter is a plain substring match, so any line containing 8093 anywhere, in
			// an address or a PID, is kept.
			commands.add("netstat -aon | findstr 8093 | findstr ESTABLISHED");
		} else {
			commands.add("/bin/sh");
			commands.add("-c");
			commands.add("netstat -aon | grep 8093 | grep ESTABLISHED");
		}
		
		// Runs in the current working directory; the pipeline needs a shell, which is why cmd /c
		// or /bin/sh -c wraps it.
		List<String> output = helper.executeCommand(commands, new File(currentPath));
		String sourceIPPort = "0";
		String destinationSource = "";
		Map<String, List<String>> destinationSourceMap = new HashMap<String, List<String>>();
		
		for(String netOutLine : output) {
			if(netOutLine != null && !netOutLine.isEmpty()) {
				// Columns are split on runs of whitespace. The source and destination indexes
				// differ by platform because the two netstat layouts place the address columns
				// differently.
				String[] data = netOutLine.split("\\s+");
				if(!helper.isWindows()) {
					sourceIPPort = data[3];
					destinationSource = data[4];
				} else {
					sourceIPPort = data[1];
					destinationSource = data[2];
				}
				// Builds the list per destination on first sight, then appends, so repeated
				// destinations accumulate every source seen.
				List<String> sourceList = destinationSourceMap.get(destinationSource);
				if(sourceList == null) {
					sourceList = new ArrayList<>();
				}
				sourceList.add(sourceIPPort);
				destinationSourceMap.put(destinationSource, sourceList);
			}
						
		}
		
		logger.info("OSCheck:Netstat check:destinations with 8093 found "+destinationSourceMap.size());
		Set<Map.Entry<String, List<String>>> entrySet = destinationSourceMap.entrySet();
		for(Entry<String, List<String>> entry : entrySet) {
			String destination = entry.getKey();
			int bindCount = entry.getValue().size();
			// Example: two lines share the destination column, so the list holds two sources and
			// bindCount is 2, giving one INFO row. A single connection gives none.
			if(bindCount > 1) {
				logger.info("OSCheck:Netstat Check :: Destination "+destination +" has more than one bininding " + entry.getValue());
				dataMap =Utils.getResultMap("Operating System Parameters",
						"Netstat Check", "Multiple Binding", "Single Biniding",
						"INFO", "No action is needed", "", "Destination "+destination + " has more than one port binding the source.", "8093 Port binding");
				resultList.add(dataMap);
			}
		}		
		
		return resultList;
	}	

	/**
	 * Pings localhost and returns one ERROR row when no reply line is recognised, otherwise an
	 * empty list. Windows uses its default ping count; other systems send three pings with -c 3.
	 */
	public List<Map<String, String>> validateLocalHost() {
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap = null;
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		List<String> commands = new LinkedList<String>();

		String systemPath = helper.getCurrentWorkingDirectory();
		// The working directory is moved to the OS folder that normally holds ping:
		// WINDIR\system32 on Windows, /usr/bin elsewhere.
		if (helper.isWindows()) {
			commands.add("ping");
			commands.add("localhost");
			systemPath = System.getenv("WINDIR") + File.separator + "system32";
		} else {
			systemPath = File.separator + "usr" + File.separator + "bin";
			commands.add("ping");
			commands.add("-c");
			commands.add("3");
			commands.add("localhost");
		}
		
		boolean localHostValid = false;
		
		List<String> output = helper.executeCommand(commands, new File(systemPath));

		// A single matching line is enough. Accepted markers are an IPv4 loopback address, an IPv6
		// loopback reply, a Unix-style reply line or any Windows "Reply from" line.
		for(String s : output) {
			if(s != null && ( s.contains("127.0.0.1") || s.contains("Reply from ::1") || s.contains("bytes from localhost") || s.contains("Reply from"))) {
				localHostValid = true;
				break;
			}
		}
		
		logger.info("localhost output " + output);
		
		// The whole ping output is written into ActualValue so the report shows what was seen.
		if (! localHostValid  ) {
			dataMap =Utils.getResultMap(
					"Operating System Parameters", "Localhost resolution", Arrays.toString(output.toArray()),"Valid IPV4 or IPV6 address",
					"ERROR",
					"Check DNS resolution or the hosts file entry for localhost", "TBD TODO",
					"Localhost resolution should be valid.", "hosts file/DNS");
			resultList.add(dataMap);
		}		

		return resultList;
	}

	// Reads the data from vm_reservation_data.log and filtered out the current
	// VM Reservation parameters.
	// Compare this values with expected for evaluation of host reservation values

	private List<Map<String, String>> validateVMReservation(String command,
			String outputFile,
			List<Recommendation> vmResRecommendation) {

		// Rows are produced only for recommendations that fail; an empty result means either all
		// passed or the data could not be read, and the two cases are told apart only in the log.
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap = null;
		List<String> commandList = new ArrayList<String>();
		
		// On non-Windows systems the script is run through sh, so it needs no execute permission.
		// The output file path is passed as the script's only argument.
		if(!EnvironmentHelper.getInstance().isWindows()) {
			commandList.add("sh");
		}
		commandList.add(command);
		commandList.add(outputFile);

		try {
			// Any exception from running the script or reading its file skips all evaluation, and
			// the method returns the empty list.
			executeCommand(commandList);

			// The parser expects label-then-value pairs: each label line such as "Memory Limit:"
			// is followed by its value on the next line.
			List<String> fileLines = FileHelper.readLines(new File(outputFile),	true);

			Iterator<String> itr = fileLines.iterator();
			String line = null;
			String memoryLimit = null;
			String memoryReserved = null;
			String cpuReserved = null;
			String cpuLimit = null;

			while (itr.hasNext()) {
				line = itr.next();

				// Dashed separator lines are skipped before label matching.
				if (line.contains("---------------------"))
					continue;

				// itr.next() consumes the value line, so that line is never matched as a label. A
				// label on the last line makes next() throw, which lands in the outer catch.
				if (line.contains("Memory Limit:")) {
					memoryLimit = itr.next();
					logger.info("OSConfigCheck:VMReservationCheck::Memory Limit:"+ memoryLimit);
				} else if (line.contains("Memory Reserved:")) {
					memoryReserved = itr.next();
					logger.info("OSConfigCheck:VMReservationCheck::Memory Reserved:"+ memoryReserved);
				} else if (line.contains("CPU Reserved:")) {
					cpuReserved = itr.next();
					logger.info("OSConfigCheck:VMReservationCheck::CPU Reserved:"+ cpuReserved);
				} else if (line.contains("CPU Limit:")) {
					cpuLimit = itr.next();
					logger.info("OSConfigCheck:VMReservationCheck::CPU Limit:"+ cpuLimit);
				} else {
					logger.info("OSConfigCheck:VMReservationCheck::" + line);
				}

			}

			// All four values must be present, although only the two reserved values are compared
			// below. The file is deleted only in this case, so an incomplete output file stays on
			// disk.
			if ((cpuReserved != null) && (cpuLimit != null)	&& (memoryReserved != null) && (memoryLimit != null)) {
				
				FileHelper.deleteFile(new File(outputFile));
				try {
					for (Recommendation vmResourceRec : vmResRecommendation) {
						if(vmResourceRec.getId().startsWith("vmReservationCPU")) {
							// The CPU recommendation's value is read as required MHz, and the
							// reserved text must be a whole number once "MHz" is removed. A parse
							// failure aborts the remaining recommendations via the inner catch.
							long cpuResRequired = Long.parseLong(vmResourceRec.getVal());
							float minPercentReserved = 50;
							
							long cpuReservedMHz = Long.parseLong(cpuReserved.replace("MHz", "").trim());
							
							// Zero or negative reservation gives its own WARNING row, labelled "VM
							// CPU Reserved", and the percentage test is skipped.
							if (cpuReservedMHz <= 0) {
								logger.error("VM CPU is not reserved. Reserved CPU "+ cpuReservedMHz);
								dataMap = Utils.getResultMap(
										"Operating System Parameters","VM CPU Reserved",
										cpuReserved, cpuResRequired +" MHz", "WARNING",
										vmResourceRec.getRecoveryAction(), null, "", null);
								resultList.add(dataMap);	
								continue;
							}
							
							
							// The division runs in long arithmetic before widening to float, so
							// the fraction is dropped. Example: 1500 MHz reserved of 4000 required
							// gives 150000 / 4000 = 37, below 50, so a WARNING row. With 2000
							// required it gives 75 and no row.
							float percentCpuReserved = (cpuReservedMHz * 100) / cpuResRequired;
						
							
							if(percentCpuReserved < minPercentReserved) {
								
								logger.error("VMWare CPU is not reserved. At least 50% CPU should be reserved. Reserved CPU "
										+ cpuReservedMHz + " which is "+ percentCpuReserved+"%");
								
								dataMap = Utils.getResultMap(
										"Operating System Parameters", vmResourceRec.getDisplayName(),
										cpuReserved +" MHz", cpuResRequired +" MHz", "WARNING",
										vmResourceRec.getRecoveryAction(), null,	"", null);
								
								resultList.add(dataMap);
								
							}
							
						} else if(vmResourceRec.getId().startsWith("vmReservationMemory")) {
														
							// Memory is compared in whole MB; the reserved text must parse as a
							// long once "MB" is removed.
							long requiredReservationMB = Long.parseLong(vmResourceRec.getVal());
						
							long memoryReservedInMB = Long.parseLong(memoryReserved.replace("MB", "").trim());
							
							// As for CPU, a non-positive reservation gets a separate WARNING row
							// and skips the comparison.
							if (memoryReservedInMB <= 0) {
								logger.error("VM memory is not reserved. Reserved memory "+ memoryReservedInMB);
								dataMap = Utils.getResultMap(
										"Operating System Parameters","VM Memory Reserved",
										memoryReserved, requiredReservationMB +" MB", "WARNING",
										vmResourceRec.getRecoveryAction(), null, "", null);
								resultList.add(dataMap);	
								continue;
							}
								
							// Unlike CPU, memory must be fully reserved. Example: 4096 MB reserved
							// against 8192 required gives a WARNING; 8192 against 8192 gives none.
							if(memoryReservedInMB < requiredReservationMB) {
																
								logger.error("VMWare memory is not fully reserved. Reserved memory "+ memoryReserved 
										+ " and Memory reservation required is "+ requiredReservationMB);
								
								dataMap = Utils.getResultMap(	"Operating System Parameters", vmResourceRec.getDisplayName(),
										memoryReserved +" MB", requiredReservationMB +" MB", "WARNING",
										vmResourceRec.getRecoveryAction(), null, "", null);
								
								resultList.add(dataMap);
								
							}
						} //memory check ends here
						
					} //vm recomendation iteration ends here
				
				} catch (Exception e) {
					// Rows added before the failure are kept; later recommendations are not
					// evaluated.
					logger.error("OSConfigCheck:An exception occurred while fetching VM reservation details , error -->"+e);
				}					
			} else {
				// Reached when the script ran but one or more of the four labels was not found.
				logger.error("OSConfigCheck:Unnable to get VM reservation details");
			}

		} catch (Exception e) {
			logger.error("Error while executing command "+ commandList, e);
		}
		return resultList;

	}	
	
	/**
	 * Copies the command into a new list before handing it to TSPreInstallUtil, and returns
	 * whatever that helper reports as output. Errors are logged and rethrown, so callers must
	 * handle them.
	 */
	public String executeCommand(List<String> command) throws Exception  {
		String response = null;
		try {
			List<String> commandList = new ArrayList<String>();
			commandList.addAll(command);
			// The output is read from the helper after the process call returns, so the two calls
			// must stay in this order.
			TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			response = TSPreInstallUtil.getOutput();
		} catch (Exception e) {
			logger.error("OSConfigCheck:windowsCPULoadCheck::exception while checking current CPU load.", e);
			throw e;
		}
		return response;
	}
	
	/**
	 * Turns one recommendation into one row. Rows are marked "Validation Skipped" when the check
	 * does not apply; otherwise the task's verdict is mapped to INFO or CRITICAL, with some ids
	 * softened to WARNING. Each recommendation whose validation fails is also appended to
	 * validationErrorMessageList.
	 */
	private Map<String, String> validate(AbstractValidationTask instance, Recommendation recommendation, List<Recommendation> validationErrorMessageList) {
		boolean Is_Eligible_OS = false;
		Map<String, String> resultMap = null;
		
		String os = recommendation.getOs();
		
		// A null, blank or "all" os value applies everywhere. Otherwise the rule applies when the
		// JVM's OS name contains it, ignoring case; for example "win" matches "Windows Server".
		if (os == null || os.equalsIgnoreCase("all") || os.trim().isEmpty()|| SystemProperties.getOsName().toLowerCase().contains(os.toLowerCase())) {
			Is_Eligible_OS = true;
		}
		
		if (Is_Eligible_OS) {
			try {
				if (getProductType().equalsIgnoreCase("TSIM")) {

					// The root-user skip matches ids exactly, while the database skips match any
					// id containing the engine name.
					if (skipConfigCheck(recommendation.getId())) {
						logger.info("OSConfigCheck:Skipping Validation of " + recommendation.getId() + " for root user ");
						return getResultMap(recommendation,"Skipping Validation of ulimit for root user","Validation Skipped");
					} else if (EnvironmentHelper.getInstance().isSybaseTsim() && recommendation.getId().contains("Oracle") ) {
						logger.info("OSConfigCheck: Current TSIM instance in running with Sybase database. Skipping Oracle specific check");
						return getResultMap(recommendation,"Skipping check as Sybase DB","Validation Skipped");
					} else if (!EnvironmentHelper.getInstance().isSybaseTsim() && recommendation.getId().contains("Sybase")) {
						logger.info("OSConfigCheck: Current TSIM instance in running with Oracle database. Skipping Sybase specific check");
						return getResultMap(recommendation,"Skipping check as Oracle DB","Validation Skipped");
					}
				}
				
				// skip availablePhysicalMemory task if product is not in running state
				if(recommendation.getId().startsWith("availablePhysicalMemory")
						&& (!EnvironmentHelper.getInstance().isProductRunningStatus())) {
					// Available memory is only checked while the product runs. A stopped product
					// yields a skipped row that execute later discards.
					logger.info("OSConfigCheck: Skipping available memory check as product is currently not running. specific check");
					return getResultMap(recommendation,"Skipping check as Product is not running","Validation Skipped");
				}
				
				// Exceptions from the task are caught below and turned into an ERROR row with the
				// exception message.
				ValidationStatus validationStatus = instance	.validate(recommendation);
				// Severity adjustments below only ever move a failure to WARNING; successes stay
				// INFO.
				String status = validationStatus.isSuccess() ? "INFO" : "CRITICAL";
				// A failed Total Physical memory check is reported as a warning
				if (recommendation.getId().startsWith("totalPhysicalMemory") && !validationStatus.isSuccess()) {
					status = "WARNING";
				}
				
				// Change status to warning when product is in running state
				if (recommendation.getId().startsWith("availableSwapSpace")
							&& (!status.equals("INFO")) && (EnvironmentHelper.getInstance().isProductRunningStatus())) {
					// Swap shortfall is a WARNING only while the product is running; when it is
					// stopped a failure stays CRITICAL.
					logger.info("OSConfigCheck: Changing severity for availableSwapSpace_MB to WARNING since product is running");
					status = "WARNING";
				}
				
				// Change disk space related validation to warning if it failed
				if ((recommendation.getId().startsWith("totalDiskSpace") || recommendation.getId().startsWith("availableDiskSpace")) && (!status.equals("INFO"))) {
					// Every failed disk-space check becomes a WARNING, whether or not the product
					// is running.
					logger.info("OSConfigCheck: Changing severity for "+recommendation.getId() +" to WARNING since product is running");
					status = "WARNING";
				}				

				// Even a failed check returns a normal row; the failure also goes into the error
				// list.
				resultMap = getResultMap(recommendation,validationStatus.getActualValue(), status);
				if (!validationStatus.isSuccess()) {
					validationErrorMessageList.add(recommendation);
				}
			} catch (Exception e) {
				// An exception yields ERROR severity, which getResultMap pairs with the recovery
				// action.
				resultMap = getResultMap(recommendation, e.getMessage(), "ERROR");
				logger.error("OSConfigCheck: failed to execute os check validation ", e);
			}

		} else {
			logger.info("OSConfigCheck:Skipping Validation as it is allowed for " + recommendation.getOs());
			// Rows for non-matching OS values are dropped by execute because of their severity.
			resultMap = getResultMap(recommendation,
					"Skipping Validation as it is allowed for "
							+ recommendation.getOs(), "Validation Skipped");
		}
		return resultMap;
	}
	
	   /**
	    * Builds the row map for XML-driven checks, adding a unit suffix based on the display name.
	    * The KnowledgeArticle and ExpectedValue fields come straight from the recommendation.
	    */
	   private Map<String, String> getResultMap(Recommendation recommendation,
                String actualValue, String status) {
         Map<String, String> osParamstatusCheckMap = new HashMap<String, String>();
         osParamstatusCheckMap.put("Validation Type",CHECK_TYPE);
         osParamstatusCheckMap.put("TopicName", recommendation.getDisplayName());
         String unit = "";
         // Memory and swap display names get "m", and disk names get "g". The second test runs
         // later, so a name matching both groups ends up with "g".
         if(recommendation.getDisplayName()!=null && (recommendation.getDisplayName().contains("Total Physical Memory") 
        		 	|| recommendation.getDisplayName().contains("Available Physical Memory") 
         			|| recommendation.getDisplayName().contains("Total Swap Space") 
         			|| recommendation.getDisplayName().contains("Available Swap Space")
         			|| recommendation.getDisplayName().contains("VMWare Memory Reseration"))){
                 unit = "m";   
         }
         if(recommendation.getDisplayName()!=null && ( recommendation.getDisplayName().contains("Total Disk Space") || recommendation.getDisplayName().contains("Available Disk Space"))){
             unit = "g";   
      }
         String displayActualValue = "";
         // The unit is not doubled. Example: with "m", "2048" becomes "2048m" and "2048m" stays as
         // it is; with no unit the value is used unchanged.
         if(actualValue != null && actualValue.trim().endsWith(unit)){
        	 displayActualValue =  actualValue;
         }else{ 
        	 displayActualValue =  actualValue + unit;
         }         
         osParamstatusCheckMap.put("ActualValue", displayActualValue);
         // The expected value always gets the unit appended, without the duplicate test used for
         // the actual value.
         osParamstatusCheckMap.put("ExpectedValue", recommendation.getVal() + unit);
         osParamstatusCheckMap.put("Severity", status);
         // Only CRITICAL, ERROR and WARNING rows carry the recovery action; all others say no
         // action is needed.
         if(status != null && (status.equals("CRITICAL") || (status.equals("ERROR")) || (status.equals("WARNING")))){
                 osParamstatusCheckMap.put("UserAction", recommendation.getRecoveryAction());
         }else{
        	 osParamstatusCheckMap.put("UserAction", "No action is needed");
         }
         osParamstatusCheckMap.put("KnowledgeArticle", recommendation.getKA());
         osParamstatusCheckMap.put("Comments","");
         return osParamstatusCheckMap;
      }

	/**
	 * Returns true only for the ids "filedescriptor" and "numOfProcessCheck", and only when
	 * running as root; the match is exact and case-sensitive.
	 */
	private boolean skipConfigCheck(String task) {
		boolean skipCheck = false;
		List<String> taskToSkip = Arrays.asList("filedescriptor", "numOfProcessCheck");
		if (isRootUser() && taskToSkip.contains(task)) {
			skipCheck = true;
			logger.info("OSConfigCheck:skipCheck:root user is logged in..");
		}
		return skipCheck;
	}

	/**
	 * Root means a user id of "0". Any lookup failure is logged and treated as not root, so the
	 * check is not skipped.
	 */
	private boolean isRootUser() {
		boolean isRoot = false;

		try {
			if (accountHelper.getUserID().equals("0")) {
				isRoot = true;
			}
		} catch (Exception e) {
			logger.error("OSConfigCheck:isRootUser::Unable to get the user name loged in into this machine",e);
		}
		return isRoot;
	}

	/**
	 * Checks that the SSL certificate and key named in httpd-ssl.conf match the default file names
	 * for the platform, and that both the configured and the default files exist. It returns a
	 * one-row list with a CRITICAL row on any mismatch, and null when everything passes.
	 */
	private List<Map<String, String>> checkHTTPDConfFiles() {
		EnvironmentHelper helper = EnvironmentHelper.getInstance();
		// Windows expects my-server.cert and my-server.key; other platforms expect server.crt and
		// server.key. All four live in the same conf directory under product home.
		String winKeyFile = helper.getProductHome() + File.separator + "pw" + File.separator + "apache" + File.separator + "conf" + File.separator + "my-server.key";
		String winCertFile = helper.getProductHome() + File.separator + "pw" + File.separator + "apache" + File.separator + "conf" + File.separator + "my-server.cert";
		String unixCertFile = helper.getProductHome() + File.separator + "pw" + File.separator + "apache" + File.separator + "conf" + File.separator + "server.crt";
		String unixKeyFile = helper.getProductHome() + File.separator + "pw" + File.separator + "apache" + File.separator + "conf" + File.separator + "server.key";
		String httpdConfPath = helper.getProductHome() + File.separator + "pw" + File.separator + "apache" + File.separator + "conf" + File.separator + "extra" + File.separator + "httpd-ssl.conf";
		boolean isWindows = EnvironmentHelper.getInstance().isWindows();
		String sslCertificateFile=null;
		String sslCertificateKeyFile=null;
		try {
			// A missing or unreadable conf file is only logged; both paths then stay unset and the
			// checks below fail.
			BufferedReader br = new BufferedReader(new FileReader(new File(httpdConfPath)));
			String st;
			while ((st = br.readLine()) != null) {
				// Only directives starting at column 0 are recognised, so indented or commented
				// lines are ignored.
				if(!st.startsWith("#")) { 
					if(st.startsWith("SSLCertificateFile")) {
						// The directive name is removed and quotes are stripped, leaving the
						// configured path.
						sslCertificateFile = st.replace("SSLCertificateFile", "").trim();
						sslCertificateFile = sslCertificateFile.replace("\"", "");
					}
					if(st.startsWith("SSLCertificateKeyFile")) {
						sslCertificateKeyFile = st.replace("SSLCertificateKeyFile", "").trim();
						sslCertificateKeyFile = sslCertificateKeyFile.replace("\"", "");
					}
	
					// Reading stops as soon as both directives are found; if one appears more than
					// once before that, the later value wins.
					if(sslCertificateFile != null && sslCertificateKeyFile != null) {
						logger.info("httpd-ssl sslCertificateFile : "+sslCertificateFile);
						logger.info("httpd-ssl sslCertificateKeyFile : "+sslCertificateKeyFile);
						break;
					}
				} 
			}
		} catch(FileNotFoundException e) {
			logger.error(
                    "Error :",
                    e);
		} catch(IOException e) {
			logger.error(
                    "Error :",
                    e);
		}
		// Null paths become empty strings so the File checks below can still be built.
		if(sslCertificateFile == null) {
			sslCertificateFile = "";
		}
		if(sslCertificateKeyFile == null) {
			sslCertificateKeyFile = "";
		}
		boolean isWinCertFilefailed=false;
		boolean isWinKeyFilefailed=false;
		boolean isUnixCertFilefailed=false;
		boolean isUnixKeyFilefailed=false;
		if(isWindows) {
			// Only the final file name is compared, so a configured path in another directory
			// passes as long as that file exists and has the default name.
			if(!(new File(winCertFile).exists()) || !(new File(sslCertificateFile).exists()) || !(new File(winCertFile).getName()).equals((new File(sslCertificateFile).getName()))) {
				isWinCertFilefailed=true;
			}
			if(!(new File(winKeyFile).exists()) || !(new File(sslCertificateKeyFile).exists()) || !(new File(winKeyFile).getName()).equals((new File(sslCertificateKeyFile).getName()))) {
				isWinKeyFilefailed=true;
			}
		} else {
			if(!(new File(unixCertFile).exists()) || !(new File(sslCertificateFile).exists()) || !(new File(unixCertFile).getName()).equals((new File(sslCertificateFile).getName()))) {
				isUnixCertFilefailed=true;
			}
			if(!(new File(unixKeyFile).exists()) || !(new File(sslCertificateKeyFile).exists()) || !(new File(unixKeyFile).getName()).equals((new File(sslCertificateKeyFile).getName()))) {
				isUnixKeyFilefailed=true;
			}
		}
		
		List<Map<String, String>> resultList = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap = null;
		if(isWindows) {
			if(isWinCertFilefailed || isWinKeyFilefailed) {
				dataMap = Utils.getResultMap("Configuration","Upgrade Impact", "SSL Certificate file name '"+(new File(sslCertificateFile).getName())+"' and key file name is '"+(new File(sslCertificateKeyFile).getName())+"' in httpd-ssl.conf file. There are difference in names of certificate and key files in httpd-ssl.conf file and actual certificate and key files at location.",
						"SSL Certificate file name should be '"+(new File(winCertFile).getName())+"' and key file name should be '"+(new File(winKeyFile).getName())+"'", "CRITICAL","Please change the SSL Certificate and Key file's names to default names in httpd-ssl.conf and rename the certificate and key file names accordingly", "Refer Acme Documentation https://docs.acme.example/docs/implementing-private-certificates.html",
						"After the upgrade, HTTPD service won't start until the names of the certificate and key files remains unchanged.", "HTTPD SSL Files Check");
				resultList.add(dataMap);
				// One combined row covers a certificate failure, a key failure or both.
				return resultList;
			}
		} else {
			if(isUnixCertFilefailed || isUnixKeyFilefailed) {
				dataMap = Utils.getResultMap("Configuration","Upgrade Impact", "SSL Certificate file name '"+(new File(sslCertificateFile).getName())+"' and key file name is '"+(new File(sslCertificateKeyFile).getName())+"' in httpd-ssl.conf file. There are difference in names of certificate and key file in httpd-ssl.conf file and actual certificate and key files at location.",
						"SSL Certificate file name should '"+(new File(unixCertFile).getName())+"' and key file name should be '"+(new File(unixKeyFile).getName())+"'", "CRITICAL","Please change the SSL Certificate and Key file's names to default names in httpd-ssl.conf and rename the certificate and key file names accordingly","Refer Acme Documentation https://docs.acme.example/docs/implementing-private-certificates.html",
						"After the upgrade, HTTPD service won't start until the names of the certificate and key files remains unchanged.", "HTTPD SSL Files Check");
				resultList.add(dataMap);
				return resultList;
			}
		}
		// Returns null rather than an empty list on success, which is why execute null-checks this
		// result.
		return null;
	}

}
