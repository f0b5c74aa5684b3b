/*
 * Prepares the target directory before the main file copy. It first stores an INSTALL_INDEX
 * property derived from the registered products. If the project's first product carries an update,
 * it then records that update's hotfix, patch or service pack ID on the matching upgrading
 * features. Otherwise it removes leftovers of the previous install: the uninstaller JVM and
 * uninstaller directories, uninstaller files under BACKUP, the indexed Add/Remove Programs key on
 * Windows, _uninst* directories, and update files built for another product version. Most steps
 * catch and log their own failures rather than abort the task.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectFeatureBundle;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.Hotfix;
import com.zaldetra.install.task.configuration.feature.Patch;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ServicePack;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryLocalMachineSettingsHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Preps the install location for the main file copying to occur.
 */
public class InstallPreFileCopyInstallationTask extends BusinessTask
{
	/**
	 * The prefix for messages in this class.
	 */
	private static final String PREFIX = "installPreFileCopy.installPreFileCopy."; //$NON-NLS-1$
	
	/**
	 * The key for the description.
	 */
	private static final String DESCRIPTION = PREFIX + "description"; //$NON-NLS-1$
	
	@Override
	public boolean skipOnFeatureInstallFailure()
	{
		return false;
	}
	
	/**
	 * No environment or property check gates this task.
	 */
	@Override
	public boolean conditionsMet()
	{
		return true;
	}
	
	@Override
	public void execute()
	{
		// The index is computed first on both paths, because removeIndexedAddRemoveProgramsEntry
		// later reads INSTALL_INDEX to build its registry key name.
		logProgress(this, DESCRIPTION, PREFIX + "determineInstallIndex", 0); //$NON-NLS-1$
		determineInstallIndex();
		
		// Only the first project product is inspected, so an update on any later product does not
		// switch to the update path.
		boolean runningUpdate = determineIfRunningUpdate();
		
		if(runningUpdate)
		{
			logProgress(this, DESCRIPTION, PREFIX + "updateInstallingConfiguration", 50);  //$NON-NLS-1$
			updateInstallingConfiguration();
		}
		else
		{
			logProgress(this, DESCRIPTION, PREFIX + "removeOldJVMDirectory", 33);  //$NON-NLS-1$
			removeOldJVMDirectory();
			
			logProgress(this, DESCRIPTION, PREFIX + "removeOldUninstallerDirectory", 66);  //$NON-NLS-1$
			removeOldUninstallerDirectory();
			
			// Runs after the uninstaller removal and reports no progress step of its own, so
			// progress jumps from 66 to 100.
			cleanUpdates();
		}

		logProgress(this, DESCRIPTION, PREFIX + "complete", 100); //$NON-NLS-1$
	}
	
	@Override
	public String getMessageBundle()
	{
		return "ProgressMessages"; //$NON-NLS-1$
	}
	
	/**
	 * Determines the install index for this installation.
	 */
	private void determineInstallIndex()
	{
		try
		{
			// Reuses the index of a registered product installed in the same directory, otherwise
			// takes the highest index found plus one. Example: other installs hold indexes 1 and
			// 3, so the result is 4. If the install at this directory holds 2, the result is 2.
			// With no registered products the result is 1.
			List<RegisteredProduct> registeredProducts = ProductRegistryHelper.getRegisteredProducts(getBuilder().getProductRootName(), ProductRegistryHelper.ProductInstallState.ALL_INSTALLED);
			int maximumIndex = 0;
			boolean foundSelf = false;
			
			if(registeredProducts != null)
			{
				Iterator<RegisteredProduct> registeredProductsIter = registeredProducts.iterator();
				String installingDirectory = getInstallingDirectory().getAbsolutePath();
				
				// Scanning stops at the first entry for this directory, so its index wins over any
				// larger index seen before it.
				while(!foundSelf && registeredProductsIter.hasNext())
				{
					RegisteredProduct registeredProduct = registeredProductsIter.next();
					InstallationTaskConfiguration installedConfiguration = ProductRegistryHelper.getInstallationTaskConfiguration(registeredProduct);
					
					if(installedConfiguration != null)
					{
						PropertyBundle propertyBundle = installedConfiguration.getPropertyBundle();
						
						if(propertyBundle != null)
						{
							// A missing INSTALL_INDEX defaults to the current maximum, so it can
							// never raise the maximum. A non-numeric value throws here, and the
							// catch then leaves the property unset.
							String installIndexString = propertyBundle.getProperty("INSTALL_INDEX", Integer.toString(maximumIndex)); //$NON-NLS-1$
							int installIndex = Integer.parseInt(installIndexString);
							
							// This is an exact string match of the absolute path against the
							// stored directory, so a different spelling of the same path counts as
							// another install.
							if(EqualsHelper.nullableEquals(installingDirectory, installedConfiguration.getInstallationDirectory()))
							{
								maximumIndex = installIndex;
								foundSelf = true;
							}
							else if(installIndex > maximumIndex)
							{
								maximumIndex = installIndex;
							}
						}
					}
				}
			}
			
			if(!foundSelf)
			{
				maximumIndex++;
			}
			
			setProperty("INSTALL_INDEX", Integer.toString(maximumIndex)); //$NON-NLS-1$
		}
		catch(Throwable t)
		{
			// On any failure INSTALL_INDEX is not written, and later readers fall back to their
			// own default.
			logThrowable(this, "Failed to determine install index", null, t); //$NON-NLS-1$
		}				
	}
	
	/**
	 * Determines if we are running an update.
	 * 
	 * @return <code>true</code> if we are running an update; <code>false</code> otherwise.
	 */
	private boolean determineIfRunningUpdate()
	{
		// Returns true only when the builder is a ProjectRunner whose project's first product has
		// a non-null ProjectUpdate; every other shape yields false.
		boolean result = false;
		
		InstallationTaskBuilder builder = getBuilder();
		
		if(builder instanceof ProjectRunner)
		{
			ProjectRunner projectRunner = (ProjectRunner)builder;
			Project project = projectRunner.getProject();
			
			if(project != null)
			{
				List<ProjectProduct> projectProducts = project.getProjectProducts();
				
				if((projectProducts != null) &&
				   (projectProducts.size() > 0))
				{
					ProjectProduct projectProduct = projectProducts.get(0);
					
					if(projectProduct != null)
					{
						ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
						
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
	
	/**
	 * Updates the installing configuration based on the update to be installed.
	 */
	private void updateInstallingConfiguration()
	{
		try
		{				
			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			InstallationTaskBuilder builder = getBuilder();
			
			if(builder instanceof ProjectRunner)
			{
				ProjectRunner projectRunner = (ProjectRunner)builder;
				Project project = projectRunner.getProject();
				
				if(project != null)
				{
					List<ProjectProduct> projectProducts = project.getProjectProducts();
					
					if((projectProducts != null) &&
					   (projectProducts.size() > 0))
					{
						// On the path from execute, determineIfRunningUpdate has already confirmed
						// that this first product is non-null.
						ProjectProduct projectProduct = projectProducts.get(0);
						ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
						String hotfixID = null;
						String patchID = null;
						String servicePackID = null;
						
						if(projectUpdate != null)
						{
							// At most one of the three IDs is set. An update of any other subclass
							// leaves all three null, so no feature is changed.
							if(projectUpdate instanceof ProjectHotfix)
							{
								ProjectHotfix hotfix = (ProjectHotfix)projectUpdate;
								hotfixID = hotfix.getHotfixID();
							}
							else if(projectUpdate instanceof ProjectPatch)
							{
								ProjectPatch patch = (ProjectPatch)projectUpdate;
								patchID = patch.getPatchID();
							}
							else if(projectUpdate instanceof ProjectServicePack)
							{
								ProjectServicePack servicePack = (ProjectServicePack)projectUpdate;
								servicePackID = servicePack.getServicePackID();
							}
							
							ProjectFeatureBundle projectFeatureBundle = projectProduct.getProjectFeatureBundle();
							
							if(projectFeatureBundle != null)
							{
								// Only features in the UPGRADING state that also appear in the
								// project's feature bundle receive the update ID.
								String[] states = { "UPGRADING" }; //$NON-NLS-1$
								List<ProductFeature> upgradingFeatures = installingConfiguration.getProductFeaturesByStates(states);
								Iterator<ProductFeature> upgradingFeatureIter = upgradingFeatures.iterator();
								
								while(upgradingFeatureIter.hasNext())
								{
									ProductFeature productFeature = upgradingFeatureIter.next();
									
									if(projectFeatureBundle.getProjectFeature(productFeature.getID()) != null)
									{
										// An ID the feature already holds is not added again, so
										// repeated calls leave a single entry.
										if(servicePackID != null)
										{
											ServicePack servicePack = new ServicePack();
											servicePack.setID(servicePackID);
											
											if(productFeature.getServicePackByID(servicePackID) == null)
											{
												productFeature.addServicePack(servicePack);
											}
										}
										else if(hotfixID != null)
										{
											Hotfix hotfix = new Hotfix();
											hotfix.setID(hotfixID);
											
											if(productFeature.getHotfixByID(hotfixID) == null)
											{
												productFeature.addHotfix(hotfix);
											}
										}
										else if(patchID != null)
										{
											Patch patch = new Patch();
											patch.setID(patchID);
											
											if(productFeature.getPatchByID(patchID) == null)
											{
												productFeature.addPatch(patch);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch(Throwable t)
		{			
			// Failures are logged only, so the file copy proceeds with the configuration as it
			// stood.
			logThrowable(this, "Failed to update installing configuration", null, t); //$NON-NLS-1$
		}				
	}
	
	/**
	 * Removes the old JVM directory.
	 */
	private void removeOldJVMDirectory()
	{
		// Acts only when a previous installed configuration exists and holds at least one feature.
		// This method has no catch, so a failure here propagates to execute.
		if((getInstalledConfiguration() != null) &&
			(getInstalledConfiguration().getProductFeatureMap() != null) &&
			(getInstalledConfiguration().getProductFeatureMap().size() != 0))
		{
			// Either skip property suppresses this deletion, because the uninstaller depends on
			// this JVM.
			if((!isProperty("SKIP_DELETION_OF_OLD_UNINSTALLER")) && //$NON-NLS-1$
				(!isProperty("SKIP_DELETION_OF_OLD_JVM"))) //$NON-NLS-1$
			{
				File installedDirectory = getInstalledDirectory();
				// "_jvm" is only the fallback. When uninstaller data exists, its JVM location,
				// resolved under the installed directory, replaces it.
				File uninstallerJvmDirectory = new File(installedDirectory,  "_jvm"); //$NON-NLS-1$
				UninstallerConfigurationData uninstallerConfigurationData = getInstalledConfiguration().getUninstallerConfigurationData();
				
				if(uninstallerConfigurationData != null)
				{
					uninstallerJvmDirectory = new File(installedDirectory, uninstallerConfigurationData.getUninstallerJVMInstallLocation());
				}
				
				if(uninstallerJvmDirectory.exists())
				{
					boolean result = FileHelper.deleteFile(uninstallerJvmDirectory);
					
					// A failed delete is logged and the install continues.
					if(!result)
					{
						logInfoMessage(this, "Old JVM delete failed", uninstallerJvmDirectory.getAbsolutePath()); //$NON-NLS-1$
					}
				}
				else
				{
					logInfoMessage(this, "Old JVM directory does not exist", uninstallerJvmDirectory.getAbsolutePath()); //$NON-NLS-1$
				}
			}
			else
			{
				logInfoMessage(this, "Skip deletion of old JVM directory", null); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Removes the old uninstaller directory and the old uninstaller files in the backup directory.
	 */
	private void removeOldUninstallerDirectory()
	{
		try
		{
			// First check to see if we should try and delete anything within the install directory.
			if((getInstalledConfiguration() != null) &&
				(getInstalledConfiguration().getProductFeatureMap() != null) &&
				(getInstalledConfiguration().getProductFeatureMap().size() != 0))
			{
				// Deletes known uninstaller files from the previous install's BACKUP directory.
				// The launcher and archive names come from the new (installing) configuration; the
				// rest are fixed names that depend on the platform.
				File installedDirectory = getInstalledDirectory();
				File backupDirectory = new File(installedDirectory, "BACKUP"); //$NON-NLS-1$
				UninstallerConfigurationData installedUninstallerConfigurationData = getInstalledConfiguration().getUninstallerConfigurationData();
				UninstallerConfigurationData installingUninstallerConfigurationData = getInstallingConfiguration().getUninstallerConfigurationData();
					
				if(backupDirectory.exists())
				{
					List<String> deleteFiles = new ArrayList<String>();
					// If the installing uninstaller data is null, this throws. The catch below
					// then skips the remaining steps, including the registry cleanup, while
					// removeUninstDirectories still runs.
					deleteFiles.add(installingUninstallerConfigurationData.getLauncher());
					deleteFiles.add(installingUninstallerConfigurationData.getArchiveName());
						
					if(WindowsOperatingSystemFamily.isMember(os_))
					{
						deleteFiles.add("uninstall.exe"); //$NON-NLS-1$
						deleteFiles.add("uninstaller.exe"); //$NON-NLS-1$
					}
					else
					{
						deleteFiles.add("uninstall.bin"); //$NON-NLS-1$
						deleteFiles.add("uninstaller.bin"); //$NON-NLS-1$
						deleteFiles.add("uninstall"); //$NON-NLS-1$
					}
						
					deleteFiles.add("uninstall.jar"); //$NON-NLS-1$
					deleteFiles.add("uninstaller.jar"); //$NON-NLS-1$
						
					Iterator<String> iter = deleteFiles.iterator();
						
					while(iter.hasNext())
					{
						File deleteFile = new File(backupDirectory, iter.next());
							
						if(deleteFile.exists())
						{
							FileHelper.deleteFile(deleteFile);
						}
					}
						
					FileHelper.deleteEmptyDirectoriesUpToRoot(backupDirectory);
				}
					
				// "_uninst" is only the fallback; the previous install's recorded uninstaller
				// location replaces it when available.
				File uninstallerDirectory = new File(installedDirectory, "_uninst"); //$NON-NLS-1$
					
				if(installedUninstallerConfigurationData != null)
				{
					uninstallerDirectory = new File(installedDirectory, installedUninstallerConfigurationData.getInstallLocation());
				}
					
				if(uninstallerDirectory.exists())
				{
					// The skip property keeps the directory in place silently, with no log entry.
					if(!isProperty("SKIP_DELETION_OF_OLD_UNINSTALLER")) //$NON-NLS-1$
					{
						if(FileHelper.deleteFile(uninstallerDirectory))
						{
							logInfoMessage(this, "Deleted uninstaller directory", uninstallerDirectory.getAbsolutePath()); //$NON-NLS-1$
						}
						else
						{
							logWarningMessage(this, "Unable to delete uninstaller directory", uninstallerDirectory.getAbsolutePath()); //$NON-NLS-1$
						}
					}
				}
				else
				{
					logInfoMessage(this, "Skip deletion of uninstaller directory", null); //$NON-NLS-1$
				}
			}
					
			// This logic only needs to run for Windows operating systems.
			if(WindowsOperatingSystemFamily.isMember(os_))
			{
				// Runs on Windows even when no previous installed configuration exists.
				removeIndexedAddRemoveProgramsEntry();
			}
		}
		catch(Throwable t)
		{
			logThrowable(this, "Failed to remove old uninstaller directory", null, t); //$NON-NLS-1$
		}
		
		// Now remove any _uninst directories
		removeUninstDirectories();				
	}
	
	/**
	 * Removes the Add/Remove Programs registry entry for a multiple instance capable product.
	 */
	private void removeIndexedAddRemoveProgramsEntry()
	{
		try
		{
			String keyName = null;
			// ADD_REMOVE_PROGRAMS_DEFAULT_KEY overrides the product root name. A leading "product"
			// (7 characters) is stripped, so "productFoo" becomes key name "Foo".
			String productName = getProperty("ADD_REMOVE_PROGRAMS_DEFAULT_KEY", null); //$NON-NLS-1$
			
			if(productName == null)
			{
				productName = getBuilder().getProductRootName();
			}
			
			if(productName.startsWith("product")) //$NON-NLS-1$
			{
				keyName = productName.substring(7);
			}
			else
			{
				keyName = productName;
			}
			
			// Only multiple-instance products have indexed keys. The key name is the name, two
			// spaces and the index, e.g. "Foo  2". Without INSTALL_INDEX the index falls back to
			// "1".
			if(isProperty("IS_MULTIPLE_INSTANCE_CAPABLE")) //$NON-NLS-1$
			{
				if(keyName != null)
				{			
					RegistryHelper registryHelper = RegistryHelper.getInstance();
					String index = getProperty("INSTALL_INDEX", "1"); //$NON-NLS-1$ //$NON-NLS-2$
					RegistryKey key = WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(keyName + "  " + index); //$NON-NLS-1$
					
					registryHelper.deleteRegistryKey(key, true);
				}
			}
		}
		catch(Throwable t)
		{
			logThrowable(this, "Failed to delete old install", null, t); //$NON-NLS-1$
		}
	}
	
	/**
	 * Remove any directories in the install location whose names start with _uninst.
	 */
	private void removeUninstDirectories()
	{
		// Works on the previous install's directory. Unlike the methods above, it does not require
		// an installed configuration.
		File installedDirectory = getInstalledDirectory();
		
		if((installedDirectory != null) &&
		   (installedDirectory.exists()))
		{
			File[] children = installedDirectory.listFiles();
			
			if(children != null)
			{
				for(int i=0; i < children.length; i++)
				{
					String name = children[i].getName();
					
					// The exact name "_uninst" honours the skip property, while suffixed names
					// such as "_uninst2" are always deleted.
					if(name.equals("_uninst")) //$NON-NLS-1$
					{
						if(!isProperty("SKIP_DELETION_OF_OLD_UNINSTALLER")) //$NON-NLS-1$
						{
							FileHelper.deleteFile(children[i]);
						}
					}
					else if(name.startsWith("_uninst")) //$NON-NLS-1$
					{
						FileHelper.deleteFile(children[i]);
					}
				}
			}
		}
	}
	
	/**
	 * Cleans the update directories if the updates do not match.
	 */
	private void cleanUpdates()
	{
		// productID keeps its "product" prefix for matching against update files. productIDString
		// drops it to name the Updates subdirectory. Spaces in the version become underscores.
		// With no product or no version, the strings stay empty.
		String productID = ""; //$NON-NLS-1$
		String productIDString = ""; //$NON-NLS-1$
		String productVersionString = ""; //$NON-NLS-1$
		
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		Product product = installingConfiguration.getProduct();
		
		if(product != null)
		{
			productID = product.getID();
			productIDString = productID;
			
			if(productIDString.startsWith("product")) //$NON-NLS-1$
			{
				productIDString = productIDString.substring(7);
			}
			
			Version version = product.getVersion();
			
			if(version != null)
			{
				productVersionString = version.toPrettyString().replace(' ', '_');
			}
		}
		
		// Uses the new install's directory, unlike the uninstaller cleanup, which uses the
		// previous install's directory.
		String installationDirectory = installingConfiguration.getInstallationDirectory();
		File patchesDirectory = new File(installationDirectory, "Patches"); //$NON-NLS-1$
		
		if((patchesDirectory.exists()) &&
		   (patchesDirectory.isDirectory()))
		{
			File[] files = patchesDirectory.listFiles();
			
			if(files != null)
			{
				for(File file : files)
				{					
					String name = file.getName();
					
					// Only ServicePack-, Patch- and Hotfix- jars ending in -setup.jar are
					// examined; other files are left alone.
					if((name.endsWith("-setup.jar")) && //$NON-NLS-1$
					   ((name.startsWith("ServicePack-")) || //$NON-NLS-1$
					   (name.startsWith("Patch-")) || //$NON-NLS-1$
					   (name.startsWith("Hotfix-")))) //$NON-NLS-1$
					{					
						try
						{
							String[] productIDAndVersion = ProjectUpdateHelper.getProductIDAndVersion(file);
							
							if((productIDAndVersion != null) &&
							   (productIDAndVersion.length == 2) &&
							   (productIDAndVersion[0] != null) &&
							   (productIDAndVersion[1] != null))
							{
								// Updates for other products are kept. Only those for this product
								// that were built for a different version are removed.
								if(EqualsHelper.nullableEquals(productIDAndVersion[0], productID))
								{
									String currentProductVersionString = productIDAndVersion[1];
									
									if(currentProductVersionString != null)
									{
										// Spaces become underscores so that the comparison uses
										// the same form as productVersionString.
										currentProductVersionString = currentProductVersionString.replace(' ', '_');
									}
									
									if(!EqualsHelper.nullableEquals(productVersionString, currentProductVersionString))
									{
										// The project XML name is cut at the second hyphen.
										// "Patch-ABC-setup.jar" gives index 5 and index2 9, so the
										// name is "Patch-ABC-Project.xml". An ID containing a
										// hyphen is cut short.
										int index = name.indexOf('-');
										int index2 = name.indexOf('-', index + 1);
										String projectXMLName = name.substring(0, index2) + "-Project.xml"; //$NON-NLS-1$
										File projectXML = new File(patchesDirectory, projectXMLName);
										
										FileHelper.deleteFile(projectXML);
										FileHelper.deleteFile(file);
									}
								}
							}
							else
							{
								logWarningMessage(this, "Could not process update file", name); //$NON-NLS-1$
							}
						}
						catch(Exception e)
						{
							// A failure on one file is logged and the loop moves to the next file.
							logThrowable(this, "Could not process update file", name, e); //$NON-NLS-1$
						}
					}
				}
			}
			
			FileHelper.deleteEmptyDirectoriesStartingAtRoot(patchesDirectory);
		}
		
		File updatesDirectory = new File(installationDirectory, "Updates"); //$NON-NLS-1$
		
		if((updatesDirectory.exists()) &&
		   (updatesDirectory.isDirectory()))
		{
			// Every entry in Updates/<productIDString> not named exactly after the current version
			// string is deleted. When the version is unknown, productVersionString is empty, so
			// every entry is deleted.
			File productUpdatesDirectory = new File(updatesDirectory, productIDString);
			
			if((productUpdatesDirectory.exists()) &&
			   (productUpdatesDirectory.isDirectory()))
			{
				File[] files = productUpdatesDirectory.listFiles();
				
				if(files != null)
				{
					for(File file : files)
					{
						String name = file.getName();
						
						if(!EqualsHelper.nullableEquals(name, productVersionString))
						{
							FileHelper.deleteFile(file);
						}
					}
				}
			}
			
			FileHelper.deleteEmptyDirectoriesStartingAtRoot(updatesDirectory);
		}
	}	
}
