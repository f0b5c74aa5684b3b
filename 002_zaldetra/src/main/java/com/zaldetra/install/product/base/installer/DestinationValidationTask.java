/*
 * Validates the destination directory for an installation and, when the run applies an update,
 * checks that the update fits the installed product. performValidation runs a fixed sequence. It
 * first recomputes which features are active from their recorded states, then checks the directory
 * path. Only if the path passes does it run the optional character checks, the writability probe,
 * the disk and temporary space checks, the copying of update setup jars from Patches into
 * Updates/<id>/<version>, and, for update runs, the update checks. Failures are collected through
 * addErrorMessage rather than by stopping the sequence, so one run can report several errors. The
 * obsolescence checks read the project XML files that the copying step placed in the versioned
 * Updates directory, which is why the copy runs first.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.product.base.project.ObsoletedProjectHotfix;
import com.zaldetra.install.product.base.project.ObsoletedProjectPatch;
import com.zaldetra.install.product.base.project.ObsoletedProjectServicePack;
import com.zaldetra.install.product.base.project.ObsoletedProjectUpdate;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectFeature;
import com.zaldetra.install.product.base.project.ProjectFeatureBundle;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.ValidationTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpace;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.ClasspathEntityResolver;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.SystemResourceHelper;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Helpers such as getBuilder, getInstallingConfiguration, addErrorMessage and the logging calls
 * are called unqualified and not defined here, so they come from ValidationTask or above.
 */
public class DestinationValidationTask extends ValidationTask
{
    /**
     * Prefix for the progress message keys that performValidation logs; each step appends its
     * method name, and the key is looked up in the bundle that getMessageBundle names.
     */
    private static final String PREFIX = "destinationValidation.destination."; //$NON-NLS-1$

    /**
     * Key of the task description passed with every progress entry.
     */
    private static final String DESCRIPTION = "destinationValidation.destination.description"; //$NON-NLS-1$

    /**
     * Keys in the CommonMessages bundle for the localized update-type word that
     * performUpdateChecks places between the product name and the update ID in its error messages.
     */
    private static final String HOTFIX_MESSAGE = "hotfix.inlineTitle"; //$NON-NLS-1$
    private static final String PATCH_MESSAGE = "patch.inlineTitle"; //$NON-NLS-1$
    private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle"; //$NON-NLS-1$

    //
    // ValidationTask Methods
    //

    public boolean conditionsMet()
    {
        // The destination is validated on every run; no condition skips this task.
        return true;
    }

    /**
     * Only the result of makeSureDirectoryIsValid is used. An empty, placeholder or relative path
     * skips every later check. The return values of the later checks are not consulted, so each
     * failing check adds its own error and the remaining checks still run.
     */
    public void performValidation()
    {
        logProgress(this, DESCRIPTION, PREFIX + "resetFeatureStates", 0); //$NON-NLS-1$
        // Runs first and whether or not the directory is valid, so the builder's active flags
        // match the configuration's feature states before any space is computed.
        resetFeatureStates();

        logProgress(this, DESCRIPTION, PREFIX + "makeSureDirectoryIsValid", 20); //$NON-NLS-1$
        boolean result = makeSureDirectoryIsValid();

        if (result)
        {
            // The character checks run only when their property is set; otherwise progress jumps
            // from 20 straight to 60.
            if (isProperty("CHECK_INSTALLING_DIRECTORY_FOR_MULTIBYTE_CHARACTERS")) //$NON-NLS-1$
            {
                logProgress(this, DESCRIPTION, PREFIX
                        + "makeSureDirectoryDoesNotContainMultibyteCharacters", 40); //$NON-NLS-1$
                makeSureDirectoryDoesNotContainMultibyteCharacters();
            }

            if (isProperty("CHECK_INSTALLING_DIRECTORY_FOR_WHITESPACE_CHARACTERS")) //$NON-NLS-1$
            {
                logProgress(this, DESCRIPTION, PREFIX
                        + "makeSureDirectoryDoesNotContainWhitespaceCharacters", 50); //$NON-NLS-1$
                makeSureDirectoryDoesNotContainWhitespaceCharacters();
            }

            logProgress(this, DESCRIPTION, PREFIX + "makeSureDirectoryIsWritable", 60); //$NON-NLS-1$
            makeSureDirectoryIsWritable();

            logProgress(this, DESCRIPTION, PREFIX + "checkForAdequateDiskSpace", 80); //$NON-NLS-1$
            checkForAdequateDiskSpace();

            logProgress(this, DESCRIPTION, PREFIX + "checkForAdequateTemporarySpace", 90); //$NON-NLS-1$
            checkForAdequateTemporarySpace();

            // Runs on every valid directory, not only on update runs. It must precede
            // performUpdateChecks, because getProjectUpdateFiles reads the directory this step
            // fills when testing for obsoleted updates.
            handleUpdatesDirectory();

            // determineIfRunningUpdate also guarantees the builder is a ProjectRunner with a first
            // product that declares an update, which performUpdateChecks relies on when it casts
            // without testing.
            if (determineIfRunningUpdate())
            {
                performUpdateChecks();
            }

            //
            // Make the destination selection configuration change notification
            //

            publishInstallingConfigurationChange(this, "Set destination selection", null); //$NON-NLS-1$
        }

        // Logged even when the directory was invalid, so progress always ends at 100.
        logProgress(this, DESCRIPTION, PREFIX + "complete", 100); //$NON-NLS-1$
    }

    public String getMessageBundle()
    {
        // Bundle holding the progress keys built from PREFIX, and DESCRIPTION.
        return "ProgressMessages"; //$NON-NLS-1$
    }

    public String getValidationDisplayMessageBundle()
    {
        return "InstallerMessages"; //$NON-NLS-1$
    }

    public String getValidationFeature()
    {
        // Validation results are attributed to the product root feature rather than to an
        // individual feature.
        return getBuilder().getProductRootName();
    }

    //
    // Misc Methods
    //

    /**
     * This method enables all the features that the user previously selected to be installed.
     */

    private void resetFeatureStates()
    {
        // Cleared on every pass through performValidation, before any feature is marked active
        // again.
        clearEnvironmentVariableAdditions();

        // Any failure, such as a feature whose state is null, is logged and ends the loop early;
        // features not yet visited keep whatever active flag they already had.
        try
        {
          InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
          ProductFeatureMap productFeatureMap = installingConfiguration.getProductFeatureMap();

          Iterator<ProductFeature> iter = productFeatureMap.iterator();
          InstallationTaskBuilder builder = getBuilder();

          while (iter.hasNext())
          {
              ProductFeature feature = iter.next();
              String state = feature.getState();
              String name = feature.getID();

              // The comparison is exact and case-sensitive: INSTALLED, INSTALLING and UPGRADING
              // make a feature active, and every other state string makes it inactive.
              if ((state.equals("INSTALLED")) || (state.equals("INSTALLING")) || (state.equals("UPGRADING"))) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              {
                  builder.setFeatureActive(name, true, false);
              }
              else
              {
                  builder.setFeatureActive(name, false, false);
              }
          }
        }
        catch (Throwable t)
        {
            logThrowable(this, "Failed to reset feature states", null, t); //$NON-NLS-1$
        }
    }

    /**
     * Determine if the directory that the user wants to install is valid by calling methods that
     * are provided for this purpose!
     * 
     * @return True if the directory is valid, false otherwise.
     */

    private boolean makeSureDirectoryIsValid()
    {
        boolean result = true;
        String installationDirectory = getInstallingConfiguration().getInstallationDirectory();
        File installDirectoryFile = new File(installationDirectory);         

        // An empty path, or one ending in the DEFAULT_DIRECTORY placeholder, counts as not chosen.
        // Because of the else-if, at most one of the two errors is added, and the absolute test
        // only ever sees a non-empty path.
        if (installationDirectory.length() < 1 ||
            installationDirectory.endsWith("DEFAULT_DIRECTORY")) //$NON-NLS-1$
        {
            addErrorMessage("INSTALLING_DIRECTORY_NOT_SPECIFIED"); //$NON-NLS-1$
            result = false;
        }
        else if (!installDirectoryFile.isAbsolute())
        {
            // A relative path such as opt/app is rejected; File.isAbsolute applies the current
            // platform's rules, so a path absolute on one system may fail on another.
            addErrorMessage("INSTALLING_DIRECTORY_NOT_ABSOLUTE"); //$NON-NLS-1$
            result = false;
        }   

        return result;
    }

    /**
     * Determine if the directory that the user wants to install contains (or does not contains)
     * multibyte characters.
     * 
     * @return True if the directory is valid, false otherwise.
     */

    private boolean makeSureDirectoryDoesNotContainMultibyteCharacters()
    {
      boolean result = true;
      String installationDirectory = getInstallingConfiguration().getInstallationDirectory();

      // Repeats the property test made by performValidation, so a direct call without the property
      // set adds no error and returns true.
      if (isProperty("CHECK_INSTALLING_DIRECTORY_FOR_MULTIBYTE_CHARACTERS")) //$NON-NLS-1$
      {
          boolean isAscii = FileHelper.isAsciiCharacterSetAbsolutePath(installationDirectory);

          if (!isAscii)
          {
              addErrorMessage("INSTALLING_DIRECTORY_CANNOT_CONTAIN_MULTIBYTE_CHARACTERS"); //$NON-NLS-1$
              result = false;
          }
      }

      return result;
    }
    
    /**
     * Determine if the directory that the user wants to install contains (or does not contains)
     * whitespace.
     * 
     * @return True if the directory is valid, false otherwise.
     */
    
    private boolean makeSureDirectoryDoesNotContainWhitespaceCharacters()
    {
        boolean result = true;
        String installationDirectory = getInstallingConfiguration().getInstallationDirectory();
      
        // Unlike the multibyte check, this one does not retest its property, so the caller must;
        // performValidation does.
        if (ParsingHelper.containsWhitespace(installationDirectory))
        {
            addErrorMessage("INSTALLING_DIRECTORY_CANNOT_CONTAIN_WHITESPACE_CHARACTERS"); //$NON-NLS-1$
            result = false;
        }
        
        return result;
    }

    /** 
     * Determine if the installing directory is writable. If it is not writable, then attempt to 
     * allow write access to the first missing directory (or the installing directory itself) and 
     * test again.
     * 
     * @return True if the directory is writable by the user installing the product, false otherwise.
     */

    private boolean makeSureDirectoryIsWritable()
    {
        // Starts false so that an exception anywhere in the probe counts as not writable.
        boolean result = false;

        try
        {
            InstallationTaskBuilder builder = getBuilder();
            File installingDirectory = new File(builder.getInstallingDirectory());

            //
            // Determine the first directory that starts the series of missing directories from the
            // installing directory to a parent directory that actually exists. If all of them exist,
            // then the installing directory will be used to perform the writability test.
            //

            File firstDummyDirectory = null;
            
            // If the installing directory exists, firstDummyDirectory stays null and the loop
            // below ends on its first pass.
            if (!installingDirectory.exists())
            {
                firstDummyDirectory = installingDirectory;
            }

            boolean done = false;
            
            // Walks upward while parents are missing. For /a/b/c where only /a exists, it starts
            // at /a/b/c, sees /a/b missing and moves to it, then sees /a exists and stops, leaving
            // /a/b as the topmost missing directory. A null parent at the filesystem root also
            // ends the walk.
            while (!done)
            {
                if (firstDummyDirectory == null)
                {
                    done = true;
                }
                else
                {
                    File parent = firstDummyDirectory.getParentFile();
                    
                    if (parent == null)
                    {
                        done = true;
                    }
                    else if (parent.exists())
                    {
                        done = true;
                    }
                    else
                    {
                        firstDummyDirectory = parent;
                    }
                }
            }

            // A random suffix keeps the probe file from clashing with an existing file in the
            // directory.
            int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);

            if (nextI < 0)
            {
                nextI = -nextI;
            }
            
            // The probe is placed inside the installing directory itself, not inside
            // firstDummyDirectory.
            File dummyFile = new File(installingDirectory, "dummy.test" + nextI); //$NON-NLS-1$

            result = FileHelper.createFile(dummyFile);

            // On failure, write access is granted on the topmost missing directory if there is
            // one, otherwise on the installing directory, and the create is tried once more.
            // Errors from allowWrite are ignored because the second createFile alone decides the
            // result.
            if (!result)
            {
                try
                {
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();

                    if (firstDummyDirectory != null)
                    {
                        fileSystemHelper.allowWrite(firstDummyDirectory);
                    }
                    else
                    {
                        fileSystemHelper.allowWrite(installingDirectory);
                    }
                }
                catch (Throwable t)
                {
                }
                
                result = FileHelper.createFile(dummyFile);
            }

            // Cleanup runs whether or not the probe succeeded: first the probe file, then the
            // topmost directory that was found missing before the probe.
            FileHelper.deleteFile(dummyFile);
            
            if (firstDummyDirectory != null)
            {
                FileHelper.deleteFile(firstDummyDirectory);
            }
        }
        catch (Throwable t)
        {
            result = false;
        }

        // Added here so that a failed create and an exception both produce the same error.
        if (!result)
        {
            addErrorMessage("INSTALLING_DIRECTORY_NOT_WRITABLE"); //$NON-NLS-1$
        }

        return result;
    }
    
    /**
     * Determine if there is enough disk space on the partition the user wants to install by 
     * comparing the free disk space on that partition with the disk space required by the 
     * installation.
     * 
     * @return True if there is enough disk space, false otherwise.
     */

    private boolean checkForAdequateDiskSpace()
    {
        // Starts true, so an exception thrown before a comparison is only logged and adds no
        // error.
        boolean result = true;
        InstallationTaskBuilder builder = getBuilder();
        String installingDirectory = builder.getInstallingDirectory();

        DiskSpace requiredDiskSpace = null;
        DiskSpace freeDiskSpace = null;
        String partitionName = null;

        try
        {
            requiredDiskSpace = getRequiredDiskSpace();
            partitionName = builder.getPartitionName(installingDirectory);
            freeDiskSpace = builder.getFreeDiskSpace(partitionName);

            // When free space cannot be determined, this check fails, whereas
            // checkForAdequateTemporarySpace treats the same case as a pass.
            if (freeDiskSpace == null)
            {
                result = false;

                logWarningMessage(this, "Check for adequate disk space", //$NON-NLS-1$
                        "Unable to determine the free disk space"); //$NON-NLS-1$
            }
            else if (freeDiskSpace.getSize() < requiredDiskSpace.getSize())
            {
                // The comparison is strict, so free space exactly equal to the requirement passes:
                // 500 free against 500 required passes, and 499 fails.
                result = false;
                
                logInfoMessage(
                    this,
                    "Check for adequate disk space", //$NON-NLS-1$
                    "Free disk space " + freeDiskSpace.getSize() + " is less than required disk space " + requiredDiskSpace.getSize()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                logInfoMessage(
                    this,
                    "Check for adequate disk space", //$NON-NLS-1$
                    "Free disk space " + freeDiskSpace.getSize() + " meets required disk space " + requiredDiskSpace.getSize()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        catch (Throwable t)
        {
            logThrowable(this, "Failed to check for adequate disk space", null, t); //$NON-NLS-1$
        }

        // The message needs the required size, so it is built only when requiredDiskSpace was
        // obtained.
        if (!result && (requiredDiskSpace != null))
        {
            // The style chosen for the required size is applied to both sizes, so they appear in
            // the same form. The arguments go in the order required size, installing directory,
            // free size.
            int style = requiredDiskSpace.getNaturalStyle();
            ResourceArgument arg1 = ResourceArgument.createResourceArgument(requiredDiskSpace,
                    style);
            ResourceArgument arg2 = new ResourceArgument("String", installingDirectory); //$NON-NLS-1$
            ResourceArgument arg3 = ResourceArgument.createResourceArgument(freeDiskSpace, style);
            LocalizationMessage message = new LocalizationMessage("NOT_ENOUGH_DISK_SPACE"); //$NON-NLS-1$
            message.addResourceArgument(arg1);
            message.addResourceArgument(arg2);
            message.addResourceArgument(arg3);
            addErrorMessage(message);
        }

        return result;
    }

    /**
     * Determine if there is enough temporary space on the partition of the temporary directory by 
     * comparing the free space on that partition with the temporary space required by the 
     * installation.
     * 
     * @return True if there is enough temporary space, false otherwise.
     */

    private boolean checkForAdequateTemporarySpace()
    {
        // Starts true and, unlike the disk space check, stays true when the free space is unknown
        // or an exception occurs, so only a measured shortfall adds an error.
        boolean result = true;
        String partitionName = null;

        DiskSpace requiredTemporarySpace = null;
        DiskSpace freeTemporarySpace = null;

        try
        {
            SystemResourceHelper resourceHelper = new SystemResourceHelper();
            // Measures the partition holding java.io.tmpdir, not the installing directory, and
            // does so through SystemResourceHelper rather than the builder.
            partitionName = resourceHelper.getPartitionName(SystemProperties.getJavaIOTmpdir());
            requiredTemporarySpace = getRequiredTemporarySpace();
            freeTemporarySpace = resourceHelper.getFreeDiskSpace(new File(partitionName));

            if (freeTemporarySpace == null)
            {
                logWarningMessage(this, "Check for adequate temporary space", //$NON-NLS-1$
                        "Unable to determine the free disk space"); //$NON-NLS-1$
            }
            else if (freeTemporarySpace.getSize() < requiredTemporarySpace.getSize())
            {
                result = false;
                
                logInfoMessage(
                    this,
                    "Check for adequate temporary space", //$NON-NLS-1$
                    "Free temporary space " + freeTemporarySpace.getSize() + " is less than required temporary space " + requiredTemporarySpace.getSize()); //$NON-NLS-1$ //$NON-NLS-2$
            }
            else
            {
                logInfoMessage(
                    this,
                    "Check for adequate temporary space", //$NON-NLS-1$
                    "Free temporary space " + freeTemporarySpace.getSize() + " meets required temporary space " + requiredTemporarySpace.getSize()); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        catch (Exception ex)
        {
            // Only Exception is caught here, so an Error propagates to performValidation, unlike
            // the Throwable handlers elsewhere in this class; the exception itself is not passed
            // to the log.
            logSevereMessage(this, "Failed to check for adequate temporary space", null); //$NON-NLS-1$
        }

        // Arguments follow the disk space message's order: required size, temporary directory
        // path, free size, with both sizes in the required size's style.
        if (!result && (requiredTemporarySpace != null))
        {
            int style = requiredTemporarySpace.getNaturalStyle();
            ResourceArgument arg1 = ResourceArgument.createResourceArgument(requiredTemporarySpace,
                    style);
            ResourceArgument arg2 = new ResourceArgument("String", //$NON-NLS-1$
                    SystemProperties.getJavaIOTmpdir());
            ResourceArgument arg3 = ResourceArgument.createResourceArgument(freeTemporarySpace,
                    style);
            LocalizationMessage message = new LocalizationMessage("NOT_ENOUGH_TEMPORARY_SPACE"); //$NON-NLS-1$
            message.addResourceArgument(arg1);
            message.addResourceArgument(arg2);
            message.addResourceArgument(arg3);
            addErrorMessage(message);
        }

        return result;
    }

    /**
     * Calculate and determine the temporary space required by the features that are installing or 
     * upgrading.
     * 
     * @return The total temporary space required.
     */

    private DiskSpace getRequiredTemporarySpace()
    {
        // Starts from zero, so with no installing or upgrading features, or none declaring
        // temporary space, the requirement is 0 and the check passes whenever free space is known.
        DiskSpace result = new DiskSpace(0L);
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

        if (installingConfiguration != null)
        {
            ProductFeatureMap productFeatureMap = installingConfiguration.getProductFeatureMap();
            Iterator<ProductFeature> iter = productFeatureMap.iterator();

            while (iter.hasNext())
            {
                ProductFeature feature = iter.next();
                String state = feature.getState();

                // Installed features are left out. Example: two installing features needing 100
                // and 50 and an installed one needing 30 give a total of 150.
                if (state.equals("INSTALLING") || state.equals("UPGRADING")) //$NON-NLS-1$ //$NON-NLS-2$
                {
                    RequiredDiskSpace temporaryRequiredSpace = feature
                            .getRequiredDiskSpace("temporary"); //$NON-NLS-1$

                    if (temporaryRequiredSpace != null)
                    {
                        // add returns the sum, which is reassigned so the total accumulates across
                        // features.
                        result = result.add(temporaryRequiredSpace.getSize());
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies update setup jars found in <installation>/Patches into
     * <installation>/Updates/<id>/<version>, each with its project XML, when the jar's product ID
     * and version match the product being installed. Nothing is overwritten: each file is copied
     * only if its destination is missing. A jar whose ID and version cannot be read is logged and
     * skipped, and an exception on one jar does not stop the others.
     */
    private void handleUpdatesDirectory()
    {
        String productID = ""; //$NON-NLS-1$
        String productIDString = ""; //$NON-NLS-1$
        String productVersionString = ""; //$NON-NLS-1$

        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

        Product product = installingConfiguration.getProduct();
        if (product != null)
        {
            productID = product.getID();

            productIDString = productID;

            //
            // Remove any leading product.
            //

            if (productIDString.startsWith("product")) //$NON-NLS-1$
            {
                // Strips the seven characters of "product", so an ID productFoo yields the
                // directory name Foo; the full ID is still used below to match jars.
                productIDString = productIDString.substring(7);
            }

            Version version = product.getVersion();
            if (version != null)
            {
                // Spaces become underscores so the version can serve as a directory name; a pretty
                // string 2.1 beta becomes 2.1_beta.
                productVersionString = version.toPrettyString().replace(' ', '_');
            }
        }

        String installationDirectory = installingConfiguration.getInstallationDirectory();

        File patchesDirectory = new File(installationDirectory, "Patches"); //$NON-NLS-1$
        File updatesDirectory = new File(installationDirectory, "Updates"); //$NON-NLS-1$
        // Same path that getProjectUpdateFiles builds; the two must stay in step or the
        // obsolescence checks will not see the copied project files.
        File specificUpdatesDirectory = new File(updatesDirectory, productIDString + "/" + productVersionString); //$NON-NLS-1$

        // A missing Patches directory, or listFiles returning null on an I/O error, leaves
        // everything untouched.
        if (patchesDirectory.exists() && patchesDirectory.isDirectory())
        {
            File[] files = patchesDirectory.listFiles();

            if (files != null)
            {
                for (File file : files)
                {
                    String name = file.getName();

                    // Only names such as ServicePack-*-setup.jar, Patch-*-setup.jar and
                    // Hotfix-*-setup.jar are considered.
                    if (name.endsWith("-setup.jar") //$NON-NLS-1$
                            && (name.startsWith("ServicePack-") //$NON-NLS-1$
                                    || name.startsWith("Patch-") //$NON-NLS-1$
                                    || name.startsWith("Hotfix-"))) //$NON-NLS-1$
                    {
                        try
                        {
                            String[] productIDAndVersion = ProjectUpdateHelper
                                    .getProductIDAndVersion(file);

                            if ((productIDAndVersion != null) && (productIDAndVersion.length == 2)
                                    && (productIDAndVersion[0] != null)
                                    && (productIDAndVersion[1] != null))
                            {
                                // The jar's ID is compared with the full product ID, including any
                                // product prefix.
                                if (EqualsHelper.nullableEquals(productIDAndVersion[0], productID))
                                {
                                    String currentProductVersionString = productIDAndVersion[1];

                                    if (currentProductVersionString != null)
                                    {
                                        // The jar's version gets the same space-to-underscore
                                        // change so it compares equal to productVersionString.
                                        currentProductVersionString = currentProductVersionString
                                                .replace(' ', '_');
                                    }

                                    if (EqualsHelper.nullableEquals(productVersionString,
                                            currentProductVersionString))
                                    {
                                        File destinationFile = new File(specificUpdatesDirectory,
                                                name);

                                        if (!destinationFile.exists())
                                        {
                                            FileHelper.copyFileToDirectory(file,
                                                    specificUpdatesDirectory, true);
                                        }

                                        // The project XML name keeps everything before the second
                                        // hyphen. For Patch-12-setup.jar the hyphens are at 5 and
                                        // 8, giving Patch-12-Project.xml, which is looked for
                                        // beside the jar in Patches.
                                        int index = name.indexOf('-');
                                        int index2 = name.indexOf('-', index + 1);

                                        String projectXMLName = name.substring(0, index2)
                                                + "-Project.xml"; //$NON-NLS-1$

                                        destinationFile = new File(specificUpdatesDirectory,
                                                projectXMLName);

                                        // Copied only if the XML exists in Patches and is not
                                        // already in the destination; a jar copied without its XML
                                        // produces no message.
                                        if (!destinationFile.exists())
                                        {
                                            File projectXML = new File(patchesDirectory,
                                                    projectXMLName);

                                            if (projectXML.exists())
                                            {
                                                FileHelper.copyFileToDirectory(projectXML,
                                                        specificUpdatesDirectory, true);
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // Reached when ProjectUpdateHelper yields no usable pair of ID and
                                // version.
                                logWarningMessage(this, "Could not process update file", name); //$NON-NLS-1$
                            }
                        }
                        catch (Exception e)
                        {
                            logThrowable(this, "Could not process update file", name, e); //$NON-NLS-1$
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs four checks, each only if the previous one passed. The product must be installed, and
     * the installed version must equal the installing version. At least one installed feature must
     * belong to the update's feature bundle. Finally, no update project file in the versioned
     * Updates directory may list this update as obsoleted. Each failure adds one error naming the
     * update.
     */
    private boolean performUpdateChecks()
    {
        boolean result = true;

        String productRootName = localizeProductNameWithVersion();

        // The cast relies on determineIfRunningUpdate having confirmed that the builder is a
        // ProjectRunner.
        ProjectRunner projectRunner = (ProjectRunner)getBuilder();

        Project project = projectRunner.getProject();

        List<ProjectProduct> projectProducts = project.getProjectProducts();

        ProjectProduct projectProduct = null;
        if ((projectProducts != null) && (projectProducts.size() > 0))
        {
            // Only the first product of the project is examined, as in determineIfRunningUpdate.
            projectProduct = projectProducts.get(0);
        }

        String updateLabel = ""; //$NON-NLS-1$

        // The label joins the product name, the localized update type and the update's ID with
        // spaces; an update of any other type leaves the label empty.
        if (projectProduct != null)
        {
            ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();

            if (projectUpdate != null)
            {
                if (projectUpdate instanceof ProjectHotfix)
                {
                    ProjectHotfix hotfix = (ProjectHotfix)projectUpdate;

                    String hotfixMessage = LocalizationHelper.localizeMessage("CommonMessages", //$NON-NLS-1$
                            HOTFIX_MESSAGE);

                    updateLabel = productRootName + " " + hotfixMessage + " " //$NON-NLS-1$ //$NON-NLS-2$
                            + hotfix.getHotfixID();
                }
                else if (projectUpdate instanceof ProjectPatch)
                {
                    ProjectPatch patch = (ProjectPatch)projectUpdate;

                    String patchMessage = LocalizationHelper.localizeMessage("CommonMessages", //$NON-NLS-1$
                            PATCH_MESSAGE);

                    updateLabel = productRootName + " " + patchMessage + " " + patch.getPatchID(); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else if (projectUpdate instanceof ProjectServicePack)
                {
                    ProjectServicePack servicePack = (ProjectServicePack)projectUpdate;

                    String servicePackMessage = LocalizationHelper.localizeMessage(
                            "CommonMessages", SERVICE_PACK_MESSAGE); //$NON-NLS-1$

                    updateLabel = productRootName + " " + servicePackMessage + " " //$NON-NLS-1$ //$NON-NLS-2$
                            + servicePack.getServicePackID();
                }
            }

            InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();

            // No installed configuration means the product is absent, so the update cannot apply
            // and no further check runs.
            if (installedConfiguration == null)
            {
                ResourceArgument arg1 = new ResourceArgument(updateLabel);
                ResourceArgument arg2 = new ResourceArgument(productRootName);

                LocalizationMessage message = new LocalizationMessage(
                        "ATTEMPTING_TO_APPLY_UPDATE_TO_NONEXISTENT_PRODUCT"); //$NON-NLS-1$
                message.addResourceArgument(arg1);
                message.addResourceArgument(arg2);

                addErrorMessage(message);

                result = false;
            }
            else
            {
                Product installedProduct = installedConfiguration.getProduct();

                // If either product is null, the version check is skipped and the feature check
                // still runs.
                if (installedProduct != null)
                {
                    Version installedVersion = installedProduct.getVersion();

                    InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
                    Product installingProduct = installingConfiguration.getProduct();

                    if (installingProduct != null)
                    {
                        Version installingVersion = installingProduct.getVersion();

                        VersionComparator versionComparator = new VersionComparator(null);

                        // Any difference, newer or older, fails; the update applies only when the
                        // installed and installing versions compare equal.
                        if (versionComparator.compare(installedVersion, installingVersion) != 0)
                        {
                            ResourceArgument arg1 = new ResourceArgument(updateLabel);
                            String installedProductString = localizeProductName() + " " //$NON-NLS-1$
                                    + installedVersion.toPrettyString();
                            ResourceArgument arg2 = new ResourceArgument(installedProductString);

                            LocalizationMessage message = new LocalizationMessage(
                                    "ATTEMPTING_TO_APPLY_UPDATE_TO_INCORRECT_PRODUCT_VERSION"); //$NON-NLS-1$
                            message.addResourceArgument(arg1);
                            message.addResourceArgument(arg2);

                            addErrorMessage(message);

                            result = false;
                        }
                    }
                }

                if (result)
                {
                    ProjectFeatureBundle projectFeatureBundle = projectProduct
                            .getProjectFeatureBundle();

                    // Collects the IDs of every feature the update carries.
                    List<String> updateFeatures = new ArrayList<String>();

                    for (ProjectFeature projectFeature : projectFeatureBundle)
                    {
                        updateFeatures.add(projectFeature.getID());
                    }

                    List<String> installedFeatures = installedConfiguration.getProductFeatureIDs();

                    Iterator<String> installedFeaturesIter = installedFeatures.iterator();

                    // Reset to false to search for any overlap; the loop stops at the first
                    // installed feature found among the update's features. Example: update
                    // features A and B, installed C then B: C misses, B matches, and the search
                    // ends true.
                    result = false;
                    while (!result && installedFeaturesIter.hasNext())
                    {
                        if (updateFeatures.contains(installedFeaturesIter.next()))
                        {
                            result = true;
                        }
                    }

                    if (!result)
                    {
                        ResourceArgument arg1 = new ResourceArgument(updateLabel);

                        LocalizationMessage message = new LocalizationMessage(
                                "ATTEMPTING_TO_APPLY_UPDATE_TO_PRODUCT_WITHOUT_ANY_UPDATE_FEATURES"); //$NON-NLS-1$
                        message.addResourceArgument(arg1);

                        addErrorMessage(message);
                    }

                    if (result)
                    {
                        // From here result is true when the update has been obsoleted, which adds
                        // an error.
                        result = isCurrentUpdateObsolete(projectUpdate);

                        if (result)
                        {
                            ResourceArgument arg1 = new ResourceArgument(updateLabel);

                            LocalizationMessage message = new LocalizationMessage(
                                    "ATTEMPTING_TO_APPLY_OBSOLETE_UPDATE"); //$NON-NLS-1$
                            message.addResourceArgument(arg1);

                            addErrorMessage(message);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Dispatches on the update's runtime type; an update of another type is never considered
     * obsolete.
     */
    private boolean isCurrentUpdateObsolete(ProjectUpdate installingProjectUpdate)
    {
        boolean result = false;

        if (installingProjectUpdate instanceof ProjectHotfix)
        {
            result = isCurrentHotfixObsolete((ProjectHotfix)installingProjectUpdate);
        }
        else if (installingProjectUpdate instanceof ProjectPatch)
        {
            result = isCurrentPatchObsolete((ProjectPatch)installingProjectUpdate);
        }
        else if (installingProjectUpdate instanceof ProjectServicePack)
        {
            result = isCurrentServicePackObsolete((ProjectServicePack)installingProjectUpdate);
        }

        return result;
    }

    /**
     * Scans every hotfix, patch and service pack project file in the versioned Updates directory
     * and reports obsolete if any of them lists an obsoleted hotfix whose ID equals this one. Only
     * hotfix entries are compared, so a patch entry with the same ID does not count. Scanning
     * stops at the first match; any failure is logged and counts as not obsolete.
     */
    private boolean isCurrentHotfixObsolete(ProjectHotfix installingProjectHotfix)
    {
        boolean result = false;

        String installingHotfixID = installingProjectHotfix.getHotfixID();

        try
        {
            List<File> projectFiles = getProjectUpdateFiles();

            Iterator<File> projectFilesIter = projectFiles.iterator();

            while (projectFilesIter.hasNext() && !result)
            {
                File projectFile = projectFilesIter.next();

                // A null list, from a file that could not be read or that declares no update, is
                // skipped.
                List<ObsoletedProjectUpdate> obsoletedProjectUpdates = getObsoletedProjectUpdates(projectFile);

                if (obsoletedProjectUpdates != null)
                {
                    Iterator<ObsoletedProjectUpdate> iter = obsoletedProjectUpdates.iterator();

                    while (iter.hasNext() && !result)
                    {
                        ObsoletedProjectUpdate obsoletedProjectUpdate = iter.next();

                        if (obsoletedProjectUpdate instanceof ObsoletedProjectHotfix)
                        {
                            ObsoletedProjectHotfix obsoletedProjectHotfix = (ObsoletedProjectHotfix)obsoletedProjectUpdate;

                            // equals is called on the installing ID, so an obsoleted entry with a
                            // null ID simply does not match.
                            if (installingHotfixID.equals(obsoletedProjectHotfix.getHotfixID()))
                            {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logThrowable(this, "Failed to check if installing hotfix is obsolete", installingHotfixID, t); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Same scan as isCurrentHotfixObsolete, comparing only obsoleted patch entries with the
     * installing patch ID.
     */
    private boolean isCurrentPatchObsolete(ProjectPatch installingProjectPatch)
    {
        boolean result = false;

        String installingPatchID = installingProjectPatch.getPatchID();

        try
        {
            List<File> projectFiles = getProjectUpdateFiles();

            Iterator<File> projectFilesIter = projectFiles.iterator();

            while (projectFilesIter.hasNext() && !result)
            {
                File projectFile = projectFilesIter.next();

                List<ObsoletedProjectUpdate> obsoletedProjectUpdates = getObsoletedProjectUpdates(projectFile);

                if (obsoletedProjectUpdates != null)
                {
                    Iterator<ObsoletedProjectUpdate> iter = obsoletedProjectUpdates.iterator();

                    while (iter.hasNext() && !result)
                    {
                        ObsoletedProjectUpdate obsoletedProjectUpdate = iter.next();

                        if (obsoletedProjectUpdate instanceof ObsoletedProjectPatch)
                        {
                            ObsoletedProjectPatch obsoletedProjectPatch = (ObsoletedProjectPatch)obsoletedProjectUpdate;

                            if (installingPatchID.equals(obsoletedProjectPatch.getPatchID()))
                            {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logThrowable(this, "Failed to check if installing patch is obsolete", installingPatchID, t); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Same scan as isCurrentHotfixObsolete, comparing only obsoleted service pack entries with the
     * installing service pack ID.
     */
    private boolean isCurrentServicePackObsolete(ProjectServicePack installingProjectServicePack)
    {
        boolean result = false;

        String installingServicePackID = installingProjectServicePack.getServicePackID();

        try
        {
            List<File> projectFiles = getProjectUpdateFiles();

            Iterator<File> projectFilesIter = projectFiles.iterator();

            while (projectFilesIter.hasNext() && !result)
            {
                File projectFile = projectFilesIter.next();

                List<ObsoletedProjectUpdate> obsoletedProjectUpdates = getObsoletedProjectUpdates(projectFile);

                if (obsoletedProjectUpdates != null)
                {
                    Iterator<ObsoletedProjectUpdate> iter = obsoletedProjectUpdates.iterator();

                    while (iter.hasNext() && !result)
                    {
                        ObsoletedProjectUpdate obsoletedProjectUpdate = iter.next();

                        if (obsoletedProjectUpdate instanceof ObsoletedProjectServicePack)
                        {
                            ObsoletedProjectServicePack obsoletedProjectServicePack = (ObsoletedProjectServicePack)obsoletedProjectUpdate;

                            if (installingServicePackID.equals(obsoletedProjectServicePack
                                    .getServicePackID()))
                            {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logThrowable(this, "Failed to check if installing service pack is obsolete", //$NON-NLS-1$
                    installingServicePackID, t);
        }

        return result;
    }

    /**
     * Parses one project file with XInclude processing and a classpath entity resolver, then
     * returns the obsoleted updates declared by the update of its first product. Returns null when
     * the file holds no such update or when parsing fails; the failure is logged with the file's
     * path.
     */
    private List<ObsoletedProjectUpdate> getObsoletedProjectUpdates(File projectFile)
    {
        List<ObsoletedProjectUpdate> result = null;

        try
        {
            ProjectDOMReader reader = new ProjectDOMReader();
            reader.setXIncludeAware(true);
            reader.setEntityResolver(new ClasspathEntityResolver());
            Project project = reader.readProject(projectFile);

            if (project != null)
            {
                List<ProjectProduct> projectProducts = project.getProjectProducts();

                if ((projectProducts != null) && (projectProducts.size() > 0))
                {
                    ProjectProduct projectProduct = projectProducts.get(0);

                    if (projectProduct != null)
                    {
                        ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();

                        if (projectUpdate != null)
                        {
                            // Each of the three update types exposes its list separately, so each
                            // is cast in turn; any other type leaves the result null.
                            if (projectUpdate instanceof ProjectHotfix)
                            {
                                ProjectHotfix projectHotfix = (ProjectHotfix)projectUpdate;

                                result = projectHotfix.getObsoletedProjectUpdates();
                            }
                            else if (projectUpdate instanceof ProjectPatch)
                            {
                                ProjectPatch projectPatch = (ProjectPatch)projectUpdate;

                                result = projectPatch.getObsoletedProjectUpdates();
                            }
                            else if (projectUpdate instanceof ProjectServicePack)
                            {
                                ProjectServicePack projectServicePack = (ProjectServicePack)projectUpdate;

                                result = projectServicePack.getObsoletedProjectUpdates();

                            }
                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logThrowable(this, "Failed to get obsoleted project updates", projectFile == null ? null //$NON-NLS-1$
                    : projectFile.getAbsolutePath(), t);
        }

        return result;
    }

    /**
     * Collects the project XML files of every service pack, patch and hotfix present for this
     * product and version. An absent directory or a failed listing yields an empty list rather
     * than null, so the callers iterate it without a check.
     */
    private List<File> getProjectUpdateFiles()
    {
        List<File> result = new ArrayList<File>();

        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

        String productID = ""; //$NON-NLS-1$
        String productIDString = ""; //$NON-NLS-1$
        String productVersionString = ""; //$NON-NLS-1$

        Product product = installingConfiguration.getProduct();

        if (product != null)
        {
            productID = product.getID();
            productIDString = productID;

            //
            // Remove any leading product.
            //

            if (productIDString.startsWith("product")) //$NON-NLS-1$
            {
                productIDString = productIDString.substring(7);
            }

            Version version = product.getVersion();

            if (version != null)
            {
                productVersionString = version.toPrettyString().replace(' ', '_');
            }
        }

        String installationDirectory = installingConfiguration.getInstallationDirectory();

        // The scan looks in Updates/<id>/<version>, using the same prefix stripping and underscore
        // normalisation as handleUpdatesDirectory.
        File updatesDirectory = new File(installationDirectory, "Updates"); //$NON-NLS-1$
        File destinationDirectory = new File(updatesDirectory, productIDString + "/" //$NON-NLS-1$
                + productVersionString);

        if (destinationDirectory.exists() && destinationDirectory.isDirectory())
        {
            File[] files = destinationDirectory.listFiles();

            if (files != null)
            {
                for (File file : files)
                {
                    String name = file.getName();

                    // Files without one of the three prefixes, including the setup jars
                    // themselves, are ignored.
                    if (name.endsWith("-Project.xml")) //$NON-NLS-1$
                    {
                        if (name.startsWith("ServicePack-")) //$NON-NLS-1$
                        {
                            result.add(file);
                        }
                        else if (name.startsWith("Patch-")) //$NON-NLS-1$
                        {
                            result.add(file);
                        }
                        else if (name.startsWith("Hotfix-")) //$NON-NLS-1$
                        {
                            result.add(file);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * True only when the builder is a ProjectRunner whose project has a first product declaring an
     * update; a null at any step, or an empty product list, means an ordinary install and skips
     * performUpdateChecks.
     */
    private boolean determineIfRunningUpdate()
    {
        boolean result = false;

        InstallationTaskBuilder builder = getBuilder();

        if (builder instanceof ProjectRunner)
        {
            ProjectRunner projectRunner = (ProjectRunner)builder;

            Project project = projectRunner.getProject();

            if (project != null)
            {
                List<ProjectProduct> projectProducts = project.getProjectProducts();

                if ((projectProducts != null) && (projectProducts.size() > 0))
                {
                    ProjectProduct projectProduct = projectProducts.get(0);

                    if (projectProduct != null)
                    {
                        ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();

                        if (projectUpdate != null)
                        {
                            result = true;
                        }
                    }
                }
            }
        }

        return result;
    }

    //
    // Variables
    //

    private static final Random RANDOM_NUMBER_GENERATOR = new Random();
}
