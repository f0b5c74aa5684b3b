/*
 * Validation task that decides, for every feature of the installing configuration, whether it will
 * be installed, upgraded, kept as already installed or skipped, then records disk space needs and
 * checks that something was chosen. performValidation runs four steps in a fixed order.
 * setStatesOfFeatures gives each feature a state string. turnOnRequiredFeatures pulls in the LOCAL
 * references of features in an INSTALLED, INSTALLING or UPGRADING state. setRequiredDiskSpace
 * sizes the INSTALLING and UPGRADING features, and areAnyFeaturesSelected adds an error when no
 * active feature of the current installer remains. The steps share the feature states and the
 * builder's active flags, so each step relies on the ones before it, and each catches and logs its
 * own failures so that later steps still run.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.ValidationTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReference;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReferenceMap;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to deal with the products install
 * selections.
 */
public class InstallSelectionsValidationTask extends ValidationTask
{
	public InstallSelectionsValidationTask()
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
	 * @see com.zaldetra.install.task.ValidationTask#performValidation()
	 */
	public void performValidation()
	{
		// The progress values 0, 25, 50, 75 and 100 mark the start of each step and the end of the
		// whole validation.
		logProgress(this, DESCRIPTION,
			INSTALL_SELECTIONS_PREFIX + "setStatesOfFeatures", 0);
		setStatesOfFeatures();
		
		logProgress(this, DESCRIPTION,
			INSTALL_SELECTIONS_PREFIX + "turnOnRequiredFeatures", 25);
		// Must follow setStatesOfFeatures, because it only follows the references of features
		// whose state was just set to a selected value.
		turnOnRequiredFeatures();
		
		logProgress(this, DESCRIPTION,
			INSTALL_SELECTIONS_PREFIX + "setRequiredDiskSpace", 50);
		// Runs after dependencies are switched on, so features pulled in as INSTALLING are
		// included in the disk space totals.
		setRequiredDiskSpace();
		
		logProgress(this, DESCRIPTION,
			INSTALL_SELECTIONS_PREFIX + "areAnyFeaturesSelected", 75);
		// The boolean result is not used here; a failed check takes effect through the error
		// message it adds.
		areAnyFeaturesSelected();
		
		publishInstallingConfigurationChange(this, "Set install selections", null);
		
		logProgress(this, DESCRIPTION,
			INSTALL_SELECTIONS_PREFIX + "complete", 100);
	}

	/**
	 * @see com.zaldetra.install.task.InstallationTask#getMessageBundle()
	 */
	public String getMessageBundle()
	{
		return "ProgressMessages";
	}

	/**
	 * @see com.zaldetra.install.task.ValidationTask#getValidationDisplayMessageBundle()
	 */
	public String getValidationDisplayMessageBundle()
	{
		return "InstallerMessages";
	}

	/**
	 * @see com.zaldetra.install.task.ValidationTask#getValidationFeature()
	 */
	public String getValidationFeature()
	{
		// Validation messages for this task are reported against the product root feature.
		return getBuilder().getProductRootName();
	}


	// private methods

	private void setStatesOfFeatures()
	{
		// The configuration file already in the installing directory, if any, supplies the
		// installed version of each feature that the user did not select.
		try
		{
			InstallationTaskBuilder builder = getBuilder();
			File installingDirectory = getInstallingDirectory();
			String installedConfigurationFileName = getInstalledConfigurationFileName();
			File installedConfigurationFile =
				new File(installingDirectory, installedConfigurationFileName);
			InstallationTaskConfiguration installedConfiguration = null;
			// When the file is missing or cannot be read, installedConfiguration stays null and
			// every inactive feature becomes NOT_INSTALLING.
			if ( installedConfigurationFile.exists() )
			{	// A configuration that cannot be read is logged and ignored
				try
				{
					InstallationTaskConfigurationDOMReader reader =
						new InstallationTaskConfigurationDOMReader();
					installedConfiguration = reader.readInstallationTaskConfiguration(installedConfigurationFile);
				}
				catch( Throwable t )
				{
					logThrowable(this, "Failed to read existing configuration",
						installedConfigurationFile.getAbsolutePath(), t);
				}
			}
			InstallationTaskConfiguration installingConfiguration =
				getInstallingConfiguration();
			ProductFeatureMap productFeatureMap =
				installingConfiguration.getProductFeatureMap();
			Iterator iter = productFeatureMap.iterator();
			while ( iter.hasNext() )
			{
				ProductFeature feature = (ProductFeature)( iter.next() );
				String name = feature.getID();
				// For a selected feature, the only question is whether it is already present on
				// disk.
				if ( builder.isFeatureActive(name) )
				{	// The state of active features is set from whether
					// they are already installed
                    if( isFeatureInstalled(name) )
                    {
                        feature.setState("UPGRADING");
                    }
                    else
                    {
                        feature.setState("INSTALLING");
                    }
				}
				else
				{
					Version installedVersion = null;
					if ( installedConfiguration != null )
					{
						ProductFeature installedProductFeature =
							installedConfiguration.getProductFeature(name);
						if ( installedProductFeature != null )
						{
							installedVersion = installedProductFeature.getVersion();
						}
					}
					if (installedVersion == null)
					{	// Not installed, not going to be installed
						feature.setState("NOT_INSTALLING");
					}
					else
					{
						// A feature that is already installed is switched on even though the user
						// did not select it, so that it stays part of the installation.
						builder.setFeatureActive(name, true, false);
                        
						Version installingVersion = feature.getVersion();
		
						// The comparator is built from the feature's own version changes, so the
						// ordering can differ from one feature to another.
						VersionComparator versionComparator =
							new VersionComparator(feature.getVersionChanges());
						int versionCompare = versionComparator.compare(installingVersion,
							installedVersion);
						// Same version: it counts as INSTALLED unless a project update is running,
						// in which case it is reinstalled as UPGRADING.
						if ( versionCompare == 0 )
						{
                            if( determineIfRunningUpdate() )
                            {
                                feature.setState("UPGRADING");
                            }
							else
                            {
                                feature.setState("INSTALLED");
                                
                            }
						}
						else if ( versionCompare > 0 )
						{
							feature.setState("UPGRADING");
						}
						else
						{
							// The installing version is older than the installed one, so the
							// feature is marked for a fresh install.
							feature.setState("INSTALLING");
						}
					}
				}
			}
			publishInstallingConfigurationChange(this, "Updated which features are being installed", null);
		}
		catch( Throwable t )
		{
			logThrowable(this, "Failed to set states of features", null, t);
		}
	}

	/**
	 * Walks every feature and, for each one in a selected state, switches on the features it
	 * references; the recursive overload below does the actual work.
	 */
	private void turnOnRequiredFeatures()
	{
		try
		{
			InstallationTaskConfiguration installingConfiguration =
				getInstallingConfiguration();
			ProductFeatureMap productFeatureMap =
				installingConfiguration.getProductFeatureMap();
			Iterator iter = productFeatureMap.iterator();
			while ( iter.hasNext() )
			{
				ProductFeature feature = (ProductFeature)( iter.next() );
				String state = feature.getState();
				if (state.equals("INSTALLED") ||
					state.equals("INSTALLING") ||
					state.equals("UPGRADING"))
				{
					turnOnRequiredFeatures(feature, productFeatureMap);
				}
			}
			publishInstallingConfigurationChange(this, "Turned on dependent features", null);
		}
		catch( Throwable t )
		{
			logThrowable(this, "Failed to turn on required features", null, t);
		}
	}

	/**
	 * Recursive step: a LOCAL reference that is not yet in a selected state is set to INSTALLING,
	 * made active, and its own references are followed. Because the state is set before recursing,
	 * a cycle of references ends when it comes back to a feature it has already marked.
	 */
	private void turnOnRequiredFeatures(ProductFeature feature, ProductFeatureMap productFeatureMap)
	{
		try
		{
			ProductFeatureReferenceMap map = feature.getProductFeatureReferenceMap();
			if (map != null)
			{
				InstallationTaskBuilder builder = getBuilder();
				Iterator iter = map.iterator();
				while ( iter.hasNext() )
				{
					ProductFeatureReference productFeatureReference =
						(ProductFeatureReference)( iter.next() );
					String type = productFeatureReference.getType();
					// References of any type other than LOCAL are skipped.
					if (type.equals("LOCAL"))
					{
						String name = productFeatureReference.getID();
						// get returns null for an ID that is not in the map, and that null makes
						// the getState call below throw.
						ProductFeature referencedFeature =
							productFeatureMap.get(name);
						try
						{	// We cant find the referenced feature, don't throw an exception
							String state = referencedFeature.getState();
							if (!state.equals("INSTALLED") &&
								!state.equals("INSTALLING") &&
								!state.equals("UPGRADING"))
							{
								referencedFeature.setState("INSTALLING");
								builder.setFeatureActive(name, true, false);
								turnOnRequiredFeatures(referencedFeature, productFeatureMap);
							}
						}
						catch (NullPointerException npe)
						{
							logThrowable(this, "Unable to find referenced feature", name, npe);
						}
					}
				}
			}
		}
		catch( Throwable t )
		{
			logThrowable(this, "Failed to turn on required features", null, t);
		}
	}

	/**
	 * INSTALLING features need their full size. UPGRADING features need their size plus the backup
	 * size when backupOnUpgrade is set, minus the size already installed. For example, 500 plus a
	 * backup of 200 minus 600 already installed gives 100. Both results are clamped at zero, and
	 * features in any other state get no entry here.
	 */
	private void setRequiredDiskSpace()
	{
		try
		{
			InstallationTaskBuilder builder = getBuilder();
			InstallationTaskConfiguration installingConfiguration =
				getInstallingConfiguration();
			ProductFeatureMap productFeatureMap =
				installingConfiguration.getProductFeatureMap();
			Iterator iter = productFeatureMap.iterator();
			while ( iter.hasNext() )
			{
				ProductFeature feature = (ProductFeature)( iter.next() );
				String name = feature.getID();
				String state = feature.getState();
				DiskSpace diskSpace = feature.getRequiredDiskSpace().getSize();
				if (state.equals("INSTALLING"))
				{
					// A negative declared size is stored as zero.
					if (diskSpace.getSize() < 0L)
					{
						diskSpace.setSize(0L);
					}
					builder.setRequiredDiskSpace(name, diskSpace);
				}
				else if (state.equals("UPGRADING"))
				{
					boolean backupOnUpgrade = feature.getBackupOnUpgrade();
					if (backupOnUpgrade)
					{
						DiskSpace backup =
							feature.getRequiredDiskSpace("backup").getSize();
						diskSpace = diskSpace.add(backup);
					}
					// Space already taken by the installed copy is credited against the new
					// requirement.
					diskSpace = diskSpace.subtract(getInstalledSize(name));
					if (diskSpace.getSize() < 0L)
					{
						diskSpace.setSize(0L);
					}
					builder.setRequiredDiskSpace(name, diskSpace);
				}
			}
		}
		catch( Throwable t )
		{
			logThrowable(this, "Failed to set required disk space", null, t);
		}
	}

	private boolean areAnyFeaturesSelected()
	{
		boolean result = false;
		try
		{
			InstallationTaskBuilder builder = getBuilder();
			InstallationTaskConfiguration installingConfiguration =
				getInstallingConfiguration();
			ProductFeatureMap productFeatureMap =
				installingConfiguration.getProductFeatureMap();
			Iterator iter = productFeatureMap.iterator();
			// The loop stops at the first feature of the current installer that is active, so a
			// later inactive feature cannot reset result to false.
			while ( iter.hasNext() && !result)
			{
				ProductFeature feature = (ProductFeature)( iter.next() );
				String name = feature.getID();
				if ( builder.isFeatureInCurrentInstaller(name) )
				{
					result = builder.isFeatureActive(name);
				}
			}
			if ( !result )
			{
				// Raised only when no active feature belongs to the current installer, including
				// when the map is empty.
				addErrorMessage("NO_PRODUCT_FEATURES_SELECTED");
			}
		}
		catch( Throwable t )
		{
			logThrowable(this, "Failed to determine if any features were selected", null, t);
		}
		return result;
	}

	/**
	 * Any missing link gives false: a builder that is not a ProjectRunner, a null project, a null
	 * or empty product list, or a null first product.
	 */
	private boolean determineIfRunningUpdate()
    {
        boolean result = false;
        /* An update is running when the first product of the project has
         * a project update */
        InstallationTaskBuilder builder = getBuilder();
        if(builder instanceof ProjectRunner)
        {
            ProjectRunner projectRunner = (ProjectRunner)builder;
            Project project = projectRunner.getProject();
            if(project != null)
            {
                List projectProducts = project.getProjectProducts();
                if(projectProducts != null && projectProducts.size() > 0)
                {
                    ProjectProduct projectProduct =
                        (ProjectProduct)projectProducts.get(0);
                    if(projectProduct != null)
                    {
                        ProjectUpdate projectUpdate =
                            projectProduct.getProjectUpdate();
                        if(projectUpdate != null)
                        {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

	// private static final fields
	
	private static final String INSTALL_SELECTIONS_PREFIX =
		"installValidation.installSelections.";
	
	/**
	 * Message key used as the description in every progress call of this task.
	 */
	private static final String DESCRIPTION =
		INSTALL_SELECTIONS_PREFIX + "description";
}
