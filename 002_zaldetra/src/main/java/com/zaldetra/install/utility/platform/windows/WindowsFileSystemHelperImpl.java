package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractFileSystemHelperImpl;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.shell.ShellLink;
import com.zaldetra.install.utility.platform.windows.shell.WindowsShellHelper;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * This is the Windows specific implementation of the classes which deal with
 * the file system on the local computer.
 * 
 */
public class WindowsFileSystemHelperImpl extends AbstractFileSystemHelperImpl
		implements ProcessListener {

	/**
	 * The Windows file system is case insensitive.
	 * 
	 * 
	 * @return false.
	 */
	@Override
	public boolean isFileSystemCaseSensitive() {
		return false;
	}

	@Override
	public boolean allowWrite(final File file) throws IOException,
			PlatformException {
		boolean result = true;
		// The path is quoted so that attrib treats a path containing spaces as one argument. The
		// call returns false on any nonzero exit code.
		final String[] commandArray = new String[] { "attrib", "-r",
				"\"" + file.getAbsolutePath() + "\"" };
		final int ret = runCommand(commandArray);
		if (ret != 0) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean allowWriteRecursively(final File file) throws IOException,
			PlatformException {
		boolean result = true;
		// "\*" with /S and /D clears the read-only flag on every file and folder below the
		// directory, but not on the directory itself.
		final String[] commandArray = new String[] { "attrib", "-r",
				"\"" + file.getAbsolutePath() + "\\*\"", "/S", "/D" };
		final int ret = runCommand(commandArray);
		if (ret != 0) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean allowExecute(final File file) throws IOException,
			PlatformException {
		// Windows has no separate execute or read permission bits to set here, so these calls and
		// the owner, group and permission calls below succeed without doing anything.
		return true;
	}

	@Override
	public boolean allowRead(final File file) throws IOException,
			PlatformException {
		return true;
	}

	@Override
	public boolean changeGroup(final File file, final String group)
			throws IOException, PlatformException {
		return true;
	}

	@Override
	public boolean changeGroupRecursively(final File dir, final String group)
			throws IOException, PlatformException {
		return true;
	}

	@Override
	public boolean changeOwner(final File file, final String owner)
			throws IOException, PlatformException {
		return true;
	}

	@Override
	public boolean changeOwnerRecursively(final File dir, final String owner)
			throws IOException, PlatformException {
		return true;
	}

	@Override
	public boolean changePermissions(final File file, final String permissions)
			throws IOException, PlatformException {
		return true;
	}

	@Override
	public boolean changePermissionsRecursively(final File dir,
			final String permissions) throws IOException, PlatformException {
		return true;
	}

	@Override
	public void changePermissionsWithoutComplaint(final File file,
			final String permissions) throws IOException, PlatformException {
	}

	@Override
	public void changePermissionsRecursivelyWithoutComplaint(final File dir,
			final String permissions) throws IOException, PlatformException {
	}

	@Override
	public boolean createLink(final File src, final File linkFile)
			throws PlatformException {
		final WindowsShellHelper windowsShellHelper = WindowsShellHelper
				.getInstance();
		final ShellLink shellLink = new ShellLink();
		shellLink.setPath(src.getAbsolutePath());

		return windowsShellHelper.createShellLink(shellLink, linkFile);
	}

	@Override
	public boolean modifyLink(final File src, final File linkFile)
			throws PlatformException {
		final WindowsShellHelper windowsShellHelper = WindowsShellHelper
				.getInstance();
		// Rewriting a link is the same operation as creating one, so any existing shortcut at
		// linkFile is replaced by a new one pointing at src.
		final ShellLink shellLink = new ShellLink();
		shellLink.setPath(src.getAbsolutePath());

		return windowsShellHelper.createShellLink(shellLink, linkFile);
	}

	@Override
	public boolean deleteLink(final File linkFile) throws PlatformException {
		final WindowsShellHelper windowsShellHelper = WindowsShellHelper
				.getInstance();

		return windowsShellHelper.deleteShellLink(linkFile);
	}

	@Override
	public boolean deleteFileOnReboot(final File file) {
		return deleteFileOnReboot(file, true);
	}

	/**
	 * This method marks the file so that when the machine is rebooted the
	 * file will automatically be deleted.
	 * 
	 * @param file
	 *            is the file to delete on reboot. This can be a directory.
	 * @param markAllChildren
	 *            if file is a directory, this is to determine if each of the
	 *            files in the directory should also mark for delete or not.
	 * @return 'true' if no errors occurred.
	 */
	@Override
	public boolean deleteFileOnReboot(final File file,
			final boolean markAllChildren) {
		boolean result = true;
		File ostoolInputFile = null;

		// A null or missing path needs no marking and counts as success.
		if (file == null || !file.exists()) {
			// nothing to do.
			return result;
		}

		if (markAllChildren) {
			if (file.isDirectory()) {
				final File[] children = file.listFiles();
				if (children != null) {
					for (int i = 0; i < children.length; i++) {
						// Each child goes through the one-argument overload, which marks all its
						// descendants too, so the whole tree is marked depth first. The directory
						// itself is marked only after its children, and a failure in any child
						// turns the overall result false.
						result &= deleteFileOnReboot(children[i]);
					}
				}
			}
		}

		try {

			String commandPath = CommandLineHelper.getUtilitiesDirectory();
			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");
			if (!osTool.exists()) {
				osTool = new File(FileHelper.getTemporaryDirectory(),
						"OsTool.exe");
			}
			// Neither the utilities copy nor a temporary copy exists, so the tool is unpacked from
			// the bundled archive into the temporary directory and used from there.
			if (!osTool.exists()) {
				final String source = "/InstallerBin.zip";
				InputStream installerBinZip = null;
				try {
					installerBinZip = FileHelper.getInputStream(source);
					final File fileToRead = new File("bin/ostool/OsTool.exe");
					ZipHelper.extractFileFromZip(installerBinZip, fileToRead,
							osTool);
				} finally {
					if (installerBinZip != null) {
						try {
							installerBinZip.close();
						} catch (final Throwable t) {
							// Ignore
						}
					}
				}
				// Delete the temporary file on the next reboot
				deleteFileOnReboot(osTool);

			}

			// Grab a path and wrap it in quotes if necessary and remove the /
			// or \ if it is on the end of the path and add quotes if there is a
			// space in the file path so that osTool correctly interprets the
			// command.
			String osToolPath = osTool.getAbsolutePath();
			// A path containing a space is quoted so the tool receives it as one argument. The
			// check is "> 0" rather than ">= 0", so a space in the first position is not quoted.
			if (osToolPath.indexOf(" ") > 0) {
				osToolPath = "\"" + osToolPath + "\"";
			}

			String path = file.getAbsolutePath();
			// Drops one trailing separator, so "C:\dir\" is passed to the tool as "C:\dir".
			if (path.endsWith("\\") || path.endsWith("/")) {
				path = path.substring(0, path.length() - 1);
			}

			// Create a file to use for OsTool's input.
			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
			if (nextI < 0) {
				nextI = -nextI;
			}
			final String temporaryFilename = "ostool-input-" + nextI + ".txt";
			// The random number keeps the input file names of nested or repeated calls apart in
			// the shared utilities directory. The finally block deletes the file once the tool has
			// run, or if any step fails.
			ostoolInputFile = new File(commandPath, temporaryFilename);
			final Vector<String> inputLines = new Vector<String>();
			inputLines.add("-file");
			inputLines.add("-delete_on_reboot");
			inputLines.add("-path");
			inputLines.add(path);

			FileHelper.writeLines(inputLines, ostoolInputFile);

			// Run OsTool to mark the path for deletion on reboot.
			final String[] commandArray = { osToolPath, "-utf8_input_file",
					ostoolInputFile.getAbsolutePath() };

			final int returnCode = runCommand(commandArray);
			// The tool's exit code is combined with the results for the children, so the method
			// returns true only if every file was marked.
			result &= returnCode == 0;

		} catch (final Exception e) {
			result = false;
			final Log log = Log.getInstance();
			log.logThrowable(WindowsFileSystemHelperImpl.class,
					"Failed to delete file on reboot", null, e);
		} finally {
			// Clean up the OsTool input file
			if (ostoolInputFile != null) {
				FileHelper.deleteFile(ostoolInputFile);
			}
		}
		return result;
	}

	/**
	 * These listener callbacks ignore all process output.
	 */
	public void receiveNormalMessage(final String aLine) {
	}

	public void receiveErrorMessage(final String aLine) {
	}

	public void sendMessage(final String aLine) throws IOException {
	}

	/**
	 * This method simply runs a command directly.
	 * 
	 * 
	 * @param commandArray
	 *            String[] which represents the command to run.
	 * @return integer representing the return code from the executed process.
	 */
	private int runCommand(final String[] commandArray) {
		// A command that throws before finishing sets the result to -1, so callers see it as a
		// failure; the details show in the log.
		int result = 0;
		final List<String> commandList = Arrays.asList(commandArray);
		try {
			final InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
					commandList);
			interactiveProcessHelper.execute();
			result = interactiveProcessHelper.exitValue();
			interactiveProcessHelper.clearOutput();
		} catch (final Exception e) {
			result = -1;
			final Log log = Log.getInstance();
			log.logThrowable(this, "Failed to execute command",
					StringHelper.encodeCommandLine(commandList), e);
		}
		return result;
	}

	/** Used to make unique names for the OsTool input files. */
	private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
