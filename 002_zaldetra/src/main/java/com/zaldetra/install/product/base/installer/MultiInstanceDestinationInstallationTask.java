/*
 * Destination task for products that allow several installs of one version on a machine. It runs
 * again whenever the installing directory differs from the one recorded by its last execution.
 * That record is a static field, so it is shared by all instances. execute first restores or
 * records the initial InstallationContext, then switches features to UPGRADING when the chosen
 * directory already holds an installed configuration, then applies command-line properties and
 * options-file features. Finally it publishes both the installed and the installing
 * configurations; each step catches and logs its own failures.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationContext;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.util.List;

/**
 * This class is used to handle selection of the directory for
 * a product that supports multiple instances of the same
 * version on a single machine.
 */
public class MultiInstanceDestinationInstallationTask
	extends AbstractContextInstallationTask
{
	public MultiInstanceDestinationInstallationTask()
	{
	
	}

	/**
	 * @see com.zaldetra.install.task.InstallationTask#skipOnFeatureInstallFailure()
	 */
	public boolean skipOnFeatureInstallFailure()
	{
		return false;
	}

	/**
	 * @see com.zaldetra.install.task.InstallationTask#conditionsMet()
	 */
	public boolean conditionsMet()
	{
		boolean result = false;
		// The cache starts as null, so the first call is true whenever an installing directory is
		// set, and later calls are true only after the directory changes.
		if( !EqualsHelper.nullableEquals(getInstallingDirectory(), cachedInstallingDirectory_) )
		{
			result = true;
		}
		return result;
	}

	/**
	 * @see com.zaldetra.install.task.BusinessTask#execute()
	 */
	public void execute()
	{
		// The directory is recorded before the steps run, so conditionsMet stays false for it
		// until a different directory is chosen.
		cachedInstallingDirectory_ = getInstallingDirectory();
		logProgress(this, DESCRIPTION,
			DESTINATION_PREFIX + "handleContext", 0);
		handleContext();
		logProgress(this, DESCRIPTION,
			DESTINATION_PREFIX + "checkForExistingInstallation", 33);
		checkForExistingInstallation();
		logProgress(this, DESCRIPTION,
			DESTINATION_PREFIX + "dealWithOptionsFile", 66);
		dealWithOptionsFile();
		publishInstalledConfigurationChange(this, "Handled selection of directory", null);
		publishInstallingConfigurationChange(this, "Handled selection of directory", null);
		logProgress(this, DESCRIPTION,
			DESTINATION_PREFIX + "complete", 100);
	}

	/**
	 * @see com.zaldetra.install.task.InstallationTask#getMessageBundle()
	 */
	public String getMessageBundle()
	{
		return "ProgressMessages";
	}


	// private methods

	private void handleContext()
	{
		try
		{
			// The first execution stores the current context as the initial one. Later executions
			// restore that initial context, but they read the chosen directory before
			// setCurrentContext and reapply it to the builder and the installing configuration
			// afterwards, so the new directory is kept through the restore.
			InstallationContext context = InstallationContext.getInitialContext();
			if (context == null)
			{
				context = getCurrentContext();
				InstallationContext.setInitialContext(context);
			}
			else
			{
				InstallationTaskBuilder builder = getBuilder();
				String installingDirectory =
					builder.getInstallingDirectory();
				setCurrentContext(context);
				builder.setInstallingDirectory(installingDirectory);
				getInstallingConfiguration().setInstallationDirectory(installingDirectory);
			}
		}
		catch( Throwable t )
		{
			logThrowable(this, "Failed to handle context", null, t);
		}
	}

	private void checkForExistingInstallation()
	{
		try
		{
			InstallationTaskBuilder builder = getBuilder();
			String installingDirectory =
				builder.getInstallingDirectory();
			String installedConfigurationFileName =
				getInstalledConfigurationFileName();
			File installedConfigurationFile =
				new File(installingDirectory, installedConfigurationFileName);
			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			// Without a configuration file in the directory, feature states and active flags are
			// left as they were.
			if (installedConfigurationFile.exists())
			{	// There is an existing install in this directory
				// The root is switched off and every feature is marked NOT_INSTALLING;
				// detectExistingInstall then loads the installed configuration.
				builder.setFeatureActive(builder.getProductRootName(), false, true);
				for(ProductFeature installingProductFeature : installingConfiguration.getProductFeatureMap())
				{	// First set all features not installing, then change them only
					// when the are found to be installed
					installingProductFeature.setState("NOT_INSTALLING");
				}
				detectExistingInstall(installingDirectory, true);
				InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
				if (installedConfiguration != null)
				{
					for (ProductFeature installedProductFeature : installedConfiguration.getProductFeatureMap())
					{
						// Only features present in both configurations become active and
						// UPGRADING; installed features that this installer does not know are
						// ignored.
						ProductFeature installingFeature = installingConfiguration.getProductFeature(installedProductFeature.getID());
						if ( installingFeature != null )
						{
							builder.setFeatureActive(installingFeature.getID(), true, false);
							installingFeature.setState("UPGRADING");
						}
					}
				}
				// The root is switched back on once the installed features have been re-selected.
				builder.setFeatureActive(builder.getProductRootName(), true, false);
				setInstallingConfiguration(installingConfiguration);
			}
		}
		catch( Throwable t )
		{
			logThrowable(this, "Failed to check for existing installation", null, t);
		}
	}

	/**
	 * Command-line properties are copied onto this task first. Then each options-file feature
	 * known to the installer, and not already INSTALLED, INSTALLING or UPGRADING, becomes
	 * INSTALLING and active. Unknown names only produce a warning.
	 */
	private void dealWithOptionsFile()
	{
		try
		{
			PropertyBundle commandLineProperties =
				InstallationPropertiesHelper.getCommandLineProperties();
			if (commandLineProperties != null)
			{
				for (Property commandLineProperty: commandLineProperties)
				{
					setProperty(commandLineProperty.getName(), commandLineProperty.getValue());
				}
			}
			List<String> installFeatures =
				InstallationFeaturesHelper.getInstallFeatures();
			if (installFeatures != null)
			{
				InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
				for (String installFeature : installFeatures)
				{
					ProductFeature productFeature = installingConfiguration.getProductFeature(installFeature);
					if (productFeature != null)
					{
						String state = productFeature.getState();
						if (!"INSTALLED".equals(state) &&
							!"INSTALLING".equals(state) &&
							!"UPGRADING".equals(state))
						{
							productFeature.setState("INSTALLING");
							getBuilder().setFeatureActive(installFeature, true, false);
						}
					}
					else
					{
						logWarningMessage(this,
							"Unable to find feature from options file in current installer",
							installFeature);
					}
				}
			}
		}
		catch( Throwable t )
		{
			logThrowable(this, "Failed to deal with options file", null, t);
		}
	}

	// private static fields

	private static File cachedInstallingDirectory_ = null;

	// private static final fields
	
	private static final String DESTINATION_PREFIX =
		"multiInstanceDestination.destination.";
	
	private static final String DESCRIPTION =
		DESTINATION_PREFIX + "description";
}
