/*
 * Runs the steps that follow the file copy, taking one of two paths depending on whether the first
 * product of the builder's project carries an update. For an update, it saves the project as XML
 * and a copy of the running setup jar under the install's Updates folder, and optionally under the
 * legacy Patches folder. For a normal install, it moves the Windows Add/Remove Programs entry to
 * an indexed key and makes the Unix uninstaller executable. Both paths then set the product home,
 * save the installing configuration and its schema into the install directory, and on Windows
 * register the uninstaller as a DEP opt-out. Progress is logged at 0, 30, 60, 70, 80 and 100
 * percent, and each helper defined here catches and logs its own failures instead of throwing.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.io.ProjectDOMWriter;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.UninstallerConfigurationData;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryLocalMachineSettingsHelper;
import com.zaldetra.install.utility.platform.windows.dep.WindowsDataExecutionPreventionHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

public class InstallPostFileCopyInstallationTask extends BusinessTask {

    /**
     * Common key prefix: each step's progress key is this prefix plus the step name, such as
     * "installPostFileCopy.installPostFileCopy.saveSetupJarFile".
     */
    private static final String PREFIX       = "installPostFileCopy.installPostFileCopy.";
    /**
     * One description key is shared by every logProgress call in execute; only the per-step key
     * changes.
     */
    private static final String DESCRIPTION  = PREFIX + "description";

    
    /**
     * Skip on Feature Install Failure
     */ 
    @Override
    public boolean skipOnFeatureInstallFailure() {
        return false;
    }
    
    /**
     * Conditions Met
     */ 
    @Override
    public boolean conditionsMet() {
        return true;
    }

    /**
     * Execute 
     */ 
    @Override
    public void execute() {
        // Decided once, up front. The update branch relies on this check having confirmed that the
        // builder is a ProjectRunner, because the helpers on that branch cast without checking.
        boolean runningUpdate = determineIfRunningUpdate();

        if (runningUpdate) {
            logProgress(this, DESCRIPTION, PREFIX + "saveProjectXMLFile", 0);
            saveProjectXMLFile();
            
            logProgress(this, DESCRIPTION, PREFIX + "saveSetupJarFile", 30);
            saveSetupJarFile();
        } else {
            logProgress(this, DESCRIPTION, PREFIX + "copyUninstallerFromBackup", 0);
            copyUninstallerFromBackup();
            
            logProgress(this, DESCRIPTION, PREFIX + "addExecPermissionToUninstall", 30);
            addExecPermissionToUninstall();
        }
        
        // Read before setProductHome and saveInstalledConfiguration run, and this same value is
        // later passed to registerUninstaller.
        File installingDirectory = getInstallingDirectory();
        
        logProgress(this, DESCRIPTION, PREFIX + "setProductHome", 60);
        setProductHome();
        
        logProgress(this, DESCRIPTION, PREFIX + "saveInstalledConfiguration", 70);
        saveInstalledConfiguration();
        
        logProgress(this, DESCRIPTION, PREFIX + "registerUninstaller", 80);
        registerUninstaller(installingDirectory);
        
        logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
    }

    /**
     * Get Message Bundle
     */ 
    @Override
    public String getMessageBundle() {
        return "ProgressMessages";
    }

    private boolean determineIfRunningUpdate() {
        // Stays false unless every link in the chain is present: builder is a ProjectRunner,
        // project is non-null, the product list is non-empty, its first entry is non-null, and
        // that entry has a ProjectUpdate. Only the first product is checked; any later products
        // are ignored.
        boolean result = false;
        
        InstallationTaskBuilder builder = getBuilder();
        if (builder instanceof ProjectRunner) {
            ProjectRunner projectRunner = (ProjectRunner) builder;
            Project project = projectRunner.getProject();
            if (project != null) {
                List<ProjectProduct> projectProducts = project.getProjectProducts();
                if ((projectProducts != null) && (projectProducts.size() > 0)) {
                    ProjectProduct projectProduct = projectProducts.get(0);
                    if (projectProduct != null) {
                        ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if (projectUpdate != null) {
                            result = true;
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    private void saveProjectXMLFile() {
        InstallationTaskBuilder builder = getBuilder();
        // An unchecked cast, valid only because execute calls this on the update branch, which
        // determineIfRunningUpdate has already checked.
        ProjectRunner projectRunner = (ProjectRunner) builder;

        Project project = projectRunner.getProject();
        // Resolves to Updates/<product id without "product">/<version>/<kind>-<id>-Project.xml
        // under the installation directory.
        File projectXMLFile = determineUpdateFile("-Project.xml");
        try {
            // The Updates subfolders may not exist yet, so the parent is created before the writer
            // opens the file.
            FileHelper.createDirectory(projectXMLFile.getParentFile());
            
            ProjectDOMWriter writer = null;
            try {            
                writer = new ProjectDOMWriter(projectXMLFile);
                writer.print(project);
                writer.flush();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Throwable t) {
                        // do nothing
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure while creating the folder or writing is downgraded to a warning, so the
            // legacy copy below and the rest of the task still run.
            logWarningMessage(this, "Failed to write to Project.xml file", projectXMLFile.getAbsolutePath());
        }
        
        // Optionally also write the legacy Updates files
        if (isProperty("CREATE_LEGACY_SOFTWARE_UPDATES_FILES")) {
            // Same project, written a second time into the flat Patches folder; this write has its
            // own try, so a failure in the first write does not stop it.
            projectXMLFile = determineOldUpdateFile("-Project.xml");
            
            try {
                FileHelper.createDirectory(projectXMLFile.getParentFile());
                
                ProjectDOMWriter writer = null;
                try {            
                    writer = new ProjectDOMWriter(projectXMLFile);
                    writer.print(project);
                    writer.flush();
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (Throwable t) {
                            // do nothing
                        }
                    }
                }
            } catch (Throwable t) {
                logWarningMessage(this, "Failed to write to Project.xml file", projectXMLFile.getAbsolutePath());
            }
        }
    }
    
    private void saveSetupJarFile() {
        // The installer's own jar is located on the JVM class path, split with the platform path
        // separator.
        String javaClassPath = SystemProperties.getJavaClassPath();
        String[] paths = javaClassPath.split(SystemProperties.getPathSeparator());
        
        File destinationFile = null;
        try {
            boolean done = false;
            for (int i = 0; !done && (i < paths.length); ++i) {
                // Only the first entry ending in "setup.jar" or "Installer.jar" is copied; done
                // then ends the loop. If no entry matches, nothing is copied and nothing is
                // logged.
                if (paths[i].endsWith("setup.jar") || paths[i].endsWith("Installer.jar")) {
                    File sourceFile = new File(paths[i]);
                    destinationFile = determineUpdateFile("-setup.jar");
                    FileHelper.copyFile(sourceFile, destinationFile);
                    
                    if (isProperty("CREATE_LEGACY_SOFTWARE_UPDATES_FILES")) {
                        destinationFile = determineOldUpdateFile("-setup.jar");
                        FileHelper.copyFile(sourceFile, destinationFile);
                    }
                    
                    done = true;
                }
            }
        } catch (Throwable t) {
            // destinationFile holds the last target tried, so the warning names the legacy path if
            // that copy was the one that failed, or null if the failure came before any target was
            // chosen.
            logWarningMessage(t, "Failed to write setup.jar file", destinationFile == null ? null : destinationFile.getAbsolutePath());
        }
    }
    
    /**
     * Builds the path of an update artifact from the installing configuration's product and the
     * project's update, with the caller's suffix appended to the file name.
     */
    private File determineUpdateFile(final String suffix) {
        InstallationTaskBuilder builder = getBuilder();
        ProjectRunner projectRunner = (ProjectRunner) builder;

        Project project = projectRunner.getProject();
        
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
        String installationDirectory = installingConfiguration.getInstallationDirectory();
        File updatesDirectory = new File(installationDirectory, "Updates");
        
        String productID = "";
        String productIDString = "";
        String productVersionString = "";
        
        Product product = installingConfiguration.getProduct();
        if (product != null) {
            productID = product.getID();
            
            productIDString = productID;
            // "product" is seven characters long, so an id such as "productFoo" becomes "Foo"; an
            // id without that prefix is used unchanged.
            if (productIDString.startsWith("product")) {
                productIDString = productIDString.substring(7); 
            }
            
            Version version = product.getVersion();
            if (version != null) {
                // Spaces in the pretty version become underscores; for example, "6.1 SP2" gives
                // the folder name "6.1_SP2".
                productVersionString = version.toPrettyString().replace(' ', '_');
            }
        }

        // If the configuration has no product, both parts stay empty and the file lands directly
        // under Updates.
        File specificUpdatesDirectory = new File(updatesDirectory, productIDString + "/" + productVersionString);
        
        String fileName = null;
        
        if (project != null) {
            List<ProjectProduct> projectProducts = project.getProjectProducts();
            // Unlike determineIfRunningUpdate, this step does not guard against an empty list; it
            // relies on the caller having already passed that check.
            ProjectProduct projectProduct = projectProducts.get(0);
            ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
            // The update subtype picks the name prefix. For example, a ProjectPatch with id 42
            // gives "Patch-42", and with suffix "-setup.jar" the result is "Patch-42-setup.jar".
            if (projectUpdate instanceof ProjectServicePack) {
                ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                fileName = "ServicePack-" + servicePack.getServicePackID();
            } else if (projectUpdate instanceof ProjectPatch) {
                ProjectPatch patch = (ProjectPatch) projectUpdate;
                fileName = "Patch-" + patch.getPatchID();
            } else if (projectUpdate instanceof ProjectHotfix) {
                ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                fileName = "Hotfix-" + hotfix.getHotfixID();
            }
        }
        
        return new File(specificUpdatesDirectory, fileName + suffix);
    }
    
    /**
     * Same naming as determineUpdateFile, but the file goes straight into <installation
     * directory>/Patches with no product or version subfolders.
     */
    private File determineOldUpdateFile(final String suffix) {
        InstallationTaskBuilder builder = getBuilder();
        ProjectRunner projectRunner = (ProjectRunner) builder;

        Project project = projectRunner.getProject();
        
        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
        String installationDirectory = installingConfiguration.getInstallationDirectory();
        File patchesDirectory = new File(installationDirectory, "Patches");
        
        String fileName = null;
        
        if (project != null) {
            List<ProjectProduct> projectProducts = project.getProjectProducts();
            ProjectProduct projectProduct = projectProducts.get(0);
            ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
            if (projectUpdate instanceof ProjectServicePack) {
                ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                fileName = "ServicePack-" + servicePack.getServicePackID();
            } else if (projectUpdate instanceof ProjectPatch) {
                ProjectPatch patch = (ProjectPatch) projectUpdate;
                fileName = "Patch-" + patch.getPatchID();
            } else if (projectUpdate instanceof ProjectHotfix) {
                ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                fileName = "Hotfix-" + hotfix.getHotfixID();
            }
        }
        
        return new File(patchesDirectory, fileName + suffix);
    }
    
    private void copyUninstallerFromBackup() {
        // On non-Windows systems this step does nothing; the Unix branch's work is in
        // addExecPermissionToUninstall.
        if (WindowsOperatingSystemFamily.isMember(os_)) {
            moveIndexedAddRemovePrograms();
        }
    }
    
    private void moveIndexedAddRemovePrograms() {
        try {
            String keyName = null;
            
            // Strip the product prefix if present
            String productName = getProperty("ADD_REMOVE_PROGRAMS_DEFAULT_KEY", null);
            if (productName == null) {
                productName = getBuilder().getProductRootName();
            }
            
            if (productName.startsWith("product")) {
                keyName = productName.substring(7);
            } else {
                keyName = productName;
            }
            
            // The rename happens only for installs marked as multiple-instance capable, so each
            // instance gets its own uninstall entry.
            if ((isProperty("IS_MULTIPLE_INSTANCE_CAPABLE")) && (keyName != null)) {
                RegistryHelper registryHelper = RegistryHelper.getInstance();
                // Defaults to "1" when INSTALL_INDEX is not set.
                String index = getProperty("INSTALL_INDEX", "1");
                RegistryKey autoGeneratedKey = WindowsRegistryLocalMachineSettingsHelper.getUninstallRegistryKey(keyName);
                RegistryKey readKey = registryHelper.readRegistryKey(autoGeneratedKey, true);
                if (readKey != null) {
                    // The new key path is the old path plus two spaces and the index; for example,
                    // a key ending in "Foo" with index "2" becomes "Foo  2".
                    String currentPath = readKey.getPath() + "  " + index;
                    RegistryKey currentKey = new RegistryKey(readKey.getHeadKey(), currentPath);
    
                    List<RegistryKey> subkeys = readKey.getSubkeys();
                    Iterator<RegistryKey> subkeysIter = subkeys.iterator();
                    while (subkeysIter.hasNext()) {
                        RegistryKey subkey = subkeysIter.next();
                        currentKey.addSubkey(subkey);
                    }
                    
                    List<RegistryValue> values = readKey.getValues();
                    Iterator<RegistryValue> valuesIter = values.iterator();
                    while (valuesIter.hasNext()) {
                        RegistryValue value = valuesIter.next();
                        // Only the DisplayName value is rewritten, into a localized string built
                        // from the product name with version and the index. Every value, changed
                        // or not, is then copied to the new key.
                        if (EqualsHelper.nullableEquals(value.getName(), "DisplayName")) {
                            String localizedProductNameWithVersion = localizeProductNameWithVersion();
                            String resourceKey = "indexedAddRemoveEntry.displayName";
                            String[] resourceArguments = new String[] { localizedProductNameWithVersion, index };
                            String localizedMessage = LocalizationHelper.localizeMessage("InstallerMessages", resourceKey, resourceArguments); 
                            value.setValue(localizedMessage);
                        }
                        
                        currentKey.addValue(value);
                    }
                    
                    // Create the indexed key ...
                    registryHelper.createRegistryKey(currentKey, true);
                    
                    // ... and delete the normal key
                    registryHelper.deleteRegistryKey(autoGeneratedKey, true);
                }
            }
        } catch (Throwable t) {
            // Any failure is logged and swallowed, so a registry problem does not stop the rest of
            // the post-copy steps.
            logThrowable(this, "Failed to move Add / Remove Programs registry entry", null, t);
        }
    }
    
    private void addExecPermissionToUninstall() {
        if (UnixOperatingSystemFamily.isMember(os_)) {
            // The uninstaller path is built as install directory / install location / launcher
            // name, the same layout registerUninstaller uses on Windows.
            UninstallerConfigurationData uninstallerConfigurationData = getInstallingConfiguration().getUninstallerConfigurationData();
            if (uninstallerConfigurationData != null) {
                File installingDirectory = getInstallingDirectory();
                File uninstDirectory = new File(installingDirectory, uninstallerConfigurationData.getInstallLocation());
                String uninstallerName = uninstallerConfigurationData.getLauncher();
                File uninstallerBinary = new File(uninstDirectory, uninstallerName);
                // A missing uninstaller binary is silently skipped; only a failure while changing
                // permissions is logged.
                if (uninstallerBinary.exists()) {
                    try {
                        FileSystemHelper fileSystemHelper = new FileSystemHelper();
                        // Both execute and read permission are granted on the uninstaller binary.
                        fileSystemHelper.allowExecute(uninstallerBinary);
                        fileSystemHelper.allowRead(uninstallerBinary);                    
                    } catch (Throwable t) {
                        logThrowable(this, "Failed to add execute permission to uninstall binary", null, t);
                    }
                }
            }
        }
    }
    
    private void saveInstalledConfiguration() {
        try {
            try {
                // Environment-variable handling runs first, in its own try, so a failure there is
                // logged but the configuration is still saved.
                dealWithEnvironmentVariables(getInstallingConfiguration());
            } catch (Throwable t) {
                logThrowable(this, "Unable to update environment variables", null, t);
            }            
            
            InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
            File installedConfigurationFile = new File(getInstallingDirectory(), getInstalledConfigurationFileName());
            
            // Any existing installed-configuration file is deleted first, so the writer always
            // starts from a fresh file.
            FileHelper.deleteFile(installedConfigurationFile);
            InstallationTaskConfigurationDOMWriter writer = null;
            try {            
                writer = new InstallationTaskConfigurationDOMWriter(installedConfigurationFile);
                writer.print(installingConfiguration);
                writer.flush();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Throwable t) {
                        // do nothing
                    }
                }
            }
            
            try {
                FileSystemHelper fileSystemHelper = new FileSystemHelper();
                // The saved file is made writable; if that fails, only a warning is logged and the
                // save still counts as done.
                fileSystemHelper.allowWrite(installedConfigurationFile);
            } catch (Throwable t) {
                logWarningMessage(this, "Failed to make file writable", installedConfigurationFile.getAbsolutePath());
            }

            // The schema is read from a class-path resource and written as
            // InstallationTaskConfiguration.xsd beside the saved configuration, again replacing
            // any earlier copy.
            String source = "/com/zaldetra/install/task/configuration/InstallationTaskConfiguration.xsd";
            InputStream schemaInputStream = null;
            try {
                schemaInputStream = FileHelper.getInputStream(source);
            
                File schemaFile = new File(getInstallingDirectory(), "InstallationTaskConfiguration.xsd");
                FileHelper.deleteFile(schemaFile);
                FileHelper.writeStreamToFile(schemaInputStream, schemaFile);
                
                try {
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper.allowWrite(schemaFile);
                } catch (Throwable t) {
                    logWarningMessage(this, "Failed to make file writable", schemaFile.getAbsolutePath());
                }            
            } finally {
                if (schemaInputStream != null) {
                    try {
                        // The stream is closed in finally even if writing the schema file fails;
                        // errors from close are ignored.
                        schemaInputStream.close();
                    } catch (Throwable t) {
                        // do nothing
                    }
                }
            }
            
            // Both change notifications are published only after the configuration and schema
            // writes succeed. An earlier exception jumps to the outer catch and skips them.
            publishInstallingConfigurationChange(this, "Finished", null);
            publishInstalledConfigurationChange(this, "Finished", null);
        } catch (Throwable t) {
            logThrowable(this, "Failed to save installed configuration", null, t);
        }
    }
    
    /**
     * Uses the directory captured in execute, not a fresh lookup, to build the uninstaller path.
     */
    private void registerUninstaller(File installingDirectory) {
        try {
            if (WindowsOperatingSystemFamily.isMember(os_)) {
                WindowsDataExecutionPreventionHelper depHelper = WindowsDataExecutionPreventionHelper.getInstance();
                // Registration happens only on Windows with Data Execution Prevention enabled;
                // otherwise this step does nothing.
                if (depHelper.isDEPEnabled()) {
                    UninstallerConfigurationData uninstallerConfigurationData = getInstallingConfiguration().getUninstallerConfigurationData();
                    if (uninstallerConfigurationData != null) {
                        File uninstDirectory = new File(installingDirectory, uninstallerConfigurationData.getInstallLocation());
                        String newUninstallerName = uninstallerConfigurationData.getLauncher();
                        File application = new File(uninstDirectory, newUninstallerName);
                        // The absolute path of the uninstaller launcher is what gets registered as
                        // the opt-out application.
                        depHelper.registerOptOutApplication(application.getAbsolutePath());
                    }
                }                
            }
        } catch (Throwable t) {
            // As with the other steps, any failure is logged and swallowed, so execute still
            // reaches its 100 percent progress report.
            logThrowable(this, "Failed to register uninstaller", null, t);
        }
    }
}
