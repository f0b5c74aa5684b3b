/*
 * Reads and writes the security descriptor of a named Windows object by running the OsTool
 * executable found under the utilities directory. getSecurityInformation writes its request as
 * lines to a randomly named input file, runs OsTool once each for owner, group, DACL and SACL, and
 * folds the labelled output into one SecurityDescriptor through processGetSecurityInformationLine.
 * setSecurityInformation first reads the current descriptor that way, then writes only the parts
 * that differ into a new input file and runs OsTool once. Both methods share one Random for file
 * names and delete their input file in a finally block. The shared instance comes from
 * getInstance, which only creates it on a Windows-family system.
 */
package com.zaldetra.install.utility.platform.windows.authorization;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Reads and writes Windows security descriptors through the bundled OsTool
 * utility.
 */
public final class WindowsAuthorizationHelper implements
		ProcessListener, SDDLConstants {

	/**
	 * Object kinds whose numeric typeValue_ is written as the -object_type request value; each
	 * constant's value equals its ordinal, 0 through 12.
	 */
	public enum SEObjectType {
		SE_UNKNOWN_OBJECT_TYPE(0), SE_FILE_OBJECT(1), SE_SERVICE(2),
		SE_PRINTER(3), SE_REGISTRY_KEY(4), SE_LMSHARE(5), SE_KERNEL_OBJECT(6),
		SE_WINDOW_OBJECT(7), SE_DS_OBJECT(8), SE_DS_OBJECT_ALL(9),
		SE_PROVIDER_DEFINED_OBJECT(10), SE_WMIGUID_OBJECT(11),
		SE_REGISTRY_WOW64_32KEY(12);

		public int getTypeValue() {
			return typeValue_;
		}

		private final int typeValue_;

		private SEObjectType(int typeValue) {
			typeValue_ = typeValue;
		}
	}

	/**
	 * Lazily created shared instance; stays null until getInstance runs on a Windows-family
	 * system.
	 */
	private static WindowsAuthorizationHelper impl_ = null;

	/**
	 * Creates the helper on first call only when the current OperatingSystem is a Windows-family
	 * member; elsewhere it returns null and repeats the check on every later call, so callers must
	 * handle null.
	 */
	public static WindowsAuthorizationHelper getInstance() {

		if (impl_ == null) {

			OperatingSystem os = new OperatingSystem();

			if (WindowsOperatingSystemFamily.isMember(os)) {

				impl_ = new WindowsAuthorizationHelper();
			}
		}

		return impl_;
	}

	/**
	 * Returns the descriptor assembled from four OsTool runs, or null when none of owner, group,
	 * DACL or SACL could be read, or when any exception occurs, which is logged.
	 */
	public SecurityDescriptor getSecurityInformation(String objectName,
			SEObjectType objectType) {

		SecurityDescriptor result = new SecurityDescriptor();
		File ostoolInputFile = null;
		try {

			String commandPath = CommandLineHelper.getUtilitiesDirectory();

			File osTool = new File(commandPath, "bin/ostool/OsTool.exe");

			String osToolPath = osTool.getAbsolutePath();

			// The tool path is wrapped in double quotes when it contains a space after its first
			// character, since the test is indexOf greater than zero.
			if (osToolPath.indexOf(" ") > 0) {

				osToolPath = '"' + osToolPath + '"';
			}

			/*
			 * Generate an absolute random temporal file to store ostool
			 * commands.
			 */

			int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);

			if (nextI < 0) {

				nextI = -nextI;
			}

			// For example, nextI 12345 gives ostool-input-12345.txt, placed in the utilities
			// directory beside bin rather than in the system temp directory.
			String inputFilename = "ostool-input-" + nextI + ".txt";

			ostoolInputFile = new File(commandPath, inputFilename);

			// Request read by OsTool through -utf8_input_file: an action flag, then each value on
			// its own line after its flag.
			List<String> inputLines = new ArrayList<String>();
			inputLines.add("-access");
			inputLines.add("-get_security_information");
			inputLines.add("-object_name");
			inputLines.add(objectName);
			inputLines.add("-object_type");
			inputLines.add(Integer.toString(objectType.getTypeValue()));

			FileHelper.writeLines(inputLines, ostoolInputFile);

			// Index 3 holds the show flag and is overwritten on each pass; the trailing "true"
			// switches that flag on.
			String[] commandArray = new String[] { osToolPath,
					"-utf8_input_file",
					ostoolInputFile.getAbsolutePath(), 
					"-show_owner_sid",
					"true" };

			InteractiveProcessHelper interactiveProcessHelper = null;

			int returnCode;

			// One OsTool run per descriptor part, all parsed into the same result, so each pass
			// adds to what earlier passes set.
			String[] showCommands = new String[] { "-show_owner_sid",
					"-show_group_sid", "-show_dacl", "-show_sacl" };

			for (int i = 0; i < showCommands.length; i++) {

				commandArray[3] = showCommands[i];

				List<String> commandList = Arrays.asList(commandArray);

				interactiveProcessHelper = new InteractiveProcessHelper(
						commandList);

				interactiveProcessHelper.execute();

				returnCode = interactiveProcessHelper.exitValue();

				// A non-zero exit skips parsing for that part only; the loop still runs the
				// remaining flags.
				if (returnCode == 0) {

					List<String> lines = interactiveProcessHelper.getLines();

					if (lines != null) {

						Iterator<String> linesIter = lines.iterator();

						// Each call consumes a label line and, for a recognised label, the value
						// line after it; a recognised label on the last line makes next() throw,
						// which the outer catch turns into a null result.
						while (linesIter.hasNext()) {

							processGetSecurityInformationLine(linesIter,
									result);
						}
					}
				}

				// Output is cleared after every run, whether or not it exited with 0.
				interactiveProcessHelper.clearOutput();
			}

			// All four parts missing means nothing usable was read, for example every run exited
			// non-zero or reported an error, so null is returned rather than an empty descriptor.
			if (result.getOwner() == null && result.getPrimaryGroup() == null
					&& result.getDiscretionaryAccessControlList() == null
					&& result.getSystemAccessControlList() == null) {

				result = null;
			}
		} catch (Exception e) {

			Log.getInstance().logThrowable(WindowsAuthorizationHelper.class,
					"Failed to get security information", null, e);

			result = null;

		} finally {

			// The input file is removed on success and failure alike; it is null only if an
			// exception came before its File was built.
			if (ostoolInputFile != null) {

				FileHelper.deleteFile(ostoolInputFile);
			}
		}

		return result;
	}

	/**
	 * Applies only the parts of securityDescriptor that are non-null and differ from the values
	 * read back by getSecurityInformation. Returns true when nothing differs or OsTool exits with
	 * 0, and false when the current descriptor cannot be read, OsTool exits non-zero, or an
	 * exception is thrown and logged, including one from a null securityDescriptor.
	 */
	public boolean setSecurityInformation(String objectName,
			SEObjectType objectType, SecurityDescriptor securityDescriptor) {

		boolean result = false;

		File ostoolInputFile = null;

		try {

			SecurityDescriptor readSecurityDescriptor = getSecurityInformation(
					objectName, objectType);

			// Without a readable current descriptor nothing is compared or written, so result
			// stays false.
			if (readSecurityDescriptor != null) {

				boolean hasDifference = false;

				String commandPath = CommandLineHelper.getUtilitiesDirectory();

				File osTool = new File(commandPath, "bin/ostool/OsTool.exe");

				String osToolPath = osTool.getAbsolutePath();

				if (osToolPath.indexOf(" ") > 0) {

					osToolPath = '"' + osToolPath + '"';
				}

				/*
				 * Generate an absolute random temporal file to store ostool
				 * commands.
				 */

				int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);

				if (nextI < 0) {

					nextI = -nextI;
				}

				String inputFilename = "ostool-input-" + nextI + ".txt";

				ostoolInputFile = new File(commandPath, inputFilename);

				List<String> inputLines = new ArrayList<String>();
				inputLines.add("-access");
				inputLines.add("-set_security_information");
				inputLines.add("-object_name");
				inputLines.add(objectName);
				inputLines.add("-object_type");
				inputLines.add(Integer.toString(objectType.getTypeValue()));

				String owner = securityDescriptor.getOwner();

				// A null owner means leave it unchanged; an equal owner is skipped so the request
				// carries only real changes.
				if (owner != null
						&& !EqualsHelper.nullableEquals(owner,
								readSecurityDescriptor.getOwner())) {

					inputLines.add("-owner_sid");
					inputLines.add(owner);

					hasDifference = true;
				}

				String primaryGroup = securityDescriptor.getPrimaryGroup();

				if (primaryGroup != null
						&& !EqualsHelper.nullableEquals(primaryGroup,
								readSecurityDescriptor.getPrimaryGroup())) {

					inputLines.add("-group_sid");
					inputLines.add(primaryGroup);

					hasDifference = true;
				}

				AccessControlList dacl = securityDescriptor
						.getDiscretionaryAccessControlList();

				if (dacl != null
						&& !EqualsHelper.nullableEquals(dacl, readSecurityDescriptor
								.getDiscretionaryAccessControlList())) {

					// The DACL is sent as SDDL: "D:", then flags P, AR and AI in that order, then
					// the ACL text; a protected, auto-inherited control gives the prefix D:PAI.
					// Flags come from the supplied descriptor's control, and a null control adds
					// none. Only the ACL objects are compared, so a change in these flags alone
					// does not mark a difference.
					inputLines.add("-dacl");

					StringBuilder buffer = new StringBuilder();

					buffer.append("D:");

					SecurityDescriptor.SecurityDescriptorControl control = securityDescriptor
							.getSecurityDescriptorControl();

					if (control != null) {

						if (control.getDiscretionaryAccessControlListProtected()) {

							buffer.append("P");
						}

						if (control
								.getDiscretionaryAccessControlListAutoInheritRequest()) {
							buffer.append("AR");
						}

						if (control
								.getDiscretionaryAccessControlListAutoInherited()) {
							buffer.append("AI");
						}
					}

					buffer.append(AccessControlList
							.writeSecurityDescriptorDefinitionLanguage(dacl));

					inputLines.add(buffer.toString());

					hasDifference = true;
				}

				AccessControlList sacl = securityDescriptor
						.getSystemAccessControlList();

				if (sacl != null
						&& !EqualsHelper.nullableEquals(sacl, readSecurityDescriptor
								.getSystemAccessControlList())) {

					// Same form as the DACL, with an "S:" prefix and the control's SACL flags.
					inputLines.add("-sacl");

					StringBuilder buffer = new StringBuilder();

					buffer.append("S:");

					SecurityDescriptor.SecurityDescriptorControl control = securityDescriptor
							.getSecurityDescriptorControl();

					if (control != null) {

						if (control.getSystemAccessControlListProtected()) {

							buffer.append("P");
						}

						if (control.getSystemAccessControlListAutoInheritRequest()) {

							buffer.append("AR");
						}

						if (control.getSystemAccessControlListAutoInherited()) {

							buffer.append("AI");
						}
					}

					buffer.append(AccessControlList
							.writeSecurityDescriptorDefinitionLanguage(sacl));

					inputLines.add(buffer.toString());

					hasDifference = true;
				}

				// OsTool runs only when at least one part was added; otherwise the object already
				// matches and the call succeeds without writing the file.
				if (hasDifference) {

					FileHelper.writeLines(inputLines, ostoolInputFile);

					// No show flag here: the input file alone carries the set action and its
					// values.
					String[] commandArray = new String[] { osToolPath,
							"-utf8_input_file",
							ostoolInputFile.getAbsolutePath() };

					List<String> commandList = Arrays.asList(commandArray);

					InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
							commandList);

					interactiveProcessHelper.execute();

					int returnCode = interactiveProcessHelper.exitValue();

					// Output is discarded; only the exit code decides the result.
					interactiveProcessHelper.clearOutput();

					if (returnCode == 0) {

						result = true;
					}
				} else {

					result = true;
				}
			}
		} catch (Exception e) {

			Log.getInstance().logThrowable(WindowsAuthorizationHelper.class,
					"Failed to set security information", null, e);

			result = false;
		} finally {

			if (ostoolInputFile != null) {

				FileHelper.deleteFile(ostoolInputFile);
			}
		}

		return result;
	}

	public void receiveNormalMessage(String message) {

		/* Do nothing. */
	}

	public void receiveErrorMessage(String message) {

		/* Do nothing. */
	}

	public void sendMessage(String message) throws IOException {

		/* Do nothing. */
	}

	/**
	 * Parses one labelled entry of OsTool output into result: for each recognised label it reads
	 * the next line as that label's value and stores it on result or on its control object.
	 * Unrecognised lines consume only themselves. Boolean values go through
	 * StringHelper.decodeBoolean with the control's current value as the second argument.
	 */
	private void processGetSecurityInformationLine(Iterator<String> linesIter,
			SecurityDescriptor result) throws Exception {

		String line = linesIter.next();

		// Used without a null check, so result must already carry a control object, which is
		// updated in place.
		SecurityDescriptor.SecurityDescriptorControl resultSdc = result
				.getSecurityDescriptorControl();

		if (line.equals("Revision:")) {

			String revision = linesIter.next();

			result.setRevision(StringHelper.decodeInt(revision, 1, 1));
		} else if (line.equals("Resource Control Manager Valid:")) {

			String resourceControlManagerValid = linesIter.next();

			resultSdc.setResourceControlManagerValid(StringHelper
					.decodeBoolean(resourceControlManagerValid,
							resultSdc.getResourceControlManagerValid()));
		} else if (line.equals("Self Relative:")) {

			String selfRelative = linesIter.next();

			resultSdc.setSelfRelative(StringHelper.decodeBoolean(selfRelative,
					resultSdc.getSelfRelative()));
		} else if (line.equals("Owner:")) {

			String owner = linesIter.next();

			// OsTool reports a failed read as value text containing "returned an error"; such
			// values are skipped so the field stays null.
			if (owner.indexOf("returned an error") < 0) {

				result.setOwner(owner);
			}
		} else if (line.equals("Owner Defaulted:")) {

			String ownerDefaulted = linesIter.next();

			resultSdc
					.setOwnerDefaulted(StringHelper.decodeBoolean(
							ownerDefaulted, resultSdc.getOwnerDefaulted()));
		} else if (line.equals("Group:")) {

			String primaryGroup = linesIter.next();

			if (primaryGroup.indexOf("returned an error") < 0) {

				result.setPrimaryGroup(primaryGroup);
			}
		} else if (line.equals("Group Defaulted:")) {

			String groupDefaulted = linesIter.next();

			resultSdc.setPrimaryGroupDefaulted(StringHelper.decodeBoolean(
					groupDefaulted, resultSdc.getPrimaryGroupDefaulted()));
		} else if (line.equals("DACL:")) {

			String dacl = linesIter.next();

			if (dacl.indexOf("returned an error") < 0) {

				// The value is SDDL, so it is parsed as a whole descriptor and only its DACL and
				// the three DACL control flags are copied into result.
				SecurityDescriptor securityDescriptor = SecurityDescriptor
						.readSecurityDescriptorDefinitionLanguage(dacl);

				result.setDiscretionaryAccessControlList(securityDescriptor
						.getDiscretionaryAccessControlList());

				SecurityDescriptor.SecurityDescriptorControl sdc = securityDescriptor
						.getSecurityDescriptorControl();

				resultSdc
						.setDiscretionaryAccessControlListProtected(sdc
								.getDiscretionaryAccessControlListProtected());

				resultSdc
						.setDiscretionaryAccessControlListAutoInheritRequest(sdc
								.getDiscretionaryAccessControlListAutoInheritRequest());

				resultSdc
						.setDiscretionaryAccessControlListAutoInherited(sdc
								.getDiscretionaryAccessControlListAutoInherited());
			}
		} else if (line.equals("DACL Present:")) {

			String daclPresent = linesIter.next();

			resultSdc.setDiscretionaryAccessControlListPresent(StringHelper
					.decodeBoolean(daclPresent,
							resultSdc.getDiscretionaryAccessControlListPresent()));
		} else if (line.equals("DACL Defaulted:")) {

			String daclDefaulted = linesIter.next();

			resultSdc.setDiscretionaryAccessControlListDefaulted(StringHelper
					.decodeBoolean(daclDefaulted,
							resultSdc.getDiscretionaryAccessControlListDefaulted()));
		} else if (line.equals("SACL:")) {

			String sacl = linesIter.next();

			// Same handling as the DACL: error text is skipped, otherwise only the SACL and its
			// three control flags are copied.
			if (sacl.indexOf("returned an error") < 0) {

				SecurityDescriptor securityDescriptor = SecurityDescriptor
						.readSecurityDescriptorDefinitionLanguage(sacl);

				result.setSystemAccessControlList(securityDescriptor
						.getSystemAccessControlList());

				SecurityDescriptor.SecurityDescriptorControl sdc = securityDescriptor
						.getSecurityDescriptorControl();

				resultSdc.setSystemAccessControlListProtected(sdc
						.getSystemAccessControlListProtected());

				resultSdc.setSystemAccessControlListAutoInheritRequest(sdc
						.getSystemAccessControlListAutoInheritRequest());

				resultSdc.setSystemAccessControlListAutoInherited(sdc
						.getSystemAccessControlListAutoInherited());
			}
		} else if (line.equals("SACL Present:")) {

			String saclPresent = linesIter.next();

			resultSdc.setSystemAccessControlListPresent(StringHelper
					.decodeBoolean(saclPresent,
							resultSdc.getSystemAccessControlListPresent()));
		} else if (line.equals("SACL Defaulted:")) {

			String saclDefaulted = linesIter.next();

			resultSdc.setSystemAccessControlListDefaulted(StringHelper
					.decodeBoolean(saclDefaulted,
							resultSdc.getSystemAccessControlListDefaulted()));
		}
	}

	/**
	 * Shared by both methods to pick input file suffixes; nextInt(Integer.MAX_VALUE) yields 0 up
	 * to Integer.MAX_VALUE - 1.
	 */
	private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
