package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.utility.guid.GuidHelper;

/**
 * Model representing a registered product in a product registry.
 *
 */
public abstract class AbstractRegisteredProduct {
    /**
     * Creates this registered product with the specified product key, the name of the product home variable, installed configuration file name, installing configuration file name, and product
     * installation history.
     * 
     * @param productKey Product key used to uniquely detect products
     * @param productHomeVariableName Name of the product home variable (e.g. the environment variable)
     * @param installedConfigurationFileName Name of the installed configuration file
     * @param installingConfigurationFileName Name of the installing configuration file
     * @param installHistory Installation history of the product on the system
     */
    public AbstractRegisteredProduct(String productKey,
            String productHomeVariableName,
            String installedConfigurationFileName,
            String installingConfigurationFileName,
            InstallHistory installHistory) {
        // Leaves the product home null; the next constructor generates a new ID.
        this(productKey,
                null,
                productHomeVariableName,
                installedConfigurationFileName,
                installingConfigurationFileName,
                installHistory);
    }

    /**
     * Creates this registered product with the specified product key, product home, the name of the product home variable, installed configuration file name, installing configuration file name, and
     * product installation history.
     * 
     * @param productKey Product key used to uniquely detect products
     * @param productHome Product home
     * @param productHomeVariableName Name of the product home variable (e.g. the environment variable)
     * @param installedConfigurationFileName Name of the installed configuration file
     * @param installingConfigurationFileName Name of the installing configuration file
     * @param installHistory Installation history of the product on the system
     */
    public AbstractRegisteredProduct(String productKey,
            String productHome,
            String productHomeVariableName,
            String installedConfigurationFileName,
            String installingConfigurationFileName,
            InstallHistory installHistory) {
        // Each call makes a fresh GUID, so two products built this way get different IDs even with
        // identical arguments.
        this(GuidHelper.getInstance().getGuidString(),
                productKey,
                productHome,
                productHomeVariableName,
                installedConfigurationFileName,
                installingConfigurationFileName,
                installHistory);
    }

    /**
     * Creates this registered product with the specified ID, product key, product home, the name of the product home variable, installed configuration file name, installing configuration file name, and
     * product installation history.
     * 
     * @param id Globally unique identifier for this installation of the product
     * @param productKey Product key used to uniquely detect products
     * @param productHome Product home
     * @param productHomeVariableName Name of the product home variable (e.g. the environment variable)
     * @param installedConfigurationFileName Name of the installed configuration file
     * @param installingConfigurationFileName Name of the installing configuration file
     * @param installHistory Installation history of the product on the system
     */
    public AbstractRegisteredProduct(String id,
            String productKey,
            String productHome,
            String productHomeVariableName,
            String installedConfigurationFileName,
            String installingConfigurationFileName,
            InstallHistory installHistory) {
        id_ = id;
        productKey_ = productKey;
        productHome_ = productHome;
        productHomeVariableName_ = productHomeVariableName;
        installedConfigurationFileName_ = installedConfigurationFileName;
        installingConfigurationFileName_ = installingConfigurationFileName;
        installHistory_ = installHistory;
    }

    /**
     * Gets the product's globally unique identifier.
     * 
     * @return The product's ID
     */
    public String getID() {
        return id_;
    }

    /**
     * Sets the product's globally unique identifier.
     * 
     * @param id The ID to set
     */
    public void setID(String id) {
        id_ = id;
    }

    /**
     * Gets the product's key used to uniquely identify products in the system.
     * 
     * @return The product key
     */
    public String getProductKey() {
        return productKey_;
    }

    /**
     * Sets the product's key used to uniquely identify products in the system.
     * 
     * @param productKey The product key to set
     */
    public void setProductKey(String productKey) {
        productKey_ = productKey;
    }

    /**
     * Gets the product's home directory.
     * 
     * @return The product's home directory
     */
    public String getProductHome() {
        return productHome_;
    }

    /**
     * Sets the product's home directory.
     * 
     * @param productHome The product's home directory to set
     */
    public void setProductHome(String productHome) {
        productHome_ = productHome;
    }

    /**
     * Gets the product's home variable name.
     * 
     * @return The name of the product's home environment variable
     */
    public String getProductHomeVariableName() {
        return productHomeVariableName_;
    }

    /**
     * Sets the product's home variable name.
     * 
     * @param productHomeVariableName The product's home variable name to set
     */
    public void setProductHomeVariableName(String productHomeVariableName) {
        productHomeVariableName_ = productHomeVariableName;
    }

    /**
     * Gets the name of the file containing the install installation represented in a properties format.
     * 
     * @return The name of the file containing the current product installation
     */
    public String getInstalledConfigurationFileName() {
        return installedConfigurationFileName_;
    }

    /**
     * Sets the name of the file containing the install installation represented in a properties format.
     * 
     * @param installedConfigurationFileName The name of the file containing the current product
     * installation in a properties format
     */
    public void setInstalledConfigurationFileName(String installedConfigurationFileName) {
        installedConfigurationFileName_ = installedConfigurationFileName;
    }

    /**
     * Gets the name of the file containing the installing installation represented in a properties format.
     * 
     * @return The name of the file containing the installing installation in a properties format
     */
    public String getInstallingConfigurationFileName() {
        return installingConfigurationFileName_;
    }

    /**
     * Sets the name of the file containing the installing installation represented in a properties format.
     * 
     * @param installingConfigurationFileName The path to the file containing the installing installation
     * in a properties format
     */
    public void setInstallingConfigurationFileName(String installingConfigurationFileName) {
        installingConfigurationFileName_ = installingConfigurationFileName;
    }

    /**
     * Gets this product's installation history.
     * 
     * @return The product's installation history
     */
    public InstallHistory getInstallHistory() {
        return installHistory_;
    }

    /**
     * Sets the product's installation history.
     * 
     * @param installHistory The product's installation history to set
     */
    public void setInstallHistory(InstallHistory installHistory) {
        installHistory_ = installHistory;
    }

    private String id_;

    private String productKey_;

    private String productHome_;

    private String productHomeVariableName_;

    private String installedConfigurationFileName_;

    private String installingConfigurationFileName_;

    private InstallHistory installHistory_;
}
