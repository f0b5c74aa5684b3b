package com.zaldetra.install.task;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Hotfix;
import com.zaldetra.install.task.configuration.feature.Patch;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.feature.ServicePack;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.context.ContextLocator;
import com.zaldetra.install.utility.context.SingleContextLocator;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizedProductNameHelper;
import com.zaldetra.install.utility.localization.MessageBundleCarrier;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableAddition;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryUserSettingsHelper;
import com.zaldetra.install.utility.progress.ProgressListener;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * The base class for all installation tasks.
 */
public abstract class InstallationTask
    implements ConfigurationConstants, LocalizationConstants,
               Runnable, ProgressListener, MessageBundleCarrier {
    /**
     * The configuration schema filename.
     */
    public static final String CONFIGURATION_SCHEMA_FILE = 
        "InstallationTaskConfiguration.xsd";

    /**
     * The OperatingSystem instance associated with this InstallationTask.
     */
    protected OperatingSystem os_ = new OperatingSystem();
    /**
     * The current description.
     */
    protected String currentDescription_;
    /**
     * The current detail.
     */
    protected String currentDetail_;
    
    /**
     * The current InstallationTaskBuilder instance that built this task.
     */
    private InstallationTaskBuilder installationTaskBuilder_;
    /**
     * The current InstallationTaskConfiguration instance to be used in this 
     * task.
     */
    private InstallationTaskConfiguration installingConfiguration_;
    /**
     * A previously installed InstallationTaskConfiguration instance.
     */
    private InstallationTaskConfiguration installedConfiguration_;
    /**
     * The list of environment variable additions shared by all tasks.
     */
    private static List<EnvironmentVariableAddition> environmentVariableAdditions_;

    private int progress_;

    /**
     * Creates a <code>InstallationTask</code> instance.
     */
    public InstallationTask() {
        progress_ = 0;
        // The list is static and shared by all tasks. Only the first task constructed creates it,
        // and later tasks reuse the same list. The null check followed by the assignment is not
        // synchronized.
        if (environmentVariableAdditions_ == null) {
            environmentVariableAdditions_ = new ArrayList<EnvironmentVariableAddition>();
        }
    }
    
    /**
     * Invokes the execute method.
     */
    public final void run() {
        execute();

        // This is set only after execute returns normally. If execute throws, isFinished stays
        // false.
        finished_ = true;
    }
    
    public boolean isFinished() {
        return finished_;
    }

    /**
     * The read is synchronized, but logProgress writes progress_ without holding the lock.
     */
    public synchronized int getProgress() {
        return progress_;
    }

    /**
     * This is the ProgressListener callback method.
     *
     * @param progress a progress message.
     */
    public void progressUpdated(int progress) {
        this.logProgress(this, currentDescription_, currentDetail_, progress);
    }

    /**
     * This is the ProgressListener callback method that is invoked when the 
     * users selects cancel on the progress dialog.
     */
    public void cancelSelected() {
    }

    /**
     * Determines if installation should skip install failures.
     *
     * @return True if install failures should be skipped; false otherwise.
     */
    public boolean skipOnFeatureInstallFailure() {
        // Install failures are skipped by default, but uninstall failures are not. Subclasses
        // override these to change the policy.
        return true;
    }

    /**
     * Determines if uninstallation should skip uninstall failures.
     *
     * @return True if uninstall failures should be skipped; false otherwise.
     */
    public boolean skipOnFeatureUninstallFailure() {
        return false;
    }

    /**
     * Determines if the InstallationTask should run.
     *
     * @return True if the task is allowed or is needed to run; false otherwise.
     */
    public abstract boolean conditionsMet();

    /**
     * Executes the core of this InstallationTask.
     */
    public abstract void execute();

    /**
     * Gets the MessageBundle resource name associated with the concrete task 
     * implementation.
     *
     * @return The MessageBundle resource name.
     */
    public abstract String getMessageBundle();

    /**
     * Gets the prefix to the MessageBundle key.
     *
     * @return The prefix to the message BundleMessage key.
     */
    public String getResourcePrefix() {
        // For example, a task named com.x.FooTask gives the prefix "com.x.FooTask." and the
        // description key "com.x.FooTask.description".
        return this.getClass().getName() + '.';
    }

    /**
     * Gets the resource key of the task description.
     *
     * @return The resource key of the task description.
     */
    public String getResourceDescription() {
        return this.getResourcePrefix() + "description";
    }
    
    /**
     * Registers an InstallationTaskListener if it is not already registered.
     *
     * @param listener An InstallationTaskListener.
     */
    public synchronized void addInstallationTaskListener(
            InstallationTaskListener listener) {
        if (!this.members().taskListeners_.contains(listener)) {
            this.members().taskListeners_.add(listener);
        }
    }

    /**
     * Registers an InstallationTaskListener unless a listener of the same
     * class is already registered.
     *
     * @param listener An InstallationTaskListener.
     */
    public synchronized void addClassLevelInstallationTaskListener(
            InstallationTaskListener listener) {
        boolean foundOne = false;
        Iterator<InstallationTaskListener> iter = 
            this.members().taskListeners_.iterator();
        // Listeners are matched by exact runtime class, not by equals. A subclass of a registered
        // listener's class still gets added.
        while (iter.hasNext() && !foundOne) {
            InstallationTaskListener current = iter.next();
            if (current.getClass().equals(listener.getClass())) {
                foundOne = true;
            }
        }

        if (!foundOne) {
            this.members().taskListeners_.add(listener);
        }
    }

    /**
     * Unregisters an InstallationTaskListener.
     *
     * @param listener An InstallationTaskListener.
     */
    public synchronized void removeInstallationTaskListener(
            InstallationTaskListener listener) {
        if (this.members().taskListeners_.contains(listener)) {
            this.members().taskListeners_.remove(listener);
        }
    }

    /**
     * Gets the InstallationTaskBuilder instance that built this InstallationTask
     * instance.
     *
     * @return The InstallationTaskBuilder instance.
     */
    public InstallationTaskBuilder getBuilder() {
        return installationTaskBuilder_;
    } 

    /**
     * Sets the InstallationTaskBuilder instance for this particular instance.
     *
     * @param installationTaskBuilder The installationTaskBuilder_ to set.
     */
    public void setBuilder(InstallationTaskBuilder installationTaskBuilder) {
        installationTaskBuilder_ = installationTaskBuilder;
    }    
   
    /**
     * Gets the current installation directory.
     *
     * @return A <code>File</code> instance containing the installation directory.
     */
    public File getInstallingDirectory() {
        File result = null;

        InstallationTaskConfiguration installingConfiguration = 
            this.getInstallingConfiguration();
        if (installingConfiguration != null) {
            // This throws NullPointerException if the configuration has no installation directory,
            // because File rejects a null path.
            result = new File(
                installingConfiguration.getInstallationDirectory()); 
        }

        return result;
    }

    /**
     * Gets the installed directory.
     *
     * @return A <code>File</code> instance containing the installation directory.
     */
    public File getInstalledDirectory() {
        File result = null;

        InstallationTaskConfiguration installedConfiguration = 
            this.getInstalledConfiguration();
        if (installedConfiguration != null) {
            result = new File(
                installedConfiguration.getInstallationDirectory()); 
        }

        return result;
    }

    /**
     * Gets an already installed InstallationTaskConfiguration instance.
     *
     * @return A previously installed InstallationTaskConfiguration instance.
     */
    public InstallationTaskConfiguration getInstalledConfiguration() {
        return installedConfiguration_;
    }

    /**
     * Sets an aleady installed InstallationTaskConfiguration instance.
     *
     * @param installedConfiguration The previously installed InstallationTaskConfiguration instance.
     */
    public void setInstalledConfiguration(
        InstallationTaskConfiguration installedConfiguration) {
        installedConfiguration_ = installedConfiguration;
    }

    /**
     * Gets the current InstallationTaskConfiguration instance to be used in this
     * task.
     *
     * @return The current InstallationTaskConfiguration instance to be used in this task.
     */
    public InstallationTaskConfiguration getInstallingConfiguration() {
        return installingConfiguration_;
    }

    /**
     * Sets the current InstallationTaskConfiguration instance to be used in this
     * task.
     * 
     * @param  installingConfiguration The current InstallationTaskConfiguration instance to be used in this task.
     */
    public void setInstallingConfiguration(
        InstallationTaskConfiguration installingConfiguration) {
        installingConfiguration_ = installingConfiguration;
        // The configuration is also passed to the shared property helper, so every property method
        // on this task acts on the configuration set here.
        InstallationPropertiesHelper.setInstallingConfiguration(
            installingConfiguration);
    }

    /**
     * Convenience method that returns if the configuration has any installed
     * feature.
     *
     * @param installedConfiguration The configuration with installed features.
     * @return True if the configuration has any installed features; false otherwise.
     */
    public boolean hasInstalledFeatures(
        InstallationTaskConfiguration installedConfiguration) {
        return InstallationFeaturesHelper.hasInstalledFeatures(
            installedConfiguration);
    }

    /**
     * Determines if the given feature is installing.
     *
     * @param featureName The feature name.
     * @return True if the given feature is installing; false otherwise.
     */
    public boolean isFeatureInstalling(String featureName) {
        return InstallationFeaturesHelper.isFeatureInstalling(featureName,
                this.getInstallingConfiguration());
    }

    /**
     * Determines if the given feature is upgrading.
     *
     * @param featureName The feature name.
     * @return True if the given feature is upgrading; false otherwise.
     */
    public boolean isFeatureUpgrading(String featureName) {
        return InstallationFeaturesHelper.isFeatureUpgrading(featureName,
                this.getInstallingConfiguration());
    }

    /**
     * Determines if the given feature is uninstalling.
     *
     * @param featureName The feature name.
     * @return True if the given feature is uninstalling; false otherwise.
     */
    public boolean isFeatureUninstalling(String featureName) {
        return InstallationFeaturesHelper.isFeatureUninstalling(featureName,
                this.getInstallingConfiguration());
    }

    /**
     * Determines if the given feature has been previously installed.
     *
     * @param featureName The feature name.
     * @return True if the given feature has been previously installed; false otherwise.
     */
    public boolean isFeatureInstalled(String featureName) {
        return InstallationFeaturesHelper.isFeatureInstalled(
            featureName, this.getInstalledConfiguration());
    }
    
    /**
     * Gets the current state of the feature.
     *
     * @param featureName The feature name.
     * @return The state of the feature (see FeatureState) if it is installed; null otherwise.
     */
    public String getInstalledFeatureState(String featureName) {
        return InstallationFeaturesHelper.getInstalledFeatureState(featureName,
                this.getInstalledConfiguration());
    }
    
    /**
     * Gets the required disk space with an installation directory.
     *
     * @return The required disk space.
     */
    public DiskSpace getRequiredDiskSpace() {
        return InstallationFeaturesHelper.getRequiredDiskSpace(
                this.getInstalledConfiguration(), 
                this.getInstallingConfiguration());
    }

    /**
     * Gets the installed disk size for the given feature.
     *
     * @param featureName The feature name.
     * @return The installed disk size if the feature is installed; null otherwise.
     */
    public DiskSpace getInstalledSize(String featureName) {
        return InstallationFeaturesHelper.getInstalledSize(featureName,
                this.getInstalledConfiguration());
    }

    /**
     * Convenience method that returns if the name is a set property from the
     * current configuration property bundle.
     *
     * @param name The property name.
     * @return True if the name is a set property from the current configuration property bundle; false otherwise.
     */
    public boolean isProperty(String name) {
        return InstallationPropertiesHelper.isProperty(name);
    }

    /**
     * Gets a property from the current configuration property bundle.
     *
     * @param name The property name.
     * @param defaultValue The default property value.
     * @return The property name if set; otherwise, the default value.
     */
    public String getProperty(String name, String defaultValue) {
        return InstallationPropertiesHelper.getProperty(name, defaultValue);
    }

    /**
     * Sets a property in the current configuration property bundle.
     *
     * @param name The property name.
     * @param value The property value.
     */
    public void setProperty(String name, String value) {
        InstallationPropertiesHelper.setProperty(name, value);
    }

    /**
     * Sets a property in the current configuration property bundle.
     *
     * @param name The property name.
     * @param value The property value.
     */
    public void setProperty(String name, boolean value) {
        InstallationPropertiesHelper.setProperty(name, value);
    }

    /**
     * Set a property if it is not already set in the current configuration 
     * property bundle.
     *
     * @param name The property name.
     * @param value The property value.
     * @return True if the value was set; false otherwise.
     */ 
    public boolean setPropertyIfNotAlreadySet(String name, String value) {
        return InstallationPropertiesHelper.setPropertyIfNotAlreadySet(
                name, value);
    }

    /**
     * Sets a property if it is not already set in the current configuration 
     * property bundle.
     *
     * @param name The property name.
     * @param value The property value.
     * @return True if the value was set; false otherwise.
     */
    public boolean setPropertyIfNotAlreadySet(String name, boolean value) {
        return InstallationPropertiesHelper.setPropertyIfNotAlreadySet(
                name, value);
    }

    /**
     * Sets a property in the current configuration property bundle.
     *
     * @param name The property name.
     * @param value The property value.
     * @param type The type of propery.
     * @return True if the value of the property was set; false otherwise.
     */
    public boolean setProperty(String name, String value, int type) {
        return InstallationPropertiesHelper.setProperty(name, value, type);
    }

    /**
     * Sets a property in the current configuration property bundle.
     *
     * @param name The property name.
     * @param value The property value.
     * @param type The type of property.
     * @return True if the value of the property was set; false otherwise.
     */
    public boolean setProperty(String name, boolean value, int type) {
        return InstallationPropertiesHelper.setProperty(name, value, type);
    }

    /**
     * Removes a property in the current configuration property bundle.
     *
     * @param name The property name.
     * @return The removed property if it exists; null otherwise.
     */
    public Property removeProperty(String name) {
        return InstallationPropertiesHelper.removeProperty(name);
    }

    /**
     * Encrypts plain text.
     *
     * @param text The plain text.
     * @return The encrypted text.
     */
    public String encrypt(String text) {
        return InstallationPropertiesHelper.encrypt(text);
    }

    /**
     * Decrypts encrypted text.
     *
     * @param text The encrypted text.
     * @return The decrypted text.
     */
    public String decrypt(String text) {
        return InstallationPropertiesHelper.decrypt(text);
    }

    public void logSevereMessage(Object source, String description,
                                 String detail) {
        Log.getInstance().logSevereMessage(source, description, detail);
    }

    public void logWarningMessage(Object source, String description,
                                 String detail) {
        Log.getInstance().logWarningMessage(source, description, detail);
    }

    public void logInfoMessage(Object source, String description,
                                 String detail) {
        Log.getInstance().logInfoMessage(source, description, detail);
    }

    public void logConfigMessage(Object source, String description,
                                 String detail) {
        Log.getInstance().logConfigMessage(source, description, detail);
    }

    public void logFineMessage(Object source, String description,
                                 String detail) {
        Log.getInstance().logFineMessage(source, description, detail);
    }

    public void logFinerMessage(Object source, String description,
                                 String detail) {
        Log.getInstance().logFinerMessage(source, description, detail);
    }

    public void logFinestMessage(Object source, String description,
                              String detail) {
        Log.getInstance().logFinestMessage(source, description, detail);
    }

    public void logMessage(Level level, Object source, String description,
                           String detail) {
        Log.getInstance().logMessage(level, source, description, detail);
    }

    public void logEvent(LogEvent event) {
        Log.getInstance().logEvent(event);
    }
    
    public void logLocalizedMessage(Level level, Object source, String message,
        String resourceBundle) {
        Log.getInstance().logLocalizedMessage(level, source, message, resourceBundle);
    }

    public void logThrowable(Object source, String description,
                             String detail, Throwable t) {
        Log.getInstance().logThrowable(source, description, detail, t);
    }

    public void logProgress(InstallationTask source, String description, 
                            String detail, int progress) {
        currentDescription_ = description;
        currentDetail_ = detail;
        progress_ = progress;
        
        Log.getInstance().logProgress(source, description, detail, progress);
    }

    public void logProgress(InstallationTask source, String description, 
                            String detail, int progress, boolean isLogging) {
        currentDescription_ = description;
        currentDetail_ = detail;
        progress_ = progress;

        Log.getInstance().logProgress(source, description, detail, progress,
                isLogging);
    }

    public void logSummary(String summaryHeader, List<String> summaryMessages) {
        Log.getInstance().logSummary(summaryHeader, summaryMessages);
    }

    public String localizeProductName() {
        // This throws NullPointerException when no builder has been set.
        String productRootKey = this.getBuilder().getProductRootName();
        return this.localizeProductName(productRootKey);
    }

    public String localizeProductNameWithVersion() {
        String productRootKey = this.getBuilder().getProductRootName();
        return LocalizedProductNameHelper.localizeProductNameWithVersion(productRootKey);
    }

    public String localizeProductName(String productName) {
        return LocalizedProductNameHelper.localizeProductName(productName);
    }

    public String localizeProductNameWithVersion(String productName) {
        return LocalizedProductNameHelper.localizeProductNameWithVersion(
            productName);
    }

    public String localizeProductFeatureName(String productName,
                                             String featureName) {
        return LocalizedProductNameHelper.localizeProductFeatureName(productName,
                featureName);
    }
    
    public String getProductHomeVariableName() {
        return this.getProperty("PRODUCT_HOME_VARIABLE_NAME",
            "PRODUCT_HOME");
    }

    public String getInstalledConfigurationFileName() {
        return this.getProperty("INSTALLED_CONFIGURATION_FILE_NAME",
            "InstalledConfiguration.xml");
    }

    public String getInstallingConfigurationFileName() {
        return this.getProperty("INSTALLING_CONFIGURATION_FILE_NAME",
            "InstallingConfiguration.xml");
    }
    
    public void publishInstalledConfigurationChange(Object source,
            String description, String detail) {
        // Save the installed configuration to a file.
        this.saveInstallationConfiguration(false, description);

        // Notify all listeners of the installed configuration.
        InstallationTaskConfiguration installedConfiguration = 
            this.getInstalledConfiguration();

        Vector<?> listeners;
        // The lock is the class object, but the add and remove methods lock the task instance.
        // Only the clone is done under this lock. Listeners are called on the copy, so a listener
        // that adds or removes listeners does not disturb this iteration.
        synchronized (InstallationTask.class) {
            listeners = (Vector)
                this.members().taskListeners_.clone();
        }
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()) {
            InstallationTaskListener listener =
                (InstallationTaskListener)iter.next();

            listener.installedConfigurationEvent(installedConfiguration);
        }

        this.logConfigMessage(source, description, detail);
    }

    public void publishInstallingConfigurationChange(Object source,
            String description, String detail) {
        // Save the installing configuration to a file.
        this.saveInstallationConfiguration(true, description);

        // Notify all listeners of the installing configuration.
        InstallationTaskConfiguration installingConfiguration =
            this.getInstallingConfiguration();
        
        Vector<?> listeners;
        synchronized (InstallationTask.class) {
            listeners = (Vector)
                this.members().taskListeners_.clone();
        }
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()) {
            InstallationTaskListener listener =
                (InstallationTaskListener)iter.next();

            listener.installingConfigurationEvent(installingConfiguration);
        }

        this.logConfigMessage(source, description, detail);
    }

    public static void registerContextLocator(ContextLocator locator) {
        locator_ = locator;
    }

    /**
     * Gets the current product home, looking in scopes 2, 1 and 0 in turn.
     *
     * @return The EnvironmentVariable representing the product home.
     */   
    protected EnvironmentVariable getProductHome() {
        EnvironmentVariable productHome = null;
        
        try {          
            EnvironmentVariableHelper environmentVariableHelper = 
                new EnvironmentVariableHelper();

            String productHomeVariableName = 
                this.getProductHomeVariableName();

            productHome = environmentVariableHelper.getEnvironmentVariable(
                2, productHomeVariableName);

            // Fall back to the next scope when not found.
            if (productHome == null) {
                productHome = environmentVariableHelper.getEnvironmentVariable(
                    1, productHomeVariableName);

                if (productHome == null) {
                    productHome = environmentVariableHelper.getEnvironmentVariable(
                        0, productHomeVariableName);
                }
            }
        } catch (Throwable t) {
            this.logThrowable(InstallationTask.class,
                "Failed to get product home", null, t);
        }

        return productHome;
    }

    /**
     * Sets the product home.
     */
    protected void setProductHome() {
        String installationDirectory = null;

        try {
            EnvironmentVariableHelper environmentVariableHelper = 
                new EnvironmentVariableHelper();
            
            // This throws NullPointerException when there is no installing configuration. The
            // catch below logs it with a null directory.
            installationDirectory = this.getInstallingDirectory().getAbsolutePath();
            String productHomeVariableName = 
                this.getProductHomeVariableName();

            // Scope 0 is used by default. Scope 1 is chosen only on Unix when
            // ALLOW_NON_ROOT_INSTALLS is set. unsetProductHome must use the same rule so that it
            // deletes the same variable.
            int scope = 0;
            if (UnixOperatingSystemFamily.isMember(os_) &&
                this.isProperty("ALLOW_NON_ROOT_INSTALLS")) {
                scope = 1;
            }
            EnvironmentVariable productHome = new EnvironmentVariable(scope,
                productHomeVariableName, installationDirectory);
            
            environmentVariableHelper.setEnvironmentVariable(productHome);

            // Record the product home in the installing configuration.
            InstallationTaskConfiguration installingConfiguration =
                this.getInstallingConfiguration();

            if (installingConfiguration != null) {
                EnvironmentVariableBundle bundle =
                    installingConfiguration.getEnvironmentVariableBundle();
                if (bundle != null) {
                    // The bundle is recorded and published only when the configuration and its
                    // bundle both exist. The environment variable itself is set either way.
                    bundle.setEnvironmentVariable(productHome);
                    this.publishInstallingConfigurationChange(
                        InstallationTask.class, "Set product home", 
                        productHome.getName());
                }
            }
        } catch (Throwable t) {
            this.logThrowable(InstallationTask.class,
                "Failed to set product home", installationDirectory, t);
        }        
    }

    /**
     * Unsets the product home.
     */
    protected void unsetProductHome() {
        String installationDirectory = null;

        EnvironmentVariableHelper environmentVariableHelper = 
            new EnvironmentVariableHelper();

        try {
            // This uses the installed directory, not the installing one, because the variable
            // being removed points at the existing install.
            installationDirectory = this.getInstalledDirectory().getAbsolutePath();
            String productHomeVariableName = 
                this.getProductHomeVariableName();

            int scope = 0;
            if (UnixOperatingSystemFamily.isMember(os_) &&
                this.isProperty("ALLOW_NON_ROOT_INSTALLS")) {
                scope = 1;
            }
            EnvironmentVariable productHome = new EnvironmentVariable(scope,
                productHomeVariableName, installationDirectory);

            environmentVariableHelper.deleteEnvironmentVariable(productHome);
            
            // Remove the product home from the installing configuration.
            InstallationTaskConfiguration installingConfiguration =
                this.getInstallingConfiguration();

            if (installingConfiguration != null) {
                EnvironmentVariableBundle bundle =
                    installingConfiguration.getEnvironmentVariableBundle();
                if (bundle != null) {
                    // The variable is removed from the installing configuration's bundle even
                    // though its value came from the installed directory.
                    bundle.removeEnvironmentVariable(productHome);
                    this.publishInstallingConfigurationChange(
                        InstallationTask.class, "Unset product home",
                        productHome.getName());
                }
            }
        } catch (Throwable t) {
            this.logThrowable(InstallationTask.class,
                "Failed to unset product home", installationDirectory, t);
        }
    }

    /**
     * Gets the named install directory.
     *
     * @return The named install directory.
     */
    protected String getProgramFilesDirectory() {
        return StringResolver.getNamedDirectory("install");
    }

    /**
     * Gets the list of EnvironmentVariableAdditions.
     *
     * @return The list of EnvironmentVariableAdditions.
     */    
    protected List<EnvironmentVariableAddition> getEnvironmentVariableAdditions() {
        return environmentVariableAdditions_;
    }

    /**
     * Adds an EnvironmentVariableAddition to the list of EnvironmentVariableAdditions.
     *
     * @param addition The EnvironmentVariableAddition to add.
     */
    protected void addEnvironmentVariableAddition(
        EnvironmentVariableAddition addition) {
        environmentVariableAdditions_.add(addition);
    }

    /**
     * Removes an environment variable addition.
     *
     * @param addition The addition to remove.
     */
    protected void removeEnvironmentVariableAddition(
        EnvironmentVariableAddition addition) {
        environmentVariableAdditions_.remove(addition);
    }

    protected void clearEnvironmentVariableAdditions() {
        environmentVariableAdditions_.clear();    
    }
    
    /**
     * Detects whether or not an installation exists.
     *
     * @param productHome The product home.
     * @see detectExistingInstall(String,boolean)
     */
    protected void detectExistingInstall(String productHome) {
        this.detectExistingInstall(productHome, false);
    }

    /**
     * Detects whether or not an installation exists.
     *
     * @param productHome The product home.
     * @param setPropertyIfAlreadySet If a property that exists in the installation should keep it's original value or
     * the value from the existing install.
     */
    protected void detectExistingInstall(String productHome,
                                         boolean setPropertyIfAlreadySet) {
        // All failures are caught and logged, so a corrupt or unreadable installed file leaves the
        // task without an installed configuration instead of aborting.
        try {
            if (productHome != null) {
                String installedConfigurationFileName = 
                    this.getInstalledConfigurationFileName();
                File installedConfigurationFile = new File(productHome,
                    installedConfigurationFileName);
    
                if (installedConfigurationFile.exists()) {
                    this.logInfoMessage(this, "Found location of existing install", productHome);
                    // The builder is redirected to the existing location before the file is read,
                    // so even a failed read still changes the installing directory.
                    this.getBuilder().setInstallingDirectory(productHome);

                    InstallationTaskConfigurationDOMReader reader = 
                        new InstallationTaskConfigurationDOMReader();
                    InstallationTaskConfiguration installedConfiguration =
                        reader.readInstallationTaskConfiguration(
                            installedConfigurationFile);

                    // Keep the InstalledConfiguration instance for later.
                    this.setInstalledConfiguration(installedConfiguration);
                    // Notify all listeners of the installed configuration.
                    this.publishInstalledConfigurationChange(this,
                        "Determined installed configuration", null);

                    if (installedConfiguration != null) {
                        PropertyBundle propertyBundle = 
                            installedConfiguration.getPropertyBundle();
                        if (propertyBundle != null) {
                            List<String> excludedNames = 
                                this.getExistingPropertyNamesToExclude();

                            Iterator<Property> iter = propertyBundle.iterator();
                            while (iter.hasNext()) {
                                Property property = iter.next();

                                String name = property.getName();
                                // Skip properties excluded from existing installs.
                                if (!excludedNames.contains(name)) {
                                    // When the flag is true, values from the existing install
                                    // override current ones. When it is false, current values win.
                                    // Excluded names are never copied.
                                    if (setPropertyIfAlreadySet) {
                                        this.setProperty(name, property.getValue());
                                    } else {
                                        // Only set the property from an existing install
                                        // if the property is not already set.
                                        this.setPropertyIfNotAlreadySet(name, property.getValue());
                                    }
                                }
                            }
                        }

                        DataStructureBundle dataStructureBundle = 
                            installedConfiguration.getDataStructureBundle();
                        if (dataStructureBundle != null) {
                            InstallationTaskConfiguration installingConfiguration =
                                this.getInstallingConfiguration();
                            // This throws NullPointerException when there is no installing
                            // configuration. The outer catch logs it, and the merge and publish
                            // are then skipped.
                            DataStructureBundle installingDataStructureBundle =
                                installingConfiguration.getDataStructureBundle();
                            if (installingDataStructureBundle != null) {
                                // The installed entries are merged into the existing bundle. When
                                // there is none, a clone is stored so that the two configurations
                                // do not share one bundle.
                                installingDataStructureBundle.setAll(
                                    dataStructureBundle);
                            } else {
                                installingConfiguration.setDataStructureBundle(
                                    dataStructureBundle.clone());
                            }
                        }

                        // The service packs, patches and hotfixes are merged before the installing
                        // configuration is published, so listeners receive the merged state.
                        this.mergeSoftwareUpdates();

                        // Publish the merged installing configuration.
                        this.publishInstallingConfigurationChange(this,
                            "Merged installed configuration", null);
                    }
                }
            }
        } catch (Throwable throwable) {
            this.logThrowable(this, "Exception reading installed configuration file", null, 
                throwable);
        }
    }

    /**
     * Gets the list of Property names to exclude from existing install.
     *
     * @return The list of Property names to exclude from existing install.
     */
    protected List<String> getExistingPropertyNamesToExclude() {
        return InstallationPropertiesHelper.getExistingPropertyNamesToExclude();
    }

    /**
     * Determines if the current installation is an over-the-top install. It is
     * considered an over-the-top install if both the installed and installing 
     * products have the same version.
     *
     * @return True is this is considered an over-the-top install; false otherwise.
     */
    protected boolean isOverTheTopInstall() {
        boolean result = false;

        InstallationTaskConfiguration installedConfiguration = 
            this.getInstalledConfiguration();
        if (installedConfiguration != null) {
            Product installedProduct = installedConfiguration.getProduct();
            if (installedProduct != null) {
                Version currentProductVersion = installedProduct.getVersion();
                if (currentProductVersion != null) {
                    InstallationTaskConfiguration installingConfiguration =
                        this.getInstallingConfiguration();
                    if (installingConfiguration != null) {
                        Product installingProduct =
                            installingConfiguration.getProduct();
                        if (installingProduct != null) {
                            Version installingProductVersion =
                                installingProduct.getVersion();

                            // This is false when either configuration, product or installed
                            // version is null. A null installing version makes equals return
                            // false.
                            result = currentProductVersion.equals(
                                installingProductVersion);
                        }
                    }
                }
            }
        }

        return result;
    }

    protected SystemProcess getInstallationJavaProcess() {
        SystemProcessHelper systemProcessHelper = 
            new SystemProcessHelper();
        return systemProcessHelper.getCurrentJavaProcess();
    }
    
    protected void deleteTempLeftovers() {
        // The static flag makes the temp cleanup run at most once per JVM across all tasks. It is
        // not atomic, so two threads could both pass the check.
        if (!deleteTempLeftoversRun_) {
            deleteTempLeftoversRun_ = true;

            File tempDirectory = new File(FileHelper.getTemporaryDirectory());
            this.deleteTempLeftovers(tempDirectory);
        }
    }

    protected void deleteTempLeftovers(File directory) {
        // This asks the JVM to collect garbage before deleting, which may free handles that would
        // otherwise make deletion fail.
        System.gc();

        try {
            File undefDirectory = null;

            if (WindowsOperatingSystemFamily.isMember(os_)) {
                undefDirectory = WindowsRegistryUserSettingsHelper.getProfileDirectory(
                    "USER_CURRENT_USER"); 
            } else {
                // On systems other than Windows, the root directory is scanned for the same
                // leftover prefixes.
                undefDirectory = new File("/");
            }

            // Delete leftover installer files in the given directory.
            File[] children = directory.listFiles();
            // listFiles returns null when the path is not a readable directory, so that pass is
            // skipped.
            if (children != null) {
                List<Pattern> patterns = new ArrayList<Pattern>();
                // ismp*
                patterns.add(Pattern.compile("ismp[0-9A-Za-z]*"));
                // isj*
                patterns.add(Pattern.compile("isj[0-9A-Za-z]*"));
                patterns.add(Pattern.compile("\\.cleanup\\.tmp"));
                patterns.add(Pattern.compile("removefiles\\.txttemp"));
                patterns.add(Pattern.compile("install\\.dir\\.[0-9]*"));
                patterns.add(Pattern.compile("persistent_state"));

                FileSystemHelper fileSystemHelper = new FileSystemHelper();

                for (int i = 0; i < children.length; i++) {
                    String name = children[i].getName();
                    boolean foundMatch = false;

                    for (Pattern pattern : patterns) {
                        // The patterns must match the whole name. For example, "ismp123" matches,
                        // but "xismp123" and "ismp-1" do not. The first match wins.
                        if (pattern.matcher(name).matches()) {
                            // Anything that cannot be deleted now is scheduled for deletion on
                            // reboot.
                            if (!FileHelper.deleteFile(children[i])) {
                                fileSystemHelper.deleteFileOnReboot(children[i]); 
                            }
                            foundMatch = true;
                            break;
                        }
                    }

                    if (!foundMatch) {
                        // The Utilities names are checked only when no pattern matched. The
                        // Utilities directory goes through the safe path, which keeps bin/ostool
                        // until last.
                        if (name.equals("Utilities.old")) {
                            FileHelper.deleteFile(children[i]);
                            if (children[i].exists()) {
                                fileSystemHelper.deleteFileOnReboot(children[i]);
                            }
                        } else if (name.equals("Utilities")) {
                            this.safeDeleteUtilities(children[i]);
                        }
                    }
                }
            }

            // Delete leftover files in the profile or root directory.
            if (undefDirectory != null) {
                children = undefDirectory.listFiles();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        String name = children[i].getName();
                        // Files in the profile or root directory are not scheduled for reboot
                        // deletion when a delete fails.
                        if (name.startsWith("Undefname_Undefpurpose.")) {
                            FileHelper.deleteFile(children[i]);
                        } else if (name.startsWith("install.dir.")) {
                            FileHelper.deleteFile(children[i]);
                        }
                    }
                }
            }

            // Delete leftover JRE extraction directories in the installation directory.
            File installingDirectory = this.getInstallingDirectory();
            if (installingDirectory != null) {
                if (installingDirectory.exists()) {

                    children = installingDirectory.listFiles();
                    if (children != null) {
                        for (int i = 0; i < children.length; i++) {
                            String name = children[i].getName();
                            // JRE extraction directories inside the installation directory are
                            // removed without a reboot fallback.
                            if (name.startsWith("ia_jre_extraction_dir_")) {
                                FileHelper.deleteFile(children[i]);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            this.logThrowable(this, "Failed to delete leftover files in temp",
                null, t);
        }
    }

    private void mergeSoftwareUpdates() {
        InstallationTaskConfiguration installedConfiguration =
            this.getInstalledConfiguration();
        InstallationTaskConfiguration installingConfiguration =
            this.getInstallingConfiguration();

        if (installedConfiguration != null && installingConfiguration != null) {
            ProductFeatureMap installedFeatureMap =
                installedConfiguration.getProductFeatureMap();
            ProductFeatureMap installingFeatureMap =
                installingConfiguration.getProductFeatureMap();

            Product installedProduct =
                installedConfiguration.getProduct();
            Product installingProduct =
                installingConfiguration.getProduct();
           
            if (installedFeatureMap != null && installingFeatureMap != null &&
                installedProduct != null && installingProduct != null) {
                Version installedProductVersion =
                    installedProduct.getVersion();
                Version installingProductVersion =
                    installingProduct.getVersion();

                VersionComparator versionComparator = new VersionComparator(
                    null);

                // Updates are carried over only when both product versions compare as equal, which
                // means an over-the-top reinstall. A different version starts with no updates.
                if (versionComparator.compare(
                        installedProductVersion, installingProductVersion) == 0) {
                    Iterator<ProductFeature> iter =
                        installedFeatureMap.entrySet().iterator();
                    while (iter.hasNext()) {
                        ProductFeature installedFeature =
                            iter.next();
                        ProductFeature installingFeature =
                            installingFeatureMap.get(installedFeature.getID());

                        if (installingFeature != null) {
                            List<ServicePack> installedServicePacks =
                                installedFeature.getServicePacks();
                            List<Patch> installedPatches =
                                installedFeature.getPatches();
                            List<Hotfix> installedHotfixes =
                                installedFeature.getHotfixes();

                            if (installedServicePacks != null) {
                                List<ServicePack> installingServicePacks = 
                                    installingFeature.getServicePacks();
                                // When the installing feature has no list of its own, every
                                // installed item is added. Otherwise only items it does not
                                // already contain, by equals, are added, so nothing is duplicated.
                                if (installingServicePacks == null) {
                                    Iterator<ServicePack> servicePacksIter = 
                                        installedServicePacks.iterator();
                                    while (servicePacksIter.hasNext()) {
                                        ServicePack installedServicePack =
                                            servicePacksIter.next();

                                        installingFeature.addServicePack(
                                            installedServicePack);
                                    }
                                } else {
                                    Iterator<ServicePack> servicePacksIter = 
                                        installedServicePacks.iterator();
                                    while (servicePacksIter.hasNext()) {
                                        ServicePack installedServicePack =
                                            servicePacksIter.next();

                                        if (!installingServicePacks.contains(
                                                installedServicePack)) {
                                            installingFeature.addServicePack(
                                                installedServicePack);
                                        }
                                    }
                                }
                            }
                            if (installedPatches != null) {
                                List<Patch> installingPatches = 
                                    installingFeature.getPatches();
                                if (installingPatches == null) {
                                    Iterator<Patch> patchesIter = 
                                        installedPatches.iterator();
                                    while (patchesIter.hasNext()) {
                                        Patch installedPatch = 
                                            patchesIter.next();

                                        installingFeature.addPatch(
                                            installedPatch);
                                    }
                                } else {
                                    Iterator<Patch> patchesIter = 
                                        installedPatches.iterator();
                                    while (patchesIter.hasNext()) {
                                        Patch installedPatch = 
                                            patchesIter.next();

                                        if (!installingPatches.contains(
                                                installedPatch)) {
                                            installingFeature.addPatch(
                                                installedPatch);
                                        }
                                    }
                                }
                            }
                            if (installedHotfixes != null) {
                                List<Hotfix> installingHotfixes = 
                                    installingFeature.getHotfixes();
                                if (installingHotfixes == null) {
                                    Iterator<Hotfix> hotfixesIter = 
                                        installedHotfixes.iterator();
                                    while (hotfixesIter.hasNext()) {
                                        Hotfix installedHotfix = 
                                            hotfixesIter.next();

                                        installingFeature.addHotfix(
                                            installedHotfix);
                                    }
                                } else {
                                    Iterator<Hotfix> hotfixesIter = 
                                        installedHotfixes.iterator();
                                    while (hotfixesIter.hasNext()) {
                                        Hotfix installedHotfix = 
                                            hotfixesIter.next();

                                        if (!installingHotfixes.contains(
                                                installedHotfix)) {
                                            installingFeature.addHotfix(
                                                installedHotfix);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Everything except bin is deleted first. Then bin is cleared except for ostool, and only then
     * are ostool and Utilities removed.
     */
    private void safeDeleteUtilities(File utilities) {
        FileSystemHelper fileSystemHelper = new FileSystemHelper();

        File[] utilitiesChildren = utilities.listFiles();
        if (utilitiesChildren != null) {
            for (int i = 0; i < utilitiesChildren.length; i++) {
                // The bin directory is handled separately.
                if (!utilitiesChildren[i].getName().equalsIgnoreCase("bin")) {
                    FileHelper.deleteFile(utilitiesChildren[i]);
                    if (utilitiesChildren[i].exists()) {
                        fileSystemHelper.deleteFileOnReboot(utilitiesChildren[i]);
                    }
                }
            }
        }

        File utilitiesBin = new File(utilities, "bin");

        // This method will keep the ostool in tact...
        this.safeDeleteUtilitiesBin(utilitiesBin);

        // Check the bin children and reboot delete if necessary.
        File[] binChildren = utilitiesBin.listFiles();
        if (binChildren != null) {
            // The directories are scheduled for reboot deletion only when bin still holds more
            // than one entry after the sweep, meaning something besides ostool survived.
            if (binChildren.length > 1) {
                // Schedule the directories for deletion on reboot.
                fileSystemHelper.deleteFileOnReboot(utilitiesBin, false);
                fileSystemHelper.deleteFileOnReboot(utilities, false);
            }
        }

        File utilitiesBinOsTool = new File(utilitiesBin, "ostool");

        // Cleanup.
        FileHelper.deleteFile(utilitiesBinOsTool);   
        FileHelper.deleteFile(utilities);   
    }

    private void safeDeleteUtilitiesBin(File utilitiesBin) {
        FileSystemHelper fileSystemHelper = new FileSystemHelper();
        
        File[] binChildren = utilitiesBin.listFiles();
        if (binChildren != null) {
            for (int i = 0; i < binChildren.length; i++) {
                // Keep the ostool entry.
                if (!binChildren[i].getName().equalsIgnoreCase("ostool")) {
                    FileHelper.deleteFile(binChildren[i]);
                    if (binChildren[i].exists()) {
                        fileSystemHelper.deleteFileOnReboot(binChildren[i]);
                    }
                }
            }
        }
    }

    private void saveInstallationConfiguration(boolean installing, String message) {
        InstallationTaskConfiguration configuration = null;
        String type = "unknown";
        try {
            String filename;
            if (installing) {
                filename = this.getInstallingConfigurationFileName();
                type = "installing";
                configuration = this.getInstallingConfiguration();
            } else {
                filename = this.getInstalledConfigurationFileName();
                type = "installed";
                configuration = this.getInstalledConfiguration();
            }
            if (configuration != null) {
                this.logMessage(Level.CONFIG, this,
                    "Updating " + type + " configuration", message);

                // Store the file in the temporary directory.
                String directoryName = FileHelper.getTemporaryDirectory();
                // The file always goes to the temporary directory under the name given by the
                // property or its default, not to the installation directory.
                File file = new File(directoryName, filename);
                
                // Delete any existing file first.
                FileHelper.deleteFile(file);

                InstallationTaskConfigurationDOMWriter writer = 
                    new InstallationTaskConfigurationDOMWriter(file);
                writer.print(configuration);
                writer.flush();
                writer.close();

                try {
                    FileSystemHelper fileSystemHelper = 
                        new FileSystemHelper();
                    // A failure to make the file writable is only a warning. The file has already
                    // been written by this point.
                    fileSystemHelper.allowWrite(file);
                } catch (Throwable t) {
                    this.logWarningMessage(this,
                        "Failed to make file writable", file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            if (configuration != null) {
                this.logThrowable(this, "Failed to log " + type +
                    " configuration", configuration.toString(), e);
            } else {
                this.logThrowable(this,
                    "Failed determine " + type + " configuration " +
                    "during log", null, e);
            }
        }
    }

    /**
     * Listener lists are kept per context rather than per task, so every task sharing a context
     * sees the same listeners. The context comes from the registered ContextLocator, and a list is
     * created lazily the first time a context is seen.
     */
    private static InstallationTaskData members() {
        Object context = locator_.findContext();
        // This check followed by the put is not one atomic step on the synchronized map. Two
        // threads meeting a new context at once could each create an entry, and one thread's entry
        // would then be replaced.
        if (!members_.containsKey(context)) {
            members_.put(context, new InstallationTaskData());  
        }
        return members_.get(context);
    }
    
    private volatile boolean finished_ = false;
    private static volatile boolean deleteTempLeftoversRun_ = false;
    private static ContextLocator locator_ = new SingleContextLocator();
    private static Map<Object, InstallationTaskData> members_ = 
        Collections.synchronizedMap(new HashMap<Object, InstallationTaskData>());

    static {
        // The null context is seeded up front, so a locator that returns null still finds a ready
        // entry and never gets a fresh one.
        members_.put(null, new InstallationTaskData());
    }
}
