package com.zaldetra.install.product.base.project;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.condition.InstallationConditionDelegate;
import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.configuration.shared.ReplacementHelper;
import com.zaldetra.install.product.base.project.fileregistry.ComponentDirectory;
import com.zaldetra.install.product.base.project.fileregistry.ComponentFile;
import com.zaldetra.install.product.base.project.fileregistry.ConsumingFeature;
import com.zaldetra.install.product.base.project.fileregistry.ConsumingProduct;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistry;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistryComponent;
import com.zaldetra.install.product.base.project.fileregistry.FileRegistrySharedComponent;
import com.zaldetra.install.product.base.project.io.FileRegistryDOMReader;
import com.zaldetra.install.product.base.project.io.FileRegistryDOMWriter;
import com.zaldetra.install.product.base.project.mediaregistry.FileModification;
import com.zaldetra.install.product.base.project.mediaregistry.FilePermissions;
import com.zaldetra.install.product.base.project.mediaregistry.Media;
import com.zaldetra.install.product.base.project.mediaregistry.MediaFile;
import com.zaldetra.install.product.base.project.mediaregistry.MediaFiles;
import com.zaldetra.install.product.base.project.mediaregistry.MediaRegistry;
import com.zaldetra.install.product.base.project.mediaregistry.MediaResource;
import com.zaldetra.install.product.base.project.mediaregistry.MediaResourceComparator;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.resource.Resource;
import com.zaldetra.install.utility.io.resource.ResourceComparator;
import com.zaldetra.install.utility.io.tar.TarEntry;
import com.zaldetra.install.utility.io.tar.TarInputStream;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.TokensResolver;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.SystemResourceHelper;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.progress.ProgressListener;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Level;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Contains code related to file deployment. Funtionality includes
 * copying files based on the content of a MediaRegistry and
 * undoing the copying operation based on the content of a
 * FileRegistry.
 * 
 * When the install failure option of a media resource is CANCEL_AND_ROLLBACK,
 * any existing file or directory that a media file deployment operation would
 * otherwise replace or add to is backed up first.
 * 
 * For backup processing, the backup root directory is a subdirectory of
 * the installation directory as follows:
 * 
 * <BASEDIRECTORY>\__<PRODUCTID>BACKUP__
 * 
 * The components of this path are as follows:
 * 
 *    <BASEDIRECTORY> - The installation directory of the installing
 *                      InstallationTaskConfiguration.
 *                      
 *    <PRODUCTID> - The product identifier of the installing InstallationTaskConfiguration
 *                  with a leading "product" stripped.
 *    
 *   For example, if the identifier is "productTMAI", then the following
 *   backup directory is created:
 *   
 *   <BASEDIRECTORY>\__TMAIBACKUP__
 *   
 * Within this backup root directory, there is a backup records file with the
 * following path:
 * 
 * <BASEDIRECTORY>\__TMAIBACKUP__\__BackupRecords__
 * 
 * The contents of this backup records file are structured as a series of records
 * that define operations performed on files and directories. Examples as follow:
 * 
 *   {
 *     Type: D
 *     Source: <BASEDIRECTORY>\Software\SysAdmin
 *     Backup: <BASEDIRECTORY>\__TMAIBACKUP__\Software\SysAdmin
 *   }
 *   {
 *     Type: F
 *     Source: <BASEDIRECTORY>\Software\SysAdmin\install.log
 *     Backup: <BASEDIRECTORY>\__TMAIBACKUP__\Software\SysAdmin\install.log
 *   }
 * 
 * Directory records written for backup parent directories that did not exist
 * have no Source line.
 * 
 * These records are used by the following functionality:
 * 
 *   rollback() - This functionality will process backup records, recreating directories as
 *                required and restoring backup versions of files.
 *                
 *   removeBackupFiles() - This functionality will process backup records, removing empty
 *                         directories as required and removing backup versions of files.
 *   
 * This backup functionality relies on the FileModification.installFailureOption value.
 * 
 *   - CONTINUE - No backup records are created. A failed media file is skipped.
 *                
 *   - CANCEL - No backup records are created. On install failure the install is canceled.
 *
 *   - CANCEL_AND_ROLLBACK - The backup records are recorded. On install failure, the
 *                           rollback() method is called to restore the backed up files.
 *                           The removeBackupFiles() method deletes the backed up files.
 */
public class FileDeployer implements LocalizationConstants, ConfigurationConstants
{
   
   /**
    * The constructor.
    */
   public FileDeployer()
   {
      mediaLocations_ = new HashMap<String,File>();
   }
   
   /**
    * Returns the installing InstallationTaskConfiguration.
    * 
    * @return The installing InstallationTaskConfiguration.
    */
   public InstallationTaskConfiguration getInstallingConfiguration()
   {
      return installingConfiguration_;
   }
   
   /**
    * Sets the installing InstallationTaskConfiguration.
    * 
    * @param installingConfiguration The specified value.
    */
   public void setInstallingConfiguration(InstallationTaskConfiguration installingConfiguration)
   {
      installingConfiguration_ = installingConfiguration;
   }
   
   /**
    * Returns the Project.
    * 
    * @return The Project.
    */
   public Project getProject()
   {
      return project_;
   }
   
   /**
    * Sets the Project.
    * 
    * @param project The specified value.
    */
   public void setProject(Project project)
   {
      project_ = project;
   }
   
   /**
    * Returns the ProjectRunner.
    * 
    * @return The ProjectRunner.
    */
   public ProjectRunner getProjectRunner()
   {
      return projectRunner_;
   }
   
   /**
    * Sets the ProjectRunner.
    * 
    * @param projectRunner The specified value.
    */
   public void setProjectRunner(ProjectRunner projectRunner)
   {
      projectRunner_ = projectRunner;
   }
   
   /**
    * Returns the MediaRegistry.
    * 
    * @return The MediaRegistry.
    */
   public MediaRegistry getMediaRegistry()
   {
      return mediaRegistry_;
   }

   /**
    * Sets the MediaRegistry.
    * 
    * @param mediaRegistry The specified value.
    */
   public void setMediaRegistry(MediaRegistry mediaRegistry)
   {
      mediaRegistry_ = mediaRegistry;
   }
   
   /**
    * Returns the FileRegistry.
    * 
    * @return The FileRegistry.
    */
   public FileRegistry getFileRegistry()
   {
      return fileRegistry_;
   }
   
   /**
    * Sets the FileRegistry.
    * 
    * @param fileRegistry The specified value.
    */
   public void setFileRegistry(FileRegistry fileRegistry)
   {
      fileRegistry_ = fileRegistry;
   }
   
   /**
    * Returns the location of the media with the specified mediaID from
    * the media locations mapping.
    * 
    * @param mediaID The specified mediaID.
    * 
    * @return A File object identifying the file path.
    */
   public File getMediaLocationPath(String mediaID)
   {
      return mediaLocations_.get(mediaID);
   }
   
   /**
    * Returns the prompt option from a previous prompting response.
    * 
    * @return The prompt option from a previous prompting response.
    */
   public FileModification.PromptOption getPromptOption()
   {
      return promptOption_;
   }
   
   /**
    * Sets the prompt option from a previous prompting response.
    * 
    * @param promptOption The specified value.
    */
   public void setPromptOption(FileModification.PromptOption promptOption)
   {
      promptOption_ = promptOption;
   }
   
   /**
    * Returns the media locations mapping.
    * 
    * @return The media locations mapping.
    */
   public Map<String, File> getMediaLocations()
   {
      return mediaLocations_;
   }
   
   /**
    * Sets the media locations mapping.
    * 
    * @param mediaLocations The specified media locations mapping.
    */
   public void setMediaLocations(Map<String, File> mediaLocations)
   {
      mediaLocations_ = mediaLocations;
   }
   
   /**
    * Adds a media location mapping.
    * 
    * @param mediaID The mediaID.
    * @param file The media file.
    */
   public void addMediaLocation(String mediaID, File file)
   {
      mediaLocations_.put(mediaID, file);
   }

   /**
    * Removes a media location mapping.
    * 
    * @param mediaID The mediaID.
    * @param file The media file.
    */
   public void removeMediaLocation(String mediaID, File file)
   {
      mediaLocations_.remove(mediaID);
   }
   
   /**
    * Deploys files based on the content of the MediaRegistry.
    * Information about a deployed file is recorded in the
    * FileRegistry.
    * 
    * @param progressListener The progress listener to receive progress notifications.
    * 
    * @throws Exception if an error occurs during the file deployment operation.
    */
   public void deployFiles(ProgressListener progressListener)
   throws Exception
   {
      // Reset the rollback flag.
      rollbackFailure_ = false;
   
      // Initialize the post processing file permissions PrintWriter.
      postProcessFilesPermissionsPrintWriter_ = getPostProcessFilesPermissionsPrintWriter();

      // Establish a common install time. This common time is used when updating
      // file timestamps for the INSTALLATION_TIME timestamp behavior.
      Date installationTime = new Date();

      // Sort resources in the MediaRegistry.
      List<Resource> resources = new ArrayList<Resource>(mediaRegistry_.getResources());
      ResourceComparator resourceComparator = new ResourceComparator();
      Collections.sort(resources, resourceComparator);
      mediaRegistry_.setResources(resources);
      
      // Iterate over all medias in the MediaRegistry sorting their MediaResources.
      // This is done to deploy in the proper order.
      for (Media currentMedia : mediaRegistry_.getMedias())
      { // Sort MediaResources in this media.
         List<MediaResource> mediaResources = new ArrayList<MediaResource>(currentMedia.getMediaResources());
         MediaResourceComparator mediaResourceComparator = new MediaResourceComparator();
         Collections.sort(mediaResources, mediaResourceComparator);
         currentMedia.setMediaResources(mediaResources);
      }
      
      // Get active ProductFeature and ProjectFeature lists.
      List<ProductFeature> activeProductFeatures = getActiveProductFeatures();
      List<ProjectFeature> activeProjectFeatures = getProjectFeatures(activeProductFeatures);

      // Get active ProjectComponent list and the active MediaResources to load.
      List<ProjectComponent> activeProjectComponents = getProjectComponents(activeProjectFeatures);

      // Retrieve mapping of MediaResource ID keys to a Boolean project condition result value.
      // Retrieve mapping of MediaFile ID keys to a Boolean project condition result value.
      Map<String, Boolean> mediaResourceProjectConditionMap = new HashMap<String, Boolean>();
      Map<String, Boolean> mediaFileProjectConditionMap = new HashMap<String, Boolean>();
      getMediaFileProjectConditionMap(mediaRegistry_, mediaResourceProjectConditionMap, mediaFileProjectConditionMap);

      // Get the list of active media resources applicable to this deployment operation.
      List<MediaResource> activeMediaResources = getActiveMediaResources(activeProjectComponents, mediaResourceProjectConditionMap);

      // Given the list of active media resources, identify the corresponding medias.
      List<Media> activeMedias = getActiveMedias(activeMediaResources);

      // Sort the list of medias to ensure medias are processed in order.
      activeMedias = sortMedia(activeMedias);
      
      // Prepare to copy the active media resources from the activeMedias.
      // This first requires that media be verified and/or acquired.
      int totalMediaFiles = getTotalMediaFiles(activeMediaResources, mediaFileProjectConditionMap);
      // The remembered YES_TO_ALL or NO_TO_ALL answer is reset for each deployment run.
      setPromptOption(FileModification.PromptOption.NOT_SPECIFIED);
      boolean validMedia = true;
      
      // Iterate over the activeMedia list.
      // The medias are processed by iterating and verifying as follows:
      //
      //   1. Get the next activeMedia.
      //   2. Extract the mediaID.
      //   3. Extract the mediaLocationPath - Set to null if unable to get mediaLocationPath.
      //   4. Extract the mediaNumber
      //   5. Iterate over the list of records in the mediaLocationPaths.
      //        A. If mediaID match, then you have found the mediaLocationPath.
      //        B. Otherwise, check if because of sorting, Disk(N+1) is adjacent to
      //           mediaLocationPath for Disk(N).
      //   6. Validate mediaID located at the mediaLocationPath.
      //      A. Prompt for media if validation fails.
      //      B. Continue until validation is confirmed.
      //   7. Put (mediaID, mediaLocationPath) into the media locations Map.
      //   8. Process current activeMedia resources.
      Iterator<Media> activeMediasIter = activeMedias.iterator();
      List<ProjectComponent> updatedProjectComponents = new ArrayList<ProjectComponent>();
      int deployedMediaFileCount = 0;
      // The loop stops at the first media that cannot be validated or when the install is
      // canceled. Medias after that point are not processed.
      while (!canceled_ && validMedia && activeMediasIter.hasNext())
      {
         // Get next active media for subsequent processing.
         Media activeMedia = activeMediasIter.next();
         String id = activeMedia.getID();
         
         // Get the media location path.
         File mediaLocationPath = getMediaLocationPath(id);
         if (mediaLocationPath == null)
         { // Special case - Guess the media location path.
            // This path is taken when no location has been recorded yet for this media ID. A null
            // result simply leads to a prompt in validateMedia.
            mediaLocationPath = guessMediaLocationPath(activeMedia, id);
         }
         
         // Validate media.
         validMedia = validateMedia(activeMedia, mediaLocationPath);
         
         if (validMedia)
         { // Update mediaLocationPath in case a new media was specified by the user.
            // The location is read again because validateMedia may have recorded a different
            // directory chosen by the user.
            mediaLocationPath = getMediaLocationPath(id);
            
            // Iterate over current active media resources.
            for (MediaResource activeMediaResource : activeMediaResources)
            { // Get next media resource ID for subsequent processing.
               id = activeMediaResource.getID();
               
               // Skip the media resource if processing was canceled.
               // Also skip the media resource if it does not correspond to the active media.
               if ((!canceled_) && (activeMedia.getMediaResource(id) != null))
               { // Process active media resource.
                  deployedMediaFileCount += deployMediaResource(activeMedia, activeMediaResource, 
                                                                installationTime,
                                                                activeProjectFeatures, 
                                                                updatedProjectComponents, 
                                                                progressListener, 
                                                                deployedMediaFileCount, totalMediaFiles, mediaFileProjectConditionMap);
               }
            }
         }
      }

      // Update FileRegistry updated component versions.
      if (!canceled_)
      {
         FileRegistry fileRegistry = getFileRegistry();
         for (ProjectComponent updatedProjectComponent : updatedProjectComponents) 
         {
           // A FileRegistryComponent exists for every id in updatedProjectComponents, because
           // deployMediaResource adds one before deploying that component's files.
           FileRegistryComponent fileRegistryComponent = fileRegistry.getFileRegistryComponent(updatedProjectComponent.getID());
           fileRegistryComponent.setVersion(updatedProjectComponent.getVersion());
         }
      }
      
      if (postProcessFilesPermissionsPrintWriter_ != null)
      { // Close the PrintWriter, File, FileWriter, BufferedWriter.
         postProcessFilesPermissionsPrintWriter_.flush();
         closePostProcessFilesPermissionsPrintWriter();
         
         // Execute the command file if it was created.
         if (postProcessFilesPermissionsFile_ != null)
         {
            // The permissions script is run through sh after all resources are processed, so
            // chown, chgrp and chmod apply to the final set of files.
            List<String> commandList = new ArrayList<String>();
            commandList.add("sh");
            commandList.add(postProcessFilesPermissionsFile_.getPath());
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
            try
            { 
               interactiveProcessHelper.execute();
            }
            catch (InterruptedException ie)
            {
               // InterruptedException is rethrown as IOException to fit this method's exception
               // handling. Only the message is kept.
               throw new IOException(ie.getMessage());
            }
            finally
            {
               // The script is deleted even when execution fails, and the field is cleared so a
               // later call starts fresh.
               deleteFile(postProcessFilesPermissionsFile_);
               postProcessFilesPermissionsFile_ = null;
            }
         }
      }
   }
   
   /**
    * Undeploys files based on the content of the FileRegistry.
    * 
    * @param progressListener The progress listener to receive progress notifications.
    * 
    * @throws Exception if an error occurs during the file undeployment operation.
    */
   public void undeployFiles(ProgressListener progressListener)
   throws Exception
   {
      // Get active ProductFeatures to undeploy.
      List<ProductFeature> activeForUninstallProductFeatures = getActiveForUninstallProductFeatures();

      // ProductFeatures are deactivated by removing them from the FileRegistry's
      // ComponentFile ConsumingProducts and ConsumingFeature list. Once a ComponentFile becomes
      // associated with no ConsumingProducts, its is ready to be undeployed.
      removeConsumingFeatures(activeForUninstallProductFeatures);
      
      // Remove ConsumingProducts with no ConsumingFeatures.
      removeConsumingProducts();

      // For progress purposes, get total number of ComponentFiles and ComponentDirectories.
      int totalFilesCount = getTotalComponentFilesAndDirectories();

      // Iterate over all ComponentFiles deleting those without ConsumingProducts.
      List<File> filesToDeleteOnReboot = new ArrayList<File>();
      // The remembered prompt answer is reset for each uninstall run.
      setPromptOption(FileModification.PromptOption.NOT_SPECIFIED);
      // The count of processed files is passed on so directory progress continues from where file
      // progress stopped.
      int removedCount = removeComponentFiles(filesToDeleteOnReboot, progressListener, totalFilesCount, false);
      
      // Iterate over all ComponentDirectories deleting those without ConsumingProducts.
      removeComponentDirectories(filesToDeleteOnReboot, progressListener, removedCount, totalFilesCount, false);
      
      // Lock files for deletion on reboot.
      FileSystemHelper fileSystemHelper = new FileSystemHelper();
      // Reboot deletion is scheduled only after both the file pass and the directory pass. This
      // lets directories whose contents are all pending be added to the same list.
      for (File fileToDeleteOnReboot : filesToDeleteOnReboot)
      {
         fileSystemHelper.deleteFileOnReboot(fileToDeleteOnReboot, false);
      }

      // Remove unused FileRegistryComponents.
      removeFileRegistryComponents();

      // Undeploy shared files.
      undeploySharedFiles(progressListener);
   }
   
   /**
    * The cancel operation.
    */
   public void cancelSelected()
   {
      canceled_ = true;
   }
   
   /**
    * Returns true if the install operation was canceled.
    * 
    * @return True if the install operation was canceled.
    */
   public boolean wasCanceled()
   {
      return canceled_;
   }
   
   /**
    * Installation of features has failed. Take steps to undo this operation.
    * 
    * All files and directories recorded in the FileRegistry are removed. Then
    * the backup records are used to restore the backed up files and directories.
    * 
    * The backup records are stored in a file in the following file path:
    * 
    * <BASEDIRECTORY>\__<PRODUCTID>BACKUP__\__BackupRecords__
    * 
    * See FileDeployer class header for more details on backup processing.
    */
   public void rollback()
   {
      // Remove the deployed files and directories recorded in the FileRegistry.
      List<File> filesToDeleteOnReboot = new ArrayList<File>();
      removeComponentFiles(filesToDeleteOnReboot, null, -1, true);
      removeComponentDirectories(filesToDeleteOnReboot, null, -1, -1, true);
      
      // Find the backup records file and restore the recorded backups.
      File backupRecordsFile = getBackupRecordsFile();
      if (backupRecordsFile.exists())
      {
         List<String> directories = new ArrayList<String>();
         FileInputStream fis = null;
         InputStreamReader isw = null;
         BufferedReader br = null;
         try
         {
            fis = new FileInputStream(backupRecordsFile);
            isw = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isw);
            
            String line;
            String type = null;
            String backup = null;
            String source = null;
            // Lines must match exactly the format written by createBackupRecord, with a two-space
            // indent. Any other line is ignored.
            while ((line = br.readLine()) != null)
            {
               if (line.equals("{"))
               {
                  type = null;
                  backup = null;
                  source = null;
               }
               else if (line.startsWith("  Type: "))
               { // Capture backup type information.
                 type = line.substring("  Type: ".length()).trim();
               }
               else if (line.startsWith("  Backup: "))
               { // Capture backup information.
                 backup = line.substring("  Backup: ".length()).trim();
               }
               else if (line.startsWith("  Source: "))
               { // Capture source information.
                 source = line.substring("  Source: ".length()).trim();
               }
               else if (line.equals("}"))
               { // End indicator line. Process the operation with the information retrieved.
                 // A record without a Backup line is skipped. A missing backup file is skipped as
                 // well.
                 if (backup != null)
                 {
                   try
                   {
                      File backupFile = new File(backup);
                      if (backupFile.exists())
                      {
                         if ((type != null) && (type.equals(BACKUP_TYPE_DIRECTORY)))
                         { // Recreate the source directory. The backup directory is deleted below.
                           // Directory records written for missing backup parents have no Source,
                           // so they are only queued for deletion.
                           if (source != null)
                           {
                              File sourceFile = new File(source);
                              createDirectory(sourceFile);
                              sourceFile.setLastModified(backupFile.lastModified());
                           }
                           // Backup directories are deleted after the records file is closed.
                           // File.delete only removes a directory that is empty.
                           directories.add(backup);
                         }
                         else
                         { // Restore the source file and delete the backup.
                           if (source != null)
                           {
                              File sourceFile = new File(source);
                              copyFile(backupFile, sourceFile);
                           }
                           backupFile.delete();
                         }
                      }
                   }
                   catch (Throwable t)
                   {
                      // Any restore failure sets rollbackFailure_. removeBackupFiles then leaves
                      // the backups in place.
                      rollbackFailure_ = true;
                      Log.getInstance().logThrowable(this, "Failed to restore backup", backup, t);
                   }
                 }
               }
            }
         }
         catch (Throwable t)
         {
            rollbackFailure_ = true;
            Log.getInstance().logThrowable(this, "Failed to restore files from backup", null, t);
         }
         finally
         {
            if (br != null)
            {
               try
               {
                  br.close();
               }
               catch (Throwable t)
               { // Will ignore this failure.
               }
            }
            if (isw != null)
            {
               try
               {
                  isw.close();
               }
               catch (Throwable t)
               { // Will ignore this failure.
               }
            }
            if (fis != null)
            {
               try
               {
                  fis.close();
               }
               catch (Throwable t)
               { // Will ignore this failure.
               }
            }
         }
         
         // Now look to delete the backup directories.
         for (String directory : directories)
         {
            File directoryFile = new File(directory);
            directoryFile.delete();
         }
      }
   }
   
   /**
    * Removes all backup files and backup files record file based
    * on the backup records.
    * 
    * See FileDeployer class header for more details on backup processing.
    */
   public void removeBackupFiles()
   {
      // After a failed rollback, the backup files and records are kept.
      if (!rollbackFailure_)
      { // Two differences as we process the backup file records:
        //   1. First take the trouble to note directories so that they can
        //      be processed after the backup records are closed.
        //      
        //   2. Remove the backups.
      
         // Find the backup directory.
         // A __<PRODUCTID>BACKUP__/ directory should exist where installation
         // process placed backups.
         File backupDirectory = getBackupDirectory();
      
         // Find the backup records file.
         File backupRecordsFile = getBackupRecordsFile();
      
         // Process the backup records corresponding to files and directories
         // processed as part of the current file deployer method invocation.
         if (backupRecordsFile.exists())
         {
            List<String> directories = new ArrayList<String>();
            FileInputStream fis = null;
            InputStreamReader isw = null;
            BufferedReader br = null;
            try
            {
               fis = new FileInputStream(backupRecordsFile);
               isw = new InputStreamReader(fis, "UTF-8");
               br = new BufferedReader(isw);
            
               String line;
               String type = null;
               String backup = null;
               while ((line = br.readLine()) != null)
               {
                  if (line.equals("{"))
                  {
                     type = null;
                     backup = null;
                  }
                  else if (line.startsWith("  Type: "))
                  { // Capture backup type information.
                    type = line.substring("  Type: ".length()).trim();
                  }
                  else if (line.startsWith("  Backup: "))
                  { // Capture backup information.
                    backup = line.substring("  Backup: ".length()).trim();
                  }
                  else if (line.equals("}"))
                  { // End indicator line. Process the operation with the information
                    // retrieved, then reset type and backup during START indicator
                    // processing.
                    if (backup != null)
                    {
                       if ((type != null) && (type.equals(BACKUP_TYPE_DIRECTORY)))
                       { // Directories are handled below.
                         directories.add(backup);
                       }
                       else
                       { // This is not a directory type, delete the file.
                         File backupFile = new File(backup);
                         backupFile.delete();
                       }
                    }
                  }
               }
            }
            catch (Throwable t)
            { // This failure does not indicate a rollback failure.
              Log.getInstance().logThrowable(this, "Failed to remove backup files", null, t);
            }
            finally
            {
               if (br != null)
               {
                  try
                  {
                     br.close();
                  }
                  catch (Throwable t)
                  { // Will ignore this failure.
                  }
               }
               if (isw != null)
               {
                  try
                  {
                     isw.close();
                  }
                  catch (Throwable t)
                  { // Will ignore this failure.
                  }
               }
               if (fis != null)
               {
                  try
                  {
                     fis.close();
                  }
                  catch (Throwable t)
                  { // Will ignore this failure.
                  }
               }
            }
            
            // Now look to delete the directories.
            Iterator<String> directoriesIter = directories.iterator();
            while (directoriesIter.hasNext())
            {
               String directory = directoriesIter.next();
               File directoryFile = new File(directory);
               directoryFile.delete();
            }
            
            // All backups and their parent directories will have been 
            // processed above. Now delete the backup records file.
            backupRecordsFile.delete();
         }
      
         // Delete the backup directory.
         backupDirectory.delete();
      }
   }
   
   
   
   //=====================================================================
   // PRIVATE METHODS
   //=====================================================================
   /**
    * Computes a file checksum.
    * 
    * @param file The file to compute a checksum for.
    * 
    * @return The computed checksum.
    */
   private long computeChecksum(File file)
   {
      return FileHelper.computeChecksum(file);
   }
   
   /**
    * Creates the specified directory.
    * 
    * @param directory The directory to create.
    * 
    * @return True if the directory was created.
    */
   private boolean createDirectory(File directory)
   throws IOException
   {
      boolean result = FileHelper.createDirectory(directory);
      if (!directory.exists())
      { // We couldn't create this directory because intermediate directories are 
        // not writable. Look for the offending parent directory here.
         try
         { 
            // Locate the first existing parent directory.
            File firstExistingParent = directory;
            List<File> ancestorDirectoriesNotCreated = new ArrayList<File>();
            // The contains check stops the walk if getParentFile ever returns a path already seen.
            while ((firstExistingParent != null) &&
                   (!firstExistingParent.exists()) &&
                   (!ancestorDirectoriesNotCreated.contains(firstExistingParent)))
            {
               ancestorDirectoriesNotCreated.add(firstExistingParent);
               firstExistingParent = firstExistingParent.getParentFile();
            }
            
            // Check and fix the first existing parent directory.
            // Then check the parents of nonCreatedDirectories in the reverse order.
            FileSystemHelper fileSystemHelper = new FileSystemHelper();
            if (firstExistingParent != null)
            { // Note that this call may cause the directory to be created.
              // This does not seem to be a problem as this method continues
              // with its normal logic anyway.
              fileSystemHelper.allowWrite(firstExistingParent);
            }
            // Reversing makes creation go from the outermost missing directory inward, so each
            // parent exists before its child is created.
            Collections.reverse(ancestorDirectoriesNotCreated);
            for (File ancestorDirectoryNotCreated : ancestorDirectoriesNotCreated)
            {
               FileHelper.createDirectory(ancestorDirectoryNotCreated);
               if (ancestorDirectoryNotCreated.exists() && !ancestorDirectoryNotCreated.canWrite())
               {
                  fileSystemHelper.allowWrite(ancestorDirectoryNotCreated);
               }
            }
         }
         catch (Throwable t)
         { // Ignore failures on the above ancestor directory checking operation.
           // The directory creation is retried below.
         }
         
         // Try to create this directory once again with the above changes.
         result = FileHelper.createDirectory(directory);
      }
      
      // This only grants enough write access to continue. The final permissions come from the
      // post-processing script.
      if (directory.exists() && !directory.canWrite())
      { // The file permissions post processing set up by
        // getPostProcessFilesPermissionsPrintWriter() sets the final
        // file permissions. Here we simply check and do something to
        // ensure we can continue processing.
         try
         {
            FileSystemHelper fileSystemHelper = new FileSystemHelper();
            fileSystemHelper.allowWrite(directory);
         }
         catch (Throwable t)
         { // Ignore failures on the allowWrite() call.
         }
      }
      
      return result;
   }
   
   /**
    * Creates the specified file.
    * 
    * @param file The file to create.
    * 
    * @return True if the file was created.
    */
   private boolean createFile(File file)
   throws IOException
   {
      boolean result = FileHelper.createFile(file);
      if (!file.exists())
      { // We couldn't create this file because intermediate directories are 
        // not writable. Look for the offending parent directory here.
         File parentFile = file.getParentFile();
         createDirectory(parentFile);
         result = FileHelper.createFile(file);
      }

      if (file.exists() && !file.canWrite())
      { // The file permissions post processing set up by
        // getPostProcessFilesPermissionsPrintWriter() sets the final
        // file permissions. Here we simply check and do something to
        // ensure we can continue processing.
         try
         {
            FileSystemHelper fileSystemHelper = new FileSystemHelper();
            fileSystemHelper.allowWrite(file);
         }
         catch (Throwable t)
         { // Ignore failures on the allowWrite() call.
         }
      }
      return result;
   }
   
   /**
    * This method deletes a file.
    * 
    * If the file cannot be deleted, then false is returned.
    * 
    * @param file The file to delete.
    * 
    * @return A boolean indicating whether the file was deleted.
    */
   private boolean deleteFile(File file)
   {
      return FileHelper.deleteFile(file);
   }
   
   /**
    * Attempts to determine the location for the specified media from the
    * known media locations, scanning for sibling directories named by disk number.
    *
    * @param activeMedia The media to locate.
    * @param mediaID     The mediaID.
    * 
    * @return Location of the media as a File object.
    *         Note, this method may return null.
    */
   private File guessMediaLocationPath(Media activeMedia, String mediaID)
   {
      File result = null;
      int mediaNumber = activeMedia.getMediaNumber();
      Iterator<Map.Entry<String,File>> mediaLocationsIter = mediaLocations_.entrySet().iterator();
      // Each known location is tried in turn. An exact media ID match wins. Otherwise a sibling
      // directory named "Disk<number>" is verified. For example, a known /mnt/cd/Disk1 leads to a
      // try of /mnt/cd/Disk2 for media number 2.
      while (mediaLocationsIter.hasNext() && result == null)
      { Map.Entry<String,File> current = mediaLocationsIter.next();
        if (EqualsHelper.nullableEquals(current.getKey(), mediaID))
        { result = current.getValue();
        }
        else
        { File file = current.getValue().getParentFile();
          if (file != null)
          { file = new File(file, "Disk" + mediaNumber);
            if (verifyMedia(activeMedia, file))
            { result = file;
            }
          }
        }
      }
      
      return result;
   }
   
   /**
    * Given the shared component ConsumingFeatures of ConsumingProducts that 
    * are to be uninstalled, this method undeploys the associated shared component
    * files only if they are not still being used by installed product features 
    * of other products.
    * 
    * @param progressListener The progress listener to receive progress notifications.
    */
   private void undeploySharedFiles(ProgressListener progressListener)
   {
      try
      {
         // Get active ProductFeatures to undeploy.
         FileRegistry fileRegistry = getFileRegistry();
         List<ProductFeature> activeForUninstallProductFeatures = getActiveForUninstallProductFeatures();
   
         // Get FileRegistrySharedComponents.
         List<FileRegistrySharedComponent> fileRegistrySharedComponents = fileRegistry.getFileRegistrySharedComponents();
         if (!fileRegistrySharedComponents.isEmpty())
         { // Let's go through our ProductFeatures being uninstalled.
           // Note that we will also need to grab the ID of the ProductFeatures being uninstalled.
           // Remove this ID from all shared FileRegistry ConsumingProduct ConsumingFeatures.
           List<FileRegistrySharedComponent> removeFileRegistrySharedComponents = new ArrayList<FileRegistrySharedComponent>();
           for (ProductFeature productFeature : activeForUninstallProductFeatures)
           { // Grab the ID of this ProductFeature.
             String id = productFeature.getID();
         
             // Process all shared FileRegistry components.
             for (FileRegistrySharedComponent fileRegistrySharedComponent : fileRegistrySharedComponents)
             { File fileRegistryFile = new File(fileRegistrySharedComponent.getFileRegistryFile());
               if (fileRegistryFile.exists())
               { // Read in the FileRegistry for this shared component.
                 FileRegistryDOMReader reader = new FileRegistryDOMReader();
                 FileRegistry sharedFileRegistry = reader.readFileRegistry(fileRegistryFile);
                 if ((sharedFileRegistry != null) &&
                     (sharedFileRegistry.getFileRegistryComponent(fileRegistrySharedComponent.getID()) != null))
                 { // Grab the shared component from the shared FileRegistry.
                   FileRegistryComponent fileRegistryComponent = sharedFileRegistry.getFileRegistryComponent(fileRegistrySharedComponent.getID());
                   
                   // Remove references to the ProductFeature ID in the ConsumingFeature
                   // list of this component's ConsumingProducts.
                   removeSharedConsumingFeatures(fileRegistryComponent, id);
                           
                   // If a shared component ConsumingProduct has no ConsumingFeatures, then
                   // the ConsumingProduct is removed. If all ConsumingProducts are removed,
                   // the component can be deleted and removed from the shared file registry.
                   removeSharedConsumingProducts(fileRegistryComponent);
                           
                   // Now let's remove any component files and directories associated with this
                   // shared component that do not have consuming products. Then we will update
                   // the shared file registry.
                   List<File> filesToDeleteOnReboot = new ArrayList<File>();
                   setPromptOption(FileModification.PromptOption.NOT_SPECIFIED);
                   
                   // For progress purposes, get total number of ComponentFiles and ComponentDirectories.
                   int totalFilesCount = getTotalSharedComponentFilesAndDirectories(fileRegistryComponent);

                   int removedCount = removeSharedComponentFiles(fileRegistryComponent, 
                                                                 filesToDeleteOnReboot, 
                                                                 progressListener,
                                                                 totalFilesCount);
                   removeSharedComponentDirectories(fileRegistryComponent, 
                                                    filesToDeleteOnReboot, 
                                                    progressListener,
                                                    removedCount,
                                                    totalFilesCount);
                           
                   // Now, if no consuming products are associated with the shared component,
                   // delete it and remove the file registry shared component that refers to it.
                   List<ConsumingProduct> consumingProducts = fileRegistryComponent.getConsumingProducts();
                   // The shared component is dropped only when no ConsumingProduct remains after
                   // the removals above.
                   if (consumingProducts.size() == 0)
                   { // Remove the FileRegistryComponent from the FileRegistry. Add the 
                     // FileRegistrySharedComponent to the removeFileRegistrySharedComponents
                     // list. This will be processed outside of this iterator contruct to 
                     // avoid concurrent modication exceptions.
                     sharedFileRegistry.removeFileRegistryComponent(fileRegistryComponent);
                     // The main registry's entry is removed after iteration, outside the loops
                     // over the list.
                     removeFileRegistrySharedComponents.add(fileRegistrySharedComponent);
                   }
                           
                   // Update the shared file registry.
                   updateSharedFileRegistry(fileRegistryFile, sharedFileRegistry);
                 }
                       
               }
             }
           }
   
           // Process removeFileRegistrySharedComponents list removing file
           // registry components from the main file registry.
           for (FileRegistrySharedComponent removeFileRegistrySharedComponent : removeFileRegistrySharedComponents)
           {
              fileRegistry.removeFileRegistrySharedComponent(removeFileRegistrySharedComponent);
           }
         }
   
      }
      catch (Throwable t)
      {
         Log.getInstance().logThrowable(this, "Failed to undeploy shared component files", null, t);
      }
   }
   
   /**
    * Checks the specified FileRegistry for components and shared components.
    * 
    * If there are none, then the FileRegistry file is deleted. Otherwise the
    * FileRegistry file is rewritten.
    * 
    * @param sharedFileRegistryFile The specified shared file registry file.
    * @param sharedFileRegistry The FileRegistry to be updated.
    */
   private void updateSharedFileRegistry(File sharedFileRegistryFile, FileRegistry sharedFileRegistry)
   {
      try
      {
         // Process only if there are still FileRegistryComponents of FileRegistrySharedComponents
         // in the shared file registry.
         int fileRegistryComponentCount = sharedFileRegistry.getFileRegistryComponents().size();
         int fileRegistrySharedComponentCount = sharedFileRegistry.getFileRegistrySharedComponents().size();
         // A shared registry with neither components nor shared components left is deleted
         // together with the FileRegistry.xsd next to it.
         if ((fileRegistryComponentCount == 0) && (fileRegistrySharedComponentCount == 0))
         { // Delete the shared file registry file.
            deleteFile(sharedFileRegistryFile);
            
            // Delete the file registry schema next to it as well.
            File file = new File(sharedFileRegistryFile.getParentFile(), "FileRegistry.xsd");
            deleteFile(file);
         }
         else
         { // Delete the shared file registry file and write the modified shared file registry.
            // The old file is deleted first, and the writer then recreates it from the in-memory
            // registry.
            deleteFile(sharedFileRegistryFile);
            FileRegistryDOMWriter writer = new FileRegistryDOMWriter(sharedFileRegistryFile);
            writer.print(sharedFileRegistry);
            writer.flush();
            writer.close();
            
            // Let's try to make the file writable if it is not already writable.
            try
            {
               FileSystemHelper fileSystemHelper = new FileSystemHelper();
               fileSystemHelper.allowWrite(sharedFileRegistryFile);
            }
            catch (Throwable t)
            { Log.getInstance().logWarningMessage(this, "Failed to make file writable", sharedFileRegistryFile.getAbsolutePath()); 
            }
         }
      }
      catch (Throwable t)
      {
         Log.getInstance().logThrowable(this, "Failed to update shared file registry", null, t);
      }
   }
   
   /**
    * Determines the total of component files and directories for undeployment.
    * 
    * @return The total of component files and directories for undeployment.
    */
   private int getTotalComponentFilesAndDirectories()
   {
      int result = 0;
      FileRegistry fileRegistry = getFileRegistry();
      List<FileRegistryComponent> fileRegistryComponents = fileRegistry.getFileRegistryComponents();
      for (FileRegistryComponent fileRegistryComponent : fileRegistryComponents)
      { // Only count files and directories of FileRegistryComponents
        // without ConsumingProducts.
         List<ConsumingProduct> consumingProducts = fileRegistryComponent.getConsumingProducts();
         // Only components with no ConsumingProducts will be removed, so only they count toward
         // the progress total.
         if ((consumingProducts == null) || (consumingProducts.size() == 0))
         { // No consuming products.
            int filesCount = fileRegistryComponent.getComponentFiles().size();
            int directoriesCount = fileRegistryComponent.getComponentDirectories().size();
            result += filesCount + directoriesCount;
         }
      }
      
      // Return the result.
      return result;
   }
   
   /**
    * Determines the total of component files and directories for undeployment.
    * 
    * @param fileRegistrySharedComponent The shared FileRegistryComponent on which to get statistics.
    * 
    * @return The total of shared component files and directories for undeployment.
    */
   private int getTotalSharedComponentFilesAndDirectories(FileRegistryComponent fileRegistrySharedComponent)
   {
      int result = 0;
      List<ConsumingProduct> consumingProducts = fileRegistrySharedComponent.getConsumingProducts();
      if ((consumingProducts == null) || (consumingProducts.size() == 0))
      { // No consuming products.
         int filesCount = fileRegistrySharedComponent.getComponentFiles().size();
         int directoriesCount = fileRegistrySharedComponent.getComponentDirectories().size();
         result += filesCount + directoriesCount;
      }
      
      // Return the result.
      return result;
   }
   
   /**
    * Given the current InstallationTaskConfiguration, get the set of ProductFeatures
    * in the INSTALLING or UPGRADING State.
    * 
    * @return The ArrayList of ProductFeatures in the INSTALLING or UPGRADING State.
    */
   private List<ProductFeature> getActiveProductFeatures()
   {
      InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
      // Deployment covers both freshly installed and upgraded features.
      String[] states = { "INSTALLING", "UPGRADING" };
      return installingConfiguration.getProductFeaturesByStates(states);
   }
   
   /**
    * Given the current InstallationTaskConfiguration, get the set of ProductFeatures
    * in the UNINSTALLING state.
    * 
    * @return The ArrayList of ProductFeatures in the UNINSTALLING State.
    */
   private List<ProductFeature> getActiveForUninstallProductFeatures()
   {
      InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
      String[] states = { "UNINSTALLING" };
      return installingConfiguration.getProductFeaturesByStates(states);
   }
   
   /**
    * Given a set of ProductFeatures, get the ProjectFeatures of all ProjectProducts
    * that correspond to them.
    * 
    * @param productFeatures The ProductFeatures.
    * 
    * @return The needed ProjectFeatures, without duplicates.
    */
   private List<ProjectFeature> getProjectFeatures(List<ProductFeature> productFeatures)
   {
      List<ProjectFeature> result = new ArrayList<ProjectFeature>();
      
      // Iterate over all projectProducts looking for ProjectFeatures
      // associated with the specified ProductFeature values.
      Project project = getProject();
      List<ProjectProduct> projectProducts = project.getProjectProducts();
      for (ProjectProduct projectProduct : projectProducts)
      { // Get projectFeatureBundle for subsequent retrieval of projectFeature.
         ProjectFeatureBundle projectFeatureBundle = projectProduct.getProjectFeatureBundle();
         
         // Iterate over specified ProductFeatures getting associated ProjectFeatures.
         for (ProductFeature productFeature : productFeatures)
         { // Get the projectFeature
            ProjectFeature projectFeature = projectFeatureBundle.getProjectFeature(productFeature.getID());
            
            // If projectFeature != null, place projectFeature into the result
            // unless it is already there.
            if (projectFeature != null)
            {
               if (!result.contains(projectFeature))
               {
                  result.add(projectFeature);
               }
            }
         }
      }
      
      return result;
   }
   
   /**
    * Given a list of ProjectFeatures, get the ProjectComponents referenced by them
    * whose project conditions have been met.
    * 
    * @param projectFeatures The ProjectFeatures.
    * 
    * @return The needed ProjectComponents, without duplicates.
    */
   private List<ProjectComponent> getProjectComponents(List<ProjectFeature> projectFeatures)
   {
      List<ProjectComponent> result = new ArrayList<ProjectComponent>();
      
      // Iterate over all projectProducts looking for ProjectComponents
      // associated with the specified ProjectFeatures.
      Project project = getProject();
      List<ProjectProduct> projectProducts = project.getProjectProducts();
      for (ProjectProduct projectProduct : projectProducts)
      { // Get projectComponentBundle for subsequent retrieval of projectComponent
        // as we iterate over the projectComponentReferences.
         ProjectComponentBundle projectComponentBundle = projectProduct.getProjectComponentBundle();
         
         // Iterate over specified ProjectFeatures getting associated ProjectComponents.
         for (ProjectFeature projectFeature : projectFeatures)
         { // List of ProjectComponentReference objects associated with the current ProjectFeature.
           List<ProjectComponentReference> projectComponentReferences = projectFeature.getProjectComponentReferences();
           for (ProjectComponentReference projectComponentReference : projectComponentReferences)
           { // Get the project component ID. 
             String id = projectComponentReference.getID();
            
             // Get the projectComponent.
             ProjectComponent projectComponent = projectComponentBundle.getProjectComponent(id);
             
             // If projectComponent != null and its condition has been met,
             // place projectComponent into the result unless it is already there.
             if (projectComponent != null)
             {
                if (!result.contains(projectComponent) && conditionsMet(projectComponent.getProjectCondition()))
                {
                   result.add(projectComponent);
                }
             }
           }
         }
      }
      
      return result;
   }
   
   /**
    * Given the set of active ProjectComponents, get the MediaResources from the
    * MediaRegistry referenced by them whose project conditions have been met.
    * 
    * @param activeProjectComponents The active ProjectComponents.
    * @param mediaResourceProjectConditionMap The Map of MediaResource ID key to a Boolean
    *                                         project condition result value.
    * 
    * @return The needed MediaResources, without duplicates.
    */
   private List<MediaResource> getActiveMediaResources(List<ProjectComponent> activeProjectComponents,
                                                       Map<String, Boolean> mediaResourceProjectConditionMap)
   {
      List<MediaResource> result = new ArrayList<MediaResource>();
      
      // Iterate over all Medias looking for MediaResources
      // associated with the specified ProjectComponents.
      MediaRegistry mediaRegistry = getMediaRegistry();
      List<Media> medias = mediaRegistry.getMedias();
      for (Media media : medias)
      { // Iterate over specified ProjectComponent's MediaResourceReferences.
        for (ProjectComponent activeProjectComponent : activeProjectComponents)
        { // List of media resource references for the current component.
          // For each one of these references we need to retrieve information from the media.
          List<MediaResourceReference> mediaResourceReferences = activeProjectComponent.getMediaResourceReferences();
          for (MediaResourceReference mediaResourceReference : mediaResourceReferences)
          { // Get the mediaResourceID.
            String id = mediaResourceReference.getID();
            
            // Get the mediaResource.
            MediaResource mediaResource = media.getMediaResource(id);
            
            // If mediaResource != null add it to result resources if not already in list.
            if (mediaResource != null)
            {
               if (!result.contains(mediaResource))
               {
                  Boolean includeMediaResource = null;
                  // A null or empty ID cannot key the map, so the condition is evaluated directly.
                  if ((id != null) && (id.length() > 0)) 
                  { includeMediaResource = mediaResourceProjectConditionMap.get(id);
                  }
                  if (includeMediaResource == null) 
                  { includeMediaResource = conditionsMet(mediaResource.getProjectCondition());
                  }
                  if (includeMediaResource)
                  { result.add(mediaResource);
                  }
               }
            }
          }
        }
      }
      
      return result;
   }
   
   /**
    * Given the set of MediaResources that have been identified as active (required)
    * subsequent to deployment processing, this method returns the corresponding Medias.
    * 
    * @param activeMediaResources The required MediaResources for subsequent deployment processing.
    * 
    * @return The Media list associated with the required MediaResources.
    */
   private List<Media> getActiveMedias(List<MediaResource> activeMediaResources)
   {
      List<Media> result = new ArrayList<Media>();
      MediaRegistry mediaRegistry = getMediaRegistry();
      List<Media> medias = mediaRegistry.getMedias();
      for (Media media : medias)
      { for (MediaResource activeMediaResource : activeMediaResources)
        { 
          // Get the mediaResourceID.
          String id = activeMediaResource.getID();
            
          // Get the mediaResource.
          MediaResource mediaResource = media.getMediaResource(id);
            
          // If the mediaResource has been found add the media.
          if (mediaResource != null)
          { if (!result.contains(media))
            { result.add(media);
            }
          }
        }
      }
      return result;
   }
   
   /**
    * Given the set of MediaResources that have been identified as active (required)
    * subsequent to deployment processing, this method returns the number of their
    * MediaFiles whose project conditions have been met.
    * 
    * @param activeMediaResources The required MediaResources for subsequent deployment processing.
    * @param mediaFileProjectConditionMap The Map of MediaFile ID keys to a Boolean
    *                                     project condition result value.
    * 
    * @return The number of MediaFiles to deploy.
    */
   private int getTotalMediaFiles(List<MediaResource> activeMediaResources,
                                  Map<String, Boolean> mediaFileProjectConditionMap)
   {
      int result = 0;
      for (MediaResource activeMediaResource : activeMediaResources)
      { MediaFiles mediaFiles = activeMediaResource.getMediaFiles();
        for (MediaFile mediaFile : mediaFiles)
        { String mediaFileID = mediaFile.getID();
          Boolean includeMediaFile = null;
          if ((mediaFileID != null) && (mediaFileID.length() > 0))
          { includeMediaFile = mediaFileProjectConditionMap.get(mediaFileID);
          }
          if (includeMediaFile == null)
          { includeMediaFile = conditionsMet(mediaFile.getProjectCondition());
          }
          if (includeMediaFile) 
          { result += 1;
          }
        }
      }
      return result;
   }
   
   /**
    * Sorts medias by media number in ascending order.
    */
   private List<Media> sortMedia(List<Media> medias)
   {
      List<Media> result = new ArrayList<Media>();
      for (Media media : medias)
      { boolean found = false;
        // This is an insertion sort. A media is placed before the first entry with a larger
        // number, so medias with equal numbers keep their input order.
        for (int i = 0; (!found) && (i<result.size()); i++)
        { Media resultMedia = result.get(i);
          if (resultMedia.getMediaNumber() > media.getMediaNumber())
          { result.add(i, media);
            found = true;
          }
        }
        if (!found)
        { result.add(media);
        }
      }
      
      return result;
   }
   
   /**
    * Ensures that the media file system specified by mediaLocationPath is valid with respect to
    * the specified media.
    * 
    * If mediaLocationPath is null or does not contain the correct file data, then this method
    * prompts the user for the media until a valid location is selected.
    * 
    * @param media The media to verify.
    * @param mediaLocationPath The mediaLocationPath to verify.
    * 
    * @return A boolean indicating if the mediaLocationPath is valid and that the path has been
    *         recorded in the mediaLocations Map. Otherwise returns false.
    */
   private boolean validateMedia(Media media, File mediaLocationPath)
   {
      File currentLocation = mediaLocationPath;
      boolean result = verifyMedia(media, currentLocation);
      // The loop ends only when verifyMedia succeeds, so this method never returns false.
      // Cancelling the chooser leaves the location unchanged and prompts again.
      while (!result)
      { // The mediaLocationPath was invalid or missing. Let's prompt
        // the user for a media. 
        // The prompt will prompt the Media by media.getMediaDisplayName().
        JFileChooser chooser = SwingHelper.makeJFileChooser();
        if (currentLocation != null)
        { if (!currentLocation.isDirectory())
          { 
            File parentDirectory = currentLocation;
            // This walks up to the nearest existing ancestor so the chooser opens near the
            // expected location. If nothing along the path exists, the topmost path tried is kept.
            while ((currentLocation != null) && (!currentLocation.exists()))
            { parentDirectory = currentLocation;
              currentLocation = currentLocation.getParentFile();
            }

            if (currentLocation == null)
            { currentLocation = parentDirectory;
            }

          }
          if (currentLocation.isDirectory())
          { chooser.setCurrentDirectory(currentLocation);
          }
        }
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        String mediaDisplayName = localizeMessage("CommonMessages",
                                                  media.getMediaDisplayName(),
                                                  null);
        String[] resourceArguments = new String[1];
        resourceArguments[0] = mediaDisplayName;
        String title = localizeMessage("CommonMessages", "NAMED_DISK_PROMPT", resourceArguments);
        chooser.setDialogTitle(title);
        int option = chooser.showOpenDialog(null);
        if (option == JFileChooser.APPROVE_OPTION)
        { File file = chooser.getSelectedFile();
          if (file != null)
          { currentLocation = file;
          }
        }
        
        // Check if the directory is correct.
        result = verifyMedia(media, currentLocation);
      }

      if (result)
      { // We have found the correct location. 
         // Add the location to the Map media locations.
         addMediaLocation(media.getID(), currentLocation);
      }
      
      // Return the result.
      return result;
   }
   
   /**
    * Ensures that the media file system specified by mediaLocationPath is appropriate
    * for the specified media.
    * 
    * @param media The media to verify.
    * @param mediaLocationPath The mediaLocationPath to verify.
    * 
    * @return A boolean indicating if the mediaLocationPath is valid.
    *         Otherwise returns false.
    */
   private boolean verifyMedia(Media media, File mediaLocationPath)
   {
      boolean result = false;
      try
      { // Load media.properties file if it exists.
        // The standard location for this file is a files directory.
        File mediaProperties = new File(mediaLocationPath, "files/media.properties");
        // A location is valid only if files/media.properties exists under it and its media.id
        // equals the media's ID. A parse failure counts as invalid.
        if (mediaProperties.exists())
        {
           PropertiesConfigurationFile propertiesFile = new PropertiesConfigurationFile();
           propertiesFile.parse(mediaProperties);
           String mediaID = propertiesFile.getProperty("media.id");
           if (EqualsHelper.nullableEquals(media.getID(), mediaID))
           { // The media deployed at mediaLocationPath has the correct ID
             // for the media we are looking for.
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
   
   /**
    * Given a MediaResource, process its MediaFiles and create FileRegistration
    * objects associated with the activeProjectFeatures.
    * 
    * @param media The current Media.
    * @param mediaResource The current MediaResource.
    * @param installationTime The common installation time used when updating file dates.
    * @param activeProjectFeatures The active ProjectFeatures.
    * @param updatedProjectComponents The updatedProjectComponents.
    * @param progressListener The progress listener to receive progress notifications.
    * @param deployedMediaFileCount The number of media files deployed so far.
    * @param totalMediaFiles The total number of media files to deploy.
    * @param mediaFileProjectConditionMap The Map of MediaFile ID keys to a Boolean
    *                                     project condition result value.
    * 
    * @return The number of deployed media files.
    */
   private int deployMediaResource(Media                          media,
                                   MediaResource                  mediaResource, 
                                   Date                           installationTime,
                                   List<ProjectFeature>           activeProjectFeatures,
                                   List<ProjectComponent>         updatedProjectComponents,
                                   ProgressListener               progressListener, 
                                   int                            deployedMediaFileCount,
                                   int                            totalMediaFiles,
                                   Map<String, Boolean>           mediaFileProjectConditionMap)
   { int result = 0;
     int lastProgress = -1;
     List<File> filesToPostProcess = new ArrayList<File>();
         
     // Find the axes corresponding to the current mediaResource and activeProjectFeatures.
     List<ProjectProductFeatureComponentAxis> axes = findMediaAxes(mediaResource, activeProjectFeatures);
         
     // Info used for deploying this media resource.
     // Also see comments below relative to deployedFiles.
     File mediaLocationPath = getMediaLocationPath(media.getID());
     MediaFiles mediaFiles = mediaResource.getMediaFiles();
     FileModification fileModification = mediaResource.getFileModification();
     FileModification.ReplaceOption replaceOption = fileModification.getReplaceOption();
     FileModification.ReplaceType replaceType = fileModification.getReplaceType();
     FileModification.RemoveOption removeOption = fileModification.getRemoveOption();
     FileModification.InstallFailureOption installFailureOption = fileModification.getInstallFailureOption();
     FileModification.TimestampBehavior timestampBehavior = fileModification.getTimestampBehavior();
     Date fileTimestamp = null;
     // Any other timestamp behavior leaves fileTimestamp null, and the copy methods then keep the
     // source or entry time.
     if (timestampBehavior.equals(FileModification.TimestampBehavior.INSTALLATION_TIME))
     { 
        fileTimestamp = installationTime;
     }
     else if (timestampBehavior.equals(FileModification.TimestampBehavior.FIXED_TIME))
     { 
        fileTimestamp = fileModification.getFixedTime();
     }
     // Media content always sits under the files subdirectory of the media location.
     String sourceLocation = new File(mediaLocationPath, "files").getAbsolutePath();
     FileRegistry fileRegistry = getFileRegistry();
         
     // Process a set of media resources that correspond to each
     // of the ProductComponents associated with the current ProductFeature.
     // In the following code images of media files will be extracted into
     // a target location based on the axis.projectComponent when appropriate.
     int filesToPostProcessSize = 0;
     boolean success = true;
     boolean deployedFiles = false;
     for (ProjectProductFeatureComponentAxis axis : axes)
     { // Get the target location for the destination files.
       ProjectComponent projectComponent = axis.getProjectComponent();
       String id = projectComponent.getID();
       String targetLocation = projectComponent.getTargetLocation();
       // A component without a target location deploys into the base directory.
       if (targetLocation != null)
       { targetLocation = substituteBaseDirectory(targetLocation);
       }
       else
       { targetLocation = substituteBaseDirectory("./");
       }
               
       // Get the component version.
       Version projectComponentVersion = projectComponent.getVersion();
               
       // Find the FileRegistryComponent corresponding to the current 
       // ProjectComponent.
       // If not found then we will need to create one and insert it into
       // the FileRegistry for subsequent use in this method.
       FileRegistryComponent fileRegistryComponent = fileRegistry.getFileRegistryComponent(id);
       if (fileRegistryComponent == null)
       { // Create the new FileRegistryComponent.
         fileRegistryComponent = createFileRegistryComponent(axis);
                
         // Store the fileRegistryComponent in the FileRegistry.
         fileRegistry.addFileRegistryComponent(fileRegistryComponent);
       }
       else
       { // Update the current FileRegistryComponent.
         // Get the ConsumingProduct from the FileRegistrationComponent.
         // If not found, must create one.
         ProjectProduct projectProduct = axis.getProjectProduct();
         String projectProductID = projectProduct.getID();
         ConsumingProduct consumingProduct = fileRegistryComponent.getConsumingProduct(projectProductID);
         if (consumingProduct == null)
         { // Create and add the consumingProduct.
           consumingProduct = createConsumingProduct(projectProduct);
           fileRegistryComponent.addConsumingProduct(consumingProduct);
         }
                  
         // Get the ConsumingFeature from the ConsumingProduct.
         // If not found, must create one.
         ProjectFeature projectFeature = axis.getProjectFeature();
         String projectFeatureID = projectFeature.getID();
         ConsumingFeature consumingFeature = consumingProduct.getConsumingFeature(projectFeatureID);
         if (consumingFeature == null)
         { // Create and add the consumingFeature.
           consumingFeature = new ConsumingFeature();
           consumingFeature.setID(projectFeatureID);
           consumingProduct.addConsumingFeature(consumingFeature);
         }
       }
                  
       // Process MediaFiles associated with the current mediaResource.
       // This is only done once for a mediaResource regardless of the 
       // number of ProductComponents that reference this mediaResource.
       if (!deployedFiles)
       { 
          // Iterate over mediaFiles processing each.
          Iterator<MediaFile> mediaFilesIter = mediaFiles.iterator();
          while ((!canceled_) && (success) && (mediaFilesIter.hasNext()))
          {
             MediaFile mediaFile = mediaFilesIter.next();
             String mediaFileID = mediaFile.getID();
             Boolean includeMediaFile = null;
             if ((mediaFileID != null) && (mediaFileID.length() > 0))
             { includeMediaFile = mediaFileProjectConditionMap.get(mediaFileID);
             }
             if (includeMediaFile == null)
             { includeMediaFile = conditionsMet(mediaFile.getProjectCondition());
             }
             if (includeMediaFile)
             {
                success = deployMediaFile(mediaFile, 
                                          sourceLocation, 
                                          targetLocation,
                                          replaceOption,
                                          replaceType,
                                          removeOption,
                                          installFailureOption,
                                          projectComponentVersion,    
                                          fileRegistryComponent,
                                          fileTimestamp,
                                          filesToPostProcess);
                // With CONTINUE, the failure is swallowed so the remaining files of this resource
                // still deploy.
                if (!success)
                { if (installFailureOption.equals(FileModification.InstallFailureOption.CONTINUE))
                  { success = true;
                  }
                  else if (installFailureOption.equals(FileModification.InstallFailureOption.CANCEL))
                  {
                     // A failed copy is a fatal error. Roll back if a backup
                     // directory exists, inform the user of the error and
                     // cancel the install.
                     File backupDirectory = getBackupDirectory();
                     // getBackupDirectory() creates the directory when it is missing. This check
                     // therefore holds whenever that creation succeeded.
                     if (backupDirectory.exists())
                     {
                        rollback();
                     }
                     String message = localizeMessage("CommonMessages", "INSTALL_ERROR_PROMPT", null);
                     String title = localizeMessage("CommonMessages", "CANCEL_CONFIRMATION_TITLE", null);
                     displayUserMessage(title, message, JOptionPane.ERROR_MESSAGE);
                     cancelSelected();
                     Log.getInstance().logSevereMessage(this, "File copy failed, cancelling install. media=" + media.getID() + ",mediaResource=" + mediaResource.getID(),
                                                        axis.toString());
                     Product product = getInstallingConfiguration().getProduct();
                     String productID = product.getID();
                     InstallationStateHelper.addInstallFailedFeature(productID);
                  }
                  else if (installFailureOption.equals(FileModification.InstallFailureOption.CANCEL_AND_ROLLBACK))
                  {
                     String message = localizeMessage("CommonMessages", "INSTALL_ERROR_PROMPT", null);
                     String title = localizeMessage("CommonMessages", "CANCEL_CONFIRMATION_TITLE", null);
                     displayUserMessage(title, message, JOptionPane.ERROR_MESSAGE);
                     // canceled_ is set before rollback so the outer loops stop dispatching
                     // further resources and media.
                     cancelSelected();
                     rollback();
                     Log.getInstance().logSevereMessage(this, "File copy failed, cancelled install and rolled back installed files. media=" + media.getID() + ",mediaResource=" + mediaResource.getID(),
                                                        axis.toString());
                     Product product = getInstallingConfiguration().getProduct();
                     String productID = product.getID();
                     InstallationStateHelper.addInstallFailedFeature(productID);
                  }
                }
                
                // Update the progress.
                result++;
                // Progress is computed over all media files, not only this resource. For example,
                // with 10 files deployed earlier, result 2 and a total of 40, the progress is
                // 100*12/40 = 30. This line is reached only for included files, and those same
                // files were counted into totalMediaFiles, so the divisor is at least 1 here.
                int progress = (100 * (result + deployedMediaFileCount)) / totalMediaFiles;
                // Only changes in the integer percentage are reported, which avoids one listener
                // call per file.
                if (progress != lastProgress)
                { 
                   progressListener.progressUpdated(progress);
                   lastProgress = progress;
                }
             }
          }
          
          // We need to update the version of the component corresponding to the
          // current projectComponent. However, we only need to do this ONCE.
          // The projectComponent is added to updatedProjectComponents when:
          //
          //   1. filesToPostProcess size > filesToPostProcessSize.
          //   2. updatedProjectComponents does not contain projectComponent.
          if ((filesToPostProcessSize < filesToPostProcess.size()) &&
              (!updatedProjectComponents.contains(projectComponent)))
          {
             updatedProjectComponents.add(projectComponent);
          }
          
          // Flag that we have deployed the files for this MediaResource so we do not try
          // do accomplish this step again for other ProductComponents that may reference
          // the same MediaResource.
          deployedFiles = true;
       }
     }
   
     // Adjust the file permissions and ownership for all files
     // processed for this MediaResource if we were successful. 
     if ((!canceled_) && (success))
     {
        // Permission commands are written only for resources that deployed without cancel or
        // failure.
        postProcessFilesPermissions(mediaResource, filesToPostProcess);
     }
   
     // We only process these files on Windows platforms.
     OperatingSystem os = new OperatingSystem();
     // Pending-delete cleanup runs on Windows even when this resource failed.
     if (WindowsOperatingSystemFamily.isMember(os))
     {
        updatePendingFileRenameOperations(filesToPostProcess);
     }
   
     // Return the result.
     return result;
   }
   
   /**
    * Creates a FileRegistryComponent from the specified parameters. 
    * This method creates and fills in a component that will be used
    * for storing file registration information into a FileRegistry.
    * Information used for filling in this object, including its
    * ConsumingProduct and ConsumingFeature, is taken from the
    * specified ProjectProductFeatureComponentAxis argument.
    * 
    * @param axis The ProjectProductFeatureComponentAxis for obtaining 
    *             ProductFeature, ProductComponent and Product information.
    * 
    * @return The needed FileRegistryComponent.
    */
   private FileRegistryComponent createFileRegistryComponent(ProjectProductFeatureComponentAxis axis)
   { FileRegistryComponent result = new FileRegistryComponent();
     ProjectProduct projectProduct = axis.getProjectProduct();
     ProjectFeature projectFeature = axis.getProjectFeature();
     ProjectComponent projectComponent = axis.getProjectComponent();
     result.setID(projectComponent.getID());
     result.setVersion(projectComponent.getVersion());
     ConsumingProduct consumingProduct = createConsumingProduct(projectProduct);
     ConsumingFeature consumingFeature = new ConsumingFeature();
     consumingFeature.setID(projectFeature.getID());
     consumingProduct.addConsumingFeature(consumingFeature);
     result.addConsumingProduct(consumingProduct);
     
     // Return the result.
     return result;
   }
   
   /**
    * Returns a ConsumingProduct built from the specified projectProduct.
    * 
    * Note that the caller will build the ConsumingFeatures of this ConsumingProduct.
    * 
    * @param projectProduct The specified ProjectProduct.
    * 
    * @return The needed ConsumingProduct.
    */
   private ConsumingProduct createConsumingProduct(ProjectProduct projectProduct)
   { ConsumingProduct result = new ConsumingProduct();
     result.setID(projectProduct.getID());
     String productHome = getInstallingConfiguration().getInstallationDirectory();
     result.setProductHome(productHome);
     String installedConfigurationFileName = getInstallingConfiguration().getPropertyBundle().getProperty("INSTALLED_CONFIGURATION_FILE_NAME", "");
     result.setInstalledConfigurationFileName(installedConfigurationFileName);
     String installingConfigurationFileName = getInstallingConfiguration().getPropertyBundle().getProperty("INSTALLING_CONFIGURATION_FILE_NAME", "");
     result.setInstallingConfigurationFileName(installingConfigurationFileName);
     return result;
   }
   
   /**
    * Returns the referencing axes for the specified MediaResource. 
    * 
    * @param mediaResource The specified MediaResource.
    * @param activeProjectFeatures The list of active ProjectFeatures.
    * 
    * @return The ProjectProductFeatureComponentAxis objects of active features
    *         whose components reference the MediaResource.
    */
   private List<ProjectProductFeatureComponentAxis> findMediaAxes(MediaResource mediaResource, List<ProjectFeature> activeProjectFeatures)
   {
      // The return value.
      List<ProjectProductFeatureComponentAxis> result = new ArrayList<ProjectProductFeatureComponentAxis>();
      
      // Get the Project and iterate through all ProjectProducts.
      Project project = getProject();
      List<ProjectProduct> projectProducts = project.getProjectProducts();
      for (ProjectProduct projectProduct : projectProducts)
      { // Get project contents associated with this ProjectProduct.
        ProjectFeatureBundle projectFeatureBundle = projectProduct.getProjectFeatureBundle();
        ProjectComponentBundle projectComponentBundle = projectProduct.getProjectComponentBundle();

        // Iterate over current projectProduct's ProjectFeatures.
        for (ProjectFeature projectFeature : projectFeatureBundle)
        { // Consider the current ProjectFeature if it is active.
          if (activeProjectFeatures.contains(projectFeature))
          { // List of project component references for the current feature.
            List<ProjectComponentReference> projectComponentReferences = projectFeature.getProjectComponentReferences();
            for (ProjectComponentReference projectComponentReference : projectComponentReferences)
            { // Get the project component ID. 
              String id = projectComponentReference.getID();
                    
              // Get the projectComponent.
              ProjectComponent projectComponent = projectComponentBundle.getProjectComponent(id);
            
              // If projectComponent references the current mediaResource, create a
              // ProjectProductFeatureComponentAxis object, set its references and add
              // it to the result list.
              MediaResourceReference mediaResourceReference = projectComponent.getMediaResourceReference(mediaResource.getID());
              if (mediaResourceReference != null)
              { // Create an empty data structure, then set its references.
                ProjectProductFeatureComponentAxis axis = new ProjectProductFeatureComponentAxis();
                axis.setProjectProduct(projectProduct);
                axis.setProjectFeature(projectFeature);
                axis.setProjectComponent(projectComponent);
                
                // Add the axis associated with the current reference pair.
                result.add(axis);
              }
            }
          }
        }
      }

     // Return the result.
     return result;
   }
   
   /**
    * Extracts the current mediaFile from the media represented by the mediaLocationPath.
    * 
    * @param mediaFile The mediaFile to process.
    * @param sourceLocation The media location path that corresponds to the root of the media files.
    * @param targetLocation The target location for the files to be extracted into based on axis.projectComponent.  
    * @param replaceOption The specified file replace option.
    * @param replaceType The specified file replace type.
    * @param removeOption The specified remove option.
    * @param installFailureOption The specified install failure option.
    * @param projectComponentVersion The specified component version from the project component.
    * @param fileRegistryComponent The fileRegistryComponent object used for updating the FileRegistry.
    * @param fileTimestamp The file timestamp.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * 
    * @return A boolean indicating whether we were successful or not.
    */
   private boolean deployMediaFile(MediaFile mediaFile,
                                   String sourceLocation,
                                   String targetLocation,
                                   FileModification.ReplaceOption replaceOption,
                                   FileModification.ReplaceType replaceType,
                                   FileModification.RemoveOption removeOption,
                                   FileModification.InstallFailureOption installFailureOption,
                                   Version projectComponentVersion,
                                   FileRegistryComponent fileRegistryComponent,
                                   Date fileTimestamp,
                                   List<File> filesToPostProcess)
   {
      boolean result = true;
      
      // Support for $DO_NOT_INSTALL$ token in either the mediaFile prefix or
      // file values.
      String prefix = mediaFile.getPrefix();
      String file = mediaFile.getFile();
      boolean install = true;
      if ((prefix != null) && (prefix.contains(DO_NOT_INSTALL)))
      {
         install = false;
      }
      if ((file != null) && (file.contains(DO_NOT_INSTALL)))
      {
         install = false;
      }
      
      if (install)
      {
         MediaFile.MediaFileFormat mediaFileFormat = mediaFile.getMediaFileFormat();
         if (mediaFileFormat.equals(MediaFile.MediaFileFormat.DIRECTORY))
         { result = deployMediaFileDIRECTORY(mediaFile, 
                                             sourceLocation, 
                                             targetLocation,
                                             replaceOption,
                                             replaceType,
                                             removeOption,
                                             installFailureOption,
                                             projectComponentVersion,
                                             fileRegistryComponent, 
                                             fileTimestamp,
                                             filesToPostProcess);
         }
         else if (mediaFileFormat.equals(MediaFile.MediaFileFormat.FILE))
         { result = deployMediaFileFILE(mediaFile, 
                                        sourceLocation, 
                                        targetLocation,
                                        replaceOption,
                                        replaceType,
                                        removeOption,
                                        installFailureOption,
                                        projectComponentVersion,
                                        fileRegistryComponent, 
                                        fileTimestamp,
                                        filesToPostProcess);
         }
         else if (mediaFileFormat.equals(MediaFile.MediaFileFormat.GZ))
         { result = deployMediaFileGZ(mediaFile, 
                                      sourceLocation, 
                                      targetLocation,
                                      replaceOption,
                                      replaceType,
                                      removeOption,
                                      installFailureOption,
                                      projectComponentVersion,
                                      fileRegistryComponent, 
                                      fileTimestamp,
                                      filesToPostProcess);
         }
         else if (mediaFileFormat.equals(MediaFile.MediaFileFormat.TAR))
         { result = deployMediaFileTAR(mediaFile, 
                                       sourceLocation, 
                                       targetLocation,
                                       replaceOption,
                                       replaceType,
                                       removeOption,
                                       installFailureOption,
                                       projectComponentVersion,
                                       fileRegistryComponent, 
                                       fileTimestamp,
                                       filesToPostProcess);
         }
         else if (mediaFileFormat.equals(MediaFile.MediaFileFormat.TAR_GZ))
         { result = deployMediaFileTARGZ(mediaFile, 
                                         sourceLocation, 
                                         targetLocation,
                                         replaceOption,
                                         replaceType,
                                         removeOption,
                                         installFailureOption,
                                         projectComponentVersion,
                                         fileRegistryComponent, 
                                         fileTimestamp,
                                         filesToPostProcess);
         }
         else if (mediaFileFormat.equals(MediaFile.MediaFileFormat.ZIP))
         { result = deployMediaFileZIP(mediaFile, 
                                       sourceLocation, 
                                       targetLocation,
                                       replaceOption,
                                       replaceType,
                                       removeOption,
                                       installFailureOption,
                                       projectComponentVersion,
                                       fileRegistryComponent, 
                                       fileTimestamp,
                                       filesToPostProcess);
         }
      }
      
      return result;
   }
   
   /**
    * Extracts the specified directory from the media represented by the mediaLocationPath.
    * The directory is copied to the prefix directory within the target location.
    * 
    * @param mediaFile The mediaFile to process.
    * @param sourceLocation The media location path that corresponds to the root of the media files.
    * @param targetLocation The target location for the files to be extracted into based on axis.projectComponent.  
    * @param replaceOption The specified file replace option.
    * @param replaceType The specified file replace type.
    * @param removeOption The specified remove option.
    * @param installFailureOption The specified install failure option.
    * @param projectComponentVersion The specified component version from the project component.
    * @param fileRegistryComponent The fileRegistryComponent object used for updating the FileRegistry.
    * @param fileTimestamp The file timestamp.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * 
    * @return A boolean indicating whether we were successful or not.
    */
   private boolean deployMediaFileDIRECTORY(MediaFile mediaFile,
                                            String sourceLocation,
                                            String targetLocation,
                                            FileModification.ReplaceOption replaceOption,
                                            FileModification.ReplaceType replaceType,
                                            FileModification.RemoveOption removeOption,
                                            FileModification.InstallFailureOption installFailureOption,
                                            Version projectComponentVersion,
                                            FileRegistryComponent fileRegistryComponent, 
                                            Date fileTimestamp,
                                            List<File> filesToPostProcess)
   {
      boolean result = true;
      
      // Get the prefix.
      String prefix = mediaFile.getPrefix();
      
      // Get the source file.
      File sourceFile = new File(sourceLocation, mediaFile.getFile());
      String sourceName;
      try
      { sourceName = "Directory " + sourceFile.getCanonicalPath();
      }
      catch (Throwable t)
      { sourceName = "Directory " + sourceFile.getAbsolutePath();
      }
      
      try
      { 
         // Get the destination file.
         
         File destinationFile = getDestinationFile(mediaFile, sourceLocation, targetLocation);

         // Get the prefix destination file.
         
         destinationFile = getPrefixFile(mediaFile, targetLocation);
         
         // Check for the existence of the destination prefix.
         
         if (!destinationFile.exists())
         {
            // Extract the directory and contents from the sourceFile to the 
            // destination file.
         
            result = copyDirectoryFromDirectory(sourceName, 
                                                sourceFile, 
                                                destinationFile,
                                                fileRegistryComponent,
                                                filesToPostProcess,
                                                removeOption,
                                                fileTimestamp,
                                                true);
         }
         else
         { // Create a backup of the existing directory file if the
           // installFailureOption value is set to CANCEL_AND_ROLLBACK.
      
            handleDirectoryBackup(installFailureOption,
                                  prefix, 
                                  sourceFile,
                                  destinationFile);
            
            // The extracted file already exists. Apply the corresponding rules
            // for updating the file.
            
            result = updateDirectoryFromDirectory(sourceName, 
                                                  sourceFile, 
                                                  destinationFile,
                                                  fileRegistryComponent,
                                                  filesToPostProcess,
                                                  replaceOption,
                                                  replaceType,
                                                  projectComponentVersion,
                                                  removeOption,
                                                  fileTimestamp,
                                                  true);
         }
      }
      catch (Throwable t)
      { Log.getInstance().logThrowable(this, "Failed to deploy directory", sourceName, t);
        result = false;
      }
      
      return result;
   }
   
   /**
    * Extracts the specified file from the media represented by the mediaLocationPath.
    * The extracted file is copied to the corresponding target directory base on axis.projectComponent.
    * 
    * @param mediaFile The mediaFile to process.
    * @param sourceLocation The media location path that corresponds to the root of the media files.
    * @param targetLocation The target location for the files to be extracted into based on axis.projectComponent.  
    * @param replaceOption The specified file replace option.
    * @param replaceType The specified file replace type.
    * @param removeOption The specified remove option.
    * @param installFailureOption The specified install failure option.
    * @param projectComponentVersion The specified component version from the project component.
    * @param fileRegistryComponent The fileRegistryComponent object used for updating the FileRegistry.
    * @param fileTimestamp The file timestamp.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * 
    * @return A boolean indicating whether we were successful or not.
    */
   private boolean deployMediaFileFILE(MediaFile mediaFile,
                                       String sourceLocation,
                                       String targetLocation,
                                       FileModification.ReplaceOption replaceOption,
                                       FileModification.ReplaceType replaceType,
                                       FileModification.RemoveOption removeOption,
                                       FileModification.InstallFailureOption installFailureOption,
                                       Version projectComponentVersion,
                                       FileRegistryComponent fileRegistryComponent, 
                                       Date fileTimestamp,
                                       List<File> filesToPostProcess)
   {
      boolean result = true;
      
      // Get the prefix.
      String prefix = mediaFile.getPrefix();
      
      // Get the source file.
      File sourceFile = new File(sourceLocation, mediaFile.getFile());
      String sourceName;
      try
      { sourceName = "File " + sourceFile.getCanonicalPath();
      }
      catch (Throwable t)
      { sourceName = "File " + sourceFile.getAbsolutePath();
      }
      
      try
      {
         // Get the destination file.
         
         File destinationFile = getDestinationFile(mediaFile, sourceLocation, targetLocation);

         // Check for the existence of the destination file.
         
         if (!destinationFile.exists())
         { // Copy the sourceFile to the destination file.
          
           result = copyFileFromFile(sourceName, 
                                     sourceFile,
                                     destinationFile,
                                     fileRegistryComponent,
                                     filesToPostProcess,
                                     removeOption,
                                     fileTimestamp);
         }
         else
         { // Create a backup of the existing file if the installFailureOption
           // value is set to CANCEL_AND_ROLLBACK.
            
           handleFileBackup(installFailureOption,
                            prefix, 
                            null, 
                            destinationFile);

           // The file already exists. Apply the corresponding rules
           // for updating the file.
           
           result = updateFileFromFile(sourceName, 
                                       sourceFile,
                                       destinationFile,
                                       fileRegistryComponent,
                                       filesToPostProcess,
                                       replaceOption,
                                       replaceType,
                                       projectComponentVersion,
                                       removeOption,
                                       fileTimestamp);
        }
      }
      catch (Throwable t)
      { Log.getInstance().logThrowable(this, "Failed to deploy file", sourceName, t);
        result = false;
      }
      
      return result;
   }
   
   /**
    * Extracts the specified file from the media represented by the mediaLocationPath.
    * The extracted file is decompressed to the corresponding target directory base on axis.projectComponent.
    * The file extraction operation for this media type is always a decompression/copy.
    * 
    * @param mediaFile The mediaFile to process.
    * @param sourceLocation The media location path that corresponds to the root of the media files.
    * @param targetLocation The target location for the files to be extracted into based on axis.projectComponent.  
    * @param replaceOption The specified file replace option.
    * @param replaceType The specified file replace type.
    * @param removeOption The specified remove option.
    * @param installFailureOption The specified install failure option.
    * @param projectComponentVersion The specified component version from the project component.
    * @param fileRegistryComponent The fileRegistryComponent object used for updating the FileRegistry.
    * @param fileTimestamp The file timestamp.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * 
    * @return A boolean indicating whether we were successful or not.
    */
   private boolean deployMediaFileGZ(MediaFile mediaFile,
                                     String sourceLocation,
                                     String targetLocation,
                                     FileModification.ReplaceOption replaceOption,
                                     FileModification.ReplaceType replaceType,
                                     FileModification.RemoveOption removeOption,
                                     FileModification.InstallFailureOption installFailureOption,
                                     Version projectComponentVersion,
                                     FileRegistryComponent fileRegistryComponent, 
                                     Date fileTimestamp,
                                     List<File> filesToPostProcess)
   {
      boolean result = true;
      
      // Get the prefix.
      String prefix = mediaFile.getPrefix();
      
      // Get the source file.
      File sourceFile = new File(sourceLocation, mediaFile.getFile());
      String sourceName;
      try
      { sourceName = "GZ file " + sourceFile.getCanonicalPath();
      }
      catch (Throwable t)
      { sourceName = "GZ file " + sourceFile.getAbsolutePath();
      }
      
      try
      {
         // Get the destination file.
         
         File destinationFile = getDestinationFile(mediaFile, sourceLocation, targetLocation);

         // Establish the proper name for the decompressed file.
         // That is, if the compressed file name ends with a .gz extension, 
         // then remove this extension to determine the name of the 
         // decompressed file.
         
         String name = destinationFile.getName();
         int index = name.lastIndexOf('.');
         // The index must be greater than 0, so a name that is only ".gz" is left alone. For
         // example, "a.tar.GZ" becomes "a.tar", because the suffix check ignores case.
         if (index > 0)
         { 
            String suffix = name.substring(index);
            if (suffix.equalsIgnoreCase(".gz"))
            {
               name = name.substring(0, index);
               destinationFile = new File(destinationFile.getParentFile(), name);
            }
         }
         
         // Check for the existence of the destination file.
         
         if (!destinationFile.exists())
         { // Extract the decompressed file from the sourceFile to the 
           // destination file.
          
           result = copyFileFromGZ(sourceName, 
                                   sourceFile,
                                   destinationFile,
                                   fileRegistryComponent,
                                   filesToPostProcess,
                                   removeOption,
                                   fileTimestamp);
         }
         else
         { // Create a backup of the existing file if the installFailureOption
           // value is set to CANCEL_AND_ROLLBACK.
            
           handleFileBackup(installFailureOption,
                            prefix, 
                            null, 
                            destinationFile);

           // The decompressed file already exists. Apply the corresponding rules
           // for updating the file.
           
           result = updateFileFromGZ(sourceName, 
                                     sourceFile,
                                     destinationFile,
                                     fileRegistryComponent,
                                     filesToPostProcess,
                                     replaceOption,
                                     replaceType,
                                     projectComponentVersion,
                                     removeOption,
                                     fileTimestamp);
        }
      }
      catch (Throwable t)
      { Log.getInstance().logThrowable(this, "Failed to deploy GZ", sourceName, t);
        result = false;
      }
      
      return result;
   }

   /**
    * Extracts the specified file from the media represented by the mediaLocationPath.
    * The target location for the extracted file is calculated by evaluating the prefix,
    * the file component of the target location property, and the file component of 
    * the entry name.
    * 
    * @param mediaFile The mediaFile to process.
    * @param sourceLocation The media location path that corresponds to the root of the media files.
    * @param targetLocation The target location for the files to be extracted into based on axis.projectComponent.  
    * @param replaceOption The specified file replace option.
    * @param replaceType The specified file replace type.
    * @param removeOption The specified remove option.
    * @param installFailureOption The specified install failure option.
    * @param projectComponentVersion The specified component version from the project component.
    * @param fileRegistryComponent The fileRegistryComponent object used for updating the FileRegistry.
    * @param fileTimestamp The file timestamp.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * 
    * @return A boolean indicating whether we were successful or not.
    */
   private boolean deployMediaFileTAR(MediaFile mediaFile,
                                      String sourceLocation,
                                      String targetLocation,
                                      FileModification.ReplaceOption replaceOption,
                                      FileModification.ReplaceType replaceType,
                                      FileModification.RemoveOption removeOption,
                                      FileModification.InstallFailureOption installFailureOption,
                                      Version projectComponentVersion,
                                      FileRegistryComponent fileRegistryComponent, 
                                      Date fileTimestamp,
                                      List<File> filesToPostProcess)
   {
      boolean result = true;
      
      // Get the prefix.
      
      String prefix = mediaFile.getPrefix();
      
      // Get the source file.
      
      File sourceFile = new File(sourceLocation, mediaFile.getFile());
      String sourceName;
      try
      { sourceName = "Tar file " + sourceFile.getCanonicalPath();
      }
      catch (Throwable t)
      { sourceName = "Tar file " + sourceFile.getAbsolutePath();
      }
      
      try
      {
         // Iterate over the TarEntry objects of sourceFile processing each.
         
         FileInputStream fis = null;
         TarInputStream tis = null;
         
         try
         {
            File prefixFile = getPrefixFile(mediaFile, targetLocation);
            
            fis = new FileInputStream(sourceFile);
            tis = new TarInputStream(fis);
         
            String longName = null;
            TarEntry tarEntry = tis.getNextEntry();
            while ((!canceled_) && (tarEntry != null))
            {  
               String fullName = tarEntry.getFullName();
               if (longName != null)
               { fullName = longName;
               }
               
               // A GNU long name entry holds the name of the following entry.
               char typeFlag = tarEntry.getTypeFlag();
               // A 'L' entry carries no file of its own. Its data is the name of the next entry,
               // which may be longer than the tar header field allows. The name is held in
               // longName and used in place of the next entry's own full name.
               if (typeFlag == TarEntry.TYPE_FLAG_LONG_NAME)
               { longName = readStreamAsString(tis);
                 if (longName != null)
                 { longName = longName.trim();
                 }
               }
               else 
               {
                  // Construct the entry name.

                  File destinationFile = getEntryFile(prefixFile, fullName);
               
                  // Check for the existence of the destination file.
                  
                  if (!destinationFile.exists())
                  { // Extract the TarEntry object to the destination location.
                     // This uses &= so that one failed entry does not stop extraction of the
                     // remaining entries. It still makes the overall result false.
                     result &= copyFileFromTar(sourceName,
                                               tis,
                                               tarEntry,
                                               fullName,
                                               destinationFile,
                                               fileRegistryComponent,
                                               filesToPostProcess,
                                               removeOption,
                                               fileTimestamp);
                  }
                  else
                  { // Create a backup of the existing file if the installFailureOption
                    // value is set to CANCEL_AND_ROLLBACK.
                     
                    handleFileBackup(installFailureOption,
                                     prefix, 
                                     fullName, 
                                     destinationFile);
                     
                    // The entry's file already exists. Apply the corresponding rules
                    // for updating the file.
                    
                    result &= updateFileFromTar(sourceName,
                                                tis,
                                                tarEntry,
                                                fullName,
                                                destinationFile,
                                                fileRegistryComponent,
                                                filesToPostProcess,
                                                replaceOption,
                                                replaceType,
                                                projectComponentVersion,
                                                removeOption,
                                                fileTimestamp);
                  }
                  
                  // The long name applies to exactly one following entry. It is cleared here so
                  // later entries go back to their header names.
                  longName = null;
               }
               
               tarEntry = tis.getNextEntry();
            }
         }
         finally
         {
            if (tis != null)
            { try
              { tis.close();
              }
              catch (Throwable t)
              { // Will ignore this failure.
              }
            }
            if (fis != null)
            { try
              { fis.close();
              }
              catch (Throwable t)
              { // Will ignore this failure.
              }
            }
         }
      }
      catch (Throwable t)
      { Log.getInstance().logThrowable(this, "Failed to deploy Tar", sourceName, t);
        result = false;
      }
      
      return result;
   }
   
   /**
    * Extracts the specified file from the media represented by the mediaLocationPath.
    * The target location for the extracted file is calculated by evaluating the prefix,
    * the file component of the target location property, and the file component of 
    * the entry name.
    * 
    * @param mediaFile The mediaFile to process.
    * @param sourceLocation The media location path that corresponds to the root of the media files.
    * @param targetLocation The target location for the files to be extracted into based on axis.projectComponent.  
    * @param replaceOption The specified file replace option.
    * @param replaceType The specified file replace type.
    * @param removeOption The specified remove option.
    * @param installFailureOption The specified install failure option.
    * @param projectComponentVersion The specified component version from the project component.
    * @param fileRegistryComponent The fileRegistryComponent object used for updating the FileRegistry.
    * @param fileTimestamp The file timestamp.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * 
    * @return A boolean indicating whether we were successful or not.
    */
   private boolean deployMediaFileTARGZ(MediaFile mediaFile,
                                         String sourceLocation,
                                         String targetLocation,
                                         FileModification.ReplaceOption replaceOption,
                                         FileModification.ReplaceType replaceType,
                                         FileModification.RemoveOption removeOption,
                                         FileModification.InstallFailureOption installFailureOption,
                                         Version projectComponentVersion,
                                         FileRegistryComponent fileRegistryComponent, 
                                         Date fileTimestamp,
                                         List<File> filesToPostProcess)
   {
      boolean result = true;
      
      // Get the prefix.
      String prefix = mediaFile.getPrefix();
      
      // Get the source file.
      File sourceFile = new File(sourceLocation, mediaFile.getFile());
      String sourceName;
      try
      { sourceName = "Tar GZ file " + sourceFile.getCanonicalPath();
      }
      catch (Throwable t)
      { sourceName = "Tar GZ file " + sourceFile.getAbsolutePath();
      }
      
      try
      { File prefixFile = getPrefixFile(mediaFile, targetLocation);

        // Iterate over the TarEntry objects of sourceFile processing each.
        
        FileInputStream fis = null;
        GZIPInputStream gis = null;
        TarInputStream tis = null;
        
        try
        {
           fis = new FileInputStream(sourceFile);
           gis = new GZIPInputStream(fis);
           tis = new TarInputStream(gis);
           
           String longName = null;
           TarEntry tarEntry = tis.getNextEntry();
           while ((!canceled_) && (tarEntry != null))
           {
              // Construct the entry name.
              
              String fullName = tarEntry.getFullName();
              if (longName != null)
              { fullName = longName;
              }
              
              // A GNU long name entry holds the name of the following entry.
              char typeFlag = tarEntry.getTypeFlag();
              // This has the same long name handling as the plain tar branch. A 'L' entry only
              // sets longName, and the next regular entry uses it as its full name.
              if (typeFlag == TarEntry.TYPE_FLAG_LONG_NAME)
              { longName = readStreamAsString(tis);
                if (longName != null)
                { longName = longName.trim();
                }
              }
              else 
              {
                 File destinationFile = getEntryFile(prefixFile, fullName);
               
                 // Check for the existence of the destination file.
                  
                 if (!destinationFile.exists())
                 { // Extract the TarEntry object to the destination location.
                    result &= copyFileFromTar(sourceName,
                                              tis,
                                              tarEntry,
                                              fullName,
                                              destinationFile,
                                              fileRegistryComponent,
                                              filesToPostProcess,
                                              removeOption,
                                              fileTimestamp);
                 }
                 else
                 { // Create a backup of the existing file if the installFailureOption
                   // value is set to CANCEL_AND_ROLLBACK.
                     
                   handleFileBackup(installFailureOption,
                                    prefix, 
                                    fullName, 
                                    destinationFile);
                     
                   // The entry's file already exists. Apply the corresponding rules
                   // for updating the file.
                   
                   result &= updateFileFromTar(sourceName,
                                               tis,
                                               tarEntry,
                                               fullName,
                                               destinationFile,
                                               fileRegistryComponent,
                                               filesToPostProcess,
                                               replaceOption,
                                               replaceType,
                                               projectComponentVersion,
                                               removeOption,
                                               fileTimestamp);
                 } 
                 
                 // This clears the held long name so it never carries over past the one entry it
                 // describes.
                 longName = null; 
              }
              
              tarEntry = tis.getNextEntry();
            }
         }
         finally
         {
            if (tis != null)
            { try
              { tis.close();
              }
              catch (Throwable t)
              { // Will ignore this failure.
              }
            }
            if (gis != null)
            { try
              { gis.close();
              }
              catch (Throwable t)
              { // Will ignore this failure.
              }
            }
            if (fis != null)
            { try
              { fis.close();
              }
              catch (Throwable t)
              { // Will ignore this failure.
              }
            }
         }
      }
      catch (Throwable t)
      { Log.getInstance().logThrowable(this, "Failed to deploy Tar GZ", sourceName, t);
        result = false;
      }
      
      return result;
   }
   
   /**
    * Extracts the specified file from the media represented by the mediaLocationPath.
    * The target location for the extracted file is calculated by evaluating the prefix,
    * the file component of the target location property, and the file component of 
    * the entry name.
    * 
    * @param mediaFile The mediaFile to process.
    * @param sourceLocation The media location path that corresponds to the root of the media files.
    * @param targetLocation The target location for the files to be extracted into based on axis.projectComponent.  
    * @param replaceOption The specified file replace option.
    * @param replaceType The specified file replace type.
    * @param removeOption The specified remove option.
    * @param installFailureOption The specified install failure option.
    * @param projectComponentVersion The specified component version from the project component.
    * @param fileRegistryComponent The fileRegistryComponent object used for updating the FileRegistry.
    * @param fileTimestamp The file timestamp.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * 
    * @return A boolean indicating whether we were successful or not.
    */
   private boolean deployMediaFileZIP(MediaFile mediaFile,
                                       String sourceLocation,
                                       String targetLocation,
                                       FileModification.ReplaceOption replaceOption,
                                       FileModification.ReplaceType replaceType,
                                       FileModification.RemoveOption removeOption,
                                       FileModification.InstallFailureOption installFailureOption,
                                       Version projectComponentVersion,
                                       FileRegistryComponent fileRegistryComponent, 
                                       Date fileTimestamp,
                                       List<File> filesToPostProcess)
   {
      boolean result = true;
      
      // Get the prefix.
      String prefix = mediaFile.getPrefix();

      // Get the source file.
      File sourceFile = new File(sourceLocation, mediaFile.getFile());
      String sourceName;
      try
      { sourceName = "Zip file " + sourceFile.getCanonicalPath();
      }
      catch (Throwable t)
      { sourceName = "Zip file " + sourceFile.getAbsolutePath();
      }
      
      try
      { 
         File prefixFile = getPrefixFile(mediaFile, targetLocation);
         
         // A zero-length zip stands for an empty directory at the prefix. A non-empty zip creates
         // the prefix directory implicitly while extracting.
         if (sourceFile.length() == 0)
         { // Special case where we want to create an explicit (empty) directory.
           // In the case of a non-empty zip file, the directory referenced in the prefix
           // will be created implicitly as part of the zip file extraction processing.
           if (!prefixFile.exists())
           { List<File> ancestorDirectoriesNotCreated = new ArrayList<File>();
             File ancestor = prefixFile;
             while ((ancestor != null) && (!ancestor.exists()))
             { ancestorDirectoriesNotCreated.add(0, ancestor);
               ancestor = ancestor.getParentFile();
             }
             prefixFile.mkdirs();
             handleFileRegistryDirectory(fileRegistryComponent, removeOption, ancestorDirectoriesNotCreated, prefixFile);
           }
         }
         else
         { 
            // Iterate over the ZipEntry objects of sourceFile processing each.
            
            FileInputStream fis = null;
            ZipInputStream zis = null;
            
            try
            {
               fis = new FileInputStream(sourceFile);
               zis = new ZipInputStream(fis);
            
               ZipEntry zipEntry = zis.getNextEntry();
               while ((!canceled_) && (zipEntry != null))
               {
                  // Construct the entry name.
   
                  String fullName = zipEntry.getName();
                  File destinationFile = getEntryFile(prefixFile, fullName);
                  
                  // Check for the existence of the destination file.
                  
                  if (!destinationFile.exists())
                  { // Extract the ZipEntry object to the destination location.
                    result &= copyFileFromZip(sourceName,
                                              zis,
                                              zipEntry,
                                              destinationFile,
                                              fileRegistryComponent,
                                              filesToPostProcess,
                                              removeOption,
                                              fileTimestamp);
                  }
                  else
                  { // Create a backup of the existing file if the installFailureOption
                    // value is set to CANCEL_AND_ROLLBACK.
                     
                    handleFileBackup(installFailureOption,
                                     prefix, 
                                     fullName, 
                                     destinationFile);
                     
                    // The entry's file already exists. Apply the corresponding rules
                    // for updating the file.
                    
                    result &= updateFileFromZip(sourceName,
                                                zis,
                                                zipEntry,
                                                destinationFile,
                                                fileRegistryComponent,
                                                filesToPostProcess,
                                                replaceOption,
                                                replaceType,
                                                projectComponentVersion,
                                                removeOption,
                                                fileTimestamp);
                  }
                  
                  zipEntry = zis.getNextEntry();
               }
            }
            finally
            {
               if (zis != null)
               { try
                 { zis.close();
                 }
                 catch (Throwable t)
                 { // Will ignore this failure.
                 }
               }
               if (fis != null)
               { try
                 { fis.close();
                 }
                 catch (Throwable t)
                 { // Will ignore this failure.
                 }
               }
            }
         }
      }
      catch (Throwable t)
      { Log.getInstance().logThrowable(this, "Failed to deploy Zip", sourceName, t);
        result = false;
      }
      
      // Return the result.
      return result;
   }

   /**
    * Determines the prefix file.
    * 
    * @param mediaFile The specified media file.
    * @param targetLocation The specified target location.
    * 
    * @return A File for the prefix file.
    */
   private File getPrefixFile(MediaFile mediaFile, String targetLocation)
   throws Throwable
   {
      String fs = SystemProperties.getFileSeparator();
      String prefix = mediaFile.getPrefix();
      if (prefix == null) prefix = "";
      // Separators are normalized before matching. For example, "a\\b//c" becomes "a/b/c".
      prefix = prefix.replace('\\', '/');
      prefix = prefix.replaceAll("//", "/");
      // There are four prefix forms. INSTALL_DRIVE_ROOT becomes the partition of the target
      // location, cached per target. A prefix starting with "$" resolves to a path on its own. A
      // prefix containing "$" elsewhere is appended to the target without a separator. Anything
      // else is joined to the target with the platform separator.
      if (prefix.startsWith(INSTALL_DRIVE_ROOT))
      {
         String partitionName = targetToPartition_.get(targetLocation);
         if (partitionName == null)
         {
            SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
            partitionName = systemResourceHelper.getPartitionName(targetLocation);
            targetToPartition_.put(targetLocation, partitionName);
         }
         prefix = partitionName + prefix.substring(INSTALL_DRIVE_ROOT.length());
         if (prefix.contains("$"))
         { prefix = StringResolver.resolve(prefix);
         }
      }
      else if (prefix.startsWith("$"))
      { prefix = StringResolver.resolve(prefix);
      }
      else if (prefix.contains("$"))
      { prefix = targetLocation + StringResolver.resolve(prefix);
      }
      else
      { prefix = targetLocation + fs + prefix;
      }
      return new File(prefix);
   }
   
   /**
    * Determines the file for an archive entry within the specified directory.
    * 
    * @param directory The directory the archive is extracted into.
    * @param entryName The name of the archive entry.
    * 
    * @return A File for the archive entry.
    * 
    * @throws IOException if the entry name refers to a parent directory.
    */
   private File getEntryFile(File directory, String entryName)
   throws IOException
   {
      // Backslashes are turned into slashes before splitting, so an entry such as "a\..\b" is
      // caught as well as "a/../b". Any ".." segment rejects the entry with an IOException. For
      // tar and zip entries that exception is caught by the caller's outer catch, which logs it
      // and returns false.
      String[] segments = entryName.replace('\\', '/').split("/");
      for (String segment : segments)
      {
         if (segment.equals(".."))
         {
            throw new IOException("Archive entry leaves the target directory: " + entryName);
         }
      }
      return new File(directory, entryName);
   }
   
   /**
    * Determines the destination file.
    * 
    * @param mediaFile The specified media file.
    * @param sourceLocation The specified source location.
    * @param targetLocation The specified target location.
    * 
    * @return A File for the destination file.
    */
   private File getDestinationFile(MediaFile mediaFile, String sourceLocation, String targetLocation)
   throws Throwable
   {
      String file = mediaFile.getFile();
      File sourceFile = new File(sourceLocation, file);
      File prefixFile = getPrefixFile(mediaFile, targetLocation);
      File result = new File(prefixFile, sourceFile.getName());
      
      return result;
   }

   /**
    * Determines if a backup needs to be created.
    * 
    * If so, it determines the backup destination and copies the
    * file to the backup location.
    * 
    * @param installFailureOption The specified installFailureOption value.
    * @param prefix The specified prefix value.
    * @param sourceFile The specified sourceFile.
    * @param destinationFile The specified destinationFile.
    */
   private void handleDirectoryBackup(FileModification.InstallFailureOption installFailureOption,
                                      String prefix, 
                                      File sourceFile,
                                      File destinationFile)
   {
      if (installFailureOption.equals(FileModification.InstallFailureOption.CANCEL_AND_ROLLBACK))
      { 
         // Check each file in the source directory to see if it
         // exists in the destination directory. If it does then create 
         // a backup of the destination file prior to the source file 
         // copy.
         //
         // Specially handle directories. If, within the destination
         // directory, a subdirectory matches a subdirectory in the
         // source directory, then we have a directory merge. In this
         // case we handle the subdirectory recursively.
         //
         // Make no assumptions about the validity of the directory parameters.
         // That is wrap everything in a try and catch (Throwable t).
            
         try
         { // Copy the destination directory contents to the
           // backup destination. Note that we may have a
           // couple of cases:
           //
           //   1. There is no need to create a subdirectory
           //      for the backup. This will be the case when
           //      prefix.length == 0.
           //
           //   2. There is a need to create a subdirectory
           //      for the backup. This will be the case when
           //      prefix.length !=0.
           // 
            File backupDirectory;
            // The backup path mirrors the prefix, so the backups of nested directories keep their
            // relative layout.
            if ((prefix != null) && (!prefix.equals("")))
            {
               backupDirectory = new File(getBackupDirectory(), prefix);
            }
            else
            {
               backupDirectory = getBackupDirectory();
            }
               
            // Iterate over the files in sourceFile.
            // For each one look for a matching file in destinationFile.
            File[] sourceChildren = sourceFile.listFiles();
            for (File sourceChild : sourceChildren)
            {
               String sourceChildName = sourceChild.getName();
               File destinationChild = new File(destinationFile, sourceChildName);
               if (destinationChild.exists())
               { // We may have a directory or file match.
                 // The processing is different based on whether we 
                 // have found a directory or a file.

                 if (sourceChild.isDirectory())
                 {
                    String childPrefix;
                    if ((prefix != null) && (!prefix.equals("")))
                    {
                       childPrefix = prefix + "/" + sourceChildName;
                    }
                    else
                    {
                       childPrefix = sourceChildName;
                    }
                    
                    // We are dealing with directories. Process directories.
                    
                    File backupDestinationChild = new File(backupDirectory, sourceChildName);
                    createDirectoryBackupCopy(destinationChild, backupDestinationChild);
                    
                    // Recursively call handleDirectoryBackup().
                    
                    File childDestinationFile = new File(destinationFile, sourceChildName);
                    handleDirectoryBackup(installFailureOption,
                                          childPrefix, 
                                          sourceChild,
                                          childDestinationFile);
                 }
                 else
                 {
                    try
                    { // Copy the destination file into the backup directory.
                      File backupDestinationChild = new File(backupDirectory, sourceChildName);
                      createFileBackupCopy(destinationChild, backupDestinationChild);
                    }
                    catch (Throwable t)
                    { // Ignore backup failure. Log failure.
                      String fileName;
                      try
                      {
                          fileName = destinationChild.getCanonicalPath();
                      }
                      catch (Throwable t2)
                      {
                          fileName = destinationChild.getAbsolutePath();
                      }
                      Log.getInstance().logSevereMessage(this, 
                                                         "Failed to copy file [" + fileName + "] to backup directory", 
                                                         t.getMessage());
                    }
                 }
               }
            }
         }
         catch (Throwable t)
         { // Ignore backup failure. Log failure.
           String fileName;
           try
           {
               fileName = destinationFile.getCanonicalPath();
           }
           catch (Throwable t2)
           {
               fileName = destinationFile.getAbsolutePath();
           }
           Log.getInstance().logSevereMessage(this, 
                                              "Failed to copy directory [" + fileName + "] to backup directory", 
                                              t.getMessage());
         }
      }
   }
   
   /**
    * Determines if a backup needs to be created.
    * 
    * If so, it determines the backup destination and copies the
    * file to the backup location.
    * 
    * @param installFailureOption The specified installFailureOption value.
    * @param prefix The specified prefix value.
    * @param fullName The specified fullName.
    * @param destinationFile The specified destinationFile.
    */
   private void handleFileBackup(FileModification.InstallFailureOption installFailureOption,
                                 String prefix, 
                                 String fullName, 
                                 File destinationFile)
   {
      if (installFailureOption.equals(FileModification.InstallFailureOption.CANCEL_AND_ROLLBACK))
      { 
         // Create a backup of the destination file.
         //
         // Make no assumptions about the validity of the parameters.
         // That is wrap everything in a try and catch (Throwable t).
            
         try
         { File backupDirectory;
           if ((prefix != null) && (!prefix.equals("")))
           {
              backupDirectory = new File(getBackupDirectory(), prefix);
           }
           else
           {
              backupDirectory = getBackupDirectory();
           }
               
           String name;
           // For archive entries, the full entry name keeps its subpath inside the backup
           // directory.
           if ((fullName != null) && (!fullName.equals("")))
           {
              name = fullName;
           }
           else
           {
              name = destinationFile.getName();
           }
           File backupDestinationChild = new File(backupDirectory, name);
                    
           if (destinationFile.isDirectory())
           { // Create the backup directory.
              createDirectoryBackupCopy(destinationFile, backupDestinationChild);
           }
           else
           { // Copy the destination file into the backup directory.
             createFileBackupCopy(destinationFile, backupDestinationChild);
           }
         }
         catch (Throwable t)
         { // Ignore backup failure. Log failure.
           String fileName;
           try
           {
               fileName = destinationFile.getCanonicalPath();
           }
           catch (Throwable t2)
           {
               fileName = destinationFile.getAbsolutePath();
           }
           Log.getInstance().logSevereMessage(this, 
                                              "Failed to copy file [" + fileName + "] to backup directory", 
                                              t.getMessage());
         }
      }
   }
   
   /**
    * Records a directory backup and creates the backup directory with the
    * timestamp of the source directory. The contents are not copied.
    * 
    * If the backup path is too long, a shortened name within the backup
    * directory is used. If the backup path already exists, a numeric suffix
    * is appended.
    * 
    * @param sourceDirectory The specified source directory.
    * @param destinationDirectory The specified backup directory.
    */
   private void createDirectoryBackupCopy(File sourceDirectory, File destinationDirectory)
   throws IOException
   { File candidateDirectory = destinationDirectory;
     String path;
     
     try
     {
         path = candidateDirectory.getCanonicalPath();
     }
     catch (Throwable t)
     {
         path = candidateDirectory.getAbsolutePath();
     }
     
     // A backup path longer than 255 characters is replaced by "ShortenedName" directly in the
     // backup root, and the original subpath is lost from the name.
     if (path.length() > MAXIMUM_BACKUP_FILE_NAME_LENGTH)
     {
        candidateDirectory = new File(getBackupDirectory(), "ShortenedName");
     }

     // Determine the name of the new destination directory.
     // This name can not be the same as the name of an existing file. 

     int count = 2;
     String destinationName = candidateDirectory.getName();
     // An existing name gets a numeric suffix starting at 2. For example, ShortenedName, then
     // ShortenedName2, then ShortenedName3.
     while (candidateDirectory.exists())
     { File destinationParent = candidateDirectory.getParentFile();
       candidateDirectory = new File(destinationParent, destinationName + count);
       count += 1;
     }
     
     // The record is written before the directory is created, so createBackupRecord still sees
     // this directory's missing ancestors and records them.
     createBackupRecord(BACKUP_TYPE_DIRECTORY, sourceDirectory, candidateDirectory);
     createDirectory(candidateDirectory);
     
     // Update the timestamp on the backup directory to match the source directory.
     candidateDirectory.setLastModified(sourceDirectory.lastModified());
  }
  
  /**
    * Records a file backup and copies the source file to the backup file.
    * The FileRegistry is not updated to reflect the destination pathname.
    * 
    * @param sourceFile The specified source pathname.
    * @param destinationFile The specified destination pathname.
    */
   private void createFileBackupCopy(File sourceFile, File destinationFile)
   throws IOException
   { File candidateFile = destinationFile;
     String path;
     
     try
     {
         path = candidateFile.getCanonicalPath();
     }
     catch (Throwable t)
     {
         path = candidateFile.getAbsolutePath();
     }
     
     if (path.length() > MAXIMUM_BACKUP_FILE_NAME_LENGTH)
     {
        candidateFile = new File(getBackupDirectory(), "ShortenedName");
     }

     // Determine the name of the new destination file.
     // This name can not be the same as the name of an existing file. 

     int count = 2;
     String destinationName = candidateFile.getName();
     while (candidateFile.exists())
     { File destinationParent = candidateFile.getParentFile();
       candidateFile = new File(destinationParent, destinationName + count);
       count += 1;
     }
     
     // As with directories, the record is written before the copy so the backup's missing parent
     // directories are captured.
     createBackupRecord(BACKUP_TYPE_FILE, sourceFile, candidateFile);
     copyFile(sourceFile, candidateFile);
  }
  
  /**
    * Copies the source pathname to the destination pathname.
    * 
    * @param sourceFile The specified source pathname.
    * @param destinationFile The specified destination pathname.
    */
   private void copyFile(File sourceFile, File destinationFile)
   throws IOException
   {
      // Create the parent directories of this file if necessary.

      createFile(destinationFile);

      FileInputStream fis = null;
      FileOutputStream fos = null;
      BufferedOutputStream bos = null;
      try
      { fis = new FileInputStream(sourceFile);
        // Data is read in 128 KB chunks through a 4096-byte output buffer that is flushed after
        // each chunk.
        byte[] buffer = new byte[131072];
        fos = new FileOutputStream(destinationFile);
        bos = new BufferedOutputStream(fos, BUFFER_SIZE);

        // Loop until there is no data.

        int bytesRead;
        while ((bytesRead = fis.read(buffer, 0, buffer.length)) != -1)
        {
           // Write the data just read to the specified location.

           bos.write(buffer, 0, bytesRead);
           bos.flush();
        }
      }
      finally
      { 
         if (fis != null)
         { try
           { fis.close();
           }
           catch (Throwable t)
           { // Ignore errors on clean up.
           }
         }
         if (bos != null)
         { try
           { bos.close();
           }
           catch (Throwable t)
           { // Ignore errors on clean up.
           }
         }
         if (fos != null)
         { try
           { fos.close();
           }
           catch (Throwable t)
           { // Ignore errors on clean up.
           }
         }
      }
      
      // Update the timestamp on the destination file to match the source file.
      destinationFile.setLastModified(sourceFile.lastModified());
  }
  
  /**
    * Creates a record in the backup records file.
    * 
    * @param type The specified record type.
    * @param sourceFile The specified source pathname.
    * @param backupFile The specified backup pathname.
    */
   private void createBackupRecord(String type, File sourceFile, File backupFile)
   { 
      File backupRecordsFile = getBackupRecordsFile();
      FileOutputStream fos = null;
      OutputStreamWriter osw = null;
      BufferedWriter bw = null;
      try
      {
         // The records file is opened in append mode, so records accumulate across all backups of
         // a deployment.
         fos = new FileOutputStream(backupRecordsFile, true);
         osw = new OutputStreamWriter(fos, "UTF-8");
         bw = new BufferedWriter(osw);
         
         // Record the parent directories of the backup that do not exist yet.
         
         List<File> ancestorDirectoriesNotCreated = new ArrayList<File>();
         
         File parentBackupFile = backupFile.getParentFile();
         // Missing parents of the backup path are recorded as directory records without a Source
         // line. Rollback only deletes such directories and never recreates a source for them.
         while (!parentBackupFile.exists())
         { 
            ancestorDirectoriesNotCreated.add(parentBackupFile);
            parentBackupFile = parentBackupFile.getParentFile();
         }
         
         // After the reverse, the ancestor records are written outermost first.
         Collections.reverse(ancestorDirectoriesNotCreated);
         for (File ancestorDirectoryNotCreated : ancestorDirectoriesNotCreated)
         { 
            String parentBackupName;
            try
            {
               parentBackupName = ancestorDirectoryNotCreated.getCanonicalPath();
            }
            catch (Throwable t)
            {
               parentBackupName = ancestorDirectoryNotCreated.getAbsolutePath();
            }
            bw.write("{");
            bw.newLine();
            bw.write("  Type: ");
            bw.write(BACKUP_TYPE_DIRECTORY);
            bw.newLine();
            bw.write("  Backup: ");
            bw.write(parentBackupName);
            bw.newLine();
            bw.write("}");
            bw.newLine();
            bw.flush();
         }
         
         String sourceName;
         try
         {
            sourceName = sourceFile.getCanonicalPath();
         }
         catch (Throwable t)
         {
            sourceName = sourceFile.getAbsolutePath();
         }
         
         String backupName;
         try
         {
            backupName = backupFile.getCanonicalPath();
         }
         catch (Throwable t)
         {
            backupName = backupFile.getAbsolutePath();
         }
            
         bw.write("{");
         bw.newLine();
         bw.write("  Type: ");
         bw.write(type);
         bw.newLine();
         bw.write("  Source: ");
         bw.write(sourceName);
         bw.newLine();
         bw.write("  Backup: ");
         bw.write(backupName);
         bw.newLine();
         bw.write("}");
         bw.newLine();
         bw.flush();
      }
      catch (Throwable t)
      { // Ignore and don't record the backup information.
      }
      finally
      {
         if (bw != null)
         {
            try { bw.close(); } catch (Throwable t) { }
         }
         if (osw != null)
         {
            try { osw.close(); } catch (Throwable t) { }
         }
         if (fos != null)
         {
            try { fos.close(); } catch (Throwable t) { }
         }
      }
   }
   
   /**
    * Copies the source directory to the destination directory, optionally
    * including its children.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param sourceDirectory The File object for the source directory.
    * @param destinationDirectory The File object for the destination directory.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * @param processChildren A boolean indicating whether the children of this directory are
    *                        to be processed during this directory copy operation.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean copyDirectoryFromDirectory(String sourceName, File sourceDirectory, File destinationDirectory,
                                              FileRegistryComponent fileRegistryComponent, List<File> filesToPostProcess, 
                                              FileModification.RemoveOption removeOption, Date fileTimestamp, 
                                              boolean processChildren)
   { boolean result = true;
     try
     { 
        // Ensure that parent directories have been created prior to creating
        // the specified destination directory.
        // In the case that the directories will be created for this parent,
        // the parent will be placed into the ancestorDirectoriesNotCreated list.
        // This is done to log these directories with the final record of the
        // destination directory.
        
        File ancestor = destinationDirectory.getParentFile();
        List<File> ancestorDirectoriesNotCreated = new ArrayList<File>();
        while ((ancestor != null) && (!ancestor.exists()))
        { ancestorDirectoriesNotCreated.add(0, ancestor);
          ancestor = ancestor.getParentFile();
        }

        // Create the destination directory.
        createDirectory(destinationDirectory);
        
        // Set the timestamp of the destination directory and its created
        // ancestors and record them.
        long time;
        if (fileTimestamp == null)
        { // No timestamp was specified. Copy behavior is to use source file
          // timestamp.
          time = sourceDirectory.lastModified();
        }
        else
        { // The fileTimestamp attribute was specified. Fixed time behavior is
          // to use the specified timestamp.
          time = fileTimestamp.getTime();
        }
        copyCompletion(destinationDirectory, fileRegistryComponent, filesToPostProcess, 
                       removeOption, time, ancestorDirectoriesNotCreated);
        
        // Recurse into the children if requested. The updateDirectoryFromDirectory()
        // method processes the children on its own.
        if (processChildren)
        { File[] children = sourceDirectory.listFiles();
          if (children != null)
          { for (int i=0; ((result) && (i < children.length)); i++)
            { if (children[i].isDirectory())
              { 
                 String childSourceName;
                 try
                 {
                     childSourceName = "Directory " + children[i].getCanonicalPath();
                 }
                 catch (Throwable t)
                 {
                     childSourceName = "Directory " + children[i].getAbsolutePath(); 
                 }
                 result &= copyDirectoryFromDirectory(childSourceName, 
                                                      children[i], 
                                                      new File(destinationDirectory, children[i].getName()),
                                                      fileRegistryComponent,
                                                      filesToPostProcess,
                                                      removeOption,
                                                      fileTimestamp,
                                                      processChildren);
              }
              else
              { String childSourceName;
                try
                {
                    childSourceName = "File " + children[i].getCanonicalPath();
                }
                catch (Throwable t)
                {
                    childSourceName = "File " + children[i].getAbsolutePath();
                }
                result &= copyFileFromFile(childSourceName, 
                                           children[i],
                                           new File(destinationDirectory, children[i].getName()),
                                           fileRegistryComponent,
                                           filesToPostProcess,
                                           removeOption,
                                           fileTimestamp);
              }
            }
          }
        }
     }
     catch (Throwable t)
     { Log.getInstance().logThrowable(this, "Failed to extract", sourceName, t);
       result = false;
     }

     // Return the result.
     return result;
   }
   
   /**
    * Copies the source file to the destination file.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param sourceFile The File object for the source file.
    * @param destinationFile The File object for the destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean copyFileFromFile(String sourceName, File sourceFile, File destinationFile,
                                    FileRegistryComponent fileRegistryComponent, List<File> filesToPostProcess,
                                    FileModification.RemoveOption removeOption, Date fileTimestamp)
   { boolean result = true;
     try
     {
        // Note the parent directories that do not exist yet.
        
        File ancestor = destinationFile.getParentFile();
        List<File> ancestorDirectoriesNotCreated = new ArrayList<File>();
        while ((ancestor != null) && (!ancestor.exists()))
        { ancestorDirectoriesNotCreated.add(0, ancestor);
          ancestor = ancestor.getParentFile();
        }
        
        // Create the file and its parent directories if necessary.

        createFile(destinationFile);
      
        FileInputStream fis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try
        { // Open the file output stream using the destination file path.
          // If it cannot be opened, delete the file and try again.

          fis = new FileInputStream(sourceFile);
          byte[] buffer = new byte[131072];
          try
          { fos = new FileOutputStream(destinationFile);
          }
          catch (Throwable t)
          { if (fos != null)
            { try
              { fos.close();
              }
              catch (Throwable t2)
              { // Ignore any errors on closing.
              }
            }
            fos = null;
            deleteFile(destinationFile);
            // If opening the output fails, one retry is made after deleting the existing file.
            fos = new FileOutputStream(destinationFile);
          }
          bos = new BufferedOutputStream(fos, BUFFER_SIZE);

          // Loop until there is no data.

          int bytesRead;
          while ((bytesRead = fis.read(buffer, 0, buffer.length)) != -1)
          {
             // Write the data just read to the specified location.

             bos.write(buffer, 0, bytesRead);
             bos.flush();
          }
        }
        finally
        { 
           if (fis != null)
           { try
             { fis.close();
             }
             catch (Throwable t)
             { // Ignore errors on clean up.
             }
           }
           if (bos != null)
           { try
             { bos.close();
             }
             catch (Throwable t)
             { // Ignore errors on clean up.
             }
           }
           if (fos != null)
           { try
             { fos.close();
             }
             catch (Throwable t)
             { // Ignore errors on clean up.
             }
           }
        }
        
        // Set the timestamp of the destination file and its created
        // ancestors and record them.
        long time;
        if (fileTimestamp == null)
        { // No timestamp was specified. Copy behavior is to use source file
          // timestamp.
          time = sourceFile.lastModified();
        }
        else
        { // The fileTimestamp attribute was specified. Fixed time behavior is
          // to use the specified timestamp.
          time = fileTimestamp.getTime();
        }
        copyCompletion(destinationFile, fileRegistryComponent, filesToPostProcess, 
                       removeOption, time, ancestorDirectoriesNotCreated);
     }
     catch (Throwable t)
     { Log.getInstance().logThrowable(this, "Failed to extract", sourceName, t);
       result = false;
     }

     // Return the result.
     return result;
   }
   
   /**
    * Decompresses the GZIP source file to the destination file.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param sourceFile The File object for the source file.
    * @param destinationFile The File object for the destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean copyFileFromGZ(String sourceName, File sourceFile, File destinationFile,
                                  FileRegistryComponent fileRegistryComponent, List<File> filesToPostProcess,
                                  FileModification.RemoveOption removeOption, Date fileTimestamp)
   { boolean result = true;
     try
     {
        // Note the parent directories that do not exist yet.
        
        File ancestor = destinationFile.getParentFile();
        List<File> ancestorDirectoriesNotCreated = new ArrayList<File>();
        while ((ancestor != null) && (!ancestor.exists()))
        { ancestorDirectoriesNotCreated.add(0, ancestor);
          ancestor = ancestor.getParentFile();
        }
        
        // Create the file and its parent directories if necessary.

        createFile(destinationFile);
      
        FileInputStream fis = null;
        GZIPInputStream gis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try
        { // Do the decompression using the GZIPInputStream.
          // Open the file output stream using the destination file path.

          fis = new FileInputStream(sourceFile);
          gis = new GZIPInputStream(fis);
          byte[] buffer = new byte[131072];
          try
          { fos = new FileOutputStream(destinationFile);
          }
          catch (Throwable t)
          { if (fos != null)
            { try
              { fos.close();
              }
              catch (Throwable t2)
              { // Ignore any errors on clean up.
              }
            }
            fos = null;
            deleteFile(destinationFile);
            fos = new FileOutputStream(destinationFile);
          }
          bos = new BufferedOutputStream(fos, BUFFER_SIZE);

          // Loop until there is no data.

          int bytesRead;
          while ((bytesRead = gis.read(buffer, 0, buffer.length)) != -1)
          {
             // Write the data just read to the specified location.

             bos.write(buffer, 0, bytesRead);
             bos.flush();
          }
        }
        finally
        { 
           if (gis != null)
           { try
             { gis.close();
             }
             catch (Throwable t)
             { // Ignore errors on clean up.
             }
           }
           if (fis != null)
           { try
             { fis.close();
             }
             catch (Throwable t)
             { // Ignore errors on clean up.
             }
           }
           if (bos != null)
           { try
             { bos.close();
             }
             catch (Throwable t)
             { // Ignore errors on clean up.
             }
           }
           if (fos != null)
           { try
             { fos.close();
             }
             catch (Throwable t)
             { // Ignore errors on clean up.
             }
           }
        }
        
        // Set the timestamp of the destination file and its created
        // ancestors and record them.
        long time;
        if (fileTimestamp == null)
        { // No timestamp was specified. Copy behavior is to use source file
          // timestamp.
          time = sourceFile.lastModified();
        }
        else
        { // The fileTimestamp attribute was specified. Fixed time behavior is
          // to use the specified timestamp.
          time = fileTimestamp.getTime();
        }
        copyCompletion(destinationFile, fileRegistryComponent, filesToPostProcess, 
                       removeOption, time, ancestorDirectoriesNotCreated);
     }
     catch (Throwable t)
     { String plainName = sourceName;
       try
       {
          if (plainName.startsWith("GZ file "))
          {
             plainName = plainName.substring("GZ file ".length());
          }
          plainName = plainName.replace('\\', '/');
          int index = plainName.lastIndexOf('/');
          if (index >= 0)
          {
             plainName = plainName.substring(index+1);
          }
          index = plainName.lastIndexOf('.');
          // The ".gz" suffix is stripped only for the log message, so the message names the
          // decompressed file.
          if (index > 0)
          { 
             String suffix = plainName.substring(index);
             if (suffix.equalsIgnoreCase(".gz"))
             {
                plainName = plainName.substring(0, index);
             }
          }
       }
       catch (Throwable t2)
       {
          // Ignore errors during construction of the plain name. 
       }
       Log.getInstance().logThrowable(this, "Failed to extract " + plainName, sourceName, t);
       result = false;
     }

     // Return the result.
     return result;
   }
   
   /**
    * Extracts the current tar entry to the destination file.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param tis The tar input stream positioned at the entry.
    * @param tarEntry The current tar entry.
    * @param fullName The full name of the entry.
    * @param destinationFile The File object for the destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean copyFileFromTar(String sourceName,
                                   TarInputStream tis, 
                                   TarEntry tarEntry,
                                   String fullName, 
                                   File destinationFile,
                                   FileRegistryComponent fileRegistryComponent, 
                                   List<File> filesToPostProcess,
                                   FileModification.RemoveOption removeOption, 
                                   Date fileTimestamp)
   { boolean result = true;
     try
     { 
        // Note the parent directories that do not exist yet.
        
        File ancestor = destinationFile.getParentFile();
        List<File> ancestorDirectoriesNotCreated = new ArrayList<File>();
        while ((ancestor != null) && (!ancestor.exists()))
        { ancestorDirectoriesNotCreated.add(0, ancestor);
          ancestor = ancestor.getParentFile();
        }
        
        
        // For a directory entry, we will simply create the destination pathname.
        
        if (tarEntry.isDirectory())
        {
           // A directory entry is appended to the ancestor list so it is registered as a
           // ComponentDirectory, since the isFile check skips it.
           ancestorDirectoriesNotCreated.add(destinationFile);
           createDirectory(destinationFile);
        }
        else
        { // Create the file and its parent directories if necessary.

          createFile(destinationFile);
      
          FileOutputStream fos = null;
          BufferedOutputStream bos = null;
          try
          {
             byte[] buffer = new byte[131072];
             try
             { fos = new FileOutputStream(destinationFile);
             }
             catch (Throwable t)
             { if (fos != null)
               { try
                 { fos.close();
                 }
                 catch (Throwable t2)
                 { // Ignore any errors on clean up.
                 }
               }
               fos = null;
               deleteFile(destinationFile);
               fos = new FileOutputStream(destinationFile);
             }
             bos = new BufferedOutputStream(fos, BUFFER_SIZE);

             // Loop until there is no data.

             int bytesRead;
             while ((bytesRead = tis.read(buffer, 0, buffer.length)) != -1)
             {
                // Write the data just read to the specified location.

                bos.write(buffer, 0, bytesRead);
                bos.flush();
             }
          }
          finally
          { 
             if (bos != null)
             { try
               { bos.close();
               }
               catch (Throwable t)
               { // Ignore errors on clean up.
               }
             }
             if (fos != null)
             { try
               { fos.close();
               }
               catch (Throwable t)
               { // Ignore errors on clean up.
               }
             }
          }
        }
        
        // Set the timestamp of the destination file and its created
        // ancestors and record them.
        long time;
        if (fileTimestamp == null)
        { // No timestamp was specified. Copy behavior is to use the entry
          // timestamp, which is in seconds.
          time = tarEntry.getModifyTime() * 1000;
        }
        else
        { // The fileTimestamp attribute was specified. Fixed time behavior is
          // to use the specified timestamp.
          time = fileTimestamp.getTime();
        }
        copyCompletion(destinationFile, fileRegistryComponent, filesToPostProcess, 
                       removeOption, time, ancestorDirectoriesNotCreated);
     }
     catch (Throwable t)
     { Log.getInstance().logThrowable(this, "Failed to extract " + fullName, sourceName, t);
       result = false;
     }

     // Return the result.
     return result;
   }
   
   /**
    * Extracts the current zip entry to the destination file.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param zis The zip input stream positioned at the entry.
    * @param zipEntry The current zip entry.
    * @param destinationFile The File object for the destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean copyFileFromZip(String sourceName, 
                                   ZipInputStream zis, 
                                   ZipEntry zipEntry, 
                                   File destinationFile,
                                   FileRegistryComponent fileRegistryComponent, 
                                   List<File> filesToPostProcess,
                                   FileModification.RemoveOption removeOption, 
                                   Date fileTimestamp)
   { boolean result = true;
     try
     {
        // Note the parent directories that do not exist yet.
        
        File ancestor = destinationFile.getParentFile();
        List<File> ancestorDirectoriesNotCreated = new ArrayList<File>();
        while ((ancestor != null) && (!ancestor.exists()))
        { ancestorDirectoriesNotCreated.add(0, ancestor);
          ancestor = ancestor.getParentFile();
        }
        
        
        // For a directory entry, we will simply create the destination pathname.
        
        if (zipEntry.isDirectory())
        {
           ancestorDirectoriesNotCreated.add(destinationFile);
           createDirectory(destinationFile);
        }
        else
        { // Create the file and its parent directories if necessary.

          createFile(destinationFile);
      
          FileOutputStream fos = null;
          BufferedOutputStream bos = null;
          try
          {
             byte[] buffer = new byte[131072];
             try
             { fos = new FileOutputStream(destinationFile);
             }
             catch (Throwable t)
             { if (fos != null)
               { try
                 { fos.close();
                 }
                 catch (Throwable t2)
                 { // Ignore any errors on clean up.
                 }
               }
               fos = null;
               deleteFile(destinationFile);
               fos = new FileOutputStream(destinationFile);
             }
             bos = new BufferedOutputStream(fos, BUFFER_SIZE);

             // Loop until there is no data.

             int bytesRead;
             while ((bytesRead = zis.read(buffer, 0, buffer.length)) != -1)
             {
                // Write the data just read to the specified location.

                bos.write(buffer, 0, bytesRead);
                bos.flush();
             }
          }
          finally
          { 
             if (bos != null)
             { try
               { bos.close();
               }
               catch (Throwable t)
               { // Ignore errors on clean up.
               }
             }
             if (fos != null)
             { try
               { fos.close();
               }
               catch (Throwable t)
               { // Ignore errors on clean up.
               }
             }
          }
        }
        
        // Set the timestamp of the destination file and its created
        // ancestors and record them.
        long time;
        if (fileTimestamp == null)
        { // No timestamp was specified. Copy behavior is to use the entry
          // timestamp.
          time = zipEntry.getTime();
        }
        else
        { // The fileTimestamp attribute was specified. Fixed time behavior is
          // to use the specified timestamp.
          time = fileTimestamp.getTime();
        }
        copyCompletion(destinationFile, fileRegistryComponent, filesToPostProcess, 
                       removeOption, time, ancestorDirectoriesNotCreated);
     }
     catch (Throwable t)
     { Log.getInstance().logThrowable(this, "Failed to extract " + zipEntry.getName(), sourceName, t);
       result = false;
     }

     // Return the result.
     return result;
   }
   
   /**
    * Performs a series of operations after copying a source file to the destination file.
    * 
    * @param destinationFile The destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param removeOption The remove option.
    * @param time The common time to be applied to all newly created ancestor directories.
    * @param ancestorDirectoriesNotCreated The list of ancestor pathnames that were not created when this method was called.
    */
   private void copyCompletion(File destinationFile, FileRegistryComponent fileRegistryComponent, 
                               List<File> filesToPostProcess, FileModification.RemoveOption removeOption, long time, 
                               List<File> ancestorDirectoriesNotCreated)
   {
      // Created ancestor directories are added to filesToPostProcess too, so the permissions
      // script also covers them.
      filesToPostProcess.add(destinationFile);
      destinationFile.setLastModified(time);
      Iterator<File> ancestorFilesNotCreatedIter = ancestorDirectoriesNotCreated.iterator();
      while (ancestorFilesNotCreatedIter.hasNext())
      {
         File ancestorFileNotCreated = ancestorFilesNotCreatedIter.next();
         filesToPostProcess.add(ancestorFileNotCreated);
         ancestorFileNotCreated.setLastModified(time);
      }
      
      handleFileRegistryFile(fileRegistryComponent, removeOption,
                             ancestorDirectoriesNotCreated, destinationFile);
   }
   
   /**
    * Adds a new component directory as necessary into the specified FileRegistyComponent.
    * 
    * @param fileRegistryComponent The specified FileRegistryComponent.
    * @param removeOption The remove option.
    * @param ancestorDirectoriesNotCreated The list of ancestor pathnames that were not created when this method was called.
    * @param destinationDirectory The destination directory.
    */
   private void handleFileRegistryDirectory(FileRegistryComponent fileRegistryComponent, 
                                            FileModification.RemoveOption removeOption, 
                                            List<File> ancestorDirectoriesNotCreated,
                                            File destinationDirectory)
   { Collections.reverse(ancestorDirectoriesNotCreated);
     Iterator<File> ancestorDirectoriesNotCreatedIter = ancestorDirectoriesNotCreated.iterator();
     while (ancestorDirectoriesNotCreatedIter.hasNext())
     { File ancestor = ancestorDirectoriesNotCreatedIter.next();
       String ancestorPath = ancestor.getAbsolutePath();
       // The lookup avoids registering the same directory twice when several files share created
       // ancestors.
       if (fileRegistryComponent.findComponentDirectory(ancestorPath) == null)
       { 
          ComponentDirectory componentDirectory = new ComponentDirectory();
          componentDirectory.setDirectory(ancestor.getAbsolutePath());
          componentDirectory.setRemoveOption(removeOption);
          fileRegistryComponent.addComponentDirectory(componentDirectory);
       }
     }
     if (fileRegistryComponent.findComponentDirectory(destinationDirectory.getAbsolutePath()) == null)
     { 
        ComponentDirectory componentDirectory = new ComponentDirectory();
        componentDirectory.setDirectory(destinationDirectory.getAbsolutePath());
        componentDirectory.setRemoveOption(removeOption);
        fileRegistryComponent.addComponentDirectory(componentDirectory);
     }
   }
   
   /**
    * Adds a new component file as necessary into the specified FileRegistyComponent.
    * 
    * @param fileRegistryComponent The specified FileRegistryComponent.
    * @param removeOption The remove option.
    * @param ancestorDirectoriesNotCreated The list of ancestor pathnames that were not created when this method was called.
    * @param destinationFile The destination file.
    */
   private void handleFileRegistryFile(FileRegistryComponent fileRegistryComponent, 
                                       FileModification.RemoveOption removeOption, 
                                       List<File> ancestorDirectoriesNotCreated,
                                       File destinationFile)
   { Collections.reverse(ancestorDirectoriesNotCreated);
     Iterator<File> ancestorDirectoriesNotCreatedIter = ancestorDirectoriesNotCreated.iterator();
     while (ancestorDirectoriesNotCreatedIter.hasNext())
     { File ancestor = ancestorDirectoriesNotCreatedIter.next();
       String ancestorPath = ancestor.getAbsolutePath();
       if (fileRegistryComponent.findComponentDirectory(ancestorPath) == null)
       { 
          ComponentDirectory componentDirectory = new ComponentDirectory();
          componentDirectory.setDirectory(ancestor.getAbsolutePath());
          componentDirectory.setRemoveOption(removeOption);
          fileRegistryComponent.addComponentDirectory(componentDirectory);
       }
     }
     String destinationFilePath = destinationFile.getAbsolutePath();
     // Only regular files become ComponentFiles. Directory entries reach the registry through the
     // ancestor list instead.
     if (destinationFile.isFile() && (fileRegistryComponent.findComponentFile(destinationFilePath) == null))
     {
        ComponentFile componentFile = new ComponentFile();
        componentFile.setFile(destinationFile.getAbsolutePath());
        componentFile.setRemoveOption(removeOption);
        long checksum = computeChecksum(destinationFile);
        // A checksum of -1 is not stored. At removal, the check methods treat -1 as "no checksum"
        // and remove without comparing.
        if (checksum != -1)
        { 
           componentFile.setChecksum(checksum);
        }
        fileRegistryComponent.addComponentFile(componentFile);
     }
   }
   
   
   /**
    * Updates the specified destination directory based on the content of the source directory
    * and the specified rules and options.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param sourceDirectory The File object for the source directory.
    * @param destinationDirectory The File object for the destination directory.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param replaceOption The specified replace option.
    * @param replaceType The specified replace type.
    * @param projectComponentVersion The specified component version from the project component.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * @param processChildren A boolean passed on to the recursive calls for child directories.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean updateDirectoryFromDirectory(String sourceName, File sourceDirectory, File destinationDirectory, 
                                                FileRegistryComponent fileRegistryComponent, List<File> filesToPostProcess, 
                                                FileModification.ReplaceOption replaceOption, FileModification.ReplaceType replaceType,
                                                Version projectComponentVersion, 
                                                FileModification.RemoveOption removeOption, 
                                                Date fileTimestamp, 
                                                boolean processChildren)
   { boolean result = false;
     try
     { 
        // Handle the base case first.
        // For this processing we will continually check if the directory
        // or file can be updated based on what replace option and replace
        // type we are using, compared to the available version supplied.
        
        // Get whether destination can be overwritten.
        long sourceLastModified = sourceDirectory.lastModified();
        boolean deploy = checkIfDeploy (destinationDirectory, fileRegistryComponent, 
                            replaceOption, replaceType, projectComponentVersion, sourceLastModified);
          
        // Set up the base case.
        if (deploy)
        { result = copyDirectoryFromDirectory(sourceName, sourceDirectory, destinationDirectory, 
                                              fileRegistryComponent, filesToPostProcess, removeOption, 
                                              fileTimestamp, false);
        }
        else
        {
           result = true;
        }
        
        // Process the children with separate calls to updateDirectoryFromDirectory() and 
        // updateFileFromFile() passing in the appropriate parameters.
        File[] children = sourceDirectory.listFiles();
        if (children != null)
        { for (int i=0; ((result) && (i < children.length)); i++)
          { if (children[i].isDirectory())
            { 
               String childSourceName;
               try
               {
                   childSourceName = "Directory " + children[i].getCanonicalPath();
               }
               catch (Throwable t)
               {
                   childSourceName = "Directory " + children[i].getAbsolutePath(); 
               }
               result &= updateDirectoryFromDirectory(childSourceName, children[i], new File(destinationDirectory, children[i].getName()), 
                                                      fileRegistryComponent, filesToPostProcess, replaceOption, replaceType,
                                                      projectComponentVersion, removeOption, fileTimestamp, processChildren);
            }
            else
            { String childSourceName;
              try
              {
                  childSourceName = "File " + children[i].getCanonicalPath();
              }
              catch (Throwable t)
              {
                  childSourceName = "File " + children[i].getAbsolutePath();
              }
              result &= updateFileFromFile(childSourceName, children[i], new File(destinationDirectory, children[i].getName()), 
                                           fileRegistryComponent, filesToPostProcess, replaceOption, replaceType, 
                                           projectComponentVersion, removeOption, fileTimestamp);
            }
          }
        }
     }
     catch (Throwable t)
     { String destinationName;
       try
       {
           destinationName = destinationDirectory.getCanonicalPath();
       }
       catch (Throwable t2)
       {
           destinationName = destinationDirectory.getAbsolutePath();
       }
       Log.getInstance().logThrowable(this, "Failed to update " + destinationName, sourceName, t);
     }

     // Return the result.
     return result;
   }
   
   /**
    * Updates the specified destination file based on the content of the source file
    * and the specified rules and options.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param sourceFile The File object for the source file.
    * @param destinationFile The File object for the destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param replaceOption The specified replace option.
    * @param replaceType The specified replace type.
    * @param projectComponentVersion The specified component version from the project component.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean updateFileFromFile(String sourceName, File sourceFile, File destinationFile, 
                                      FileRegistryComponent fileRegistryComponent, List<File> filesToPostProcess,
                                      FileModification.ReplaceOption replaceOption, FileModification.ReplaceType replaceType, 
                                      Version projectComponentVersion, FileModification.RemoveOption removeOption,
                                      Date fileTimestamp)
   { boolean result = false;
     try
     { 
        // Get whether destination can be overwritten.
        long sourceLastModified = sourceFile.lastModified();
        boolean deploy = checkIfDeploy (destinationFile, fileRegistryComponent, 
                            replaceOption, replaceType, projectComponentVersion, sourceLastModified);
        // A file that is not replaced still counts as success, so the caller keeps going.
        if (deploy)
        { result = copyFileFromFile(sourceName, sourceFile, destinationFile, fileRegistryComponent, 
                                    filesToPostProcess, removeOption, fileTimestamp);
        }
        else
        {
           // New file not replacing.
           // Considered a successful operation at this point.
           result = true;
        }
     }
     catch (Throwable t)
     { String destinationName;
       try
       {
           destinationName = destinationFile.getCanonicalPath();
       }
       catch (Throwable t2)
       {
           destinationName = destinationFile.getAbsolutePath();
       }
       Log.getInstance().logThrowable(this, "Failed to update " + destinationName, sourceName, t);
     }

     // Return the result.
     return result;
   }
   
   /**
    * Updates the specified destination file based on the content of the source file
    * and the specified rules and options. The appropriate
    * GZIP decompressor is applied to the file by the method.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param sourceFile The File object for the source file.
    * @param destinationFile The File object for the destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param replaceOption The specified replace option.
    * @param replaceType The specified replace type.
    * @param projectComponentVersion The specified component version from the project component.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean updateFileFromGZ(String sourceName, File sourceFile, File destinationFile, 
                                    FileRegistryComponent fileRegistryComponent, List<File> filesToPostProcess,
                                    FileModification.ReplaceOption replaceOption, FileModification.ReplaceType replaceType, 
                                    Version projectComponentVersion, FileModification.RemoveOption removeOption,
                                    Date fileTimestamp)
   { boolean result = false;
     try
     { 
        // Get whether destination can be overwritten.
        long sourceLastModified = sourceFile.lastModified();
        boolean deploy = checkIfDeploy (destinationFile, fileRegistryComponent, 
                            replaceOption, replaceType, projectComponentVersion, sourceLastModified);
        if (deploy)
        { result = copyFileFromGZ(sourceName, sourceFile, destinationFile, fileRegistryComponent, 
                                  filesToPostProcess, removeOption, fileTimestamp);
        }
        else
        {
           // New file not replacing.
           // Considered a successful operation at this point.
           result = true;
        }
     }
     catch (Throwable t)
     { String destinationName;
       try
       {
           destinationName = destinationFile.getCanonicalPath();
       }
       catch (Throwable t2)
       {
           destinationName = destinationFile.getAbsolutePath();
       }
       Log.getInstance().logThrowable(this, "Failed to update " + destinationName, sourceName, t);
     }

     // Return the result.
     return result;
   }
   
   /**
    * Updates the specified destination file based on the content of the tar entry
    * and the specified rules and options.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param tis The tar input stream positioned at the entry.
    * @param tarEntry The current tar entry.
    * @param fullName The full name of the entry.
    * @param destinationFile The File object for the destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param replaceOption The specified replace option.
    * @param replaceType The specified replace type.
    * @param projectComponentVersion The specified component version from the project component.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean updateFileFromTar(String sourceName, 
                                     TarInputStream tis, 
                                     TarEntry tarEntry, 
                                     String fullName, 
                                     File destinationFile, 
                                     FileRegistryComponent fileRegistryComponent, 
                                     List<File> filesToPostProcess, 
                                     FileModification.ReplaceOption replaceOption, 
                                     FileModification.ReplaceType replaceType,
                                     Version projectComponentVersion, 
                                     FileModification.RemoveOption removeOption, 
                                     Date fileTimestamp)
   { boolean result = false;
     try
     { 
        // Get whether destination can be overwritten.
        long sourceLastModified = tarEntry.getModifyTime() * 1000;
        boolean deploy = checkIfDeploy (destinationFile, fileRegistryComponent, 
                            replaceOption, replaceType, projectComponentVersion, sourceLastModified);
        if (deploy)
        { result = copyFileFromTar(sourceName, tis, tarEntry, fullName, destinationFile, fileRegistryComponent, 
                                   filesToPostProcess, removeOption, fileTimestamp);
        }
        else
        {
           // New file not replacing.
           // Considered a successful operation at this point.
           result = true;
        }
     }
     catch (Throwable t)
     { Log.getInstance().logThrowable(this, "Failed to update " + fullName, sourceName, t);
       result = false;
     }

     // Return the result.
     return result;
   }
   
   /**
    * Updates the specified destination file based on the content of the zip entry
    * and the specified rules and options.
    * 
    * @param sourceName The specified source name for error reporting.
    * @param zis The zip input stream positioned at the entry.
    * @param zipEntry The current zip entry.
    * @param destinationFile The File object for the destination file.
    * @param fileRegistryComponent The FileRegistry for updating this structure for current installing ProjectFeatures.
    * @param filesToPostProcess The list used to hold files that require post processing.
    * @param replaceOption The specified replace option.
    * @param replaceType The specified replace type.
    * @param projectComponentVersion The specified component version from the project component.
    * @param removeOption The specified remove option.
    * @param fileTimestamp The file timestamp.
    * 
    * @return A boolean indicating success or failure.
    */
   private boolean updateFileFromZip(String sourceName, 
                                     ZipInputStream zis, 
                                     ZipEntry zipEntry, 
                                     File destinationFile, 
                                     FileRegistryComponent fileRegistryComponent, 
                                     List<File> filesToPostProcess, 
                                     FileModification.ReplaceOption replaceOption, 
                                     FileModification.ReplaceType replaceType,
                                     Version projectComponentVersion, 
                                     FileModification.RemoveOption removeOption, 
                                     Date fileTimestamp)
   { boolean result = false;
     try
     { 
        // Get whether destination can be overwritten.
        long sourceLastModified = zipEntry.getTime();
        boolean deploy = checkIfDeploy (destinationFile, fileRegistryComponent, 
                            replaceOption, replaceType, projectComponentVersion, sourceLastModified);
        if (deploy)
        { result = copyFileFromZip(sourceName, zis, zipEntry, destinationFile, fileRegistryComponent, 
                                   filesToPostProcess, removeOption, fileTimestamp);
        }
        else
        {
           // New file not replacing.
           // Considered a successful operation at this point.
           result = true;
        }
     }
     catch (Throwable t)
     { Log.getInstance().logThrowable(this, "Failed to update " + zipEntry.getName(), sourceName, t);
       result = false;
     }

     // Return the result.
     return result;
   }
   /**
    * Determines whether a file can be overwritten or not.
    * If the destinationFile does not exists, then true is
    * automatically returned by this method.
    * 
    * If the destinationFile exists and the replaceOption value is
    * DEFAULT or ALWAYS_REPLACE then true is always returned by this method.
    * 
    * For the REPLACE_IF_NEWER, PROMPT_IF_OLDER and PROMPT_IF_NEWER options,
    * isSourceNewer() compares by date and/or version depending on the replaceType,
    * and the user may be prompted. ALWAYS_PROMPT always prompts and NEVER_REPLACE
    * returns false.
    * 
    * @param destinationFile The destinationFile that may be replaced.
    * @param fileRegistryComponent The fileRegistryComponent object used for updating the FileRegistry.
    * @param replaceOption The specified file replace option.
    * @param replaceType The specified file replace type.
    * @param projectComponentVersion The specified component version from the project component.
    * @param sourceLastModified The timestamp to be used when comparing the timestamp for the source file.
    * 
    * @return True if the destination file may be overwritten.
    *         Otherwise returns false.
    */
   private boolean checkIfDeploy(File destinationFile, FileRegistryComponent fileRegistryComponent,
                                 FileModification.ReplaceOption replaceOption, FileModification.ReplaceType replaceType,
                                 Version projectComponentVersion, long sourceLastModified)
   {
      boolean result = true;
      
      // A missing destination is always deployed, whatever the replace option is.
      if (!destinationFile.exists())
      { // If the destination file does not exist then we always copy/extract it.
        
        result = true;
      }
      else if ((replaceOption.equals(FileModification.ReplaceOption.DEFAULT)) ||
               (replaceOption.equals(FileModification.ReplaceOption.ALWAYS_REPLACE)))
      { result = true;
      }
      else if (replaceOption.equals(FileModification.ReplaceOption.REPLACE_IF_NEWER))
      { 
         // We replace if the source is newer according to the specified ReplaceType.
           
         Version fileRegistryComponentVersion = fileRegistryComponent.getVersion();
           
         result = isSourceNewer(replaceType, 
                                destinationFile, 
                                projectComponentVersion,
                                fileRegistryComponentVersion,
                                sourceLastModified);
      }
      else if (replaceOption.equals(FileModification.ReplaceOption.PROMPT_IF_OLDER))
      { 
         // We prompt for confirmation if the source is not newer according to
         // the specified ReplaceType.
           
         Version fileRegistryComponentVersion = fileRegistryComponent.getVersion();
           
         result = isSourceNewer(replaceType,
                                destinationFile, 
                                projectComponentVersion, 
                                fileRegistryComponentVersion,
                                sourceLastModified);
              
         if (!result)
         { FileModification.PromptOption chosenOption = prompt(destinationFile, false);
           // For overwrite, every answer except NO and NO_TO_ALL, including a closed dialog,
           // allows the replacement.
           if ((chosenOption == FileModification.PromptOption.NO) ||
               (chosenOption == FileModification.PromptOption.NO_TO_ALL))
           {
              result = false;
           }
           else
           {
              result = true;
           }
         }
      }
      else if (replaceOption.equals(FileModification.ReplaceOption.PROMPT_IF_NEWER))
      { 
         // We prompt for confirmation if the source is newer according to
         // the specified ReplaceType.
           
         Version fileRegistryComponentVersion = fileRegistryComponent.getVersion();
           
         result = isSourceNewer(replaceType, 
                                destinationFile, 
                                projectComponentVersion,
                                fileRegistryComponentVersion,
                                sourceLastModified);
              
         if (result)
         { FileModification.PromptOption chosenOption = prompt(destinationFile, false);
           if ((chosenOption == FileModification.PromptOption.NO) ||
               (chosenOption == FileModification.PromptOption.NO_TO_ALL))
           {
              result = false;
           }
           else
           {
              result = true;
           }
         }
      }
      else if (replaceOption.equals(FileModification.ReplaceOption.ALWAYS_PROMPT))
      { // Depending on user response, we will always replace if necessary.
        
        FileModification.PromptOption chosenOption = prompt(destinationFile, false);
        if ((chosenOption == FileModification.PromptOption.NO) ||
            (chosenOption == FileModification.PromptOption.NO_TO_ALL))
        {
           result = false;
        }
        else
        {
           result = true;
        }
      }
      else if (replaceOption.equals(FileModification.ReplaceOption.NEVER_REPLACE))
      { // Never replace the file.
        
        result = false;
      }
           
      // Return the result.
      return result;
   }
   
   /**
    * Returns a boolean indication corresponding to a logical decision concerning whether the 
    * source file is newer than the destination file. The parameters are used
    * based on ReplaceType values.
    * 
    * @param replaceType The specified file replace type.
    * @param destinationFile The File object for the destination file.
    * @param sourceVersion The project component version.
    * @param destinationVersion The file registry component version.
    * @param sourceLastModified The timestamp to be used when comparing the timestamp for the source file.
    * 
    * @return True if the source is considered newer.
    */
   private boolean isSourceNewer(FileModification.ReplaceType replaceType,
                                 File destinationFile,
                                 Version sourceVersion,
                                 Version destinationVersion,
                                 long sourceLastModified)
   {
      boolean result = false;
      
      if (!destinationFile.exists())
      { result = true;
      }
      else if (replaceType.equals(FileModification.ReplaceType.REPLACE_BY_DATE))
      {
         if (sourceLastModified > destinationFile.lastModified())
         {
            result = true;
         }
      }
      else if (replaceType.equals(FileModification.ReplaceType.REPLACE_BY_VERSION))
      {
         VersionComparator comparator = new VersionComparator(null);
         int versionChange = comparator.compare(sourceVersion, destinationVersion);
         if (versionChange > 0)
         {
            result = true;
         }
      }
      else if (replaceType.equals(FileModification.ReplaceType.REPLACE_BY_VERSION_THEN_DATE))
      {
         VersionComparator comparator = new VersionComparator(null);
         int versionChange = comparator.compare(sourceVersion, destinationVersion);
         if (versionChange > 0)
         {
            result = true;
         }
         else if (versionChange == 0)
         {
            if (sourceLastModified > destinationFile.lastModified())
            {
               result = true;
            }
         }
      }
      
      // Return the result.
      return result;
   }

   /**
    * Writes the owner, group and permissions commands for the specified files
    * into the post processing command file, based on the FilePermissions of the
    * specified MediaResource.
    * 
    * @param mediaResource The specified MediaResource object that serves as the
    *                      scope for the current post processing.
    * @param files The specified list of files used for this media resource.
    */
   private void postProcessFilesPermissions(MediaResource mediaResource, List<File> files)
   { if (postProcessFilesPermissionsPrintWriter_ != null)
     { FilePermissions filePermissions = mediaResource.getFilePermissions();
       // A resource without FilePermissions adds no commands to the script.
       if (filePermissions != null)
       { String owner = filePermissions.getOwner();
         String group = filePermissions.getGroup();
         String unixPermissions = filePermissions.getUNIXPermissions();
         String macOSXPermissions = filePermissions.getMacOSXPermissions();
         
         // Select the platform specific permissions value.
         String permissions = null;
         OperatingSystem os = new OperatingSystem();
         // OS X is checked before the general UNIX family, so OS X uses its own permissions value.
         if (OSXOperatingSystemFamily.isMember(os))
         { permissions = macOSXPermissions;
         }
         else if (UnixOperatingSystemFamily.isMember(os))
         { permissions = unixPermissions;
         }
         Log log = Log.getInstance();
         if ((owner != null) && (!owner.equals("")))
         { String prefix = chownCommand_ + " " + owner + " ";
           for (File file : files)
           { try
             { String filePath = file.getAbsolutePath();
               // Paths containing spaces are quoted so sh treats each one as a single argument.
               if (filePath.indexOf(' ') >= 0)
               { filePath = "\"" + filePath + "\"";
               }
               postProcessFilesPermissionsPrintWriter_.println(prefix + filePath);
             }
             catch (Throwable t)
             { log.logWarningMessage(this, "Failed to change owner on file " + file, owner);
             }
           }
         }
         if ((group != null) && (!group.equals("")))
         { String prefix = chgrpCommand_ + " " + group + " ";
           for (File file : files)
           { try
             { String filePath = file.getAbsolutePath();
               if (filePath.indexOf(' ') >= 0)
               { filePath = "\"" + filePath + "\"";
               }
               postProcessFilesPermissionsPrintWriter_.println(prefix + filePath);
             }
             catch (Throwable t)
             { log.logWarningMessage(this, "Failed to change group on file " + file, group);
             }
           }
         }
         if ((permissions != null) && (!permissions.equals("")))
         { String prefix = chmodCommand_ + " " + permissions + " ";
           for (File file : files)
           { try
             { String filePath = file.getAbsolutePath();
               if (filePath.indexOf(' ') >= 0)
               { filePath = "\"" + filePath + "\"";
               }
               postProcessFilesPermissionsPrintWriter_.println(prefix + filePath);
             }
             catch (Throwable t)
             { log.logWarningMessage(this, "Failed to change permissions on file " + file, permissions);
             }
           }
         }
       }
       
       postProcessFilesPermissionsPrintWriter_.flush();
     }
   }

   /**
    * Initializes the command file used for post processing file permissions.
    * This is only done on UNIX platforms.
    * 
    * @return The initialized post processing PrintWriter or null if not required.
    */
   private PrintWriter getPostProcessFilesPermissionsPrintWriter()
   { postProcessFilesPermissionsFile_ = null;
     postProcessFilesPermissionsFileWriter_ = null;
     postProcessFilesPermissionsBufferedWriter_ = null;
     postProcessFilesPermissionsPrintWriter_ = null;
     
     OperatingSystem os = new OperatingSystem();
     if (UnixOperatingSystemFamily.isMember(os))
     { try
       { // Get a random number.
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         if (nextI < 0)
         { nextI = -nextI;
         }
                 
         // Construct the temporary filename from the random number.
         String temporaryFilename = "filedeployer" + nextI + ".txt";
         postProcessFilesPermissionsFile_ = new File(CommandLineHelper.getUtilitiesDirectory(), temporaryFilename);
         postProcessFilesPermissionsFileWriter_ = new FileWriter(postProcessFilesPermissionsFile_);
         postProcessFilesPermissionsBufferedWriter_ = new BufferedWriter(postProcessFilesPermissionsFileWriter_);
         postProcessFilesPermissionsPrintWriter_ = new PrintWriter(postProcessFilesPermissionsBufferedWriter_);
       }
       catch (Throwable t)
       { // Close whatever of these objects got created.
         closePostProcessFilesPermissionsPrintWriter();
       }
     }
     
     // Return the initialized PrintWriter or null.
     return postProcessFilesPermissionsPrintWriter_;
   }
   
   /**
    * Closes the PrintWriter, FileWriter, BufferedWriter 
    * used by getPostProcessFilesPermissionsPrintWriter().
    */
   private void closePostProcessFilesPermissionsPrintWriter()
   { if (postProcessFilesPermissionsPrintWriter_ != null)
     { try
       { postProcessFilesPermissionsPrintWriter_.close();
       }
       catch (Throwable t2)
       { // Ignore errors on cleanup operations.
       }
       postProcessFilesPermissionsPrintWriter_ = null;
     }
     if (postProcessFilesPermissionsBufferedWriter_ != null)
     { try
       { postProcessFilesPermissionsBufferedWriter_.close();
       }
       catch (Throwable t2)
       { // Ignore errors on cleanup operations.
       }
       postProcessFilesPermissionsBufferedWriter_ = null;
     }
     if (postProcessFilesPermissionsFileWriter_ != null)
     { try
       { postProcessFilesPermissionsFileWriter_.close();
       }
       catch (Throwable t2)
       { // Ignore errors on cleanup operations.
       }
       postProcessFilesPermissionsFileWriter_ = null;
     }
   }
   
   /**
    * Updates the PendingFileRenameOperations value in the registry, removing pending
    * delete operations for files that have been deployed by the current installation
    * and for files that are expected to remain.
    * 
    * @param files The list of files that have been updated in the current deployment.
    */
   private void updatePendingFileRenameOperations(List<File> files)
   {
      try
      { 
         RegistryHelper registryHelper = RegistryHelper.getInstance();
         String keyPath = "SYSTEM\\CurrentControlSet\\Control\\Session Manager";
         RegistryKey key = new RegistryKey(RegistryKey.HKEY_LOCAL_MACHINE, keyPath);
         String valueName = "PendingFileRenameOperations";
         RegistryValue registryValue = registryHelper.readRegistryValue(key, valueName);
         
         if (registryValue != null)
         {
            String value = registryValue.getValue();
            String unicodeMarker = "\\??\\";
            if (value != null)
            {
               // The decoded list is a flat sequence of from/to pairs. Even indexes hold the
               // "from" names and odd indexes hold the "to" names. An empty "to" name marks a
               // pending delete rather than a rename.
               List<String> pendingRenameFiles = RegistryValue.decodeMultiSz(value);
               
               // If the number of entries is odd, we found a "from" name without
               // the corresponding "to" name. In this case, let's assume the
               // "to" name is an empty string.
               
               if (pendingRenameFiles.size() % 2 == 1)
               {
                  // Padding to an even count keeps the pair walk below aligned. For example, [a,
                  // b, c] becomes [a, b, c, ""], and c is treated as a pending delete.
                  pendingRenameFiles.add("");
               }
               
               // Collect the "from" names of pending delete operations (empty "to" name).
               List<String> fromFileNames = new ArrayList<String>();
               // Only odd indexes ("to" names) are examined. The matching "from" name is always at
               // i-1.
               for (int i=1; i<pendingRenameFiles.size(); i+=2)
               {
                  String fileName = pendingRenameFiles.get(i);
                  if (fileName.equals(""))
                  {
                     String fromFileName = pendingRenameFiles.get(i-1);
                     // The "\??\" marker is stripped so the name can be compared with plain
                     // absolute paths. The removal below tries both the marked and the unmarked
                     // form.
                     if (fromFileName.startsWith(unicodeMarker))
                     {
                        fromFileName = fromFileName.substring(unicodeMarker.length());
                     }
                     fromFileNames.add(new File(fromFileName).getAbsolutePath());
                  }
               }
               
               // Note that the PendingFileRenameOperations value is a list of full pathnames.
               
               List<String> fileNames = new ArrayList<String>();
               for (File file : files)
               {
                  fileNames.add(file.getAbsolutePath());
               }
               
               // In this case, we add ignore files, which are files we expect
               // to encounter in the from file names set with corresponding
               // absent to file names.
               
               List<File> ignoreFiles = getIgnoreFiles();
               for (File ignoreFile : ignoreFiles)
               {
                  fileNames.add(ignoreFile.getAbsolutePath());
               }

               // Also keep the uninstaller directory, its parents, and its archive,
               // resource file and launcher.
               
               InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
               String installationDirectory = installingConfiguration.getInstallationDirectory();
               UninstallerConfigurationData uninstallConfigurationData = installingConfiguration.getUninstallerConfigurationData();
               if (uninstallConfigurationData != null)
               {
                  if (uninstallConfigurationData.getInstallLocation() != null)
                  {
                     File uninstallDirectory = new File(installationDirectory, uninstallConfigurationData.getInstallLocation());
                     fileNames.add(uninstallDirectory.getAbsolutePath());
                     
                     // also add all parents of the uninstall directory
                     File parent = uninstallDirectory.getParentFile();
                     // Every ancestor of the uninstaller directory up to the root is kept, so a
                     // pending delete of any of them is also cancelled.
                     while(parent != null)
                     {
                        fileNames.add(parent.getAbsolutePath());
                        parent = parent.getParentFile();
                     }
                     
                     if (uninstallConfigurationData.getArchiveName() != null)
                     {
                        File archive = new File(uninstallDirectory, uninstallConfigurationData.getArchiveName());
                        fileNames.add(archive.getAbsolutePath());
                     }
                     if (uninstallConfigurationData.getResourceFileName()!= null)
                     {
                        File resourceFile = new File(uninstallDirectory, uninstallConfigurationData.getResourceFileName());
                        fileNames.add(resourceFile.getAbsolutePath());
                     }
                     if (uninstallConfigurationData.getLauncher() != null)
                     {
                        File launcher = new File(uninstallDirectory, uninstallConfigurationData.getLauncher());
                        fileNames.add(launcher.getAbsolutePath());
                     }
                  }
               }
               
               boolean entryChanged = false;
               for (String fromFileName : fromFileNames)
               {
                  if (fileNames.contains(fromFileName))
                  {
                     String pendingRenameFromFile = unicodeMarker + fromFileName;
                     // The lookup first tries the marker form, because that is how the name was
                     // stored when it carried a marker.
                     int index = pendingRenameFiles.indexOf(pendingRenameFromFile);
                     if (index < 0)
                     {
                        pendingRenameFromFile = fromFileName;
                        index = pendingRenameFiles.indexOf(pendingRenameFromFile);
                     }
                     if (index >= 0)
                     {
                        // Remove the "from" entry and the following empty "to" entry.
                        pendingRenameFiles.remove(index);
                        pendingRenameFiles.remove(index);
                        entryChanged = true;
                     }
                  }
               }
               
               if (entryChanged)
               {
                  // If no pairs remain, the value is deleted instead of being written back empty.
                  if (pendingRenameFiles.size() == 0)
                  {
                     registryHelper.deleteRegistryValue(key, valueName);
                  }
                  else
                  {
                     String updatedValue = RegistryValue.encodeMultiSz(pendingRenameFiles, true);
                     registryValue.setValue(updatedValue);
                     registryHelper.createRegistryValue(key, registryValue);
                  }
               }
            }
         }
      }
      catch (Throwable t)
      {
         Log.getInstance().logThrowable(this, "Failed to update registry value PendingFileRenameOperations", null, t);
      }
   }
   
   /**
    * Removes the ConsumingFeatures of the specified ProductFeatures from the
    * ConsumingProducts of all FileRegistryComponents.
    */
   private void removeConsumingFeatures(List<ProductFeature> activeForUninstallProductFeatures)
   {
      FileRegistry fileRegistry = getFileRegistry();
      for (ProductFeature productFeature : activeForUninstallProductFeatures)
      { // Grab the ID of this ProductFeature.
        String id = productFeature.getID();
         
        // We now have a ProductFeature ID to search for in the FileRegistry.
        // Iterate over FileRegistryComponents in the File Registry.
        List<FileRegistryComponent> fileRegistryComponents = fileRegistry.getFileRegistryComponents();
        for (FileRegistryComponent fileRegistryComponent : fileRegistryComponents)
        {
           // Iterate over the ConsumingProducts in the current FileRegistryComponent.
           List<ConsumingProduct> consumingProducts  = fileRegistryComponent.getConsumingProducts();
           Iterator<ConsumingProduct> consumingProductsIter = consumingProducts.iterator();
           while (consumingProductsIter.hasNext())
           {
              ConsumingProduct consumingProduct = consumingProductsIter.next();
              ConsumingFeature consumingFeature = consumingProduct.getConsumingFeature(id);
              if (consumingFeature != null)
              { // We have matched the current product feature ID. Remove the
                // current consumingFeature.
                consumingProduct.removeConsumingFeature(consumingFeature);
              }
           }
        }
      }
   }
   
   /**
    * Removes the ConsumingFeature with the specified ID from the ConsumingProducts
    * of the specified shared FileRegistryComponent.
    */
   private void removeSharedConsumingFeatures(FileRegistryComponent sharedFileRegistryComponent, String featureID)
   { 
      if (sharedFileRegistryComponent != null)
      { List<ConsumingProduct> consumingProducts  = sharedFileRegistryComponent.getConsumingProducts();
        Iterator<ConsumingProduct> consumingProductsIter = consumingProducts.iterator();
        while (consumingProductsIter.hasNext())
        {
           ConsumingProduct consumingProduct = consumingProductsIter.next();
           ConsumingFeature consumingFeature = consumingProduct.getConsumingFeature(featureID);
           if (consumingFeature != null)
           { // We have matched the current product feature ID. Remove the
             // current consumingFeature.
             consumingProduct.removeConsumingFeature(consumingFeature);
           }
        }
      }
   }
   
   /**
    * Removes ConsumingProducts that have no ConsumingFeatures from the
    * FileRegistryComponents of the FileRegistry.
    */
   private void removeConsumingProducts()
   {
      FileRegistry fileRegistry = getFileRegistry();
      List<FileRegistryComponent> fileRegistryComponents = fileRegistry.getFileRegistryComponents();
      for (FileRegistryComponent fileRegistryComponent : fileRegistryComponents)
      { // Iterate over the ConsumingProducts in the current FileRegistryComponent.
        List<ConsumingProduct> consumingProducts  = fileRegistryComponent.getConsumingProducts();
        Iterator<ConsumingProduct> consumingProductsIter = consumingProducts.iterator();
        
        // Examine the ConsumingProducts for the current component. In the case where
        // the ConsumingProduct now has no ConsumingFeature, the ConsumingProduct can be
        // removed.
        List<ConsumingProduct> removeConsumingProducts = new ArrayList<ConsumingProduct>();
        while (consumingProductsIter.hasNext())
        { ConsumingProduct consumingProduct = consumingProductsIter.next();
          List<ConsumingFeature> consumingFeatures = consumingProduct.getConsumingFeatures();
          if ((consumingFeatures == null) || (consumingFeatures.size() == 0))
          {
             removeConsumingProducts.add(consumingProduct);
          }
        }

        // Remove the ConsumingProducts in the removeConsumingProducts list.
        for (ConsumingProduct removeConsumingProduct : removeConsumingProducts)
        {
           fileRegistryComponent.removeConsumingProduct(removeConsumingProduct);
        }
      }
   }
   
   /**
    * Removes ConsumingProducts that have no ConsumingFeatures from the specified
    * shared FileRegistryComponent.
    * 
    * @param sharedFileRegistryComponent The shared FileRegistryComponent of interest.
    */
   private void removeSharedConsumingProducts(FileRegistryComponent sharedFileRegistryComponent)
   {
      // Iterate over the ConsumingProducts in the current FileRegistryComponent.
      List<ConsumingProduct> consumingProducts = sharedFileRegistryComponent.getConsumingProducts();
      Iterator<ConsumingProduct> consumingProductsIter = consumingProducts.iterator();
        
      // Examine the ConsumingProducts for the current component. In the case where
      // the ConsumingProduct now has no ConsumingFeature, the ConsumingProduct can be
      // removed.
      List<ConsumingProduct> removeConsumingProducts = new ArrayList<ConsumingProduct>();
      while (consumingProductsIter.hasNext())
      { ConsumingProduct consumingProduct = consumingProductsIter.next();
        List<ConsumingFeature> consumingFeatures = consumingProduct.getConsumingFeatures();
        if ((consumingFeatures == null) || (consumingFeatures.size() == 0))
        {
           removeConsumingProducts.add(consumingProduct);
        }
      }

      // Remove the ConsumingProducts in the removeConsumingProducts list.
      for (ConsumingProduct removeConsumingProduct : removeConsumingProducts)
      {
         sharedFileRegistryComponent.removeConsumingProduct(removeConsumingProduct);
      }
   }
   
   /**
    * Removes ComponentFiles from files registered in the FileRegistry that have
    * no ConsumingProducts, or all ComponentFiles when rolling back.
    * 
    * Any files where removal is attempted but unsuccessful, will be tracked into 
    * the filesToDeleteOnReboot list for later handling.
    * 
    * @param filesToDeleteOnReboot The list of files to delete on reboot.
    * @param progressListener The progress listener to receive progress notifications.
    * @param totalFilesCount The total number of component files and directories.
    * @param rollback A boolean indicating whether we are rolling back or not.
    * 
    * @return The current processed file count.
    */
   private int removeComponentFiles(List<File> filesToDeleteOnReboot, ProgressListener progressListener,
                                    int totalFilesCount, boolean rollback)
   {
      FileRegistry fileRegistry = getFileRegistry();
      int currentFileCount = 0;
      int lastProgress = -1;
      List<FileRegistryComponent> fileRegistryComponents = fileRegistry.getFileRegistryComponents();
      for (FileRegistryComponent fileRegistryComponent : fileRegistryComponents)
      { // Collect the ComponentFiles to remove for this FileRegistryComponent.
        List<ConsumingProduct> consumingProducts = fileRegistryComponent.getConsumingProducts();
        List<ComponentFile> removeComponentFiles = new ArrayList<ComponentFile>();
        // During rollback, every registered file is removed whatever its consumers are.
        if (rollback || ((consumingProducts == null) || (consumingProducts.size() == 0)))
        { List<ComponentFile> componentFiles = fileRegistryComponent.getComponentFiles();
          Iterator<ComponentFile> componentFilesIter = componentFiles.iterator();
          while (componentFilesIter.hasNext())
          { ComponentFile componentFile = componentFilesIter.next();
            removeComponentFiles.add(componentFile);
          }
        }
        
        // Remove ComponentFiles.
        for (ComponentFile removeComponentFile : removeComponentFiles)
        { 
           // Remove the file for now.
           File file = new File(removeComponentFile.getFile());
           FileModification.RemoveOption removeOption = removeComponentFile.getRemoveOption();
           long checksum = removeComponentFile.getChecksum();
           boolean fileToBeRemoved = fileToBeRemoved(file, removeOption, checksum);
           if (fileToBeRemoved)
           { // The removal option indicates removal should occur for this file.
             // A file that cannot be deleted is marked for deletion on reboot.
             boolean fileDeleted = removeFile(file);
             if (!fileDeleted)
             {
                filesToDeleteOnReboot.add(file);
              }
           }

           // Remove the ComponentFile from the FileRegistryComponent.
           fileRegistryComponent.removeComponentFile(removeComponentFile);
           currentFileCount++;
           if (progressListener != null)
           { int progress = (100 * currentFileCount) / totalFilesCount;
             if (progress != lastProgress)
             { 
                progressListener.progressUpdated(progress);
                lastProgress = progress;
             }
           }
        }
      }
      
      // Return the current processed file count.
      return currentFileCount;
   }
   
   /**
    * Removes ComponentFiles from the specified shared files registry that have
    * no ConsumingProducts.
    * 
    * Any files where removal is attempted but unsuccessful, will be tracked into 
    * the filesToDeleteOnReboot list for later handling.
    *
    * @param sharedFileRegistryComponent The specified shared file registry component.
    * @param filesToDeleteOnReboot The list of files to delete on reboot.
    * @param progressListener The progress listener to receive progress notifications.
    * @param totalFilesCount The total number of component files and directories.
    * 
    * @return The currentFileCount.
    */
   private int removeSharedComponentFiles(FileRegistryComponent sharedFileRegistryComponent, 
                                          List<File> filesToDeleteOnReboot, 
                                          ProgressListener progressListener,
                                          int totalFilesCount)
   {
      int currentFileCount = 0;
      int lastProgress = -1;
      if (sharedFileRegistryComponent != null)
      { // Collect the ComponentFiles to remove if the shared component
        // has no ConsumingProducts.
        List<ConsumingProduct> consumingProducts = sharedFileRegistryComponent.getConsumingProducts();
        List<ComponentFile> removeComponentFiles = new ArrayList<ComponentFile>();
        if ((consumingProducts == null) || (consumingProducts.size() == 0))
        { List<ComponentFile> componentFiles = sharedFileRegistryComponent.getComponentFiles();
          Iterator<ComponentFile> componentFilesIter = componentFiles.iterator();
          while (componentFilesIter.hasNext())
          { ComponentFile componentFile = componentFilesIter.next();
            removeComponentFiles.add(componentFile);
          }
        }
        
        // Remove ComponentFiles.
        for (ComponentFile removeComponentFile : removeComponentFiles)
        { 
           // Remove the file for now.
           File file = new File(removeComponentFile.getFile());
           FileModification.RemoveOption removeOption = removeComponentFile.getRemoveOption();
           long checksum = removeComponentFile.getChecksum();
           boolean fileToBeRemoved = fileToBeRemoved(file, removeOption, checksum);
           if (fileToBeRemoved)
           { // The removal option indicates removal should occur for this file.
             // A file that cannot be deleted is marked for deletion on reboot.
             boolean fileDeleted = removeFile(file);
             if (!fileDeleted)
             {
                filesToDeleteOnReboot.add(file);
              }
           }

           // Remove the ComponentFile from the FileRegistryComponent.
           sharedFileRegistryComponent.removeComponentFile(removeComponentFile);
           currentFileCount++;
           if (progressListener != null)
           { int progress = (100 * currentFileCount) / totalFilesCount;
             if (progress != lastProgress)
             { 
                progressListener.progressUpdated(progress);
                lastProgress = progress;
             }
           }
        }
      }
      
      // Return the currentFileCount.
      return currentFileCount;
   }
   
   /**
    * Removes ComponentDirectories from directories registered in the FileRegistry 
    * that have no ComponentFiles and no ConsumingProducts, or all ComponentDirectories when rolling back.
    * 
    * @param filesToDeleteOnReboot The list of files to delete on reboot.
    * @param progressListener The progress listener to receive progress notifications.
    * @param currentFileCount The current number of files processed.
    * @param totalFileCount The total number of component files and directories.
    * @param rollback A boolean indicating whether we are rolling back or not.
    */
   private void removeComponentDirectories(List<File> filesToDeleteOnReboot, ProgressListener progressListener,
                                           int currentFileCount, int totalFileCount, boolean rollback)
   {
      int lastProgress = -1;
      int processedCount = currentFileCount;
      FileRegistry fileRegistry = getFileRegistry();
      List<FileRegistryComponent> fileRegistryComponents = fileRegistry.getFileRegistryComponents();
      List<File> directoriesToCheckRemove = new ArrayList<File>();
      List<File> ignoreFiles = getIgnoreFiles();
      for (FileRegistryComponent fileRegistryComponent : fileRegistryComponents)
      { 
         // Collect the ComponentDirectories of components without ComponentFiles.
         List<ComponentFile> componentFiles = fileRegistryComponent.getComponentFiles();
         List<ComponentDirectory> removeComponentDirectories = new ArrayList<ComponentDirectory>();
         // Directories are collected only when the component has no files left and no
         // ConsumingProducts. removeComponentFiles removes each handled entry first, so after a
         // full removal this list is empty.
         List<ConsumingProduct> consumingProducts = fileRegistryComponent.getConsumingProducts();
         if (rollback || (((componentFiles == null) || (componentFiles.size() == 0)) &&
                          ((consumingProducts == null) || (consumingProducts.size() == 0))))
         { List<ComponentDirectory> componentDirectories = fileRegistryComponent.getComponentDirectories();
           Iterator<ComponentDirectory> componentDirectoriesIter = componentDirectories.iterator();
           while (componentDirectoriesIter.hasNext())
           { ComponentDirectory componentDirectory = componentDirectoriesIter.next();
             removeComponentDirectories.add(componentDirectory);
           }
         }
         
         // Remove ComponentDirectories.
         // Directories are processed in reverse order of registration, so that
         // child directories are deleted before their parents.
         //
         // In the case where we could not delete a directory, we continue processing
         // and track the removal failure. Afterwards, directories that only contain
         // files queued for deletion on reboot (or ignored files) are also placed into
         // the filesToDeleteOnReboot list.
         Collections.reverse(removeComponentDirectories);
         for (ComponentDirectory removeComponentDirectory : removeComponentDirectories)
         { 
            // Remove the directory for now.
            File directory = new File(removeComponentDirectory.getDirectory());
            FileModification.RemoveOption removeOption = removeComponentDirectory.getRemoveOption();
            boolean fileToBeRemoved = fileToBeRemoved(directory, removeOption, -1);
            if (fileToBeRemoved)
            { // The removal option indicates removal should occur for this directory.
              boolean fileDeleted = removeFile(directory);
              if (!fileDeleted)
              { // Check this directory again later.
                directoriesToCheckRemove.add(directory);
              }
           }

           // Remove the ComponentDirectory from the FileRegistryComponent.
           fileRegistryComponent.removeComponentDirectory(removeComponentDirectory);
           processedCount++;
           if (progressListener != null)
           { int progress = (100 * processedCount) / totalFileCount;
             if (progress != lastProgress)
             { 
                progressListener.progressUpdated(progress);
                lastProgress = progress;
             }
           }
         }
      }
      
      // Process the directories for the purpose of deleting the directory on reboot
      // in the case where all of the files have been queued for delete on reboot.
      processDirectoriesForDeletion(directoriesToCheckRemove, filesToDeleteOnReboot, ignoreFiles);
   }
   
   /**
    * Removes the specified shared ComponentDirectories from the specified 
    * shared components directories. In the case where all of the ComponentFiles
    * have been queued for delete on reboot, the corresponding ComponentDirectories
    * are also marked for delete on reboot.
    * 
    * @param sharedFileRegistryComponent The specified FileRegistryComponent.
    * @param filesToDeleteOnReboot The list of files to delete on reboot.
    * @param progressListener The progress listener to receive progress notifications.
    * @param currentFileCount The current number of files processed.
    * @param totalFileCount The total number of component files and directories.
    */
   private void removeSharedComponentDirectories(FileRegistryComponent sharedFileRegistryComponent,
                                                 List<File> filesToDeleteOnReboot, 
                                                 ProgressListener progressListener,
                                                 int currentFileCount, 
                                                 int totalFileCount)
   {
      int processedCount = currentFileCount;
      int lastProgress = -1;
      List<File> directoriesToCheckRemove = new ArrayList<File>();
      List<File> ignoreFiles = getIgnoreFiles();
      if (sharedFileRegistryComponent != null)
      { 
         // Collect the ComponentDirectories if the component has no ComponentFiles and no
         // ConsumingProducts.
         List<ComponentFile> componentFiles = sharedFileRegistryComponent.getComponentFiles();
         List<ComponentDirectory> removeComponentDirectories = new ArrayList<ComponentDirectory>();
         List<ConsumingProduct> consumingProducts = sharedFileRegistryComponent.getConsumingProducts();
         if (((componentFiles == null) || (componentFiles.size() == 0)) &&
             ((consumingProducts == null) || (consumingProducts.size() == 0)))
         { List<ComponentDirectory> componentDirectories = sharedFileRegistryComponent.getComponentDirectories();
           Iterator<ComponentDirectory> componentDirectoriesIter = componentDirectories.iterator();
           while (componentDirectoriesIter.hasNext())
           { ComponentDirectory componentDirectory = componentDirectoriesIter.next();
             removeComponentDirectories.add(componentDirectory);
           }
         }
         
         // Remove ComponentDirectories.
         // Directories are processed in reverse order of registration, so that
         // child directories are deleted before their parents.
         Collections.reverse(removeComponentDirectories);
         for (ComponentDirectory removeComponentDirectory : removeComponentDirectories)
         { 
            // Remove the directory for now.
            File directory = new File(removeComponentDirectory.getDirectory());
            FileModification.RemoveOption removeOption = removeComponentDirectory.getRemoveOption();
            boolean fileToBeRemoved = fileToBeRemoved(directory, removeOption, -1);
            if (fileToBeRemoved)
            { // The removal option indicates removal should occur for this directory.
              boolean fileDeleted = removeFile(directory);
              if (!fileDeleted)
              { // Check this directory again later.
                directoriesToCheckRemove.add(directory);
              }
           }

           // Remove the ComponentDirectory from the FileRegistryComponent.
           sharedFileRegistryComponent.removeComponentDirectory(removeComponentDirectory);
           processedCount++;
           if (progressListener != null)
           { int progress = (100 * processedCount) / totalFileCount;
             if (progress != lastProgress)
             { 
                progressListener.progressUpdated(progress);
                lastProgress = progress;
             }
           }
         }
      }
      
      // Process the directories for the purpose of deleting the directory on reboot
      // in the case where all of the files have been queued for delete on reboot.
      processDirectoriesForDeletion(directoriesToCheckRemove, filesToDeleteOnReboot, ignoreFiles);
   }

   /**
    * Process the specified directories to check for deletion into the specified 
    * files to delete on reboot list. 
    * 
    * @param directoriesToCheckRemove The list of directories to check for deletion on reboot.
    * @param filesToDeleteOnReboot The list of files to be deleted on reboot.
    * @param ignoreFiles The list of files that do not prevent a directory from being
    *                    scheduled for deletion on reboot.
    */
   private void processDirectoriesForDeletion(List<File> directoriesToCheckRemove, List<File> filesToDeleteOnReboot, List<File> ignoreFiles)
   {
      // First process the directories for the purpose of deleting them.
      // To do this properly iterate until the size of the list does not change.
      int lastSize = 0;
      // A directory may fail to delete only because a child directory later in the list still
      // exists. Passes repeat until a full pass deletes nothing, so the list size stops changing.
      // For example, with [parent, child], pass 1 deletes only child and pass 2 deletes parent.
      while (lastSize != directoriesToCheckRemove.size())
      { lastSize = directoriesToCheckRemove.size();
        ListIterator<File> directoriesToCheckRemoveIter = directoriesToCheckRemove.listIterator();
        while (directoriesToCheckRemoveIter.hasNext())
        {
           File directoryToCheckToRemove = directoriesToCheckRemoveIter.next();
           if (directoryToCheckToRemove.delete())
           { // We successfully deleted the directory. Remove it from the list.
             directoriesToCheckRemoveIter.remove();
           }
        }
      }
      
      // At this point, the only directories remaining in the list are known to
      // contain files where for some reason they could not be deleted. Let's see
      // if some of the directories can be scheduled for deletion on reboot. This
      // is the case when all of the files have been scheduled for deletion on
      // reboot or are ignored.
      lastSize = 0;
      // Scheduling a directory for reboot deletion can make its parent eligible on a later pass.
      // The loop therefore repeats until no further directory is added.
      while (lastSize != directoriesToCheckRemove.size())
      { lastSize = directoriesToCheckRemove.size();
        ListIterator<File> directoriesToCheckRemoveIter = directoriesToCheckRemove.listIterator();
        while (directoriesToCheckRemoveIter.hasNext())
        {
           File directoryToCheckToRemove = directoriesToCheckRemoveIter.next();
           File[] children = directoryToCheckToRemove.listFiles();
           boolean okToDelete = true;
           if (children != null)
           {
              for (int i=0; (okToDelete) && (i<children.length); i++)
              {
                 // Children are matched by File equality, so a match needs the same path form as
                 // the entries in filesToDeleteOnReboot and ignoreFiles.
                 if (!filesToDeleteOnReboot.contains(children[i]) && !ignoreFiles.contains(children[i]))
                 {
                    okToDelete = false;
                 }
              }
           }
           if (okToDelete)
           {
              filesToDeleteOnReboot.add(directoryToCheckToRemove);
              directoriesToCheckRemoveIter.remove();
           }
        }
      }
   }
   
   /**
    * Get a list of files in the installation directory that may possibly
    * still exist but should not be deleted.
    *    
    *      FileRegistry.xml
    *      FileRegistry.xsd
    *      InstallationTaskConfiguration.xsd
    *      The installed configuration file - name taken from the installingConfiguration
    *                                         propertyBundle, InstalledConfiguration.xml by default.
    * 
    * @return The ignore list.
    */
   private List<File> getIgnoreFiles()
   { 
      List<File> result = new ArrayList<File>();
      InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
      String installationDirectory = installingConfiguration.getInstallationDirectory();
      result.add(new File(installationDirectory, "FileRegistry.xml"));
      result.add(new File(installationDirectory, "FileRegistry.xsd"));
      result.add(new File(installationDirectory, "InstallationTaskConfiguration.xsd"));
      PropertyBundle propertyBundle = installingConfiguration.getPropertyBundle();
      String installedConfigurationFileName = propertyBundle.getProperty("INSTALLED_CONFIGURATION_FILE_NAME", "InstalledConfiguration.xml");
      result.add(new File(installationDirectory, installedConfigurationFileName));
      
      return result;
   }
   
   /**
    * Removes FileRegistryComponents from the FileRegistry that have
    * no ConsumingProducts.
    */
   private void removeFileRegistryComponents()
   {
      FileRegistry fileRegistry = getFileRegistry();
      List<FileRegistryComponent> fileRegistryComponents = fileRegistry.getFileRegistryComponents();
      List<FileRegistryComponent> removeFileRegistryComponents = new ArrayList<FileRegistryComponent>();
      for (FileRegistryComponent fileRegistryComponent : fileRegistryComponents)
      { List<ConsumingProduct> consumingProducts = fileRegistryComponent.getConsumingProducts();
        if ((consumingProducts == null) || (consumingProducts.size() == 0))
        {
           removeFileRegistryComponents.add(fileRegistryComponent);
        }
      }

      // Remove the FileRegistryComponents in the removeFileRegistryComponents list.
      for (FileRegistryComponent removeFileRegistryComponent : removeFileRegistryComponents)
      {
         fileRegistry.removeFileRegistryComponent(removeFileRegistryComponent);
      }
   }
   
   /**
    * Returns a boolean indicating whether the specified file should be removed.
    * 
    * @param file The file that may need to be removed.  
    * @param removeOption The specified remove option.
    * @param oldChecksum The checksum of the file at the time we started modifying it.
    *
    * @return True if the file should be removed.
    */
   private boolean fileToBeRemoved(File file, FileModification.RemoveOption removeOption, long oldChecksum)
   { boolean result = false;
     if ((removeOption.equals(FileModification.RemoveOption.DEFAULT)) ||
         (removeOption.equals(FileModification.RemoveOption.ALWAYS_REMOVE)))
     {
        result = true;
     }
     else if (removeOption.equals(FileModification.RemoveOption.ALWAYS_PROMPT))
     { FileModification.PromptOption chosenOption = prompt(file, true);
       // A closed dialog (NOT_SPECIFIED) counts as consent to delete.
       if ((chosenOption == FileModification.PromptOption.YES) ||
           (chosenOption == FileModification.PromptOption.YES_TO_ALL) ||
           (chosenOption == FileModification.PromptOption.NOT_SPECIFIED))
       {
          result = true;
       }
     }
     else if (removeOption.equals(FileModification.RemoveOption.PROMPT_IF_MODIFIED))
     { // Compare checksum at last install or enhancement with checksum
       // of current file. If there is no difference, don't confirm.
       // Otherwise, confirm as appropriate.
       if (oldChecksum != -1)
       { long currentChecksum = computeChecksum(file);
         if (currentChecksum != oldChecksum)
         { FileModification.PromptOption chosenOption = prompt(file, true);
           if ((chosenOption == FileModification.PromptOption.YES) ||
               (chosenOption == FileModification.PromptOption.YES_TO_ALL) ||
               (chosenOption == FileModification.PromptOption.NOT_SPECIFIED))
           {
              result = true;
           }
         }
         else
         {
            result = true;
         }
       }
       else
       {
          result = true;
       }
     }
     else if (removeOption.equals(FileModification.RemoveOption.REMOVE_IF_UNMODIFIED))
     { // Compare checksum at last install or enhancement with checksum
       // of current file. If there is no difference, remove.
       // Otherwise, don't remove.
       if (oldChecksum != -1)
       { long currentChecksum = computeChecksum(file);
         if (currentChecksum == oldChecksum)
         {
            result = true;
         }
       }
       else
       {
          result = true;
       }
     }
     else if (removeOption.equals(FileModification.RemoveOption.NEVER_REMOVE))
     { // Do not remove this file. Set the result to false.
       result = false;
     }
     
     // Return the result.
     return result;
   }
   
   /**
    * Removes the specified file. In the case of a directory, the 
    * delete operation is only successful for an empty directory.
    * All other cases are handled by the FileHelper deleteFile()
    * method.
    * 
    * @param file The specified file to remove.
    * 
    * @return True if the file was removed successfully.
    */
   private boolean removeFile(File file)
   { boolean result = false;
     if (file.isDirectory())
     { result = file.delete();
       // File.delete is tried first. The helper fallback is used only when listing shows the
       // directory is empty or unreadable.
       if (!result)
       { String[] children = file.list();
         if ((children == null) || (children.length == 0))
         {
            result = deleteFile(file);
         }
       }
     }
     else
     { 
        result = deleteFile(file);
     }
     
     // Return the processing result.
     return result;
   }
   
   /**
    * Prepends the base directory path to the specified relative file path
    * if it starts with ./ or .\ Otherwise, simply returns the specified
    * relative file path. Separators are converted to the platform file separator.
    * 
    * @param relativeFilePath The relative file path to adjust if necessary by prepending
    *                         the base directory path.
    * 
    * @return The specified relative file path or a file path based on
    *         prepending the base directory path.
    */
   private String substituteBaseDirectory(String relativeFilePath)
   { String result = relativeFilePath;
     if (result != null)
     {
        String fs = SystemProperties.getFileSeparator();
        result = result.replace("\\", fs);
        // Only paths starting with "./" or ".\" are rebased. For example, base "/opt/app/" with
        // "./lib" gives "/opt/app/lib", because a trailing base separator is dropped so it is not
        // doubled.
        if (result.startsWith(".\\") || result.startsWith("./"))
        { StringBuilder buffer = new StringBuilder();
          String baseDirectory = getBaseDirectory();
          if (!baseDirectory.endsWith("\\") && !baseDirectory.endsWith("/"))
          {
             buffer.append(baseDirectory);
          }
          else
          {
             buffer.append(baseDirectory.substring(0, baseDirectory.length() - 1));
          }
          buffer.append(result.substring(1));
          result = buffer.toString();
        }
        result = result.replace("/", fs);
     }
     
     // Return the result.
     return result;
   }
   
   /**
    * Prompts for OVERWRITE or DELETE depending on the isDelete parameter.
    * If the current value of the promptOption is NO_TO_ALL or YES_TO_ALL,
    * then this method returns it without actually prompting the user.
    * 
    * @param destinationFile The destinationFile to delete or overwrite.
    * @param isDelete A boolean indicating whether the operation should be
    *                 a DELETE if true or an OVERWRITE if false.
    * 
    * @return The chosen prompt option.
    */
   private FileModification.PromptOption prompt(File destinationFile, boolean isDelete)
   {
      FileModification.PromptOption promptOption = getPromptOption();
      FileModification.PromptOption result = promptOption;
      // A stored YES_TO_ALL or NO_TO_ALL is returned without a dialog. YES and NO are stored but
      // still prompt again next time.
      if ((promptOption == FileModification.PromptOption.YES) ||
          (promptOption == FileModification.PromptOption.NO) ||
          (promptOption == FileModification.PromptOption.NOT_SPECIFIED))
      { String title = "";
        String prompt = "";
        String[] resourceArguments = new String[2];
        resourceArguments[0] = destinationFile.getName();
        resourceArguments[1] = destinationFile.getPath();
        
        if (isDelete)
        {
           title = localizeMessage("CommonMessages", "DELETE_CONFIRMATION_TITLE", null);
           prompt = localizeMessage("CommonMessages", "DELETE_CONFIRMATION_PROMPT", resourceArguments);
        }
        else
        {
           title = localizeMessage("CommonMessages", "OVERWRITE_CONFIRMATION_TITLE", null);
           if (destinationFile.isDirectory())
           {
              prompt = localizeMessage("CommonMessages", "OVERWRITE_DIRECTORY_CONFIRMATION_PROMPT", resourceArguments);
           }
           else
           {
              prompt = localizeMessage("CommonMessages", "OVERWRITE_FILE_CONFIRMATION_PROMPT", resourceArguments);
           }
        }
            
        String no = localizeMessage("CommonMessages", "NO_OPTION", null);
        String noToAll = localizeMessage("CommonMessages", "NO_TO_ALL_OPTION", null);
        String yesToAll = localizeMessage("CommonMessages", "YES_TO_ALL_OPTION", null);
        String yes = localizeMessage("CommonMessages", "YES_OPTION", null);
        Object[] options = { no, noToAll, yesToAll, yes };
        int chosenOption = SwingHelper.showOptionDialog (null, prompt, title, JOptionPane.YES_NO_CANCEL_OPTION, 
                                              JOptionPane.WARNING_MESSAGE, null, options, options[3]);
        // The case numbers are indexes into the options array: 0 is no, 1 is no to all, 2 is yes
        // to all, 3 is yes.
        switch (chosenOption)
        { case 0: result = FileModification.PromptOption.NO; 
                  setPromptOption(result); 
                  break;
          case 1: result = FileModification.PromptOption.NO_TO_ALL; 
                  setPromptOption(result); 
                  break;
          case 2: result = FileModification.PromptOption.YES_TO_ALL; 
                  setPromptOption(result); 
                  break;
          case 3: result = FileModification.PromptOption.YES; 
                  setPromptOption(result); 
                  break;
          // A closed dialog is not stored, so the next file prompts again.
          default: result = FileModification.PromptOption.NOT_SPECIFIED; 
                   break;
        }
      }
      
      return result;
   }
   
   /**
    * Given a bundle for a resource key and an array of arguments to be used with
    * the localization message evaluation, returns the corresponding evaluated string.
    * 
    * If key has an associated value, then this method is completely successful and will return the 
    * evaluated message. If the key does not have an associated value then:
    * 
    *    1.The key is returned.
    *    2.An entry is written to the log file.
    *  
    * @param messageBundle The value of the bundle to search.
    * @param resourceKey The key of the message to be evaluated.
    * @param resourceArguments An array of arguments to be used in
    *                          the evaluation of the message.
    * 
    * @return The Message associated with the key.
    */
   private String localizeMessage(String messageBundle, String resourceKey, String[] resourceArguments)
   { String result;
     try
     { 
        // Construct a LocalizationMessage from the key and add the resourceArguments(s).
        LocalizationMessage message = LocalizationMessage.parseLocalizationMessage(resourceKey);
        if (resourceArguments != null)
        { for (int i=0; i<resourceArguments.length; i++)
          { ResourceArgument resourceArgument = new ResourceArgument(resourceArguments[i]);
            message.addResourceArgument(resourceArgument);
          }
        }

        // Attempt to evaluate the message.
        result = message.evaluate(messageBundle);
     }
     catch (Throwable t)
     { // Fall back to the plain localization of the key.
       result = LocalizationHelper.localizeMessage(messageBundle, resourceKey);
     }
 
     // Check for a non localized key.
     if (result.equals(resourceKey))
     { 
        // We have a non localized message key.
        Log.getInstance().logInfoMessage(this, Level.INFO.getName(), "Unable to localize [" + resourceKey + "]");
     }
     
     return result;
   }
   
   
   /**
    * Returns the backup records file within the backup directory.
    * This method creates the file if it does not already exist.
    */
   private File getBackupRecordsFile()
   { File backupDirectory = getBackupDirectory();
     File backupRecordsFile = new File(backupDirectory, "__BackupRecords__");
     try
     {
        createFile(backupRecordsFile);
     }
     catch (IOException ioe)
     {
        Log.getInstance().logSevereMessage(this, "Failed to create backup records file", ioe.getMessage());
     }
     
     // Return the result.
     return backupRecordsFile;
   }
   
   /**
    * Returns the backup directory associated with
    * the backup operations performed at deployment
    * time. This method creates the directory if it
    * does not already exist.
    */
   private File getBackupDirectory()
   { InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
     String productID = "";
     if (installingConfiguration != null)
     { Product product = installingConfiguration.getProduct();
       if (product != null)
       { productID = product.getID();
         // A leading "product" is dropped from the ID. For example, productTMAI gives
         // __TMAIBACKUP__.
         if (productID.startsWith("product"))
         {
            productID = productID.substring("product".length());
         }
       }
     }
     File result = new File(getBaseDirectory(), "__" + productID + "BACKUP" + "__");
     if (!result.exists())
     {
        try
        {
           createDirectory(result);
        }
        catch (IOException ioe)
        {
           Log.getInstance().logSevereMessage(this, "Failed to create backup directory", ioe.getMessage());
        }
     }
     
     // Return the result.
     return result;
   }
   
   /**
    * Returns the installation base directory.
    * 
    * @return The installation base directory.
    */
   private String getBaseDirectory()
   {
      return getInstallingConfiguration().getInstallationDirectory();
   }
   
   /**
    * Display a GUI or console message depending on the install mode.
    * 
    * @param title   The message title.
    * @param message The message to be presented to the user.
    * @param type    The specified message type.
    */
   private void displayUserMessage(String title, String message, int type)
   {
      if (isGUI())
      {
         SwingHelper.showMessageDialog(null, message, title, type);
      }
      else
      {
         System.out.println(title);
         System.out.println(message);
      }
   }
   
   /**
    * Should GUI operations be conducted.
    *
    * @return True if GUI operations should be conducted.
    *         False if console operations should be conducted.
    */
   private boolean isGUI()
   {
      boolean result = true;
      
      InstallationStateHelper.InstallationMode currentMode = InstallationStateHelper.getInstallationMode();
      // Silent and console modes print to standard output instead of showing a dialog.
      if (currentMode.equals(InstallationStateHelper.InstallationMode.SILENT_MODE) || 
          currentMode.equals(InstallationStateHelper.InstallationMode.CONSOLE_MODE))
      {
         result = false;
      }
      
      return result;
   }
   
   /**
    * Using the MediaRegistry, construct a Map of MediaFile ID keys and an
    * associated Boolean project condition result value.
    * 
    * MediaResources and MediaFiles without an ID get a generated dynamic ID.
    * The project condition result of each MediaResource that has a project
    * condition is put into mediaResourceProjectConditionMap. The MediaFiles of a
    * MediaResource whose condition is not met get a false entry. The conditions
    * of the remaining MediaFiles are evaluated together with those of their
    * parent MediaFiles.
    * 
    * @param mediaRegistry The specified MediaRegistry.
    * @param mediaResourceProjectConditionMap The Map of MediaResource ID keys to a Boolean
    *                                         project condition result value.
    * @param mediaFileProjectConditionMap The Map of MediaFile ID keys to a Boolean
    *                                     project condition result value.
    * 
    * @return Reference to mediaFileProjectConditionMap.
    */
   private Map<String, Boolean> getMediaFileProjectConditionMap(MediaRegistry mediaRegistry,
                                                                Map<String, Boolean> mediaResourceProjectConditionMap, 
                                                                Map<String, Boolean> mediaFileProjectConditionMap)
   { // Create a mediaFileIDMediaFileMap from the MediaFiles registered in the MediaRegistry.
     Map<String, MediaFile> mediaFileIDMediaFileMap = new HashMap<String, MediaFile>();
     List<Media> medias = mediaRegistry.getMedias();
     for (Media currentMedia : medias)
     { List<MediaResource> mediaResources = currentMedia.getMediaResources();
       for (MediaResource currentMediaResource : mediaResources)
       { boolean canExclude = false;
         ProjectCondition mediaResourceProjectCondition = currentMediaResource.getProjectCondition();
         if (mediaResourceProjectCondition != null)
         { canExclude = (!conditionsMet(mediaResourceProjectCondition));
           String mediaResourceID = currentMediaResource.getID();
           // Generated IDs give every conditioned resource and every file a key. This lets the
           // later lookups by ID hit the maps.
           if ((mediaResourceID == null) || (mediaResourceID.length() == 0))
           { mediaResourceID = "mediaResourceDynamicID" + GuidHelper.getInstance().getGuidString();
             currentMediaResource.setID(mediaResourceID);
           }
           // The stored value is true when the resource condition is met.
           mediaResourceProjectConditionMap.put(mediaResourceID, !canExclude);
         }
         MediaFiles mediaFiles = currentMediaResource.getMediaFiles();
         for (MediaFile currentMediaFile : mediaFiles)
         { String mediaFileID = currentMediaFile.getID();
           if ((mediaFileID == null) || (mediaFileID.length() == 0))
           { mediaFileID = "mediaFileDynamicID" + GuidHelper.getInstance().getGuidString();
             currentMediaFile.setID(mediaFileID);
           }
           // All files of an excluded resource are mapped to false. They are then skipped in the
           // parent-chain evaluation below.
           if (canExclude)
           {
              mediaFileProjectConditionMap.put(mediaFileID, false);
           }
           else
           { mediaFileIDMediaFileMap.put(mediaFileID, currentMediaFile);
           }
         }
       }
     }

     // Extract and process contents of mediaFileIDMediaFileMap.
     for (Map.Entry<String, MediaFile> entry : mediaFileIDMediaFileMap.entrySet())
     {
        String mediaFileID = entry.getKey();
        if (!mediaFileProjectConditionMap.containsKey(mediaFileID))
        { evaluateMediaFileProjectCondition(mediaFileIDMediaFileMap, mediaFileProjectConditionMap, mediaFileID);
        }
     }
     
     // Return the result.
     return mediaFileProjectConditionMap;
   }
   
   /**
    * Traverse the nested MediaFile heirarchy recursively in a depth-first fashion 
    * through its parentage to get the project condition value for the current
    * media file identified. Once this parent value has been determined then evaluate
    * the project condition for the current MediaFile and return the corresponding
    * true/false value.
    * 
    * @param mediaFileIDMediaFileMap The Map associating MediaFile ID keys to MediaFiles.
    * @param mediaFileProjectConditionMap The Map associating MediaFile ID keys to the corresponding
    *                                     project condition value.
    * @param mediaFileID The ID associated with the current MediaFile.
    * 
    * @return The project condition value associated with mediaFileID.
    */
   private boolean evaluateMediaFileProjectCondition(Map<String, MediaFile> mediaFileIDMediaFileMap, 
                                                     Map<String, Boolean> mediaFileProjectConditionMap, 
                                                     String mediaFileID)
   { boolean result = true;
     if (mediaFileID != null)
     {
        Boolean conditionValue = mediaFileProjectConditionMap.get(mediaFileID);
        if (conditionValue != null)
        { // We already have a condition value for this MediaFile.
          result = conditionValue;
        }
        else
        { // Evaluate the parent first, then the condition of this MediaFile,
          // and capture the result.
          
          MediaFile mediaFile = mediaFileIDMediaFileMap.get(mediaFileID);
          String parentMediaFileID = mediaFile.getParentMediaFileID();
          // The parent is evaluated first. A null parent ID yields true, and a parent already
          // mapped to false makes this file false without evaluating its own condition.
          result = evaluateMediaFileProjectCondition(mediaFileIDMediaFileMap, mediaFileProjectConditionMap, parentMediaFileID);
          if (result)
          { ProjectCondition mediaFileCondition = mediaFile.getProjectCondition();
            result = conditionsMet(mediaFileCondition);
          }
          // The result is cached so shared parents are evaluated only once.
          mediaFileProjectConditionMap.put(mediaFileID, result);
        }
     }
     // If the mediaFileID is null, there is no parent. Return true.
     
     // Return the result.
     return result;
   }
   
   /**
    * Returns whether or not the specified projectCondition has been met.
    * 
    * @param projectCondition The specified projectCondition.
    * 
    * @return A boolean indicating whether projectCondition has been met.
    *         On a null value for projectCondition, this method returns true.
    *         On a condition construction failure, this method returns false.
    */
   private boolean conditionsMet(ProjectCondition projectCondition)
   { boolean result = true;
     if (projectCondition != null)
     {
       InstallationConditionDelegate installationCondition = constructCondition(projectCondition);
       if (installationCondition == null)
       {
          result = false;
       }
       else
       {
         result = validate(installationCondition);
         if (!result)
         {
            Log.getInstance().logSevereMessage(installationCondition, "Failed validating condition", "Condition will be treated as false");
         }
         else
         {
           String majorInstallationState = InstallationStateHelper.getMajorInstallationState();
           if (EqualsHelper.nullableEquals(majorInstallationState, "INSTALL_MAJOR_INSTALLATION_STATE"))
           {
              if (InstallationStateHelper.hasInstallFailed())
              {
                 // After an install failure, a condition marked to skip on failure evaluates to
                 // false no matter what its own test says.
                 result = !(installationCondition.skipOnFeatureInstallFailure());
              }
           }
           else if (EqualsHelper.nullableEquals(majorInstallationState, "UNINSTALL_MAJOR_INSTALLATION_STATE"))
           {
              if (InstallationStateHelper.hasUninstallFailed())
              {
                 result = !(installationCondition.skipOnFeatureUninstallFailure());
              }
           }

           // Process the skipOnFeatureXXXXInstallFailure result and get the normal
           // condition result.
           //
           result = result && installationCondition.conditionsMet();
         }
       }
     }
     
     // Return the result.
     return result;
   }
   
   /**
    * Construct an InstallationCondition object from the properties contained in the 
    * specified ProjectCondition. Return the object reference if successful otherwise
    * return null.
    * 
    * @param projectCondition A ProjectCondition containin the properties for creating
    *                         an InstallationCondition object.
    * 
    * @return A fully constructed InstallationCondition object if successful or null in 
    *         the case of a constructor failure for the InstallationCondition object.
    */
   private InstallationConditionDelegate constructCondition(ProjectCondition projectCondition)
   { InstallationConditionDelegate result = null;

     // Get from the project condition the delegate class name and then invoke the
     // nullary constructor.
     String installationConditionDelegateClassName = projectCondition.getDelegate();
     try
     {
        Class<?> clazz = Class.forName(installationConditionDelegateClassName);
        result = (InstallationConditionDelegate)clazz.newInstance();
        result.setBuilder(projectRunner_);
        result.setInstalledConfiguration(projectRunner_.getInstalledConfiguration());
        result.setInstallingConfiguration(projectRunner_.getInstallingConfiguration());
        result.addTokensResolver(tokensResolver_);
        dealWithProperties(projectCondition.getPropertyBundle());
        
        // Add a clone (deep copy) of each project condition parameter to the installation condition.
        List<ConditionParameter> originalParameters = projectCondition.getParameters();
        List<ConditionParameter> parameters = new ArrayList<ConditionParameter>();
        if (originalParameters != null)
        { for (ConditionParameter parameter : originalParameters)
          { parameters.add(CloneHelper.nullableClone(parameter));
          }
        }
        result.setParameters(parameters);
     }
     catch (ClassNotFoundException cnfe)
     {
        Log.getInstance().logThrowable(this, "InstallationConditionDelegate not found", installationConditionDelegateClassName, cnfe);
     }
     catch (InstantiationException ie)
     {
        Log.getInstance().logThrowable(this, "InstallationConditionDelegate could not be instantiated", installationConditionDelegateClassName, ie);
     }
     catch (IllegalAccessException iae)
     {
        Log.getInstance().logThrowable(this, "InstallationConditionDelegate or its nullary constructor is not available", installationConditionDelegateClassName, iae);
     }

     // Process the contained conditions recursively.
     if (result != null)
     { 
        // Iterate through the condition elements contained in the current condition.
        // If a child condition cannot be constructed, the result is null.
        Enumeration<SimpleTreeNode> conditionEnum = projectCondition.children();
        // If any child condition fails to construct, the whole condition becomes null.
        // conditionsMet then treats it as false.
        while ((result != null) && (conditionEnum.hasMoreElements()))
        {
           // Construct a child installation condition.
           SimpleTreeNode childNode = conditionEnum.nextElement();
           if ((childNode != null) && (childNode instanceof ProjectCondition))
           { ProjectCondition childCondition = (ProjectCondition)childNode;
             InstallationConditionDelegate childInstallationCondition = constructCondition(childCondition);
             if (childInstallationCondition == null)
             {
                result = null;
             }
             else
             {
               result.addChildCondition(childInstallationCondition);
             }
           }
        }
     }
     
     // Return the result.
     return result;
   }
   
   /**
    * Sets each property of the specified PropertyBundle as a "bmc.install." system
    * property and adds it to the property bundle of the installing
    * InstallationTaskConfiguration.
    */
   private void dealWithProperties(PropertyBundle propertyBundle)
   {
      if (propertyBundle != null)
      {
         int i = 0;
         for (Property property : propertyBundle)
         {
            try
            {
               // Condition properties are exposed as "bmc.install."-prefixed system properties. A
               // failure on one property is logged with its index and does not stop the others.
               System.setProperty("bmc.install." + property.getName(), property.getValue());
               Log.getInstance().logMessage(Level.CONFIG, this, "Property", "key=" + property.getName() + ",value=" + property.getValue());
            }
            catch (Throwable t)
            {
               Log.getInstance().logThrowable(this, "Error dealing with property " + Integer.toString(i), property.getName() + "=" + property.getValue(), t);
            }
            i += 1;
         }
         
         // Add properties to the installing installation task configuration
         // if necessary.
         
         try
         {
            InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
            if (installingConfiguration != null)
            {
               for (Property property : propertyBundle)
               {
                  installingConfiguration.getPropertyBundle().setProperty(property);
               }
            }
         }
         catch (Exception e)
         {
            // Just ignore.
         }
      }
   }
   
   /**
    * Process a condition to ensure the condition is valid.
    */
   private boolean validate(InstallationConditionDelegate installationCondition)
   { boolean result = true;
     LocalizationList validateResult = installationCondition.validate();
     if ((validateResult != null) && (validateResult.size() > 0))
     { 
        Iterator<LocalizationMessage> validateResultIter = validateResult.iterator();
        while (validateResultIter.hasNext())
        { 
           LocalizationMessage message = validateResultIter.next();
           String detail = message.evaluate("CommonMessages");
           Level level = message.getLevel();
           Log.getInstance().logMessage(level, installationCondition, message.toString(), detail);
           if ((level != null) && level.equals(Level.SEVERE))
           {
              result = false;
           }
        }
     }
     List<InstallationConditionDelegate> childConditions = installationCondition.getChildConditions();
     if (childConditions != null)
     {
        Iterator<InstallationConditionDelegate> childConditionsIter = childConditions.iterator();
        while (childConditionsIter.hasNext())
        {
           InstallationConditionDelegate childCondition = childConditionsIter.next();
           result &= validate(childCondition);
        }
     }
     
     // Return the result.
     return result;
   }
   
   /**
    * Reads the (short) contents of the specified input stream as a String.
    * 
    * @param is The input stream.
    * 
    * @return The contents of the input stream as a String.
    */
   private String readStreamAsString(InputStream is)
   throws IOException
   { InputStreamReader isr = new InputStreamReader(is, "UTF-8");
     BufferedReader reader = new BufferedReader(isr);
     StringBuilder builder = new StringBuilder();
     char[] buffer = new char[1024];
     int read;
     // Reads until the end of the current tar entry, which for a 'L' entry is the long name.
     while ((read = reader.read(buffer)) != -1)
     {
        builder.append(buffer, 0, read);
     }
     return builder.toString();
   }
   
   /**
    * Class variables.
    */
   // Creates a new instance of Random
   private static final Random RANDOM_NUMBER_GENERATOR = new Random();

   // Backup record type for directories.
   private static final String BACKUP_TYPE_DIRECTORY = "D";

   // Backup record type for files.
   private static final String BACKUP_TYPE_FILE = "F";

   // Define the maximum path length for backup files.
   private static final int MAXIMUM_BACKUP_FILE_NAME_LENGTH = 255;
   
   // Full pathnames.
   private static String chownCommand_ = "chown";
   private static String chgrpCommand_ = "chgrp";
   private static String chmodCommand_ = "chmod";
   /**
    * On UNIX, /usr/bin copies of chown, chgrp and chmod are used if present. Otherwise the bare
    * names are left for sh to find on its search path.
    */
   static
   { OperatingSystem os = new OperatingSystem();
     if (UnixOperatingSystemFamily.isMember(os))
     { File chownCommandFile = new File("/usr/bin", chownCommand_);
       if (chownCommandFile.exists())
       {
          chownCommand_ = chownCommandFile.getAbsolutePath();
       }
       File chgrpCommandFile = new File("/usr/bin", chgrpCommand_);
       if (chgrpCommandFile.exists())
       {
          chgrpCommand_ = chgrpCommandFile.getAbsolutePath();
       }
       File chmodCommandFile = new File("/usr/bin", chmodCommand_);
       if (chmodCommandFile.exists())
       {
          chmodCommand_ = chmodCommandFile.getAbsolutePath();
       }
     }
   }
   
   /**
    * Instance variables.
    */
   private File postProcessFilesPermissionsFile_;
   private FileWriter postProcessFilesPermissionsFileWriter_;
   private BufferedWriter postProcessFilesPermissionsBufferedWriter_;
   private PrintWriter postProcessFilesPermissionsPrintWriter_;
   private boolean canceled_ = false;
   private boolean rollbackFailure_ = false;
   private InstallationTaskConfiguration installingConfiguration_;
   private FileModification.PromptOption promptOption_;
   private Project project_;
   private ProjectRunner projectRunner_;
   private MediaRegistry mediaRegistry_;
   private FileRegistry fileRegistry_;
   private Map<String, File> mediaLocations_;
   private Map<String, String> targetToPartition_ = new HashMap<String, String>();
   private FileDeployerTokensResolver tokensResolver_ = new FileDeployerTokensResolver();
   
   /**
    * Class constants.
    */
   // The size of the buffer used when writing files.
   private static final int BUFFER_SIZE = 4096;
   
   // Directive used to indicate use of the root directory for a drive
   // referenced in the target location.
   private static final String INSTALL_DRIVE_ROOT = "$INSTALL_DRIVE_ROOT$";
   
   // Directive used to indicate that a mediaFile is not to be installed.
   // Support for this functionality is relative to the MediaFile's prefix
   // and file attributes.
   private static final String DO_NOT_INSTALL = "$DO_NOT_INSTALL$";
   
   /**
    * Allows tokens found in condition data to be replaced.
    */
   private class FileDeployerTokensResolver implements TokensResolver
   {
      /**
       * Creates a new instance of FileDeployerTokensResolver.
       */
      public FileDeployerTokensResolver()
      { 
      }
      
      /**
       * Resolves tokens in the data String using replacement properties as the source.
       *
       * @param  data String containing tokens.
       * @return String with tokens replaced.
       */
      public String resolveTokens(String data)
      { PropertyBundle propertyBundle = getInstallingConfiguration().getPropertyBundle();
        // Tokens of the form ${name} are replaced from the installing property bundle, and
        // StringResolver is then applied to the result.
        Properties replacements = ReplacementHelper.createReplacementProperties(propertyBundle, "${", "}");
        String result = ReplacementHelper.replace(data, replacements, false);
        result = StringResolver.resolve(result);
        return result;
      }
   }
}
