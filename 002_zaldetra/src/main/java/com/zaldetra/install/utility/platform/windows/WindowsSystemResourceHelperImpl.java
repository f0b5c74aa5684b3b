/*
 * Answers memory and disk-space queries on Windows by running the bundled OsTool.exe from the
 * utilities directory and parsing its trimmed output into a DiskSpace. Each public query builds
 * its own command array and hands it to runCommand, which executes the process, polls briefly for
 * output that arrives late, then clears the helper's buffer. Disk queries write their arguments
 * into a temporary UTF-8 input file with a random name and delete it afterwards. Each query
 * catches its own exceptions, logs them and returns a zero DiskSpace, so callers cannot tell a
 * failure from a genuine zero. Kernel and resource-control parameters are not supported and always
 * throw.
 */
package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

public class WindowsSystemResourceHelperImpl extends
		AbstractSystemResourceHelperImpl {

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getKernelParameter(java.lang.String)
	 */
	public String getKernelParameter(String parameterName)
			throws PlatformException {

		// No lookup is attempted; the OperatingSystem is built only to name the current platform
		// in the exception message, so every call throws.
		OperatingSystem os = new OperatingSystem();
		throw new PlatformException(
				"getKernelParameter() not implemented on "
						+ os.toString());
	}

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getResourceControlParameter(java.lang.String)
	 */
	public long getResourceControlParameter(String parameterName)
			throws PlatformException {

		OperatingSystem os = new OperatingSystem();
		throw new PlatformException(
				"getResourceControlParameter() not implemented on "
						+ os.toString());
	}

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getPhysicalMemory()
	 */
	public DiskSpace getPhysicalMemory() throws PlatformException {
		// Starts at zero and stays zero if any step in the try fails, since the catch only logs
		// and then falls through to the return.
		DiskSpace result = new DiskSpace(0);

		try {
			// Build the command line and its arguments
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			// The tool is resolved under bin/ostool of the utilities directory; every query in
			// this class uses the same relative path.
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			// A path containing a space is wrapped in double quotes so it stays one token on the
			// command line, e.g. C:\Program Files\x\bin\ostool\OsTool.exe becomes the same text
			// enclosed in quotes.
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}
			String[] commandArray = { osToolPath, "-memory", "-physical" };

			// runCommand returns the trimmed output, an empty string if nothing arrived after its
			// retries, or null if interrupted; if DiskSpace rejects that text, the exception lands
			// in the catch below.
			String output = runCommand(commandArray);

			result = new DiskSpace(output);
		} catch (Exception e) {
			Log.getInstance().logThrowable(this,
					"Failed to get physical memory", null, e);
		}

		return result;
	}

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getAvailablePhysicalMemory()
	 */
	public DiskSpace getAvailablePhysicalMemory() throws PlatformException {
		DiskSpace result = new DiskSpace(0);

		try {
			// Build the command line and its arguments
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}
			String[] commandArray = { osToolPath, "-memory",
					"-physical_available" };

			String output = runCommand(commandArray);

			result = new DiskSpace(output);
		} catch (Exception e) {
			Log.getInstance().logThrowable(this,
					"Failed to get available physical memory", null, e);
		}

		return result;
	}

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getSwapSpace()
	 */
	public DiskSpace getSwapSpace() throws PlatformException {
		DiskSpace result = new DiskSpace(0);

		try {
			// Build the command line and its arguments
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}
			String[] commandArray = { osToolPath, "-memory", "-page_file" };

			String output = runCommand(commandArray);

			result = new DiskSpace(output);
		} catch (Exception e) {
			Log.getInstance().logThrowable(this,
					"Failed to get swap space", null, e);
		}

		return result;
	}

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getAvailableSwapSpace()
	 */
	public DiskSpace getAvailableSwapSpace() throws PlatformException {
		DiskSpace result = new DiskSpace(0);

		try {
			// Build the command line and its arguments
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}
			String[] commandArray = { osToolPath, "-memory",
					"-page_file_available" };

			String output = runCommand(commandArray);

			result = new DiskSpace(output);
		} catch (Exception e) {
			Log.getInstance().logThrowable(this,
					"Failed to get available swap space", null, e);
		}

		return result;
	}

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getTotalDiskSpace(java.io.File)
	 */
	public DiskSpace getTotalDiskSpace(File partition) throws PlatformException {
		DiskSpace result = new DiskSpace(0);
		// Declared outside the try so the finally block can delete it; if failure happens before
		// the File is created it stays null and nothing is deleted.
		File ostoolInputFile = null;
		try {
			// Build the command line and its arguments
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}
			// A null partition throws here; the catch logs it with a null detail and the method
			// returns zero.
			String safePath = partition.getAbsolutePath();
			// One trailing separator is dropped, so a drive root such as C:\ is sent as C:.
			if (safePath.endsWith("\\") || safePath.endsWith("/")) {
				safePath = safePath.substring(0, safePath.length() - 1);
			}

			// The random suffix gives each call its own input file name in the utilities
			// directory, e.g. ostool-input-48213.txt; the generator is shared by all instances.
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0) {
				nextI = -nextI;
			}
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);
			// The four lines carry the arguments that the memory queries pass directly on the
			// command line: two query flags, then -partition followed by the path.
			Vector<String> inputLines = new Vector<String>();
			inputLines.add("-memory");
			inputLines.add("-total_disk_space");
			inputLines.add("-partition");
			inputLines.add(safePath);
			FileHelper.writeLines(inputLines, ostoolInputFile);

			// Only the input-file flag and the file's path go on the command line; the partition
			// path itself travels as UTF-8 text inside the file.
			String[] commandArray = { osToolPath, "-utf8_input_file",
					ostoolInputFile.getAbsolutePath() };

			String output = runCommand(commandArray);

			result = new DiskSpace(output);
		} catch (Exception e) {
			Log.getInstance().logThrowable(this, "Failed to get total disk space",
					partition == null ? null : partition.getPath(), e);
		} finally {
			// Runs on success and failure alike, so the temporary input file is removed whether or
			// not the query worked.
			if (ostoolInputFile != null) {
				FileHelper.deleteFile(ostoolInputFile);
			}
		}

		return result;
	}

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getFreeDiskSpace(java.io.File)
	 */
	public DiskSpace getFreeDiskSpace(File partition) throws PlatformException {
		DiskSpace result = new DiskSpace(0);
		File ostoolInputFile = null;
		try {
			// Build the command line and its arguments
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}
			String safePath = partition.getAbsolutePath();
			if (safePath.endsWith("\\") || safePath.endsWith("/")) {
				safePath = safePath.substring(0, safePath.length() - 1);
			}

			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0) {
				nextI = -nextI;
			}
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);
			Vector<String> inputLines = new Vector<String>();
			inputLines.add("-memory");
			inputLines.add("-free_disk_space");
			inputLines.add("-partition");
			inputLines.add(safePath);
			FileHelper.writeLines(inputLines, ostoolInputFile);

			String[] commandArray = { osToolPath, "-utf8_input_file",
					ostoolInputFile.getAbsolutePath() };

			String output = runCommand(commandArray);

			result = new DiskSpace(output);
		} catch (Exception e) {
			Log.getInstance().logThrowable(this,
					"Failed to get free disk space",
					partition == null ? null : partition.getPath(), e);
		} finally {
			if (ostoolInputFile != null) {
				FileHelper.deleteFile(ostoolInputFile);
			}
		}

		return result;
	}

	/**
	 * @see com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl#getPartitionName(java.lang.String)
	 */
	public String getPartitionName(String directory) {

		String currentDirectory = directory;
		String partitionName = currentDirectory;

		// A null directory is returned as null, and a UNC path beginning with two backslashes is
		// returned unchanged; only other paths are matched against drive roots.
		if (currentDirectory != null && partitionName.startsWith("\\\\") == false) {
			File directoryFile = new File(currentDirectory);
			// Made absolute first so a relative name such as data\x is matched against the drive
			// of the working directory.
			currentDirectory = directoryFile.getAbsolutePath();

			// Both sides are lowercased with Locale.US, so d:\apps matches the root D:\ whatever
			// the case and the default locale, and the root is returned as listed, e.g. D:\.
			String directoryLowerCase = currentDirectory.toLowerCase(Locale.US);

			File drives[] = File.listRoots();
			// There is no break, so if several roots match, the last one listed wins; if none
			// matches, the original, possibly relative, directory string is returned.
			for (int i = 0; i < drives.length; i++) {
				String currentDrive = drives[i].getPath();

				if (directoryLowerCase.startsWith(currentDrive.toLowerCase(Locale.US))) {
					partitionName = currentDrive;
				}
			}
		}

		return partitionName;
	}

	/**
	 * Shared by every instance to name the temporary input files of the two disk-space queries.
	 */
	private static final Random RANDOM_NUMBER_GENERATOR = new Random();

	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// HELPER METHODS
	// ////////////////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////////////////////////////////////////////////////////

	private String runCommand(String[] commandArray) {

		// Stays null only if execute is interrupted; that null is what the calling query then
		// passes to the DiskSpace constructor.
		String result = null;

		List<String> commandList = Arrays.asList(commandArray);
		InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);

		try {
			interactiveProcessHelper.execute();
			// Trimmed so whitespace-only output counts as empty and triggers the retries below;
			// ten retries of 100 ms add at most about one second before an empty string is
			// returned.
			result = interactiveProcessHelper.getOutput().trim();
			//Sometimes the value we want is not returned
			//from the InteractiveProcessHelper.
			//Retry a few times with a small sleep time.
			for (int i=0 ; i<10 && result.equals("") ; i++ ) {
				try {
					Thread.sleep(100);
				}
				catch (Throwable t) {
					//ignored, the output is simply read again
				}
				result = interactiveProcessHelper.getOutput().trim();
			}
		} catch (InterruptedException ie) {
			Log.getInstance().logThrowable(this,
					"Unable to run command",
					StringHelper.encodeCommandLine(commandList), ie);
		}
		// Clears the helper's buffered output on every path, including after an interruption, once
		// the result has been copied out.
		interactiveProcessHelper.clearOutput();

		return result;
	}
}
