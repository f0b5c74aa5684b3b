package com.zaldetra.install.task.configuration;

import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.system.SystemConfiguration;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the configuration for an installation task.
 */
public class InstallationTaskConfiguration implements PublicallyCloneable<InstallationTaskConfiguration> {
    /**
     * The version of the installation framework that registered the installation configuration.
     */
    private Version registryVersion_;

    /**
     * The location at which the product is installed or will be installed.
     */
    private String installationDirectory_;

    /**
     * The free disk space available for the installation directory.
     */
    private DiskSpace installationDirectoryFreeDiskSpace_;

    /**
     * The executable file used to launch a feature of the installing product.
     */
    private String launcherExecutable_;

    /**
     * The arguments used to launch a feature of the installing product.
     */
    private List<String> launcherArguments_;

    /**
     * The location in which log files relating to the product are stored, or that the installation framework should
     * generate logs to.
     */
    private String logDirectory_;

    /**
     * The location in which the installation framework's libraries are stored, or expected to be stored.
     */
    private String libraryDirectory_;

    /**
     * The configuration of the system prior to the installation.
     */
    private SystemConfiguration systemConfiguration_;

    /**
     * The product that is installed, or will be installed.
     */
    private Product product_;

    /**
     * The collection of features associated with the product that are installed or will be installed.
     */
    private ProductFeatureMap productFeatureMap_;

    /**
     * The properties associated with the installation.
     */
    private PropertyBundle propertyBundle_;

    /**
     * The data structures associated with the installation.
     */
    private DataStructureBundle dataStructureBundle_;

    /**
     * The environment variables associated with the installation.
     */
    private EnvironmentVariableBundle environmentVariableBundle_;

    /**
     * The configuration information associated with this product's uninstaller. If an uninstaller exists, this should
     * not be null. Otherwise, it may be null.
     */
    private UninstallerConfigurationData uninstallerConfigurationData_;

    /**
     * Constructor.
     * 
     * @param installationDirectory The location at which the product is installed or will be installed.
     * @param installationDirectoryFreeDiskSpace The free disk space available for the installation directory.
     * @param logDirectory The location in which log files relating to the product are stored, or will be stored.
     * @param libraryDirectory The location in which the installation framework's libraries are stored, or expected to
     * be stored.
     * @param systemConfiguration The configuration of the system prior to the installation.
     * @param product The product that is or will be installed.
     * @param productFeatureMap The collection of features associated with the product that are installed or will be
     * installed.
     * @param propertyBundle The properties associated with the installation.
     * @param environmentVariableBundle The environment variables associated with the installation.
     */
    public InstallationTaskConfiguration(
            String installationDirectory,
            DiskSpace installationDirectoryFreeDiskSpace,
            String logDirectory,
            String libraryDirectory,
            SystemConfiguration systemConfiguration,
            Product product,
            ProductFeatureMap productFeatureMap,
            PropertyBundle propertyBundle,
            EnvironmentVariableBundle environmentVariableBundle) {
        // Stamps the running framework's version as the registry version, leaves the data
        // structures null, and starts with no uninstaller, so getUninstallerConfigurationData
        // returns null until one is set.
        this(
                Version.FRAMEWORK_VERSION,
                installationDirectory,
                installationDirectoryFreeDiskSpace,
                logDirectory,
                libraryDirectory,
                systemConfiguration,
                product,
                productFeatureMap,
                propertyBundle,
                null,
                environmentVariableBundle,
                null);
    }

    /**
     * Same as the constructor above, but it also takes a data structure bundle. The registry
     * version is still Version.FRAMEWORK_VERSION and the uninstaller data starts null.
     */
    public InstallationTaskConfiguration(
            String installationDirectory,
            DiskSpace installationDirectoryFreeDiskSpace,
            String logDirectory,
            String libraryDirectory,
            SystemConfiguration systemConfiguration,
            Product product,
            ProductFeatureMap productFeatureMap,
            PropertyBundle propertyBundle,
            DataStructureBundle dataStructureBundle,
            EnvironmentVariableBundle environmentVariableBundle) {
        this(
                Version.FRAMEWORK_VERSION,
                installationDirectory,
                installationDirectoryFreeDiskSpace,
                logDirectory,
                libraryDirectory,
                systemConfiguration,
                product,
                productFeatureMap,
                propertyBundle,
                dataStructureBundle,
                environmentVariableBundle,
                null);
    }

    /**
     * Constructor.
     * 
     * @param registryVersion The version of the installation framework that registered the installation configuration.
     * @param installationDirectory The location at which the product is or will be installed.
     * @param installationDirectoryFreeDiskSpace The free disk space available for the installation directory.
     * @param logDirectory The location in which log files relating to the product are stored, or will be stored.
     * @param libraryDirectory The location in which the installation framework's libraries are stored, or expected to
     * be stored.
     * @param systemConfiguration The configuration of the system prior to the installation.
     * @param product The product that is or will be installed.
     * @param productFeatureMap The collection of features associated with the product that are installed or will be
     * installed.
     * @param propertyBundle The properties associated with the installation.
     * @param environmentVariableBundle The environment variables associated with the installation.
     * @param uninstallerConfigurationData The configuration information associated with this product's uninstaller.
     */
    public InstallationTaskConfiguration(
            Version registryVersion,
            String installationDirectory,
            DiskSpace installationDirectoryFreeDiskSpace,
            String logDirectory,
            String libraryDirectory,
            SystemConfiguration systemConfiguration,
            Product product,
            ProductFeatureMap productFeatureMap,
            PropertyBundle propertyBundle,
            EnvironmentVariableBundle environmentVariableBundle,
            UninstallerConfigurationData uninstallerConfigurationData) {
        // The data structure bundle stays null, so any later merge or getDataStructureBundle call
        // must cope with a missing bundle.
        this(
                registryVersion,
                installationDirectory,
                installationDirectoryFreeDiskSpace,
                logDirectory,
                libraryDirectory,
                systemConfiguration,
                product,
                productFeatureMap,
                propertyBundle,
                null,
                environmentVariableBundle,
                uninstallerConfigurationData);
    }

    /**
     * Stores every reference as given, without copies, so changes the caller makes to these
     * objects later also show through this configuration. The launcher executable and launcher
     * arguments are not parameters here and stay null until their setters are called.
     */
    public InstallationTaskConfiguration(
            Version registryVersion,
            String installationDirectory,
            DiskSpace installationDirectoryFreeDiskSpace,
            String logDirectory,
            String libraryDirectory,
            SystemConfiguration systemConfiguration,
            Product product,
            ProductFeatureMap productFeatureMap,
            PropertyBundle propertyBundle,
            DataStructureBundle dataStructureBundle,
            EnvironmentVariableBundle environmentVariableBundle,
            UninstallerConfigurationData uninstallerConfigurationData) {
        registryVersion_ = registryVersion;
        installationDirectory_ = installationDirectory;
        installationDirectoryFreeDiskSpace_ = installationDirectoryFreeDiskSpace;
        logDirectory_ = logDirectory;
        libraryDirectory_ = libraryDirectory;
        systemConfiguration_ = systemConfiguration;
        product_ = product;
        productFeatureMap_ = productFeatureMap;
        propertyBundle_ = propertyBundle;
        dataStructureBundle_ = dataStructureBundle;
        environmentVariableBundle_ = environmentVariableBundle;
        uninstallerConfigurationData_ = uninstallerConfigurationData;
    }

    /**
     * Returns the version of the installation framework that registered the installation configuration.
     * 
     * @return The version. This object is null when not specified.
     */
    public Version getRegistryVersion() {
        return registryVersion_;
    }

    /**
     * Sets the version of the installation framework that registered the installation configuration.
     * 
     * @param registryVersion The version. Specify null to indicate that it is not specified.
     */
    public void setRegistryVersion(Version registryVersion) {
        registryVersion_ = registryVersion;
    }

    /**
     * Returns the path of the directory in which the associated product is installed or will be installed.
     * 
     * @return The path. When not specified, the object is null.
     */
    public String getInstallationDirectory() {
        return installationDirectory_;
    }

    /**
     * Sets the path of the directory in which the associated product is installed or will be installed.
     * 
     * @param installationDirectory The path. Specify null to indicate that it is not specified.
     */
    public void setInstallationDirectory(String installationDirectory) {
        installationDirectory_ = installationDirectory;
    }

    /**
     * Returns the free disk space available for the installation directory.
     * 
     * @return The amount of free space or null if unknown.
     */
    public DiskSpace getInstallationDirectoryFreeDiskSpace() {
        return installationDirectoryFreeDiskSpace_;
    }

    /**
     * Sets the free disk space available for the installation directory.
     * 
     * @param diskSpace The amount of free space. Specify null to indicate that it is unknown.
     */
    public void setInstallationDirectoryFreeDiskSpace(DiskSpace diskSpace) {
        installationDirectoryFreeDiskSpace_ = diskSpace;
    }

    /**
     * Returns the executable file used to launch a feature of the installing product.
     * 
     * @return The executable. When not specified, the object is null.
     */
    public String getLauncherExecutable() {
        return launcherExecutable_;
    }

    /**
     * Sets the executable file used to launch a feature of the installing product.
     * 
     * @param launcherExecutable The executable. Specify null to indicate that it is not specified.
     */
    public void setLauncherExecutable(String launcherExecutable) {
        launcherExecutable_ = launcherExecutable;
    }

    /**
     * Returns the arguments used to launch a feature of the installing product.
     * 
     * @return The arguments. The list is null if the arguments are not specified.
     */
    public List<String> getLauncherArguments() {
        // The returned list is a read-only view, not a copy. Changes to the list given to
        // setLauncherArguments still show through, but callers cannot change this object's list
        // through the view.
        List<String> result = null;
        if (launcherArguments_ != null) {
            result = Collections.unmodifiableList(launcherArguments_);
        }
        return result;
    }

    /**
     * Sets the arguments used to launch a feature of the installing product.
     * 
     * @param launcherArguments The arguments. Specify null to indicate that they are not specified.
     */
    public void setLauncherArguments(List<String> launcherArguments) {
        // Keeps the caller's list itself. Later changes the caller makes to that list change this
        // configuration, its equals result and its hash code.
        launcherArguments_ = launcherArguments;
    }

    /**
     * Returns the path of the directory in which log files, associated with this configuration, are stored or will be
     * generated to.
     * 
     * @return The path. When not specified, the object is null.
     */
    public String getLogDirectory() {
        return logDirectory_;
    }

    /**
     * Sets the path of the directory in which log files, associated with this configuration, are stored or will be
     * generated to.
     * 
     * @param logDirectory The path. Specify null to indicate that it is not specified.
     */
    public void setLogDirectory(String logDirectory) {
        logDirectory_ = logDirectory;
    }

    /**
     * Returns the path of the directory in which this installation framework's libraries are stored or expected to be
     * stored.
     * 
     * @return The path. When not specified, the object is null.
     */
    public String getLibraryDirectory() {
        return libraryDirectory_;
    }

    /**
     * Sets the path of the directory in which this installation framework's libraries are stored or expected to be
     * stored.
     * 
     * @param libraryDirectory The path. Specify null to indicate that it is not specified.
     */
    public void setLibraryDirectory(String libraryDirectory) {
        libraryDirectory_ = libraryDirectory;
    }

    /**
     * Returns the configuration of the system prior to the installation.
     * 
     * @return The configuration. When not specified, the object is null.
     */
    public SystemConfiguration getSystemConfiguration() {
        return systemConfiguration_;
    }

    /**
     * Sets the configuration of the system prior to the installation.
     * 
     * @param systemConfiguration The configuration. Specify null to indicate that it is not specified.
     */
    public void setSystemConfiguration(SystemConfiguration systemConfiguration) {
        systemConfiguration_ = systemConfiguration;
    }

    /**
     * Returns the product that is or will be installed.
     * 
     * @return The product. When not specified, the object is null.
     */
    public Product getProduct() {
        return product_;
    }

    /**
     * Sets the product that is or will be installed.
     * 
     * @param product The product. Specify null to indicate that it is not specified.
     */
    public void setProduct(Product product) {
        product_ = product;
    }

    /**
     * Returns the IDs of the features associated with the product configuration.
     * 
     * @return The collection of IDs. The collection is empty if none exist.
     */
    public List<String> getProductFeatureIDs() {
        // initialize the values
        List<String> result = new ArrayList<String>();
        // extract the IDs from the collection
        ProductFeatureMap productFeatureMap = getProductFeatureMap();
        // getProductFeatureMap creates an empty map when none is set, so this check is never false
        // here. A configuration with no features gives an empty list, not null.
        if (productFeatureMap != null) {
            Iterator<ProductFeature> iter = productFeatureMap.iterator();
            while (iter.hasNext()) {
                ProductFeature current = iter.next();
                if (current == null) {
                    // Null entries add a null ID instead of being dropped. The result then has one
                    // entry per iterated element, and list positions line up with the map's
                    // iteration order.
                    result.add(null); // maintain any null values in the result list
                } else {
                    result.add(current.getID());
                }
            }
        }
        return result;
    }

    /**
     * Returns the collection of features associated with the product configuration mapped by their IDs.
     * 
     * @return The collection. This object is never null.
     */
    public ProductFeatureMap getProductFeatureMap() {
        // create the object if it doesn't exist
        if (productFeatureMap_ == null) {
            // Lazy creation means that even a read from equals, toString or clone turns a null map
            // into an empty one. After that, setProductFeatureMap(null) is the only way to get
            // back to "not specified".
            productFeatureMap_ = new ProductFeatureMap();
        }
        return productFeatureMap_;
    }

    /**
     * Sets the collection of features associated with the product configuration.
     * 
     * @param productFeatureMap The collection. Specify null to indicate that it is not specified.
     */
    public void setProductFeatureMap(ProductFeatureMap productFeatureMap) {
        productFeatureMap_ = productFeatureMap;
    }

    /**
     * Returns the feature associated with the specified ID.
     * 
     * @param id The ID of the feature.
     * 
     * @return The feature. The object is null when an associated value is not specified. This method is equivalent to
     * <code>getProductFeatureMap().get(id)</code>.
     */
    public ProductFeature getProductFeature(String id) {
        ProductFeature result = null;
        ProductFeatureMap productFeatureMap = getProductFeatureMap();
        // The map is never null at this point, so this behaves exactly like
        // getProductFeatureMap().get(id).
        if (productFeatureMap != null) {
            result = productFeatureMap.get(id);
        }
        return result;
    }

    /**
     * Returns the collection of features associated with the product configuration that have one of the specified states.
     * 
     * @param states The possible states. The states are compared with the values returned by
     * <code>ProductFeature.getState()</code>. When null, the result is empty.
     * Any features without states must have null specified in this collection to include the features in the results.
     * 
     * @return The collection of features whose states match one of the elements in the states parameter.
     */
    public List<ProductFeature> getProductFeaturesByStates(String[] states) {
        List<ProductFeature> result = new ArrayList<ProductFeature>();
        ProductFeatureMap productFeatureMap = getProductFeatureMap();
        // A null states array gives an empty result. An empty array also gives an empty result,
        // because the inner loop never runs.
        if (states != null && productFeatureMap != null) {
            // iterate over the feature list
            Iterator<ProductFeature> iter = productFeatureMap.iterator();
            while (iter.hasNext()) {
                ProductFeature current = iter.next();
                if (current != null) {
                    String state = current.getState();
                    // attempt to locate the current state in the collection of possible states
                    boolean found = false;
                    // Stops at the first matching state. A feature is added at most once even if
                    // its state appears more than once in states; for example, states {"A","A"}
                    // still adds an "A" feature only once.
                    for (int i = 0; !found && i < states.length; i++) {
                        // A null entry in states matches only features whose state is null. This
                        // is the only way to select features that have no state.
                        if (state == null && states[i] == null) {
                            // the current state exists in the collection
                            result.add(current);
                            found = true;
                        } else if (state != null && state.equals(states[i])) {
                            // the current state exists in the collection
                            result.add(current);
                            found = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the configuration properties associated with the installation.
     * 
     * @return The properties. When not specified, the object is null.
     */
    public PropertyBundle getPropertyBundle() {
        return propertyBundle_;
    }

    /**
     * Sets the configuration properties associated with the installation.
     * 
     * @param propertyBundle The properties. Specify null to indicate that it is not specified.
     */
    public void setPropertyBundle(PropertyBundle propertyBundle) {
        propertyBundle_ = propertyBundle;
    }

    /**
     * Returns the configuration data structures associated with the installation.
     * 
     * @return The data structures. When not specified, the object is null.
     */
    public DataStructureBundle getDataStructureBundle() {
        return dataStructureBundle_;
    }

    /**
     * Sets the configuration data structures associated with the installation.
     * 
     * @param dataStructureBundle The data structures. Specify null to indicate that they are not specified.
     */
    public void setDataStructureBundle(DataStructureBundle dataStructureBundle) {
        dataStructureBundle_ = dataStructureBundle;
    }

    /**
     * Returns the configuration environment variables associated with the installation.
     * 
     * @return The environment variables. When not specified, the object is null.
     */
    public EnvironmentVariableBundle getEnvironmentVariableBundle() {
        return environmentVariableBundle_;
    }

    /**
     * Sets the configuration environment variables associated with the installation.
     * 
     * @param environmentVariableBundle The environment variables. Specify null to indicate that they are not specified.
     */
    public void setEnvironmentVariableBundle(EnvironmentVariableBundle environmentVariableBundle) {
        environmentVariableBundle_ = environmentVariableBundle;
    }

    /**
     * Returns the configuration information associated with this product's uninstaller.
     * 
     * @return The configuration information. The object is null if an uninstaller does not exist.
     */
    public UninstallerConfigurationData getUninstallerConfigurationData() {
        return uninstallerConfigurationData_;
    }

    /**
     * Sets the configuration information associated with the product's uninstaller.
     * 
     * @param uninstallerConfigurationData The configuration information. Specify null to indicate the uninstaller does
     * not exist.
     */
    public void setUninstallerConfigurationData(UninstallerConfigurationData uninstallerConfigurationData) {
        uninstallerConfigurationData_ = uninstallerConfigurationData;
    }

    /**
     * Merges the passed installation task configuration with this object.
     * 
     * @param configuration The object that is populated into this object.
     * @param mergeProperties A flag that indicates whether the properties of the passed configuration should be
     * merged.
     * @param mergeDataStructures A flag that indicates whether the data structures of the passed configuration should
     * be merged.
     * @param mergeEnvironmentVariables A flag that indicates whether the environment variables of the passed
     * configuration should be merged.
     */
    public void merge(
            InstallationTaskConfiguration configuration,
            boolean mergeProperties,
            boolean mergeDataStructures,
            boolean mergeEnvironmentVariables) {
        // A null configuration leaves this object unchanged. The registry version, directories,
        // disk space, system configuration and launcher fields are never merged.
        if (configuration != null) {
            // merge the product
            if (getProduct() == null) {
                // set the product if not specified
                setProduct(configuration.getProduct());
            }
            // merge the product feature map
            ProductFeatureMap productFeatureMap = getProductFeatureMap();
            // This is always false, because getProductFeatureMap never returns null. The incoming
            // features are therefore always copied into the existing map with putAll, and on a
            // shared ID the incoming feature replaces the existing one.
            if (productFeatureMap == null) {
                // set the product feature map if not specified
                setProductFeatureMap(configuration.getProductFeatureMap());
            } else {
                // override common values
                productFeatureMap.putAll(configuration.getProductFeatureMap());
            }
            // merge the properties
            if (mergeProperties) {
                // Unlike the product and the uninstaller data, an existing bundle is not kept as
                // it is. Values from the passed configuration are written into it with setAll,
                // even when the passed bundle is null.
                PropertyBundle propertyBundle = getPropertyBundle();
                // When this bundle is null, the passed bundle object itself is adopted, not a
                // copy, so both configurations then share it.
                if (propertyBundle == null) {
                    // set the properties if not specified
                    setPropertyBundle(configuration.getPropertyBundle());
                } else {
                    // add the values of the passed configuration
                    propertyBundle.setAll(configuration.getPropertyBundle());
                }
            }
            // merge the data structures
            if (mergeDataStructures) {
                // Follows the same rule as the properties: adopt the passed bundle if none exists,
                // otherwise write its values into the existing one.
                DataStructureBundle dataStructureBundle = getDataStructureBundle();
                if (dataStructureBundle == null) {
                    // set the data structures if not specified
                    setDataStructureBundle(configuration.getDataStructureBundle());
                } else {
                    // add the values of the passed configuration
                    dataStructureBundle.setAll(configuration.getDataStructureBundle());
                }
            }
            // merge the environment variables
            if (mergeEnvironmentVariables) {
                // Follows the same rule as the properties: adopt the passed bundle if none exists,
                // otherwise write its values into the existing one.
                EnvironmentVariableBundle environmentVariableBundle = getEnvironmentVariableBundle();
                if (environmentVariableBundle == null) {
                    // set the environment variables if not specified
                    setEnvironmentVariableBundle(configuration.getEnvironmentVariableBundle());
                } else {
                    // add the values of the passed configuration
                    environmentVariableBundle.setAll(configuration.getEnvironmentVariableBundle());
                }
            }
            // set the uninstaller configuration data if not specified
            if (getUninstallerConfigurationData() == null) {
                // This object's uninstaller data wins whenever it is set. The passed data is used
                // only to fill a gap, and it may itself be null.
                setUninstallerConfigurationData(configuration.getUninstallerConfigurationData());
            }
        }
    }

    /**
     * Returns a copy of this object.
     * 
     * @return The copy.
     */
    @Override
    public InstallationTaskConfiguration clone() {
        // clone each individual attribute value
        Version registryVersion = CloneHelper.nullableClone(getRegistryVersion());
        String installationDirectory = CloneHelper.nullableClone(getInstallationDirectory());
        DiskSpace installationDirectoryFreeDiskSpace =
                CloneHelper.nullableClone(getInstallationDirectoryFreeDiskSpace());
        String launcherExecutable = CloneHelper.nullableClone(getLauncherExecutable());
        List<String> launcherArguments = CloneHelper.nullableCloneString(getLauncherArguments());
        String logDirectory = CloneHelper.nullableClone(getLogDirectory());
        String libraryDirectory = CloneHelper.nullableClone(getLibraryDirectory());
        SystemConfiguration systemConfiguration = CloneHelper.nullableClone(getSystemConfiguration());
        Product product = CloneHelper.nullableClone(getProduct());
        // getProductFeatureMap creates a map if none exists, so cloning a configuration with no
        // map also gives this original an empty map, and the clone gets one too.
        ProductFeatureMap productFeatureMap = CloneHelper.nullableClone(getProductFeatureMap());
        PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
        DataStructureBundle dataStructureBundle = CloneHelper.nullableClone(getDataStructureBundle());
        EnvironmentVariableBundle environmentVariableBundle = CloneHelper.nullableClone(getEnvironmentVariableBundle());
        UninstallerConfigurationData uninstallerConfigurationData =
                CloneHelper.nullableClone(getUninstallerConfigurationData());
        // Passes the copied registry version through instead of using Version.FRAMEWORK_VERSION,
        // so the clone keeps whatever version was registered.
        InstallationTaskConfiguration result =
                new InstallationTaskConfiguration(
                        registryVersion,
                        installationDirectory,
                        installationDirectoryFreeDiskSpace,
                        logDirectory,
                        libraryDirectory,
                        systemConfiguration,
                        product,
                        productFeatureMap,
                        propertyBundle,
                        dataStructureBundle,
                        environmentVariableBundle,
                        uninstallerConfigurationData);
        // set the remaining attributes
        result.setLauncherExecutable(launcherExecutable);
        // The launcher fields have no constructor parameter, so they are set after construction.
        // Leaving this out would give the clone null launcher fields, and it would no longer equal
        // this object.
        result.setLauncherArguments(launcherArguments);
        return result;
    }

    /**
     * Checks if the specified object is equivalent to this object.
     * 
     * @param obj The object to compare.
     * 
     * @return True if the object values are equivalent to the values in this object.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof InstallationTaskConfiguration) {
            InstallationTaskConfiguration configuration = (InstallationTaskConfiguration) obj;
            Version registryVersion = getRegistryVersion();
            Version otherRegistryVersion = configuration.getRegistryVersion();
            String installationDirectory = getInstallationDirectory();
            String otherInstallationDirectory = configuration.getInstallationDirectory();
            DiskSpace installationDirectoryFreeDiskSpace = getInstallationDirectoryFreeDiskSpace();
            DiskSpace otherInstallationDirectoryFreeDiskSpace = configuration.getInstallationDirectoryFreeDiskSpace();
            String launcherExecutable = getLauncherExecutable();
            String otherLauncherExecutable = configuration.getLauncherExecutable();
            List<String> launcherArguments = getLauncherArguments();
            List<String> otherLauncherArguments = configuration.getLauncherArguments();
            String logDirectory = getLogDirectory();
            String otherLogDirectory = configuration.getLogDirectory();
            String libraryDirectory = getLibraryDirectory();
            String otherLibraryDirectory = configuration.getLibraryDirectory();
            SystemConfiguration systemConfiguration = getSystemConfiguration();
            SystemConfiguration otherSystemConfiguration = configuration.getSystemConfiguration();
            Product product = getProduct();
            Product otherProduct = configuration.getProduct();
            // Goes through the getter, which creates an empty map if none exists. A missing map
            // and an empty map therefore compare as equal, and the comparison mutates both
            // objects.
            ProductFeatureMap productFeatureMap = getProductFeatureMap();
            ProductFeatureMap otherProductFeatureMap = configuration.getProductFeatureMap();
            PropertyBundle propertyBundle = getPropertyBundle();
            PropertyBundle otherPropertyBundle = configuration.getPropertyBundle();
            DataStructureBundle dataStructureBundle = getDataStructureBundle();
            DataStructureBundle otherDataStructureBundle = configuration.getDataStructureBundle();
            EnvironmentVariableBundle environmentVariableBundle = getEnvironmentVariableBundle();
            EnvironmentVariableBundle otherEnvironmentVariableBundle = configuration.getEnvironmentVariableBundle();
            UninstallerConfigurationData uninstallerConfigurationData = getUninstallerConfigurationData();
            UninstallerConfigurationData otherUninstallerConfigurationData =
                    configuration.getUninstallerConfigurationData();
            if (EqualsHelper.nullableEquals(registryVersion, otherRegistryVersion)
                    && EqualsHelper.nullableEquals(installationDirectory, otherInstallationDirectory)
                    && EqualsHelper.nullableEquals(
                            installationDirectoryFreeDiskSpace,
                            otherInstallationDirectoryFreeDiskSpace)
                    && EqualsHelper.nullableEquals(launcherExecutable, otherLauncherExecutable)
                    && EqualsHelper.nullableEquals(launcherArguments, otherLauncherArguments)
                    && EqualsHelper.nullableEquals(logDirectory, otherLogDirectory)
                    && EqualsHelper.nullableEquals(libraryDirectory, otherLibraryDirectory)
                    && EqualsHelper.nullableEquals(systemConfiguration, otherSystemConfiguration)
                    && EqualsHelper.nullableEquals(product, otherProduct)
                    && EqualsHelper.nullableEquals(productFeatureMap, otherProductFeatureMap)
                    && EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle)
                    && EqualsHelper.nullableEquals(dataStructureBundle, otherDataStructureBundle)
                    && EqualsHelper.nullableEquals(environmentVariableBundle, otherEnvironmentVariableBundle)
                    && EqualsHelper.nullableEquals(uninstallerConfigurationData, otherUninstallerConfigurationData)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the hash code for this object.
     * 
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        // Built from toString, so equal objects must give equal strings. This holds only while
        // toString covers the same fields as equals and each field's toString agrees with its
        // equals.
        return toString().hashCode();
    }

    /**
     * Returns a string representation of this object.
     * 
     * @return The string value which represents this data structure.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",registryVersion=" + getRegistryVersion());
        result.append(",installationDirectory=" + getInstallationDirectory());
        result.append(",installationDirectoryFreeDiskSpace=" + getInstallationDirectoryFreeDiskSpace());
        result.append(",launcherExecutable=" + getLauncherExecutable());
        result.append(",launcherArguments=" + ToStringHelper.toString(getLauncherArguments()));
        result.append(",logDirectory=" + getLogDirectory());
        result.append(",libraryDirectory=" + getLibraryDirectory());
        result.append(",systemConfiguration=" + getSystemConfiguration());
        result.append(",product=" + getProduct());
        // This getter creates the map if none exists, so even printing this object can change its
        // state.
        result.append(",productFeatureMap=" + getProductFeatureMap());
        result.append(",propertyBundle=" + getPropertyBundle());
        result.append(",dataStructureBundle=" + getDataStructureBundle());
        result.append(",environmentVariableBundle=" + getEnvironmentVariableBundle());
        result.append(",uninstallerConfigurationData=" + getUninstallerConfigurationData());
        result.append("]");
        return result.toString();
    }
}
