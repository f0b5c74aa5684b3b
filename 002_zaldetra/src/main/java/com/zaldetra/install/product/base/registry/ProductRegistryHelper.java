package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.product.base.registry.io.ProductRegistryDOMReader;
import com.zaldetra.install.product.base.registry.io.ProductRegistryDOMWriter;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsWellKnownDirectories;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.system.SystemConfiguration;
import com.zaldetra.install.utility.system.User;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The ProductRegistryHelper is used to implement any common functionality that is needed by clients
 * of the ProductRegistry.  For example, it contains various helper methods that simplify the steps
 * necessary to add installation entries to the ProductRegistry.  It also locates the product
 * registry file in the proper location on the system (namely, /opt/bmc or the Windows directory).
 */
public final class ProductRegistryHelper implements ConfigurationConstants {

    /** The product install state enum is used to provide a specification for the getRegisteredProducts
     * method.  It allows the caller to specify the properties of the installed product that it want returned. */
    public enum ProductInstallState {
        SUCCESSFULLY_INSTALLED,
        UNSUCCESSFULLY_INSTALLED,
        ALL_INSTALLED
    }

    /**
     * This method cleans up the ProductRegistry in the following ways:
     * 1) It removes entries for products that have been uninstalled.
     * 2) It fills in any data that may be missing in the ProductRegistry that can be obtained
     *    from the local installation configuration file.
     */
    public static void cleanupProductRegistry() {

        // A null registry means it could not be read or created, and nothing is cleaned up.
        ProductRegistry productRegistry = getProductRegistry();
        if ( ( productRegistry != null ) ) {

            List<RegisteredProduct> registeredProducts = productRegistry.getRegisteredProducts();
            List<RegisteredProduct> removedRegisteredProducts = new ArrayList<RegisteredProduct>();
            boolean updatedProducts = false;

            if ( ( registeredProducts != null ) ) {
                for ( RegisteredProduct registeredProduct : registeredProducts ) {

                    // A product whose installed configuration file cannot be found or read is
                    // treated as uninstalled and marked for removal.
                    InstallationTaskConfiguration installedConfiguration = getInstallationTaskConfiguration( registeredProduct );
                    if ( ( installedConfiguration == null ) ) {
                        // Removals are collected and applied after the loop, so the loop never
                        // changes the list it is walking.
                        removedRegisteredProducts.add( registeredProduct );
                        continue;
                    }

                    InstallHistory installHistory = registeredProduct.getInstallHistory();
                    if ( installHistory != null ) {
                        List<AbstractInstallationEntry> installEntries = installHistory.getInstallEntries();
                        if ( ( installEntries != null ) ) {
                            int size = installEntries.size();
                            if ( ( size > 0 ) ) {

                                // Only the most recent history entry gets a missing user name
                                // filled in; older entries are left as they are.
                                AbstractInstallationEntry installEntry = installEntries.get( size-1 );
                                String userName = installEntry.getUserName();
                                if ( ( (userName == null) ) ) {
                                    SystemConfiguration systemConfiguration = installedConfiguration.getSystemConfiguration();
                                    if ( systemConfiguration != null ) {
                                        User user = systemConfiguration.getUser();
                                        if ( ( user != null ) ) {
                                            // The user name comes from the product's installed
                                            // configuration, not from the current process.
                                            installEntry.setUserName( user.getName() );
                                            updatedProducts = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                for ( RegisteredProduct removedRegisteredProduct : removedRegisteredProducts ) {
                    productRegistry.removeRegisteredProduct( removedRegisteredProduct );
                }

                // If no products are left, the registry file and its schema are deleted rather
                // than saved as an empty registry.
                if ( ( productRegistry.getRegisteredProducts().size() == 0 ) ) {
                    deleteProductRegistry();
                } else if ( ( removedRegisteredProducts.size() > 0 || updatedProducts ) ) {
                    saveProductRegistry( productRegistry );
                }
            }
        }
    }

    /**
     * This method saves the product registry to the default location for the platform on which
     * it is being invoked.
     * @param productRegistry The product registry that is to be saved.
     */
    public static void saveProductRegistry( ProductRegistry productRegistry ) {

        // If the platform file cannot be determined, this is null and the overload below writes
        // nothing.
        File productRegistryFile = getProductRegistryFile();
        saveProductRegistry( productRegistry, productRegistryFile );
    }

    /**
     * This method saves the product registry to the specified location.
     * @param productRegistry The product registry that is to be saved.
     * @param productRegistryFile The file in which the product registry should be saved.
     */
    public static void saveProductRegistry( ProductRegistry productRegistry, File productRegistryFile ) {

        try {
            if ( ( productRegistryFile != null ) ) {

                // The old file is deleted before the writer opens it, so a failure while writing
                // leaves no registry file on disk.
                FileHelper.deleteFile( productRegistryFile );

                ProductRegistryDOMWriter writer = null;

                try {
                    writer = new ProductRegistryDOMWriter( productRegistryFile );

                    writer.print( productRegistry );
                    writer.flush();

                } finally {

                    // Close errors are swallowed so they cannot hide an exception thrown by print
                    // or flush.
                    if ( (writer != null) ) {
                        // TBD: Implement logging.
                        try { writer.close(); } catch ( Throwable t ) { }
                    }
                }

                // The file is made writable after each save so a later install, possibly run by
                // another user, can update it. Failure here is only logged at info level and does
                // not fail the save.
                try {
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper.allowWrite( productRegistryFile );
                } catch ( Throwable t ) {
                    Log.getInstance().logInfoMessage( ProductRegistryHelper.class
                            , "Failed to make file writable", productRegistryFile.getAbsolutePath() );
                }

                // A copy of the bundled schema is written next to the registry on every save.
                // deleteProductRegistry removes the same file name.
                String source = "/com/zaldetra/install/product/base/registry/ProductRegistry.xsd";
                InputStream schemaInputStream = null;

                try {
                    schemaInputStream = FileHelper.getInputStream( source );

                    File schemaFile = new File( productRegistryFile.getParentFile()
                                    , "ProductRegistry.xsd" );
                    // Any old schema copy is deleted first so the bundled version always replaces
                    // it.
                    FileHelper.deleteFile( schemaFile );
                    FileHelper.writeStreamToFile( schemaInputStream, schemaFile );

                    try {
                        FileSystemHelper fileSystemHelper = new FileSystemHelper();
                        fileSystemHelper.allowWrite( schemaFile );
                    } catch ( Throwable t ) {
                        Log.getInstance().logInfoMessage( ProductRegistryHelper.class
                                , "Failed to make file writable", schemaFile.getAbsolutePath() );
                    }

                } finally {

                    if ( (schemaInputStream != null) ) {
                        // TBD: Implement logging.
                        try { schemaInputStream.close(); } catch ( Throwable t ) { }
                    }

                }

            }

        } catch ( Throwable t ) {
            // Every failure is swallowed, so the caller cannot tell whether the save succeeded. It
            // is logged only when ALLOW_NON_ROOT_INSTALLS is not set, since a non-root install may
            // lack permission for the registry location.
            if ( !( InstallationPropertiesHelper.isProperty( "ALLOW_NON_ROOT_INSTALLS" ) ) ) {

                String path = null;
                if ( ( productRegistryFile != null ) ) {
                    try {
                        try {
                            // The canonical path is preferred for the log. The absolute path is
                            // the fallback when resolving it fails.
                            path = productRegistryFile.getCanonicalPath();
                        } catch ( Throwable t2 ) {
                            path = productRegistryFile.getAbsolutePath();
                        }
                    } catch ( Exception e ) { }
                }

                Log.getInstance().logThrowable( ProductRegistryHelper.class, "Failed to save product registry", path, t );
            }
        }
    }

    /**
     * This method deletes the product registry from the system.
     */
    public static void deleteProductRegistry() {

        File productRegistryFile = null;

        try {
            // Uses the same platform location as getProductRegistryFile, so only the default
            // registry is removed.
            productRegistryFile = getProductRegistryFile();
            if ( ( productRegistryFile != null ) ) {

                if ( ( productRegistryFile.exists() ) ) {
                    FileHelper.deleteFile( productRegistryFile );
                }

                File productRegistrySchemaFile = new File( productRegistryFile.getParentFile()
                                , "ProductRegistry.xsd" );
                // The schema copy made by saveProductRegistry is removed along with the registry.
                if ( ( productRegistrySchemaFile.exists() ) ) {
                    FileHelper.deleteFile( productRegistrySchemaFile );
                }

                OperatingSystem os = new OperatingSystem();
                // On Unix the registry's own directory is also removed, but only when nothing else
                // is left in it.
                if ( UnixOperatingSystemFamily.isMember( os ) ) {

                    // Delete the empty directory on Unix...
                    File directory = productRegistryFile.getParentFile();
                    File[] files = directory.listFiles();
                    // listFiles returns null when the path is not a readable directory. In that
                    // case delete is still attempted, and File.delete simply fails on a non-empty
                    // or missing directory.
                    if ( files == null || ( files.length == 0 ) ) {
                        directory.delete();
                    }

                }
            }

        } catch ( Throwable t ) {
            // As with saving, failures are only logged, and only for root-style installs.
            if ( !( InstallationPropertiesHelper.isProperty( "ALLOW_NON_ROOT_INSTALLS" ) ) ) {

                String path = null;
                if ( ( productRegistryFile != null ) ) {
                    try {
                        try {
                            path = productRegistryFile.getCanonicalPath();
                        } catch ( Throwable t2 ) {
                            path = productRegistryFile.getAbsolutePath();
                        }
                    } catch ( Exception e ) { }
                }

                Log.getInstance().logThrowable( ProductRegistryHelper.class, "Failed to delete product registry", path, t );
            }
        }
    }

    /**
     * This method returns the product registry for the installation platform on which the code
     * is invoked.  If the product registry file doesn't exist, an empty one is created.
     * @return The product registry or null if it could not be obtained.
     */
    public static ProductRegistry getProductRegistry() {

        // Stays null when the file location is unknown or reading fails, so callers must check for
        // null.
        ProductRegistry result = null;

        File productRegistryFile = null;
        try {

            productRegistryFile = getProductRegistryFile();
            if ( ( productRegistryFile != null ) ) {

                // An existing file is parsed. Otherwise an empty registry is returned and also
                // written to disk.
                if ( ( productRegistryFile.exists() ) ) {

                    ProductRegistryDOMReader reader = new ProductRegistryDOMReader();
                    result = reader.readProductRegistry( productRegistryFile );

                } else {

                    // The empty registry is returned even if writing it below fails; in that case
                    // the error is logged and null is not returned, because result is already set.
                    result = new ProductRegistry();

                    // Create an empty product ProductRegistry.xml file...
                    ProductRegistryDOMWriter writer = null;
                    try {

                        OperatingSystem os = new OperatingSystem();
                        // On Unix the parent directory is made writable before the file is
                        // created. Permission errors are ignored because the write that follows
                        // reports the real failure.
                        if ( UnixOperatingSystemFamily.isMember( os ) ) {

                            try {
                                File parentFile = productRegistryFile.getParentFile();
                                if ( parentFile.exists() ) {

                                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                                    fileSystemHelper.allowWrite( parentFile );
                                }
                            } catch ( Throwable t ) {
                            }
                        }

                        writer = new ProductRegistryDOMWriter( productRegistryFile );

                        writer.print( result );
                        writer.flush();

                    } finally {

                        if ( (writer != null) ) {
                            // TBD: Implement logging.
                            try { writer.close(); } catch ( Throwable t ) { }
                        }
                    }
                }
            }

        } catch ( Throwable t ) {
            // Read and create failures are logged only when ALLOW_NON_ROOT_INSTALLS is not set.
            if ( !( InstallationPropertiesHelper.isProperty( "ALLOW_NON_ROOT_INSTALLS" ) ) ) {

                String path = null;
                if ( ( productRegistryFile != null ) ) {
                    try {
                        try {
                            path = productRegistryFile.getCanonicalPath();
                        } catch ( Throwable t2 ) {
                            path = productRegistryFile.getAbsolutePath();
                        }
                    } catch ( Exception e ) { }
                }

                Log.getInstance().logThrowable( ProductRegistryHelper.class, "Failed to get product registry", path, t );
            }
        }

        return result;
    }

    /**
     * This method returns the product registry file for the current platform.
     * @return The product registry file.
     */
    public static File getProductRegistryFile() {

        File result = null;

        try {

            OperatingSystem os = new OperatingSystem();
            // The installation property PRODUCT_REGISTRY_FILE (for instance
            // -Dbmc.install.PRODUCT_REGISTRY_FILE=...) names another registry file. Otherwise, on
            // Windows the registry lives in the Windows directory. Every other platform uses
            // /opt/bmc.
            String productRegistryFile = InstallationPropertiesHelper.getProperty( "PRODUCT_REGISTRY_FILE", null );
            if ( ( productRegistryFile != null ) && ( productRegistryFile.length() > 0 ) ) {

                result = new File( productRegistryFile );

            } else if ( WindowsOperatingSystemFamily.isMember( os ) ) {

                File windir = WindowsWellKnownDirectories.getWindir();
                result = new File( windir, "ProductRegistry.xml" );

            } else {

                result = new File( "/opt/bmc/ProductRegistry.xml" );
            }

            // Set permissions.
            if ( ( result.exists() ) ) {

                FileSystemHelper fileSystemHelper = new FileSystemHelper();

                try {
                    fileSystemHelper.allowRead( result );
                } catch ( Throwable t ) {
                    // We may not have file system permission...
                }

                try {
                    fileSystemHelper.allowWrite( result );
                } catch ( Throwable t ) {
                    // We may not have file system permission...
                }
            }

        } catch ( Throwable t ) {
            // On failure this returns null, or a File that was built before the failure.
            if ( !( InstallationPropertiesHelper.isProperty( "ALLOW_NON_ROOT_INSTALLS" ) ) ) {
                Log.getInstance().logThrowable( ProductRegistryHelper.class, "Failed to get product registry file", null, t );
            }
        }

        return result;
    }

    /**
     * This method returns a list of RegisteredProduct objects that represent the products with
     * the specified key that match the specified install state.
     * @param productKey The key of the product that is registered.
     * @param successState Designates whether one should return successfully installed, unsuccessfully
     * installed, or all installed products.
     * @return A list of RegisteredProduct objects that represent the products with
     * the specified key that match the specified install state or null if the product registry
     * is unavailable.
     */
    public static List<RegisteredProduct> getRegisteredProducts( String productKey,
            ProductInstallState successState ) {

        // Passes no required properties, so with ALL_INSTALLED every registered product with the
        // key is returned.
        return getRegisteredProducts( productKey, successState, null );
    }

    /**
     * This method returns a list of RegisteredProduct objects that represent the products with
     * the specified key that match the specified install state.
     * @param productKey The key of the product that is registered.
     * @param successState Designates whether one should return successfully installed, unsuccessfully
     * installed, or all installed products.
     * @param requiredProperties A list of properties that are required in order for an installed product
     * to qualify for this list.
     * @return A list of RegisteredProduct objects that represent the products with
     * the specified key that match the specified install state or null if the product registry
     * is unavailable.
     */
    public static List<RegisteredProduct> getRegisteredProducts( String productKey,
            ProductInstallState successState, List<Property> requiredProperties ) {

        List<RegisteredProduct> result = null;

        ProductRegistry productRegistry = getProductRegistry();
        if ( ( productRegistry != null ) ) {

            // An empty list means no match. Null means only that the registry itself was
            // unavailable.
            result = new ArrayList<RegisteredProduct>();

            List<RegisteredProduct> registeredProducts = productRegistry.getRegisteredProductsByKey( productKey );
            for ( RegisteredProduct registeredProduct : registeredProducts ) {

                // ALL_INSTALLED with no required properties returns each product without reading
                // its installed configuration, so products whose configuration file is missing are
                // included too.
                if ( ( successState.equals( ProductInstallState.ALL_INSTALLED )
                                && ( ( requiredProperties == null )
                                || requiredProperties.isEmpty() ) ) ) {
                    result.add( registeredProduct );
                    continue;
                }

                // For every other case the installed configuration must be readable; products
                // without one are skipped silently.
                InstallationTaskConfiguration installationTaskConfiguration =
                        getInstallationTaskConfiguration( registeredProduct );

                if ( ( installationTaskConfiguration != null ) ) {
                    PropertyBundle propertyBundle =
                            installationTaskConfiguration.getPropertyBundle();
                    if ( propertyBundle != null ) {

                        boolean match = true;

                        // Every required property must be present in the bundle and equal by
                        // value; one mismatch excludes the product.
                        if ( ( requiredProperties != null ) && !requiredProperties.isEmpty() ) {
                            for ( Property property : requiredProperties ) {
                                match = match && property.getValue()
                                        .equals( propertyBundle.getProperty( property.getName() ).getValue() );
                            }
                        }

                        // Only add the registered product to the list if it has
                        // the desired properties, otherwise, move on...
                        if ( match ) {

                            // Add the product if all installs are requested, or if the presence
                            // of failed install features agrees with the requested install state.
                            String failedInstallFeatures = propertyBundle.getProperty(
                                    "FAILED_INSTALL_FEATURES", "" );
                            // An empty or absent FAILED_INSTALL_FEATURES property counts as a
                            // successful install. Any other value counts as unsuccessful.
                            if ( successState.equals( ProductInstallState.ALL_INSTALLED )
                                    || ( failedInstallFeatures.equals( "" )
                                    && successState.equals( ProductInstallState.SUCCESSFULLY_INSTALLED ) ) ) {

                                result.add( registeredProduct );

                            } else if ( !failedInstallFeatures.equals( "" )
                                    && successState.equals( ProductInstallState.UNSUCCESSFULLY_INSTALLED ) ) {

                                result.add( registeredProduct );
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * This method adds an entry to the install history of the product registry object that is specified,
     * thereby recording the installation in the ProductRegistry.  It does not save the product registry
     * to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being installed.
     * @param productHomeVariableName The name of the product home variable.
     * @param installedConfigurationFileName The name of the installed configuration file for this product.
     * @param installingConfigurationFileName The name of the installing configuration file for this product.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     * @deprecated Use {@link #addInstallEntry(ProductRegistry, String, String, String, String, String, Timestamp, Version, List)}.
     */
    @Deprecated
    public static boolean addInstallEntry( ProductRegistry productRegistry,
            String productKey, String productHomeVariableName,
            String installedConfigurationFileName, String installingConfigurationFileName,
            Timestamp timestamp, Version version, List<ProductFeature> features ) {

        // For backwards compatibility...
        return addInstallEntry( productRegistry, productKey, null, productHomeVariableName
                , installedConfigurationFileName, installingConfigurationFileName
                , timestamp, version, features );
    }

    /**
     * This method adds an entry to the install history of the product registry object that is specified,
     * thereby recording the installation in the ProductRegistry.  It does not save the product registry
     * to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being installed.
     * @param productHome The product home that is being installed.
     * @param productHomeVariableName The name of the product home variable.
     * @param installedConfigurationFileName The name of the installed configuration file for this product.
     * @param installingConfigurationFileName The name of the installing configuration file for this product.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addInstallEntry( ProductRegistry productRegistry,
            String productKey, String productHome, String productHomeVariableName,
            String installedConfigurationFileName, String installingConfigurationFileName,
            Timestamp timestamp, Version version, List<ProductFeature> features ) {

        // Returns false only when the registry is null. Otherwise the entry is always added.
        boolean result = false;

        if ( ( productRegistry != null ) ) {

            // A product is identified by both key and home, so the same key may be registered
            // several times under different homes.
            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            if ( ( registeredProduct != null ) ) {

                // Remove any install history that may conflict with this install operation.
                productRegistry.removeRegisteredProduct( registeredProduct );

            }

            InstallHistory installHistory = new InstallHistory();

            InstallEntry installEntry = new InstallEntry( timestamp, version );
            // The features list must not be null. Only each feature's ID is recorded.
            Iterator<ProductFeature> iter = features.iterator();
            while ( iter.hasNext() ) {

                ProductFeature current = iter.next();
                String featureName = current.getID();
                installEntry.addFeature( featureName );
            }

            // Records the user running this process, unlike cleanupProductRegistry, which fills in
            // a name from the installed configuration.
            String userName = SystemProperties.getUserName();
            installEntry.setUserName( userName );

            installHistory.addInstallEntry( installEntry );

            registeredProduct = new RegisteredProduct( productKey, productHome, productHomeVariableName
                            , installedConfigurationFileName, installingConfigurationFileName, installHistory );
            // The registry is changed only in memory; the caller must save it.
            productRegistry.addRegisteredProduct( registeredProduct );

            result = true;
        }

        return result;
    }

    /**
     * This method adds an upgrade entry to the install history of the product registry object that
     * is specified, thereby recording the upgrade in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     * @deprecated Use {@link #addUpgradeEntry(ProductRegistry, String, String, Timestamp, Version, List)}.
     */
    @Deprecated
    public static boolean addUpgradeEntry( ProductRegistry productRegistry,
            String productKey, Timestamp timestamp, Version version, List<ProductFeature> features ) {

        // For backwards compatibility...
        return addUpgradeEntry( productRegistry, productKey, null, timestamp
                , version, features );
    }

    /**
     * This method adds an upgrade entry to the install history of the product registry object that
     * is specified, thereby recording the upgrade in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param productHome The product home that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addUpgradeEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , List<ProductFeature> features ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            // Upgrades, uninstalls, hotfixes, patches and service packs all require an existing
            // registration with this key and home. Otherwise nothing is added and false is
            // returned.
            if ( ( registeredProduct != null ) ) {

                // The entry is appended to the existing history, so earlier entries are kept in
                // order.
                InstallHistory installHistory = registeredProduct.getInstallHistory();

                UpgradeEntry upgradeEntry = new UpgradeEntry( timestamp, version );
                Iterator<ProductFeature> iter = features.iterator();
                while ( iter.hasNext() ) {

                    ProductFeature current = iter.next();
                    String featureName = current.getID();
                    upgradeEntry.addFeature( featureName );
                }

                String userName = SystemProperties.getUserName();
                upgradeEntry.setUserName( userName );

                installHistory.addInstallEntry( upgradeEntry );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method adds an uninstall entry to the install history of the product registry object that
     * is specified, thereby recording the uninstallation in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being uninstalled.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     * @deprecated Use {@link #addUninstallEntry(ProductRegistry, String, String, Timestamp, Version, List)}.
     */
    @Deprecated
    public static boolean addUninstallEntry( ProductRegistry productRegistry,
            String productKey, Timestamp timestamp, Version version, List<ProductFeature> features ) {

        // Passing null as the home keeps the behaviour of the older key-only overload.
        return addUninstallEntry( productRegistry, productKey, null, timestamp
                , version, features );
    }

    /**
     * This method adds an uninstall entry to the install history of the product registry object that
     * is specified, thereby recording the uninstallation in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being uninstalled.
     * @param productHome The product home that is being uninstalled.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addUninstallEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , List<ProductFeature> features ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            // An uninstall is only appended to the history here; the product stays registered
            // until cleanupProductRegistry finds its configuration gone.
            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            if ( ( registeredProduct != null ) ) {

                InstallHistory installHistory = registeredProduct.getInstallHistory();

                UninstallEntry uninstallEntry = new UninstallEntry( timestamp, version );
                Iterator<ProductFeature> iter = features.iterator();
                while ( iter.hasNext() ) {

                    ProductFeature current = iter.next();
                    String featureName = current.getID();
                    uninstallEntry.addFeature( featureName );
                }

                String userName = SystemProperties.getUserName();
                uninstallEntry.setUserName( userName );

                installHistory.addInstallEntry( uninstallEntry );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method adds an install hotfix entry to the install history of the product registry object that
     * is specified, thereby recording the installation of a hotfix in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param productHome The product home that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param hotfixID The hotfix ID for the hotfix being installed.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addInstallHotfixEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , String hotfixID, List<String> features ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            if ( ( registeredProduct != null ) ) {

                InstallHistory installHistory = registeredProduct.getInstallHistory();

                // The hotfix ID is stored on the entry. The features are plain name strings rather
                // than ProductFeature objects.
                InstallHotfixEntry installHotfixEntry = new InstallHotfixEntry( hotfixID, timestamp, version );
                Iterator<String> iter = features.iterator();
                while ( iter.hasNext() ) {

                    String current = iter.next();
                    installHotfixEntry.addFeature( current );
                }

                String userName = SystemProperties.getUserName();
                installHotfixEntry.setUserName( userName );

                installHistory.addInstallEntry( installHotfixEntry );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method adds an uninstall hotfix entry to the install history of the product registry object that
     * is specified, thereby recording the uninstallation of a hotfix in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param productHome The product home that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param hotfixID The hotfix ID for the hotfix being uninstalled.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addUninstallHotfixEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , String hotfixID, List<String> features ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            if ( ( registeredProduct != null ) ) {

                InstallHistory installHistory = registeredProduct.getInstallHistory();

                // Same pattern as the install hotfix entry, with the hotfix ID recorded for
                // removal.
                UninstallHotfixEntry uninstallHotfixEntry = new UninstallHotfixEntry( hotfixID, timestamp, version );
                Iterator<String> iter = features.iterator();
                while ( iter.hasNext() ) {

                    String current = iter.next();
                    uninstallHotfixEntry.addFeature( current );
                }

                String userName = SystemProperties.getUserName();
                uninstallHotfixEntry.setUserName( userName );

                installHistory.addInstallEntry( uninstallHotfixEntry );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method adds an install patch entry to the install history of the product registry object that
     * is specified, thereby recording the installation of a patch in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param productHome The product home that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param patchID The patch ID for the patch being installed.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addInstallPatchEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , String patchID, List<String> features ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            if ( ( registeredProduct != null ) ) {

                InstallHistory installHistory = registeredProduct.getInstallHistory();

                // The patch ID is stored on the entry, and feature names are recorded as given.
                InstallPatchEntry installPatchEntry = new InstallPatchEntry( patchID, timestamp, version );
                Iterator<String> iter = features.iterator();
                while ( iter.hasNext() ) {

                    String current = iter.next();
                    installPatchEntry.addFeature( current );
                }

                String userName = SystemProperties.getUserName();
                installPatchEntry.setUserName( userName );

                installHistory.addInstallEntry( installPatchEntry );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method adds an uninstall patch entry to the install history of the product registry object that
     * is specified, thereby recording the uninstallation of a patch in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param productHome The product home that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param patchID The patch ID for the patch being uninstalled.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addUninstallPatchEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , String patchID, List<String> features ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            if ( ( registeredProduct != null ) ) {

                InstallHistory installHistory = registeredProduct.getInstallHistory();

                // Same pattern as the install patch entry, with the patch ID recorded for removal.
                UninstallPatchEntry uninstallPatchEntry = new UninstallPatchEntry( patchID, timestamp, version );
                Iterator<String> iter = features.iterator();
                while ( iter.hasNext() ) {

                    String current = iter.next();
                    uninstallPatchEntry.addFeature( current );
                }

                String userName = SystemProperties.getUserName();
                uninstallPatchEntry.setUserName( userName );

                installHistory.addInstallEntry( uninstallPatchEntry );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method adds an install service pack entry to the install history of the product registry object that
     * is specified, thereby recording the installation of a service pack in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param productHome The product home that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param servicePackID The service pack ID for the service pack being installed.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addInstallServicePackEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , String servicePackID, List<String> features ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            if ( ( registeredProduct != null ) ) {

                InstallHistory installHistory = registeredProduct.getInstallHistory();

                // The service pack ID is stored on the entry, and feature names are recorded as
                // given.
                InstallServicePackEntry installServicePackEntry = new InstallServicePackEntry( servicePackID, timestamp, version );
                Iterator<String> iter = features.iterator();
                while ( iter.hasNext() ) {

                    String current = iter.next();
                    installServicePackEntry.addFeature( current );
                }

                String userName = SystemProperties.getUserName();
                installServicePackEntry.setUserName( userName );

                installHistory.addInstallEntry( installServicePackEntry );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method adds an uninstall servicepack entry to the install history of the product registry object that
     * is specified, thereby recording the uninstallation of a service pack in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param productHome The product home that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param servicePackID The service pack ID for the service pack being uninstalled.
     * @param features The list of features that have been installed for this product installation.
     * @return true if successful, otherwise false.
     */
    public static boolean addUninstallServicePackEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , String servicePackID, List<String> features ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct( productKey, productHome );
            if ( ( registeredProduct != null ) ) {

                InstallHistory installHistory = registeredProduct.getInstallHistory();

                // Same pattern as the install service pack entry, with the service pack ID
                // recorded for removal.
                UninstallServicePackEntry uninstallServicePackEntry = new UninstallServicePackEntry( servicePackID, timestamp, version );
                Iterator<String> iter = features.iterator();
                while ( iter.hasNext() ) {

                    String current = iter.next();
                    uninstallServicePackEntry.addFeature( current );
                }

                String userName = SystemProperties.getUserName();
                uninstallServicePackEntry.setUserName( userName );

                installHistory.addInstallEntry( uninstallServicePackEntry );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method returns the installation task configuration for the specified product key.
     * @param productKey The product key for which to return the installation task configuration that
     * is installed on the system.
     * @return The installation task configuration that is installed on the system.
     * @deprecated Use {@link #getInstallationTaskConfiguration(RegisteredProduct)}.
     */
    @Deprecated
    public static InstallationTaskConfiguration getInstallationTaskConfiguration( String productKey ) {

        InstallationTaskConfiguration result = null;

        // Looks the product up with a null home, matching registrations made through the
        // deprecated key-only methods.
        ProductRegistry registry = getProductRegistry();
        if ( registry != null ) {
            RegisteredProduct registeredProduct =
                    registry.getRegisteredProduct( productKey, null );
            result = getInstallationTaskConfiguration( registeredProduct );
        }

        return result;
    }

    /**
     * This method returns the installation task configuration that corresponds to the specified
     * registered product.
     * @param registeredProduct The registered product for which to get an installation task configuration.
     * @return The installation task configuration that corresponds to the specified
     * registered product or <code>null</code> if one does not exist.
     */
    public static InstallationTaskConfiguration getInstallationTaskConfiguration(
            RegisteredProduct registeredProduct ) {

        InstallationTaskConfiguration result = null;

        try {
            if ( registeredProduct != null ) {

                String productHome = registeredProduct.getProductHome();
                // When no home is recorded, it is taken from the environment variable whose name
                // was registered with the product.
                if ( productHome == null ) {

                    EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
                    EnvironmentVariable homeEnvironmentVariable =
                            environmentVariableHelper.getEnvironmentVariable( EnvironmentVariable.EVALUATED_SCOPE,
                            registeredProduct.getProductHomeVariableName() );
                    if ( homeEnvironmentVariable != null ) {
                        productHome = homeEnvironmentVariable.getValue();
                    }
                }

                // With no home from either source, null is returned, which cleanupProductRegistry
                // treats as uninstalled.
                if ( productHome != null ) {

                    String installedConfigurationFileName =
                            registeredProduct.getInstalledConfigurationFileName();
                    // The configuration file name is resolved relative to the product home.
                    File installedConfigurationFile =
                            new File( productHome, installedConfigurationFileName );
                    // A missing file returns null without logging.
                    if ( installedConfigurationFile.exists() ) {

                        InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
                        // A read failure is also turned into null below, so callers cannot tell a
                        // missing file from an unreadable one.
                        result = reader.readInstallationTaskConfiguration( installedConfigurationFile );
                    }
                }
            }

        } catch ( Exception e ) {
            // Only Exception is caught here, unlike the Throwable used elsewhere in this class.
            // The warning carries just the exception message, and only when
            // ALLOW_NON_ROOT_INSTALLS is not set.
            if ( !( InstallationPropertiesHelper.isProperty( "ALLOW_NON_ROOT_INSTALLS" ) ) ) {
                Log.getInstance().logWarningMessage( ProductRegistryHelper.class
                        , "Unable to get installation task configuration", e.getMessage() );
            }
        }

        return result;
    }

    /**
     * This method adds an entry to the install history of the product registry object that is specified,
     * thereby recording the installation in the ProductRegistry.  It does not save the product registry
     * to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being installed.
     * @param productHome The product home that is being installed.
     * @param productHomeVariableName The name of the product home variable.
     * @param installedConfigurationFileName The name of the installed configuration file for this product.
     * @param installingConfigurationFileName The name of the installing configuration file for this product.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @param serverConnectionInformation The server connection information that is used to manage
     * the remotely installed product instance.
     * @return true if successful, otherwise false.
     */
    public static boolean addRemoteInstallEntry( ProductRegistry productRegistry,
            String productKey, String productHome, String productHomeVariableName,
            String installedConfigurationFileName, String installingConfigurationFileName,
            Timestamp timestamp, Version version, List<ProductFeature> features,
            ServerConnectionInformation serverConnectionInformation ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            // Remote products are also matched on the server connection, so the same key and home
            // on different servers stay separate.
            RemoteRegisteredProduct remoteRegisteredProduct =
                    productRegistry.getRemoteRegisteredProduct( productKey, productHome, serverConnectionInformation );
            if ( ( remoteRegisteredProduct != null ) ) {

                // Remove any install history that may conflict with this install operation.
                productRegistry.removeRemoteRegisteredProduct( remoteRegisteredProduct );
            }

            InstallHistory installHistory = new InstallHistory();

            // Remote entries do not record a user name, unlike the local methods.
            InstallEntry installEntry = new InstallEntry( timestamp, version );
            Iterator<ProductFeature> iter = features.iterator();
            while ( iter.hasNext() ) {

                ProductFeature current = iter.next();
                String featureName = current.getID();
                installEntry.addFeature( featureName );
            }

            installHistory.addInstallEntry( installEntry );

            remoteRegisteredProduct = new RemoteRegisteredProduct( productKey, productHome
                    , productHomeVariableName, installedConfigurationFileName
                    , installingConfigurationFileName, installHistory );

            // The product is added first so it exists in the registry before it is linked to its
            // server connection.
            productRegistry.addRemoteRegisteredProduct( remoteRegisteredProduct );
            // serverConnectionInformation must not be null, since its ID is read right away.
            updateServerConnectionInformation( productRegistry
                    , remoteRegisteredProduct, serverConnectionInformation );

            result = true;
        }

        return result;
    }

    /**
     * This method adds an upgrade entry to the install history of the product registry object that
     * is specified, thereby recording the upgrade in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being upgraded.
     * @param productHome The product home that is being upgraded.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @param serverConnectionInformation The server connection information that is used to manage
     * the remotely installed product instance.
     * @return true if successful, otherwise false.
     */
    public static boolean addRemoteUpgradeEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , List<ProductFeature> features, ServerConnectionInformation serverConnectionInformation ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RemoteRegisteredProduct remoteRegisteredProduct =
                    productRegistry.getRemoteRegisteredProduct( productKey, productHome, serverConnectionInformation );
            if ( ( remoteRegisteredProduct != null ) ) {

                InstallHistory installHistory = remoteRegisteredProduct.getInstallHistory();

                UpgradeEntry upgradeEntry = new UpgradeEntry( timestamp, version );
                Iterator<ProductFeature> iter = features.iterator();
                while ( iter.hasNext() ) {

                    ProductFeature current = iter.next();
                    String featureName = current.getID();
                    upgradeEntry.addFeature( featureName );
                }

                installHistory.addInstallEntry( upgradeEntry );
                // The stored server and credentials are refreshed on every upgrade, so the latest
                // values replace the older ones.
                updateServerConnectionInformation( productRegistry
                        , remoteRegisteredProduct, serverConnectionInformation );

                result = true;
            }
        }

        return result;
    }

    /**
     * This method adds an uninstall entry to the install history of the product registry object that
     * is specified, thereby recording the uninstallation in the ProductRegistry.  It does not
     * save the product registry to the file system.
     * @param productRegistry The product registry object to which the installation entry should be added.
     * @param productKey The key of the product that is being uninstalled.
     * @param productHome The product home that is being uninstalled.
     * @param timestamp The timestamp with which to annotate the installation entry.
     * @param version The product version information that is being recorded in this entry.
     * @param features The list of features that have been installed for this product installation.
     * @param serverConnectionInformation The server connection information that is used to manage
     * the remotely installed product instance.
     * @return true if successful, otherwise false.
     */
    public static boolean addRemoteUninstallEntry( ProductRegistry productRegistry,
            String productKey, String productHome, Timestamp timestamp, Version version
            , List<ProductFeature> features, ServerConnectionInformation serverConnectionInformation ) {

        boolean result = false;

        if ( ( productRegistry != null ) ) {

            RemoteRegisteredProduct remoteRegisteredProduct =
                    productRegistry.getRemoteRegisteredProduct( productKey, productHome, serverConnectionInformation );
            if ( ( remoteRegisteredProduct != null ) ) {

                InstallHistory installHistory = remoteRegisteredProduct.getInstallHistory();

                UninstallEntry uninstallEntry = new UninstallEntry( timestamp, version );
                Iterator<ProductFeature> iter = features.iterator();
                while ( iter.hasNext() ) {

                    ProductFeature current = iter.next();
                    String featureName = current.getID();
                    uninstallEntry.addFeature( featureName );
                }

                installHistory.addInstallEntry( uninstallEntry );
                // The connection is refreshed even when recording an uninstall.
                updateServerConnectionInformation( productRegistry
                        , remoteRegisteredProduct, serverConnectionInformation );

                result = true;
            }
        }

        return result;
    }

    /**
     * Connections are shared by ID across the registry. A product stores only the ID, so updating
     * an existing connection affects every product that refers to it.
     */
    private static void updateServerConnectionInformation( ProductRegistry productRegistry
            , RemoteRegisteredProduct remoteRegisteredProduct
            , ServerConnectionInformation serverConnectionInformation ) {

        ServerConnectionInformation registeredServerConnection =
                productRegistry.getServerConnectionInformationByID(
                        serverConnectionInformation.getID() );
        // An existing connection is updated in place, keeping the registered object rather than
        // adding a duplicate with the same ID.
        if ( registeredServerConnection != null ) {

            // Update the existing entry.
            registeredServerConnection.setServer( serverConnectionInformation.getServer() );
            registeredServerConnection.setCredentialsValues(
                    serverConnectionInformation.getCredentialsValues() );

        } else {

            // Add the new entry...
            productRegistry.addServerConnectionInformation( serverConnectionInformation );
        }

        // Add the reference to the specified server.
        remoteRegisteredProduct.setServerConnectionInformationID(
                serverConnectionInformation.getID() );
    }

    // Constructors.
    private ProductRegistryHelper() { }
}
