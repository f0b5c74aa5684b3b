/*
 * Builds a ProjectOptionsConfigurationFile, an ordered list of comment, line-feed and value
 * entries, either from a recorded log session or from an installation task configuration. Both
 * convert overloads write the same sections in the same order: a product banner, the install
 * location, installing features, uninstalling features and user input properties, each produced by
 * a private helper that appends header comments and then entries. The log-session overload first
 * rebuilds state by reading the entries in order, so later entries overwrite or retract earlier
 * ones, and only then writes the sections. The configuration overload reads that state directly
 * and also draws a text tree of visible features inside each feature section header. Entries are
 * only ever appended, so the order of helper calls is the layout of the file, and each section
 * starter checks whether the file already has entries to decide how many leading line feeds it
 * writes.
 */
package com.zaldetra.install.configuration.project;

import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogEntryMessage;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.utility.localization.LocalizedProductNameHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Helper for converting various object states to a options configuration file.
 *
 */
public class ProjectOptionsConfigurationFileHelper
{
	/**
	 * Rule line written as the body of a "#" comment entry; every section banner starts and ends
	 * with it, so each banner is framed by two identical lines.
	 */
	private static final String DELIMITER = "##############################################################################";
	
	/**
	 * Converts a log session to a project options configuration file.
	 * 
	 * @param logSession The log session.
	 * 
	 * @return A project options configuration file.
	 */
	public ProjectOptionsConfigurationFile convert(LogSession logSession) 
	{
		// Returns null for a null session; otherwise reads every log entry once into the locals
		// below, and only after the loop writes sections. An empty log gives an empty file,
		// because every section is guarded by a non-null or non-empty check.
		ProjectOptionsConfigurationFile result = null;
		if (logSession != null) 
		{
			result = new ProjectOptionsConfigurationFile();
			
			// Set from the first entry whose source contains one of two lowercase markers, and
			// stays null if none does; its only use is to pick the silent-mode switch in the
			// launcher hint.
			String builder = null;
			
			List<LogEntry> logEntries = logSession.getLogEntries();
			
			String launcherExecutable = null;
			String productDisplayNameWithVersion = null;
			String installationDirectory = null;
			String productID = null;
			// Fully qualified task class names; a "STARTED InstallationTask" entry whose Detail
			// equals one of these arms the search for the product ID further down.
			String[] baseValidationTasks = new String[] { 
					"com.zaldetra.install.product.base.installer.InitializationInstallationTask", 
					"com.zaldetra.install.product.base.installer.InstallSelectionsValidationTask",
					"com.zaldetra.install.product.base.installer.DestinationValidationTask",
					"com.zaldetra.install.product.base.installer.InstallPreviewValidationTask"
					};
			
			// Armed when a base validation task starts and cleared once a VALIDATION FEATURE
			// detail supplies the product ID; a started task that is not in the list leaves it
			// unchanged.
			boolean startedBaseValidationTask = false;
			// Duplicate-free lists of feature IDs: a "true" flag appends an ID that is not yet
			// present and a "false" flag removes it, so each list ends with the features whose
			// last reported flag was true, in the order they were last added.
			List<String> installingFeatureIDs = new ArrayList<String>();
			List<String> uninstallingFeatureIDs = new ArrayList<String>();
			// Rebuilt by replaying SET PROPERTY and REMOVING property entries in log order, so the
			// bundle holds the properties as they stood at the end of the log.
			PropertyBundle propertyBundle = new PropertyBundle();
			
			for (LogEntry logEntry : logEntries) 
			{
				// Only the first recognised source decides the builder; once it is set, the test
				// is skipped for all later entries.
				if (builder == null) {
					String source = logEntry.getSource();
					if (source.contains("installanywhere")) {
						builder = "InstallAnywhere";
					} else if (source.contains("installshield")) {
						builder = "InstallShield";
					}
				}
				
				LogEntryMessage logEntryMessage = logEntry.getMessage();
				// Entries with no message or no Description are ignored. Every rule below ends in
				// continue, so each entry is handled by at most one rule, tried in this order.
				if (logEntryMessage != null) 
				{
					Property description = logEntryMessage.getProperty("Description");
					
					if (description != null) 
					{
						String descriptionValue = description.getValue();
						// Each launcher line overwrites the previous one, so the last reported
						// launcher path is the one printed.
						if (descriptionValue.equals("Launcher executable")) 
						{
							Property detail = logEntryMessage.getProperty("Detail");
							if (detail != null) 
							{
								launcherExecutable = detail.getValue();
							}
							continue;
						}
						
						// Unlike the launcher, only the first Product line counts; once a name is
						// stored, later Product lines fall through and match none of the other
						// rules.
						if ((productDisplayNameWithVersion == null) && (descriptionValue.equals("Product")))
						{
							Property detail = logEntryMessage.getProperty("Detail");
							if (detail != null) 
							{
								productDisplayNameWithVersion = detail.getValue();
							}
							continue;
						}
						
						// A newly set directory and a found existing install write the same
						// variable, so whichever of them appears last in the log decides the
						// location.
						if (descriptionValue.equals("Set installing directory")) 
						{
							Property detail = logEntryMessage.getProperty("Detail");
							if (detail != null) 
							{
								installationDirectory = detail.getValue();
							}
							continue;
						}
						
						if (descriptionValue.equals("Found location of existing install")) 
						{
							Property detail = logEntryMessage.getProperty("Detail");
							if (detail != null) 
							{
								installationDirectory = detail.getValue();
							}
							continue;
						}
						
						if (descriptionValue.startsWith("SET PROPERTY "))
						{
							// The name is everything after the 13-character "SET PROPERTY "
							// prefix, so "SET PROPERTY USER_NAME" gives "USER_NAME"; the value
							// comes from Detail, and without a Detail nothing is stored.
							String name = descriptionValue.substring(13);
							Property detail = logEntryMessage.getProperty("Detail");
							if (detail != null) 
							{
								String value = detail.getValue();
								propertyBundle.setProperty(name, value);
							}
							
							continue;
						}
						
						if (descriptionValue.equals("REMOVING property")) 
						{
							// For removal, the property name is carried in Detail, not in the
							// Description.
							Property detail = logEntryMessage.getProperty("Detail");
							if (detail != null) 
							{
								String name = detail.getValue();
								propertyBundle.removeProperty(name);
							}
							continue;
						}
						
						if (descriptionValue.equals("Found feature active") || descriptionValue.equals("Set feature active")) 
						{
							Property detail = logEntryMessage.getProperty("Detail");
							if (detail != null) 
							{
								String value = detail.getValue();
								// Detail is split on "=" into key and flag, and the last 7
								// characters of the key are dropped to get the feature ID, so
								// "abcdefghijk=true" gives "abcd". A detail without "=" has no
								// tokens[1] and throws ArrayIndexOutOfBoundsException, and a key
								// shorter than 7 characters throws
								// StringIndexOutOfBoundsException.
								String[] tokens = value.split("=");
								String feature = tokens[0].substring(0, tokens[0].length() - 7);
								// The flag is compared ignoring case; any value other than true or
								// false leaves the list as it is.
								if (tokens[1].equalsIgnoreCase("true")) 
								{
									if (!installingFeatureIDs.contains(feature)) 
									{
										installingFeatureIDs.add(feature);
									}
								} 
								else if (tokens[1].equalsIgnoreCase("false")) 
								{
									// remove(Object) drops one occurrence, which is enough because
									// the contains check above keeps IDs unique.
									installingFeatureIDs.remove(feature);
								}
							}
							continue;
						}
						
						if (descriptionValue.equals("Found feature activeForUninstall") || descriptionValue.equals("Set feature activeForUninstall")) 
						{
							Property detail = logEntryMessage.getProperty("Detail");
							if (detail != null) 
							{
								String value = detail.getValue();
								String[] tokens = value.split("=");
								// Same parsing as the install flags, but the last 19 characters of
								// the key are dropped, so a 20-character key leaves a
								// one-character feature ID.
								String feature = tokens[0].substring(0, tokens[0].length() - 19);
								if (tokens[1].equalsIgnoreCase("true")) 
								{
									if (!uninstallingFeatureIDs.contains(feature)) 
									{
										uninstallingFeatureIDs.add(feature);
									}
								} 
								else if (tokens[1].equalsIgnoreCase("false")) 
								{
									uninstallingFeatureIDs.remove(feature);
								}
							}
							continue;
						}
						
						// If no productID specified yet...
						
						if (productID == null) 
						{
							// If we encountered a base validation task...
							
							if (descriptionValue.equals("STARTED InstallationTask")) 
							{
								// Get the detail and see if it matches a base validation task...
								boolean found = false;
								// Exact, case-sensitive comparison against every base task name; a
								// Detail-less entry leaves found false.
								Property detail = logEntryMessage.getProperty("Detail");
								if (detail != null) 
								{
									String value = detail.getValue();
									for (String baseValidationTask : baseValidationTasks) 
									{
										if (value.equals(baseValidationTask)) 
										{
											found = true;
										}
									}
								}
								
								if (found) 
								{
									startedBaseValidationTask = true;
								}
								
								continue;
							}
							
							// If we've already seen a base validation task....
							
							if (startedBaseValidationTask) 
							{
								// The next VALIDATION FEATURE should detail the product ID...
								
								if (descriptionValue.equals("VALIDATION FEATURE")) 
								{
									Property detail = logEntryMessage.getProperty("Detail");
									if (detail != null) 
									{
										String value = detail.getValue();					
										// Only a VALIDATION FEATURE that has a Detail takes
										// effect; one without a Detail leaves the search armed for
										// the next one. After this, productID never changes,
										// because the enclosing block runs only while it is null.
										productID = value;
										startedBaseValidationTask = false;
									}
								}
							}
						}
					}
				}
			}
			
			// Product Display Name...
			
			if ((productDisplayNameWithVersion != null) && (productDisplayNameWithVersion.length() > 0)) 
			{
				// The banner is written only when a non-empty product name was found; without one,
				// the launcher hint is dropped too, even if a launcher path was logged.
				result.addEntry(new CommentEntry("#", DELIMITER));
				result.addEntry(new LineFeedEntry());
				result.addEntry(new CommentEntry("#", ""));
				result.addEntry(new LineFeedEntry());
				result.addEntry(new CommentEntry("#", " Product: " + productDisplayNameWithVersion));
				result.addEntry(new LineFeedEntry());
				
				if ((launcherExecutable != null) && (launcherExecutable.length() > 0)) 
				{
				    result.addEntry(new CommentEntry("#", ""));
				    result.addEntry(new LineFeedEntry());
					result.addEntry(new CommentEntry("#", " To invoke in silent mode with options file:"));
					result.addEntry(new LineFeedEntry());
					// Only the file name part of the launcher path is printed, so "a/b/setup.exe"
					// gives "setup.exe".
					File launcher = new File(launcherExecutable);
					String silent = "-i silent";
					// The switch stays "-i silent" for a null builder and for the first builder
					// name, and becomes "-silent" only for the second.
					if ((builder != null) && builder.equals("InstallShield")) {
						silent = "-silent";
					}
					result.addEntry(new CommentEntry("#", "   " + launcher.getName() + " " + silent + " -DOPTIONS_FILE=Options.txt"));
					result.addEntry(new LineFeedEntry());
				}
				
			    result.addEntry(new CommentEntry("#", ""));
			    result.addEntry(new LineFeedEntry());
				result.addEntry(new CommentEntry("#", DELIMITER));
				result.addEntry(new LineFeedEntry());
				
			}
			
			// Install location...
			
			if ((installationDirectory != null) && (!installationDirectory.endsWith("DEFAULT_DIRECTORY"))) 
			{
				// A directory ending in DEFAULT_DIRECTORY is left out of the file, as is a
				// location that was never logged.
				addInstallingDirectoryEntry(result, installationDirectory);
			}
			
			// Installing Features...
			
			if (installingFeatureIDs.size() > 0) 
			{
				// A null configuration means no feature tree is drawn in the header, since the log
				// gives no feature hierarchy.
				startInstallingFeaturesSection(result, null);
				for (String installingFeatureID : installingFeatureIDs) 
				{
					// IDs starting with "product" are written only when they are the sole entry:
					// ["productX", "f1"] writes only f1, while ["productX"] alone writes productX.
					// The size test counts these IDs too, so ["productX", "productY"] gives a
					// header with no entries under it.
					if (installingFeatureID.startsWith("product") && (installingFeatureIDs.size() > 1)) {
						continue;
					}
					
					addInstallingFeatureEntry(result, installingFeatureID);
				}
				// Closing line feed for the section; the next section starter adds its own leading
				// line feeds after it.
				result.addEntry(new LineFeedEntry());
			}

			// Uninstalling Features...
			
			if (uninstallingFeatureIDs.size() > 0) 
			{
			    startUninstallingFeaturesSection(result, null);
				for (String uninstallingFeatureID : uninstallingFeatureIDs) 
				{
					if (uninstallingFeatureID.startsWith("product") && (uninstallingFeatureIDs.size() > 1)) {
						continue;
					}
				    addUninstallingFeatureEntry(result, uninstallingFeatureID);
				}
				result.addEntry(new LineFeedEntry());
			}
			
			// Installation Properties...
			
			boolean addedInstallationProperty = false;
		
			// propertyBundle is created above and never reassigned, so it is never null here; only
			// the size test matters.
			if ((propertyBundle != null) && (propertyBundle.size() > 0)) 
			{
				// Names in this list are skipped. The header is written on the first kept
				// property, so if every property is excluded no properties header appears.
				List<String> excludedNames = getExistingPropertyNamesToExclude();
				for (Property property : propertyBundle)
				{
					if (!excludedNames.contains(property.getName())) 
					{
						if (!addedInstallationProperty) 
						{
							startInstallationPropertiesSection(result);
							addedInstallationProperty = true;
						}
						// productID is still null when the log never reached a VALIDATION FEATURE
						// after a base task; it is passed on only to look up the property label.
						addInstallationPropertyEntry(result, property, productID);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Converts an installation task configuration to a project options configuration file.
	 * 
	 * @param installationTaskConfiguration The installation task configuration.
	 * 
	 * @return A project options configuration file.
	 */
	public ProjectOptionsConfigurationFile convert(InstallationTaskConfiguration installationTaskConfiguration) 
	{
		// Returns null for a null configuration; otherwise writes the same sections as the
		// log-based overload, but from the configuration's current state, and draws the visible
		// feature tree in each feature section header.
		ProjectOptionsConfigurationFile result = null;
		String productID = null;
		
		if (installationTaskConfiguration != null) 
		{
			result = new ProjectOptionsConfigurationFile();
			
			// Product Display Name...
			
			Product product = installationTaskConfiguration.getProduct();
			
			if (product != null) 
			{
				// productID stays null when there is no product, which only affects the property
				// label lookup below.
				productID = product.getID();
				String productDisplayNameWithVersion = LocalizedProductNameHelper.localizeProductNameWithVersion(productID);
				
				// If the name came back unchanged it is (probably) not localized, so add version...
				
				if (productDisplayNameWithVersion.equals(productID)) 
				{
					// The version is appended only when localization returned the ID unchanged,
					// e.g. ID "abc" with a pretty version "1.0" gives "abc 1.0"; getVersion() must
					// be non-null on this path.
					productDisplayNameWithVersion  = productDisplayNameWithVersion + " " + product.getVersion().toPrettyString();
				}
				
				String productDescription = product.getDescription();				
			
				result.addEntry(new CommentEntry("#", DELIMITER));
				result.addEntry(new LineFeedEntry());
				result.addEntry(new CommentEntry("#", ""));
				result.addEntry(new LineFeedEntry());
				result.addEntry(new CommentEntry("#", " Product: " + productDisplayNameWithVersion));
				result.addEntry(new LineFeedEntry());
				// This overload can print a description line under the product name; the log-based
				// overload has no source for one.
				if ((productDescription != null) && (productDescription.length() > 0)) 
				{
					result.addEntry(new CommentEntry("#", " " + productDescription));
					result.addEntry(new LineFeedEntry());
				}
				String launcherExecutable = installationTaskConfiguration.getLauncherExecutable();
				if ((launcherExecutable != null) && (launcherExecutable.length() > 0)) 
				{
				    result.addEntry(new CommentEntry("#", ""));
				    result.addEntry(new LineFeedEntry());
					result.addEntry(new CommentEntry("#", " To invoke in silent mode with options file:"));
					result.addEntry(new LineFeedEntry());
					File launcher = new File(launcherExecutable);
					// Always the "-i silent" form, because this overload has no builder detection.
					String silent = "-i silent";
					result.addEntry(new CommentEntry("#", "   " + launcher.getName() + " " + silent + " -DOPTIONS_FILE=Options.txt"));
					result.addEntry(new LineFeedEntry());
				}
			    result.addEntry(new CommentEntry("#", ""));
			    result.addEntry(new LineFeedEntry());
				result.addEntry(new CommentEntry("#", DELIMITER));
				result.addEntry(new LineFeedEntry());
			}
			
			// Install location...
			
			String installationDirectory = installationTaskConfiguration.getInstallationDirectory();
			// Unlike the log-based path, the location section is written every time, even for a
			// null directory or one ending in DEFAULT_DIRECTORY.
			addInstallingDirectoryEntry(result, installationDirectory);
			
			// Installing Features...
			
			boolean addedInstallingFeature = false;
			boolean addedUninstallingFeature = false;
			
			// Features in any of these three states count as installing, and no "product" prefix
			// filtering is applied, unlike the log path.
			List<ProductFeature> installingFeatures = 
				installationTaskConfiguration.getProductFeaturesByStates(new String[] {
					"INSTALLED",
					"INSTALLING",
					"UPGRADING"});
			
			if ((installingFeatures != null) && (installingFeatures.size() > 0)) 
			{
				// These two flags record whether either feature section was written, for the
				// fallback below.
				addedInstallingFeature = true;
			    startInstallingFeaturesSection(result, installationTaskConfiguration);
				for (ProductFeature productFeature : installingFeatures)
				{
					addInstallingFeatureEntry(result, productFeature);
				}
				result.addEntry(new LineFeedEntry());
			}
			
			// Uninstalling Features...
			
			List<ProductFeature> uninstallingFeatures = 
				installationTaskConfiguration.getProductFeaturesByStates(new String[] { 
					"UNINSTALLING",
					"UNINSTALLED" });
			
			if ((uninstallingFeatures != null) && (uninstallingFeatures.size() > 0)) 
			{
			    startUninstallingFeaturesSection(result, installationTaskConfiguration);
				addedUninstallingFeature = true;
				for (ProductFeature productFeature : uninstallingFeatures)
				{
				    addUninstallingFeatureEntry(result, productFeature);
				}
				result.addEntry(new LineFeedEntry());
			}
			
			// If nothing was returned in either the install or uninstall, get product and add it...
			
			if (!addedInstallingFeature && !addedUninstallingFeature) 
			{
				// When neither state query returned features, the product itself is listed under
				// Uninstalling Features; with no product, the file gets no feature section at all.
				if (product != null) 
				{
				    startUninstallingFeaturesSection(result, installationTaskConfiguration);
				    addUninstallingFeatureEntry(result, product);
					result.addEntry(new LineFeedEntry());
				}
			}
			
			// Installation Properties...
			
			PropertyBundle propertyBundle = installationTaskConfiguration.getPropertyBundle();
			boolean addedInstallationProperty = false;
			// Same exclusion and on-first-use header logic as the log-based overload; productID is
			// null when the configuration has no product.
			if ((propertyBundle != null) && (propertyBundle.size() > 0)) 
			{
				List<String> excludedNames = getExistingPropertyNamesToExclude();
				for (Property property : propertyBundle)
				{
					if (!excludedNames.contains(property.getName())) 
					{
						if (!addedInstallationProperty) 
						{
							startInstallationPropertiesSection(result);
							addedInstallationProperty = true;
						}
						addInstallationPropertyEntry(result, property, productID);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Returns a list of property names to exclude from the user input properties section of the options file.
	 */
	private List<String> getExistingPropertyNamesToExclude() 
	{
		// Starts from the helper's exclusion list, adds names specific to options files, then
		// removes three names so that they stay in the file even if the helper's list holds them.
		List<String> result = InstallationPropertiesHelper.getExistingPropertyNamesToExclude();
		
		result.add("PRODUCT_HOME_VARIABLE_NAME");
		result.add("INSTALLED_CONFIGURATION_FILE_NAME");
		result.add("INSTALLING_CONFIGURATION_FILE_NAME");
		result.add("INSTALL_INDEX");
		result.add("UI_STYLE");
		result.add("VALIDATION_FEATURE");
		result.add("installer.build.version");
		
		// These properties are kept in the options file
		
		result.remove("REBOOT_CONTROL_MODE");
		result.remove("RUN_PRE_INSTALL_ONLY");
		result.remove("SKIP_HEALTH_CHECK");
		
		return result;
	}

	/**
	 * Adds an installing directory entry to a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile.
	 * @param installationDirectory The product installation directory.
	 */
	private void addInstallingDirectoryEntry(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, String installationDirectory) 
	{
		// When the file already has content, an extra line feed separates this banner from it; an
		// empty file gets only the single leading line feed.
		if (projectOptionsConfigurationFile.getEntries().size() > 0) 
		{
		    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		}
	    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", DELIMITER));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Product Install Location"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " The install location of the product. Specify a valid directory into which"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " the product should be installed of the form:"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", "   -P installLocation=directory"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " where \"directory\" is the install location."));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", DELIMITER));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		// The value entry follows the banner; how the directory is rendered is decided by
		// InstallingDirectoryEntry.
		InstallingDirectoryEntry installingDirectoryEntry = new InstallingDirectoryEntry(installationDirectory);
		projectOptionsConfigurationFile.addEntry(installingDirectoryEntry);
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	}

	/**
	 * Starts the (product) installing features section in a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the section is to be inserted.
	 * @param installationTaskConfiguration The InstallationTaskConfiguration containing the features.
	 */
	private void startInstallingFeaturesSection(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, InstallationTaskConfiguration installationTaskConfiguration) 
	{
		if (projectOptionsConfigurationFile.getEntries().size() > 0) 
		{
		    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		}
	    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", DELIMITER));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Installing Features"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " These are the features that correspond to the feature selection tree."));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " To have the same behavior as checking a given feature in the visual"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " selection tree, add a line to the options file:"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", "   -A featureName"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " for each feature where \"featureName\" is the ID of the feature to select."));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		// This empty comment has no trailing line feed; each tree line below is preceded by one
		// instead, so the closing line feed further down ends whichever comment came last.
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		// The tree is drawn only when a configuration is passed, which happens only in the
		// configuration-based convert; the log-based convert passes null.
		if (installationTaskConfiguration != null) 
		{
			// convertToTextTree always adds at least the root line, so once it returns, the size
			// test below passes.
			List<String> lines = convertToTextTree(installationTaskConfiguration);
			if (lines.size() > 0) 
			{
				for (String line : lines) 
				{
					projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
					projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " " + line));
				}
			    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
				projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
			}
		}
	    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", DELIMITER));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	}
	
	/**
	 * Adds an installing feature entry to a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the product feature is to be inserted.
	 * @param productFeature The ProductFeature to be added.
	 */
	private void addInstallingFeatureEntry(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, ProductFeature productFeature) 
	{
		// Uses the feature's own description for the label, and falls back to the localized name
		// of its ID when the description is null or empty.
		String description = productFeature.getDescription();
		if ((description != null) && (description.length() > 0)) {
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Install " + description));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		} else {
			String featureDisplay = LocalizedProductNameHelper.localizeProductName(productFeature.getID());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Install " + featureDisplay));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		}
		InstallingFeatureEntry installingFeatureEntry = new InstallingFeatureEntry(productFeature.getID());
		projectOptionsConfigurationFile.addEntry(installingFeatureEntry);
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	}
	
	/**
	 * Adds an installing feature entry to a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the product feature is to be inserted.
	 * @param featureID The ID of the feature to be added.
	 */
	private void addInstallingFeatureEntry(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, String featureID) 
	{
		// The ID-only overload is used by the log path and always labels the entry with the
		// localized name of the ID.
		String featureDisplay = LocalizedProductNameHelper.localizeProductName(featureID);
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Install " + featureDisplay));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		InstallingFeatureEntry installingFeatureEntry = new InstallingFeatureEntry(featureID);
		projectOptionsConfigurationFile.addEntry(installingFeatureEntry);
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	}
	
	/**
	 * Starts the (product) uninstalling features section in a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the section is to be inserted.
	 * @param installationTaskConfiguration The InstallationTaskConfiguration containing the features.
	 */
	private void startUninstallingFeaturesSection(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, InstallationTaskConfiguration installationTaskConfiguration) 
	{
		// Same layout as the installing section, with "-U" in place of "-A" in the usage text.
		if (projectOptionsConfigurationFile.getEntries().size() > 0) 
		{
		    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		}
	    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", DELIMITER));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Uninstalling Features"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " These are the features that correspond to the feature selection tree."));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " To have the same behavior as checking a given feature in the visual"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " selection tree, add a line to the options file:"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", "   -U featureName"));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " for each feature where \"featureName\" is the ID of the feature to select."));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
		if (installationTaskConfiguration != null) 
		{
			List<String> lines = convertToTextTree(installationTaskConfiguration);
			if (lines.size() > 0) 
			{
				for (String line : lines) 
				{
					projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
					projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " " + line));
				}
			    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
				projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
			}
		}
	    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", DELIMITER));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	}
	
	/**
	 * Adds a uninstalling feature entry to a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the product feature is to be inserted.
	 * @param productFeature The ProductFeature to be added.
	 */
	private void addUninstallingFeatureEntry(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, ProductFeature productFeature) 
	{
		String description = productFeature.getDescription();		
		if ((description != null) && (description.length() > 0)) {
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Uninstall " + description));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		} else {
			String featureDisplay = LocalizedProductNameHelper.localizeProductName(productFeature.getID());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Uninstall " + featureDisplay));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		}
		UninstallingFeatureEntry uninstallingFeatureEntry = new UninstallingFeatureEntry(productFeature.getID());
		projectOptionsConfigurationFile.addEntry(uninstallingFeatureEntry);
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	}
	
	/**
	 * Adds a uninstalling feature entry to a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the product feature is to be inserted.
	 * @param featureID The ID of the feature to be added.
	 */
	private void addUninstallingFeatureEntry(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, String featureID) 
	{
		String featureDisplay = LocalizedProductNameHelper.localizeProductName(featureID);
		projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Uninstall " + featureDisplay));
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		UninstallingFeatureEntry uninstallingFeatureEntry = new UninstallingFeatureEntry(featureID);
		projectOptionsConfigurationFile.addEntry(uninstallingFeatureEntry);
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	}
	
	/**
	 * Adds a uninstalling feature entry to a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the product feature is to be inserted.
	 * @param product The Product to be uninstalled.
	 */
	private void addUninstallingFeatureEntry(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, Product product) 
	{
		// Unlike the feature overloads, an empty description is still used here; only a null one
		// falls back to "the entire" plus the product ID. A null product writes nothing.
		if (product != null) {
			String description = product.getDescription();
			if (description != null) 
			{
				projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Uninstall " + description));
				projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			} else 
			{
				projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " Uninstall the entire " + product.getID()));
				projectOptionsConfigurationFile.addEntry(new LineFeedEntry());				
			}
			UninstallingFeatureEntry uninstallingFeatureEntry = new UninstallingFeatureEntry(product.getID());
			projectOptionsConfigurationFile.addEntry(uninstallingFeatureEntry);
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		}
	}

	/**
	 * Starts the installation properties section in a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the section is to be inserted.
	 */
	private void startInstallationPropertiesSection(ProjectOptionsConfigurationFile projectOptionsConfigurationFile) 
	{
		// The header is written only when the file already has entries; on an empty file, the
		// property entries start with no heading and no leading line feed.
		if (projectOptionsConfigurationFile.getEntries().size() > 0) 
		{
		    projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", DELIMITER));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " User Input Properties"));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " The format for entering user input properties is:"));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", "   -J name=value"));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " where \"name\" is the name of the property and \"value\" is the value."));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", ""));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", DELIMITER));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	 	 }
	}

	/**
	 * Adds a installation properties entry to a ProjectOptionsConfigurationFile.
	 * 
	 * @param projectOptionsConfigurationFile The ProjectOptionsConfigurationFile into which the installation property is to be inserted.
	 * @param property The Property to be added.
	 * @param productID The product ID.
	 */
	private void addInstallationPropertyEntry(ProjectOptionsConfigurationFile projectOptionsConfigurationFile, Property property, String productID) 
	{
		InstallationPropertyEntry installationPropertyEntry = new InstallationPropertyEntry(property.getName(), property.getValue());
		String propertyDisplayName = LocalizedProductNameHelper.localizePropertyName(productID, property.getName());
		// A label comment is written only when localization gives a non-blank name that differs
		// from the raw property name, so an unlocalized property is written as the bare entry.
		if ((propertyDisplayName != null) && (propertyDisplayName.trim().length() > 0) && (!propertyDisplayName.equals(property.getName())))
		{
			projectOptionsConfigurationFile.addEntry(new CommentEntry("#", " " + propertyDisplayName));
			projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
		}
		projectOptionsConfigurationFile.addEntry(installationPropertyEntry);
		projectOptionsConfigurationFile.addEntry(new LineFeedEntry());
	}
	
	/**
	 * Builds a tree representing the feature structure of a Product.
	 * 
	 * @param installationTaskConfiguration The installation task configuration containing the Product Feature Map.
	 * @return A tree of feature IDs.
	 */
	private DefaultMutableTreeNode buildFeatureTree(InstallationTaskConfiguration installationTaskConfiguration) 
	{
		// The root label is the product ID, or the empty string when the configuration has no
		// product.
		Product product = installationTaskConfiguration.getProduct();
		String productRootName = "";
		if (product != null) {
			productRootName = product.getID();
		}

		DefaultMutableTreeNode result = new DefaultMutableTreeNode(productRootName);
		
		// Features are read in the map's iteration order, and a child can nest under its parent
		// only if the parent was read first.
		Iterator<ProductFeature> iter = installationTaskConfiguration.getProductFeatureMap().iterator();
		HashMap<String, DefaultMutableTreeNode> map = new HashMap<String, DefaultMutableTreeNode>();
		while (iter.hasNext()) 
		{
			ProductFeature feature = iter.next();
			if (feature.getVisible()) 
			{
				String featureName = feature.getID();
				DefaultMutableTreeNode featureTree = new DefaultMutableTreeNode(featureName);
				String parent = feature.getParent();
				// A feature whose parent is not in the lookup map is attached to the root, whether
				// the parent comes later, is invisible or does not exist; invisible features are
				// never stored, so their children move up to the root.
				if (parent == null) 
				{
					result.add(featureTree);
				} else 
				{
					DefaultMutableTreeNode parentTree = map.get(parent);
					if (parentTree == null) 
					{
						result.add(featureTree);
					} else 
					{
						parentTree.add(featureTree);
					}
				}
				// A later visible feature with the same ID replaces the map entry, so children
				// read after it nest under the later node.
				map.put(feature.getID(), featureTree);
			}
		}
		
		return result;
	}
	
	/**
	 * Renders the tree as one line per node: the root first as "- root", then its descendants
	 * depth-first. For root P with children A (which has child A1) and B, the lines are "- P", "
	 * |- A", " | |- A1" and " |- B".
	 */
	private List<String> convertToTextTree(InstallationTaskConfiguration installationTaskConfiguration) 
	{
		List<String> result = new ArrayList<String>();
		
		DefaultMutableTreeNode treeNode = buildFeatureTree(installationTaskConfiguration);
	    String data = treeNode.getUserObject().toString();
	    result.add("- " + data);
	    result.addAll(convertToTextTree(" |", treeNode));
		
		return result;
	}

	/**
	 * childPrefix is the text drawn before each of this node's children; each level appends " |",
	 * so every level of depth adds two characters.
	 */
	private List<String> convertToTextTree(String childPrefix, DefaultMutableTreeNode treeNode) 
	{
		List<String> result = new ArrayList<String>();
		
	    int childCount = treeNode.getChildCount();
	    for (int i = 0; i < childCount; i++) 
	    {
	      DefaultMutableTreeNode child = (DefaultMutableTreeNode) treeNode.getChildAt(i);
	      String data = child.getUserObject().toString();
	      // For the last child, the final '|' of the prefix becomes a space, e.g. " |" turns into
	      // "  ", so B's children in the example above would be drawn after "   |".
	      String grandchildPrefix = childPrefix;
	      // The last child closes its branch, so its descendants get no connector line
	      if (i == (childCount - 1)) grandchildPrefix = grandchildPrefix.substring(0, grandchildPrefix.length() - 1) + " ";
	      result.add(childPrefix + "- " + data);
	      result.addAll(convertToTextTree(grandchildPrefix + " |", child));
	    }

		return result;
	}
	
}
