/*
 * Command-line tool that turns a project XML and a media registry XML into a disk installer
 * directory, a native launcher in its Disk1 folder, and optionally one self-extracting file, then
 * can remove the intermediate directory. main parses the arguments and reads both XML documents.
 * It turns the comma- or semicolon-separated commands into four flags and runs the enabled stages
 * in a fixed order: media, launcher, self extractor, deletion. The instance holds the project, the
 * media registry and an ExtractorSourceType chosen once from the platform and the project's
 * Windows execution level, and both packer stages hand that type to ExtractorPacker. The self
 * extractor's start command names the setup file it finds in Disk1, so it depends on the earlier
 * stages having filled that folder; main turns the first failing stage into its own exit status.
 */
package com.zaldetra.install.product.base.project;

import com.zaldetra.install.product.base.project.io.MediaRegistryDOMReader;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.extractor.CommandLauncherConfiguration;
import com.zaldetra.install.utility.extractor.ExtractorPacker;
import com.zaldetra.install.utility.extractor.ExtractorPacker.ExtractorSourceType;
import com.zaldetra.install.utility.extractor.JVMLauncherConfiguration;
import com.zaldetra.install.utility.extractor.WindowsRequestedExecutionLevel;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.filter.AllFileFilter;
import com.zaldetra.install.utility.io.filter.BooleanNotFileFilter;
import com.zaldetra.install.utility.io.filter.FileListFileFilter;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class LauncherBundler
{
	/**
	 * Process exit statuses: 0 on success, 98 for a bad argument count, 99 for any throwable
	 * caught in main, and one code per stage: 95 media, 96 launcher, 94 self extractor, 97
	 * deletion.
	 */
	private static final int STATUS_CODE_NORMAL_EXIT			= 0;
	private static final int STATUS_CODE_DISK_INSTALLER_MEDIA_FAILURE       = 95;
	private static final int STATUS_CODE_DISK_INSTALLER_LAUNCHER_CREATION_FAILURE = 96;
	private static final int STATUS_CODE_SELF_EXTRACTOR_CREATION_FAILURE    = 94;
	private static final int STATUS_CODE_DISK_INSTALLER_DELETION_FAILURE = 97;
	private static final int STATUS_CODE_INCORRECT_ARGUMENT_NUMBER			= 98;
	private static final int STATUS_CODE_EXCEPTION_TERMINATED_PROGRAM		= 99;


	/**
	 * Stage names accepted in the first argument. ALL always enables the media and launcher
	 * stages, and adds the self extractor and deletion when the project asks for a self extractor;
	 * main shows how ALL depends on command order.
	 */
	public static enum LauncherBundlerCommand
	{
            ALL, DELETE_DISK_INSTALLER, GENERATE_DISK_INSTALLER_LAUNCHER, GENERATE_DISK_INSTALLER_MEDIA,
            GENERATE_SELF_EXTRACTOR;
	}


	/**
	 * Target platforms. WIN32, IA64 and X64 pick a Windows extractor type from the project's
	 * execution level, and UNIX keeps the UNIX type.
	 */
	public static enum LauncherBundlerPlatform
	{
		IA64, UNIX, WIN32, X64;
	}


	/**
	 * Expects at least five arguments: commands, platform, project XML path, media registry XML
	 * path and disk installer directory. A sixth, the output file, is needed when a self extractor
	 * is built. Every path through the method ends in System.exit with one of the codes above.
	 */
	public static void main(
			String[]							args
			)
	{
                // Stays 0 unless the catch block replaces it; each stage failure calls System.exit
                // directly with its own code.
                int exitStatus = STATUS_CODE_NORMAL_EXIT;
		String						errorMessage = "";

		try
		{
                    // Called before any other step, so it precedes every log call below, usage
                    // included.
                    BaseLogManager.makeLogWritable();

                    // With fewer than five arguments the usage text goes to the log, not to
                    // standard output, and the process ends with 98.
                    if (args.length < 5)
                    {
                            LauncherBundler.usage();
                            System.exit(STATUS_CODE_INCORRECT_ARGUMENT_NUMBER);
                    }
                    else
                    {
                            String[] 					commands;
                            LauncherBundlerCommand	launcherBundlerCommand;
                            LauncherBundlerPlatform	launcherBundlerPlatform;
                            Project						project;
                            String						mediaRegistryPath;
                            MediaRegistry				mediaRegistry;
                            File						diskInstallerDirectory;
                            File						selfExtractingInstallerFile = null;
                            boolean						generateSelfExtractor;
                            boolean						generateDiskInstallerLauncher;
                            boolean						generateDiskInstallerMedia;
                            boolean						deleteDiskInstaller;
                            LauncherBundler				launcherBundler;
                            LauncherBundlerProperties	launcherBundlerProperties;

                            // Commands may be separated by commas or semicolons, and each piece is
                            // trimmed before the enum lookup, so "ALL; DELETE_DISK_INSTALLER"
                            // works. split drops trailing empty pieces, so "ALL," is accepted. An
                            // empty inner piece, a lower-case name or an unknown name makes
                            // valueOf throw, and the run ends in the catch with 99.
                            commands = args[0].split("[,;]");
                            // The platform must match an enum constant exactly apart from
                            // surrounding spaces; otherwise valueOf throws and main exits with 99.
                            launcherBundlerPlatform = LauncherBundlerPlatform.valueOf(args[1].trim());
                            // Both XML files are read before any command is checked, so a bad path
                            // or document fails the run with 99 even when no stage would use it.
                            project = LauncherBundler.getProject(args[2]);
                            mediaRegistryPath = args[3];
                            mediaRegistry = LauncherBundler.getMediaRegistry(mediaRegistryPath);
                            diskInstallerDirectory = new File(args[4]);

                            // The sixth argument is optional at this point; it is checked only
                            // once the commands show that a self extractor is wanted.
                            if (args.length > 5)
                                selfExtractingInstallerFile = new File(args[5]);

                            // The flags only record what to run. The stages below always run in
                            // the same order, whatever order the commands were given in.
                            generateSelfExtractor = false;
                            generateDiskInstallerLauncher = false;
                            generateDiskInstallerMedia = false;
                            deleteDiskInstaller = false;

                            for (String command : commands)
                            {
                                launcherBundlerCommand = LauncherBundlerCommand.valueOf(command.trim());
                                Log.getInstance().logConfigMessage(
                                                LauncherBundler.class,
                                                "LauncherBundler command",
                                                launcherBundlerCommand.toString()
                                                ); 
                                // Order in the list matters for ALL, because deletion copies the
                                // self-extractor flag as it stands at this point.
                                // "GENERATE_SELF_EXTRACTOR,ALL" turns deletion on.
                                // "ALL,GENERATE_SELF_EXTRACTOR", with a project that does not ask
                                // for a self extractor, builds it but keeps the disk installer.
                                if (launcherBundlerCommand == LauncherBundlerCommand.ALL)
                                {
                                        generateDiskInstallerMedia = true;
                                        generateDiskInstallerLauncher = true;
                                        // The |= keeps a self extractor already requested by an
                                        // earlier command instead of overwriting it with the
                                        // project setting.
                                        generateSelfExtractor |= project.getGenerateSelfExtractor();
                                        deleteDiskInstaller |= generateSelfExtractor;
                                        
                                }
                                else if (launcherBundlerCommand == LauncherBundlerCommand.GENERATE_SELF_EXTRACTOR)
                                        generateSelfExtractor = true;

                                else if (launcherBundlerCommand == LauncherBundlerCommand.GENERATE_DISK_INSTALLER_LAUNCHER)
                                        generateDiskInstallerLauncher = true;

                                else if (launcherBundlerCommand == LauncherBundlerCommand.GENERATE_DISK_INSTALLER_MEDIA)
                                        generateDiskInstallerMedia = true;
                                else if (launcherBundlerCommand == LauncherBundlerCommand.DELETE_DISK_INSTALLER)
                                        deleteDiskInstaller = true;
                            }

                            // The self extractor needs its output path from the sixth argument.
                            // Without it main prints usage and exits with 98 before any stage
                            // runs.
                            if (generateSelfExtractor && (args.length < 6))
                            {
                                    LauncherBundler.usage();
                                    System.exit(STATUS_CODE_INCORRECT_ARGUMENT_NUMBER);
                            }

                            // No extractor program is passed, so extractorProgram_ is null and
                            // both ExtractorPacker instances receive null for it.
                            launcherBundler = new LauncherBundler(launcherBundlerPlatform, null, project, mediaRegistry);
                            // Platform, architecture, Linux distribution and locale filters come
                            // from system properties, not from the arguments; only the media stage
                            // uses them.
                            launcherBundlerProperties = buildLauncherBundlerProperties();

                            // Stage 1 fills the disk installer directory from the media registry.
                            // On failure the message goes to the log and to standard output, and
                            // the process stops with 95 before the later stages.
                            if (generateDiskInstallerMedia && 
                                    !launcherBundler.generateDiskInstallerMedia(diskInstallerDirectory, launcherBundlerProperties))
                            {
                                errorMessage = "Failed to create disk installer directory from media registry file " + mediaRegistryPath;
                                Log.getInstance().logSevereMessage(
                                                LauncherBundler.class,errorMessage,
                                                diskInstallerDirectory.getAbsolutePath()
                                                );
                                System.out.println(errorMessage);
                                System.out.println("Details can be found in the log at:");
                                System.out.println(BaseLogManager.getLogFileLocation());
                                
                                System.exit(STATUS_CODE_DISK_INSTALLER_MEDIA_FAILURE);
                            }

                            // Stage 2 writes the native launcher into Disk1, taking its file name
                            // from what stage 1 or an earlier run left there.
                            if (generateDiskInstallerLauncher && 
                                    !launcherBundler.generateDiskInstallerLauncher(diskInstallerDirectory))
                            {
                                errorMessage = "Failed to generate disk installer launcher";
                                Log.getInstance().logSevereMessage(
                                                LauncherBundler.class,
                                                errorMessage,
                                                diskInstallerDirectory.getAbsolutePath()
                                                );
                                System.out.println(errorMessage);
                                System.out.println("Details can be found in the log at:");
                                System.out.println(BaseLogManager.getLogFileLocation());
                                
                                System.exit(STATUS_CODE_DISK_INSTALLER_LAUNCHER_CREATION_FAILURE);
                            }

                            // Stage 3 packs the whole disk installer directory into the
                            // sixth-argument file, which the argument check above guarantees is
                            // present here.
                            if (generateSelfExtractor && 
                                    !launcherBundler.generateSelfExtractor(
                                            diskInstallerDirectory,
                                            selfExtractingInstallerFile
                                            ))
                            {
                                errorMessage = "Failed to generate self extractor";
                                Log.getInstance().logSevereMessage(
                                                LauncherBundler.class,
                                                errorMessage,
                                                diskInstallerDirectory.getAbsolutePath()
                                                );
                                System.out.println(errorMessage);
                                System.out.println("Details can be found in the log at:");
                                System.out.println(BaseLogManager.getLogFileLocation());
                                
                                System.exit(STATUS_CODE_SELF_EXTRACTOR_CREATION_FAILURE);
                            }
                            // Stage 4 runs last, so the self extractor has already packed every
                            // file before anything is deleted. selfExtractingInstallerFile is null
                            // when no sixth argument was given, and then deleteDiskInstaller uses
                            // AllFileFilter.
                            if (deleteDiskInstaller && 
                                    !launcherBundler.deleteDiskInstaller(
                                            diskInstallerDirectory, 
                                            selfExtractingInstallerFile)
                                    )
                            {
                                errorMessage = "Failed to delete disk installer files";
                                Log.getInstance().logSevereMessage(
                                                LauncherBundler.class,
                                                errorMessage,
                                                diskInstallerDirectory.getAbsolutePath());
                                System.out.println(errorMessage);
                                System.out.println("Details can be found in the log at:");
                                System.out.println(BaseLogManager.getLogFileLocation());
                                System.exit(STATUS_CODE_DISK_INSTALLER_DELETION_FAILURE);
                            }
                    }
		}
		catch (Throwable t)
		{
                    // The raw arguments are echoed in the message so the failing invocation shows
                    // up both in the log and on standard output.
                    List<String> argumentList = new ArrayList<>(); 
                    for (int i = 0; i < args.length; i++ )
                    {
                        argumentList.add(args[i]);
                    }                   

                    errorMessage = "Failed to create launcher/bundle - " + argumentList.toString();
                    Log.getInstance().logThrowable(
                                    LauncherBundler.class,
                                    errorMessage,
                                    null, 
                                    t);
                    exitStatus = STATUS_CODE_EXCEPTION_TERMINATED_PROGRAM;
                    System.out.println(errorMessage);
                    System.out.println("Details can be found in the log at:");
                    System.out.println(BaseLogManager.getLogFileLocation());
                    System.exit(exitStatus);
		}
                
                // Reached only when every enabled stage succeeded, or none was enabled, so it
                // exits with 0.
                System.exit(exitStatus);
	}


	/**
	 * Same as the four-argument form with no excluded file, so every file under the payload is
	 * packed.
	 */
	private static void bundleFileIntoSelfExtractor(
			ExtractorPacker						extractorPacker,
			File								payload,
			File								diskInstallingDirectory
			) throws Exception
	{
		LauncherBundler.bundleFileIntoSelfExtractor(extractorPacker, payload, diskInstallingDirectory, null);
	}


	/**
	 * Same as above, but skips the excluded file, so an output written under the root is not
	 * packed into itself.
	 */
	private static void bundleFileIntoSelfExtractor(
			ExtractorPacker						extractorPacker,
			File								payload,
			File								diskInstallingDirectory,
			File								excludedFile
			) throws Exception
	{
		// Canonical paths are compared so that a relative path, ".." segments or a symbolic link
		// naming the output file still match it.
		if (excludedFile != null && payload.getCanonicalFile().equals(excludedFile.getCanonicalFile()))
			return;

		// Regular files are stored under their path relative to the root, such as Disk1/setup.exe
		// for <root>/Disk1/setup.exe.
		if (payload.isFile())
		{
                    String relativePath = LauncherBundler.getRelativePath(payload, diskInstallingDirectory);

                    Log.getInstance().logConfigMessage(
                                    LauncherBundler.class,
                                    "Bundling file " + payload.getAbsolutePath(),
                                    "Destination=" + relativePath
                                    );
                    extractorPacker.appendFile(payload, relativePath);
		}
		else
		{
                    // listFiles returns null when the directory cannot be listed. Such a directory
                    // is stored as a directory entry, like an empty one, so it still appears in
                    // the packed tree.
                    File childFiles[] = payload.listFiles();
                    
                    if (childFiles == null || childFiles.length == 0)
                    {
                        String relativePath = LauncherBundler.getRelativePath(payload, diskInstallingDirectory);

                        Log.getInstance().logConfigMessage(
                                        LauncherBundler.class,
                                        "Bundling directory " + payload.getAbsolutePath(),
                                        "Destination=" + relativePath
                                        );
			extractorPacker.appendDirectory(payload, relativePath);
                    }
                    else
                    {
                        // A non-empty directory gets no entry of its own. Its children are
                        // recursed into with the same root and exclusion, so each entry path stays
                        // relative to the top-level directory.
                        for (int i = 0; i < childFiles.length; i++)
                        {
                                LauncherBundler.bundleFileIntoSelfExtractor(
                                                extractorPacker,
                                                childFiles[i],
                                                diskInstallingDirectory,
                                                excludedFile
                                                );
                        }
                    }
		}
	}


	/**
	 * Builds the command the self extractor starts: the setup file under
	 * ${EXTRACT_DIRECTORY}/Disk1, then the name/value pairs LAUNCHER_EXECUTABLE and
	 * EXTRACT_DIRECTORY. The ${...} text is added verbatim. The setup name is looked up in Disk1
	 * at call time, so the launcher must already be there.
	 */
	private static CommandLauncherConfiguration getCommandLauncherConfiguration(
			ExtractorSourceType					extractorSourceType,
			File								diskInstallerDirectory
			) throws Exception
	{
		CommandLauncherConfiguration			result;

		result = new CommandLauncherConfiguration();

		result.addCommandArgument(new StringBuilder().append("${EXTRACT_DIRECTORY}/Disk1/").append(
				LauncherBundler.getSetupFileName(diskInstallerDirectory, extractorSourceType)
				).toString());
		result.addCommandArgument("LAUNCHER_EXECUTABLE");
		result.addCommandArgument("${LAUNCHER_EXECUTABLE}");
		result.addCommandArgument("EXTRACT_DIRECTORY");
		result.addCommandArgument("${EXTRACT_DIRECTORY}");

		return result;
	}


	/**
	 * Defaults to UNIX; only WIN32, IA64 and X64 consult the project's execution level.
	 */
	private static ExtractorSourceType getExtractorSourceType(
			LauncherBundlerPlatform				launcherBundlerPlatform,
			Project								project
			)
	{
		ExtractorSourceType						result;

		result = ExtractorSourceType.UNIX;

		if (launcherBundlerPlatform == LauncherBundlerPlatform.WIN32)
			result = LauncherBundler.getWin32ExtractorSourceType(project);
		else if (launcherBundlerPlatform == LauncherBundlerPlatform.IA64)
			result = LauncherBundler.getIA64ExtractorSourceType(project);
		else
                {
                    if (launcherBundlerPlatform == LauncherBundlerPlatform.X64)
                            result = LauncherBundler.getX64ExtractorSourceType(project);
                }

		return result;
	}


	/**
	 * Maps the project's execution level to an IA64 extractor type. AS_INVOKER and
	 * REQUIRE_ADMINISTRATOR map one to one, and any other value, null included, gives
	 * IA64_HIGHEST_AVAILABLE.
	 */
	private static ExtractorSourceType getIA64ExtractorSourceType(
			Project								project
			)
	{
		ExtractorSourceType						result;
		WindowsRequestedExecutionLevel			windowsRequestedExecutionLevel;

		result = ExtractorSourceType.IA64_HIGHEST_AVAILABLE;
		windowsRequestedExecutionLevel = project.getWindowsRequestedExecutionLevel();

		if (windowsRequestedExecutionLevel == WindowsRequestedExecutionLevel.AS_INVOKER)
			result = ExtractorSourceType.IA64_AS_INVOKER;
		else if (windowsRequestedExecutionLevel == WindowsRequestedExecutionLevel.REQUIRE_ADMINISTRATOR)
			result = ExtractorSourceType.IA64_REQUIRE_ADMINISTRATOR;
		else
			result = ExtractorSourceType.IA64_HIGHEST_AVAILABLE;

		return result;
	}


	/**
	 * Resolves the path first through FileHelper.getInputStream and, when that yields null, as a
	 * plain file. The stream is closed in finally, and any error from close is ignored.
	 */
	private static MediaRegistry getMediaRegistry(
			String								mediaRegistryPath
			) throws Exception
	{
		MediaRegistryDOMReader					mediaRegistryDOMReader;
		MediaRegistry							result;
		InputStream								is;
		File									file;

		mediaRegistryDOMReader = new MediaRegistryDOMReader();
		result = null;

		is = null;

		try
		{
			is = FileHelper.getInputStream(mediaRegistryPath);

			// If neither lookup finds the file, is stays null and is passed to the reader as it
			// is.
			if (is == null)
			{
				file = new File(mediaRegistryPath);

				if (file.exists())
					is = new FileInputStream(file);
			}

			result = mediaRegistryDOMReader.readMediaRegistry(is);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Throwable t)
				{
					;
				}
			}
		}

		return result;
	}


	/**
	 * Reads the project XML the same way as getMediaRegistry, but with XInclude processing enabled
	 * and entity references handed to ClasspathEntityResolver.
	 */
	private static Project getProject(
			String								projectPath
			) throws Exception
	{
		ProjectDOMReader						projectDOMReader;
		Project									result;
		InputStream								is;
		File									file;

		projectDOMReader = new ProjectDOMReader();
		projectDOMReader.setXIncludeAware(true);
		projectDOMReader.setEntityResolver(new ClasspathEntityResolver());
		result = null;

		is = null;

		try
		{
			is = FileHelper.getInputStream(projectPath);

			if (is == null)
			{
				file = new File(projectPath);

				if (file.exists())
					is = new FileInputStream(file);
			}

			result = projectDOMReader.readProject(is);
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Throwable t)
				{
					;
				}
			}
		}

		return result;
	}


	/**
	 * Strips the root's absolute path and the separator that follows it. For root /work/out and
	 * payload /work/out/Disk1/a.jar the result is Disk1/a.jar. The payload must lie strictly below
	 * the root. The separator is the platform's own, so entry paths built on Windows contain
	 * backslashes.
	 */
	private static String getRelativePath(
			File								payload,
			File								diskInstallingDirectory
			)
	{
		String									payloadPath;
		String									rootPath;

		payloadPath = payload.getAbsolutePath();
		rootPath = diskInstallingDirectory.getAbsolutePath();

		return payloadPath.substring(rootPath.length() + 1);
	}


	/**
	 * Starts from setup.bin for UNIX and setup.exe for every other type. It then prefers the first
	 * Disk1 entry whose lower-cased name starts with "setup" and is not setup.jar, keeping its
	 * original case; with Disk1 holding setup.jar and Setup.exe the result is Setup.exe. listFiles
	 * promises no order, so with several candidates the winner is not fixed, and a missing Disk1
	 * keeps the starting name.
	 */
	private static String getSetupFileName(
			File								diskInstallerDirectory,
			ExtractorSourceType					extractorSourceType
			)
	{
		String									result;
		File									disk1;
		File									files[];
		boolean									found;
		String									name;

		result = "setup.bin";

		if (extractorSourceType == ExtractorSourceType.UNIX)
			result = "setup.bin";
		else
			result = "setup.exe";

		disk1 = new File(diskInstallerDirectory, "Disk1");
		files = disk1.listFiles();

		if (files != null)
		{
			found = false;

			for (int i = 0; !found && i < files.length; i++)
			{
				name = files[i].getName().toLowerCase(Locale.US);

				if (name.startsWith("setup") && !name.equals("setup.jar"))
				{
					result = files[i].getName();
					found = true;
				}
			}
		}

		return result;
	}


	/**
	 * Same mapping as the IA64 case, producing WIN32 types.
	 */
	private static ExtractorSourceType getWin32ExtractorSourceType(
			Project								project
			)
	{
		ExtractorSourceType						result;
		WindowsRequestedExecutionLevel			windowsRequestedExecutionLevel;

		result = ExtractorSourceType.WIN32_HIGHEST_AVAILABLE;
		windowsRequestedExecutionLevel = project.getWindowsRequestedExecutionLevel();

		if (windowsRequestedExecutionLevel == WindowsRequestedExecutionLevel.AS_INVOKER)
			result = ExtractorSourceType.WIN32_AS_INVOKER;
		else if (windowsRequestedExecutionLevel == WindowsRequestedExecutionLevel.REQUIRE_ADMINISTRATOR)
			result = ExtractorSourceType.WIN32_REQUIRE_ADMINISTRATOR;
		else
			result = ExtractorSourceType.WIN32_HIGHEST_AVAILABLE;

		return result;
	}


	/**
	 * Same mapping as the IA64 case, producing X64 types.
	 */
	private static ExtractorSourceType getX64ExtractorSourceType(
			Project								project
			)
	{
		ExtractorSourceType						result;
		WindowsRequestedExecutionLevel			windowsRequestedExecutionLevel;

		result = ExtractorSourceType.X64_HIGHEST_AVAILABLE;
		windowsRequestedExecutionLevel = project.getWindowsRequestedExecutionLevel();

		if (windowsRequestedExecutionLevel == WindowsRequestedExecutionLevel.AS_INVOKER)
			result = ExtractorSourceType.X64_AS_INVOKER;
		else if (windowsRequestedExecutionLevel == WindowsRequestedExecutionLevel.REQUIRE_ADMINISTRATOR)
			result = ExtractorSourceType.X64_REQUIRE_ADMINISTRATOR;
		else
			result = ExtractorSourceType.X64_HIGHEST_AVAILABLE;

		return result;
	}

	
	/**
	 * Collects four lists from system properties named launcher.bundler.platform.N,
	 * launcher.bundler.architecture.N, launcher.bundler.linux.distribution.N and
	 * launcher.bundler.locale.N, with N starting at 1. Values are trimmed and blank ones dropped.
	 * Each kept value is logged with its property name.
	 */
	private static LauncherBundlerProperties buildLauncherBundlerProperties()
	{
		LauncherBundlerProperties			result;
		String								key;
		int									index;
		String								value;
		
		result = new LauncherBundlerProperties();

		/*
		 * platform
		 */
		{
			key = "launcher.bundler.platform.";
			index = 1;
			value = System.getProperty(key + index);
			
			// Indices 1 to 101 are always probed, so gaps are tolerated up to 100; past that the
			// scan continues only while consecutive indices are set. For example .1 and .7 are
			// both read, but .150 is read only if .101 through .149 all exist.
			while ((value != null) || (index <= 100))
			{
				if (value != null)
				{
					value = value.trim();
					
					if (value.length() > 0)
					{
						result.addPlatform(value);
						Log.getInstance().logConfigMessage(LauncherBundler.class, key + index, value);
					}
				}
				
				// The pre-increment builds the name of the next index, which is the one the loop
				// condition then tests.
				value = System.getProperty(key + ++index);
			}
		}
		
		/*
		 * architecture
		 */
		{
			// Same scan as for platforms, feeding the architecture list.
			key = "launcher.bundler.architecture.";
			index = 1;
			value = System.getProperty(key + index);
			
			while ((value != null) || (index <= 100))
			{
				if (value != null)
				{
					value = value.trim();
					
					if (value.length() > 0)
					{
						result.addArchitecture(value);
						Log.getInstance().logConfigMessage(LauncherBundler.class, key + index, value);
					}
				}
				
				value = System.getProperty(key + ++index);
			}
		}
		
		/*
		 * linux-distribution
		 */
                {
                    // Same scan, feeding the Linux distribution list.
                    key = "launcher.bundler.linux.distribution.";
                    index = 1;
                    value = System.getProperty(key + index);

                    while ((value != null) || (index <= 100))
                    {
                            if (value != null)
                            {
                                    value = value.trim();

                                    if (value.length() > 0)
                                    {
                                            result.addLinuxDistribution(value);
                                            Log.getInstance().logConfigMessage(LauncherBundler.class, key + index, value);
                                    }
                            }

                            value = System.getProperty(key + ++index);
                    }
		}
		
		/*
		 * locale
		 */
		key = "launcher.bundler.locale.";
		// Same scan, feeding the locale list.
		index = 1;
		value = System.getProperty(key + index);

		while ((value != null) || (index <= 100))
		{
			if (value != null)
			{
				value = value.trim();

				if (value.length() > 0)
				{
					result.addLocale(value);
					Log.getInstance().logConfigMessage(LauncherBundler.class, key + index, value);
				}
			}

			value = System.getProperty(key + ++index);
		}

		return result;
	}

	
        /**
         * Writes the usage text through the log at info level rather than to standard output.
         * Every command and platform is listed from the enums, so the text follows any change to
         * them.
         */
        private static void usage()
	{
            Log                                                 log;
            StringBuilder str;
            String                                              className;
            
            log = Log.getInstance();
            className = LauncherBundler.class.getName();
            
            str = new StringBuilder();
            str.append("Usage: java ");
            str.append(className);
            str.append(" <command(s)> <platform> <Project.xml> ");
            str.append("<MediaRegistry.xml> <disk installer directory> ");
            str.append("[<self extracting installer file>]");
            
            log.logInfoMessage(LauncherBundler.class,str.toString(), null);                
            log.logInfoMessage(LauncherBundler.class,"<command(s)> is a comma separated list of the following:", null);
            
            for (LauncherBundlerCommand command: LauncherBundlerCommand.values())
            {
                log.logInfoMessage(LauncherBundler.class,"  " + command, null);
            }

            log.logInfoMessage(LauncherBundler.class,"<platform> is one of the following:",null);

            for (LauncherBundlerPlatform platform: LauncherBundlerPlatform.values())
            {
                log.logInfoMessage(LauncherBundler.class,"  " + platform,null);
            }

            log.logInfoMessage(LauncherBundler.class, "<Project.xml> = path to the project XML file", null);
            log.logInfoMessage(LauncherBundler.class,"<MediaRegistry.xml> = path to the media registry XML file",null);
            log.logInfoMessage(LauncherBundler.class,"<disk installer directory> = path to the folder of disk installer",null);
            log.logInfoMessage(LauncherBundler.class,"<self extracting installer file> = path of self extracting installer",null);
            log.logInfoMessage(LauncherBundler.class,"The last parameter is only required if output is a self extractor", null);
	}


	/**
	 * Chosen once in the constructor and shared by the launcher and self-extractor stages. Both
	 * also use it to choose between setup.bin and setup.exe.
	 */
	private ExtractorSourceType							extractorSourceType_;
	/**
	 * Handed unchanged to each ExtractorPacker; main always passes null.
	 */
	private File										extractorProgram_;
	private Project										project_;
	private MediaRegistry								mediaRegistry_;


	/**
	 * Derives the extractor type from the platform and the project's execution level, so project
	 * must be non-null for WIN32, IA64 and X64.
	 */
	private LauncherBundler(
			LauncherBundlerPlatform						launcherBundlerPlatform,
			File										extractorProgram,
			Project										project,
			MediaRegistry								mediaRegistry
			)
	{
		extractorProgram_ = extractorProgram;
		project_ = project;
		mediaRegistry_ = mediaRegistry;
		extractorSourceType_ = LauncherBundler.getExtractorSourceType(launcherBundlerPlatform, project_);
	}


	/**
	 * Deletes under diskInstallerDirectory through FileHelper.deleteFilteredFiles and returns its
	 * result. When an output file is given, the filter is a BooleanNotFileFilter wrapped around a
	 * FileListFileFilter holding that file and its parent directory. That keeps a self extractor
	 * written inside the disk installer directory, and its folder, out of the deletion.
	 */
	private boolean deleteDiskInstaller(
			File                                                diskInstallerDirectory,
                        File                                                selfExtractingFile
			)
	{
		boolean							        result;
                FileFilter                                              ff;
                List<File>                                              files;

		Log.getInstance().logConfigMessage(this,
				"Deleting diskInstallerDirectory",
				diskInstallerDirectory.getAbsolutePath()
				);
                ff = new AllFileFilter();
                if (selfExtractingFile != null)
                {
                    files = new ArrayList<>();
                    files.add(selfExtractingFile);
                    files.add(selfExtractingFile.getParentFile());
                    ff = new BooleanNotFileFilter(new FileListFileFilter(files));
                }
			result = FileHelper.deleteFilteredFiles(diskInstallerDirectory, ff);

		return result;
	}

	/**
	 * Builds the native launcher in Disk1 from the project's JVM launcher configuration. Returns
	 * false after logging when that configuration is missing or any step throws.
	 */
	private boolean generateDiskInstallerLauncher(
			File									diskInstallerDirectory
			)
	{
		boolean									result;
		File									diskInstallerLauncherDisk1;
                File                                                    oldLauncher;
                File                                                    diskInstallerLauncherDestination;
		ExtractorPacker							extractorPacker;
		JVMLauncherConfiguration				jvmLauncherConfiguration;
		List<String>							jvmSearchPaths;
		List<String>							jvmSearchPaths2;
		List<String>							jvmExecutablePatterns;
		List<String>							jvmExecutablePatterns2;
		List<String>							jvmClasspaths;
		List<String>							jvmClasspaths2;

		result = true;
		diskInstallerLauncherDisk1 = new File(diskInstallerDirectory, "Disk1");
		// The old script launcher is removed first: setup.cmd, or setup.sh for UNIX. Removing it
		// also keeps getSetupFileName from choosing that script as the setup name below.
		oldLauncher = new File(diskInstallerLauncherDisk1, "setup.cmd");
		if (extractorSourceType_.equals(ExtractorSourceType.UNIX))
                {
                    oldLauncher = new File(diskInstallerLauncherDisk1, "setup.sh");
                }

                if (FileHelper.deleteFile(oldLauncher))
		{
                    Log.getInstance().logInfoMessage(
                                    this,
                                    "Removed old launcher",
                                    oldLauncher.getAbsolutePath());
		}
                
                // With a fresh Disk1 this is setup.exe or setup.bin. If Disk1 already holds
                // another setup* file, setup.jar aside, that name is reused as the destination.
                diskInstallerLauncherDestination = new File(
                                diskInstallerLauncherDisk1,
                                LauncherBundler.getSetupFileName(
                                            diskInstallerDirectory,
                                            extractorSourceType_                                                               
                                            )
                    );

		Log.getInstance().logConfigMessage(
				this,
				"Starting to generate disk installer launcher",
				diskInstallerLauncherDestination.getAbsolutePath()
				);

		try
		{
			extractorPacker = new ExtractorPacker(
					extractorSourceType_,
					extractorProgram_,
					diskInstallerLauncherDestination
					
					);
			// Works on a clone, so the slash rewriting below leaves the configuration held by
			// project_ unchanged. A null result is handled by the else branch.
			jvmLauncherConfiguration = CloneHelper.nullableClone(project_.getJVMLauncherConfiguration());

			if (jvmLauncherConfiguration != null)
			{
				// UNIX launchers get forward slashes in every search path, executable pattern and
				// classpath entry, so jre\bin\java becomes jre/bin/java. Windows targets keep the
				// values as written, and null lists are left as they are.
				if (extractorSourceType_.equals(ExtractorSourceType.UNIX))
				{
					/*
					 * jvmSearchPaths_
					 */
					jvmSearchPaths = jvmLauncherConfiguration.getJVMSearchPaths();

					if (jvmSearchPaths != null)
					{
						jvmSearchPaths2 = new ArrayList<>();

						for (String jvmSearchPath: jvmSearchPaths)
							jvmSearchPaths2.add(jvmSearchPath.replace('\\', '/'));

						jvmLauncherConfiguration.setJVMSearchPaths(jvmSearchPaths2);
					}

					/*
					 * jvmExecutablePatterns_
					 */
					jvmExecutablePatterns = jvmLauncherConfiguration.getJVMExecutablePatterns();

					if (jvmExecutablePatterns != null)
					{
						jvmExecutablePatterns2 = new ArrayList<String>();

						for (String jvmExecutablePattern: jvmExecutablePatterns)
							jvmExecutablePatterns2.add(jvmExecutablePattern.replace('\\', '/'));

						jvmLauncherConfiguration.setJVMExecutablePatterns(jvmExecutablePatterns2);
					}

					/*
					 * jvmClasspaths_
					 */
					jvmClasspaths = jvmLauncherConfiguration.getJVMClasspaths();

					if (jvmClasspaths != null)
					{
						jvmClasspaths2 = new ArrayList<String>();

						for (String jvmClasspath: jvmClasspaths)
							jvmClasspaths2.add(jvmClasspath.replace('\\', '/'));

						jvmLauncherConfiguration.setJVMClasspaths(jvmClasspaths2);
					}
				}

				Log.getInstance().logConfigMessage(
						this,
						"Adding JVM launcher configuration",
						jvmLauncherConfiguration.toString()
						);
				// The configuration is appended first and the packer is closed after it; close
				// runs only on this path, after the append succeeded.
				extractorPacker.appendJVMLauncherConfiguration(jvmLauncherConfiguration);
				extractorPacker.close();

				Log.getInstance().logConfigMessage(
						this,
						"Created disk installer launcher",
						diskInstallerLauncherDestination.getAbsolutePath()
						);
			}
			else
			{
				Log.getInstance().logSevereMessage(
						this,
						"Could not get JVMLauncherConfiguration from project file",
						"Please run change-project-settings to add a JVMLauncherConfiguration."
						);
				result = false;
			}
		}
		catch (Exception e)
		{
			Log.getInstance().logThrowable(
					this,
					"Failed to create disk installer launcher",
					diskInstallerLauncherDestination.getAbsolutePath(),
					e
					);
			result = false;
		}

		return result;
	}


	/**
	 * Delegates to DiskInstallerMediaBuilder. A false result and an exception both give false, and
	 * in either case the builder's last error message is also printed to standard output.
	 */
	private boolean generateDiskInstallerMedia(
			File									diskInstallerDirectory,
			LauncherBundlerProperties				launcherBundlerProperties
			)
	{
		boolean									result;
		DiskInstallerMediaBuilder				diskInstallerMediaBuilder;

		result = true;

		Log.getInstance().logConfigMessage(
				this,
				"Starting to build diskInstallerDirectory from media registry",
				diskInstallerDirectory.getAbsolutePath()
				);

		diskInstallerMediaBuilder = new DiskInstallerMediaBuilder(project_, mediaRegistry_, launcherBundlerProperties);

		try
		{
			result = diskInstallerMediaBuilder.build(diskInstallerDirectory);
		}
		catch (Exception e)
		{
			Log.getInstance().logThrowable(
					this,
					"Failed to build diskInstallerDirectory from media registry",
					diskInstallerDirectory.getAbsolutePath(),
					e
					);
			result = false;
		}

		if (!result)
                {
                    System.out.println(diskInstallerMediaBuilder.getLastErrorMessage());
		}

		return result;
	}


	/**
	 * Opens the packer on the output file and packs the whole disk installer directory, excluding
	 * the output file itself. It then appends the start command and closes the packer. Any
	 * exception is logged and turned into false.
	 */
	private boolean generateSelfExtractor(
			File									diskInstallerDirectory,
			File									selfExtractingFile
			)
	{
		boolean									result;
		ExtractorPacker							extractorPacker;
		CommandLauncherConfiguration			commandLauncherConfiguration;

		Log.getInstance().logConfigMessage(
				this,
				"Starting to build self extractor",
				diskInstallerDirectory.getAbsolutePath()
				);
		result = true;

		try
		{
			extractorPacker = new ExtractorPacker(
					extractorSourceType_,
					extractorProgram_,
					selfExtractingFile
					);

			// Root and payload are the same directory, so every entry path is relative to it, for
			// example Disk1/setup.exe.
			LauncherBundler.bundleFileIntoSelfExtractor(
					extractorPacker,
					diskInstallerDirectory,
					diskInstallerDirectory,
					selfExtractingFile
					);
			// Built after packing. It scans Disk1 again to name the setup file that the extractor
			// will start.
			commandLauncherConfiguration = LauncherBundler.getCommandLauncherConfiguration(
					extractorSourceType_,
					diskInstallerDirectory
					);
			Log.getInstance().logConfigMessage(
					this,
					"Adding command launcher configuration",
					commandLauncherConfiguration.toString()
					);
			extractorPacker.appendCommandLauncherConfiguration(commandLauncherConfiguration);
			extractorPacker.close();

			Log.getInstance().logConfigMessage(
					this,
					"Bundled file created",
					selfExtractingFile.getAbsolutePath()
					);
		}
		catch (Exception e)
		{
			Log.getInstance().logThrowable(
					this,
					"Failed to create bundled file",
					selfExtractingFile.getAbsolutePath(),
					e
					);
			result = false;
		}

		return result;
	}
}
