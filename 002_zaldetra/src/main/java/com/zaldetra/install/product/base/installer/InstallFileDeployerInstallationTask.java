package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.product.base.project.FileDeployer;
import com.zaldetra.install.product.base.project.LauncherBundler;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.fileregistry.ComponentDirectory;
import com.zaldetra.install.product.base.project.fileregistry.ComponentFile;
import com.zaldetra.install.product.base.project.fileregistry.ConsumingFeature;
import com.zaldetra.install.product.base.project.fileregistry.ConsumingProduct;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistry;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistryComponent;
import com.zaldetra.install.product.base.project.io.FileRegistryDOMWriter;
import com.zaldetra.install.product.base.project.mediaregistry.FileModification;
import com.zaldetra.install.product.base.project.mediaregistry.Media;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationMediaHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.extractor.ExtractorPacker;
import com.zaldetra.install.utility.extractor.ExtractorUnpacker;
import com.zaldetra.install.utility.extractor.JVMLauncherConfiguration;
import com.zaldetra.install.utility.extractor.WindowsRequestedExecutionLevel;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.FileTypeHelper;
import com.zaldetra.install.utility.io.zip.ZipEntryFilter;
import com.zaldetra.install.utility.io.zip.ZipEntrySource;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.logging.BaseLogFormatter;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryLocalMachineSettingsHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.version.Version;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;

/**
 * This class implements the installation task that deploys the product files.
 */
public class InstallFileDeployerInstallationTask extends AbstractContextInstallationTask {

	/**
	 * This holds the product string bundle key prefix.
	 */
	private static final String PREFIX = "installFileDeployer.deployFiles.";

	/**
	 * This holds the product string bundle description property.
	 */
	private static final String DESCRIPTION = PREFIX + "description";

	/**
	 * This holds the product string bundle detail property.
	 */
	private static final String DETAIL = PREFIX + "detail";

	/**
	 * This is the constructor for the class.
	 */
	public InstallFileDeployerInstallationTask() {
		// A new task starts not canceled; cancelSelected sets the flag.
		canceled_ = false;
	}

	@Override
	public boolean skipOnFeatureInstallFailure() {
		// This task still runs after a feature install failure.
		return false;
	}

	@Override
	public boolean conditionsMet() {
		// This task always runs; there are no conditions to check.
		return true;
	}

	@Override
	public void execute() {
		FileRegistry fileRegistry = null;
		logProgress(this, DESCRIPTION, DETAIL, 0);
		try {
			fileDeployer_ = getFileDeployer();
			fileDeployer_.setInstallingConfiguration(getInstallingConfiguration());
			Project project = getProject();
			fileDeployer_.setProject(project);

			MediaRegistry mediaRegistry = getMediaRegistry();
			fileDeployer_.setMediaRegistry(mediaRegistry);

			fileRegistry = getFileRegistry();
			fileDeployer_.setFileRegistry(fileRegistry);

			Map<String, File> mediaLocations = getMediaLocations(mediaRegistry);
			fileDeployer_.setMediaLocations(mediaLocations);

			try {
				// The cast fails when the builder is not a ProjectRunner. The failure is
				// swallowed, so deployment goes on without a project runner.
				ProjectRunner projectRunner = (ProjectRunner) getBuilder();
				fileDeployer_.setProjectRunner(projectRunner);
			} catch (Throwable exception) {
			}

			// This runs before deployFiles and reads the deployer's media locations, so
			// setMediaLocations must stay above it.
			updateUninstallConfiguration(mediaRegistry, fileRegistry);

			fileDeployer_.deployFiles(this);

			// The Add/Remove Programs entry comes after deployment because it uses
			// uninstallerLauncher_, which is set while the uninstall configuration is updated.
			if (WindowsOperatingSystemFamily.isMember(os_)) {
				createAddRemoveProgramsEntry();
			}
		} catch (Throwable exception) {
			logThrowable(this, "Failed to deploy files", null, exception);
		} finally {
			// update the file registry only if the deployment was not canceled
			if ((canceled_ == false) && (fileDeployer_.wasCanceled() == false)) {
				updateFileRegistry(fileRegistry);
			}
			fileDeployer_.removeBackupFiles();
		}
		logProgress(this, DESCRIPTION, DETAIL, 100);
	}

	@Override
	public void cancelSelected() {
		// The flag is set before the deployer is canceled and rolled back, so the finally block in
		// execute skips the registry write even if rollback throws.
		try {
			canceled_ = true;
			fileDeployer_.cancelSelected();
			fileDeployer_.rollback();
		} catch (Throwable throwable) {
			logThrowable(this, "Failed to cancel file deployment", null, throwable);
		}
	}

	/**
	Return the file deployer's message bundle's name.
	 */
	@Override
	public String getMessageBundle() {
		return "ProgressMessages";
	}

	/**
	Retrieve the media locations where we will find media files listed in the 
	specified media registry.

	@param mediaRegistry the media registry.
	@return the media locations keyed by media ID.
	@throws Exception on arguments errors.
	 */
	@Override
	protected Map<String, File> getMediaLocations(MediaRegistry mediaRegistry)
			throws Exception {
		Map<String, File> result = new HashMap<String, File>();

		// Retrieve the set of medias for the installation

		Map<Integer, File> mediaLocations = InstallationMediaHelper.getMediaLocations();
		// Only media number 1 gets a fallback search when no location is known. Other media
		// without a location are left out of the result. If several media are numbered 1, the last
		// one without a location is used.
		List<Media> medias = mediaRegistry.getMedias();
		Iterator<Media> mediasIter = medias.iterator();
		Media disk1Media = null;
		while (mediasIter.hasNext()) {
			Media media = mediasIter.next();
			int mediaNumber = media.getMediaNumber();
			File mediaLocation = mediaLocations.get(mediaNumber);
			if (mediaLocation != null) {
				result.put(media.getID(), mediaLocation);
			}
			else if (mediaNumber == 1) {
				disk1Media = media;
			}
		}

		// The sources are tried in a fixed order: installation jar, Java process, launcher
		// executable, classpath. The first hit is also stored in InstallationMediaHelper, so later
		// lookups of media 1 reuse it.
		if (disk1Media != null) {
			File disk1Location = findDisk1FromInstallationJar();
			if (disk1Location != null) {
				result.put(disk1Media.getID(), disk1Location);
				InstallationMediaHelper.putMediaLocation(1, disk1Location);
			} else {
				disk1Location = findDisk1FromJavaProcess();
				if (disk1Location != null) {
					result.put(disk1Media.getID(), disk1Location);
					InstallationMediaHelper.putMediaLocation(1, disk1Location);
				} else {
					disk1Location = findDisk1FromLauncherExecutable();
					if (disk1Location != null) {
						result.put(disk1Media.getID(), disk1Location);
						InstallationMediaHelper.putMediaLocation(1, disk1Location);
					} else {
						disk1Location = findDisk1FromClasspath();
						if (disk1Location != null) {
							result.put(disk1Media.getID(), disk1Location);
							InstallationMediaHelper.putMediaLocation(1, disk1Location);
						}
					}
				}
			}
		}
		return (result);
	}

	/**
	Determine if there is a launcher executable that defines a disk 1. 
	This checks the installation builder; if there is a launcher 
	executable and that executable's parent directory has a files 
	subdirectory containing a media.properties file. If that executable
	exists but no disk 1 is found next to it, then check the launcher
	executable given on the command line.

	@return a valid file if a disk 1 is found; otherwise, null.
	 */
	private File findDisk1FromLauncherExecutable() {
		File result = null;

		String launcherExecutable = getBuilder().getLauncherExecutable();
		if (launcherExecutable != null) {
			File launcherExecutableFile = new File(launcherExecutable);
			if (launcherExecutableFile.exists()) {
				File parentFile = launcherExecutableFile.getParentFile();
				File mediaProperties = new File(parentFile, "files/media.properties");
				if (mediaProperties.exists()) {
					result = parentFile;
				}else{
					 // The command-line LAUNCHER_EXECUTABLE is consulted only when the builder's
					 // launcher exists but has no files/media.properties beside it. It is not
					 // consulted when the builder's launcher is null or missing.
					 launcherExecutable =InstallationPropertiesHelper.getCommandLineProperty("LAUNCHER_EXECUTABLE");
					 if(launcherExecutable!=null){
						 launcherExecutableFile = new File(launcherExecutable);
						  if (launcherExecutableFile.exists()) {
								parentFile = launcherExecutableFile.getParentFile();
								mediaProperties = new File(parentFile, "files/media.properties");
								if (mediaProperties.exists()) {
									result = parentFile;
								}
						  }
					 }
				}
			}
		}

		return (result);
	}

	/**
	Determine if the current java process defines a disk 1. This uses
	a SystemProcessHelper to get the Java process, checks for the 
	process' command, and checks the command executable file's parent 
	directory and this parent directory's parent directory, etc for a 
	files subdirectory containing a media.properties file.

	@return a valid file if a disk 1 is found; otherwise, null.
	 */
	private File findDisk1FromJavaProcess() {
		File result = null;

		SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
		SystemProcess javaSystemProcess = systemProcessHelper.getCurrentJavaProcess();
		if (javaSystemProcess != null) {
			String command = javaSystemProcess.getCommand();
			if (command != null) {
				File commandFile = new File(command);
				if (commandFile.exists()) {
					File parentFile = commandFile.getParentFile();

					// This walks up to the file system root and the nearest ancestor wins. For
					// example, /opt/jre/bin/java checks /opt/jre/bin, then /opt/jre, /opt and /.
					while ((result == null) && (parentFile != null)) {
						File mediaProperties = new File(parentFile, "files/media.properties");
						if (mediaProperties.exists()) {
							result = parentFile;
						}
						parentFile = parentFile.getParentFile();
					}
				}
			}
		}

		return (result);
	}

	/**
	Determine if an installation jar is defined; if so then check 
	this jar's parent directory for a files subdirectory containing a 
	media.properties file.

	@return a valid file if a disk 1 is found; otherwise, null.
	 */
	private File findDisk1FromInstallationJar() {
		File result = null;

		String installationJar = getProperty("INSTALLATION_JAR", null);
		if ((installationJar != null) && (!installationJar.equals(""))) {
			File jarFile = new File(installationJar);
			if (jarFile.exists()) {
				File parentFile = jarFile.getParentFile();
				File mediaProperties = new File(parentFile, "files/media.properties");
				if (mediaProperties.exists()) {
					result = parentFile;
				}
			}
		}

		return (result);
	}

	/**
	Determine if the installation classpath defines a disk 1. This 
	obtains the class path from the Java system property and scans it. 
	If an entry exists and its parent is a disk 1 then just 
	return that disk 1; otherwise, return null.

	@return a valid file if a disk 1 is found; otherwise, null.
	 */
	private File findDisk1FromClasspath() {
		File result = null;

		String javaClassPath = SystemProperties.getJavaClassPath();
		String ps = SystemProperties.getPathSeparator();
		// split takes a regular expression; the platform separators ':' and ';' have no special
		// meaning there. An empty class path yields one empty entry, which does not exist and is
		// skipped.
		String[] paths = javaClassPath.split(ps);

		for (int i = 0; (result == null) && (i < paths.length); i++) {
			File pathFile = new File(paths[i]);
			if (pathFile.exists()) {
				File parentFile = pathFile.getParentFile();
				File mediaProperties = new File(parentFile, "files/media.properties");
				// For a single-name entry the parent is null, and new File(null, child) resolves
				// the child against the working directory.
				if (mediaProperties.exists())
					result = parentFile;
			}
		}

		return (result);
	}

	/**
	Add an uninstall component to the file registry. The current product
	and its features are bound to this component as consumers.

	@param mediaRegistry the media registry being used for this 
	installation.
	@param fileRegistry the file registry being used for this
	installation.
	 */
	private void updateUninstallConfiguration(MediaRegistry mediaRegistry,
			FileRegistry fileRegistry) {
		try {
			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			UninstallerConfigurationData uninstallConfigurationData = installingConfiguration.getUninstallerConfigurationData();

			File uninstallDirectory = new File(getInstallingDirectory(), uninstallConfigurationData.getInstallLocation());

			String keyName = getBuilder().getProductRootName();
			// "product" is 7 characters long, so "productFoo" becomes "Foo" and the component ID
			// becomes "componentFooUninstall".
			if (keyName.startsWith("product")) {
				keyName = keyName.substring(7);
			}
			String uninstallProjectComponentID = "component" + keyName + "Uninstall";
			FileRegistryComponent componentUninstall = fileRegistry.getFileRegistryComponent(uninstallProjectComponentID);
			// An existing component is reused, so repeated runs add consumers and files to it
			// rather than creating a duplicate.
			if (componentUninstall == null) {
				componentUninstall = new FileRegistryComponent();
				componentUninstall.setID(uninstallProjectComponentID);
				fileRegistry.addFileRegistryComponent(componentUninstall);
			}

			addProductAsConsumerOfUninstall(componentUninstall);

			// find the media location for disk 1

			Map<String, File> mediaLocations = fileDeployer_.getMediaLocations();
			Set<String> mediaIDs = mediaLocations.keySet();
			Iterator<String> mediaIDsIter = mediaIDs.iterator();
			File mediaLocation = null;
			// Keys come from a map with no fixed order. The first media numbered 1 supplies the
			// location. If there is none, mediaLocation stays null, and no launcher is created
			// while the jar falls back to INSTALLATION_JAR only.
			while ((mediaLocation == null) && (mediaIDsIter.hasNext())) {
				String mediaID = mediaIDsIter.next();
				Media media = mediaRegistry.getMedia(mediaID);
				if ((media != null) && media.getMediaNumber() == 1) {
					mediaLocation = fileDeployer_.getMediaLocationPath(mediaID);
				}
			}

			// create the uninstall directory if needed

			registerUninstallDirectory(uninstallDirectory, componentUninstall);
			if (!uninstallDirectory.exists()) {
				FileHelper.createDirectory(uninstallDirectory);
			}

			boolean runningUpdate = determineIfRunningUpdate();

			// On an update, the uninstaller jar and launcher are left as they are.
			if (!runningUpdate) {
				// Old files are removed before the new launcher is made. uninstallerLauncher_ is
				// still null at this point in a run, so both uninstall.bin and uninstall.exe are
				// deleted, and one is then regenerated.
				removeOldInstallAnywhereFiles();

				// The jar must be written before the launcher, because the launcher is configured
				// to run uninstaller.jar.
				handleUninstallerJar(uninstallDirectory, mediaLocation, componentUninstall);
				handleUninstallerLauncher(uninstallDirectory, mediaLocation, componentUninstall);

			}

			// un-used resource file; ensure the xml is clean for this

			uninstallConfigurationData.setResourceFileName(null);
		} catch (Throwable exception) {
			logThrowable(this, "Failed to update uninstall configuration", null, exception);
		}
	}

	/**
	Add the current product run as a consuming product to the uninstall
	component.

	@param componentUninstall the uninstall component defined for the 
	install run.
	 */
	private void addProductAsConsumerOfUninstall(FileRegistryComponent componentUninstall) {
		String productRootName = getBuilder().getProductRootName();
		ConsumingProduct consumingProduct = componentUninstall.getConsumingProduct(productRootName);

		if (consumingProduct == null) {
			consumingProduct = new ConsumingProduct();
			consumingProduct.setID(productRootName);
			consumingProduct.setProductHome(getInstallingDirectory().getAbsolutePath());
			consumingProduct.setInstalledConfigurationFileName(getInstalledConfigurationFileName());
			consumingProduct.setInstallingConfigurationFileName(getInstallingConfigurationFileName());

			componentUninstall.addConsumingProduct(consumingProduct);
		}

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		// Every feature in these states becomes a consumer, including ones already installed, so
		// the uninstall component stays bound to all of them.
		String[] states = { "INSTALLED", "INSTALLING", "UPGRADING" };

		List<ProductFeature> productFeatures = installingConfiguration.getProductFeaturesByStates(states);
		for (ProductFeature productFeature : productFeatures) {
			String id = productFeature.getID();
			ConsumingFeature consumingFeature = consumingProduct.getConsumingFeature(id);
			if (consumingFeature == null) {
				consumingFeature = new ConsumingFeature();
				consumingFeature.setID(id);
				consumingProduct.addConsumingFeature(consumingFeature);
			}
		}
	}

	private void registerUninstallDirectory(File uninstallDirectory,
			FileRegistryComponent componentUninstall) {
		// The recursion stops at the first existing ancestor and records missing ancestors from
		// the top down. Only directories this install will create are marked ALWAYS_REMOVE.
		if (uninstallDirectory != null && !uninstallDirectory.exists()) {
			registerUninstallDirectory(uninstallDirectory.getParentFile(), componentUninstall);
			ComponentDirectory componentDirectory = componentUninstall.findComponentDirectory(uninstallDirectory.getAbsolutePath());
			if (componentDirectory == null) {
				componentDirectory = new ComponentDirectory();
				componentDirectory.setDirectory(uninstallDirectory.getAbsolutePath());
				componentDirectory.setRemoveOption(FileModification.RemoveOption.ALWAYS_REMOVE);
				componentUninstall.addComponentDirectory(componentDirectory);
			}
		}
	}

	/**
	Update the uninstaller jar in the specified uninstall directory. 
	If the installation properties have defined an INSTALLATION_JAR, 
	then that jar is used as the source; otherwise, use the 
	current media directory to obtain a setup.jar. The source is written
	to uninstaller.jar with its ProjectRunnerCommandLineArguments entry
	changed so that 'install' becomes 'uninstall' (or 'uninstall' is added).
	Once written, update the uninstall configuration data, add to the 
	uninstall component, and update the checksum.
	 */
	private void handleUninstallerJar(File uninstallDirectory, File mediaLocation,
			FileRegistryComponent componentUninstall) {
		try {
			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			UninstallerConfigurationData uninstallConfigurationData = installingConfiguration.getUninstallerConfigurationData();

			// copy the installation jar to the uninstallation directory

			String installationJar = getProperty("INSTALLATION_JAR", null);
			File destinationFile = new File(uninstallDirectory, "uninstaller.jar");
			File sourceFile = null;
			// INSTALLATION_JAR takes precedence over setup.jar on disk 1. If neither exists, no
			// uninstaller.jar is written and the archive name is left unchanged.
			if ((installationJar != null) && (!(installationJar.equals("")))) {
				sourceFile = new File(installationJar);
			} else if (mediaLocation != null) {
				sourceFile = new File(mediaLocation, "setup.jar");
			}
			if (sourceFile != null && sourceFile.exists()) {
				handleUninstallerJar2(sourceFile, destinationFile);
				uninstallConfigurationData.setArchiveName(destinationFile.getName());
				ComponentFile componentFile = componentUninstall.findComponentFile(destinationFile.getAbsolutePath());
				if (componentFile == null) {
					componentFile = new ComponentFile();
					componentFile.setFile(destinationFile.getAbsolutePath());
					componentFile.setRemoveOption(FileModification.RemoveOption.ALWAYS_REMOVE);
					componentUninstall.addComponentFile(componentFile);
				}
				// The checksum is taken from the written destination, so it matches what is on
				// disk rather than the source jar.
				long checksum = FileHelper.computeChecksum(destinationFile);
				componentFile.setChecksum(checksum);
			}
		} catch (Throwable t) {
			logThrowable(this, "Failed to update uninstaller.jar", null, t);
		}
	}

	private void handleUninstallerJar2(File sourceFile, File destinationFile)
			throws Exception {
		final String argumentsFile = "ProjectRunnerCommandLineArguments";
		try {
			StringBuilder buffer = new StringBuilder();
			String ls = SystemProperties.getLineSeparator();
			byte[] b = ZipHelper.readFileFromZip(sourceFile, argumentsFile);
			// A null result means the jar has no arguments entry, so a new one holding only
			// "uninstall" is written.
			if (b == null) {
				buffer.append("uninstall");
				buffer.append(ls);
			} else {

				ByteArrayInputStream bais = null;
				InputStreamReader isr = null;
				BufferedReader reader = null;
				try {
					bais = new ByteArrayInputStream(b);
					isr = new InputStreamReader(bais);
					reader = new BufferedReader(isr);

					boolean hasUninstallLine = false;
					String line;
					while ((line = reader.readLine()) != null) {
						// Only whole-line matches count. For example, lines "install" and
						// "-silent" become "uninstall" and "-silent". A line such as " install"
						// with a space is kept as is.
						if (line.equals("install")) {
							line = "uninstall";
							hasUninstallLine = true;
						} else if (line.equals("uninstall")) {
							hasUninstallLine = true;
						}
						buffer.append(line);
						buffer.append(ls);
					}

					if (!hasUninstallLine) {
						buffer.append("uninstall");
						buffer.append(ls);
					}
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (Throwable t) {
							// ignore
						}
					}
					if (isr != null) {
						try {
							isr.close();
						} catch (Throwable t) {
							// ignore
						}
					}
					if (bais != null) {
						try {
							bais.close();
						} catch (Throwable t) {
							// ignore
						}
					}
				}
			}

			// The bytes use the platform default charset, the same one the InputStreamReader above
			// used to read them.
			final byte[] bytes = buffer.toString().getBytes();
			handleUninstallerJarWriteArgumentsFile(bytes, argumentsFile, sourceFile, destinationFile);
		} catch (Throwable t) {
			// Any failure while rewriting falls back to a plain copy, so uninstaller.jar may keep
			// the original arguments entry.
			FileHelper.copyFile(sourceFile, destinationFile);
		}
	}

	private void handleUninstallerJarWriteArgumentsFile(final byte[] bytes, final String argumentsFile, File sourceFile, File destinationFile)
		throws Exception {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try {
			inputStream = new FileInputStream(sourceFile);
			bis = new BufferedInputStream(inputStream);
			outputStream = new FileOutputStream(destinationFile);
			bos = new BufferedOutputStream(outputStream);

			// The filter drops the existing arguments entry and the source adds exactly one
			// replacement, so the output jar holds a single copy of it.
			ZipHelper.process(bis, bos, new ZipEntryFilter() {
				public boolean accept(ZipEntry zipEntry) {
					return !zipEntry.getName().equals(argumentsFile);
				}
			}, null, new ZipEntrySource() {
				private boolean providedEntry_ = false;
				private boolean pastEntry_ = false;

				// The first call yields the new entry. The second returns null, which ends the
				// source and marks the entry as past, so no further stream is handed out.
				public ZipEntry getNextEntry() {
					ZipEntry result = null;
					if (!providedEntry_) {
						result = new ZipEntry(argumentsFile);
						result.setTime(System.currentTimeMillis());
						providedEntry_ = true;
					} else {
						pastEntry_ = true;
					}
					return (result);
				}

				public InputStream getInputStreamForCurrentEntry() {
					InputStream result = null;
					if (!pastEntry_) {
						result = new ByteArrayInputStream(bytes);
					}
					return (result);
				}
			});
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Throwable t) {
					// ignore
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable t) {
					// ignore
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Throwable t) {
					// ignore
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {
					// ignore
				}
			}
		}
	}

	/**
	Update the uninstaller launcher in the specified uninstall directory. 
	Depending on the platform, this will either handle a .bin, .exe 
	or shell script.

	@param uninstallDirectory the directory where the uninstaller artifacts
	are to be written.
	@param mediaLocation the location of the Disk 1 being used for the
	installation.
	@param componentUninstall the component used to collect the uninstall
	files.
	 */
	private void handleUninstallerLauncher(File uninstallDirectory, File mediaLocation,
			FileRegistryComponent componentUninstall) {
		try {
			if (mediaLocation != null) {
				// The executable path is taken only when the project has a JVM launcher
				// configuration and setup.bin or setup.exe has readable payload headers. Otherwise
				// a script launcher is derived.
				if (isLaunchedFromExecutable(mediaLocation)) {
					handleUninstallerExecutable(uninstallDirectory, componentUninstall);
				} else {
					handleUninstallerScript(uninstallDirectory, mediaLocation, componentUninstall);
				}
			}
		} catch (Throwable t) {
			logThrowable(this, "Failed to update uninstall launcher", uninstallDirectory.getAbsolutePath(), t);
		}
	}

	private boolean isLaunchedFromExecutable(File mediaLocation) {
		boolean result = false;

		try {
			Project project = getProject();
			if ((project != null) && (project.getJVMLauncherConfiguration() != null)) {
				File launchExecutable = new File(mediaLocation, "setup.bin");
				if (WindowsOperatingSystemFamily.isMember(os_)) {
					launchExecutable = new File(mediaLocation, "setup.exe");
				}

				// Reading the payload headers is the test: any exception leaves the result false,
				// and a script is used instead.
				if (launchExecutable.exists()) {
					// verify the executable carries a readable payload

					ExtractorUnpacker extractorUnpacker = new ExtractorUnpacker(launchExecutable);
					try {
						extractorUnpacker.readPayloadEntryHeaders();
						result = true;
					} catch (Exception exception) {
						// ignore
					}
				}
			}
		} catch (Exception exception) {
			// ignore
		}

		return (result);
	}

	private void handleUninstallerExecutable(File uninstallDirectory,
			FileRegistryComponent componentUninstall) {
		ExtractorPacker.ExtractorSourceType extractorSourceType = ExtractorPacker.ExtractorSourceType.UNIX;
		File uninstallerFile = new File(uninstallDirectory, "uninstall.bin");
		if (WindowsOperatingSystemFamily.isMember(os_)) {
			extractorSourceType = getWindowsExtractorSourceType();
			uninstallerFile = new File(uninstallDirectory, "uninstall.exe");
		}
		// This is set before packing, so it is set even if packing fails.
		// createAddRemoveProgramsEntry falls back to the configuration only when the file does not
		// exist.
		uninstallerLauncher_ = uninstallerFile; // Used for 'add/remove programs' key

		ExtractorPacker extractorPacker = new ExtractorPacker(extractorSourceType, null, uninstallerFile);

		try {
			JVMLauncherConfiguration jvmLauncherConfiguration = getProject().getJVMLauncherConfiguration();

			// On Unix, backslashes in search paths, executable patterns and class paths are turned
			// into forward slashes, so paths written with Windows separators still resolve.
			if (UnixOperatingSystemFamily.isMember(os_)) {
				List<String> jvmSearchPaths = jvmLauncherConfiguration.getJVMSearchPaths();
				if (jvmSearchPaths != null) {
					List<String> jvmSearchPaths2 = new ArrayList<String>();
					for (String jvmSearchPath : jvmSearchPaths) {
						jvmSearchPaths2.add(jvmSearchPath.replace('\\', '/'));
					}
					jvmLauncherConfiguration.setJVMSearchPaths(jvmSearchPaths2);
				}

				List<String> jvmExecutablePatterns = jvmLauncherConfiguration.getJVMExecutablePatterns();
				if (jvmExecutablePatterns != null) {
					List<String> jvmExecutablePatterns2 = new ArrayList<String>();
					for (String jvmExecutablePattern : jvmExecutablePatterns) {
						jvmExecutablePatterns2.add(jvmExecutablePattern.replace('\\', '/'));
					}
					jvmLauncherConfiguration.setJVMExecutablePatterns(jvmExecutablePatterns2);
				}

				List<String> jvmClasspaths = jvmLauncherConfiguration.getJVMClasspaths();
				if (jvmClasspaths != null) {
					List<String> jvmClasspaths2 = new ArrayList<String>();
					for (String jvmClasspath : jvmClasspaths) {
						jvmClasspaths2.add(jvmClasspath.replace('\\', '/'));
					}
					jvmLauncherConfiguration.setJVMClasspaths(jvmClasspaths2);
				}
			}

			// The uninstaller launcher runs the uninstaller.jar written by handleUninstallerJar,
			// not setup.jar.
			jvmLauncherConfiguration.setJVMInvoke("JAR=uninstaller.jar");

			List<String> jvmArguments = jvmLauncherConfiguration.getJVMArguments();
			List<String> newJVMArguments = new ArrayList<String>();
			for (String currentArgument : jvmArguments) {
				// Unlike the jar arguments file, this match is trimmed and ignores case.
				if (currentArgument.trim().equalsIgnoreCase("install")) {
					currentArgument = "uninstall";
				}
				newJVMArguments.add(currentArgument);
			}
			jvmLauncherConfiguration.setJVMArguments(newJVMArguments);

			List<String> jvmOptions = jvmLauncherConfiguration.getJVMOptions();
			List<String> newJVMOptions = new ArrayList<String>();
			for (String currentOption : jvmOptions) {
				// The match is exact after trimming, quotes included. Any other form of the
				// logging option is left unchanged.
				if (currentOption.trim().equals("-Djava.logging.properties=\"/logging.properties\"")) {
					currentOption = "-Djava.logging.properties=\"/uninstall.logging.properties\"";
				}
				newJVMOptions.add(currentOption);
			}
			jvmLauncherConfiguration.setJVMOptions(newJVMOptions);

			logConfigMessage(this, "Adding JVM launcher configuration", jvmLauncherConfiguration.toString());

			extractorPacker.appendJVMLauncherConfiguration(jvmLauncherConfiguration);

			// The packer is closed before the checksum is computed, so the checksum covers the
			// complete file.
			extractorPacker.close();

			logConfigMessage(this, "Created disk installer launcher", uninstallerFile.getAbsolutePath());
			handleFileRegistryComponent(uninstallerFile, componentUninstall);
		} catch (Exception exception) {
			logThrowable(this, "Failed to update uninstaller", uninstallerFile.getAbsolutePath(), exception);
		}
	}

	private ExtractorPacker.ExtractorSourceType getWindowsExtractorSourceType() {
		ExtractorPacker.ExtractorSourceType result = ExtractorPacker.ExtractorSourceType.WIN32_HIGHEST_AVAILABLE;

		try {
			Project project = getProject();
			if (project != null) {
				WindowsRequestedExecutionLevel executionLevel = project.getWindowsRequestedExecutionLevel();
				if (executionLevel == null) {
					executionLevel = WindowsRequestedExecutionLevel.HIGHEST_AVAILABLE;
				}

				String extractorSourceTypePrefix = getSourceTypePrefix();
				if (extractorSourceTypePrefix == null) {
					extractorSourceTypePrefix = LauncherBundler.LauncherBundlerPlatform.WIN32.name();
					if (WindowsOperatingSystemFamily.isAMD64Bit(os_)) {
						extractorSourceTypePrefix = LauncherBundler.LauncherBundlerPlatform.X64.name();
					} else if (WindowsOperatingSystemFamily.isIntel64Bit(os_)) {
						extractorSourceTypePrefix = LauncherBundler.LauncherBundlerPlatform.IA64.name();
					}
				}

				// IA64 and any prefix other than X64 map to WIN32. For example, an AMD64 system
				// with no requested level gives X64_HIGHEST_AVAILABLE.
				if (extractorSourceTypePrefix.equals(LauncherBundler.LauncherBundlerPlatform.IA64.name())) {
					extractorSourceTypePrefix = LauncherBundler.LauncherBundlerPlatform.WIN32.name();
				} else if (!extractorSourceTypePrefix.equals(LauncherBundler.LauncherBundlerPlatform.X64.name())) {
					extractorSourceTypePrefix = LauncherBundler.LauncherBundlerPlatform.WIN32.name();
				}

				// If valueOf finds no such constant, the exception is ignored and
				// WIN32_HIGHEST_AVAILABLE is returned.
				result = ExtractorPacker.ExtractorSourceType.valueOf(extractorSourceTypePrefix + "_" + executionLevel);
			}
		} catch (Exception exception) {
			// ignore
		}

		return (result);
	}

	private String getSourceTypePrefix() {
		String result = null;

		InstallationTaskBuilder builder = getBuilder();
		String executableFilePath = builder.getLauncherExecutable();

		logInfoMessage(this, "Checking executable file for type", executableFilePath);
		// A null result makes the caller choose the prefix from the operating system's
		// architecture.
		if (executableFilePath != null) {
			try {
				FileTypeHelper.FileExecutableMachineType executableType = FileTypeHelper.getExecutableMachineType(new File(executableFilePath));

				if (executableType != null) {
					if (executableType == FileTypeHelper.FileExecutableMachineType.PE_I386) {
						result = LauncherBundler.LauncherBundlerPlatform.WIN32.name();
					} else if (executableType == FileTypeHelper.FileExecutableMachineType.PE_AMD64) {
						result = LauncherBundler.LauncherBundlerPlatform.X64.name();
					} else if (executableType == FileTypeHelper.FileExecutableMachineType.PE_IA64) {
						result = LauncherBundler.LauncherBundlerPlatform.IA64.name();
					} else {
						result = LauncherBundler.LauncherBundlerPlatform.WIN32.name();
					}
				} else {
					logSevereMessage(this, "Could not determine exectuable type", executableFilePath);
				}
			} catch (IOException ioe) {
				logSevereMessage(this, "IO Error accessing file " + executableFilePath, ioe.getLocalizedMessage());
			}
		}

		logInfoMessage(this, "Using executable file type", result);
		return (result);
	}

	private void handleFileRegistryComponent(File uninstallerFile,
			FileRegistryComponent componentUninstall) {
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		UninstallerConfigurationData uninstallConfigurationData = installingConfiguration.getUninstallerConfigurationData();

		uninstallConfigurationData.setLauncher(uninstallerFile.getName());

		ComponentFile componentFile = componentUninstall.findComponentFile(uninstallerFile.getAbsolutePath());
		if (componentFile == null) {
			componentFile = new ComponentFile();
			componentFile.setFile(uninstallerFile.getAbsolutePath());
			componentFile.setRemoveOption(FileModification.RemoveOption.ALWAYS_REMOVE);
			componentUninstall.addComponentFile(componentFile);
		}

		long checksum = FileHelper.computeChecksum(uninstallerFile);
		componentFile.setChecksum(checksum);
	}

	private void handleUninstallerScript(File uninstallDirectory, File mediaLocation,
			FileRegistryComponent componentUninstall) {
		try {
			File sourceFile;
			File uninstallerFile;
			if (WindowsOperatingSystemFamily.isMember(os_)) {
				sourceFile = new File(mediaLocation, "files/uninstall.cmd");
				uninstallerFile = new File(uninstallDirectory, "uninstall.cmd");
				// A dedicated uninstall script on the media is preferred. Otherwise one is derived
				// from the setup script by replacing the install mode and the jar name in its
				// text.
				if (sourceFile.exists()) {
					FileHelper.copyFile(sourceFile, uninstallerFile);
				} else {
					sourceFile = new File(mediaLocation, "setup.cmd");
					FileHelper.copyFile(sourceFile, uninstallerFile);

					FileHelper.replace(uninstallerFile, "MODE=install", "MODE=uninstall");
					FileHelper.replace(uninstallerFile, "setup.jar", "uninstaller.jar");
				}
			} else {
				sourceFile = new File(mediaLocation, "files/uninstall.sh");
				uninstallerFile = new File(uninstallDirectory, "uninstall.sh");
				if (sourceFile.exists()) {
					FileHelper.copyFile(sourceFile, uninstallerFile);
				} else {
					sourceFile = new File(mediaLocation, "setup.sh");
					FileHelper.copyFile(sourceFile, uninstallerFile);

					FileHelper.replace(uninstallerFile, "MODE=install", "MODE=uninstall");
					FileHelper.replace(uninstallerFile, "setup.jar", "uninstaller.jar");

				}

				// Execute and read permission are granted only on Unix; Windows .cmd files need
				// neither.
				FileSystemHelper fileSystemHelper = new FileSystemHelper();
				fileSystemHelper.allowExecute(uninstallerFile);
				fileSystemHelper.allowRead(uninstallerFile);
			}
			// The product home line is added after the copy and the text replacement, so it ends
			// up in the final script.
			addProductHome(uninstallerFile);

			uninstallerLauncher_ = uninstallerFile; // Used for 'add/remove programs' key

			handleFileRegistryComponent(uninstallerFile, componentUninstall);
		} catch (Throwable t) {
			logThrowable(this, "Failed to update uninstall script", null, t);
		}
	}

	private void addProductHome(File uninstallerFile) throws Exception {
		List<String> lines = FileHelper.readLines(uninstallerFile, false);
		List<String> newLines = new ArrayList<String>();
		ListIterator<String> iter = lines.listIterator();

		// insert the product home definition right after the marker line;
		// on Windows both lines are 'set' commands

		String productHomeVariableName = getProductHomeVariableName();
		// For example, with variable FOO_HOME and directory /opt/foo, the line after
		// "__PRODUCT_HOME_VARIABLE_NAME=FOO_HOME" becomes "FOO_HOME=/opt/foo".
		String lineToMatch = "__PRODUCT_HOME_VARIABLE_NAME=" + productHomeVariableName;
		String lineToAppend = productHomeVariableName + "=" + getInstallingDirectory().getAbsolutePath();

		if (WindowsOperatingSystemFamily.isMember(os_)) {
			lineToMatch = "set " + lineToMatch;
			lineToAppend = "set " + lineToAppend;
		}

		boolean found = false;
		while (iter.hasNext()) {
			String line = iter.next();
			newLines.add(line);
			// Only the first matching line gets the definition. If there is no match, the file is
			// rewritten unchanged.
			if (!found && line.equals(lineToMatch)) {
				found = true;
				newLines.add(lineToAppend);
			}
		}

		FileHelper.writeLines(newLines, uninstallerFile);
	}

	private void createAddRemoveProgramsEntry() {
		String keyName = null;
		try {
			String productName = getProperty("ADD_REMOVE_PROGRAMS_DEFAULT_KEY", null);
			if (productName == null) {
				productName = getBuilder().getProductRootName();
			}

			// ADD_REMOVE_PROGRAMS_DEFAULT_KEY wins over the product root name. Either way a
			// leading "product" is stripped, as it is for the uninstall component ID.
			if (productName.startsWith("product")) {
				keyName = productName.substring(7);
			} else {
				keyName = productName;
			}

			RegistryHelper registryHelper = RegistryHelper.getInstance();

			RegistryKey uninstallKey = WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(keyName);

			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			Product product = installingConfiguration.getProduct();

			String installLocation = getInstallingDirectory().getAbsolutePath();
			String uninstallString;
			if ((uninstallerLauncher_ != null) && (uninstallerLauncher_.exists())) {
				uninstallString = uninstallerLauncher_.getAbsolutePath();
			} else {
				UninstallerConfigurationData uninstallConfigurationData = installingConfiguration.getUninstallerConfigurationData();
				String uninstallLocation = uninstallConfigurationData.getInstallLocation();
				String launcher = uninstallConfigurationData.getLauncher();
				uninstallString = installLocation + "\\" + uninstallLocation + "\\" + launcher;
			}
			// a REG_SZ value that contains
			// free form information about the installation of the package.

			String comments = installLocation;
			RegistryValue registryValueComments = new RegistryValue("Comments",
					comments, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueComments);

			// a REG_SZ value that contains
			// the name and path to a shortcut icon, a file called ARPProduct.exe, or other icon
			// used for this package in the Add or Remove Programs tool. The path can be either
			// a fully qualified path, for example, "C:\Product Name\ProductIcon.ico", or a relative
			// path, for example, "InstallDir\ProductIcon.ico", where "InstallDir" is the location
			// where the product is installed.

			if (uninstallString.endsWith(".exe")) {
				String displayIcon = uninstallString;
				RegistryValue registryValueDisplayIcon = new RegistryValue("DisplayIcon",
						displayIcon, RegistryValue.REG_SZ);
				uninstallKey.addValue(registryValueDisplayIcon);
			}

			// a REG_SZ value that contains
			// the display name for this package. This string provides the Add or Remove
			// Programs Item with the name to display.

			String displayName = localizeProductName();
			RegistryValue registryValueDisplayName = new RegistryValue("DisplayName",
					displayName, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueDisplayName);

			// a REG_SZ value that contains
			// the version number of this package. The text format of this string plus an increase
			// in the value of DisplayVersion determines whether the new version should be an
			// upgrade or a side-by-side installation. If this value is improperly configured or
			// missing, Installer may not properly detect the installed version of the application,
			// which affects both upgrades and full uninstallations.

			Version version = product.getVersion();
			String displayVersion = version.toPrettyString();
			RegistryValue registryValueDisplayVersion = new RegistryValue("DisplayVersion",
					displayVersion, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueDisplayVersion);

			// a REG_DWORD value that is
			// the size of the application in kilobytes. If this value is present, it is displayed in
			// the Add or Remove Programs tool as the estimated size of the application on disk.

			String estimatedSize = RegistryValue.encodeDWord(getEstimatedSizeInKilobytes());
			RegistryValue registryValueEstimatedSize = new RegistryValue("EstimatedSize",
					estimatedSize, RegistryValue.REG_DWORD);
			uninstallKey.addValue(registryValueEstimatedSize);

			// a REG_SZ value that is the Internet address for
			// application support. This URL is displayed in the Add or Remove Programs tool.

			String helpLink = "http://www.vendor.example";
			RegistryValue registryValueHelpLink = new RegistryValue("HelpLink",
					helpLink, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueHelpLink);

			// a REG_SZ value that is the
			// date of installation.

			Timestamp timestamp = new Timestamp(System.currentTimeMillis());
			DateFormat dateFormat = new SimpleDateFormat(
					"MMM dd yyyy hh:mm:ss.SSS a Z",
					BaseLogFormatter.DATE_FORMAT_LOCALE);
			String installDate = dateFormat.format(timestamp);
			RegistryValue registryValueInstallDate = new RegistryValue("InstallDate",
					installDate, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueInstallDate);

			// a REG_SZ value that contains
			// the fully qualified path to the primary installed folder for the package. Setting this
			// value allows the Modify and Repair operations to silently detect the location of source
			// installation files.

			RegistryValue registryValueInstallLocation = new RegistryValue("InstallLocation",
					installLocation, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueInstallLocation);

			// a REG_SZ value that uniquely
			// identifies a particular product release

			String productID = product.getID();
			RegistryValue registryValueProductID = new RegistryValue("ProductID",
					productID, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueProductID);

			// a REG_SZ value that contains
			// the name of the company who created the product

			String publisher = "Acme Corporation";
			RegistryValue registryValuePublisher = new RegistryValue("Publisher",
					publisher, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValuePublisher);

			// a REG_SZ value that contains
			// the command line that is executed to uninstall the product. The command should be
			// either a path to a windows installer package to uninstall, for example, "MsiExec.exe
			// /I{1F5A12A3-7C62-4B2E-83C2-8D335F417BD5}", or a fully qualified path to an existing
			// uninstaller program, such as, "D:\Program Files\Product Name\Uninstall.exe".

			RegistryValue registryValueUninstallString = new RegistryValue("UninstallString",
					uninstallString, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueUninstallString);

			// a REG_SZ value that is the
			// Internet site for product information.

			String urlInfoAbout = "http://www.vendor.example";
			RegistryValue registryValueURLInfoAbout = new RegistryValue("URLInfoAbout",
					urlInfoAbout, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueURLInfoAbout);

			// a REG_SZ value that is the
			// Internet address for updating information.

			String urlUpdateInfo = "http://www.vendor.example";
			RegistryValue registryValueURLUpdateInfo = new RegistryValue("URLUpdateInfo",
					urlUpdateInfo, RegistryValue.REG_SZ);
			uninstallKey.addValue(registryValueURLUpdateInfo);

			// All values are collected on the key object first and written in one call.
			registryHelper.createRegistryKey(uninstallKey, true);
		} catch (Throwable exception) {
			logThrowable(this, "Failed to create add remove programs registry entry", keyName, exception);
		}
	}

	private int getEstimatedSizeInKilobytes() {
		DiskSpace estimatedDiskSpace = new DiskSpace(0L);

		// Each feature in the installing configuration counts once. Upgrading features that back
		// up on upgrade add their backup size as well.
		String[] states = { "INSTALLING", "UPGRADING", "INSTALLED" };
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		List<ProductFeature> features = installingConfiguration.getProductFeaturesByStates(states);
		List<String> featureIDs = new ArrayList<String>();
		for (ProductFeature feature : features) {
			String name = feature.getID();
			String state = feature.getState();
			DiskSpace diskSpace = feature.getRequiredDiskSpace().getSize();

			featureIDs.add(name);

			estimatedDiskSpace = estimatedDiskSpace.add(diskSpace);
			if (state.equals("UPGRADING")) {
				boolean backupOnUpgrade = feature.getBackupOnUpgrade();
				if (backupOnUpgrade) {
					DiskSpace backup = feature.getRequiredDiskSpace("backup").getSize();
					estimatedDiskSpace = estimatedDiskSpace.add(backup);
				}
			}
		}

		InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
		if (installedConfiguration != null) {
			features = installedConfiguration.getProductFeaturesByStates(states);
			for (ProductFeature feature : features) {
				String name = feature.getID();
				// Installed features absent from the installing configuration are added, so
				// features kept from earlier installs count toward the size.
				if (!featureIDs.contains(name)) {
					DiskSpace diskSpace = feature.getRequiredDiskSpace().getSize();
					estimatedDiskSpace = estimatedDiskSpace.add(diskSpace);
				}
			}
		}

		estimatedDiskSpace = estimatedDiskSpace.add(InstallationFeaturesHelper.getDefaultNonFeaturePadding());

		// The total is divided by 1024 and truncated; for example, 5,000,000 gives 4882. A
		// negative result, such as one from the int cast overflowing, is clamped to 0.
		int result = (int) (estimatedDiskSpace.getSize() / 1024);
		if (result < 0) {
			result = 0;
		}

		return (result);
	}

	private void updateFileRegistry(FileRegistry fileRegistry) {
		if (fileRegistry != null) {
			try {
				File file = new File(getInstallingDirectory(), "FileRegistry.xml");
				// The old file is deleted first, so the writer starts from an empty file.
				FileHelper.deleteFile(file);

				FileRegistryDOMWriter writer = null;
				try {
					writer = new FileRegistryDOMWriter(file);
					writer.print(fileRegistry);
					writer.flush();
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Throwable t) {
							// ignore
						}
					}
				}

				try {
					FileSystemHelper fileSystemHelper = new FileSystemHelper();
					// A failure to make the file writable is only logged as a warning; the
					// registry has already been written.
					fileSystemHelper.allowWrite(file);
				} catch (Throwable t) {
					logWarningMessage(this, "Failed to make file writable", file.getAbsolutePath());
				}

				String source = "/com/zaldetra/install/product/base/project/fileregistry/FileRegistry.xsd";

				InputStream schemaInputStream = null;
				try {
					schemaInputStream = FileHelper.getInputStream(source);

					// The schema is copied next to FileRegistry.xml and replaced on every run.
					File schemaFile = new File(getInstallingDirectory(), "FileRegistry.xsd");
					FileHelper.deleteFile(schemaFile);
					FileHelper.writeStreamToFile(schemaInputStream, schemaFile);

					try {
						FileSystemHelper fileSystemHelper = new FileSystemHelper();
						fileSystemHelper.allowWrite(schemaFile);
					} catch (Throwable t) {
						logWarningMessage(this, "Failed to make file writable", schemaFile.getAbsolutePath());
					}
				} finally {
					if (schemaInputStream != null) {
						try {
							schemaInputStream.close();
						} catch (Throwable t) {
							// ignore
						}
					}
				}
			} catch (Throwable t) {
				logThrowable(this, "Failed to update file registry", null, t);
			}
		}
	}

	/**
	Delete the files from the old install anywhere uninstaller. The files
	that are deleted are:

	resource
	.com.zerog.registry.xml
	InstallScript.iap_xml
	installvariables.properties
	uninstall.lax
	uninstall
	uninstall.bin (only if the new launcher is a different file)
	uninstall.exe (only if the new launcher is a different file)
	 */
	private void removeOldInstallAnywhereFiles() {
		try {
			InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
			if (installedConfiguration != null) {
				UninstallerConfigurationData uninstallerConfigurationData = installedConfiguration.getUninstallerConfigurationData();
				if (uninstallerConfigurationData != null) {
					File installingDirectory = getInstallingDirectory();
					File uninstDirectory = new File(installingDirectory, uninstallerConfigurationData.getInstallLocation());
					FileHelper.deleteFile(new File(uninstDirectory, "resource"));
					FileHelper.deleteFile(new File(uninstDirectory, ".com.zerog.registry.xml"));
					FileHelper.deleteFile(new File(uninstDirectory, "InstallScript.iap_xml"));
					FileHelper.deleteFile(new File(uninstDirectory, "installvariables.properties"));
					FileHelper.deleteFile(new File(uninstDirectory, "uninstall.lax"));
					FileHelper.deleteFile(new File(uninstDirectory, "uninstall"));

					File file = new File(uninstDirectory, "uninstall.bin");
					// The launcher made in this run is kept; any other uninstall.bin or
					// uninstall.exe is deleted.
					if (uninstallerLauncher_ == null || !uninstallerLauncher_.equals(file)) {
						FileHelper.deleteFile(file);
					}

					file = new File(uninstDirectory, "uninstall.exe");
					if (uninstallerLauncher_ == null || !uninstallerLauncher_.equals(file)) {
						FileHelper.deleteFile(file);
					}
				}
			}
		} catch (Throwable t) {
			// the files may have already been removed; ignore.
		}
	}

	/*
	Determine if the install involves an update. This is an update when
	the installation builder is a project runner whose project's first
	product has a project update.

	@return true if this is an update, false otherwise
	 */
	private boolean determineIfRunningUpdate() {
		boolean result = false;

		InstallationTaskBuilder builder = getBuilder();
		if (builder instanceof ProjectRunner) {
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project.getProjectProducts();
				// Only the first project product is checked for an update.
				if ((projectProducts != null) && (projectProducts.size() > 0)) {
					ProjectProduct projectProduct = projectProducts.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
						if (projectUpdate != null) {
							result = true;
						}
					}
				}
			}
		}

		return (result);
	}

	/**
	This holds the canceled flag.
	 */
	private boolean canceled_;

	/**
	This holds the file deployer that is used for the task.
	 */
	private FileDeployer fileDeployer_;

	/**
	This represents the uninstaller launcher (.bin/.exe) or (uninstall.cmd/.sh) 
	that was generated with this installation. It is used to set the 'UninstallString' 
	key value for the Windows 'add/remove programs'.
	 */
	private File uninstallerLauncher_ = null;
}
