/*
 * Loads the installer's project and media descriptions and the installed file list, applies an
 * options file to the shared installation helpers, and asks the user for installation media until
 * a folder checks out. getProject and getMediaRegistry look first inside the jar named by the
 * INSTALLATION_JAR property, then on the classpath, then on disk. getCurrentContext reads the
 * task's configurations and the static helpers (properties, features, media locations, panel
 * localization) into an InstallationContext. setCurrentContext clears those same helpers and
 * refills them from a context, so the two form a save and restore pair. findInstallDirectory
 * supplies the installing directory when a context has no installing configuration.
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
import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationMediaHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.InstallationTaskBuilder;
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

public abstract class AbstractContextInstallationTask
	extends BusinessTask

{

	/**
	 * Builds a new deployer on each call; because the method is protected, a subclass can override
	 * it to supply another.
	 */
	protected FileDeployer getFileDeployer()
		throws Exception
	{
		FileDeployer result = new FileDeployer();
		return result;
	}

	/**
	 * Returns null when Project.xml is found in none of the three places. XInclude processing is
	 * on and external entities go through ClasspathEntityResolver, for all three sources alike.
	 */
	protected Project getProject()
		throws Exception
	{
		Project result = null;

		ProjectDOMReader reader = new ProjectDOMReader();
		reader.setXIncludeAware(true);
		reader.setEntityResolver(new ClasspathEntityResolver());

		// First search for a Project.xml file in the installation jar
		String installationJar = getProperty("INSTALLATION_JAR", null);
		// An unset or empty INSTALLATION_JAR skips the jar lookup. A jar path that does not exist,
		// or a jar with no Project.xml entry, leaves result null so the classpath lookup below
		// runs.
		if ((installationJar != null) && (!installationJar.equals("")) )
		{
			File jarFile = new File(installationJar);
			if (jarFile.exists())
			{
				byte[] b = ZipHelper.readFileFromZip(jarFile,"Project.xml");
				if (b != null)
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(b);					
					result = reader.readProject(bais);
				}
			}
		}
		// The classpath resource is tried before the file; as a File, "/Project.xml" is an
		// absolute path at the file-system root.
		if (result == null)
		{
			// Now see if Project.xml is in the classpath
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
				// Close errors are swallowed so they cannot replace the parsed result or an
				// exception thrown while reading.
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Throwable t){}
				}				
			}
		}
		return result;
	}

	/**
	 * Same lookup order as getProject: the jar entry "MediaRegistry.xml", then the classpath and
	 * file name "/MediaRegistry.xml".
	 */
	protected MediaRegistry getMediaRegistry()
		throws Exception
	{
		MediaRegistry result = null;

		MediaRegistryDOMReader reader = new MediaRegistryDOMReader();

		// First search for a MediaRegistry file in the installation jar
		String installationJar = getProperty("INSTALLATION_JAR", null);
		// The same empty and missing-jar rules as in getProject apply to the MediaRegistry.xml
		// entry.
		if ((installationJar != null) && (!installationJar.equals("")) )
		{
			File jarFile = new File(installationJar);
			if (jarFile.exists())
			{
				byte[] b = ZipHelper.readFileFromZip(jarFile,"MediaRegistry.xml");
				if (b != null)
				{
					ByteArrayInputStream bais = new ByteArrayInputStream(b);
					result = reader.readMediaRegistry(bais);					
				}
			}
		}
		if (result == null)
		{
			// Now see if MediaRegistry file is in the classpath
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
				// Close failures are ignored here as in getProject.
				if (is != null)
				{
					try
					{
						is.close();
					}
					catch (Throwable t){}
				}				
			}
		}		
		return result;
	}

	/**
	 * Never returns null: a missing FileRegistry.xml in the installing directory, or a reader that
	 * returns null, yields an empty registry.
	 */
	protected FileRegistry getFileRegistry()
		throws Exception
	{
		FileRegistry result = null;
		File file = new File(getInstallingDirectory(),"FileRegistry.xml");
		if (file.exists())
		{
			FileRegistryDOMReader reader = new FileRegistryDOMReader();
			result = reader.readFileRegistry(file);
		}
		if (result == null)
		{
			result = new FileRegistry();
		}
		return result;
	}

	/**
	 * Maps each media ID to the location recorded under that media's number, and leaves out media
	 * with no recorded location. For example, media "disk2" with number 2 and recorded locations
	 * {1: /a, 2: /b} gives {"disk2": /b}.
	 */
	protected Map<String,File> getMediaLocations(MediaRegistry mediaRegistry)
		throws Exception
	{
		Map<String,File> result = new HashMap<String,File>();
		Map<Integer,File> mediaLocations = InstallationMediaHelper.getMediaLocations();
		List<Media> medias = mediaRegistry.getMedias();
		Iterator<Media> mediasIter = medias.iterator();
		while (mediasIter.hasNext())
		{
			Media media = mediasIter.next();
			int mediaNumber = media.getMediaNumber();
			File mediaLocation = mediaLocations.get(mediaNumber);
			if (mediaLocation != null)
			{
				result.put(media.getID(),mediaLocation);
			}
		}

		return result;
	}


	/**
	 * Adds the options file's settings to the shared helpers without clearing what they already
	 * hold. Properties become command-line properties, the directory becomes the command-line
	 * install location, feature IDs join the install and uninstall lists, and non-blank media
	 * paths are recorded by media number.
	 */
	protected void readOptionsFile(String optionsFile, InstallationStateHelper.InstallationMode mode)
		throws ParseException, IOException
	{
		File file = new File(optionsFile);
		if (file.exists())
		{
			ProjectOptionsConfigurationFile configurationFile = new ProjectOptionsConfigurationFile();
			configurationFile.parse(file);

			// A null mode leaves the current installation mode as it is.
			if (mode != null)
			{
				InstallationStateHelper.setInstallationMode(mode);
			}

			PropertyBundle propertyBundle = configurationFile.getPropertyBundle();
			if (propertyBundle != null)
			{
				for (Property property : propertyBundle) 
				{
					InstallationPropertiesHelper.addCommandLineProperty(property.getName(),property.getValue());
				}
			}
			
			String directory = configurationFile.getInstallingDirectory();
			if(directory != null) 
			{ 
				String fs = SystemProperties.getFileSeparator();
				// Forward slashes become the platform separator, so "C:/Apps/Tool" becomes
				// "C:\Apps\Tool" on Windows and is left unchanged where the separator is "/".
				directory = directory.replace("/",fs);
				InstallationPropertiesHelper.setCommandLineInstallLocation(directory);
			}
			
			List<String> installingFeaturesIDs = configurationFile.getInstallingFeatureIDs();
			for (String installingFeatureID : installingFeaturesIDs) 
			{
				InstallationFeaturesHelper.addInstallFeature(installingFeatureID);
			}
			
			List<String> uninstallingFeaturesIDs = configurationFile.getUninstallingFeatureIDs();
			for (String uninstallingFeatureID : uninstallingFeaturesIDs) 
			{
				InstallationFeaturesHelper.addUninstallFeature(uninstallingFeatureID);
			}
			
			Map<Integer,String> mediaLocations = configurationFile.getMediaLocations();
			if (mediaLocations != null)
			{
				Set<Map.Entry<Integer,String>> entrySet = mediaLocations.entrySet();
				for (Map.Entry<Integer,String> entry: entrySet)
				{
					String value = entry.getValue();
					// Blank or whitespace-only paths are skipped, so they never overwrite a
					// location already recorded for that number.
					if ( (value != null) && (value.trim().length() > 0) )
					{
						InstallationMediaHelper.putMediaLocation(entry.getKey(),new File(value));
					}
				}
			}
			
		}
		else
		{
			// With no options file the run cannot go on: the path is logged and the JVM exits with
			// status -1, so this method never returns in that case.
			Log.getInstance().logConfigMessage(this,"Could not find options file",file.getAbsolutePath());
			System.exit(-1);
		}

	}

	/**
	 * Keeps prompting with a directory chooser until the chosen path verifies, or returns false
	 * once the dialog is cancelled. The verified path is recorded under the media's number.
	 */
	protected boolean validateMedia(Media media, File mediaLocationPath)
	{
		boolean result = verifyMedia(media,mediaLocationPath);
		// The given path is checked first; if it already verifies, no chooser is shown.
		while (result == false)
		{
			JFileChooser chooser = SwingHelper.makeJFileChooser();
			if (mediaLocationPath != null)
			{
				if (mediaLocationPath.isDirectory() == false)
				{
					// Walk up to the nearest existing ancestor
					File child = mediaLocationPath;
					// Example: for /mnt/cd/sub, where neither /mnt/cd/sub nor /mnt/cd exists, the
					// chooser opens in /mnt. If no ancestor exists, getParentFile ends at null and
					// the topmost path tried is used. That path does not exist, so the chooser
					// keeps its default directory.
					while ((mediaLocationPath != null) && (mediaLocationPath.exists() == false))
					{
						child = mediaLocationPath;
						mediaLocationPath = mediaLocationPath.getParentFile();
					}
					if (mediaLocationPath == null)
					{
						mediaLocationPath = child;
					}
				}
				if (mediaLocationPath.isDirectory())
				{
					chooser.setCurrentDirectory(mediaLocationPath);
				}				
			}
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// The media's display name is itself treated as a resource key and localized, then
			// passed as the argument of NAMED_DISK_PROMPT.
			String mediaDisplayName = localizeMessage("CommonMessages",media.getMediaDisplayName(),null);
			String[] resourceArguments = new String[] {mediaDisplayName};
			String title = localizeMessage("CommonMessages","NAMED_DISK_PROMPT",resourceArguments);
			chooser.setDialogTitle(title);
			int option = chooser.showOpenDialog(null);
			if (option == JFileChooser.APPROVE_OPTION)
			{
				File file = chooser.getSelectedFile();
				// Approving with no selection keeps the previous path, so it is verified again
				// and, failing, prompts again.
				if (file != null)
				{
					mediaLocationPath = file;
				}
			}
			else
			{
				// Any result other than approve (cancel, close or error) ends the loop with result
				// false, and no location is recorded.
				break;
			}
			result = verifyMedia(media,mediaLocationPath);
		}
		
		if (result == true)
		{
			InstallationMediaHelper.putMediaLocation(media.getMediaNumber(),mediaLocationPath);						
		}

		return result;
	}

	/**
	 * A location verifies only when files/media.properties exists under it and its media.id
	 * matches the media's ID under EqualsHelper.nullableEquals. Any exception while parsing counts
	 * as not verified. A null location resolves "files/media.properties" against the working
	 * directory, because java.io.File accepts a null parent.
	 */
	protected boolean verifyMedia(Media media, File mediaLocationPath)
	{
		boolean result = false;
		try
		{
			File mediaProperties = new File(mediaLocationPath,"files/media.properties");
			if (mediaProperties.exists())
			{
				PropertiesConfigurationFile propertiesFile = new PropertiesConfigurationFile();
				propertiesFile.parse(mediaProperties);
				String mediaID = propertiesFile.getProperty("media.id");
				if (EqualsHelper.nullableEquals(media.getID(),mediaID))
				{
					result = true;
				}
			}			
		}
		catch (Exception e)
		{
			result = false;
		}

		return result;
	}

	//--------------------------------------------------------------
	// Context Switch methods
	//--------------------------------------------------------------

	protected InstallationContext getCurrentContext()
	{
		// Each value passes through CloneHelper before it is stored, and a helper that returns
		// null leaves the matching context field null.
		InstallationContext result = new InstallationContext();

		result.setInstalledConfiguration(CloneHelper.nullableClone(getInstalledConfiguration()));
		result.setInstallingConfiguration(CloneHelper.nullableClone(getInstallingConfiguration()));
		result.setRegisteredEncryptedPropertyNames(CloneHelper.nullableCloneString(InstallationPropertiesHelper.getRegisteredEncryptedPropertyNames()));
		result.setCommandLineProperties(CloneHelper.nullableClone(InstallationPropertiesHelper.getCommandLineProperties()));
		result.setCommandLineInstallLocation(CloneHelper.nullableClone(InstallationPropertiesHelper.getCommandLineInstallLocation()));
		result.setInstallFeatures(CloneHelper.nullableCloneString(InstallationFeaturesHelper.getInstallFeatures()));
		result.setUninstallFeatures(CloneHelper.nullableCloneString(InstallationFeaturesHelper.getUninstallFeatures()));
		result.setDefaultNonFeaturePadding(CloneHelper.nullableClone(InstallationFeaturesHelper.getDefaultNonFeaturePadding()));

		Map<Integer,File> mediaLocations = null;
		Map<Integer,File> myMediaLocations = InstallationMediaHelper.getMediaLocations();
		if (myMediaLocations != null)
		{
			// Media locations are rebuilt into a TreeMap, so the snapshot lists them in
			// media-number order. A null helper map stays null rather than becoming empty.
			mediaLocations = new TreeMap<Integer,File>();
			Set<Map.Entry<Integer,File>> myEntrySet = myMediaLocations.entrySet();
			for (Map.Entry<Integer,File> myEntry: myEntrySet)
			{
				mediaLocations.put(CloneHelper.nullableClone(myEntry.getKey()),CloneHelper.nullableClone(myEntry.getValue()));
			}
		}
		result.setMediaLocations(mediaLocations);

		ClassLocalizationListHolder<InstallationPanelDelegate> panelLocalizationListHolder = InstallationPanelDelegateLocalizationMessageHelper.getClassLocalizationListHolder();
		result.setPanelLocalizationListHolder(CloneHelper.nullableClone(panelLocalizationListHolder));

		return result;
	}

	protected void setCurrentContext(InstallationContext context)
	{
		// Order matters: the outgoing configuration's properties are removed before the context's
		// are set, so names found only in the old configuration do not remain. The configurations
		// are then replaced and the installing directory chosen, then feature activation, then
		// each static helper is cleared and refilled.
		InstallationTaskBuilder builder = getBuilder();

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		PropertyBundle currentPropertyBundle = null;
		if (installingConfiguration != null)
		{
			// The outgoing bundle is captured before the configurations are replaced, so the
			// removal loop below still sees the old property names.
			currentPropertyBundle = CloneHelper.nullableClone(installingConfiguration.getPropertyBundle());
		}

		InstallationTaskConfiguration clonedInstallingConfiguration = CloneHelper.nullableClone(context.getInstallingConfiguration());
		InstallationTaskConfiguration clonedInstalledConfiguration = CloneHelper.nullableClone(context.getInstalledConfiguration());

		// Remove the current properties
		if (currentPropertyBundle != null)
		{
			for (Property property : currentPropertyBundle) 
			{
				removeProperty(property.getName());
			}			
		}

		// Add the property configuration from the cloned installingConfiguration
		if (clonedInstallingConfiguration != null)
		{
			PropertyBundle contextPropertyBundle = clonedInstallingConfiguration.getPropertyBundle();
			if (contextPropertyBundle != null)
			{
				for (Property property : contextPropertyBundle) 
				{
					setProperty(property.getName(), property.getValue());
				}			
			}					
		}

		setInstalledConfiguration(clonedInstalledConfiguration);
		setInstallingConfiguration(clonedInstallingConfiguration);

		if (clonedInstallingConfiguration != null)
		{
			// With no installing configuration in the context, the directory comes from
			// findInstallDirectory instead.
			getBuilder().setInstallingDirectory(clonedInstallingConfiguration.getInstallationDirectory());
		}
		else
		{
			getBuilder().setInstallingDirectory(findInstallDirectory());
		}

		if (clonedInstallingConfiguration != null)
		{
			// Features in INSTALLING or UPGRADING state get true, after the product root first
			// gets false. The same pattern applies below to UNINSTALLING features through the
			// uninstall setter.
			String[] states = new String[] {"INSTALLING","UPGRADING"};
			List<ProductFeature> productFeatures = clonedInstallingConfiguration.getProductFeaturesByStates(states);
			// Set the root
			builder.setFeatureActive(builder.getProductRootName(),false,true);
			for (ProductFeature productFeature : productFeatures) 
			{
				builder.setFeatureActive(productFeature.getID(),true,false);
			}

			states = new String[] {"UNINSTALLING"};
			productFeatures = clonedInstallingConfiguration.getProductFeaturesByStates(states);
			// Set the root
			builder.setFeatureActiveForUninstall(builder.getProductRootName(),false,true);
			for (ProductFeature productFeature : productFeatures) 
			{
				builder.setFeatureActiveForUninstall(productFeature.getID(),true,false);
			}
		}

		List<String> encryptedPropertyNames = context.getRegisteredEncryptedPropertyNames();
		// Each helper is cleared before it is refilled, so a null list or map in the context
		// leaves that helper empty rather than unchanged. The same pattern holds for the blocks
		// that follow.
		InstallationPropertiesHelper.clearRegisteredEncryptedPropertyNames();
		if (encryptedPropertyNames != null)
		{
			for (String encryptedPropertyName : encryptedPropertyNames) 
			{
				InstallationPropertiesHelper.registerEncryptedPropertyByName(encryptedPropertyName);
			}
		}

		PropertyBundle commandLineProperties = context.getCommandLineProperties();
		InstallationPropertiesHelper.clearCommandLineProperties();
		if (commandLineProperties != null)
		{
			for (Property commandLineProperty : commandLineProperties) 
			{
				InstallationPropertiesHelper.addCommandLineProperty(CloneHelper.nullableClone(commandLineProperty));
			}
		}

		InstallationPropertiesHelper.setCommandLineInstallLocation(CloneHelper.nullableClone(context.getCommandLineInstallLocation()));

		List<String> installFeatures = context.getInstallFeatures();
		InstallationFeaturesHelper.clearInstallFeatures();
		if (installFeatures != null)
		{
			for (String installFeature : installFeatures) 
			{
				InstallationFeaturesHelper.addInstallFeature(installFeature);
			}
		}
		
		List<String> uninstallFeatures = context.getUninstallFeatures();
		InstallationFeaturesHelper.clearUninstallFeatures();
		if (uninstallFeatures != null)
		{
			for (String uninstallFeature : uninstallFeatures) 
			{
				InstallationFeaturesHelper.addUninstallFeature(uninstallFeature);
			}
		}

		InstallationFeaturesHelper.setDefaultNonFeaturePadding(CloneHelper.nullableClone(context.getDefaultNonFeaturePadding()));

		Map<Integer,File> mediaLocations = context.getMediaLocations();
		InstallationMediaHelper.clearMediaLocations();
		if (mediaLocations != null)
		{
			Set<Map.Entry<Integer,File>> entrySet = mediaLocations.entrySet();
			for (Map.Entry<Integer,File> entry: entrySet)
			{
				InstallationMediaHelper.putMediaLocation(CloneHelper.nullableClone(entry.getKey()),CloneHelper.nullableClone(entry.getValue()));
			}
		}

		ClassLocalizationListHolder<InstallationPanelDelegate> panelLocalizationListHolder = context.getPanelLocalizationListHolder();
		InstallationPanelDelegateLocalizationMessageHelper.clearAllLocalizationMessages();
		// The context's localization holder is set directly, without passing through CloneHelper
		// as the other values do.
		InstallationPanelDelegateLocalizationMessageHelper.setClassLocalizationListHolder(panelLocalizationListHolder);
	}

	/**
	 * Never returns null. The last fallback is DEFAULT_DIRECTORY under the named "install"
	 * directory, made absolute.
	 */
	protected String findInstallDirectory()
	{
		String result = null;

		// Try the jar first
		String installationJar = getProperty("INSTALLATION_JAR", null);
		// Only a jar whose name ends in uninstaller.jar or uninstall.jar is used to locate an
		// existing installation.
		if ( (installationJar != null) && 
			 ((installationJar.endsWith("uninstaller.jar")) || (installationJar.endsWith("uninstall.jar"))) )
		{
			result = findInstallDirectoryFromUninstallerJar(new File(installationJar));
		}

		if (result == null)
		{
			// Try the classpath
			String javaClassPath = SystemProperties.getJavaClassPath();
			String[] paths = javaClassPath.split(SystemProperties.getPathSeparator());
			// The scan stops at the first classpath entry that yields a directory.
			for (int i = 0; (result == null) && (i < paths.length); i++) 
			{
				if (paths[i].endsWith("uninstaller.jar"))
				{
					result = findInstallDirectoryFromUninstallerJar(new File(paths[i]));
				}
				else if (paths[i].endsWith("uninstall.jar"))
				{
					result = findInstallDirectoryFromUninstallerJar(new File(paths[i]));
				}
			}
		}

		if (result == null)
		{
			String installNamedDirectory = StringResolver.getNamedDirectory("install");
			File defaultDirectory = new File(installNamedDirectory,"DEFAULT_DIRECTORY");
			result = defaultDirectory.getAbsolutePath();
		}

		return result;
	}

	/**
	 * Example: for /opt/app/uninstall/uninstaller.jar, /opt/app is searched for a file whose name
	 * ends in InstalledConfiguration.xml, and "/opt/app" is returned if one is found. Null comes
	 * back when there is no parent or grandparent, when listFiles returns null, or when no such
	 * file is present.
	 */
	private String findInstallDirectoryFromUninstallerJar(File uninstallerJar)
	{
		String result = null;
		File parent = uninstallerJar.getParentFile();
		if (parent != null)
		{
			File grandparent = parent.getParentFile();
			if (grandparent != null)
			{
				File[] files = grandparent.listFiles();
				for (int i = 0; (files != null) && (result == null) && (i < files.length); i++) 
				{
					if (files[i].getName().endsWith("InstalledConfiguration.xml"))
					{
						result = grandparent.getAbsolutePath();
					}					
				}

			}
		}
		return result;
	}


	/**
	 * The key is parsed as a localization message, the arguments are attached in order, and it is
	 * evaluated against the bundle. On any Throwable it falls back to a plain lookup of the key,
	 * without the arguments.
	 */
	private String localizeMessage(String messageBundle, String resourceKey, String[] resourceArguments)
	{
		String result;
		try
		{
			LocalizationMessage message = LocalizationMessage.parseLocalizationMessage(resourceKey);
			if (resourceArguments != null)
			{
				for (int i = 0; i < resourceArguments.length; i++) 
				{
					ResourceArgument resourceArgument = new ResourceArgument(resourceArguments[i]);
					message.addResourceArgument(resourceArgument);
				}				
			}
			result = message.evaluate(messageBundle);
		}
		catch (Throwable t)
		{
			result = LocalizationHelper.localizeMessage(messageBundle,resourceKey);
		}
		
		// A result equal to the key is taken to mean no translation was found; it is logged and
		// the key itself is returned.
		if (result.equals(resourceKey))
		{
			Log.getInstance().logInfoMessage(this, Level.INFO.getName(), "Unable to localize ["+resourceKey+"]");			
		}
		
		return result;
	}

}
