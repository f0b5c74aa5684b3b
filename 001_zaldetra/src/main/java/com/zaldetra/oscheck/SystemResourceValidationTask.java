/*
 * Runs host resource checks: validate routes each recommendation by its id to a check that
 * measures memory, swap, disk space, shell ulimit values or the vm.max_map_count kernel setting,
 * and compares the result with the recommendation's required value. Each check writes the measured
 * value back onto the recommendation through setActualval. It returns a ValidationStatus holding
 * the pass flag and that value. Memory and swap come from the platform OperatingSystemMXBean or
 * /proc/meminfo, and disk sizes come from SystemResourceHelper against OSConfigChecker.installDir.
 * Limits come from bash commands whose output is read through TSPreInstallUtil.getOutput after
 * each executeInteractiveProcessHelper run.
 */
package com.zaldetra.oscheck;

import com.zaldetra.healthcheck.util.PropertiesReader;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.SystemResourceHelper;
import com.zaldetra.oscheck.to.ValidationConfig.Task.Recommendation;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SystemResourceValidationTask extends AbstractValidationTask {

	/**
	 * Fixed path whose existence isValidOS tests first, whatever file name it is given;
	 * maxVirtualMemoryCheck also passes it as the file to read.
	 */
	private static String SUSE_RELEASE_FILE_PATH = "/etc/SuSE-release";

	public SystemResourceValidationTask(final String taskName) {
		super(taskName);
	}

	static Logger logger = Logger.getLogger(SystemResourceValidationTask.class);

	/**
	 * Insertion-ordered, read-only map; isValidOS only tests whether the release file contents
	 * contain one of its keys.
	 */
	public static final Map<String, String> SUPPORTED_OS_MAP = Collections
			.unmodifiableMap(new LinkedHashMap<String, String>() {
				{
					put("SUSE Linux Enterprise Server", "SUSE Linux Enterprise Server 11 (x86_64)");
				}
			});

	@Override
	public ValidationStatus validate(final Recommendation recommendation) throws Exception {
		logger.info("OSConfigCheck::validate::validating " + recommendation.getId());
		// Memory ids are matched by prefix, so any id starting with totalPhysicalMemory or
		// availablePhysicalMemory is routed here whatever its suffix; every other id must match
		// exactly, case included.
		if (recommendation.getId().startsWith("totalPhysicalMemory")) {
			return validateTotalRAM(recommendation);
		} else if (recommendation.getId().startsWith("availablePhysicalMemory")) {
			return validateAvailableRAM(recommendation);
		} else if ("availableDiskSpace_GB".equals(recommendation.getId())) {
			return validateDisk(recommendation);
		} else if ("totalDiskSpace_GB".equals(recommendation.getId())) {
			return validateTotalDiskSpace(recommendation);
		} else if ("totalSwapSpace_MB".equals(recommendation.getId())) {
			return validateTotalSwapMemory(recommendation);
		} else if ("availableSwapSpace_MB".equals(recommendation.getId())) {
			return validateAvailableSwapMemory(recommendation);
		} else if ("filedescriptor".equals(recommendation.getId())) {
			return fileDescriptorsCheck(recommendation);
		} else if ("numOfProcessCheck".equals(recommendation.getId())) {
			return numOfProcessCheck(recommendation);
		} else if ("maximumMapCountCheck".equals(recommendation.getId())) {
			return maximumMapCountCheck(recommendation);
		} else if ("maxVirtualMemoryCheck".equals(recommendation.getId())) {
			return maxVirtualMemoryCheck(recommendation);
		} else if ("memoryLockCheck".equals(recommendation.getId())) {
			return memoryLockCheck(recommendation);
		}
		// An id matching no branch is not an error: it yields NO_IMPL, so the caller can tell an
		// unhandled check from a failed one.
		return ValidationStatus.NO_IMPL;
	}

	/**
	 * check if there is sufficient diskspace in the specified directory
	 */
	public ValidationStatus validateDisk(final Recommendation recommendation) throws Exception {
		try {
			// The required value must be a plain integer string; a null or non-numeric value
			// throws NumberFormatException, which the catch logs and rethrows.
			Long minimumDisk = Long.parseLong(recommendation.getVal());
			SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
			Long freeSpace_GB = 0L;
			// The id is compared ignoring case: the MB id asks getEncodedSize for level 2, any
			// other id for level 3. The number is the first space-separated token of that text, so
			// the text must begin with an integer or parsing throws.
			if (recommendation.getId().equalsIgnoreCase("availableDiskSpace_MB")) {
				freeSpace_GB = Long.parseLong(systemResourceHelper
						.getFreeDiskSpace(new File(OSConfigChecker.installDir)).getEncodedSize(2)
						.split(" ")[0]);
			} else {
				freeSpace_GB = Long.parseLong(systemResourceHelper
						.getFreeDiskSpace(new File(OSConfigChecker.installDir)).getEncodedSize(3)
						.split(" ")[0]);
			}
			recommendation.setActualval(String.valueOf(freeSpace_GB));
			boolean success = false;
			// Pass is inclusive: free space equal to the requirement counts as success.
			if (freeSpace_GB >= minimumDisk) {
				success = true;
			}
			return new ValidationStatus(success, freeSpace_GB + "");
		} catch (Exception e) {
			TSPreInstallUtil.logExceptionMessage(SystemResourceValidationTask.class, "validateDisk",
					"failed to validate free diskspace", e);
			throw e;
		}
	}

	@SuppressWarnings("unused")
	private ValidationStatus validatevirtualMemory(final Recommendation recommendation) throws Exception {
		// The cast relies on the com.sun.management extension of the platform bean, which exposes
		// memory and swap sizes.
		OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		try {
			Long minimumVirtualMemory = Long.parseLong(recommendation.getVal());
			boolean success = false;
			// Committed virtual memory of this JVM process, in bytes, is cut to whole gigabytes by
			// integer division, so 3.9 GB reads as 3.
			Long VirtualMemory_GB = mxbean.getCommittedVirtualMemorySize() / (1024 * 1024 * 1024);
			if (VirtualMemory_GB >= minimumVirtualMemory) {
				success = true;
			}
			return new ValidationStatus(success, VirtualMemory_GB + "");
		} catch (Exception e) {
			TSPreInstallUtil.logExceptionMessage(SystemResourceValidationTask.class, "validatevirtualMemory",
					"failed to validate virtual memory", e);
			throw e;
		}
	}

	private ValidationStatus validateTotalRAM(final Recommendation recommendation) throws Exception {
		OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		try {
			Long requiredTotalRAM = Long.parseLong(recommendation.getVal());
			boolean success = false;
			// Bytes become whole megabytes by integer division, e.g. 17179869184 bytes gives 16384
			// MB. The actual value is stored before the comparison, so callers see it even when
			// the check fails.
			Long actualTotal_MB = mxbean.getTotalPhysicalMemorySize() / (1024 * 1024);
			recommendation.setActualval(String.valueOf(actualTotal_MB));
			logger.info("Comparing the actualTotal_MB=" + actualTotal_MB + " with requiredTotalRAM=" + requiredTotalRAM);
			if (actualTotal_MB >= requiredTotalRAM) {
				success = true;
			}
			return new ValidationStatus(success, actualTotal_MB + "");
		} catch (Exception e) {
			logger.error("OSConfigCheck:validateTotalRAM::failed to validate total RAM", e);
			throw e;
		}
	}

	public ValidationStatus validateAvailableRAM(final Recommendation recommendation) throws Exception {

		// On Windows only the Java API is used; elsewhere /proc/meminfo is tried first, and a null
		// result falls through to the Java API at the end.
		if (SystemProperties.getOsName().toLowerCase().contains("windows")) {
			return validateAvailableRAMUsingJavaAPI(recommendation);
		} else {
			ValidationStatus status = validateAvailableRAMUsingLinuxCommand(recommendation);
			if (status != null) {
				return status;
			}
		}
		return validateAvailableRAMUsingJavaAPI(recommendation);
	}

	/*
	 * Reads the available RAM from /proc/meminfo. Returns null when the file is missing or cannot
	 * be parsed, so that the caller can fall back to the Java API.
	 */
	private ValidationStatus validateAvailableRAMUsingLinuxCommand(final Recommendation recommendation) throws Exception {
		try {

			// Without this file the method returns null rather than failing, handing control back
			// to the caller's fallback.
			File fileMeminfo = new File("/proc/meminfo");
			if (!fileMeminfo.exists()) {
				logger.error(
						"OSConfigCheck:validateAvailableRAMUsingLinuxCommand::File does not exist /proc/meminfo");
				return null;
			}
			boolean isMemAvailablePresent = false;
			long memAvailable = 0L;
			long cached = 0L;
			long memFree = 0L;
			long buffers = 0L;
			boolean success = false;
			String[] lineArr = null;

			List<String> fileLines = FileHelper.readLines(fileMeminfo, true);
			for (String line : fileLines) {
				// Each meminfo line splits into name, number and unit, e.g. 'MemFree:   2048000
				// kB' gives 2048000 / 1024 = 2000 MB by integer division; without a kB unit the
				// number is used as is. A line with fewer than three fields, or a number beyond
				// int range, throws, and the catch turns that into null.
				lineArr = line.split("\\s+");
				long memSize = (lineArr[2] != null && lineArr[2].trim().equalsIgnoreCase("KB"))
						? ((long) (Integer.parseInt(lineArr[1].trim()) / 1024))
						: Integer.parseInt(lineArr[1].trim());

				// MemAvailable is checked first, and the else-if chain assigns a line to only one
				// of the four counters.
				if (line.contains("MemAvailable:")) {
					memAvailable = memSize;
					logger.info("OSConfigCheck:validateAvailableRAMUsingLinuxCommand::MemAvailable=" + memAvailable);
					isMemAvailablePresent = true;
				} else if (line.contains("MemFree:")) {
					memFree = memSize;
					logger.info("OSConfigCheck:validateAvailableRAMUsingLinuxCommand::MemFree=" + memFree);
				} else if (line.contains("Buffers:")) {
					buffers = memSize;
					logger.info("OSConfigCheck:validateAvailableRAMUsingLinuxCommand::Buffers=" + buffers);
				} else if (line.contains("Cached:")) {
					cached = memSize;
					logger.info("OSConfigCheck:validateAvailableRAMUsingLinuxCommand::Cached=" + cached);
				}
				// without MemAvailable the value is calculated from MemFree, Buffers and Cached
				if (isMemAvailablePresent || (memFree > 0 && buffers > 0 && cached > 0)) {
					// Reading stops once MemAvailable is found or all three fallback counters are
					// non-zero, so later lines such as SwapCached, which also contain 'Cached:',
					// are not read after that point.
					break;
				}
			}
			long actualAvailable_MB = 0L;
			if (isMemAvailablePresent) {
				actualAvailable_MB = memAvailable;
			} else {
				// Fallback estimate, e.g. MemFree 500 + Buffers 100 + Cached 400 = 1000 MB; a
				// counter that was never found stays 0.
				actualAvailable_MB = memFree + buffers + cached;
			}
			recommendation.setActualval(String.valueOf(actualAvailable_MB));

			// The requirement is parsed after the measurement, so a bad required value also ends
			// in null and the Java API path, which parses it again and throws.
			Long requiredAvailableRAM = Long.parseLong(recommendation.getVal());

			if (actualAvailable_MB >= requiredAvailableRAM) {
				success = true;
			}
			return new ValidationStatus(success, actualAvailable_MB + "");

		} catch (Exception e) {
			logger.error("OSConfigCheck:validateAvailableRAMUsingLinuxCommand::failed to validate available RAM", e);
			// Any failure returns null instead of throwing, so validateAvailableRAM can retry with
			// the Java API.
			return null;
		}

	}

	/**
	 * Declares no checked exception: Java's precise rethrow accepts throwing e because the try
	 * block throws only unchecked exceptions.
	 */
	private ValidationStatus validateAvailableRAMUsingJavaAPI(final Recommendation recommendation) {

		OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		try {
			Long requiredAvailableRAM = Long.parseLong(recommendation.getVal());
			boolean success = false;
			// Free physical memory from the platform bean, in bytes, cut to whole megabytes.
			Long actualAvailable_MB = mxbean.getFreePhysicalMemorySize() / (1024 * 1024);
			recommendation.setActualval(String.valueOf(actualAvailable_MB));
			if (actualAvailable_MB >= requiredAvailableRAM) {
				success = true;
			}
			return new ValidationStatus(success, actualAvailable_MB + "");
		} catch (Exception e) {
			logger.error("OSConfigCheck:validateAvailableRAM::failed to validate available RAM", e);
			throw e;
		}
	}

	private ValidationStatus validateTotalSwapMemory(final Recommendation recommendation) throws Exception {
		OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		try {
			Long requiredTotalSwap = Long.parseLong(recommendation.getVal());
			boolean success = false;
			Long actualTotalSwap = mxbean.getTotalSwapSpaceSize() / (1024 * 1024);

			// A tolerance from the properties (default 1024 MB) is added before the comparison,
			// and the padded figure is what gets recorded and returned. For example, 3072 MB of
			// swap plus 1024 gives 4096 and passes a 4096 requirement. A non-numeric property
			// throws.
			long buffer = Long.parseLong(PropertiesReader.getPropertiesReader()
					.getProperty("healthcheckTool.swap.tolerance.MB", "1024"));

			logger.info(" actualTotalSwap =" + actualTotalSwap + " requiredTotalSwap =" + requiredTotalSwap
					+ " buffer =" + buffer);
			actualTotalSwap = actualTotalSwap + buffer;
			recommendation.setActualval(String.valueOf(actualTotalSwap));
			if (actualTotalSwap >= requiredTotalSwap) {
				success = true;
			}
			return new ValidationStatus(success, actualTotalSwap + "");
		} catch (Exception e) {
			logger.error("OSConfigCheck:validateTotalSwapMemory::failed to validate Total swap memory", e);
			throw e;
		}
	}

	private ValidationStatus validateAvailableSwapMemory(final Recommendation recommendation) throws Exception {
		OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		try {
			Long requiredAvailableSwap = Long.parseLong(recommendation.getVal());
			boolean success = false;
			Long actualAvailableSwap = mxbean.getFreeSwapSpaceSize() / (1024 * 1024);
			// Same padding as total swap but under its own property key with a default of 0, so
			// without configuration the free swap is compared as measured.
			long buffer = Long.parseLong(
					PropertiesReader.getPropertiesReader().getProperty("healthcheckTool.swap.buffer.mb", "0"));

			logger.info(" actualAvailableSwap =" + actualAvailableSwap + " requiredAvailableSwap ="
					+ requiredAvailableSwap + " buffer =" + buffer);
			actualAvailableSwap = actualAvailableSwap + buffer;
			recommendation.setActualval(String.valueOf(actualAvailableSwap));

			if (actualAvailableSwap >= requiredAvailableSwap) {
				success = true;
			}
			return new ValidationStatus(success, actualAvailableSwap + "");
		} catch (Exception e) {
			logger.error("OSConfigCheck:validateAvailableSwapMemory::failed to validate available swap memory", e);
			throw e;
		}
	}

	private ValidationStatus fileDescriptorsCheck(final Recommendation recommendation) throws Exception {
		boolean statusFlag = false;
		// Parsed before the try, so a non-numeric requirement throws without this method's error
		// log.
		int FILE_DESCRIPTOR = Integer.parseInt(recommendation.getVal());
		try {
			List<String> commandList = new ArrayList<String>();
			// Runs 'ulimit -n' in bash to read the open-file limit. The output is fetched through
			// getOutput after executeInteractiveProcessHelper, so the two calls must stay in this
			// order.
			commandList.add("bash");
			commandList.add("-c");
			commandList.add("ulimit -n");

			TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			String response = TSPreInstallUtil.getOutput();
			logger.info("Command " + commandList + " output " + response);

			// Newlines are removed only for the recorded value; validateScriptOutput trims the raw
			// response itself.
			recommendation.setActualval(response.replaceAll("\n", ""));

			// Numeric comparison that also accepts 'unlimited', e.g. output '4096' against 65535
			// fails while 'unlimited' passes.
			statusFlag = validateScriptOutput(response, FILE_DESCRIPTOR, true);
			if (!statusFlag) {
				logger.info(
						"OSConfigCheck::fileDescriptorsCheck:: Required minimum value for number of open files not set for current user. Set open files value to '"
								+ FILE_DESCRIPTOR + "'");
			}
		} catch (Exception e) {
			logger.error("OSConfigCheck:fileDescriptorsCheck::exception while validating FileDescriptorsCheck", e);
			statusFlag = false;
			throw e;
		}
		// Returns the recorded ulimit text, not the parsed number.
		return new ValidationStatus(statusFlag, recommendation.getActualval());
	}

	@SuppressWarnings("unused")
	private String getLoggedInUserName() {
		// this will hold the user name of the user loged into the machine
		String userName = null;
		try {
			// With a constant key, System.getProperty can throw only SecurityException; in that
			// case null is returned after logging.
			userName = System.getProperty("user.name");
		} catch (Exception e) {
			logger.error("OSConfigCheck:getLogedInUserName::Unable to get the user name loged in into this machine",
					e);
		}
		return userName;
	}

	private ValidationStatus maxVirtualMemoryCheck(final Recommendation recommendation) throws Exception {
		boolean statusFlag = false;
		// The recommended value here is text, e.g. 'unlimited', compared as a string rather than
		// as a number.
		String UNLIMITED = recommendation.getVal();
		// When the release file is absent or names no supported OS, the check passes outright and
		// reports the recommended value, leaving the recommendation's actual value untouched.
		if (!isValidOS(SUSE_RELEASE_FILE_PATH)) {
			return new ValidationStatus(true, recommendation.getVal());
		}
		try {
			List<String> commandList = new ArrayList<String>();
			commandList.add("bash");
			commandList.add("-c");
			commandList.add("ulimit -v");
			TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			String response = TSPreInstallUtil.getOutput();
			logger.info("Command " + commandList + " output " + response);

			recommendation.setActualval(response.replaceAll("\n", ""));

			// String overload: passes only on a case-insensitive exact match after trimming and
			// removing quotes.
			statusFlag = validateScriptOutput(response, UNLIMITED, true);
			if (!statusFlag) {
				logger.info(
						"OSConfigCheck::maxVirtualMemoryCheck::Required virtual memory not set for current user. Set virtual memory value to '"
								+ UNLIMITED + "'");
			}
		} catch (Exception e) {
			logger.error("OSConfigCheck:maxVirtualMemoryCheck::exception while validating FileDescriptorsCheck.", e);
			statusFlag = false;
			throw e;
		}
		return new ValidationStatus(statusFlag, recommendation.getActualval());
	}

	private ValidationStatus numOfProcessCheck(final Recommendation recommendation) throws Exception {
		boolean statusFlag = false;
		int NO_OF_PROCESS = Integer.parseInt(recommendation.getVal());
		try {
			List<String> commandList = new ArrayList<String>();
			commandList.add("bash");
			commandList.add("-c");
			// 'ulimit -u' reports the maximum number of user processes; an 'unlimited' response
			// also passes.
			commandList.add("ulimit -u");
			TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			String response = TSPreInstallUtil.getOutput();
			logger.info("Command " + commandList + " output " + response);

			recommendation.setActualval(response.replaceAll("\n", ""));

			statusFlag = validateScriptOutput(response, NO_OF_PROCESS, true);
			if (!statusFlag) {
				logger.info(
						"OSConfigCheck::numOfProcessCheck::Required minimum number of open processes not set for current user. Set the max user processes value to '"
								+ NO_OF_PROCESS + "'");
			}
		} catch (Exception e) {
			logger.error("OSConfigCheck:numOfProcessCheck::exception while validating numOfThreadsCheck.", e);
			statusFlag = false;
			throw e;
		}
		return new ValidationStatus(statusFlag, recommendation.getActualval());
	}

	private ValidationStatus memoryLockCheck(final Recommendation recommendation) throws Exception {
		boolean statusFlag = false;
		// Like maxVirtualMemoryCheck, this compares text, but it runs on every OS without the
		// release-file gate.
		String UNLIMITED = recommendation.getVal();
		try {
			List<String> commandList = new ArrayList<String>();
			commandList.add("bash");
			commandList.add("-c");
			// 'ulimit -l' reports the locked-memory limit as a number or 'unlimited'.
			commandList.add("ulimit -l");

			TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			String response = TSPreInstallUtil.getOutput();

			response = TSPreInstallUtil.getOutput();

			recommendation.setActualval(response.replaceAll("\n", ""));

			statusFlag = validateScriptOutput(response, UNLIMITED, true);
			if (!statusFlag) {
				logger.info(
						"OSConfigCheck::memoryLockCheck::Required value of maximum locked memory not set for current user. Set max locked memory value to '"
								+ UNLIMITED + "'");
			}
		} catch (Exception e) {
			logger.error("OSConfigCheck:memoryLockCheck::exception while validating memoryLockCheck.", e);
			statusFlag = false;
			throw e;
		}
		return new ValidationStatus(statusFlag, recommendation.getActualval());
	}

	@SuppressWarnings("unused")
	public String getCurrentCPULoadWindows() throws Exception {
		String response = null;
		try {
			List<String> commandList = new ArrayList<String>();
			// Runs a WMIC query whose output begins with the LoadPercentage header, which is cut
			// off after the newlines are removed, e.g. 'LoadPercentage\n12\n' becomes '12'. Spaces
			// from the output stay in the result, and output shorter than the header makes
			// substring throw, which is logged and rethrown.
			commandList.add("wmic");
			commandList.add("cpu");
			commandList.add("get");
			commandList.add("loadpercentage");
			TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			response = TSPreInstallUtil.getOutput();
			response = response.replaceAll("\n", "");
			response = response.substring("LoadPercentage".length(), response.length());
		} catch (Exception e) {
			logger.error("OSConfigCheck:windowsCPULoadCheck::exception while checking current CPU load.", e);
			throw e;
		}
		return response;
	}

	private ValidationStatus maximumMapCountCheck(final Recommendation recommendation) throws Exception {
		boolean statusFlag = false;
		int MX_VM_MEMORY = Integer.parseInt(recommendation.getVal());
		try {
			List<String> commandList = new ArrayList<String>();
			commandList.add("bash");
			commandList.add("-c");
			commandList.add("sysctl vm.max_map_count");
			// The return code drives the retries: a non-zero code from plain sysctl leads to
			// /sbin/sysctl, then to /usr/sbin/sysctl.
			int returnCode = TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			if (returnCode != 0) {
				logger.info("OSConfigCheck::maximumMapCountCheck::command failed to get maximum map count : sysctl vm.max_map_count. "
						+ "executing another method to get maximum map count");
				commandList = new ArrayList<String>();
				commandList.add("bash");
				commandList.add("-c");
				commandList.add("/sbin/sysctl vm.max_map_count");
				returnCode = TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			}
			if (returnCode != 0) {
				logger.info("OSConfigCheck::maximumMapCountCheck::command failed to get maximum map count : /sbin/sysctl vm.max_map_count. "
						+ "executing another method to get maximum map count");
				commandList = new ArrayList<String>();
				commandList.add("bash");
				commandList.add("-c");
				commandList.add("/usr/sbin/sysctl vm.max_map_count");
				returnCode = TSPreInstallUtil.executeInteractiveProcessHelper(commandList);
			}
			String response = null;

			// Output is read once, after the last command attempted, even if all three attempts
			// failed.
			response = TSPreInstallUtil.getOutput();
			response = response.trim();
			response = response.replace("\"", "");
			// Output such as 'vm.max_map_count = 262144' splits on '=' into two parts; any other
			// shape returns failure with whatever actual value the recommendation already carried.
			String parts[] = response.split("=");
			if (parts.length != 2) {
				return new ValidationStatus(statusFlag, recommendation.getActualval());
			}
			recommendation.setActualval(parts[1]);

			// Unlimited is not allowed here, so only a number at least the requirement passes. The
			// leading space in parts[1] is trimmed inside validateScriptOutput, though the
			// recorded actual value keeps it.
			statusFlag = validateScriptOutput(parts[1], MX_VM_MEMORY, false);

			if (!statusFlag) {
				logger.info(
						"OSConfigCheck::maximumMapCountCheck::Required value of maximum virtual memory not set for current user."
								+ "Set Max Virtual memory value to '" + MX_VM_MEMORY + "'");
			}
		} catch (Exception e) {
			logger.error("OSConfigCheck::maximumMapCountCheck::exception while checking maximumMapCountCheck", e);
			statusFlag = false;
			throw e;
		}
		return new ValidationStatus(statusFlag, recommendation.getActualval());
	}

	/**
	 * Int overload used by the numeric limit checks: quotes are stripped and whitespace trimmed
	 * before the comparison. A minimum of -1 with unlimited allowed means only 'unlimited' passes.
	 * Any other response must parse as an int at least the minimum; a parse failure, such as
	 * 'unlimited' when not allowed or a value above int range, yields false.
	 */
	private static boolean validateScriptOutput(String response, int minimumValue, boolean isUnlimitedValueAllowed) {
		response = response.trim();
		response = response.replace("\"", "");
		// an "unlimited" response is accepted whenever unlimited values are allowed

		if (isUnlimitedValueAllowed && "unlimited".equalsIgnoreCase(response)) {
			return true;
		}

		if (isUnlimitedValueAllowed && minimumValue == -1 && !"unlimited".equalsIgnoreCase(response)) {
			return false;
		}

		try {
			// For example, a response '"65536"' becomes 65536 and passes a minimum of 65535.
			int value = Integer.parseInt(response);
			if (value >= minimumValue) {
				return true;
			}
			return false;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Text overload: passes only when the cleaned response equals the recommended value ignoring
	 * case, so a null recommended value always fails.
	 */
	private static boolean validateScriptOutput(String response, String minimumValue, boolean isUnlimitedValueAllowed) {
		response = response.trim();
		response = response.replace("\"", "");

		// the response must match the recommended value, ignoring case
		if ((minimumValue != null) && (minimumValue.equalsIgnoreCase(response))) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the whole file as one string; an IOException, including a missing file, is logged and
	 * gives null. The stream is closed in finally, and close errors are ignored.
	 */
	public static String getFileContent(final String fileName) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			return FileHelper.readStreamAsString(fis);
		} catch (IOException e) {
			logger.error("OSConfigCheck::getFileContent::exception while reading file " + fileName, e);
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	/**
	 * Both conditions must hold: the fixed release file must exist, and the contents of the named
	 * file must contain a key of SUPPORTED_OS_MAP. Unreadable contents give false.
	 */
	public static boolean isValidOS(String fileName) {
		if (!(new File(SUSE_RELEASE_FILE_PATH).exists())) {
			return false;
		}
		String contents = getFileContent(fileName);
		if (contents != null) {
			for (String key : SUPPORTED_OS_MAP.keySet()) {
				if (contents.contains(key))
					return true;
			}
		}
		return false;
	}

	public ValidationStatus validateTotalDiskSpace(final Recommendation recommendation) throws Exception {
		try {
			Long minimumDisk = Long.parseLong(recommendation.getVal());
			SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
			// Same parsing as validateDisk, always at level 3: the first space-separated token of
			// the encoded total size must be an integer.
			Long totalSpace_GB = Long.parseLong(systemResourceHelper
					.getTotalDiskSpace(new File(OSConfigChecker.installDir)).getEncodedSize(3)
					.split(" ")[0]);
			recommendation.setActualval(String.valueOf(totalSpace_GB));
			boolean success = false;
			// Inclusive comparison, as in the other checks.
			if (totalSpace_GB >= minimumDisk) {
				success = true;
			}
			return new ValidationStatus(success, totalSpace_GB + "");
		} catch (Exception e) {
			TSPreInstallUtil.logExceptionMessage(SystemResourceValidationTask.class, "validateTotalDiskSpace",
					"failed to validate total diskspace", e);
			throw e;
		}
	}

}
