/*
 * Reads installation configuration files from a remote server and keeps the remote connection
 * details inside the installing configuration. A file path is built by joining a remote directory
 * and a file name. A backslash is inserted when the remote operating system is in the Windows
 * family and a forward slash otherwise, unless the directory already ends in either separator.
 * Found files are copied into the local temporary directory and parsed with the DOM reader.
 * detectExistingInstall also merges the installed properties into the installing ones. The three
 * connection methods share one data structure entry named "ServerConnectionInformation" in the
 * installing configuration's bundle.
 */
package com.zaldetra.install.product.base.installer.remote;

import com.zaldetra.install.product.base.installer.AbstractContextValidationTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.remote.RemoteFileHelper;
import com.zaldetra.install.utility.remote.RemoteOperatingSystemHelper;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Subclasses inherit the remote lookups and the connection storage; the configuration file names
 * and property setters used here come from the parent task.
 */
public abstract class AbstractRemoteContextValidationTask extends AbstractContextValidationTask {

    /**
     * Detects whether a job is already installed in the given remote product home.
     * If it finds it, it will set the installed configuration, and perform default handling of
     * the copying of the installed properties into the installing properties.
     */
    protected void detectExistingInstall(ServerConnectionInformation serverConnectionInformation, String remoteProductHome)
    {
        // Delegates with the overwrite flag off, so properties the installing configuration
        // already holds keep their values.
        detectExistingInstall(serverConnectionInformation, remoteProductHome, false);
    }

    /**
     * When setPropertyIfAlreadySet is true, every non-excluded installed property overwrites the
     * installing value. A null remoteProductHome makes the call do nothing. Any Throwable is
     * logged and swallowed, so earlier steps, such as setting the installing directory, stay in
     * effect when a later step fails.
     */
    protected void detectExistingInstall(ServerConnectionInformation serverConnectionInformation,
            String remoteProductHome, boolean setPropertyIfAlreadySet)
    {
        try
        {
            if (remoteProductHome != null)
            {
                String installedConfigurationFileName = getInstalledConfigurationFileName();
                // The remote path uses the remote server's separator: a trailing separator is
                // kept, otherwise the remote operating system picks one.
                String remoteInstalledConfigurationFile;
                // Example: a home of "/opt/prod/" yields "/opt/prod/" plus the file name without
                // asking the remote system. "C:\prod" on a Windows-family remote yields "C:\prod\"
                // plus the file name.
                if (remoteProductHome.endsWith("/") || remoteProductHome.endsWith("\\"))
                {
                    remoteInstalledConfigurationFile = remoteProductHome + installedConfigurationFileName;
                }
                else
                {
                    RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
                    // The remote operating system is only queried when the home has no trailing
                    // separator, which saves a remote call in the other case.
                    OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
                    String separator = WindowsOperatingSystemFamily.isMember(os) ? "\\" : "/";
                    remoteInstalledConfigurationFile = remoteProductHome + separator + installedConfigurationFileName;
                }
                RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
                boolean doesRemoteFileExist = remoteFileHelper.doesRemoteFileExist(serverConnectionInformation, remoteInstalledConfigurationFile);
                if (doesRemoteFileExist)
                {
                    logInfoMessage(this, "Found location of existing remote install", remoteProductHome);
                    // The installing directory is set as soon as the remote file exists, before
                    // the copy or the parse is known to succeed.
                    getBuilder().setInstallingDirectory(remoteProductHome);
                    InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
                    // The local copy uses the plain file name with no random suffix and is not
                    // deleted in this method.
                    File localFile = new File(FileHelper.getTemporaryDirectory(), installedConfigurationFileName);
                    boolean copied = remoteFileHelper.copyRemoteFileToLocalFile(serverConnectionInformation, remoteInstalledConfigurationFile, localFile);
                    if (copied)
                    {
                        InstallationTaskConfiguration installedConfiguration = reader.readInstallationTaskConfiguration(localFile);
                        if (installedConfiguration != null)
                        {
                            // The installed configuration's directory is overwritten with the home
                            // where the file was actually found.
                            installedConfiguration.setInstallationDirectory(remoteProductHome);
                            setInstalledConfiguration(installedConfiguration);
                            // The installed-change event fires before any property is merged, and
                            // the installing-change event fires after the merge.
                            publishInstalledConfigurationChange(this, "Determined installed configuration", null);
                            // Copy over the properties from the installed configuration
                            PropertyBundle propertyBundle = installedConfiguration.getPropertyBundle();
                            if (propertyBundle != null)
                            {
                                List<String> excludedNames = getExistingPropertyNamesToExclude();
                                Iterator<Property> iter = propertyBundle.iterator();
                                while (iter.hasNext())
                                {
                                    Property property = iter.next();
                                    String name = property.getName();
                                    // Excluded names are skipped entirely, even when overwriting
                                    // is requested.
                                    if (!excludedNames.contains(name))
                                    {
                                        if (setPropertyIfAlreadySet)
                                        {
                                            setProperty(name, property.getValue());
                                        }
                                        else
                                        {
                                            setPropertyIfNotAlreadySet(name, property.getValue());
                                        }
                                    }
                                }
                            }
                            // This event is published even when the installed configuration has no
                            // property bundle and nothing was merged.
                            publishInstallingConfigurationChange(this, "Merged installed configuration", null);
                        }
                    }
                }
            }
        }
        catch (Throwable throwable)
        {
            logThrowable(this, "Exception reading remote installed configuration file", null, throwable);
        }
    }

    /**
     * Retrieves the installing configuration in the temporary directory of the remote server.
     * This will return null if no configuration file is found.
     */
    protected InstallationTaskConfiguration getRemoteInstallingConfiguration(ServerConnectionInformation serverConnectionInformation)
    {
        // Stays null unless the remote file exists, the copy succeeds and the reader returns a
        // configuration.
        InstallationTaskConfiguration result = null;
        try
        {
            String installingConfigurationFileName = getInstallingConfigurationFileName();
            RemoteFileHelper remoteFileHelper = new RemoteFileHelper();

            // The directory comes from an overridable hook. A null value skips the lookup and
            // returns null.
            String temporaryDirectory = getRemoteInstallingConfigurationDirectory(serverConnectionInformation);
            if(temporaryDirectory != null ) {
                String installingConfigurationFile;
                // Example: "/tmp/" gives "/tmp/" plus the file name, while "/tmp" on a non-Windows
                // remote gives "/tmp/" plus the file name.
                if(temporaryDirectory.endsWith("/") || temporaryDirectory.endsWith("\\")){
                    installingConfigurationFile = temporaryDirectory + installingConfigurationFileName;
                } else {
                    // OS-dependent
                    RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
                    OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
                    if (WindowsOperatingSystemFamily.isMember(os))
                    {
                        installingConfigurationFile = temporaryDirectory + "\\" + installingConfigurationFileName;
                    }
                    else
                    {
                        installingConfigurationFile = temporaryDirectory + "/" + installingConfigurationFileName;
                    }
                }
                boolean doesRemoteFileExist = remoteFileHelper.doesRemoteFileExist(serverConnectionInformation, installingConfigurationFile);
                if (doesRemoteFileExist)
                {
                    // The random suffix, from 0 to Integer.MAX_VALUE - 1, is appended with no
                    // separator. For example, "install.xml" with 4821 becomes "install.xml4821".
                    // This keeps separate reads from sharing one local path.
                    int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                    File localFile = new File(FileHelper.getTemporaryDirectory(), installingConfigurationFileName + nextI);
                    // Removes any leftover local file with the same name, so the copy starts from
                    // nothing.
                    FileHelper.deleteFile(localFile);
                    boolean copied = remoteFileHelper.copyRemoteFileToLocalFile(serverConnectionInformation,
                            installingConfigurationFile, localFile);
                    if (copied)
                    {
                        InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
                        result = reader.readInstallationTaskConfiguration(localFile);
                        // The temporary local copy is removed once it has been parsed.
                        FileHelper.deleteFile(localFile);
                    }
                }
            }
        }
        catch (Throwable t)
        {
            // Throwables are logged rather than rethrown, so callers only ever see null on
            // failure.
            logThrowable(this, "Exception reading remote installing configuration file", null, t);
        }
        return result;
    }

    /**
     * Hook for where the installing configuration lives. By default it is the remote server's
     * temporary directory; exceptions propagate to getRemoteInstallingConfiguration, which logs
     * them.
     */
    protected String getRemoteInstallingConfigurationDirectory(
            ServerConnectionInformation serverConnectionInformation) throws Exception {
        RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
        return remoteFileHelper.getTemporaryDirectory(serverConnectionInformation);
    }

    /**
     * Retrieves the installed configuration on the remote server.
     * This will return the remote installing configuration if no installation directory is set.
     * If this fails then it will return null.
     */
    protected InstallationTaskConfiguration getRemoteInstalledConfiguration(ServerConnectionInformation serverConnectionInformation)
    {
        InstallationTaskConfiguration result = null;
        try
        {
            // The file name is read from the installing property
            // INSTALLED_CONFIGURATION_FILE_NAME, not from getInstalledConfigurationFileName, so
            // that property decides which file is looked up.
            String installedConfigurationFileName = getInstallingConfiguration().getPropertyBundle().getProperty(
                    "INSTALLED_CONFIGURATION_FILE_NAME", "");
            String installLocation = getInstallingConfiguration().getInstallationDirectory();
            // With no installation directory known yet, the method falls back to the installing
            // configuration in the remote configuration directory.
            if (installLocation != null)
            {
                // Try and retrieve the file
            	result = getRemoteInstallationTaskConfiguration(serverConnectionInformation, installLocation,installedConfigurationFileName);
            }
            else
            {
                result = getRemoteInstallingConfiguration(serverConnectionInformation);
            }
        }
        catch (Throwable t)
        {
            // Failures, including a missing installing configuration or property bundle, are
            // logged and give null.
            logThrowable(this, "Exception reading remote installed configuration file", null, t);
        }
        return result;
    }

    /**
     * Unlike the other readers, it lets exceptions propagate. It returns null only when the remote
     * file is missing or the copy fails.
     */
    protected InstallationTaskConfiguration getRemoteInstallationTaskConfiguration(
            ServerConnectionInformation serverConnectionInformation,
            String installLocation, String installedConfigurationFileName)
            throws Exception {
		InstallationTaskConfiguration result = null;
		String installedConfigurationFile;
		// A trailing separator of either kind is kept as is, so no remote operating system query
		// is made.
		if(installLocation.endsWith("/") || installLocation.endsWith("\\")){
		    installedConfigurationFile = installLocation + installedConfigurationFileName;
		} else {
			// OS-dependent
			RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
			OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
			if (WindowsOperatingSystemFamily.isMember(os)) {
			    installedConfigurationFile = installLocation + "\\" + installedConfigurationFileName;
			} else {
			    installedConfigurationFile = installLocation + "/" + installedConfigurationFileName;
			}
		}

		RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
		boolean doesRemoteFileExist = remoteFileHelper.doesRemoteFileExist(serverConnectionInformation, installedConfigurationFile);
		if (doesRemoteFileExist) {
		    // The local name gets the same random suffix as in getRemoteInstallingConfiguration,
		    // so that installed and installing copies with different suffixes do not overwrite
		    // each other.
		    int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
		    File localFile = new File(FileHelper.getTemporaryDirectory(), installedConfigurationFileName + nextI);
		    FileHelper.deleteFile(localFile);
		    boolean copied = remoteFileHelper.copyRemoteFileToLocalFile(serverConnectionInformation,
			    installedConfigurationFile, localFile);
		    if (copied) {
			InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
			result = reader.readInstallationTaskConfiguration(localFile);
			// Removed only after the reader has returned, so the parsed result no longer depends
			// on the local file.
			FileHelper.deleteFile(localFile);
		    }
		}
		return result;
	}

    /**
     * Retrieves the server connection information stored in the installing configuration.
     * @return     The server connection information or
     * null if unable to find the data structure.
     */
    protected ServerConnectionInformation getServerConnectionInformation()
    {
        // Null is returned when there is no bundle, no "ServerConnectionInformation" entry, or the
        // entry cannot be converted.
        ServerConnectionInformation result = null;
        // Retrieve data structure
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
        DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
        if (dataStructureBundle != null)
        {
            DataStructure dataStructure = dataStructureBundle.getDataStructure("ServerConnectionInformation");
            if (dataStructure != null)
            {
                try
                {
                    result = new ServerConnectionInformation();
                    // The converted object returned by the call replaces the fresh instance, which
                    // only serves to reach the conversion method.
                    result = result.convertFromDataStructure(dataStructure);
                }
                catch (IncompatibleDataStructureException idse)
                {
                    // An incompatible structure is treated the same as a missing one rather than
                    // being reported.
                    result = null;
                }
            }
        }
        return result;
    }

    /**
     * Creates and attaches a bundle when the installing configuration has none. The structure is
     * stored under the same name that getServerConnectionInformation and
     * removeServerConnectionInformation use.
     */
    protected void setServerConnectionInformation(
            ServerConnectionInformation serverConnectionInformation)
    {
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
        DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
        if (dataStructureBundle == null)
        {
            dataStructureBundle = new DataStructureBundle();
            installingConfiguration.setDataStructureBundle(dataStructureBundle);
        }

        // The conversion is called on the argument and also receives the argument as the value to
        // convert, so a null argument fails here.
        DataStructure dataStructure = serverConnectionInformation.
        convertToDataStructure(
                "ServerConnectionInformation",
                serverConnectionInformation);
        dataStructureBundle.setDataStructure(dataStructure);
    }

    protected void removeServerConnectionInformation()
    {
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
        DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
        if (dataStructureBundle != null)
        {
            // Without a bundle there is no entry to remove, so the call does nothing.
            dataStructureBundle.removeDataStructure("ServerConnectionInformation");
        }
    }

    /**
     * One generator is shared by all instances and is used only for the local file name suffixes.
     */
    private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
