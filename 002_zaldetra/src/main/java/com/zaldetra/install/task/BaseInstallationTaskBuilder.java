/*
 * Tracks, for one installer run, which product features are selected for install and for
 * uninstall, how much disk each selected feature needs, whether a reboot is requested, and where
 * the product goes. All of it rests on a lazily loaded installing configuration, which supplies
 * the feature list, the parent links and the per-feature sizes. Feature state is created on first
 * lookup and cached per feature name, with defaults that depend on the major installation state.
 * Selection changes walk a tree built from the parent links, so whole subtrees or ancestor chains
 * are updated together. Extra configuration files can be merged in, and their properties are
 * copied to the installation properties.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.condition.InstallationConditionBuilder;
import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.InstallationTaskConfigurationProvider;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.SystemResourceHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.system.SystemConfiguration;
import com.zaldetra.install.utility.system.User;
import com.zaldetra.install.utility.text.StringResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Serves as the task builder, configuration listener, configuration provider and condition builder
 * at once, so every one of these roles sees the same configuration objects and the same
 * per-feature cache.
 */
public class BaseInstallationTaskBuilder implements
      ConfigurationConstants,
      InstallationTaskBuilder,
      InstallationTaskListener,
      InstallationTaskConfigurationProvider,
      InstallationConditionBuilder
{
   /**
    * Set only through installedConfigurationEvent; null until that event arrives.
    */
   private InstallationTaskConfiguration installedConfiguration_;
   /**
    * Either loaded lazily from the bundled configuration resource by getInstallingConfiguration or
    * replaced wholesale by installingConfigurationEvent.
    */
   private InstallationTaskConfiguration installingConfiguration_;
   
   /**
    * Can only become true or false through setRebootRequired while the reboot control mode allows
    * it.
    */
   private boolean rebootRequired_ = false;
   
   /**
    * Cache of per-feature selection state keyed by feature ID, filled on demand by
    * getProductFeatureData; entries are never removed, so their state outlives a later change of
    * configuration.
    */
   private Map<String, ProductFeatureData> productFeatureDataMap_ =
      new HashMap<String, ProductFeatureData>();
   
   /**
    * The product root has no entry in the feature cache, so its install selection is kept here
    * instead.
    */
   private boolean productActive_ = true;
   /**
    * Uninstall selection of the product root, kept apart from the feature cache for the same
    * reason.
    */
   private boolean productActiveForUninstall_ = true;
   
   /**
    * Field initializers run before the constructor body, so the install directory is looked up as
    * soon as an instance is created, reading installation properties and the class path at that
    * moment.
    */
   private String installingDirectory_ = findInstallDirectory();
   
   ///////////////////////////////////////////////////////////////////////////

   
   public BaseInstallationTaskBuilder()
   {
      super();
   }
   
   /**
    * Asks the platform helper which partition holds the directory; if the helper fails for any
    * reason the directory string itself is returned, so callers always receive a non-null value
    * when given one.
    */
   public String getPartitionName(
         String directory )
   {
      String result;
      
      try
      {
         SystemResourceHelper systemResourceHelper =
            new SystemResourceHelper();
         result =  systemResourceHelper.getPartitionName(directory);
      }
      catch ( Throwable t )
      {
         result = directory;
      }
      
      return result;
   }
   
   /**
    * Any failure, including an unknown partition, yields a zero DiskSpace rather than an
    * exception, so a free-space check then sees no room at all.
    */
   public DiskSpace getFreeDiskSpace(
         String partition )
   {
      DiskSpace result;
      
      try
      {
         SystemResourceHelper systemResourceHelper =
            new SystemResourceHelper();
         result = systemResourceHelper.getFreeDiskSpace(
               new File(partition));
      }
      catch ( Throwable t )
      {
         result = new DiskSpace(0L);
      }
      
      return result;
   }

   
   
   ///////////////////////////////////////////////////////////////////////////
   // BEGIN com.zaldetra.install.task.InstallationTaskBuilder
   ///////////////////////////////////////////////////////////////////////////
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#isRebootRequired()
    */
   public boolean isRebootRequired()
   {
      return rebootRequired_;
   }


   /**
    * Requests are ignored unless the reboot control mode is ALLOW; in any other mode the flag
    * keeps its earlier value, which is false unless it was set while the mode allowed it.
    */
   public void setRebootRequired(
         boolean reboot )
   {
      if (InstallationStateHelper.getRebootControlMode().equals(
            InstallationStateHelper.RebootControlMode.ALLOW ) )
      {
         rebootRequired_ = reboot;
      }
      
      return;
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#getProductRootName()
    */
   public String getProductRootName()
   {
      String result = "";
      
      try
      {
         // Any failure while loading the configuration or reading the product, such as a null
         // configuration, turns into an empty string, and that empty string is then the name
         // treated as the product root by the activation methods.
         result = getInstallingConfiguration().getProduct().getID();
      }
      catch ( Throwable t )
      {
         result = "";
      }
      
      return result;
   }


   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#isFeatureInCurrentInstaller(java.lang.String)
    */
   public boolean isFeatureInCurrentInstaller(
         String featureName )
   {
      boolean result = false;
      
      // A feature counts as present only if the installing configuration knows it; the lookup also
      // creates and caches its state as a side effect.
      ProductFeatureData productFeatureData =
         getProductFeatureData(featureName);
      if ( productFeatureData != null )
      {
         result = true;
      }
      
      return result;
   }


   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#isFeatureActive(java.lang.String)
    */
   public boolean isFeatureActive(
         String featureName )
   {
      boolean result = false;
      
      // The product root is answered from productActive_; a name that is neither the root nor a
      // known feature reads as inactive.
      if ( featureName.equals(getProductRootName()) )
      {
         result = productActive_;
      }
      else
      {
         ProductFeatureData productFeatureData =
            getProductFeatureData(featureName);
         if ( productFeatureData != null )
         {
            result = productFeatureData.getActive();
         }
      }
      
      Log.getInstance().logMessage(Level.CONFIG, this,
            "Found feature active", featureName + ".active=" + result);
      
      return result;
   }


   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#setFeatureActive(java.lang.String, boolean, boolean)
    */
   public void setFeatureActive(
         String featureName,
         boolean active, 
         boolean affectChildren )
   {
	      // With affectChildren the full propagating variant runs; without it only this one
	      // feature or the root flag changes, with no children or ancestors touched.
	      if (affectChildren) {
		   	   setFeatureActive(featureName, active);
	      } else {
		      // A null-tolerant comparison is used here, so a null name does not throw and is
		      // simply handed on as an ordinary feature name.
		      if (EqualsHelper.nullableEquals(featureName,getProductRootName())) {
		    	  productActive_ = active;
		      } else {
		    	  innerSetFeatureActive(featureName, active);
		      }
		      
		      Log.getInstance().logMessage(Level.CONFIG, this,
		            "Set feature active", featureName + ".active=" + active);

	      }
   }
   
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#setFeatureActive(java.lang.String, boolean)
    */
   public void setFeatureActive(
         String featureName,
         boolean active )
   {
      // Selecting the product root applies the value to every feature in the tree before setting
      // productActive_, so the root and all features end up equal.
      if ( featureName.equals(getProductRootName()) )
      {
         // The list is in post-order and ends with the root name itself; passing the root to
         // innerSetFeatureActive only has an effect if a feature with that ID exists in the
         // configuration.
         List<String> allFeatures = depthFirstSearchAllFeatureNames();
         
         Iterator<String> iter = allFeatures.iterator();
         while ( iter.hasNext() )
         {
            innerSetFeatureActive(iter.next(), active);
         }
         
         productActive_ = active;
      }
      else
      {
         // Get children.
         List<String> childrenFeatures =
            depthFirstSearchAllChildFeatureNames(featureName);
         
         Iterator<String> iter = childrenFeatures.iterator();
         while ( iter.hasNext() )
         {
            innerSetFeatureActive(iter.next(), active);
         }
         
         // The subtree list always contains the feature itself when the feature is in the tree, so
         // it is empty only when no node matched; in that case the feature is still set directly.
         if ( childrenFeatures.size() == 0 )
         {
            innerSetFeatureActive(featureName, active);
         }
         
         // Activation propagates upward so that a chosen feature never sits under an unselected
         // parent; for example, activating CHILD_A also activates CHILD_1 and then the product
         // root flag.
         if ( active == true )
         {
            // Activate up the chain.
            
            List<String> ancestors = getAllAncestorFeatureNames(featureName);
            
            iter = ancestors.iterator();
            while ( iter.hasNext() )
            {
               innerSetFeatureActive(iter.next(), active);
            }
            
            // Reached only when activating; deactivating a leaf never clears the product root
            // flag.
            productActive_ = active;
         }         
         else
         {
            // DO NOT DEACTIVATE UP THE CHAIN!
         }
      }
      
      Log.getInstance().logMessage(Level.CONFIG, this,
            "Set feature active", featureName + ".active=" + active);
            
      return;
   }


   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#isFeatureActiveForUninstall(java.lang.String)
    */
   public boolean isFeatureActiveForUninstall(
         String featureName )
   {
      boolean result = false;
      
      if ( featureName.equals(getProductRootName()) )
      {
         result = productActiveForUninstall_;
      }
      else
      {
         ProductFeatureData productFeatureData =
            getProductFeatureData(featureName);
         if ( productFeatureData != null )
         {
            result = productFeatureData.getActiveForUninstall();
         }
      }
      
      Log.getInstance().logMessage(Level.CONFIG, this,
            "Found feature activeForUninstall",
            featureName + ".activeForUninstall=" + result);
      
      return result;
   }


   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#setFeatureActiveForUninstall(java.lang.String, boolean, boolean)
    */
   public void setFeatureActiveForUninstall(
         String featureName,
         boolean activeForUninstall,
         boolean affectChildren )
   {
      // Mirrors setFeatureActive with affectChildren: true runs the propagating variant, false
      // changes only the named feature or the root flag.
      if ( affectChildren )
      {
         setFeatureActiveForUninstall(featureName, activeForUninstall);
      }
      else
      {
         if ( EqualsHelper.nullableEquals(
            featureName, getProductRootName()) )
         {
            productActiveForUninstall_ = activeForUninstall;
         }
         else
         {
            innerSetFeatureActiveForUninstall(
                    featureName, activeForUninstall);
         }
         
         Log.getInstance().logMessage(Level.CONFIG, this,
               "Set feature activeForUninstall",
               featureName + ".activeForUninstall=" + activeForUninstall);
      }
      
      return;
   }
   
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#setFeatureActiveForUninstall(java.lang.String, boolean)
    */
   public void setFeatureActiveForUninstall(
         String featureName,
         boolean activeForUninstall )
   {
      // Marking the product root applies the value to every feature in the tree and then to the
      // root flag.
      if ( featureName.equals(getProductRootName()) )
      {
         List<String> allFeatures = depthFirstSearchAllFeatureNames();
         
         Iterator<String> iter = allFeatures.iterator();
         while ( iter.hasNext() )
         {
            innerSetFeatureActiveForUninstall(
                  iter.next(), activeForUninstall);
         }
         
         productActiveForUninstall_ = activeForUninstall;
      }
      else
      {
         // Get children.
         List<String> childrenFeatures =
            depthFirstSearchAllChildFeatureNames(featureName);
         
         Iterator<String> iter = childrenFeatures.iterator();
         while ( iter.hasNext() )
         {
            innerSetFeatureActiveForUninstall(
                  iter.next(), activeForUninstall);
         }

         
         // As in setFeatureActive, an empty subtree list means the name was not found in the tree,
         // so the feature is set on its own.
         if ( childrenFeatures.size() == 0 )
         {
            innerSetFeatureActiveForUninstall(
                  featureName, activeForUninstall);
         }
         
         // Propagation runs the opposite way from install selection: clearing uninstall on a
         // feature clears it on every ancestor and on the root, so a parent is never removed while
         // a child stays, while setting it to true leaves the ancestors unchanged.
         if ( activeForUninstall != true )
         {
            // Deactivate up the chain.
            
            List<String> ancestors = getAllAncestorFeatureNames(featureName);
            
            iter = ancestors.iterator();
            while ( iter.hasNext() )
            {
               innerSetFeatureActiveForUninstall(
                     iter.next(), activeForUninstall);
            }
            
            productActiveForUninstall_ = activeForUninstall;
         }
      }
      
      Log.getInstance().logMessage(Level.CONFIG, this,
            "Set feature activeForUninstall",
            featureName + ".activeForUninstall=" + activeForUninstall);
            
      return;
   }


   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#setFeatureUninstalled(java.lang.String)
    */
   public void setFeatureUninstalled(
         String featureName )
   {
      // DO NOTHING.
      
      return;
   }
   
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#getRequiredDiskSpace(java.lang.String)
    */
   public DiskSpace getRequiredDiskSpace(
         String featureName )
   {
      // Features unknown to the configuration report zero required space instead of null.
      DiskSpace result = new DiskSpace(0L);
      
      ProductFeatureData productFeatureData =
         getProductFeatureData(featureName);
      if ( productFeatureData != null )
      {
         result = productFeatureData.getRequiredDiskSpace();
      }
      
      return result;
   }

   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#setRequiredDiskSpace(java.lang.String, com.zaldetra.install.utility.diskspace.DiskSpace)
    */
   public void setRequiredDiskSpace(
         String featureName,
         DiskSpace diskSpace )
   {
      // Unknown features are silently ignored, since no cache entry can be created for them.
      ProductFeatureData productFeatureData =
         getProductFeatureData(featureName);
      if ( productFeatureData != null )
      {
         productFeatureData.setRequiredDiskSpace(diskSpace);
      }
      
      return;
   }
   
   
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#getLauncherExecutable()
    */
   public String getLauncherExecutable()
   {
      // Finds the process that started this JVM by taking the parent of the current Java process,
      // cleans up shell-script launchers, and filters out shells and desktop launchers. The result
      // is also stored on the installing configuration as the launcher executable, or null is
      // stored when no real launcher was found.
      String result = null;
      
      SystemProcessHelper systemProcessHelper =
         new SystemProcessHelper();
      
      SystemProcess javaInstallationProcess =
         systemProcessHelper.getCurrentJavaProcess();
      
      SystemProcess launcherProcess = null;
      
      // Without a current Java process there is no parent to look up, and the method falls through
      // to storing null.
      if ( javaInstallationProcess != null )
      {
         try
         {
            launcherProcess =
               systemProcessHelper.getSystemProcessParent(
                  javaInstallationProcess);
         }
         catch ( Throwable t )
         {
            Log.getInstance().logThrowable(this,
               "Problem getting launcher process", t.toString(), t);
         }
      }
      
      // Apply filters.

      boolean foundRealProcess = false;
      // The raw command line is taken as the result before any filtering, so callers receive it
      // even when it is later judged not to be a real launcher.
      if ( launcherProcess != null )
      {
         result = launcherProcess.getCommand();
         String applicationExecutable = launcherProcess.getCommand();
         String applicationName = launcherProcess.getName();
         
         // Handles a launcher that is a shell running a script, where the command starts with the
         // shell path followed by a space.
         if ( applicationName != null &&
              applicationName.equals("/bin/sh") == true &&
              applicationExecutable != null &&
              applicationExecutable.startsWith("/bin/sh ") == true )
         {
            // The prefix "/bin/sh " is eight characters long, so substring(8) leaves the script
            // path and any arguments, e.g. "/bin/sh /opt/app/run.sh -x" gives "/opt/app/run.sh
            // -x".
            String temp = result.substring(8).trim();
            
            // The script path may be followed by arguments.

            File tempFile = new File(temp);
            
            // When the whole remainder is not an existing file, arguments are assumed to follow
            // the script path, so progressively longer prefixes ending before each space are
            // tried.
            if ( !tempFile.exists() )
            {
               int index       = temp.indexOf(' ');
               int length      = temp.length();
               
               // With "/opt/app/run.sh -x" the first space is at index 15, and the prefix
               // "/opt/app/run.sh" is tested; if it exists the loop stops with that file,
               // otherwise the next space is tried, until none is left.
               while ( index >= 0 )
               {
                  // Loop back through.
                  
                  File tempFile2 = new File(temp.substring(0, index));
                  
                  if ( tempFile2.exists() )
                  {
                     // Found it.
                     
                     tempFile = tempFile2;
                     
                     // Leave loop.
                     
                     index = -1;
                  }
                  else
                  {
                     // A space in the last position has nothing after it, so the search ends
                     // there; if no prefix exists, tempFile keeps the full remainder.
                     if ( index == length - 1 )
                     {
                        // Nothing more.
                        
                        index = -1;
                     }
                     else
                     {
                        index = temp.indexOf(' ', index + 1);
                     }
                  }
               }
            }
            
            // The canonical path resolves links and relative parts; if that fails, the absolute
            // path is used so that a path is still returned.
            try
            {
               result = tempFile.getCanonicalPath();
            }
            catch ( Throwable t )
            {
               result = tempFile.getAbsolutePath();
            }
            
            applicationExecutable = result;
         }
         
         // Commands and process names that are empty, "0", or command shells or the desktop shell
         // in any case are not treated as the launcher, so only other parents set
         // foundRealProcess.
         if ( applicationExecutable == null ||
            applicationExecutable.equals("0") == true ||
            applicationExecutable.equalsIgnoreCase("cmd") == true ||
            applicationExecutable.equalsIgnoreCase("command") == true ||
            applicationExecutable.equalsIgnoreCase("explorer") == true )
         {
            // Not real.
         }
         else if ( applicationName == null ||
              applicationName.equalsIgnoreCase("cmd") == true ||
              applicationName.equalsIgnoreCase("command") == true ||
              applicationName.equalsIgnoreCase("explorer") == true )
         {
            // Not real.
         }
         else
         {
            // Real.
            
            foundRealProcess = true;
         }
      }
      
      // Only a real launcher is stored in the configuration, while the local result is returned
      // either way.
      if ( foundRealProcess == true )
      {
         Log.getInstance().logMessage(Level.CONFIG, this,
               "Launcher executable", result);

         // If we found a process, then set it as the launcher
         // executable...
         
         getInstallingConfiguration().setLauncherExecutable(result);
      }
      else
      {
         // Clearing the value here makes sure that a launcher stored by an earlier call does not
         // survive when no real launcher is found now.
         getInstallingConfiguration().setLauncherExecutable(null);
      }
      
      return result;
   }
   

   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#getLogFilePath()
    */
   public String getLogFilePath()
   {
      // The location comes from the log manager each time, so it follows whatever log file that
      // manager is currently using.
      String result = BaseLogManager.getLogFileLocation();
      
      return result;
   }
   

   
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#getInstallingDirectory()
    */
   public String getInstallingDirectory()
   {
      return installingDirectory_;
   }


   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskBuilder#setInstallingDirectory(java.lang.String)
    */
   public void setInstallingDirectory(
         String installingDirectory)
   {
      Log.getInstance().logMessage(Level.CONFIG, this,
            "Set installing directory", installingDirectory);
      
      // Only the field changes here; the installing configuration picks up the new directory and
      // recomputes its free space the next time getInstallingConfiguration is called.
      installingDirectory_ = installingDirectory;
      
      return;
   }
   
   
   ///////////////////////////////////////////////////////////////////////////

   public void deleteNativeRegistryEntryForID(String uninstallKey) throws Exception {
	}

	/**
	 * Only parses the name as an absolute URL and opens nothing; a name without a scheme or that
	 * is malformed yields null.
	 */
	public URL getExternalResource(String resourceName) {
		URL result;
		try {
			result = new URL(resourceName);
		} catch ( Exception e ) {
			result = null;
		}
		return result;
	}

	/**
	 * Returns the configuration delivered by the last installedConfigurationEvent, or null if none
	 * has arrived.
	 */
	public InstallationTaskConfiguration getInstalledConfiguration()
   {
      return installedConfiguration_;
   }


   /**
    * On the first call this loads the bundled configuration resource and fills in the install
    * directory, its free space, the log and library directories, and a system configuration built
    * from the current user and the extra JVM properties. On later calls it only refreshes the
    * directory and free space when the install directory has changed.
    */
   public InstallationTaskConfiguration getInstallingConfiguration()
   {  
      String installationDirectory = getInstallingDirectory();
      
      // The load happens once; after a load failure the field stays null, so every later call
      // retries the parse and logs the failure again.
      if ( installingConfiguration_ == null )
      {
         String file = "/com/zaldetra/install/task/configuration/InstallationTaskConfiguration.xml";
         
         try
         {
            InputStream inputStream = null;
            
            try
            {
               inputStream =
                  FileHelper.getInputStream(file);
               
               // Parse.
               
               InstallationTaskConfigurationDOMReader reader = 
                  new InstallationTaskConfigurationDOMReader();
               installingConfiguration_ =
                  reader.readInstallationTaskConfiguration(
                     inputStream);
               
               // The install directory starts out non-null because findInstallDirectory always
               // ends with a default path, but a later setInstallingDirectory(null) can make it
               // null, in which case the directory and free space are left unset.
               if ( installationDirectory != null )
               {
                  installingConfiguration_.setInstallationDirectory(
                     installationDirectory);
         
                  String installingPartition =
                     getPartitionName(installationDirectory);
                  DiskSpace installationDirectoryFreeDiskSpace = 
                     getFreeDiskSpace(installingPartition);
                  installingConfiguration_.setInstallationDirectoryFreeDiskSpace(
                        installationDirectoryFreeDiskSpace);
               }
               
               // Log and library directories come from the named-directory resolver, not from the
               // parsed configuration, so they override any values the XML may hold.
               String logDirectory = StringResolver.getNamedDirectory("log");
               installingConfiguration_.setLogDirectory(
                     logDirectory);

               String libraryDirectory =
                  StringResolver.getNamedDirectory("lib");
               installingConfiguration_.setLibraryDirectory(libraryDirectory);
               
               // The system configuration collects the JVM properties not already covered by known
               // keys, together with a fresh User describing the person running the installer.
               SystemConfiguration systemConfiguration =
                  new SystemConfiguration();
               
               PropertyBundle additionalProperties =
                  getAdditionalProperties();
               systemConfiguration.setAdditionalProperties(
                  additionalProperties);
               
               User user =
                  new User();
               systemConfiguration.setUser(user);

               installingConfiguration_.setSystemConfiguration(
                  systemConfiguration);
               
               // Apply the user's locale as the default and for
               // localization.
               
               Locale locale = user.getLocale();
               // The JVM default locale and the localization helper are both switched to the
               // user's locale as a side effect of the first configuration load, so text formatted
               // before this call may use a different locale.
               Locale.setDefault(locale);

               LocalizationHelper.setLocale(locale);
            }
            finally
            {
               // The stream is closed whether or not parsing succeeded, and close errors are
               // swallowed so they cannot hide the original failure.
               if ( inputStream != null )
               {
                  try { inputStream.close(); } catch ( Throwable t) {}
               }
            }
         }
         catch ( Throwable t )
         {
            Log.getInstance().logThrowable(this,
                  "Failed to get installing configuration", file, t);
         }
      }
      else if ( installationDirectory != null ) {
         // Comparing with the stored directory avoids recomputing partition and free space on
         // every call, which matters because this method is called by nearly every feature
         // operation.
         String oldDirectory = installingConfiguration_.getInstallationDirectory();
         
         if ( ! EqualsHelper.nullableEquals(installationDirectory, oldDirectory)) {
            installingConfiguration_.setInstallationDirectory(
                  installationDirectory);
   
            String installingPartition =
               getPartitionName(installationDirectory);
            DiskSpace installationDirectoryFreeDiskSpace = 
               getFreeDiskSpace(installingPartition);
            installingConfiguration_.setInstallationDirectoryFreeDiskSpace(
                  installationDirectoryFreeDiskSpace);
         }
      }
      
      return installingConfiguration_;
   }
   
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskListener#installedConfigurationEvent(com.zaldetra.install.task.configuration.InstallationTaskConfiguration)
    */
   public void installedConfigurationEvent(
         InstallationTaskConfiguration configuration )
   {
      // Replaces the installed configuration reference; nothing else in this class reacts to the
      // change.
      installedConfiguration_ = configuration;
      
      return;
   }


   /* (non-Javadoc)
    * @see com.zaldetra.install.task.InstallationTaskListener#installingConfigurationEvent(com.zaldetra.install.task.configuration.InstallationTaskConfiguration)
    */
   public void installingConfigurationEvent(
         InstallationTaskConfiguration configuration )
   {
      // Replacing the configuration skips the lazy load in getInstallingConfiguration from then
      // on, but feature state already in the cache keeps the defaults computed from the earlier
      // configuration.
      installingConfiguration_ = configuration;

      return;
   }

   
   
   ///////////////////////////////////////////////////////////////////////////
   // BEGIN internal methods
   ///////////////////////////////////////////////////////////////////////////

   protected void addConfiguration(
         String file )
   {
      // Reads an extra configuration file, merges it into the installing configuration and copies
      // its properties to the installation properties; any failure is logged, and nothing is
      // thrown to the caller.
      try
      {
         InputStream inputStream = null;
         
         try
         {
            File inputFile = new File(file);
            // A path that exists on disk wins; otherwise the name is loaded through the file
            // helper, which can resolve resources packaged with the installer.
            if ( inputFile.exists() )
            {
               // Use the File.
               
               inputStream = new FileInputStream(inputFile);
            }
            else
            {
               // Use the JAR, most likely...
               
               inputStream =
                  FileHelper.getInputStream(file);
            }
            
            // Parse.
            
            InstallationTaskConfigurationDOMReader reader = 
               new InstallationTaskConfigurationDOMReader();
            InstallationTaskConfiguration configuration =
               reader.readInstallationTaskConfiguration(inputStream);
            
            // The installing configuration is loaded first if needed, so the merge always targets
            // the same object that the feature methods read.
            getInstallingConfiguration().merge(configuration, false, false, true);
            
            // Merge any properties in the property bundle.   
            
            if ( configuration != null )
            {
               // Each property is written to the installation properties in bundle order, so a
               // later property with the same name overwrites an earlier one.
               com.zaldetra.install.utility.property.PropertyBundle propertyBundle =
                  configuration.getPropertyBundle();
               
               if ( propertyBundle != null )
               {
                  Iterator<Property> iter = propertyBundle.iterator();
                  while ( iter.hasNext() == true )
                  {
                     Property property = iter.next();
                     
                     InstallationPropertiesHelper.setProperty(
                        property.getName(), property.getValue());
                  }
               }
            }
         }
         finally
         {
            if ( inputStream != null )
            {
               try { inputStream.close(); } catch ( Throwable t) {}
            }
         }
      }
      catch ( Throwable t )
      {
         Log.getInstance().logThrowable(this,
               "Failed to add configuration", file, t);
      }
      
      return;
   }
   
   
   /**
    * Same as the single-argument form, except that a file missing on disk is resolved through the
    * file helper relative to the given class.
    */
   protected void addConfiguration(
         Class<?> clazz,
         String file )
   {
      try
      {
         InputStream inputStream = null;
         
         try
         {
            File inputFile = new File(file);
            if ( inputFile.exists() )
            {
               // Use the File.
               
               inputStream = new FileInputStream(inputFile);
            }
            else
            {
               // Use the JAR, most likely...
               
               inputStream =
                  FileHelper.getInputStream(clazz, file);
            }
            
            // Parse.
            
            InstallationTaskConfigurationDOMReader reader = 
               new InstallationTaskConfigurationDOMReader();
            InstallationTaskConfiguration configuration =
               reader.readInstallationTaskConfiguration(inputStream);
            
            // The merge flags are the same as in the single-argument form, so both sources merge
            // in the same way.
            getInstallingConfiguration().merge(configuration, false, false, true);
            
            // Merge any properties in the property bundle.   
            
            if ( configuration != null )
            {
               com.zaldetra.install.utility.property.PropertyBundle propertyBundle =
                  configuration.getPropertyBundle();
               
               if ( propertyBundle != null )
               {
                  Iterator<Property> iter = propertyBundle.iterator();
                  while ( iter.hasNext() == true )
                  {
                     Property property = iter.next();
                     
                     InstallationPropertiesHelper.setProperty(
                        property.getName(), property.getValue());
                  }
               }
            }
         }
         finally
         {
            if ( inputStream != null )
            {
               try { inputStream.close(); } catch ( Throwable t) {}
            }
         }
      }
      catch ( Throwable t )
      {
         Log.getInstance().logThrowable(this,
               "Failed to add configuration", file, t);
      }
      
      return;
   }
   
   ///////////////////////////////////////////////////////////////////////////
   // BEGIN private methods
   ///////////////////////////////////////////////////////////////////////////

   private PropertyBundle getAdditionalProperties()
   {
      // Builds a bundle of every JVM system property that is neither one of the standard Java, OS
      // and user properties listed here nor an installer property with the reserved prefix, sorted
      // by name.
      PropertyBundle result = new PropertyBundle();
      
      // Determine the property names that have already been handled.
      
      List<String> knownProperties = new ArrayList<String>();
      knownProperties.add("java.version");
      knownProperties.add("java.vendor");
      knownProperties.add("java.vendor.url");
      knownProperties.add("java.home");
      knownProperties.add("java.vm.specification.version");
      knownProperties.add("java.vm.specification.vendor");
      knownProperties.add("java.vm.specification.name");
      knownProperties.add("java.vm.version");
      knownProperties.add("java.vm.vendor");
      knownProperties.add("java.vm.name");
      knownProperties.add("java.specification.version");
      knownProperties.add("java.specification.vendor");
      knownProperties.add("java.specification.name");
      knownProperties.add("java.class.version");
      knownProperties.add("java.class.path");
      knownProperties.add("java.library.path");
      knownProperties.add("java.io.tmpdir");
      knownProperties.add("java.compiler");
      knownProperties.add("java.ext.dirs");
      knownProperties.add("os.name");
      knownProperties.add("os.arch");
      knownProperties.add("os.version");
      knownProperties.add("file.separator");
      knownProperties.add("path.separator");
      knownProperties.add("line.separator");
      knownProperties.add("user.name");
      knownProperties.add("user.home");
      knownProperties.add("user.dir");
      knownProperties.add("user.language");
      knownProperties.add("user.country");
      knownProperties.add("user.variant");
      knownProperties.add("user.timezone");
      
      // Get the list of properties defined by the JVM.

      Properties properties = System.getProperties();
      // The key set is a live view of the JVM properties; names are copied into a separate list
      // before sorting.
      Set<Object> keySet = properties.keySet();
      
      // Create a list of property names that should be added to the
      // property bundle.
      
      List<String> propertyNames = new ArrayList<String>();
      
      Iterator<Object> iter = keySet.iterator();
      while ( iter.hasNext() == true )
      {
         // Keys are converted with toString, so a non-string key added to the system properties
         // still gets a name instead of causing a cast failure.
         String name = iter.next().toString();
         
         // Determine whether the property is not a known one and does
         // not start with a reserved prefix indicating that it is an
         // installation property.
         
         if ( knownProperties.contains(name) == true ||
              name.startsWith("bmc.install.") == true )
         {
            continue;
         }

         // Names that passed both filters are kept; duplicates cannot arise because they come from
         // a key set.
         propertyNames.add(name);
      }

      // Sort the remaining properties by their names.
      
      Collections.sort(propertyNames);

      // Add the remaining properties to the bundle by their names.
      
      Iterator<String> nameIter = propertyNames.iterator();
      // Sorting the names first gives the bundle a stable order from run to run regardless of hash
      // order in the properties table.
      while ( nameIter.hasNext() == true )
      {
         String propertyName = nameIter.next();
         
         result.setProperty(
            propertyName, properties.get(propertyName).toString());         
      }
      
      return result;
   }
   
   
   
   /**
    * The following type of structure will be assumed:
    * 
    * ROOT
    *    +-- CHILD_1
    *           +-- CHILD_A
    *           +-- CHILD_B
    *    +-- CHILD_2
    *           +-- CHILD_C
    * 
    * This will be traversed in a depth-first manner, and all of the
    * child names will be added to a list.
    * 
    * This routine obtains the list of all of the feature names from
    * the InstallationTaskConfiguration, not just the ones that are
    * marked as "active".
    */
   private List<String> depthFirstSearchAllFeatureNames()
   {
      // Any failure, such as a missing configuration or feature map, is logged and leaves an empty
      // or partial list, so callers then update nothing or only some features.
      List<String> result = new ArrayList<String>();
      
      try
      {
         InstallationTaskConfiguration installingConfiguration =
            getInstallingConfiguration();
         ProductFeatureMap productFeatureMap =
            installingConfiguration.getProductFeatureMap();
         
         // The tree is rebuilt from the feature map on every call rather than cached.
         DefaultMutableTreeNode tree = asDefaultMutableTreeNode(productFeatureMap);
         
         // Swing's depthFirstEnumeration is a post-order walk, so children come before their
         // parent and the root comes last; for the tree above the order is CHILD_A, CHILD_B,
         // CHILD_1, CHILD_C, CHILD_2, ROOT.
         Enumeration<?> depthFirstSearch = tree.depthFirstEnumeration();
         
         while ( depthFirstSearch.hasMoreElements() == true )
         {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
               depthFirstSearch.nextElement();
            if ( node != null )
            {
               // Every node's user object is a String, since asDefaultMutableTreeNode builds nodes
               // only from feature IDs and the product root name.
               String feature = (String) node.getUserObject();
               if ( feature != null )
               {
                  result.add(feature);
               } 
            }
            
            // Next.
         }
      }
      catch ( java.lang.Exception e )
      {
         Log.getInstance().logThrowable(this, "depthFirstSearchAllFeatureNames", null, e);
      }

      return result;
   }
   
   /**
    * The following type of structure will be assumed:
    * 
    * ROOT
    *    +-- CHILD_1
    *           +-- CHILD_A
    *           +-- CHILD_B
    *    +-- CHILD_2
    *           +-- CHILD_C
    * 
    * The node of the given feature is located, and its subtree
    * (including the feature itself) will be traversed in a depth-first
    * manner, with all of the names added to a list.
    * 
    * The feature names are taken from the InstallationTaskConfiguration,
    * not just the ones that are marked as "active".
    */
   private List<String> depthFirstSearchAllChildFeatureNames(String featureName)
   {
      // An unknown name gives an empty list; a failure during the walk is logged and whatever was
      // collected so far is returned.
      List<String> result = new ArrayList<String>();
      
      try
      {
         InstallationTaskConfiguration installingConfiguration =
            getInstallingConfiguration();
         ProductFeatureMap productFeatureMap =
            installingConfiguration.getProductFeatureMap();
         
         DefaultMutableTreeNode tree = asDefaultMutableTreeNode(productFeatureMap);
         
         // A breadth-first search finds the match closest to the root first, so if two nodes share
         // an ID the shallower one is used.
         Enumeration<?> breadthFirstSearch = tree.breadthFirstEnumeration();
         
         DefaultMutableTreeNode correctFeatureNode = null;
         
         // The search stops as soon as a node matches, instead of visiting the rest of the tree.
         while ( breadthFirstSearch.hasMoreElements() == true &&
            correctFeatureNode == null )
         {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
               breadthFirstSearch.nextElement();
            if ( node != null )
            {
               String feature = (String) node.getUserObject();
               
               if ( feature != null && feature.equals(featureName) )
               {
                  correctFeatureNode = node;
               } 
            }
            
            // Next.
         }
         
         // The subtree walk is also post-order, so for CHILD_1 the result is CHILD_A, CHILD_B,
         // CHILD_1, with the feature itself last.
         if ( correctFeatureNode != null )
         {
            // Now, do a depth-first search for that correct
            // feature component.
            
            Enumeration<?> depthFirstSearch =
               correctFeatureNode.depthFirstEnumeration();
            // Unlike the whole-tree walk, null user objects are not skipped here; because the tree
            // is built from IDs, they can only be null if a feature ID is null.
            while ( depthFirstSearch.hasMoreElements() == true )
            {
               DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                  depthFirstSearch.nextElement();
               String feature = (String) node.getUserObject();

               result.add(feature);
               
               // Next.
            }
         }
      }
      catch ( java.lang.Exception e )
      {
         Log.getInstance().logThrowable(this,
               "depthFirstSearchAllChildFeatureNames", featureName, e);
      }

      return result;
   }
   
   private DefaultMutableTreeNode asDefaultMutableTreeNode(
         ProductFeatureMap productFeatureMap)
   {
      // The root node carries the product root name and is not itself a feature from the map.
      DefaultMutableTreeNode result =
         new DefaultMutableTreeNode(getProductRootName());
      
      HashMap<String, DefaultMutableTreeNode> map =
         new HashMap<String, DefaultMutableTreeNode>();

      // The tree depends on the map's iteration order: a parent is found only if it was added
      // before its child.
      Iterator<ProductFeature> iter = productFeatureMap.iterator();
      while ( iter.hasNext() == true )
      {
         ProductFeature feature = iter.next();
         DefaultMutableTreeNode featureTree =
            new DefaultMutableTreeNode(feature.getID());
         
         String parent = feature.getParent();
         // Features without a parent hang directly under the root.
         if ( parent == null )
         {
            result.add(featureTree);
         }
         else
         {
            DefaultMutableTreeNode parentTree = map.get(parent);
            
            // A parent not yet seen, or never present, puts the feature under the root; for
            // example, if CHILD_A comes before CHILD_1 in the map, CHILD_A ends up a sibling of
            // CHILD_1.
            if ( parentTree == null )
            {
               result.add(featureTree);
            }
            else
            {
               parentTree.add(featureTree);
            }
         }
         
         // Registering each node after placing it lets later features attach to it; if a later
         // feature reuses an ID, it replaces this one as the target for any children that follow.
         map.put(feature.getID(), featureTree);
      }

      return result;
   }

   private List<String> getAllAncestorFeatureNames(String featureName)
   {
      // Returns the parent chain nearest first, e.g. CHILD_A gives [CHILD_1]; the product root
      // name is not included because top-level features have no parent.
      List<String> result = new ArrayList<String>();
      
      try
      {
         InstallationTaskConfiguration installingConfiguration =
            getInstallingConfiguration();
         ProductFeatureMap productFeatureMap =
            installingConfiguration.getProductFeatureMap();
         
         // The map lookup here does not depend on iteration order, so ancestors are found even
         // where asDefaultMutableTreeNode placed a feature under the root.
         ProductFeature feature = productFeatureMap.get(featureName);
         
         if ( feature != null )
         {
            String parentFeatureName = feature.getParent();
            
            // The walk ends at a feature with no parent; if the chain leads back to itself, the
            // loop does not end.
            while ( parentFeatureName != null )
            {
               result.add(parentFeatureName);
               
               // Get the parent feature, and then get its parent.
               
               feature = productFeatureMap.get(parentFeatureName);
               // If a parent ID names no feature, this line throws, the exception is dropped, and
               // the ancestors gathered so far are returned.
               parentFeatureName = feature.getParent();
            }
         }
      }
      catch ( java.lang.Exception e )
      {
         // DO NOTHING.
      }

      return result;
   }
   
   private void innerSetFeatureActive(
         String featureName,
         boolean active )
   {
      // Keeps the required space consistent with the selection: only an actual change of state
      // alters the space, and repeating the same value leaves it untouched.
      ProductFeatureData productFeatureData =
         getProductFeatureData(featureName);
      if ( productFeatureData != null )
      {
         /*
          * BUILDING UP
          */
         
         if ( productFeatureData.getActive() == false && active == true )
         {
            DiskSpace featureInstallingConfigDiskSpace;
            
            try {
               // On activation the size is re-read from the feature in the installing
               // configuration; if that lookup fails the previous value is kept and the feature is
               // still marked active.
               featureInstallingConfigDiskSpace =
               getInstallingConfiguration().getProductFeature(
                  featureName).getSize();
               productFeatureData.setRequiredDiskSpace(featureInstallingConfigDiskSpace);
            } 
            catch (java.lang.Exception e) {
               // no-op
            }
         }
         else if ( productFeatureData.getActive() == true && active == false )
         {
            /*
             * TAKING DOWN
             */
            productFeatureData.setRequiredDiskSpace(new DiskSpace(0L));
         }
         
         // The active flag is set even when no space change applied, so a failed size lookup
         // cannot block activation.
         productFeatureData.setActive( active );
      }
      
      return;
   }

   
   private void innerSetFeatureActiveForUninstall(
         String featureName,
         boolean activeForUninstall)
   {
      // Features unknown to the configuration have no cache entry and are skipped.
      ProductFeatureData productFeatureData =
         getProductFeatureData(featureName);
      if ( productFeatureData != null )
      {
         productFeatureData.setActiveForUninstall( activeForUninstall );
      }
      
      return;
   }

   
   private ProductFeatureData getProductFeatureData(
         String featureName )
   {
      // The cache is checked first, so defaults below are computed only once per feature name and
      // later state changes are not reset.
      ProductFeatureData result = productFeatureDataMap_.get(featureName);
      
      if ( result == null )
      {
         // Each first lookup loads the installing configuration if it is not loaded yet, so any
         // feature query can trigger the full configuration load.
         InstallationTaskConfiguration installingConfiguration =
            getInstallingConfiguration();
         
         ProductFeature productFeature = installingConfiguration.
               getProductFeature(featureName);
         
         if ( productFeature != null )
         {
            result = new ProductFeatureData(featureName);
            
            // Set defaults based on whether the feature being looked at
            // is being uninstalled or installed / upgraded.
            
            String majorInstallationState = InstallationStateHelper.
               getMajorInstallationState();

            String featureState = productFeature.getState();
            
            // During an uninstall every feature starts selected for install, and only features
            // whose state is UNINSTALLING start selected for removal.
            if ( majorInstallationState.equals(
               "UNINSTALL_MAJOR_INSTALLATION_STATE") )
            {
               result.setActive( true );
               
               // If the component is being uninstalled, then this
               // should be set to true. All others start false.
               
               if ( featureState.equals(
                  "UNINSTALLING") )
               {
                  result.setActiveForUninstall( true );
               }
               else
               {
                  result.setActiveForUninstall( false );
               }
            }
            else
            {
               // Otherwise only INSTALLING or UPGRADING features start selected, and every feature
               // starts selected for uninstall.
               if ( featureState.equals(
                     "INSTALLING") ||
                    featureState.equals(
                     "UPGRADING") )
               {
                  result.setActive(true);
               }
               else
               {
                  result.setActive(false);
               }

               // Populate with default activeForUninstall information.

               result.setActiveForUninstall( true );
            }
            
            // Get the required disk space from the installation
            // information.
            
            result.setRequiredDiskSpace(
               productFeature.getRequiredDiskSpace().getSize());
            
            // Add the result to the cache.
            
            productFeatureDataMap_.put(featureName, result);
         }
      }
      
      // Null means the installing configuration has no feature with this name; no cache entry is
      // stored then, so later calls look it up again.
      return result;
   }
   
   
   private String findInstallDirectory()
   {
      // Tries three sources in order: the INSTALLATION_JAR property, then the class path, each
      // only when it names an uninstaller JAR, and finally a default directory under the named
      // install directory.
      String result = null;
      
      String installationJar =
         InstallationPropertiesHelper.getProperty(
               "INSTALLATION_JAR", null);
      if ( installationJar != null )
      {
         // Only an uninstaller JAR name can point at an existing installation; any other
         // installation JAR goes on to the class-path search.
         if ( installationJar.endsWith("uninstaller.jar") ||
            installationJar.endsWith("uninstall.jar")
            ) {
            result = findInstallDirectoryFromUninstallerJar(new File(installationJar));
         }
      }

      if ( result == null )
      {
         String javaClassPath = SystemProperties.getJavaClassPath();
         
         // The class path is split on the platform path separator and scanned in order, stopping
         // at the first entry that resolves to a directory.
         String[] paths = javaClassPath.split(SystemProperties.getPathSeparator());
         for ( int i = 0; result == null && i < paths.length; i++ )
         {
            if ( paths[i].endsWith("uninstaller.jar") ||
               paths[i].endsWith("uninstall.jar")
               ) {
               result = findInstallDirectoryFromUninstallerJar(new File(paths[i]));
            }
         }
      }
      
      // The fallback always yields an absolute path, so this method never returns null.
      if (result == null) {
         String installNamedDirectory = StringResolver.getNamedDirectory("install");
         File defaultDirectory = new File(installNamedDirectory, "DEFAULT_DIRECTORY");
         result = defaultDirectory.getAbsolutePath();
      }
      
      return result;
   }
   
   
   private String findInstallDirectoryFromUninstallerJar(
         File uninstallerJar )
   {
      String result = null;
      
      // The JAR is expected two levels below the installation directory, e.g.
      // /opt/app/uninstall/uninstaller.jar gives /opt/app, which is accepted only if it holds a
      // file whose name ends with InstalledConfiguration.xml.
      File parent = uninstallerJar.getParentFile();
      if ( parent != null )
      {
         File grandparent = parent.getParentFile();
         if ( grandparent != null )
         {
            File[] files =
               grandparent.listFiles();
            // listFiles returns null for an unreadable or missing directory, and that case simply
            // finds nothing.
            for ( int i = 0; result == null && files != null && i < files.length; i++ )
            {
               if ( files[i].getName().endsWith("InstalledConfiguration.xml") )
               {
                  // Found an InstalledConfiguration.xml in the
                  // grandparent directory, so treat it as the
                  // installation directory.
                  
                  result = grandparent.getAbsolutePath();
               }
            }
         }
      }

      return result;
   }


   ///////////////////////////////////////////////////////////////////////////
   // BEGIN nested classes
   ///////////////////////////////////////////////////////////////////////////
   
   private class ProductFeatureData
   {
      /**
       * The feature ID this state belongs to, set once in the constructor.
       */
      private String id_;
      private boolean active_;
      private boolean activeForUninstall_;
      private DiskSpace requiredDiskSpace_;
      
      /**
       * The defaults here are temporary; getProductFeatureData overwrites both flags and the
       * required space right after creating the object.
       */
      public ProductFeatureData(
            String id )
      {
         id_ = id;
         active_ = true;
         activeForUninstall_ = true;
         requiredDiskSpace_ = new DiskSpace(0L);
         
         return;
      }
      
      public String getID()
      {
         return id_;
      }
      
      public boolean getActive()
      {
         return active_;
      }
      
      public void setActive(
            boolean active )
      {
         active_ = active;
         return;
      }
      
      public boolean getActiveForUninstall()
      {
         return activeForUninstall_;
      }
      
      public void setActiveForUninstall(
            boolean activeForUninstall )
      {
         activeForUninstall_ = activeForUninstall;
         return;
      }
      
      public DiskSpace getRequiredDiskSpace()
      {
         return requiredDiskSpace_;
      }
      
      public void setRequiredDiskSpace(
            DiskSpace requiredDiskSpace )
      {
         requiredDiskSpace_ = requiredDiskSpace;
         return;
      }
      
   }
}
