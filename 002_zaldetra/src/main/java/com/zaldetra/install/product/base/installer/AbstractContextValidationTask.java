/*
 * Supplies the installer-context helpers that concrete validation tasks build on. It loads the
 * project and media registry definitions, either from the jar named by the INSTALLATION_JAR
 * property or from the classpath, and loads the file registry from the installing directory. It
 * imports an options file into the shared static helpers that hold the install mode, command-line
 * properties, install location, feature lists and media locations. getCurrentContext and
 * setCurrentContext snapshot and restore that same helper state together with the installed and
 * installing configurations, so a task can save a context and put it back later. A media is
 * checked by matching the media.id in its files/media.properties, and when that fails the user is
 * prompted for a directory with a Swing file chooser.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.product.base.project.FileDeployer;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistry;
import com.zaldetra.install.product.base.project.io.FileRegistryDOMReader;
import com.zaldetra.install.product.base.project.io.MediaRegistryDOMReader;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.product.base.project.mediaregistry.Media;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationMediaHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.ValidationTask;
import com.zaldetra.install.task.configuration.InstallationContext;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelDelegateLocalizationMessageHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.localization.ClassLocalizationListHolder;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.text.StringResolver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;

import javax.swing.JFileChooser;

public abstract class AbstractContextValidationTask extends ValidationTask
{
	/**
	 * Returns the file deployer for the installation.
	 * 
	 * @return the file deployer for the installation
	 * @throws Exception
	 *             if something wrong happens
	 */
	protected FileDeployer getFileDeployer() throws Exception
	{
		// Nothing is cached, so each call returns its own new deployer.
		FileDeployer result = new FileDeployer();

		return result;
	}

	/**
	 * Returns the project associated with the installation.
	 * 
	 * @return the project associated with the installation
	 * @throws Exception
	 *             if something wrong happens
	 */
	protected Project getProject() throws Exception
	{
		Project result = null;

		//
		// Read the project from an installation jar
		//
		ProjectDOMReader reader = new ProjectDOMReader();
		// Project.xml may use XInclude, and its entities are resolved through
		// ClasspathEntityResolver.
		reader.setXIncludeAware(true);
		reader.setEntityResolver(new ClasspathEntityResolver());
		String installationJar = getProperty("INSTALLATION_JAR", null);
		// An unset or empty INSTALLATION_JAR skips the jar lookup entirely and falls through to
		// the classpath search below.
		if ((installationJar != null) && (!installationJar.equals("")))
		{
			File jarFile = new File(installationJar);
			if (jarFile.exists())
			{
				// Reads the Project.xml entry at the archive root into memory; if this returns
				// null, the classpath search below still runs.
				byte[] b = ZipHelper.readFileFromZip(jarFile, "Project.xml");
				if (b != null)
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(b);
					result = reader.readProject(bais);
				}
			}
		}

		//
		// Read the project from the classpath
		//
		if (result == null)
		{
			String projectFile = "/Project.xml";
			InputStream is = null;
			try
			{
				is = FileHelper.getInputStream(projectFile);
				if (is != null)
				{
					result = reader.readProject(is);
				}
				else
				{
					File file = new File(projectFile);
					if (file.exists())
					{
						result = reader.readProject(file);
					}
				}
			}
			finally
			{
				// The stream is closed in finally, so a parse exception still releases it, and
				// close failures are swallowed so they cannot replace the parse result or
				// exception.
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Throwable t)
					{
						// ignore
					}
				}
			}
		}
		// Null when neither the jar, the classpath nor the root path holds Project.xml.
		return result;
	}

	/**
	 * Returns the media registry associated with the installation.
	 * 
	 * @return the media registry associated with the installation
	 * @throws Exception
	 *             if something wrong happens
	 */
	protected MediaRegistry getMediaRegistry() throws Exception
	{
		MediaRegistry result = null;
		// Uses the same lookup order as getProject, but this reader gets no XInclude or
		// entity-resolver settings.
		MediaRegistryDOMReader reader = new MediaRegistryDOMReader();

		//
		// Read the media registry from an installation jar
		//
		String installationJar = getProperty("INSTALLATION_JAR", null);
		if ((installationJar != null) && (!installationJar.equals("")))
		{
			File jarFile = new File(installationJar);
			if (jarFile.exists())
			{
				byte[] b = ZipHelper.readFileFromZip(jarFile, "MediaRegistry.xml");
				if (b != null)
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(b);
					result = reader.readMediaRegistry(bais);
				}
			}
		}

		//
		// Read the media registry from the classpath
		//
		if (result == null)
		{
			String mediaRegistryFile = "/MediaRegistry.xml";
			InputStream is = null;
			try
			{
				is = FileHelper.getInputStream(mediaRegistryFile);
				if (is != null)
				{
					result = reader.readMediaRegistry(is);
				}
				else
				{
					File file = new File(mediaRegistryFile);
					if (file.exists())
					{
						result = reader.readMediaRegistry(file);
					}
				}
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
						// ignore
					}
				}
			}
		}
		// Null when MediaRegistry.xml is found in none of the three places.
		return result;
	}

	/**
	 * Returns the file registry from the installation directory.
	 * 
	 * @return the file registry from the installation directory
	 * @throws Exception
	 *             if something wrong happens
	 */
	protected FileRegistry getFileRegistry() throws Exception
	{
		FileRegistry result = null;
		// The path is resolved against getInstallingDirectory, so the installing directory must
		// already be set before this call.
		File file = new File(getInstallingDirectory(), "FileRegistry.xml");
		if (file.exists())
		{
			FileRegistryDOMReader reader = new FileRegistryDOMReader();
			result = reader.readFileRegistry(file);
		}
		// The result is never null: a missing FileRegistry.xml, or a reader returning null, yields
		// an empty registry, so callers need no null check.
		if (result == null)
		{
			result = new FileRegistry();
		}
		return result;
	}

	/**
	 * Returns a map of mediaIDs to media location keyed by media ID.
	 * 
	 * @param mediaRegistry
	 *            the media registry to use
	 * 
	 * @return a map of mediaIDs to media location keyed by media ID
	 * @throws Exception
	 *             if somethings wrong happens
	 */
	protected Map<String, File> getMediaLocations(MediaRegistry mediaRegistry) throws Exception
	{
		Map<String, File> result = new HashMap<String, File>();
		// Known locations are keyed by media number, while the result is keyed by media ID, and
		// the registry's Media objects bridge the two; for example, a media with number 2 and ID
		// "disk2" and locations {2=/mnt/cd} produce {"disk2"=/mnt/cd}.
		Map<Integer, File> mediaLocations = InstallationMediaHelper.getMediaLocations();
		List<Media> medias = mediaRegistry.getMedias();
		Iterator<Media> mediasIter = medias.iterator();
		while (mediasIter.hasNext())
		{
			Media media = mediasIter.next();
			int mediaNumber = media.getMediaNumber();
			File mediaLocation = mediaLocations.get(mediaNumber);
			// A media whose number has no known location is left out, so the result can hold fewer
			// entries than the registry.
			if (mediaLocation != null)
			{
				result.put(media.getID(), mediaLocation);
			}
		}
		return result;
	}

	/**
	 * Prepares the installation using an options file.
	 * 
	 * @param optionsFile
	 *            the options file to use
	 * @param mode
	 *            the mode to use
	 * @throws ParseException
	 *             if a parse error occurs
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	protected void readOptionsFile(String optionsFile, InstallationStateHelper.InstallationMode mode) throws ParseException, IOException
	{
		File file = new File(optionsFile);
		if (file.exists())
		{
			ProjectOptionsConfigurationFile configurationFile = new ProjectOptionsConfigurationFile();
			// Parsing happens before any shared state is touched, so a ParseException or
			// IOException leaves the helpers unchanged.
			configurationFile.parse(file);

			if (mode != null)
			{
				// A null mode keeps whatever installation mode is already set.
				InstallationStateHelper.setInstallationMode(mode);
			}

			PropertyBundle propertyBundle = configurationFile.getPropertyBundle();
			if (propertyBundle != null)
			{
				Iterator<Property> iter = propertyBundle.iterator();
				while (iter.hasNext())
				{
					Property property = iter.next();
					// Each option property is stored through the same helper that holds
					// command-line properties.
					InstallationPropertiesHelper.addCommandLineProperty(property.getName(), property.getValue());
				}
			}

			String directory = configurationFile.getInstallingDirectory();
			if (directory != null)
			{
				String fs = SystemProperties.getFileSeparator();
				// Forward slashes are converted to the platform separator; for example,
				// "C:/Apps/Tool" becomes "C:\Apps\Tool" when the separator is a backslash.
				directory = directory.replace("/", fs);
				InstallationPropertiesHelper.setCommandLineInstallLocation(directory);
			}

			List<String> installingFeaturesIDs = configurationFile.getInstallingFeatureIDs();
			// The feature ID list is iterated without a null check, so the configuration file must
			// return a list here, even if it is empty.
			Iterator<String> installingFeaturesIDsIter = installingFeaturesIDs.iterator();
			while (installingFeaturesIDsIter.hasNext())
			{
				String installingFeatureID = installingFeaturesIDsIter.next();
				InstallationFeaturesHelper.addInstallFeature(installingFeatureID);
			}

			List<String> uninstallingFeaturesIDs = configurationFile.getUninstallingFeatureIDs();
			Iterator<String> uninstallingFeaturesIDsIter = uninstallingFeaturesIDs.iterator();
			while (uninstallingFeaturesIDsIter.hasNext())
			{
				String uninstallingFeatureID = uninstallingFeaturesIDsIter.next();
				InstallationFeaturesHelper.addUninstallFeature(uninstallingFeatureID);
			}

			Map<Integer, String> mediaLocations = configurationFile.getMediaLocations();
			if (mediaLocations != null)
			{
				Set<Map.Entry<Integer, String>> entrySet = mediaLocations.entrySet();
				Iterator<Map.Entry<Integer, String>> entries = entrySet.iterator();
				while (entries.hasNext())
				{
					Map.Entry<Integer, String> entry = entries.next();
					String value = entry.getValue();
					// Blank or whitespace-only locations are skipped, so they do not overwrite a
					// location already registered for that media number.
					if ((value != null) && (value.trim().length() > 0))
					{
						InstallationMediaHelper.putMediaLocation(entry.getKey(), new File(value));
					}
				}
			}
		}
		else
		{
			// A missing options file is fatal: it is logged and the whole JVM exits with status
			// -1, so nothing after this call runs.
			Log.getInstance().logConfigMessage(this, "Could not find options file", file.getAbsolutePath());
			System.exit(-1);
		}
	}

	/**
	 * Validates a media.
	 * 
	 * @param media
	 *            the media to use
	 * @param mediaLocationPath
	 *            the media location path to use
	 * @return true=valid, false=invalid
	 */
	protected boolean validateMedia(Media media, File mediaLocationPath)
	{
		// Keeps asking for a directory until verifyMedia accepts one or the chooser is cancelled,
		// then stores an accepted location for the media number.
		boolean result = false;

		// The given path is verified first, so no dialog appears when it already holds the right
		// media.
		result = verifyMedia(media, mediaLocationPath);
		while (!result)
		{
			JFileChooser chooser = SwingHelper.makeJFileChooser();
			if (mediaLocationPath != null)
			{
				// For a path that is not a directory, the loop walks up to the nearest existing
				// ancestor to give the chooser a starting directory; for example, /mnt/cd/disk1
				// where only /mnt exists ends at /mnt.
				if (!mediaLocationPath.isDirectory())
				{
					File parentDirectory = mediaLocationPath;
					while ((mediaLocationPath != null) && (!mediaLocationPath.exists()))
					{
						parentDirectory = mediaLocationPath;
						mediaLocationPath = mediaLocationPath.getParentFile();
					}
					// When no ancestor exists, as can happen with a relative path, the topmost
					// non-existent path is kept so the next check does not dereference null; that
					// path is not a directory, so the chooser keeps its default directory.
					if (mediaLocationPath == null)
					{
						mediaLocationPath = parentDirectory;
					}
				}
				if (mediaLocationPath.isDirectory())
				{
					chooser.setCurrentDirectory(mediaLocationPath);
				}
			}

			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The media's display name is localized first and then passed as the single argument
			// of NAMED_DISK_PROMPT to build the dialog title.
			String mediaDisplayName = localizeMessage("CommonMessages", media.getMediaDisplayName(), null);
			String[] resourceArguments =
			{
			mediaDisplayName
			};
			String title = localizeMessage("CommonMessages", "NAMED_DISK_PROMPT", resourceArguments);
			chooser.setDialogTitle(title);
			int option = chooser.showOpenDialog(null);
			if (option == JFileChooser.APPROVE_OPTION)
			{
				File file = chooser.getSelectedFile();
				// An approved dialog with no selection keeps the previous path, so the loop
				// re-verifies it and prompts again.
				if (file != null)
				{
					mediaLocationPath = file;
				}
			}
			else
			{
				// A cancelled chooser leaves the media invalid.
				break;
			}
			result = verifyMedia(media, mediaLocationPath);
		}

		if (result)
		{
			//
			// Set the corrected media location
			//
			InstallationMediaHelper.putMediaLocation(media.getMediaNumber(), mediaLocationPath);
		}
		return result;
	}

	/**
	 * Verifies a media.
	 * 
	 * @param media
	 *            the media to use
	 * @param mediaLocationPath
	 *            the media location path to use
	 * @return true=valid, false=invalid
	 */
	protected boolean verifyMedia(Media media, File mediaLocationPath)
	{
		boolean result = false;
		try
		{
			// The media is identified by files/media.properties under the candidate directory; a
			// null directory makes this a path relative to the working directory.
			File mediaProperties = new File(mediaLocationPath, "files/media.properties");
			if (mediaProperties.exists())
			{
				PropertiesConfigurationFile propertiesFile = new PropertiesConfigurationFile();
				propertiesFile.parse(mediaProperties);
				String mediaID = propertiesFile.getProperty("media.id");
				// Accepted only when the properties file's media.id equals the registry's ID for
				// this media.
				if (EqualsHelper.nullableEquals(media.getID(), mediaID))
				{
					result = true;
				}
			}
		}
		catch (Exception e)
		{
			// Any failure to read or parse the properties file counts as a mismatch rather than an
			// error.
			result = false;
		}
		return result;
	}

	/**
	 * Returns the current installation context.
	 * 
	 * @return the current installation context
	 */
	protected InstallationContext getCurrentContext()
	{
		// Every piece of state is cloned, so later changes to the returned context do not alter
		// the live configurations or helper state, and the reverse holds too.
		InstallationContext result = new InstallationContext();

		result.setInstalledConfiguration(CloneHelper.nullableClone(getInstalledConfiguration()));
		result.setInstallingConfiguration(CloneHelper.nullableClone(getInstallingConfiguration()));

		result.setRegisteredEncryptedPropertyNames(CloneHelper.nullableCloneString(InstallationPropertiesHelper
				.getRegisteredEncryptedPropertyNames()));

		result.setCommandLineProperties(CloneHelper.nullableClone(InstallationPropertiesHelper.getCommandLineProperties()));
		result.setCommandLineInstallLocation(CloneHelper.nullableClone(InstallationPropertiesHelper
				.getCommandLineInstallLocation()));

		result.setInstallFeatures(CloneHelper.nullableCloneString(InstallationFeaturesHelper.getInstallFeatures()));
		result.setUninstallFeatures(CloneHelper.nullableCloneString(InstallationFeaturesHelper.getUninstallFeatures()));
		result.setDefaultNonFeaturePadding(CloneHelper.nullableClone(InstallationFeaturesHelper
				.getDefaultNonFeaturePadding()));

		Map<Integer, File> mediaLocations = null;
		Map<Integer, File> myMediaLocations = InstallationMediaHelper.getMediaLocations();
		if (myMediaLocations != null)
		{
			// The TreeMap keeps the copy ordered by media number, and a null helper map stays null
			// in the context.
			mediaLocations = new TreeMap<Integer, File>();
			Set<Map.Entry<Integer, File>> myEntrySet = myMediaLocations.entrySet();
			Iterator<Map.Entry<Integer, File>> myEntries = myEntrySet.iterator();
			while (myEntries.hasNext())
			{
				Map.Entry<Integer, File> myEntry = myEntries.next();
				mediaLocations.put(CloneHelper.nullableClone(myEntry.getKey()), CloneHelper.nullableClone(myEntry
						.getValue()));
			}
		}
		result.setMediaLocations(mediaLocations);

		ClassLocalizationListHolder<InstallationPanelDelegate> panelLocalizationListHolder = InstallationPanelDelegateLocalizationMessageHelper
				.getClassLocalizationListHolder();
		result.setPanelLocalizationListHolder(CloneHelper.nullableClone(panelLocalizationListHolder));

		return result;
	}

	/**
	 * Sets the current installation context.
	 * 
	 * @param context
	 *            the current installation context
	 */
	protected void setCurrentContext(InstallationContext context)
	{
		// Restores in a fixed order: properties, configurations, installing directory and feature
		// activation, and then each helper is cleared and refilled from the context, so current
		// values survive only where the context holds them.
		InstallationTaskBuilder builder = getBuilder();

		// A current installing configuration must exist here; its bundle is cloned before the
		// loop, so the iteration runs over a copy while removeProperty changes the live
		// properties.
		PropertyBundle currentPropertyBundle = CloneHelper.nullableClone(getInstallingConfiguration().getPropertyBundle());

		// Cloning keeps the live configurations independent of the context object, so the same
		// context can be restored more than once.
		InstallationTaskConfiguration clonedInstallingConfiguration = CloneHelper.nullableClone(context.getInstallingConfiguration());
		InstallationTaskConfiguration clonedInstalledConfiguration = CloneHelper.nullableClone(context.getInstalledConfiguration());

		Iterator<Property> iter = currentPropertyBundle.iterator();
		while (iter.hasNext())
		{
			Property property = iter.next();
			// Removing every current property first keeps a property that is absent from the
			// context from lingering after the restore.
			removeProperty(property.getName());
		}

		if (clonedInstallingConfiguration != null)
		{
			PropertyBundle contextPropertyBundle = clonedInstallingConfiguration.getPropertyBundle();
			iter = contextPropertyBundle.iterator();
			while (iter.hasNext())
			{
				Property property = iter.next();
				setProperty(property.getName(), property.getValue());
			}
		}

		setInstalledConfiguration(clonedInstalledConfiguration);
		setInstallingConfiguration(clonedInstallingConfiguration);

		if (clonedInstallingConfiguration != null)
		{
			getBuilder().setInstallingDirectory(clonedInstallingConfiguration.getInstallationDirectory());
		}
		else
		{
			// Without an installing configuration, the directory comes from an uninstaller jar or
			// from the default named directory.
			getBuilder().setInstallingDirectory(findInstallDirectory());
		}

		if (clonedInstallingConfiguration != null)
		{
			String[] states =
			{
			"INSTALLING", "UPGRADING"
			};
			List<ProductFeature> productFeatures = clonedInstallingConfiguration.getProductFeaturesByStates(states);
			// The product root is deactivated first, and then each feature in the INSTALLING or
			// UPGRADING state is activated one by one.
			builder.setFeatureActive(builder.getProductRootName(), false, true);
			Iterator<ProductFeature> featureIter = productFeatures.iterator();
			while (featureIter.hasNext())
			{
				ProductFeature productFeature = featureIter.next();
				builder.setFeatureActive(productFeature.getID(), true, false);
			}

			states = new String[]
			{
			"UNINSTALLING"
			};
			productFeatures = clonedInstallingConfiguration.getProductFeaturesByStates(states);
			// Uninstall activation follows the same reset-then-set pattern, using the features in
			// the UNINSTALLING state.
			builder.setFeatureActiveForUninstall(builder.getProductRootName(), false, true);
			featureIter = productFeatures.iterator();
			while (featureIter.hasNext())
			{
				ProductFeature productFeature = featureIter.next();
				builder.setFeatureActiveForUninstall(productFeature.getID(), true, false);
			}
		}

		List<String> encryptedPropertyNames = context.getRegisteredEncryptedPropertyNames();
		// This clear-then-refill step, repeated for each helper below, makes the helper state
		// equal to the context rather than a merge with it; a null list in the context leaves the
		// helper empty.
		InstallationPropertiesHelper.clearRegisteredEncryptedPropertyNames();
		if (encryptedPropertyNames != null)
		{
			Iterator<String> encryptedPropertyIter = encryptedPropertyNames.iterator();
			while (encryptedPropertyIter.hasNext())
			{
				String encryptedPropertyName = encryptedPropertyIter.next();
				InstallationPropertiesHelper.registerEncryptedPropertyByName(encryptedPropertyName);
			}
		}

		PropertyBundle commandLineProperties = context.getCommandLineProperties();
		InstallationPropertiesHelper.clearCommandLineProperties();
		if (commandLineProperties != null)
		{
			iter = commandLineProperties.iterator();
			while (iter.hasNext())
			{
				Property commandLineProperty = iter.next();
				// Each property is cloned again, so the helper does not share property objects
				// with the context.
				InstallationPropertiesHelper.addCommandLineProperty(CloneHelper.nullableClone(commandLineProperty));
			}
		}

		InstallationPropertiesHelper.setCommandLineInstallLocation(CloneHelper.nullableClone(context.getCommandLineInstallLocation()));

		List<String> installFeatures = context.getInstallFeatures();
		InstallationFeaturesHelper.clearInstallFeatures();
		if (installFeatures != null)
		{
			Iterator<String> installFeaturesIter = installFeatures.iterator();
			while (installFeaturesIter.hasNext())
			{
				String installFeature = installFeaturesIter.next();
				InstallationFeaturesHelper.addInstallFeature(installFeature);
			}
		}

		List<String> uninstallFeatures = context.getUninstallFeatures();
		InstallationFeaturesHelper.clearUninstallFeatures();
		if (uninstallFeatures != null)
		{
			Iterator<String> uninstallFeaturesIter = uninstallFeatures.iterator();
			while (uninstallFeaturesIter.hasNext())
			{
				String uninstallFeature = uninstallFeaturesIter.next();
				InstallationFeaturesHelper.addUninstallFeature(uninstallFeature);
			}
		}

		InstallationFeaturesHelper.setDefaultNonFeaturePadding(CloneHelper.nullableClone(context.getDefaultNonFeaturePadding()));

		Map<Integer, File> mediaLocations = context.getMediaLocations();
		// Media locations are cleared and then copied in the same way, so a null map in the
		// context leaves no locations registered.
		InstallationMediaHelper.clearMediaLocations();
		if (mediaLocations != null)
		{
			Set<Map.Entry<Integer, File>> entrySet = mediaLocations.entrySet();
			Iterator<Map.Entry<Integer, File>> entries = entrySet.iterator();
			while (entries.hasNext())
			{
				Map.Entry<Integer, File> entry = entries.next();
				InstallationMediaHelper.putMediaLocation(CloneHelper.nullableClone(entry.getKey()),
						CloneHelper.nullableClone(entry.getValue()));
			}
		}

		ClassLocalizationListHolder<InstallationPanelDelegate> panelLocalizationListHolder = context.getPanelLocalizationListHolder();
		// Existing panel messages are cleared before the context's holder is installed.
		InstallationPanelDelegateLocalizationMessageHelper.clearAllLocalizationMessages();
		InstallationPanelDelegateLocalizationMessageHelper.setClassLocalizationListHolder(panelLocalizationListHolder);
	}

	/**
	 * Finds the install directory.
	 * 
	 * @return the install directory
	 */
	protected String findInstallDirectory()
	{
		String result = null;

		// Search order: INSTALLATION_JAR when it names uninstaller.jar or uninstall.jar, then each
		// such entry on the Java class path, then the DEFAULT_DIRECTORY folder inside the named
		// "install" directory.
		String installationJar = getProperty("INSTALLATION_JAR", null);
		if ((installationJar != null) && ((installationJar.endsWith("uninstaller.jar") || installationJar
				.endsWith("uninstall.jar"))))
		{
			result = findInstallDirectoryFromUninstallerJar(new File(installationJar));
		}

		if (result == null)
		{
			String javaClassPath = SystemProperties.getJavaClassPath();
			String[] paths = javaClassPath.split(SystemProperties.getPathSeparator());
			// The loop stops at the first class path entry that leads to an install directory.
			for (int i = 0; (result == null) && (i < paths.length); ++i)
			{
				if (paths[i].endsWith("uninstaller.jar") || paths[i].endsWith("uninstall.jar"))
				{
					result = findInstallDirectoryFromUninstallerJar(new File(paths[i]));
				}
			}
		}

		if (result == null)
		{
			String installNamedDirectory = StringResolver.getNamedDirectory("install");
			File defaultDirectory = new File(installNamedDirectory, "DEFAULT_DIRECTORY");
			// This fallback always yields a path, so the method never returns null.
			result = defaultDirectory.getAbsolutePath();
		}

		return result;
	}

	/**
	 * Finds the install directory from uninstaller.jar.
	 * 
	 * @param uninstallerJar
	 *            the uninstaller.jar to use
	 * @return the install directory
	 */
	private String findInstallDirectoryFromUninstallerJar(File uninstallerJar)
	{
		String result = null;

		// The install directory is taken to be the jar's grandparent and is accepted only if it
		// directly contains a file whose name ends with InstalledConfiguration.xml; for example,
		// /opt/app/uninstall/uninstaller.jar yields /opt/app when
		// /opt/app/InstalledConfiguration.xml exists.
		File parent = uninstallerJar.getParentFile();
		if (parent != null)
		{
			File grandparent = parent.getParentFile();
			if (grandparent != null)
			{
				File[] files = grandparent.listFiles();
				for (int i = 0; (result == null) && (i < files.length); ++i)
				{
					if (files[i].getName().endsWith("InstalledConfiguration.xml"))
					{
						result = grandparent.getAbsolutePath();
					}
				}
			}
		}

		// Null when the jar has no parent or grandparent or the marker file is absent, which lets
		// the caller try the next source.
		return result;
	}

	/**
	 * Localizes the value.
	 * 
	 * @param messageBundle
	 *            the message bundle to use
	 * @param resourceKey
	 *            the resource value to use
	 * @param resourceArguments
	 *            the resource arguments to use
	 * @return a localized string for the value
	 */
	private String localizeMessage(String messageBundle, String resourceKey, String[] resourceArguments)
	{
		String result;
		try
		{
			// The key is parsed as a localization message so that the arguments can be attached
			// before it is evaluated against the bundle.
			LocalizationMessage message = LocalizationMessage.parseLocalizationMessage(resourceKey);
			if (resourceArguments != null)
			{
				for (int i = 0; i < resourceArguments.length; ++i)
				{
					ResourceArgument resourceArgument = new ResourceArgument(resourceArguments[i]);
					message.addResourceArgument(resourceArgument);
				}
			}
			result = message.evaluate(messageBundle);
		}
		catch (Throwable t)
		{
			// On any failure a plain bundle lookup is used instead, which drops the arguments.
			result = LocalizationHelper.localizeMessage(messageBundle, resourceKey);
		}

		// Getting the key back unchanged is treated as a missing translation and logged at info
		// level; the key itself is still returned, so the caller has text to show.
		if (result.equals(resourceKey))
		{
			Log.getInstance().logInfoMessage(this, Level.INFO.getName(), "Unable to localize [" + resourceKey + "]");
		}
		return result;
	}
}
