/*
 * Runs early in the installation as a validation step: it clears recorded install and uninstall
 * failures and the cancel flag, checks that the temporary directory and the log file are writable,
 * and then prepares the run. Preparation unpacks the installer binaries, copies command-line
 * properties into task properties, captures environment variables, and looks for an existing
 * install. On Windows it also checks DEP and Terminal Services. A failed writability check adds an
 * error and skips all preparation. Most later failures are only logged or turned into warning or
 * error messages. Completion work is registered as a shutdown hook, at most once per JVM, and the
 * product registry cleanup is always attempted at the end.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.task.DeleteTempLeftoversTaskAction;
import com.zaldetra.install.task.InstallationCompletionHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.ValidationTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.InstallerBinHelper;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.dep.WindowsDataExecutionPreventionHelper;
import com.zaldetra.install.utility.platform.windows.terminalservices.TerminalServicesHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Task that performs basic initialization operations.
 */
public class InitializationInstallationTask extends ValidationTask {
	
	private static final String PREFIX = "installSetup.initialization.";
	private static final String DESCRIPTION = PREFIX + "description";
			
	@Override
	public boolean skipOnFeatureInstallFailure() {
		return false;
	}
	
	@Override
	public boolean conditionsMet() {
		return true;
	}
	
	@Override
	public void performValidation() {
		InstallationStateHelper.clearInstallationFailedFeatures();
		InstallationStateHelper.clearUninstallationFailedFeatures();
		
		setProperty("INSTALLATION_CANCELED", false);
		
		// Each handle method returns true after adding an error message; the log check runs only
		// if the temporary directory passed, and preparation only if both passed.
		boolean hasError = handleTemporaryDirectory();
		
		if (!hasError) {
			hasError = handleLogFile();
			
			
			if (!hasError) {
				logProgress(this, DESCRIPTION, PREFIX + "unzipInstallerBin", 0);
				
				unzipInstallerBin();
			
				logProgress(this, DESCRIPTION, PREFIX + "dealWithCommandLineProperties", 15);
				
				dealWithCommandLineProperties();
				
				logProgress(this, DESCRIPTION, PREFIX + "dealWithEnvironmentVariables", 20);
				
				dealWithEnvironmentVariables(getInstallingConfiguration());
				
				logProgress(this, DESCRIPTION, PREFIX + "detectExistingInstall", 40);
				
				detectExistingInstall();
				
				// These are set after dealWithCommandLineProperties, so a command-line property
				// with one of these names is overwritten here.
				setProperty("SKIP_DELETION_OF_OLD_UNINSTALLER", false);
				setProperty("SKIP_DELETION_OF_OLD_JVM", false);
				setProperty("VALIDATION_FEATURE", getValidationFeature());
				
				// os_ is inherited; the DEP and Terminal Services checks are skipped on every
				// other operating system family.
				if (WindowsOperatingSystemFamily.isMember(os_)) {
					logProgress(this, DESCRIPTION, PREFIX + "detectPotentialWindowsDEPProblem", 60);
					
					detectPotentialWindowsDEPProblem();
					
					logProgress(this, DESCRIPTION, PREFIX + "detectTerminalServices", 80);
					
					detectTerminalServices();
				}
				
				logProgress(this, DESCRIPTION, PREFIX + "scheduleCompletionActions", 90);
				
				scheduleCompletionActions();
								
				// Unlike the shutdown hook, this action is added on every call of
				// performValidation.
				InstallationCompletionHelper.addInstallCompletionAction(new DeleteTempLeftoversTaskAction(this));
				
				publishInstallingConfigurationChange(this, "Initialized", null);
				
				logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
			}
		}
		
		// Runs whether or not the earlier checks failed; any failure here is ignored.
		try {
			ProductRegistryHelper.cleanupProductRegistry();
		} catch (Throwable t) {
			// No problem - just keep going.
		}
	}
	
	@Override
	public String getMessageBundle() {
		return "ProgressMessages";
	}
	
	@Override
	public String getValidationDisplayMessageBundle() {
		return "CommonMessages";
	}
	
	@Override
	public String getValidationFeature() {
		return getBuilder().getProductRootName();
	}
	
	/**
	 * Prefers an install found beside the launcher. For a launcher at /opt/app/bin/launcher, the
	 * grandparent /opt/app becomes the product home when /opt/app holds the installed
	 * configuration file; otherwise the inherited result is returned unchanged.
	 */
	@Override
	protected EnvironmentVariable getProductHome() {
		String launcherExecutable = getBuilder().getLauncherExecutable();
		EnvironmentVariable result = super.getProductHome();
		
		if (!ParsingHelper.isNullOrEmpty(launcherExecutable, false)) {
			File launcherExecutableFile = new File(launcherExecutable);
			File parent = launcherExecutableFile.getParentFile();
			
			if (parent != null) {
				File grandParent = parent.getParentFile();
				
				if (grandParent != null) {
					File installedConfiguration = new File(grandParent, getInstalledConfigurationFileName());	
					
					if (installedConfiguration.exists()) {
						result = new EnvironmentVariable(EnvironmentVariable.EVALUATED_SCOPE, 
																				getProductHomeVariableName(),
																				grandParent.getAbsolutePath());
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns true only when the directory is still unwritable after one attempt to grant write
	 * access. An exception anywhere is logged and yields false, so initialization continues.
	 */
	private boolean handleTemporaryDirectory() {
		boolean result = false;
		
		try {
			String temporaryDirectory = FileHelper.getTemporaryDirectory();
			
			File temporaryDirectoryFile = new File(temporaryDirectory);

			if (!temporaryDirectoryFile.canWrite()) {				
				try {
					FileSystemHelper fileSystemHelper = new FileSystemHelper();
					fileSystemHelper.allowWrite(temporaryDirectoryFile);
				} catch (Throwable t) {
					// Hmm - this isn't good but we'll keep going and re-test the directory.
				}
				
				// Re-tested because allowWrite may have failed silently in the catch above.
				if (!temporaryDirectoryFile.canWrite()) {			
					LocalizationMessage message = new LocalizationMessage("TEMPORARY_DIRECTORY_NOT_WRITABLE");
					ResourceArgument arg1 = new ResourceArgument("String", temporaryDirectory);
					message.addResourceArgument(arg1);
					addErrorMessage(message);
					result = true;
				}
			}
		} catch (Throwable t) {
			logThrowable(this, "Failed to handle temporary directory", null, t);
		}
		
		return result;
	}
	
	/**
	 * Returns false when no log location is known. An existing but unwritable file is an error,
	 * and so is a missing file.
	 */
	private boolean handleLogFile() {
		boolean result = false;
		
		// Called before any check, so the checks see the state after this attempt to make the log
		// writable.
		BaseLogManager.makeLogWritable();
		
		String logFileLocation = BaseLogManager.getLogFileLocation();
		
		if (logFileLocation != null) {
			File logFile = new File(logFileLocation);
			
			if (logFile.exists()) {				
				if (!logFile.canWrite()) {				
					LocalizationMessage message = new LocalizationMessage("LOG_FILE_NOT_WRITABLE");
					ResourceArgument arg1 = new ResourceArgument("String", logFileLocation);
					message.addResourceArgument(arg1);
					addErrorMessage(message);
					result = true;
				} 
			} else {
				// Written before the second existence test, so that test reports whether writing
				// to the log produced the file.
				logConfigMessage(this, "Testing log file is created", logFileLocation);
				if (!logFile.exists()) {				
					LocalizationMessage message = new LocalizationMessage("LOG_FILE_NOT_CREATED");
					ResourceArgument arg1 = new ResourceArgument("String", logFileLocation);
					message.addResourceArgument(arg1);
					addErrorMessage(message);
					result = true;
				} 				
			}
		}
		return result;
	}
	
	/**
	 * reset precedes the unzip. A missing binary (FileNotFoundException) is ignored without
	 * logging; every other failure is logged and initialization continues.
	 */
	private void unzipInstallerBin() {
		try {
			InstallerBinHelper.reset();
			
			InstallerBinHelper.unzipInstallerBin();
		} catch (FileNotFoundException fnfe) {						
			// We can deal with this
		} catch (IOException ioe) {
			logThrowable(this, "Failed to make installer bin executable", null, ioe);
		} catch (Throwable t) {
			logThrowable(this, "Exception with installer bin executable", null, t);
		}
	}
	
	/**
	 * Copies each command-line property into a task property by name; a null bundle copies
	 * nothing.
	 */
	private void dealWithCommandLineProperties() {
		try {
			PropertyBundle commandLineParameters = InstallationPropertiesHelper.getCommandLineProperties();
		
			if (commandLineParameters != null) {
				Iterator<Property> iter = commandLineParameters.iterator();
			
				while (iter.hasNext()) {
					Property property = iter.next();
				
					setProperty(property.getName(), property.getValue());
				}
			}
		} catch (Throwable t) {
			logThrowable(this, "Failed to deal with command line properties", null, t);
		}
	}
	
	/**
	 * Does nothing for a null configuration. An IOException whose message is exactly
	 * NO_HOME_DIRECTORY becomes a user-facing error; every other failure is only logged.
	 */
	private void dealWithEnvironmentVariables(InstallationTaskConfiguration configuration) {
		if (configuration != null) {
			try {
				EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
				
				EnvironmentVariableBundle bundle = environmentVariableHelper.getEnvironmentVariables();
				 
				configuration.setEnvironmentVariableBundle(bundle);
			} catch (IOException ioe) {
				String message = ioe.getMessage();
				
				if (message != null && (message.compareTo("NO_HOME_DIRECTORY") == 0)) {
					addErrorMessage("NO_HOME_DIRECTORY");
				} else {
					logThrowable(this, "Failed to deal with environment variables", null, ioe);
				}
			} catch (Throwable t) {
				logThrowable(this, "Failed to deal with environment variables", null, t);
			}
		}
	}
	
	/**
	 * Picks a location in order: the command-line install location, then the product home, then
	 * the first successfully installed registered product of the same ID whose home holds its
	 * installed configuration file. An explicit installation directory from the configuration then
	 * overrides the location found.
	 */
	private void detectExistingInstall() {
		try {
			String location = InstallationPropertiesHelper.getCommandLineInstallLocation();
			
			if (location == null) {
				EnvironmentVariable productHome = getProductHome();
				
				if (productHome != null) {
					location = productHome.getValue(); 
				} else {
					Product product = getInstallingConfiguration().getProduct();
					
					if (product != null) {
						String productKey = product.getID();
						
						List<RegisteredProduct> registeredProducts = ProductRegistryHelper.getRegisteredProducts(productKey, ProductRegistryHelper.ProductInstallState.SUCCESSFULLY_INSTALLED);
						
						if (registeredProducts != null) {
							Iterator<RegisteredProduct> registeredProductsIter = registeredProducts.iterator();
							
							// Stops at the first registered product whose configuration file
							// exists; the order of the returned list decides which one wins.
							while ((location == null) && registeredProductsIter.hasNext()) {
								RegisteredProduct registeredProduct = registeredProductsIter.next();
								File installLocation = new File(registeredProduct.getProductHome());
								File installedConfiguration = new File(installLocation, registeredProduct.getInstalledConfigurationFileName());
							
								if (installedConfiguration.exists()) {
									location = installLocation.getAbsolutePath();
								}
							}
						}
					}
				}
			}
			
			// A location such as C:\app\bin\.. becomes C:\app. If the canonical path cannot be
			// resolved, the location is kept as given.
			if (location != null && location.endsWith("..")) {
				File file = new File(location);
				
				try {
					String canonicalPath = file.getCanonicalPath();
				
					location = canonicalPath;
				} catch (Throwable t) {
					// Nothing to do here
				}
			}
			
			String installationDirectory = getInstallingConfiguration().getInstallationDirectory();
			
			// A directory ending in DEFAULT_DIRECTORY means none was chosen, so the detected
			// location stands. Otherwise the chosen directory replaces the location whenever the
			// two differ ignoring case, including when no location was found.
			if (!installationDirectory.endsWith("DEFAULT_DIRECTORY")) {
				if (!EqualsHelper.nullableEqualsIgnoreCase(installationDirectory, location)) {
					location = installationDirectory;
				}
			}
			
			if (location != null) {
				// With SKIP_INITIALIZATION_DETECT_EXISTING_INSTALL set, the inherited detection is
				// bypassed, and the installing directory is switched only when the configuration
				// file actually exists at the location.
				if (!isProperty("SKIP_INITIALIZATION_DETECT_EXISTING_INSTALL")) {
					detectExistingInstall(location);
				} else {					
					String installedConfigurationFileName = getInstalledConfigurationFileName();
			 
					File installedConfigurationFile = new File(location, installedConfigurationFileName);
					
					if (installedConfigurationFile.exists()) {
						logInfoMessage(this, "Found location of existing install", location);
								
						getBuilder().setInstallingDirectory(location);
					}
				}
			}
		} catch (Throwable t) {
			logThrowable(this, "Failed to detect existing install", null, t);
		}
	}
	
	/**
	 * Returns false only when DEP validation reported problems; it returns true when no check was
	 * possible or an exception was caught. Starting from the installer's Java process, it takes
	 * the parent as the launching executable. It then moves one more level up when the grandparent
	 * has the same file name as the parent, or its path equals the launcher executable's path.
	 */
	private boolean detectPotentialWindowsDEPProblem() {
		boolean result = true;
		
		try {
			WindowsDataExecutionPreventionHelper depHelper = WindowsDataExecutionPreventionHelper.getInstance();
			
			if ((depHelper != null) && depHelper.isDEPPotentiallyDangerousVersionOfWindows()) {
				SystemProcess javaProcess = getInstallationJavaProcess();
				
				if (javaProcess != null) {												
					SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
					SystemProcess executableProcess = systemProcessHelper.getSystemProcessParent(javaProcess);
					
					if (executableProcess != null) {												
						SystemProcess parentExecutableProcess = systemProcessHelper.getSystemProcessParent(executableProcess);
						boolean foundTrueParent = false;
						
						if (parentExecutableProcess != null) {
							File executableProcessFile = new File(executableProcess.getCommand());
							File parentExecutableProcessFile = new File(parentExecutableProcess.getCommand());
							
							String launcherExecutable = getBuilder().getLauncherExecutable();
							
							if (!ParsingHelper.isNullOrEmpty(launcherExecutable, false)) {
								File launcherExecutableFile = new File(launcherExecutable);
							
								String executableProcessFileName = executableProcessFile.getName();
								String parentExecutableProcessFileName = parentExecutableProcessFile.getName();
								
								String parentProcessAbsolutePath = parentExecutableProcessFile.getAbsolutePath();								
								String launcherExecutableAbsolutePath = launcherExecutableFile.getAbsolutePath();
								
								if (EqualsHelper.nullableEquals(executableProcessFileName, parentExecutableProcessFileName)) {
									executableProcess = parentExecutableProcess;
									// foundTrueParent is passed negated to validateDEP, so the
									// check is told whether the launching executable was confirmed
									// one level higher.
									foundTrueParent = true;
								} else if (EqualsHelper.nullableEquals(launcherExecutableAbsolutePath, parentProcessAbsolutePath)) {
									executableProcess = parentExecutableProcess;
									foundTrueParent = true;
								}
							}
						}
						
						// executableProcess is now either the Java process's parent or, when a
						// true parent was found, its grandparent.
						String applicationExecutable = executableProcess.getCommand();
						String applicationName = executableProcess.getName();
						
						// The check is skipped when the launcher is a shell or desktop process
						// (cmd, command, explorer, by command or by name) or its command is null
						// or "0".
						if ((applicationExecutable != null) && 
								   !applicationExecutable.equals("0") && 
								   !applicationExecutable.equalsIgnoreCase("cmd") &&
								   !applicationExecutable.equalsIgnoreCase("command") &&
								   !applicationExecutable.equalsIgnoreCase("explorer") &&
								   !applicationName.equalsIgnoreCase("cmd") &&
								   !applicationName.equalsIgnoreCase("command") &&
								   !applicationName.equalsIgnoreCase("explorer")) {
							LocalizationList validationErrors = depHelper.validateDEP(applicationExecutable, !foundTrueParent);
									
							if ((validationErrors != null) && (validationErrors.size() > 0)) {
								logConfigMessage(this, "Windows DEP configuration issue", validationErrors.toString());
								
								result = false;
										
								// DEP problems produce warnings only, so they do not block
								// installation as the Terminal Services errors below do.
								addWarningMessage(depHelper.getResolutionHeader());
								
								if (!foundTrueParent) {
									File executableProcessFile = new File(executableProcess.getCommand());
									applicationExecutable = executableProcessFile.getName();
								}
										
								Iterator<LocalizationMessage> iter = depHelper.getResolutionSteps(validationErrors).iterator();
										
								while (iter.hasNext()) {
									addWarningMessage(iter.next());
								}
							}
						}
					}
				}
			}
		} catch (Throwable t) {
			logThrowable(this, "Failed to detect potential Windows DEP problem", null, t);
		}
		
		return result;
	}
	
	/**
	 * Returns false when Terminal Services validation reports problems. Unlike the DEP check,
	 * these are added as errors. Only Exception is caught here, not Throwable.
	 */
	private boolean detectTerminalServices() {
		boolean result = true;
		
		try {
			TerminalServicesHelper terminalServicesHelper = TerminalServicesHelper.getInstance();
		
			if (terminalServicesHelper != null) {							
				LocalizationList validationErrors = terminalServicesHelper.validateTerminalServices();
						
				if ((validationErrors != null) && (validationErrors.size() > 0)) {
					logConfigMessage(this, "Terminal Services configuration issue", validationErrors.toString());
					
					result = false;
					
					addErrorMessage(terminalServicesHelper.getResolutionHeader());
					
					Iterator<LocalizationMessage> iter = terminalServicesHelper.getResolutionSteps().iterator();
					
					while (iter.hasNext()) {
						addErrorMessage(iter.next());
					}
				}
			}
		} catch (Exception e) {
			logThrowable(this, "Failed to detect Terminal Services", null, e);
		}
		
		return result;
	}
	
	/**
	 * The static flag keeps the same thread from being registered twice; Runtime.addShutdownHook
	 * throws IllegalArgumentException for a hook already registered.
	 */
	private void scheduleCompletionActions() {
		ActionCompletionThread actionCompletionThread = ActionCompletionThread.getInstance();
		
		if (!addedShutdownHookAlready_) {
			Runtime.getRuntime().addShutdownHook(actionCompletionThread);	
		}
		
		addedShutdownHookAlready_ = true;
	}
	
	/**
	 * Static, so the flag holds across every instance of this task in the JVM.
	 */
	private static volatile boolean addedShutdownHookAlready_ = false;
}
