/*
 * Folds the configuration left by an earlier install into the one being installed, then writes the
 * merged result and its XML schema into the installing directory. execute reports progress at 0,
 * 70 and 100 around the two phases. The merge must come first so that the written file holds the
 * combined values. Each phase catches every Throwable and only logs it, so a failed merge still
 * lets the save run, and neither phase stops the installation.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;

import java.io.File;
import java.io.InputStream;

/**
 * Task that retrieves configuration items left over from previous installations
 * of the product.
 */
public class ConfigurationCompletionInstallationTask extends BusinessTask {

	private static final String PREFIX = "configurationCompletion.configurationCompletion.";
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
	public void execute() {
		logProgress(this, DESCRIPTION, PREFIX + "mergeInstalledConfiguration", 0);
		
		mergeInstalledConfiguration();
		
		logProgress(this, DESCRIPTION, PREFIX + "saveInstalledConfiguration", 70);
		
		saveInstalledConfiguration();
		
		logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
	}
	
	@Override
	public String getMessageBundle() {
		return "ProgressMessages";
	}
	
	/**
	 *  merge the new installation's configuration information with that from the previous installation
	 */
	private void mergeInstalledConfiguration()  { 
		try {
			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			
			InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
			
			// Called on the installing configuration with the installed one as its argument, and
			// that same installing object is what saveInstalledConfiguration later writes to disk.
			installingConfiguration.merge(installedConfiguration, false, false, false);
		} catch (Throwable t) {
			logThrowable(this, "Failed to merge installed configuration", null, t);
		}
	}
	
	private void saveInstalledConfiguration()  {
		try {
			try {
				// Has its own catch so that a failure to refresh environment variables still lets
				// the configuration file be written.
				dealWithEnvironmentVariables(getInstallingConfiguration());
			} catch (Throwable t) {
				logThrowable(this, "Unable to update environment variables", null, t);
			}
				
			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			 
			File installedConfigurationFile = new File(getInstallingDirectory(), getInstalledConfigurationFileName());
			
			// Any existing file is removed first, so the writer always starts from an empty file
			// rather than one from a previous run.
			FileHelper.deleteFile(installedConfigurationFile);
			
			InstallationTaskConfigurationDOMWriter writer = null;
			
			try {
				writer = new InstallationTaskConfigurationDOMWriter(installedConfigurationFile);
				writer.print(installingConfiguration);
				writer.flush();
			} finally {
				// writer stays null when the constructor throws; close errors are swallowed so
				// they cannot hide an exception already thrown by print or flush.
				if (writer != null) {
					try {
						writer.close();
					} catch (Throwable t) {
						// Nothing to do here - just keep going
					}
				}
			}
			try {
				FileSystemHelper fileSystemHelper = new FileSystemHelper();
				// A failure here only logs a warning; the file has already been written.
				fileSystemHelper.allowWrite(installedConfigurationFile);
			} catch (Throwable t) {
				logWarningMessage(this, "Failed to make file writable", installedConfigurationFile.getAbsolutePath());
			}
			
			// The schema is read as a classpath resource and copied beside the configuration file,
			// replacing any older copy.
			String source = "/com/zaldetra/install/task/configuration/InstallationTaskConfiguration.xsd";
			InputStream schemaInputStream = null;
			
			try {
				schemaInputStream = FileHelper.getInputStream(source);
				
				File schemaFile = new File(getInstallingDirectory(), "InstallationTaskConfiguration.xsd");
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
						// Nothing to do here - just keep going
					}
				}
			}
						
			// Reached only when nothing above escaped to the outer catch, so listeners are told
			// "Finished" only after both files were written.
			publishInstallingConfigurationChange(this, "Finished", null);
			publishInstalledConfigurationChange(this, "Finished", null);
		} catch (Throwable t) {
			logThrowable(this, "Failed to save installed configuration", null, t);
		}
	}		
}
