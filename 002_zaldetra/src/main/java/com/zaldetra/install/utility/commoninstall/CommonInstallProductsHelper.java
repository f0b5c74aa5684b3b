/*
 * Finds, caches and manages a shared install root directory, and reports which products are
 * installed there by reading property files from its Install/insthist folder. The root is resolved
 * from a keyfile path in a security policy, then from an environment variable, then (on Windows
 * only) from a registry uninstall entry's InstallLocation, and is cached in the static bmcRoot_
 * shared by every method. initialize derives and creates a root when none exists and moves
 * platform zip images into its common/imgs folder; getBMCRoot otherwise resolves the root lazily.
 * installCoexistencePPF and uninstallCoexistencePPF build an image from those zips in common/temp,
 * run its start script, and then delete the temp folder. cleanUp removes the root's folders, the
 * environment variable and the registry entry once only "uninst_" or "itools" products remain; two
 * static flags carry the Windows "empty at start" state from initialize to
 * removeBMCSoftwareUninstallEntryIfNeeded.
 */
package com.zaldetra.install.utility.commoninstall;

import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.task.configuration.feature.EmbeddedProduct;
import com.zaldetra.install.task.configuration.feature.EmbeddedProductMap;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.filter.ExtensionFileFilter;
import com.zaldetra.install.utility.io.filter.FileFilterSearch;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.CommandInterpreterHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.aix.AIXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.linux.LinuxOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryLocalMachineSettingsHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.version.Version;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static state and methods, so every caller in the process shares one cached root and
 * one pair of flags.
 */
public final class CommonInstallProductsHelper
{
    /**
     * Removes the Windows uninstall entry only when installCoexistencePPF ran an image after
     * initialize had found no real products. Clearing the flag afterwards makes later calls do
     * nothing until another install sets it again.
     */
    public static void removeBMCSoftwareUninstallEntryIfNeeded() throws Exception
    {
        OperatingSystem os = new OperatingSystem();
        if (WindowsOperatingSystemFamily.isMember(os) && needToRemoveBMCSoftwareUninstallEntry_)
        {
            WindowsRegistryLocalMachineSettingsHelper.removeUninstallEntry(BMC_SOFTWARE_UNINSTALL_KEY);
            needToRemoveBMCSoftwareUninstallEntry_ = false;
        }
    }

    /**
     * Resolves through getInstallBase only while the cache is null. If no source yields a root,
     * the cache stays null and each later call searches again.
     */
    public static String getBMCRoot() throws PlatformException, IOException, ParseException
    {
        if (bmcRoot_ == null)
        {
            bmcRoot_ = getInstallBase();
        }

        return bmcRoot_;
    }

    /**
     * Every Throwable is swallowed, so a failure part way leaves bmcRoot_ holding whatever value
     * it had reached and silently skips the remaining steps.
     */
    public static void initialize(File installingDir)
    {
        try
        {
            bmcRoot_ = getInstallBase();

            OperatingSystem os = new OperatingSystem();
            // A derived root is created and published only when no existing root was found, so an
            // existing installation is never moved.
            if (bmcRoot_ == null)
            {
                File bmcRootDir = deriveBMCRoot(installingDir);
                // This compares references: deriveBMCRoot returns a new File for any non-null
                // input, so the derived directory is created whenever a directory was supplied.
                if (bmcRootDir != installingDir)
                {
                    FileHelper.createDirectory(bmcRootDir);
                }
                bmcRoot_ = bmcRootDir.getAbsolutePath();

                if (WindowsOperatingSystemFamily.isMember(os))
                {
                    // On Windows a failure here is not caught locally, so it reaches the outer
                    // catch and also skips the zip copy and the empty-root check below.
                    setBMCRoot(bmcRoot_); // A common place to set the BMC_ROOT for windows
                }
                else
                {
                    // On Unix a failed publish is swallowed here, so zip copying and the rest of
                    // initialization still run.
                    try
                    {
                        // UNIX platforms, push env BMC_ROOT, it may not work for all UNIX platforms.
                        setBMCRoot(bmcRoot_);
                    }
                    catch (Throwable t)
                    {
                        // exception. swallow it
                    }
                }
            }
            // Skips the copy only for Linux on PowerPC64, the one Linux platform for which
            // getCoexistenceZipFileNames builds no list.
            if (!LinuxOperatingSystemFamily.isMember(os) || !LinuxOperatingSystemFamily.isPowerPC64(os))
            {
                copyCoexistenceZips(installingDir);
            }

            // isCIEmpty reads install history under the root resolved above, so this check must
            // come after the root is set.
            if (WindowsOperatingSystemFamily.isMember(os) && isCIEmpty())
            {
                // Recorded for installCoexistencePPF, which uses it to schedule removal of the
                // uninstall entry again after running an image.
                isCIEmptyAtStartUp_ = true;
                WindowsRegistryLocalMachineSettingsHelper.removeUninstallEntry(BMC_SOFTWARE_UNINSTALL_KEY);
            }
        }
        catch (Throwable t)
        {
            // Do not want exception to be thrown during initialization
        }
    }

    /**
     * Unlike initialize, this never creates a directory or sets the environment variable. It
     * accepts a derived root only if that directory already exists; otherwise bmcRoot_ stays null.
     */
    public static void initializeUninstall(File installedDir)
    {
        try
        {
            bmcRoot_ = getInstallBase();
            if (bmcRoot_ == null)
            {
                File bmcRootDir = deriveBMCRoot(installedDir);
                if (bmcRootDir != installedDir && bmcRootDir.exists())
                {
                    bmcRoot_ = bmcRootDir.getAbsolutePath();
                }
            }
        }
        catch (Throwable t)
        {
            // Do not want exception to be thrown during initialization
        }
    }

    /**
     * Acts only when isCIEmpty finds no product other than "uninst_" ones or "itools". Exceptions
     * from discovery or deletion propagate to the caller.
     */
    public static void cleanUp() throws Exception
    {
        if (isCIEmpty())
        {
            bmcRoot_ = getBMCRoot();
            File bmcRootDir = (bmcRoot_ == null) ? null : new File(bmcRoot_);
            
            if (bmcRootDir != null && bmcRootDir.exists())
            {
                // Deletes the four standard subfolders first, so deleteEmptyDirectoriesUpToRoot
                // can then remove directories that these deletions left empty.
                FileHelper.deleteFile(new File(bmcRootDir, "common"));
                FileHelper.deleteFile(new File(bmcRootDir, "Install"));
                FileHelper.deleteFile(new File(bmcRootDir, "itools"));
                FileHelper.deleteFile(new File(bmcRootDir, "Uninstall"));
                FileHelper.deleteEmptyDirectoriesUpToRoot(bmcRootDir);
            }
            OperatingSystem os = new OperatingSystem();
            if (WindowsOperatingSystemFamily.isMember(os))
            {
                WindowsRegistryLocalMachineSettingsHelper.removeUninstallEntry(BMC_SOFTWARE_UNINSTALL_KEY);
            }

            // Removes the environment variable last, after the files and the registry entry are
            // gone.
            deleteBMCRoot();
        }
    }

    /**
     * Returns an empty map when the root is null or empty. Each matching .ppf file contributes one
     * product, but only if it has both a PRODUCT= and a VERSION= line and the version parses.
     */
    public static EmbeddedProductMap discoverProducts() throws Exception
    {
        EmbeddedProductMap result = new EmbeddedProductMap();

        // Check to see if the root directory has been initialized
        //
        try
        {
            // Any failure below, including the scan exception thrown further down, is caught by
            // the outer catch, so callers always see the environment-variable message with the
            // real failure as its cause.
            String bmcRoot = getBMCRoot();
            if ((bmcRoot != null) && (bmcRoot.length() != 0))
            {
                File instHistDirectory = new File(bmcRoot, "Install/insthist");
                ExtensionFileFilter filter = new ExtensionFileFilter("ppf");
                try
                {
                    List fileList = FileFilterSearch.findMatches(instHistDirectory, filter, true);
                    if (fileList != null)
                    {
                        Iterator iter = fileList.iterator();
                        File file;
                        String line;
                        String ppfKeyProduct = "PRODUCT=";
                        String ppfKeyVersion = "VERSION=";
                        while (iter.hasNext())
                        {
                            file = (File)iter.next();

                            FileInputStream fis = null;
                            InputStreamReader input = null;
                            BufferedReader bufIn = null;
                            try
                            {
                                fis = new FileInputStream(file);
                                // Files are decoded as UTF-8 regardless of the platform default
                                // charset.
                                input = new InputStreamReader(fis, "UTF-8");
                                bufIn = new BufferedReader(input);
                                String product = null;
                                String version = null;

                                // Reading stops as soon as both keys are seen. For the lines
                                // "VERSION=1.2", "X=y", "PRODUCT=abc", version is set on the first
                                // line and product on the third; done then becomes true and no
                                // further line is read.
                                boolean done = false;
                                line = bufIn.readLine();
                                while (line != null && !done)
                                {
                                    // Both prefixes are tested on every line; no line can match
                                    // both. A key that repeats before the other key appears
                                    // overwrites its earlier value.
                                    if (line.startsWith(ppfKeyProduct))
                                    {
                                        product = line.substring(ppfKeyProduct.length());
                                        if (version != null)
                                        {
                                            done = true;
                                        }
                                    }
                                    if (line.startsWith(ppfKeyVersion))
                                    {
                                        version = line.substring(ppfKeyVersion.length());
                                        if (product != null)
                                        {
                                            done = true;
                                        }
                                    }

                                    // The next line is read only while a key is still missing, so
                                    // once both are found the loop exits on the current line.
                                    if (!done)
                                    {
                                        line = bufIn.readLine();
                                    }
                                }
                                // A file with only a PRODUCT= line, or only a VERSION= line,
                                // leaves done false and adds nothing.
                                if (done)
                                {
                                    try
                                    {
                                        // Only a ParseException is skipped here; any other failure
                                        // ends the whole scan through the catch below.
                                        Version versionObj = Version.parseVersion(version);
                                        result.put(new EmbeddedProduct(product, versionObj));
                                    }
                                    catch (ParseException pe)
                                    {
                                        // Invalid version, ignore it
                                    }
                                }
                            }
                            finally
                            {
                                // Each layer is closed in its own try, so a failing close neither
                                // hides the original exception nor keeps the other streams from
                                // being closed.
                                if (bufIn != null)
                                {
                                    try
                                    {
                                        bufIn.close();
                                    }
                                    catch (Throwable t)
                                    {
                                        // ignore
                                    }
                                }
                                if (input != null)
                                {
                                    try
                                    {
                                        input.close();
                                    }
                                    catch (Throwable t)
                                    {
                                        // ignore
                                    }
                                }
                                if (fis != null)
                                {
                                    try
                                    {
                                        fis.close();
                                    }
                                    catch (Throwable t)
                                    {
                                        // ignore
                                    }
                                }
                            }
                        }
                    }
                }
                catch (Throwable t)
                {
                    // Wraps the scan failure with the directory name; the outer catch then wraps
                    // it once more.
                    throw new Exception("Failed to scan directory " + instHistDirectory, t);
                }
            }
        }
        catch (Throwable t)
        {
            throw new Exception("Failed to get environment variable BMC_ROOT", t);
        }
        return result;
    }

    /**
     * Check to see if the ID of a PPF exists on the system. If so, return true.
     * 
     * @param ppfName
     *            The string to find in the ID from the insthist directory
     * @param fullName
     *            The PPF name is full name
     * 
     * @return true if the file is found.
     */

    public static boolean doesPPFExist(String ppfName, boolean fullName) throws Exception
    {
        // Runs a full discoverProducts scan on every call.
        boolean result = false;

        EmbeddedProductMap ppfs = discoverProducts();
        Iterator iter = ppfs.iterator();
        // Stops at the first match. With fullName false this is a substring test: ppfName "abc"
        // matches the ID "uninst_abc_1", because indexOf returns 7.
        while (iter.hasNext() && !result)
        {
            EmbeddedProduct current = (EmbeddedProduct)iter.next();
            if (fullName)
            {
                result = current.getID().equals(ppfName);
            }
            else
            {
                int i = current.getID().indexOf(ppfName);
                result = i > -1;
            }
        }
        return result;
    }

    /**
     * Check to see if the ID of any PPFs exists on the system. If so, return true.
     * 
     * @param ppfNames
     *            The strings to find in the ID from the insthist directory
     * @param fullName
     *            The PPF name is full name
     * 
     * @return true if the file is found.
     */

    public static boolean doesAnyPPFExist(String ppfNames[], boolean fullName) throws Exception
    {
        // Returns false for an empty name array, and also when no products are recorded.
        boolean result = false;

        EmbeddedProductMap ppfs = discoverProducts();
        Iterator iter = ppfs.iterator();
        while (iter.hasNext() && !result)
        {
            EmbeddedProduct current = (EmbeddedProduct)iter.next();
            String id = current.getID();
            // Tries every name against one product ID before moving on to the next product, and
            // stops at the first hit.
            for (int j = 0; j < ppfNames.length && !result; ++j)
            {
                if (fullName)
                {
                    result = id.equals(ppfNames[j]);
                }
                else
                {
                    int i = id.indexOf(ppfNames[j]);
                    result = i > -1;
                }
            }
        }
        return result;
    }

    /**
     * Check to see if a PPF (PPF carrier) exists on the system. If so, exit with a success If not then ceate image and run the
     * image
     * 
     * @param productRootName
     *            product root name
     * @param productCode
     *            product code
     * @param packageVersion
     *            package version
     * @param components
     *            components of the package
     */
    public static void installCoexistencePPF(String productRootName, String productCode, String packageVersion, String[] components)
        throws Exception
    {
        // The package is created with no required products.
        String[] requiredProducts = new String[0];

        OperatingSystem os = new OperatingSystem();
        UninstallPreventionPackageCreator pkgCreator = new UninstallPreventionPackageCreator(productRootName, productRootName, productCode,
            packageVersion, requiredProducts);

        // UninstallPreventionPackageCreator derives the package name. It is matched exactly
        // against installed IDs, so a repeated call does nothing once that ID is in install
        // history.
        String coexistPPFName = pkgCreator.getPackageName();

        if (!doesPPFExist(coexistPPFName, true))
        {
            // Calling getBMCRoot here also fills bmcRoot_, which the following lines read directly
            // to build the image folders.
            UninstallPreventionImageCreator image = new UninstallPreventionImageCreator(getBMCRoot());

            // Add a secondary package
            //
            image.add(productRootName, productRootName, productCode, packageVersion, components);

            // Create the installable image
            //
            File imageSourceDir = new File(bmcRoot_, "common/imgs");
            File imageDestDir = new File(bmcRoot_, "common/temp");
            // Builds the image from the zips that copyCoexistenceZips placed in common/imgs,
            // writing it to common/temp.
            image.createInstallableImage(imageDestDir, imageSourceDir);

            InteractiveProcessHelper interactiveProcessHelper = null;
            List command = new ArrayList();

            // Run the created image
            //
            String commandArray[] = new String[1];
            // Windows runs the .cmd script through the command interpreter with /C, using the
            // image folder as the working directory. Unix runs the .sh script by its absolute path
            // without setting a working directory.
            if (WindowsOperatingSystemFamily.isMember(os))
            {
                commandArray[0] = "start_install.cmd";
                // Arrays.asList gives a fixed-size list, so the interpreter command is built in a
                // new ArrayList instead of being added to this one.
                command = Arrays.asList(commandArray);

                List command2 = new ArrayList();
                command2.add(CommandInterpreterHelper.getCmdExe());
                command2.add("/C");
                command2.addAll(command);

                interactiveProcessHelper = new InteractiveProcessHelper(command2);
                interactiveProcessHelper.setWorkingDirectory(imageDestDir);
                interactiveProcessHelper.execute();
            }
            else if (UnixOperatingSystemFamily.isMember(os))
            {
                try
                {
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper.changePermissions(new File(imageDestDir, "start_install.sh"), "755");
                    // Also makes the whole Install tree under the root mode 755 in the same step.
                    fileSystemHelper.changePermissionsRecursively(new File(bmcRoot_, "Install"), "755");
                }
                catch (Exception e)
                {
                    Log.getInstance().logThrowable(CommonInstallProductsHelper.class, "Failed to make files executable", null, e);
                    // just log the error as changing permissions is not a critical failure, prevent an installation from failing.
                }

                File fullCommand = new File(imageDestDir, "start_install.sh");
                commandArray[0] = fullCommand.getAbsolutePath();
                command = Arrays.asList(commandArray);
                interactiveProcessHelper = new InteractiveProcessHelper(command);
                interactiveProcessHelper.execute();
            }

            // On a platform that is neither Windows nor Unix no script runs, the helper stays
            // null, and only the temp folder is deleted.
            if (interactiveProcessHelper != null)
            {
                List lines = interactiveProcessHelper.getLines();
                Log.getInstance().logInfoMessage(Log.getInstance(), "Script output", lines.toString());
                interactiveProcessHelper.clearOutput();
            }
            // The temp image is deleted after the script has run, whatever the script produced.
            FileHelper.deleteFile(imageDestDir);
            // Schedules removal of the uninstall entry only when initialize found no real products
            // at start.
            if (isCIEmptyAtStartUp_)
            {
                needToRemoveBMCSoftwareUninstallEntry_ = true;
            }
        }
    }

    /**
     * Create an uninstall image for a PPF (PPF carrier) and run the image
     * 
     * @param productRootName
     *            product root name
     * @param productCode
     *            product code
     * @param packageVersion
     *            package version
     */
    public static void uninstallCoexistencePPF(String productRootName, String productCode, String packageVersion)
        throws Exception
    {
        // Unlike the install path, this runs without checking install history, adds the package
        // with no components, and changes permissions only on the start script.
        OperatingSystem os = new OperatingSystem();
        UninstallPreventionImageCreator image = new UninstallPreventionImageCreator(getBMCRoot());

        // Add a secondary package
        //
        image.add(productRootName, productRootName, productCode, packageVersion, new String[0]);

        // Create the uninstallable image
        //
        File imageDestDir = new File(getBMCRoot(), "common/temp");
        // Builds an uninstall image in common/temp; no source image folder is passed.
        image.createUninstallableImage(imageDestDir);

        InteractiveProcessHelper interactiveProcessHelper = null;
        List command = new ArrayList();

        // Run the created image
        //
        String commandArray[] = new String[1];
        if (WindowsOperatingSystemFamily.isMember(os))
        {
            commandArray[0] = "start_uninstall.cmd";
            command = Arrays.asList(commandArray);

            List command2 = new ArrayList();
            command2.add(CommandInterpreterHelper.getCmdExe());
            command2.add("/C");
            command2.addAll(command);

            interactiveProcessHelper = new InteractiveProcessHelper(command2);
            interactiveProcessHelper.setWorkingDirectory(imageDestDir);
            interactiveProcessHelper.execute();
        }
        else if (UnixOperatingSystemFamily.isMember(os))
        {
            try
            {
                FileSystemHelper fileSystemHelper = new FileSystemHelper();
                fileSystemHelper.changePermissions(new File(imageDestDir, "start_uninstall.sh"), "755");
            }
            catch (Exception e)
            {
                Log.getInstance().logThrowable(CommonInstallProductsHelper.class, "Failed to make files executable", null, e);
                // just log the error as changing permissions is not a critical failure, prevent an installation from failing.
            }

            File fullCommand = new File(imageDestDir, "start_uninstall.sh");
            commandArray[0] = fullCommand.getAbsolutePath();
            command = Arrays.asList(commandArray);
            interactiveProcessHelper = new InteractiveProcessHelper(command);
            interactiveProcessHelper.execute();
        }

        if (interactiveProcessHelper != null)
        {
            List lines = interactiveProcessHelper.getLines();
            Log.getInstance().logInfoMessage(Log.getInstance(), "Script output", lines.toString());
            interactiveProcessHelper.clearOutput();
        }
        FileHelper.deleteFile(imageDestDir);
    }

    /**
     * Slot 0 is always the common zip, slot 1 the platform-family zip, and slot 2 the architecture
     * zip. Windows has only two entries. Returns null for Linux on PowerPC64 and for any
     * unrecognised operating system. Example: Linux on x86 gives CI_II_common.zip,
     * CI_II_common_unix.zip, CI_II_linux_x86.zip.
     */
    static String[] getCoexistenceZipFileNames()
    {
        String zipFilePaths[] = null;
        OperatingSystem os = new OperatingSystem();
        if (WindowsOperatingSystemFamily.isMember(os))
        {
            zipFilePaths = new String[2];
            zipFilePaths[1] = new String("CI_II_windows.zip");
        }
        else if (SolarisOperatingSystemFamily.isMember(os))
        {
            zipFilePaths = new String[3];
            zipFilePaths[1] = new String("CI_II_common_unix.zip");
            if (SolarisOperatingSystemFamily.isSparc(os))
            {
                zipFilePaths[2] = new String("CI_II_solaris.zip");
            }
            else if (SolarisOperatingSystemFamily.isX86(os))
            {
                zipFilePaths[2] = new String("CI_II_solaris_x86.zip");
            }
        }
        else if (AIXOperatingSystemFamily.isMember(os))
        {
            zipFilePaths = new String[3];
            zipFilePaths[1] = new String("CI_II_common_unix.zip");
            zipFilePaths[2] = new String("CI_II_aix.zip");
        }
        else if (HPUXOperatingSystemFamily.isMember(os))
        {
            zipFilePaths = new String[3];
            zipFilePaths[1] = new String("CI_II_common_unix.zip");
            zipFilePaths[2] = new String("CI_II_hpux.zip");
        }
        else if (LinuxOperatingSystemFamily.isMember(os))
        {
            if (!LinuxOperatingSystemFamily.isPowerPC64(os))
            {
                zipFilePaths = new String[3];
                zipFilePaths[1] = new String("CI_II_common_unix.zip");
                // Any Linux that is neither S390 nor PowerPC64 receives the x86 zip.
                if (!LinuxOperatingSystemFamily.isS390(os))
                {
                    zipFilePaths[2] = new String("CI_II_linux_x86.zip");
                }
                else if (LinuxOperatingSystemFamily.isS390(os))
                {
                    zipFilePaths[2] = new String("CI_II_linux_s390.zip");
                }
            }
        }
        // The common zip is written last, so it fills slot 0 only when a platform branch created
        // the array.
        if (zipFilePaths != null)
        {
            zipFilePaths[0] = new String("CI_II_common.zip");
        }
        return zipFilePaths;
    }

    /**
     * Looks the variable up with the same first argument, 0, used by setBMCRoot and
     * getInstallBase, and deletes it only if it exists.
     */
    private static void deleteBMCRoot() throws PlatformException, IOException
    {
        EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
        EnvironmentVariable bmcRoot = environmentVariableHelper.getEnvironmentVariable(0, BMC_ROOT);

        if (bmcRoot != null)
        {
            environmentVariableHelper.deleteEnvironmentVariable(bmcRoot);
        }
    }

    /**
     * Moves the zips rather than copying them: each source file is deleted after the copy unless
     * the source folder is itself root/common/imgs, compared with File.equals on the paths.
     */
    private static void copyCoexistenceZips(File zipSourceDir) throws PlatformException, IOException, ParseException
    {
        String zipFilePaths[] = getCoexistenceZipFileNames();
        // Refreshes bmcRoot_ through getBMCRoot before building the destination path.
        bmcRoot_ = CommonInstallProductsHelper.getBMCRoot();

        if ((bmcRoot_ != null) && (bmcRoot_.length() != 0))
        {
            File destinationDir = new File(bmcRoot_, "common/imgs");

            for (int i = 0; i < zipFilePaths.length; i++)
            {
                File zipFile = new File(zipSourceDir, zipFilePaths[i]);
                FileHelper.copyFileToDirectory(zipFile, destinationDir);
                if (!zipSourceDir.equals(destinationDir))
                {
                    FileHelper.deleteFile(zipFile);
                }
            }
        }
    }


    /**
     * Gets a keyfile path from a security policy and returns the part of that path before its last
     * "common" folder, or null.
     */
    private static String extractBMCRoot() throws IOException, ParseException
    {
        String result = null;
        String keyfile = null;
        OperatingSystem os = new OperatingSystem();

        if (WindowsOperatingSystemFamily.isMember(os))
        {
            RegistryHelper registryHelper = RegistryHelper.getInstance();
            if (registryHelper != null)
            {
                String[] keyPaths = new String[2];
                keyPaths[0] = ESS_SITE_SIGNER_REGISTRY_PATH;
                keyPaths[1] = ESSV3_SITE_SIGNER_REGISTRY_PATH;

                // Tries the first registry path and then the versioned one; the first key with a
                // non-empty keyfile value wins.
                for (int i = 0; i < keyPaths.length; i++)
                {
                    RegistryKey key = new RegistryKey(2, keyPaths[i]);
                    RegistryValue value = registryHelper.readRegistryValue(key, "keyfile");
                    if (value == null)
                    {
                        continue;
                    }

                    keyfile = value.getValue();
                    if (keyfile == null || keyfile.length() <= 0)
                    {
                        continue;
                    }
                    else
                    {
                        // found keyfile
                        break;
                    }
                }
            }
        }
        else if (SolarisOperatingSystemFamily.isMember(os) || AIXOperatingSystemFamily.isMember(os)
            || HPUXOperatingSystemFamily.isMember(os) || LinuxOperatingSystemFamily.isMember(os))
        {
            String[] filePaths = new String[2];
            filePaths[0] = ESS_SITE_POLICY_FILE_PATH;
            filePaths[1] = ESSV3_SITE_POLICY_FILE_PATH;

            // Only the first site policy file that exists is read. The loop breaks even if that
            // file has no keyfile property, so the second path is used only when the first file is
            // missing.
            for (int i = 0; i < filePaths.length; i++)
            {
                File sitePlc = new File(filePaths[i]);
                if (sitePlc.exists() == false)
                {
                    continue;
                }

                PropertiesConfigurationFile file = new PropertiesConfigurationFile();
                file.parse(sitePlc);
                keyfile = file.getProperty("keyfile");
                break;
            }
        }

        // Assuming the value of keyfile is {$BMC_ROOT}/common/etc/key/publicKey.der
        // If it is changed to system default, we are in trouble. That is not expected.
        // Extract BMC_ROOT from it.
        if (keyfile != null)
        {
            String keyfilePath;
            try
            {
                // The canonical path resolves links and relative parts; if that fails, the
                // absolute path is used instead.
                keyfilePath = new File(keyfile).getCanonicalPath();
            }
            catch (Throwable t)
            {
                keyfilePath = new File(keyfile).getAbsolutePath();
            }
            String[] dirNames =
                {
                    "/common/", "\\common\\"
                };
            int index = -1;
            boolean done = false;
            // The forward-slash form is tried first. Example:
            // "/opt/root/common/etc/key/publicKey.der" gives index 9 and the result "/opt/root". A
            // match at position 0 or 1 is rejected by the index > 1 test.
            for (int i = 0; i < dirNames.length && !done; ++i)
            {
                index = keyfilePath.lastIndexOf(dirNames[i]);
                if (index > 1)
                {
                    result = keyfilePath.substring(0, index);
                    done = true;
                }
            }
        }
        return result;
    }

    private static String getInstallBase() throws PlatformException, IOException, ParseException
    {
        String result = null;
        // The order to get BMC ROOT is
        // 1. extract it from site policy
        // 2. BMC_ROOT
        // 3. Registry
        result = extractBMCRoot();
        
        // Later sources are consulted only when the policy gives no root.
        if (result == null)
        {

            EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
            EnvironmentVariable bmcRoot = environmentVariableHelper.getEnvironmentVariable(0, BMC_ROOT);
            // An existing variable is used as it is. The registry InstallLocation is read only on
            // Windows, and only when the variable does not exist at all.
            if (bmcRoot != null)
            {
                result = bmcRoot.getValue();
            }
            else
            {
                OperatingSystem os = new OperatingSystem();
                if (WindowsOperatingSystemFamily.isMember(os))
                {
                    //
                    // Check registry entry to see if CI has been initialized before or not
                    //
                    RegistryHelper registryHelper = RegistryHelper.getInstance();
                    if (registryHelper != null)
                    {
                        RegistryKey uninstallKey = WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(BMC_SOFTWARE_UNINSTALL_KEY);
                        RegistryValue uninstallValue = registryHelper.readRegistryValue(uninstallKey, "InstallLocation");
                        if (uninstallValue != null)
                        {
                            result = uninstallValue.getValue();
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null for null input. Otherwise it returns a "CI" folder either beside the first
     * listed folder name found in the canonical path or, if none is found, inside the installation
     * directory.
     */
    private static File deriveBMCRoot(File installationDirectory) throws PlatformException, IOException, ParseException
    {
        File result = installationDirectory;
        if (installationDirectory != null)
        {
            String filePath;
            try
            {
                filePath = installationDirectory.getCanonicalPath();
            }
            catch (Throwable t)
            {
                filePath = installationDirectory.getAbsolutePath();
            }
            String[] dirNames =
                {
                    "/BMC Software/", "\\BMC Software\\", "/BMCSoftware/", "\\BMCSoftware\\"
                };
            int index = -1;
            boolean found = false;
            // Tries the four spellings and separators in order and stops at the first one found
            // more than one character into the path.
            for (int i = 0; i < dirNames.length && !found; ++i)
            {
                index = filePath.indexOf(dirNames[i]);
                if (index > 1)
                {
                    // Adding the length and subtracting 1 keeps the matched folder but drops its
                    // trailing separator. For "/opt/<folder>/prod", where <folder> is the first
                    // listed name, the result is "/opt/<folder>/CI".
                    result = new File(filePath.substring(0, index + dirNames[i].length() - 1), "CI");
                    found = true;
                }
            }

            if (!found)
            {
                // If the BMCSoftware directory is not found in the path 
                // then just create a CI directory withing the install directory
                result = new File(installationDirectory, "CI");
            }
        }
        return result;
    }

    /**
     * Publishes the root under the same variable name and the same first argument, 0, that
     * getInstallBase reads back.
     */
    private static void setBMCRoot(String bmcRootDir) throws PlatformException, IOException
    {
        EnvironmentVariable environmentVariable = new EnvironmentVariable(0, BMC_ROOT,
            bmcRootDir);
        EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
        environmentVariableHelper.setEnvironmentVariable(environmentVariable);
    }

    /**
     * Returns true when no products are recorded, or when every product ID starts with "uninst_"
     * or equals "itools". For example, {"uninst_x", "itools"} gives true; adding "abc" gives
     * false. Discovery exceptions propagate.
     */
    private static boolean isCIEmpty() throws Exception
    {
        boolean result = true;
        EmbeddedProductMap ppfs = discoverProducts();

        Iterator iter = ppfs.iterator();
        while (iter.hasNext())
        {
            EmbeddedProduct current = (EmbeddedProduct)iter.next();
            if ((current.getID().startsWith("uninst_") == false) && (current.getID().equals("itools") == false))
            {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Private so the helper is used only through its static methods.
     */
    private CommonInstallProductsHelper()
    {
    }

    /**
     * Cached root shared by every method. It is written by initialize, initializeUninstall,
     * getBMCRoot, copyCoexistenceZips and cleanUp, and stays null until some source yields a root.
     */
    private static String bmcRoot_ = null;

    /**
     * Name of the Windows uninstall entry; it is both read for InstallLocation and removed.
     */
    private static final String BMC_SOFTWARE_UNINSTALL_KEY = "BMC Software";

    /**
     * Environment variable name used for setting, reading and deleting the root.
     */
    private static final String BMC_ROOT = "BMC_ROOT";

    /**
     * Registry paths searched in this order for the keyfile value.
     */
    private static final String ESS_SITE_SIGNER_REGISTRY_PATH = "SOFTWARE\\BMC SOFTWARE\\Patrol\\SecurityPolicy\\site\\signer";
    private static final String ESSV3_SITE_SIGNER_REGISTRY_PATH = "SOFTWARE\\BMC SOFTWARE\\Patrol\\SecurityPolicy_v3.0\\site\\signer";

    /**
     * Unix site policy files checked in this order; only the first one that exists is parsed.
     */
    private static final String ESS_SITE_POLICY_FILE_PATH = "/etc/patrol.d/security_policy/site.plc";
    private static final String ESSV3_SITE_POLICY_FILE_PATH = "/etc/patrol.d/security_policy_v3.0/site.plc";

    /**
     * Set by installCoexistencePPF and cleared by removeBMCSoftwareUninstallEntryIfNeeded.
     */
    private static boolean needToRemoveBMCSoftwareUninstallEntry_ = false;
    /**
     * Set only by initialize on Windows when no real products were recorded; nothing in this class
     * resets it.
     */
    private static boolean isCIEmptyAtStartUp_ = false;
}
