package com.zaldetra.install.product.base.installer.remote;

import com.zaldetra.install.product.base.installer.AbstractContextInstallationTask;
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
 * A base class which other installation contexts which involve
 * a remote install may extend. This contains helper methods for
 * getting remote installed, installing configurations, etc.
 */
public abstract class AbstractRemoteContextInstallationTask extends AbstractContextInstallationTask
{
  /**
   * Tries to detect an existing install at the selected remote install location.
   * 
   * @param serverConnectionInformation
   *    The server connection information to use to connect to the
   *    remote server.
   *    
   * @param remoteProductHome
   *    The remote product home.
   */
  protected void detectExistingInstall(ServerConnectionInformation serverConnectionInformation, String remoteProductHome)
  {
    detectExistingInstall(serverConnectionInformation, remoteProductHome, false);
  }
  
  /**
   * Tries to detect an existing install at the selected remote install location.
   * 
   * @param serverConnectionInformation
   *    The server connection information to use to connect to the
   *    remote server.
   *    
   * @param remoteProductHome
   *    The remote product home.
   *    
   * @param setPropertyIfAlreadySet
   *    Whether to set the property if it is already set in the installation task
   *    configuration.
   */
  protected void detectExistingInstall(ServerConnectionInformation serverConnectionInformation, String remoteProductHome, boolean setPropertyIfAlreadySet)
  {
    try
    {
      // A null home skips detection entirely, leaving the installed configuration and installing
      // directory as they were.
      if (remoteProductHome != null)
      {
        // Name of the installed configuration file (held in a property)
        String installedConfigurationFileName = getInstallingConfiguration().getPropertyBundle().getProperty("INSTALLED_CONFIGURATION_FILE_NAME", "");
        
        // Location of the remote installed configuration file
        String remoteInstalledConfigurationFile = null;
        if (remoteProductHome.endsWith("/") || remoteProductHome.endsWith("\\"))
        {
          remoteInstalledConfigurationFile = remoteProductHome + installedConfigurationFileName;
        }
        else
        {
          // Get the remote OS to determine appropriate file separator
          RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
          OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
          if (WindowsOperatingSystemFamily.isMember(os))
          {
            remoteInstalledConfigurationFile = remoteProductHome + "\\" + installedConfigurationFileName;
          }
          else
          {
            remoteInstalledConfigurationFile = remoteProductHome + "/" + installedConfigurationFileName;
          }
        }
        
        // Determine if the remote file exists
        RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
        // The path is built with the remote system's separator, since it is used on the remote
        // machine.
        boolean doesRemoteFileExist = remoteFileHelper.doesRemoteFileExist(serverConnectionInformation, remoteInstalledConfigurationFile);
        
        if (doesRemoteFileExist)
        {
          logInfoMessage(this, "Found location of existing remote install", remoteProductHome);
          
          // Use the existing remote install location as the installing directory
          getBuilder().setInstallingDirectory(remoteProductHome);
          
          InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
          
          // Copy the remote installed configuration to the local system
          File localFile = new File(FileHelper.getTemporaryDirectory(), installedConfigurationFileName);
          
          // The local copy goes to a fixed name in the temporary directory and is never deleted
          // here, so each detection overwrites the previous copy.
          boolean copied = remoteFileHelper.copyRemoteFileToLocalFile(serverConnectionInformation, remoteInstalledConfigurationFile, localFile);
          if (copied)
          {
            // Set it to the installed configuration
            InstallationTaskConfiguration installedConfiguration = reader.readInstallationTaskConfiguration(localFile);
            if (installedConfiguration != null)
            {
              // The installation directory is forced to the remote home, so the configuration
              // points at the remote location rather than whatever was recorded in the file.
              installedConfiguration.setInstallationDirectory(remoteProductHome);
              setInstalledConfiguration(installedConfiguration);
              publishInstalledConfigurationChange(this, "Determined installed configuration", null);
              
              // Merge the remote installation properties with those used on this installation
              PropertyBundle propertyBundle = installedConfiguration.getPropertyBundle();
              if (propertyBundle != null)
              {
                // Names on the exclusion list are never copied into the installing configuration,
                // whatever setPropertyIfAlreadySet is.
                List<String> excludedNames = getExistingPropertyNamesToExclude();
                Iterator<Property> iter = propertyBundle.iterator();
                while (iter.hasNext())
                {
                  Property property = iter.next();
                  String name = property.getName();
                  
                  if (!excludedNames.contains(name))
                  {
                    // With true, remote values overwrite current ones; with false, only properties
                    // not yet set are filled in.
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
   * Gets the remote installing configuration from the directory returned by
   * {@link #getRemoteInstallingConfigurationDirectory(ServerConnectionInformation)}.
   * 
   * @param serverConnectionInformation
   *    The server connection information to use to connect to the
   *    remote server.
   * 
   * @return
   *    The remote installing configuration.
   */
  protected InstallationTaskConfiguration getRemoteInstallingConfiguration(ServerConnectionInformation serverConnectionInformation)
  {
    InstallationTaskConfiguration result = null;
    
    try
    {
      // Name of the installing configuration file (held in a property)
      String installingConfigurationFileName = getInstallingConfiguration().getPropertyBundle().getProperty("INSTALLING_CONFIGURATION_FILE_NAME", "");
      
      // Determine if the remote file exists
      RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
      
      // Directory on remote machine holding the installing configuration
      String temporaryDirectory = getRemoteInstallingConfigurationDirectory(serverConnectionInformation);
      
      if (temporaryDirectory != null)
      {
        // Construct the complete path to the installing configuration file on the remote machine
        String installingConfigurationFile = null;
        
        // A trailing slash or backslash means the directory already ends in a separator, so no
        // remote OS lookup is needed.
        if (temporaryDirectory.endsWith("/") || temporaryDirectory.endsWith("\\"))
        {
          installingConfigurationFile = temporaryDirectory + installingConfigurationFileName;
        }
        else
        {
          // Get the remote OS to determine appropriate file separator
          RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
          OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
          
          // The separator follows the remote OS, not the local one, because the path is used on
          // the remote machine.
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
          // Copy the remote installing configuration to the local system
          int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
          File localFile = new File(FileHelper.getTemporaryDirectory(), installingConfigurationFileName + nextI);
          FileHelper.deleteFile(localFile);
          
          boolean copied = remoteFileHelper.copyRemoteFileToLocalFile(serverConnectionInformation, installingConfigurationFile, localFile);
          // The local copy is deleted only after a successful copy and read; if reading throws,
          // the catch below is reached and the file is left behind.
          if (copied)
          {
            // Set it to the installing configuration from the remote machine
            InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
            result = reader.readInstallationTaskConfiguration(localFile);
            
            // Delete the local file
            FileHelper.deleteFile(localFile);
          }
        }
      }
    }
    catch (Throwable t)
    {
      logThrowable(this, "Exception reading remote installing configuration file", null, t);
    }
    
    // Null is returned when the directory is null, the remote file does not exist, the copy fails
    // or an exception is logged.
    return result;
  }
  
  /**
   * Gets the directory on the remote machine where the installing configuration is located.
   * By default, it gets the temporary directory of the remote machine.
   * 
   * This is used by {@link #getRemoteInstallingConfiguration(ServerConnectionInformation)} 
   * to obtain the installing configuration.
   * 
   * @param serverConnectionInformation
   *    The server connection information to use to connect to the
   *    remote server.
   *    
   * @return
   *    The directory holding the installing configuration.
   *    
   * @throws Exception
   *    If there is a problem getting the directory
   */
  protected String getRemoteInstallingConfigurationDirectory(ServerConnectionInformation serverConnectionInformation) throws Exception
  {
    RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
    
    // Temporary directory on the remote machine
    return remoteFileHelper.getTemporaryDirectory(serverConnectionInformation);
  }
  
  /**
   * Gets a remote installed configuration from the installation directory of the
   * installing configuration, or the remote installing configuration if no
   * installation directory is set.
   * 
   * @param serverConnectionInformation
   *    The server connection information to use to connect to the
   *    remote server.
   * 
   * @return
   *    The remote installed configuration.
   */
  protected InstallationTaskConfiguration getRemoteInstalledConfiguration(ServerConnectionInformation serverConnectionInformation)
  {
    InstallationTaskConfiguration result = null;
    
    try
    {
      // Name of the installed configuration file (held in a property)
      String installedConfigurationFileName = getInstallingConfiguration().getPropertyBundle().getProperty("INSTALLED_CONFIGURATION_FILE_NAME", "");
      String installLocation = getInstallingConfiguration().getInstallationDirectory();
      // With no installation directory, the remote installing configuration is returned in its
      // place.
      if (installLocation != null)
      {
        result = getRemoteInstallationTaskConfiguration(serverConnectionInformation,installLocation,installedConfigurationFileName);
      }
      else
      {
        // Fall back to the remote installing configuration
        result = getRemoteInstallingConfiguration(serverConnectionInformation);
      }
    }
    catch (Throwable t)
    {
      logThrowable(this, "Exception reading remote installed configuration file", null, t);
    }
    
    return result;
  }
  
  /**
   * Gets the remote installation task configuration.
   * 
   * @param serverConnectionInformation
   *    The server connection information
   * @param installLocation
   *    The location of the installation
   * @param installedConfigurationFileName
   *    The installed configuration file name
   * @return
   *    The installation task configuration from the remote location
   *    
   * @throws Exception
   *    If there is an error getting the remote installation task configuration
   */
  protected InstallationTaskConfiguration getRemoteInstallationTaskConfiguration(ServerConnectionInformation serverConnectionInformation,String installLocation,String installedConfigurationFileName) throws Exception
  {
    InstallationTaskConfiguration result = null;
    // Construct the complete path to the installed configuration file on the remote machine
    String installedConfigurationFile = null;
    
    // The path joining follows the same rules as for the installing configuration: it uses an
    // existing trailing separator, or else the remote OS separator.
    if (installLocation.endsWith("/") || installLocation.endsWith("\\"))
    {
      installedConfigurationFile = installLocation + installedConfigurationFileName;
    }
    else
    {
      // Get the remote OS to determine appropriate file separator
      RemoteOperatingSystemHelper remoteOperatingSystemHelper = new RemoteOperatingSystemHelper();
      OperatingSystem os = remoteOperatingSystemHelper.getRemoteOperatingSystem(serverConnectionInformation);
      
      if (WindowsOperatingSystemFamily.isMember(os))
      {
        installedConfigurationFile = installLocation + "\\" + installedConfigurationFileName;
      }
      else
      {
        installedConfigurationFile = installLocation + "/" + installedConfigurationFileName;
      }
    }
    
    // Determine if the remote file exists
    RemoteFileHelper remoteFileHelper = new RemoteFileHelper();
    
    boolean doesRemoteFileExist = remoteFileHelper.doesRemoteFileExist(serverConnectionInformation, installedConfigurationFile);
    
    if (doesRemoteFileExist)
    {
      // Copy the remote installed configuration to the local system
      int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
      File localFile = new File(FileHelper.getTemporaryDirectory(), installedConfigurationFileName + nextI);
      FileHelper.deleteFile(localFile);
      
      boolean copied = remoteFileHelper.copyRemoteFileToLocalFile(serverConnectionInformation, installedConfigurationFile, localFile);
      if (copied)
      {
        // Read the installed configuration from the remote machine
        InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
        result = reader.readInstallationTaskConfiguration(localFile);
        
        // Delete the local file
        FileHelper.deleteFile(localFile);
      }
    }
    // Exceptions propagate to the caller; null is returned only if the file is absent or the copy
    // fails.
    return result;
  }
  
  /**
   * Gets the server connection information specified, if any.
   * 
   * @return
   *    The server connection information specified, if any.
   *    Null if none is specified.
   */
  protected ServerConnectionInformation getServerConnectionInformation()
  {
    ServerConnectionInformation result = null;

    InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
    DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
    if (dataStructureBundle != null)
    {
      DataStructure dataStructure = dataStructureBundle.getDataStructure("ServerConnectionInformation");
      if (dataStructure != null)
      {
        try
        {
          // An incompatible data structure gives null, the same as having no information at all.
          result = new ServerConnectionInformation();
          result = result.convertFromDataStructure(dataStructure);
        }
        catch (IncompatibleDataStructureException idse)
        {
          result = null;
        }
      }
    }
    
    return result;
  }
  
  /**
   * Sets the server connection information.
   * 
   * @param serverConnectionInformation
   *    The server connection information.
   */
  protected void setServerConnectionInformation(ServerConnectionInformation serverConnectionInformation)
  {
    InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

    DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
    if (dataStructureBundle == null)
    {
      dataStructureBundle = new DataStructureBundle();
      installingConfiguration.setDataStructureBundle(dataStructureBundle);
    }
    
    // This replaces any entry already stored for ServerConnectionInformation, assuming the bundle
    // keys entries by that name.
    DataStructure dataStructure = serverConnectionInformation.convertToDataStructure("ServerConnectionInformation", serverConnectionInformation);
    dataStructureBundle.setDataStructure(dataStructure);    
  }
  
  /**
   * Removes the server connection information.
   */
  protected void removeServerConnectionInformation()
  {
    InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
    // Unlike the getter and setter, this checks for a null installing configuration, so removing
    // is a no-op when no configuration exists.
    if (installingConfiguration != null)
    {
      DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
      if (dataStructureBundle != null)
      {
        dataStructureBundle.removeDataStructure("ServerConnectionInformation");
      }
    }
    
  }
  
  /**
   * The random number generator used for temporary file naming.
   */
  private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
