/*
 * Creates and removes Windows shell links by running OsTool.exe from the utilities directory. Each
 * operation writes its options to a temporary file in that directory, one token per line. It then
 * runs the tool with -utf8_input_file pointing at the file and treats exit code 0 as success. A
 * finally block deletes the temporary file. The helper is created lazily as a single instance and
 * serves as the ProcessListener for the tool process, ignoring the tool's messages.
 */
package com.zaldetra.install.utility.platform.windows.shell;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public final class WindowsShellHelper implements ProcessListener {

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static WindowsShellHelper getInstance() {
		if (impl_ == null) {
			impl_ = new WindowsShellHelper();
		}
		return impl_;
	}

	/**
	 * Returns true only when the tool exits with 0. An exception is logged and gives false instead
	 * of propagating. linkPath is sent to the tool as -link_path.
	 */
	public boolean createShellLink(ShellLink shellLink, File linkPath) {
		boolean result = false;
		File ostoolInputFile = null;
		try {
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			// Adds double quotes when the path contains a space after its first character. For
			// example, C:\Program Files\x\bin\ostool\OsTool.exe becomes "C:\Program
			// Files\x\bin\ostool\OsTool.exe".
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}

			// A random suffix gives each call its own input file name, for example
			// ostool-input-48213.txt in the utilities directory.
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0) {
				nextI = -nextI;
			}
			String inputFilename = "ostool-input-" + nextI + ".txt";
			ostoolInputFile = new File(commandPath, inputFilename);

			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-shell");
			inputLines.add("-create_link");

			inputLines.add("-link_path");
			String linkPathLocation = linkPath.getAbsolutePath();
			// directories are passed with a trailing backslash
			if (linkPath.isDirectory() && !linkPathLocation.endsWith("\\")) {
				linkPathLocation += "\\";
			}
			inputLines.add(linkPathLocation);

			// Each set value becomes an option line followed by a value line. Strings that are
			// null are not written at all.
			if (shellLink.getWorkingDirectory() != null) {
				inputLines.add("-working_directory");
				inputLines.add(shellLink.getWorkingDirectory());
			}
			if (shellLink.getPath() != null) {
				inputLines.add("-path");
				inputLines.add(shellLink.getPath());
			}
			if (shellLink.getRelativePath() != null) {
				inputLines.add("-relative_path");
				inputLines.add(shellLink.getRelativePath());
			}
			if (shellLink.getArguments() != null) {
				inputLines.add("-arguments");
				// the arguments are passed as a single encoded command line
				String encodedArguments = StringHelper
						.encodeCommandLine(shellLink.getArguments());
				inputLines.add(encodedArguments);
			}
			if (shellLink.getDescription() != null) {
				inputLines.add("-description");
				inputLines.add(shellLink.getDescription());
			}
			// The icon index is written only together with an icon path, so setting the index
			// alone has no effect.
			if (shellLink.getIconLocationPath() != null) {
				inputLines.add("-icon_location_path");
				inputLines.add(shellLink.getIconLocationPath());
				inputLines.add("-icon_location_index");
				inputLines.add(Integer.toString(shellLink.getIconLocationIndex()));
			}
			// Only values of 0 or more are sent, written as decimal text. The ShellLink default of
			// -1 omits each of these three options.
			if (shellLink.getShowCommand() >= 0) {
				inputLines.add("-show_command");
				inputLines.add(Integer.toString(shellLink.getShowCommand()));
			}
			if (shellLink.getHotKeyVirtualKeyCode() >= 0) {
				inputLines.add("-hot_key_virtual_key_code");
				inputLines.add(Integer.toString(shellLink
						.getHotKeyVirtualKeyCode()));
			}
			if (shellLink.getHotKeyModifiers() >= 0) {
				inputLines.add("-hot_key_modifiers");
				inputLines.add(Integer.toString(shellLink.getHotKeyModifiers()));
			}

			// The file has to be complete before the tool starts, because the tool receives the
			// whole request only through this file.
			FileHelper.writeLines(inputLines, ostoolInputFile);

			String[] commandArray = { osToolPath, "-utf8_input_file",
					ostoolInputFile.getAbsolutePath(), };
			List<String> commandList = Arrays.asList(commandArray);

			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
					this, commandList);
			// execute is called before exitValue is read. The tool's output goes to this object's
			// listener methods, which discard it.
			interactiveProcessHelper.execute();
			int returnCode = interactiveProcessHelper.exitValue();
			if (returnCode == 0) {
				result = true;
			}
		}
		catch (Exception e) {
			Log.getInstance().logThrowable(WindowsShellHelper.class,
					"Failed to create shell link", null, e);
		}
		finally {
			// Runs whether or not the tool succeeded. The reference stays null only if an
			// exception came before the file name was built.
			if (ostoolInputFile != null) {
				FileHelper.deleteFile(ostoolInputFile);
			}
		}
		return result;
	}

	/**
	 * Deletes the link file, then asks the tool to send a shell change notification for that path.
	 * The file deletion result is returned unless the tool exits with 0, which makes the result
	 * true anyway. If an exception occurs, the deletion result is kept.
	 */
	public boolean deleteShellLink(File linkPath) {
		boolean result = FileHelper.deleteFile(linkPath);

		File ostoolInputFile = null;
		try {
			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			String osToolPath = osTool.getAbsolutePath();
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}

			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0) {
				nextI = -nextI;
			}
			String inputFilename = "ostool-input-" + nextI + ".txt";
			ostoolInputFile = new File(commandPath, inputFilename);
			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-shell");
			inputLines.add("-change_notify");
			inputLines.add("-event_id");
			inputLines.add(Integer.toString(SHCNE_DELETE));
			inputLines.add("-flags");
			// Combines the path flag and the no-wait flush flag: 0x0005 | 0x2000 = 0x2005, written
			// as the decimal 8197.
			inputLines.add(Integer.toString(SHCNF_PATH | SHCNF_FLUSHNOWAIT));

			inputLines.add("-item1");
			// The link was deleted above, so isDirectory is true here only if linkPath still names
			// an existing directory.
			String linkPathLocation = linkPath.getAbsolutePath();
			// directories are passed with a trailing backslash
			if (linkPath.isDirectory() && !linkPathLocation.endsWith("\\")) {
				linkPathLocation += "\\";
			}
			inputLines.add(linkPathLocation);

			FileHelper.writeLines(inputLines, ostoolInputFile);

			String[] commandArray = { osToolPath, "-utf8_input_file",
					ostoolInputFile.getAbsolutePath(), };
			List<String> commandList = Arrays.asList(commandArray);

			InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
					this, commandList);
			interactiveProcessHelper.execute();
			int returnCode = interactiveProcessHelper.exitValue();
			if (returnCode == 0) {
				result = true;
			}
		}
		catch (Exception e) {
			Log.getInstance().logThrowable(WindowsShellHelper.class,
					"Failed to delete shell link", null, e);
		}
		finally {
			if (ostoolInputFile != null) {
				FileHelper.deleteFile(ostoolInputFile);
			}
		}

		return result;
	}

	/**
	 * The ProcessListener callbacks do nothing. Tool output is dropped and nothing is written to
	 * the tool's input.
	 */
	public void receiveNormalMessage(String message) {
	}

	public void receiveErrorMessage(String message) {
	}

	public void sendMessage(String message) throws IOException {
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private WindowsShellHelper() {
	}

	private static WindowsShellHelper impl_ = null;

	private static final Random RANDOM_NUMBER_GENERATOR = new Random();

	/**
	 * Windows shell change notification values, sent to the tool as decimal text: SHCNE_DELETE as
	 * the event id, and the two SHCNF flags combined with OR.
	 */
	private static final int SHCNE_DELETE = 0x00000004;
	private static final int SHCNF_PATH = 0x00000005;
	private static final int SHCNF_FLUSHNOWAIT = 0x00002000;

}
