/*
 * Business task that applies the feature names given at startup, as returned by
 * InstallationFeaturesHelper.getInstallFeatures, to the builder's active flags. When that list is
 * null or empty, nothing is changed. Otherwise the product root is switched off first, and then
 * each listed name is switched on again. The root is switched back on only if it is in the list
 * itself, and names not found in the current installer produce a warning instead of a failure.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;

import java.util.Iterator;
import java.util.List;

/**
 * This class is used to setup the installation of the product.
 */
public class InstallSetupInstallationTask extends BusinessTask
{
	public InstallSetupInstallationTask()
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
		return true;
	}

	/**
	 * @see com.zaldetra.install.task.BusinessTask#execute()
	 */
	public void execute()
	{
		logProgress(this, DESCRIPTION,
			INSTALL_SETUP_PREFIX + "dealWithCommandLineInstallSelections", 0);
		dealWithCommandLineInstallSelections();
		logProgress(this, DESCRIPTION,
			INSTALL_SETUP_PREFIX + "complete", 100);
	}

	/**
	 * @see com.zaldetra.install.task.InstallationTask#getMessageBundle()
	 */
	public String getMessageBundle()
	{
		return "ProgressMessages";
	}

	// private methods

	private void dealWithCommandLineInstallSelections()
	{
		try
		{
			List installFeatures =
				InstallationFeaturesHelper.getInstallFeatures();
			if ( installFeatures != null && installFeatures.size() > 0 )
			{
				InstallationTaskBuilder builder = getBuilder();
				String productRootName = builder.getProductRootName();
				// The root is switched off before the loop, so it stays off unless the startup
				// list names it.
				builder.setFeatureActive(productRootName, false, true);
				Iterator iter = installFeatures.iterator();
				while(iter.hasNext())
				{
					String featureName = (String)( iter.next() );
					if(featureName.equals(productRootName))
					{
						// The root name is switched on with the same third argument used to switch
						// it off above; other features use false.
						builder.setFeatureActive(featureName, true, true);
					}
					else if(builder.isFeatureInCurrentInstaller(featureName))
					{
						builder.setFeatureActive(featureName, true, false);
					}
					else
					{
						logWarningMessage(this, "Feature specified on startup was not found", featureName);
					}
				}
			}
		}
		catch( Throwable t )
		{
			// Failures are logged and not rethrown, so execute still reports 100 percent progress.
			logThrowable(this, "Failed to deal with command line install selections", null, t);
		}
	}

	// private static final fields
	
	private static final String INSTALL_SETUP_PREFIX =
		"installSetup.installSetup.";
	
	private static final String DESCRIPTION =
		INSTALL_SETUP_PREFIX + "description";
}
