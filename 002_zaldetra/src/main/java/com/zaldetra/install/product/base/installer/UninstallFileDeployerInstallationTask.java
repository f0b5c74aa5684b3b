/*
 * Removes a product's deployed files and prunes its stored update files. execute first calls
 * cleanUpdates, which builds three lists of hotfix, patch and service pack IDs that must be kept
 * and deletes update files whose IDs are not listed. It then gives a FileDeployer the installing
 * configuration, project, media registry, file registry and, if available, the project runner, and
 * asks it to undeploy. Finally it rewrites or deletes FileRegistry.xml from the registry's
 * remaining contents. The lists start from the features that stay installed (cleanUpdates2) and
 * grow through the updates named in each listed update's project XML (cleanUpdates3 and
 * cleanUpdates4).
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.product.base.project.FileDeployer;
import com.zaldetra.install.product.base.project.IncompatibleProjectHotfix;
import com.zaldetra.install.product.base.project.IncompatibleProjectPatch;
import com.zaldetra.install.product.base.project.IncompatibleProjectServicePack;
import com.zaldetra.install.product.base.project.IncompatibleProjectUpdate;
import com.zaldetra.install.product.base.project.ObsoletedProjectHotfix;
import com.zaldetra.install.product.base.project.ObsoletedProjectPatch;
import com.zaldetra.install.product.base.project.ObsoletedProjectServicePack;
import com.zaldetra.install.product.base.project.ObsoletedProjectUpdate;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.RequiredProjectHotfix;
import com.zaldetra.install.product.base.project.RequiredProjectPatch;
import com.zaldetra.install.product.base.project.RequiredProjectServicePack;
import com.zaldetra.install.product.base.project.RequiredProjectUpdate;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistry;
import com.zaldetra.install.product.base.project.io.FileRegistryDOMWriter;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Hotfix;
import com.zaldetra.install.task.configuration.feature.Patch;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.feature.ServicePack;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This installation task undeploys files from the target system.
 */
public class UninstallFileDeployerInstallationTask extends
		AbstractContextInstallationTask {

	/**
	 * Message keys built from this prefix, such as
	 * "uninstallFileDeployer.undeployFiles.description", are resolved in the bundle named by
	 * getMessageBundle.
	 */
	private static final String PREFIX = "uninstallFileDeployer.undeployFiles.";
	private static final String DESCRIPTION = PREFIX + "description";
	private static final String DETAIL = PREFIX + "detail";

	/**
	 * Always false, so callers that consult this are never asked to skip the task after a feature
	 * install failure.
	 */
	public boolean skipOnFeatureInstallFailure() {
		return false;
	}

	/**
	 * The task sets no condition of its own and always reports it is ready to run.
	 */
	public boolean conditionsMet() {
		return true;
	}

	/**
	 * cleanUpdates runs outside the try block, so an exception it throws leaves execute before any
	 * files are undeployed. Any Throwable from setting up or running the deployer is logged and
	 * not rethrown. The finally block still saves the registry in whatever state it reached.
	 * fileRegistry stays null if an earlier step threw, and then nothing is written.
	 */
	public void execute() {
		FileRegistry fileRegistry = null;
		logProgress(this, DESCRIPTION, DETAIL, 0);
		
		cleanUpdates();

		logProgress(this, DESCRIPTION, DETAIL, 1);

		try {
			FileDeployer fileDeployer = getFileDeployer();
			
			InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
			fileDeployer.setInstallingConfiguration(installingConfiguration);

			Project project = getProject();
			fileDeployer.setProject(project);

			MediaRegistry mediaRegistry = getMediaRegistry();
			fileDeployer.setMediaRegistry(mediaRegistry);

			fileRegistry = getFileRegistry();
			fileDeployer.setFileRegistry(fileRegistry);

			try {
				// The builder is not necessarily a ProjectRunner. A failed cast, or any other
				// Throwable, is swallowed and the deployer runs without a runner.
				ProjectRunner projectRunner = (ProjectRunner) getBuilder();
				fileDeployer.setProjectRunner(projectRunner);
			}
			catch (Throwable t) {
				// ignore
			}

			fileDeployer.undeployFiles(this);
		}
		catch (Throwable t) {
			logThrowable(this, "Failed to undeploy files", null, t);
		}
		finally {
			// Runs whether undeploying succeeded or failed, so the file registry on disk reflects
			// the files that were actually removed before any failure.
			updateFileRegistry(fileRegistry);
		}
		// Progress reaches 100 even after a logged failure, because no error escapes the try block
		// above.
		logProgress(this, DESCRIPTION, DETAIL, 100);
	}

	/**
	 * @return name of the message bundle containing the task's resources
	 */
	public String getMessageBundle() {
		return "ProgressMessages";
	}
	
	/**
	 * clean up update project xml files in install directory
	 */
	private void cleanUpdates() {
		// Find all the updates in the features that remain installed.
		// This list will be used to determine which project XML files, 
		// and binary update files, are needed.
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		// Update files are kept under <installationDirectory>/Updates/<product ID without
		// "product">/<version>.
		String installationDirectory = installingConfiguration.getInstallationDirectory();
		File updatesDirectory = new File(installationDirectory, "Updates");

		// These stay empty when there is no product, so the product's setup jars are compared
		// against an empty ID and the directory names collapse to the Updates root.
		String productID = "";
		String productID2 = "";
		String productVersion = "";
		Product product = installingConfiguration.getProduct();
		if (product != null) {
			productID = product.getID();
			productID2 = productID;
			// Strips a leading "product". For example, ID "product3" with a pretty version
			// "8.1.00" gives Updates/3/8.1.00. A pretty string with spaces, such as "8.1 SP1",
			// becomes "8.1_SP1".
			if (productID2.startsWith("product")) {
				productID2 = productID2.substring(7);				
			}
			Version version = product.getVersion();
			if (version != null) {
				productVersion = version.toPrettyString();
				productVersion = productVersion.replace(' ', '_');
			}
		}
		File specificUpdatesDirectory = new File(updatesDirectory, productID2 + "/" + productVersion);

		List<String> hotfixIDs = new ArrayList<String>();
		List<String> patchIDs = new ArrayList<String>();
		List<String> servicePackIDs = new ArrayList<String>();
		
		// Must run before cleanUpdates3, which only expands from IDs already in the lists.
		cleanUpdates2(hotfixIDs, patchIDs, servicePackIDs);

		cleanUpdates3(specificUpdatesDirectory, hotfixIDs, patchIDs, servicePackIDs);

		// if no updates are needed, remove the Updates/<productID> directory
		if (hotfixIDs.size() == 0 && patchIDs.size() == 0 && servicePackIDs.size() == 0) {
			File productUpdatesDirectory = new File(updatesDirectory, productID2);
			FileHelper.deleteFile(productUpdatesDirectory);
		}
		// else delete update files whose IDs are not needed
		else {
			// Names are expected as Kind-ID-rest. For example, "Patch-12-Project.xml" has its
			// dashes at 5 and 8, which gives ID "12". An ID with a dash is cut short:
			// "Patch-1-2-Project.xml" yields "1". A name with no second dash makes j equal -1 and
			// substring throw, which propagates out of execute.
			File[] files = specificUpdatesDirectory.listFiles();
			if (files != null) {
				for (File file : files) {
					String fileName = file.getName();
		
					if (fileName.startsWith("ServicePack-")) {
						int i = fileName.indexOf('-');
						int j = fileName.indexOf('-', i + 1);
						String patchID = fileName.substring(i + 1, j);
						if (!servicePackIDs.contains(patchID)) {
							FileHelper.deleteFile(file);
						}
					}
					else if (fileName.startsWith("Patch-")) {
						int i = fileName.indexOf('-');
						int j = fileName.indexOf('-', i + 1);
						String patchID = fileName.substring(i + 1, j);
						if (!patchIDs.contains(patchID)) {
							FileHelper.deleteFile(file);
						}
					}
					else if (fileName.startsWith("Hotfix-")) {
						int i = fileName.indexOf('-');
						int j = fileName.indexOf('-', i + 1);
						String hotfixID = fileName.substring(i + 1, j);
						if (!hotfixIDs.contains(hotfixID)) {
							FileHelper.deleteFile(file);
						}
					}
				}
			}
		}
		
		// Delete any empty directories that remain.		
		FileHelper.deleteEmptyDirectoriesStartingAtRoot(updatesDirectory);
		
		// clean up update files in install directory
		File patchesDirectory = new File(installationDirectory, "Patches");
		// This runs only when a Patches directory exists. The files scanned are still those in
		// specificUpdatesDirectory, and afterwards only the Patches tree is pruned of empty
		// directories.
		if (patchesDirectory.exists() && patchesDirectory.isDirectory()) {
			File[] files = specificUpdatesDirectory.listFiles();
			if (files != null) {
				for (File file : files) {
					String fileName = file.getName();
					if (fileName.endsWith("-setup.jar")) {
						try {
							// A setup jar is deleted only if it reports exactly two non-null
							// values, its first value equals productID, and its update ID is not
							// listed.
							String[] productIDAndVersion = ProjectUpdateHelper.getProductIDAndVersion(file);
							if (productIDAndVersion != null) {
								if (productIDAndVersion.length == 2) {
									// get product id and version, ie, product3, 8.1.00
									if (productIDAndVersion[0] != null && productIDAndVersion[1] != null) {
										// This compares against the full productID, such as
										// "product3", not the stripped productID2 used for
										// directory names.
										if (EqualsHelper.nullableEquals(productIDAndVersion[0], productID)) {

											if (fileName.startsWith("ServicePack-")) {
												int i = fileName.indexOf('-');
												int j = fileName.indexOf('-', i + 1);
												String patchID = fileName.substring(i + 1, j);
												if (!servicePackIDs.contains(patchID)) {
													FileHelper.deleteFile(file);
													// Reuses file to delete the companion descriptor.
													// For example, "ServicePack-4-setup.jar" also
													// removes "ServicePack-4-Project.xml".
													file = new File(specificUpdatesDirectory, "ServicePack-" + patchID + "-Project.xml");
													FileHelper.deleteFile(file);
												}
											}
											else if (fileName.startsWith("Patch-")) {
												int i = fileName.indexOf('-');
												int j = fileName.indexOf('-', i + 1);
												String patchID = fileName.substring(i + 1, j);
												if (!patchIDs.contains(patchID)) {
													FileHelper.deleteFile(file);
													file = new File(specificUpdatesDirectory, "Patch-" + patchID + "-Project.xml");
													FileHelper.deleteFile(file);
												}
											}
											else if (fileName.startsWith("Hotfix-")) {
												int i = fileName.indexOf('-');
												int j = fileName.indexOf('-', i + 1);
												String hotfixID = fileName.substring(i + 1, j);
												if (!hotfixIDs.contains(hotfixID)) {
													FileHelper.deleteFile(file);
													file = new File(specificUpdatesDirectory, "Hotfix-" + hotfixID + "-Project.xml");
													FileHelper.deleteFile(file);
												}
											}
										}
									}
								}
							}
						}
						catch (Exception e) {
							// A failure on one jar is logged with its name, and the scan moves on
							// to the next file.
							logThrowable(this, "Could not process update file", fileName, e);
						}
					}
				}
			}
			
			// Delete any empty directories that remain.		
			FileHelper.deleteEmptyDirectoriesStartingAtRoot(patchesDirectory);
		}
	}
	
	/**
	 * cleanUpdates2 collects update ids
	 * @param hotfixIDs - list of hotfix ids
	 * @param patchIDs - list of patch ids
	 * @param servicePackIDs - list of service pack ids
	 */
	private void cleanUpdates2(List<String> hotfixIDs, 
			List<String> patchIDs, List<String> servicePackIDs) {

		// With no installed configuration or feature map, the lists stay empty. cleanUpdates then
		// deletes the product's whole updates directory.
		InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
		if (installedConfiguration != null) {
			ProductFeatureMap productFeatureMap = installedConfiguration.getProductFeatureMap();
			if (productFeatureMap != null) {					
				Iterator<ProductFeature> iter = productFeatureMap.iterator();
				while (iter.hasNext()) {
					ProductFeature feature = iter.next();
					// The state must be non-null. A feature counts as remaining unless it is
					// UNINSTALLED, NOT_INSTALLING, or reported by isFeatureUninstalling. The
					// contains checks keep each list free of duplicates across features.
					String state = feature.getState();
					// Skip features that are uninstalled, not installing, or being uninstalled.
					if (!state.equals("UNINSTALLED") && 
							!state.equals("NOT_INSTALLING") && 
							!isFeatureUninstalling(feature.getID())) {
						List<Hotfix> hotfixes = feature.getHotfixes();
						List<Patch> patches = feature.getPatches();
						List<ServicePack> servicePacks = feature.getServicePacks();
						if (hotfixes != null) {
							for (Hotfix hotfix : hotfixes) {
								String hotfixID = hotfix.getID();
								if (!hotfixIDs.contains(hotfixID)) {
									hotfixIDs.add(hotfixID);
								}
							}
						}
						if (patches != null) {
							for (Patch patch : patches) {
								String patchID = patch.getID();
								if (!patchIDs.contains(patchID)) {
									patchIDs.add(patchID);
								}
							}
						}
						if (servicePacks != null) {
							for (ServicePack servicePack : servicePacks) {
								String servicePackID = servicePack.getID();
								if (!servicePackIDs.contains(servicePackID)) {
									servicePackIDs.add(servicePackID);
								}
							}
						}
					}
				}
			}
		}
	}	
	
	/**
	 * cleanUpdates3 collects the updates referenced by the project xml files of the listed updates
	 * @param specificUpdatesDirectory - directory that has update files for specific product versions
	 * @param hotfixIDs - list of hotfix ids
	 * @param patchIDs - list of patch ids
	 * @param servicePackIDs - list of service pack ids
	 */
	private void cleanUpdates3(File specificUpdatesDirectory, List<String> hotfixIDs, 
			List<String> patchIDs, List<String> servicePackIDs) {
		
		try {
			// we only read the project XML in order to determine the set of updates
			// that are needed.
			ProjectDOMReader reader = new ProjectDOMReader();
			// XInclude processing is turned on so that a project file assembled from included
			// fragments is read as a whole.
			reader.setXIncludeAware(true);
			reader.setEntityResolver(new ClasspathEntityResolver());
			
			// first find all indicated Hotfixes that include Hotfixes, Patches,
			// or ServicePacks; the lists may grow while they are walked
			if (hotfixIDs.size() > 0) {
				// size() is re-read on every pass, so IDs that cleanUpdates4 appends during the
				// walk are also read. A for-each loop would fail on the concurrent change. The
				// contains checks add each ID only once, which guarantees the loop ends. Because
				// this loop finishes before the patch loop starts, a hotfix first named by a patch
				// or service pack file is kept, but its own XML is not read.
				for (int index = 0; index < hotfixIDs.size(); index++) {
					String hotfixID = hotfixIDs.get(index);
					File projectXML = new File(specificUpdatesDirectory, "Hotfix-" + hotfixID + "-Project.xml");
					cleanUpdates4(reader, projectXML, hotfixIDs, patchIDs, servicePackIDs);
				}
			}
			// next find all indicated Patches that include Hotfixes, Patches,
			// or ServicePacks
			if (patchIDs.size() > 0) {
				for (int index = 0; index < patchIDs.size(); index++) {
					String patchID = patchIDs.get(index);
					File projectXML = new File(specificUpdatesDirectory, "Patch-" + patchID + "-Project.xml");
					cleanUpdates4(reader, projectXML, hotfixIDs, patchIDs, servicePackIDs);
				}
			}
			// finally find all indicated ServicePacks that include Hotfixes, Patches,
			// or ServicePacks
			if (servicePackIDs.size() > 0) {
				for (int index = 0; index < servicePackIDs.size(); index++) {
					String servicePackID = servicePackIDs.get(index);
					File projectXML = new File(specificUpdatesDirectory, "ServicePack-" + servicePackID + "-Project.xml");
					cleanUpdates4(reader, projectXML, hotfixIDs, patchIDs, servicePackIDs);
				}
			}
		}
		catch (Throwable t) {
			// Any failure stops the expansion. The lists keep what was collected so far, and
			// cleanUpdates prunes against that possibly smaller set.
			logThrowable(this, "Failed to determine full set of project updates", null, t);
		}
	}	
	
	/**
	 * cleanUpdates4 reads project XML file and adds hotfixes, patches, and servicepacks included in file to supplied lists
	 * @param reader - project xml file reader
	 * @param projectXML - file to read
	 * @param hotfixIDs - list of hotfix ids
	 * @param patchIDs - list of patch ids
	 * @param servicePackIDs - list of service pack ids
	 */
	private void cleanUpdates4(ProjectDOMReader reader, File projectXML, 
			List<String> hotfixIDs, List<String> patchIDs, List<String> servicePackIDs) throws Exception {

		Project project = null;
		try {
			// The file name is built from the ID alone, so the file may be absent or malformed. A
			// read failure leaves project null and adds nothing.
			project = reader.readProject(projectXML);
		}
		catch (Exception e) {
			// An unreadable file only skips its own references; the remaining IDs are still read.
			logThrowable(this, "Could not read update project file", projectXML.getPath(), e);
		}
		if (project != null) {
			List<ProjectProduct> projectProducts = project.getProjectProducts();
			if (projectProducts != null && projectProducts.size() > 0) {
				
				// Only the first product of the list is examined.
				ProjectProduct projectProduct = projectProducts.get(0);
				if (projectProduct != null) {
					ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
					if (projectUpdate != null) {
						List<ObsoletedProjectUpdate> obsoletedProjectUpdates = null;
						List<IncompatibleProjectUpdate> incompatibleProjectUpdates = null;
						List<RequiredProjectUpdate> requiredProjectUpdates = null;
						// Each update kind is cast to reach its three lists. An update of any
						// other type leaves all three null, so its file adds no IDs.
						if (projectUpdate instanceof ProjectHotfix) {
							ProjectHotfix projectHotfix = (ProjectHotfix)projectUpdate;
							obsoletedProjectUpdates = projectHotfix.getObsoletedProjectUpdates();
							incompatibleProjectUpdates = projectHotfix.getIncompatibleProjectUpdates();
							requiredProjectUpdates = projectHotfix.getRequiredProjectUpdates();
						}
						else if (projectUpdate instanceof ProjectPatch) {
							ProjectPatch projectPatch = (ProjectPatch)projectUpdate;
							obsoletedProjectUpdates = projectPatch.getObsoletedProjectUpdates();
							incompatibleProjectUpdates = projectPatch.getIncompatibleProjectUpdates();
							requiredProjectUpdates = projectPatch.getRequiredProjectUpdates();
						}
						else if (projectUpdate instanceof ProjectServicePack) {
							ProjectServicePack projectServicePack = (ProjectServicePack)projectUpdate;
							obsoletedProjectUpdates = projectServicePack.getObsoletedProjectUpdates();
							incompatibleProjectUpdates = projectServicePack.getIncompatibleProjectUpdates();
							requiredProjectUpdates = projectServicePack.getRequiredProjectUpdates();
						}
						// Obsoleted, incompatible and required entries are all handled the same
						// way. Each named ID joins the list of its own kind, which keeps its files
						// from being deleted.
						if (obsoletedProjectUpdates != null) {
							for (ObsoletedProjectUpdate obsoletedProjectUpdate : obsoletedProjectUpdates) {
								if (obsoletedProjectUpdate instanceof ObsoletedProjectHotfix) {
									ObsoletedProjectHotfix obsoletedProjectHotfix = (ObsoletedProjectHotfix)obsoletedProjectUpdate;
									String hotfixID = obsoletedProjectHotfix.getHotfixID();
									if (!hotfixIDs.contains(hotfixID)) {
										hotfixIDs.add(hotfixID);
									}
								}
								else if (obsoletedProjectUpdate instanceof ObsoletedProjectPatch) {
									ObsoletedProjectPatch obsoletedProjectPatch = (ObsoletedProjectPatch)obsoletedProjectUpdate;
									String patchID = obsoletedProjectPatch.getPatchID();
									if (!patchIDs.contains(patchID)) {
										patchIDs.add(patchID);
									}
								}
								else if (obsoletedProjectUpdate instanceof ObsoletedProjectServicePack) {
									ObsoletedProjectServicePack obsoletedProjectServicePack = (ObsoletedProjectServicePack)obsoletedProjectUpdate;
									String servicePackID = obsoletedProjectServicePack.getServicePackID();
									if (!servicePackIDs.contains(servicePackID)) {
										servicePackIDs.add(servicePackID);
									}
								}
							}
						}
						if (incompatibleProjectUpdates != null) {
							for (IncompatibleProjectUpdate incompatibleProjectUpdate : incompatibleProjectUpdates) {
								if (incompatibleProjectUpdate instanceof IncompatibleProjectHotfix) {
									IncompatibleProjectHotfix incompatibleProjectHotfix = (IncompatibleProjectHotfix)incompatibleProjectUpdate;
									String hotfixID = incompatibleProjectHotfix.getHotfixID();
									if (!hotfixIDs.contains(hotfixID)) {
										hotfixIDs.add(hotfixID);
									}
								}
								else if (incompatibleProjectUpdate instanceof IncompatibleProjectPatch) {
									IncompatibleProjectPatch incompatibleProjectPatch = (IncompatibleProjectPatch)incompatibleProjectUpdate;
									String patchID = incompatibleProjectPatch.getPatchID();
									if (!patchIDs.contains(patchID)) {
										patchIDs.add(patchID);
									}
								}
								else if (incompatibleProjectUpdate instanceof IncompatibleProjectServicePack) {
									IncompatibleProjectServicePack incompatibleProjectServicePack = (IncompatibleProjectServicePack)incompatibleProjectUpdate;
									String servicePackID = incompatibleProjectServicePack.getServicePackID();
									if (!servicePackIDs.contains(servicePackID)) {
										servicePackIDs.add(servicePackID);
									}
								}
							}
						}
						if (requiredProjectUpdates != null) {
							for (RequiredProjectUpdate requiredProjectUpdate : requiredProjectUpdates) {
								if (requiredProjectUpdate instanceof RequiredProjectHotfix) {
									RequiredProjectHotfix requiredProjectHotfix = (RequiredProjectHotfix)requiredProjectUpdate;
									String hotfixID = requiredProjectHotfix.getHotfixID();
									if (!hotfixIDs.contains(hotfixID)) {
										hotfixIDs.add(hotfixID);
									}
								}
								else if (requiredProjectUpdate instanceof RequiredProjectPatch) {
									RequiredProjectPatch requiredProjectPatch = (RequiredProjectPatch)requiredProjectUpdate;
									String patchID = requiredProjectPatch.getPatchID();
									if (!patchIDs.contains(patchID)) {
										patchIDs.add(patchID);
									}
								}
								else if (requiredProjectUpdate instanceof RequiredProjectServicePack) {
									RequiredProjectServicePack requiredProjectServicePack = (RequiredProjectServicePack)requiredProjectUpdate;
									String servicePackID = requiredProjectServicePack.getServicePackID();
									if (!servicePackIDs.contains(servicePackID)) {
										servicePackIDs.add(servicePackID);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Updates the file registry in the installing directory.
	 * 
	 * @param fileRegistry the file registry
	 */
	private void updateFileRegistry(FileRegistry fileRegistry) {
		// A null registry means getFileRegistry never returned, and the existing FileRegistry.xml
		// is left untouched.
		if (fileRegistry != null) {
			File file = new File(getInstallingDirectory(), "FileRegistry.xml");

			int fileRegistryComponentCount = fileRegistry.getFileRegistryComponents().size();
			int fileRegistrySharedComponentCount = fileRegistry.getFileRegistrySharedComponents().size();
			// When no component or shared component remains, both the registry XML and its schema
			// file are removed instead of writing an empty registry.
			if (fileRegistryComponentCount == 0 && fileRegistrySharedComponentCount == 0) {
				// the registries are empty, so delete the FileRegistry.xml and FileRegistry.xsd files
				FileHelper.deleteFile(file);
				file = new File(getInstallingDirectory(), "FileRegistry.xsd");
				FileHelper.deleteFile(file);
			}
			else {
				try {
					// Make sure the file doesn't exist.
					FileHelper.deleteFile(file);
	
					// Create the file registry writer.
					FileRegistryDOMWriter writer = null;
					try {
						// Write the file registry.
						writer = new FileRegistryDOMWriter(file);
						writer.print(fileRegistry);
						writer.flush();		    		
					}
					finally {	    		
						// writer is null if the constructor threw. Errors while closing are
						// ignored so they cannot hide a failure in print or flush.
						if (writer != null) {
							try {
								writer.close();
							}
							catch (Throwable t) {
								// ignore
							}
						}
					}
		    		
					// Set the file so it will be writable.
					try {
						// Failing to change permissions only logs a warning, because the registry
						// has already been written.
						FileSystemHelper fileSystemHelper = new FileSystemHelper();
						fileSystemHelper.allowWrite(file);
					}
					catch (Throwable t) {
						logWarningMessage(
								this, 
								"Failed to make file writable", 
								file.getAbsolutePath());
					}
				}
				catch (Throwable t) {
					// The old file was deleted before writing, so after a failure here
					// FileRegistry.xml may be missing or only partly written.
					logThrowable(this, "Failed to update file registry", null, t);
				}
			}
		}
	}
}
