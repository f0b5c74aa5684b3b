package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Provides an interface to the product registry.
 * <p>
 * This class maintains the set of registered products and registered solutions along with property and data structure
 * metadata that describe the product registry.
 */
public class ProductRegistry
implements PublicallyCloneable<ProductRegistry>, DataStructureConverter<ProductRegistry>
{
    /**
     * This is the name of the schema file for the registry.
     */
    public static final String PRODUCT_REGISTRY_SCHEMA_FILE = "ProductRegistry.xsd";

    /*
     * this is the version of the product registry schema
     */
    private Version registryVersion_;

    /*
     * this is the list of registered products
     * that reside on the local machine.
     */
    private List<RegisteredProduct> registeredProducts_;

    /*
     * this is the list of registered products
     * that reside on remote servers.
     */
    private List<RemoteRegisteredProduct> remoteRegisteredProducts_;

    /*
     * this is the list of server connection information
     * that provides a summary of the remote servers used
     * for installation and configuration of remote products.
     */
    private List<ServerConnectionInformation> serverConnectionInformations_;

    /*
     * this is the list of registered solutions
     * that reside on the local machine.
     */
    private List<RegisteredSolution> registeredSolutions_;

    /*
     * the property bundle associated with a product registry
     * instance provides additional metadata that can be used
     * during installation.
     */
    private PropertyBundle propertyBundle_;

    /*
     * the datastructure bundle associated with a product registry
     * instance provides additional metadata that can be used
     * during installation.
     */
    private DataStructureBundle dataStructureBundle_;

    /**
     * Basic constructor
     * <p>
     * This function defaults the registry version to the latest version supported by
     * the framework.
     */
    public ProductRegistry()
    {
        // New registries default to the framework's version.
        this(Version.FRAMEWORK_VERSION);
    }

    /**
     * Alternative constructor where registry version is explicitly specified.
     *
     * @param registryVersion - the version of the registry
     */
    public ProductRegistry(Version registryVersion)
    {
        // Each registry made this way gets its own new, empty bundles.
        this(registryVersion, new PropertyBundle(), new DataStructureBundle());
    }

    /**
     * Alternative constructor where property and datastructure bundles are explicitly specified.
     *
     * @param propertyBundle - property bundle associated with this product registry
     * @param dataStructureBundle - datastructure bundle associated with this product registry
     */
    public ProductRegistry(PropertyBundle propertyBundle, DataStructureBundle dataStructureBundle)
    {
        this(Version.FRAMEWORK_VERSION, propertyBundle, dataStructureBundle);
    }

    /**
     * Maximal constructor where all attributes are explicitly specified.
     *
     * @param registryVersion - the version of the registry
     * @param propertyBundle - property bundle associated with this product registry
     * @param dataStructureBundle - datastructure bundle associated with this product registry
     */
    public ProductRegistry(Version registryVersion, PropertyBundle propertyBundle, DataStructureBundle dataStructureBundle)
    {
        // All four lists start empty and never null. Only the setters can later make the server
        // connection or solution list null.
        registryVersion_ = registryVersion;
        registeredProducts_ = new ArrayList<RegisteredProduct>();
        remoteRegisteredProducts_ = new ArrayList<RemoteRegisteredProduct>();
        serverConnectionInformations_ = new ArrayList<ServerConnectionInformation>();
        registeredSolutions_ = new ArrayList<RegisteredSolution>();
        propertyBundle_ = propertyBundle;
        dataStructureBundle_ = dataStructureBundle;
    }

    /**
     * Returns the version of the registry schema.
     *
     * @return registry version
     */
    public Version getRegistryVersion()
    {
        return(registryVersion_);
    }

    /**
     * Set the version of the registry schema.
     *
     * @param registryVersion - version of registry schema to set
     */
    public void setRegistryVersion(Version registryVersion)
    {
        registryVersion_ = registryVersion;
    }

    /**
     * Add a registered product that resides on the local machine.
     *
     * @param registeredProduct - a local registered product to add
     */
    public void addRegisteredProduct(RegisteredProduct registeredProduct)
    {
        registeredProducts_.add(registeredProduct);
    }

    /**
     * Returns the list of registered products that reside on the local machine.
     *
     * @return unmodifiable list of local registered products
     */
    public List<RegisteredProduct> getRegisteredProducts()
    {
        List<RegisteredProduct> result;

        result = null;
        if (registeredProducts_ != null)
        {
            // The returned view reflects later additions and removals, but it cannot be modified
            // through itself.
            result = Collections.unmodifiableList(registeredProducts_);
        }

        return(result);
    }

    /**
     * Returns the list of the local registered products
     * that match a specified product key.
     *
     * @param productKey - the product key to search for
     *
     * @return list of local registered products matching the product key
     */
    public List<RegisteredProduct> getRegisteredProductsByKey(String productKey)
    {
        List<RegisteredProduct> result;
        Iterator<RegisteredProduct> iter;
        RegisteredProduct current;

        result = new ArrayList<RegisteredProduct>();

        if (productKey != null)
        {
            // A null productKey yields an empty list rather than null, so callers can iterate the
            // result without a check.
            for (iter = getRegisteredProducts().iterator(); iter.hasNext();)
            {
                current = iter.next();
                // Only products whose key equals productKey exactly are collected, in registration
                // order.
                if (EqualsHelper.nullableEquals(current.getProductKey(), productKey))
                {
                    result.add(current);
                }
            }
        }

        return(result);
    }

    /**
     * Returns the list of the local registered products
     * that match a specified product home.
     *
     * @param productHome - the product home to search for
     *
     * @return list of local registered products matching the product home
     */
    public List<RegisteredProduct> getRegisteredProductsByHome(String productHome)
    {
        List<RegisteredProduct> result;
        Iterator<RegisteredProduct> iter;
        RegisteredProduct current;

        result = new ArrayList<RegisteredProduct>();

        if (productHome != null)
        {
            // A null productHome yields an empty list. Products with no recorded home are never
            // returned here.
            for (iter = getRegisteredProducts().iterator(); iter.hasNext();)
            {
                current = iter.next();
                if (EqualsHelper.nullableEquals(current.getProductHome(), productHome))
                {
                    result.add(current);
                }
            }
        }

        return(result);
    }

    /**
     * Returns the local registered product instance associated with the
     * specified id.
     *
     * @param id - the id of the registered product to search for
     *
     * @return registered product corresponding to id.
     */
    public RegisteredProduct getRegisteredProductByID(String id)
    {
        RegisteredProduct result;
        List<RegisteredProduct> registeredProducts;
        Iterator<RegisteredProduct> iter;
        RegisteredProduct current;

        result = null;

        registeredProducts = getRegisteredProducts();
        // The scan stops at the first product whose ID matches. A null id matches the first
        // product whose ID is also null.
        for (iter = registeredProducts.iterator(); result == null && iter.hasNext();)
        {
            current = iter.next();
            if (EqualsHelper.nullableEquals(id, current.getID()))
            {
                result = current;
            }
        }

        return(result);
    }
    /**
     * Returns a local registered product that matches a specified product key.
     * <p>
     * This method returns a registered product associated with a specified product
     * key. If several registered products exist for the specified key, the
     * first one is returned.
     *
     * @param productKey - the product key to search for
     *
     * @return - the registered product associated with the product key
     *
     */
    public RegisteredProduct getRegisteredProduct(String productKey)
    {
        RegisteredProduct result;
        List<RegisteredProduct> registeredProducts;

        result = null;
        registeredProducts = getRegisteredProductsByKey(productKey);
        if (registeredProducts != null && registeredProducts.size() > 0)
        {
            // Returns the first match in registration order, or null when there is none.
            result = registeredProducts.get(0);
        }

        return (result);
    }

    /**
     * Returns a local registered product that matches a specified product key and product
     * home.
     * <p>
     * This method returns a registered product associated with a specified product
     * key and product home.
     *
     * @param productKey - the product key to search for
     * @param productHome - the product home to search for
     *
     * @return - the registered product, or null
     *
     */
    public RegisteredProduct getRegisteredProduct(String productKey, String productHome)
    {
        RegisteredProduct result;
        Iterator<RegisteredProduct> iter;
        RegisteredProduct current;
        String currentProductHome;

        result = null;
        if (productKey != null)
        {
            for (iter = getRegisteredProducts().iterator(); iter.hasNext() && result == null;)
            {
                current = iter.next();
                if (EqualsHelper.nullableEquals(current.getProductKey(), productKey))
                {
                    currentProductHome = current.getProductHome();
                    // A null productHome acts as a wildcard, so the first product with a matching
                    // key is returned whatever its home. A product whose recorded home equals
                    // productHome is also accepted here.
                    if (EqualsHelper.nullableEquals(currentProductHome, productHome) || productHome == null)
                    {
                        result = current;
                    }
                    else if (currentProductHome == null)
                    {
                        /*
                         * A product without a product home is matched by the
                         * installation directory of its task configuration.
                         */
                        try
                        {
                            InstallationTaskConfiguration configuration;

                            // Only reached when the stored product has no home of its own. Any
                            // exception while resolving its installation configuration skips this
                            // product, and the search goes on with the next one.
                            configuration = ProductRegistryHelper.getInstallationTaskConfiguration(current);
                            if (EqualsHelper.nullableEquals(configuration.getInstallationDirectory(), productHome))
                            {
                                result = current;
                            }
                        }
                        catch (Exception e)
                        {
                            ; // ignore
                        }
                    }
                }
            }
        }

        return(result);
    }

    /**
     * Removes all references to locally registered products
     * from the registry.
     */
    public void removeAllRegisteredProducts()
    {
        if (registeredProducts_ != null)
        {
            // Removing a list's own elements from itself empties it. The list object itself stays
            // in place, so views already handed out by getRegisteredProducts now show an empty
            // list.
            registeredProducts_.removeAll(registeredProducts_);
        }
    }

    /**
     * Removes a specified registered product from
     * the local list of registered products.
     *
     * @param productKey - the product key to remove
     */
    @Deprecated
    public void removeRegisteredProduct(String productKey)
    {
        RegisteredProduct registeredProduct;

        // Passing a null home makes the lookup return the first product registered under the key.
        // Only that one entry is removed, even if several share the key.
        registeredProduct = getRegisteredProduct(productKey, null);
        if (registeredProduct != null)
        {
            removeRegisteredProduct(registeredProduct);
        }
    }

    /**
     * Removes a specified registered product from
     * the local list of registered products.
     *
     * @param registeredProduct to remove
     */
    public void removeRegisteredProduct(RegisteredProduct registeredProduct)
    {
        // The product is removed according to its equals method, so only the first equal entry
        // goes.
        registeredProducts_.remove(registeredProduct);
    }

    /**
     * Checks whether any local registered product is still installed in the
     * specified directory, either by its product home or by the value of its
     * product home environment variable.
     *
     * @param directory - directory to search for
     *
     * @return true if at least one product is still installed in this directory, otherwise false
     */
    public boolean isAnyProductStillInstalledInDirectory(File directory)
    {
        boolean result;
        Iterator<RegisteredProduct> iter;
        RegisteredProduct current;
        EnvironmentVariableHelper environmentVariableHelper;
        File currentProductHome;
        String currentProductHomeVariableName;
        EnvironmentVariable currentProductHomeVariable;

        result = false;

        try
        {
            environmentVariableHelper = new EnvironmentVariableHelper();

            // The loop stops at the first match. So an exception can only come from products
            // checked before any match, and it turns the whole answer into false.
            for (iter = getRegisteredProducts().iterator(); iter.hasNext() && result == false;)
            {
                current = iter.next();

                // Paths are compared with File.equals, which compares the abstract path names. Two
                // spellings of the same directory, such as relative and absolute, do not match.
                if (current.getProductHome() != null)
                {
                    currentProductHome = new File(current.getProductHome());
                    if (currentProductHome.equals(directory))
                    {
                        result = true;
                    }
                }

                // When the product home does not match, or is missing, the value of the product's
                // home environment variable is checked as a second source.
                if (result == false)
                {
                    currentProductHomeVariableName = current.getProductHomeVariableName();
                    currentProductHomeVariable = environmentVariableHelper.getEnvironmentVariable(EnvironmentVariable.EVALUATED_SCOPE, currentProductHomeVariableName);
                    currentProductHome = new File(currentProductHomeVariable.getValue());
                    if (currentProductHome.equals(directory))
                    {
                        result = true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            result = false;
        }

        return(result);
    }


    /**
     * Add a registered product that resides on a remote server.
     *
     * @param remoteRegisteredProduct - a remote registered product to add
     */
    public void addRemoteRegisteredProduct(RemoteRegisteredProduct remoteRegisteredProduct)
    {
        remoteRegisteredProducts_.add(remoteRegisteredProduct);
    }

    /**
     * Returns the list of registered products that reside on remote servers.
     *
     * @return unmodifiable list of remote registered products
     */
    public List<RemoteRegisteredProduct> getRemoteRegisteredProducts()
    {
        List<RemoteRegisteredProduct> result;

        result = null;
        if (remoteRegisteredProducts_ != null)
        {
            result = Collections.unmodifiableList(remoteRegisteredProducts_);
        }

        return(result);
    }

    /**
     * Returns the list of the remote registered products
     * that match a specified product key.
     *
     * @param productKey - the product key to search for
     *
     * @return list of remote registered products matching the product key
     */
    public List<RemoteRegisteredProduct> getRemoteRegisteredProductsByKey(String productKey)
    {
        List<RemoteRegisteredProduct> result;
        Iterator<RemoteRegisteredProduct> iter;
        RemoteRegisteredProduct current;

        result = new ArrayList<RemoteRegisteredProduct>();

        if (productKey != null)
        {
            // A null productKey yields an empty list rather than null.
            for (iter = getRemoteRegisteredProducts().iterator(); iter.hasNext();)
            {
                current = iter.next();
                if (EqualsHelper.nullableEquals(current.getProductKey(), productKey))
                {
                    result.add(current);
                }
            }
        }

        return(result);
    }

    /**
     * Returns the list of the remote registered products
     * that match a specified product home.
     *
     * @param productHome - the product home to search for
     *
     * @return list of remote registered products matching the product home
     */
    public List<RemoteRegisteredProduct> getRemoteRegisteredProductsByHome(String productHome)
    {
        List<RemoteRegisteredProduct> result;
        Iterator<RemoteRegisteredProduct> iter;
        RemoteRegisteredProduct current;

        result = new ArrayList<RemoteRegisteredProduct>();

        if (productHome != null)
        {
            for (iter = getRemoteRegisteredProducts().iterator(); iter.hasNext();)
            {
                current = iter.next();
                if (EqualsHelper.nullableEquals(current.getProductHome(), productHome))
                {
                    result.add(current);
                }
            }
        }

        return(result);
    }

    /**
     * Returns the remote registered product instance associated with the
     * specified id.
     *
     * @param id - the id of the remote registered product to search for
     *
     * @return remote registered product corresponding to id.
     */
    public RemoteRegisteredProduct getRemoteRegisteredProductByID(String id)
    {
        RemoteRegisteredProduct result;
        List<RemoteRegisteredProduct> remoteRegisteredProducts;
        Iterator<RemoteRegisteredProduct> iter;
        RemoteRegisteredProduct current;

        result = null;

        remoteRegisteredProducts = getRemoteRegisteredProducts();
        // The scan stops at the first remote product whose ID matches the given id, including a
        // null id matching a null ID.
        for (iter = remoteRegisteredProducts.iterator(); result == null && iter.hasNext();)
        {
            current = iter.next();
            if (EqualsHelper.nullableEquals(id, current.getID()))
            {
                result = current;
            }
        }

        return(result);
    }

    /**
     * Returns a remote registered product that matches a specified product key.
     * <p>
     * This method returns a remote registered product associated with a specified product
     * key. If several remote registered products exist for the specified key, the
     * first one is returned.
     *
     * @param productKey - the product key to search for
     *
     * @return - the remote registered product associated with the product key
     *
     */
    public RemoteRegisteredProduct getRemoteRegisteredProduct(String productKey)
    {
        RemoteRegisteredProduct result;
        List<RemoteRegisteredProduct> remoteRegisteredProducts;

        result = null;
        remoteRegisteredProducts = getRemoteRegisteredProductsByKey(productKey);
        if (remoteRegisteredProducts != null && remoteRegisteredProducts.size() > 0)
        {
            result = remoteRegisteredProducts.get(0);
        }

        return (result);
    }

    /**
     * Returns a remote registered product that matches a specified product key and product
     * home.
     * <p>
     * This method returns a remote registered product associated with a specified product
     * key and product home.
     *
     * @param productKey - the product key to search for
     * @param productHome - the product home to search for
     *
     * @return - the remote registered product, or null
     *
     */
    public RemoteRegisteredProduct getRemoteRegisteredProduct(String productKey, String productHome)
    {
        RemoteRegisteredProduct result;
        Iterator<RemoteRegisteredProduct> iter;
        RemoteRegisteredProduct current;
        String currentProductHome;

        result = null;
        if (productKey != null)
        {
            for (iter = getRemoteRegisteredProducts().iterator(); iter.hasNext() && result == null;)
            {
                current = iter.next();
                if (EqualsHelper.nullableEquals(current.getProductKey(), productKey))
                {
                    currentProductHome = current.getProductHome();
                    // Unlike the local lookup, a remote product without a home is never matched
                    // through its task configuration. Only an equal home, or a null productHome,
                    // matches.
                    if (EqualsHelper.nullableEquals(currentProductHome, productHome) || productHome == null)
                    {
                        result = current;
                    }
                }
            }
        }

        return(result);
    }

    /**
     * Returns a remote registered product that matches a specified product key, product
     * home, and server connection information id.
     * <p>
     * This method returns a remote registered product associated with a specified product
     * key, product home, and server connection information id.
     *
     * @param productKey - the product key to search for
     * @param productHome - the product home to search for
     * @param serverConnectionInformation - the associated server connection information
     *
     * @return - the remote registered product, or null
     *
     */
    public RemoteRegisteredProduct getRemoteRegisteredProduct(String productKey, String productHome, ServerConnectionInformation serverConnectionInformation)
    {
        RemoteRegisteredProduct result;
        Iterator<RemoteRegisteredProduct> iter;
        RemoteRegisteredProduct current;
        String currentProductHome;
        String serverConnectionID;

        result = null;
        if (productKey != null)
        {
            for (iter = getRemoteRegisteredProducts().iterator(); iter.hasNext() && result == null;)
            {
                current = iter.next();
                if (EqualsHelper.nullableEquals(current.getProductKey(), productKey))
                {
                    currentProductHome = current.getProductHome();
                    serverConnectionID = current.getServerConnectionInformationID();
                    // A product is accepted only when its server connection ID equals the ID of
                    // the given connection. The connection is dereferenced once a key matches, so
                    // it must not be null then.
                    if (EqualsHelper.nullableEquals(serverConnectionID, serverConnectionInformation.getID()))
                    {
                        // Within the same server connection, a null productHome again matches any
                        // home.
                        if (EqualsHelper.nullableEquals(currentProductHome, productHome) || productHome == null)
                        {
                            result = current;
                        }
                    }
                }
            }
        }

        return(result);
    }

    /**
     * Removes all references to remote registered products
     * from the registry.
     */
    public void removeAllRemoteRegisteredProducts()
    {
        if (remoteRegisteredProducts_ != null)
        {
            // This empties the list in place, as with the local products.
            remoteRegisteredProducts_.removeAll(remoteRegisteredProducts_);
        }
    }

    /**
     * Removes a specified remote registered product from
     * the remote list of registered products.
     *
     * @param remoteRegisteredProduct - the remote registered product to remove
     */
    public void removeRemoteRegisteredProduct(RemoteRegisteredProduct remoteRegisteredProduct)
    {
        remoteRegisteredProducts_.remove(remoteRegisteredProduct);
    }

    /**
     * Returns the list of server connection information instances.
     *
     * @return unmodifiable list of server connection information
     */
    public List<ServerConnectionInformation> getServerConnectionInformations()
    {
        List<ServerConnectionInformation> result;

        result = null;
        // Returns null when the list was set to null through the setter.
        if (serverConnectionInformations_ != null)
        {
            result = Collections.unmodifiableList(serverConnectionInformations_);
        }

        return(result);
    }

    /**
     * Sets the list of server connection information.
     *
     * @param serverConnectionInformations - server connection information to set
     */
    public void setServerConnectionInformations(List<ServerConnectionInformation> serverConnectionInformations)
    {
        // The list is stored as given, without copying. Later changes to the caller's list show
        // through this registry, and a null clears the member.
        serverConnectionInformations_ = serverConnectionInformations;
    }

    /**
     * Adds a server connection to the list of
     * server connection informations.
     *
     * @param serverConnectionInformation - server connection information to add
     */
    public void addServerConnectionInformation(ServerConnectionInformation serverConnectionInformation)
    {
        // The list is recreated here because setServerConnectionInformations may have set it to
        // null.
        if (serverConnectionInformations_ == null)
        {
            serverConnectionInformations_ = new ArrayList<ServerConnectionInformation>();
        }
        serverConnectionInformations_.add(serverConnectionInformation);
    }

    /**
     * Removes all server connection informations from the
     * registry.
     */
    public void removeAllServerConnectionInformations()
    {
        if (serverConnectionInformations_ != null)
        {
            serverConnectionInformations_.removeAll(serverConnectionInformations_);
        }
    }

    /**
     * Removes a specified server connection information instance from the
     * remote list of server connection information instances.
     *
     * @param serverConnectionInformation - server connection information to remove
     */
    public void removeServerConnectionInformation(ServerConnectionInformation serverConnectionInformation)
    {
        if (serverConnectionInformations_ != null)
        {
            serverConnectionInformations_.remove(serverConnectionInformation);
        }
    }

    /**
     * Returns the server connection information instance associated with the
     * specified id.
     *
     * @param id - the id to search for
     *
     * @return server connection information corresponding to id.
     */
    public ServerConnectionInformation getServerConnectionInformationByID(String id)
    {
        ServerConnectionInformation result;
        List<ServerConnectionInformation> serverConnectionInformations;
        Iterator<ServerConnectionInformation> iter;
        ServerConnectionInformation current;

        result = null;

        serverConnectionInformations = getServerConnectionInformations();
        // The scan stops at the first connection whose ID matches the given id.
        for (iter = serverConnectionInformations.iterator(); result == null && iter.hasNext();)
        {
            current = iter.next();
            if (EqualsHelper.nullableEquals(id, current.getID()))
            {
                result = current;
            }
        }

        return(result);
    }

    /**
     * Returns the list of registered solutions that reside on the local machine.
     *
     * @return unmodifiable list of local registered solutions
     */
    public List<RegisteredSolution> getRegisteredSolutions()
    {
        List<RegisteredSolution> result;

        result = null;
        if (registeredSolutions_ != null)
        {
            result = Collections.unmodifiableList(registeredSolutions_);
        }

        return(result);
    }

    /**
     * Sets the list of registered solutions.
     *
     * @param registeredSolutions - list of registered solutions to set
     */
    public void setRegisteredSolutions(List<RegisteredSolution> registeredSolutions)
    {
        // The list is stored as given, and null is accepted.
        registeredSolutions_ = registeredSolutions;
    }

    /**
     * Adds a registered solutions to the list of
     * registered solutions.
     *
     * @param registeredSolution - registered solution to add.
     */
    public void addRegisteredSolution(RegisteredSolution registeredSolution)
    {
        // The list is recreated on demand because setRegisteredSolutions may have left it null.
        if (registeredSolutions_ == null)
        {
            registeredSolutions_ = new ArrayList<RegisteredSolution>();
        }
        registeredSolutions_.add(registeredSolution);
    }

    /**
     * Removes a registered solution from the list of
     * registered solutions.
     *
     * @param registeredSolution - registered solution to remove.
     */
    public void removeRegisteredSolution(RegisteredSolution registeredSolution)
    {
        if (registeredSolutions_ != null)
        {
            registeredSolutions_.remove(registeredSolution);
        }
    }

    /**
     * Returns the registered solution instance associated with the
     * specified id.
     *
     * @param id - the id of the registered solution to search for
     *
     * @return registered solution corresponding to id
     */
    public RegisteredSolution getRegisteredSolutionByID(String id)
    {
        RegisteredSolution result;
        List<RegisteredSolution> registeredSolutions;
        Iterator<RegisteredSolution> iter;
        RegisteredSolution current;

        result = null;

        registeredSolutions = getRegisteredSolutions();
        // The scan stops at the first solution whose ID matches the given id.
        for (iter = registeredSolutions.iterator(); result == null && iter.hasNext();)
        {
            current = iter.next();
            if (EqualsHelper.nullableEquals(id, current.getID()))
            {
                result = current;
            }
        }

        return(result);
    }

    /**
     * Returns the property bundle.
     *
     * @return property bundle
     */
    public PropertyBundle getPropertyBundle()
    {
        return(propertyBundle_);
    }

    /**
     * Sets the property bundle
     *
     * @param propertyBundle - property bundle to set
     */
    public void setPropertyBundle(PropertyBundle propertyBundle)
    {
        propertyBundle_ = propertyBundle;
    }

    /**
     * Returns the datastructure bundle.
     *
     * @return datastructure bundle
     */
    public DataStructureBundle getDataStructureBundle()
    {
        return(dataStructureBundle_);
    }

    /**
     * Sets the datastructure bundle
     *
     * @param dataStructureBundle - datastructure bundle to set
     */
    public void setDataStructureBundle(DataStructureBundle dataStructureBundle)
    {
        dataStructureBundle_ = dataStructureBundle;
    }

    /**
     * Basic clone implementation for product registry.
     * @return cloned instance of this object
     */
    @Override
    public ProductRegistry clone()
    {
        ProductRegistry result;
        Version registryVersion;
        List<RegisteredProduct> registeredProducts;
        List<RemoteRegisteredProduct> remoteRegisteredProducts;
        List<ServerConnectionInformation> serverConnectionInformations;
        List<RegisteredSolution> registeredSolutions;
        PropertyBundle propertyBundle;
        DataStructureBundle dataStructureBundle;
        Iterator<RegisteredProduct> iter;
        RegisteredProduct registeredProduct;
        Iterator<RemoteRegisteredProduct> remoteIter;
        RemoteRegisteredProduct remoteRegisteredProduct;

        // The registry version, bundles, server connections and solutions go through
        // CloneHelper.nullableClone, so a null member stays null in the copy.
        registryVersion = CloneHelper.nullableClone(getRegistryVersion());
        registeredProducts = getRegisteredProducts();
        remoteRegisteredProducts = getRemoteRegisteredProducts();
        serverConnectionInformations = CloneHelper.nullableClone(getServerConnectionInformations());
        registeredSolutions = CloneHelper.nullableClone(getRegisteredSolutions());
        propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
        dataStructureBundle = CloneHelper.nullableClone(getDataStructureBundle());

        // The constructor gives the copy its own empty product lists. The loops below fill them
        // one element at a time, so adding to or removing from the copy leaves this registry's
        // lists untouched.
        result = new ProductRegistry(registryVersion, propertyBundle, dataStructureBundle);
        for (iter = registeredProducts.iterator(); iter.hasNext();)
        {
            registeredProduct = iter.next();
            // Each product is cloned on its own. A null element is kept as null in the copy's
            // list.
            result.addRegisteredProduct(CloneHelper.nullableClone(registeredProduct));
        }
        for (remoteIter = remoteRegisteredProducts.iterator(); remoteIter.hasNext();)
        {
            remoteRegisteredProduct = remoteIter.next();
            result.addRemoteRegisteredProduct(CloneHelper.nullableClone(remoteRegisteredProduct));
        }
        // These setters replace the copy's empty lists with the cloned lists from above, which may
        // be null when the source members are null.
        result.setServerConnectionInformations(serverConnectionInformations);
        result.setRegisteredSolutions(registeredSolutions);

        return(result);
    }

    /**
     * Converts DataStructure instance to product registry.
     * <p>
     * This method converts a supplied datastructure instance to a product registry.
     *
     * @param dataStructure DataStructure to convert.
     * @return product registry constructed from DataStructure.
     * @exception IncompatibleDataStructureException if DataStructure is incompatible with a product registry.
     */
    public ProductRegistry convertFromDataStructure(DataStructure dataStructure)
    throws IncompatibleDataStructureException
    {
        ProductRegistry result;
        String datatype;
        DataStructure versionDataStructure;
        Version registryVersion;
        DataStructure registeredProductsDataStructure;
        RegisteredProduct registeredProduct;
        DataStructure child;
        DataStructure remoteRegisteredProductsDataStructure;
        RemoteRegisteredProduct remoteRegisteredProduct;
        DataStructure serverConnectionInformationsDataStructure;
        ServerConnectionInformation serverConnectionInformation;
        DataStructure registeredSolutionsDataStructure;
        RegisteredSolution registeredSolution;
        DataStructure propertyBundleDataStructure;
        PropertyBundle propertyBundle;
        DataStructure dataStructureBundleDataStructure;
        DataStructureBundle dataStructureBundle;
        boolean done;
        int index;

        // The result starts from the default constructor. It gets the framework version, fresh
        // empty bundles and empty lists, and each one is overwritten only when its section is
        // present.
        result = new ProductRegistry();

        datatype = dataStructure.getDatatype();
        // The datatype must equal the runtime class name of this converter exactly. Data written
        // for another class is rejected before anything is read.
        if (datatype.equals(getClass().getName()) == false)
        {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());
        }

        versionDataStructure = dataStructure.getDataStructure("registryVersion");
        registryVersion = null;
        if (versionDataStructure != null)
        {
            registryVersion = new Version();
            // The converted value is assigned back, because the conversion returns the resulting
            // instance.
            registryVersion = registryVersion.convertFromDataStructure(versionDataStructure);
        }
        // If the registryVersion section is absent, the version is set to null here rather than
        // keeping the framework default.
        result.setRegistryVersion(registryVersion);

        registeredProductsDataStructure = dataStructure.getDataStructure("registeredProducts");
        if(registeredProductsDataStructure != null)
        {
            // This instance only serves as the converter. Each call returns a new product, so the
            // null constructor arguments never reach the registry.
            registeredProduct = new RegisteredProduct(null, null, null, null, null, null, null);
            index = 0;
            done = false;
            while (done == false)
            {
                // Children are looked up as "[0]", "[1]", and so on. Reading stops at the first
                // missing index, so any entries after a gap are never read.
                child = registeredProductsDataStructure.getDataStructure("[" + index + "]");
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    result.addRegisteredProduct(registeredProduct.convertFromDataStructure(child));
                }

                index += 1;
            }
        }

        remoteRegisteredProductsDataStructure = dataStructure.getDataStructure("remoteRegisteredProducts");
        if(remoteRegisteredProductsDataStructure != null)
        {
            remoteRegisteredProduct = new RemoteRegisteredProduct(null, null, null, null, null);
            index = 0;
            done = false;
            while (done == false)
            {
                child = remoteRegisteredProductsDataStructure.getDataStructure("[" + index + "]");
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    result.addRemoteRegisteredProduct(remoteRegisteredProduct.convertFromDataStructure(child));
                }

                index += 1;
            }
        }

        serverConnectionInformationsDataStructure = dataStructure.getDataStructure("serverConnectionInformations");
        if(serverConnectionInformationsDataStructure != null)
        {
            serverConnectionInformation = new ServerConnectionInformation();
            index = 0;
            done = false;
            while (done == false)
            {
                child = serverConnectionInformationsDataStructure.getDataStructure("[" + index + "]");
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    // Connections read back are added through the lazily creating adder, so a list
                    // exists even after a null was set earlier.
                    result.addServerConnectionInformation(serverConnectionInformation.convertFromDataStructure(child));
                }

                index += 1;
            }
        }

        registeredSolutionsDataStructure = dataStructure.getDataStructure("registeredSolutions");
        if(registeredSolutionsDataStructure != null)
        {
            registeredSolution = new RegisteredSolution();
            index = 0;
            done = false;
            while (done == false)
            {
                child = registeredSolutionsDataStructure.getDataStructure("[" + index + "]");
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    result.addRegisteredSolution(registeredSolution.convertFromDataStructure(child));
                }

                index += 1;
            }
        }

        propertyBundleDataStructure = dataStructure.getDataStructure("propertyBundle");
        if (propertyBundleDataStructure != null)
        {
            propertyBundle = new PropertyBundle();
            propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);
            // The bundle is replaced only when the section is present. Otherwise the empty default
            // bundle is kept.
            result.setPropertyBundle(propertyBundle);
        }

        dataStructureBundleDataStructure = dataStructure.getDataStructure("dataStructureBundle");
        if (dataStructureBundleDataStructure != null)
        {
            dataStructureBundle = new DataStructureBundle();
            dataStructureBundle = dataStructureBundle.convertFromDataStructure(dataStructureBundleDataStructure);
            result.setDataStructureBundle(dataStructureBundle);
        }

        return(result);
    }

    /**
     * Converts product registry instance to DataStructure.
     * <p>
     * This method converts a product registry to an equivalent datastructure instance.
     *
     * @param id Id to assign the datastructure instance.
     * @param obj ProductRegistry to convert.
     * @return DataStructure instance of obj.
     */
    public DataStructure convertToDataStructure(String id, ProductRegistry obj)
    {
        DataStructure result;
        Version objectVersion;
        List<RegisteredProduct> registeredProducts;
        DataStructure registeredProductsDataStructure;
        Iterator<RegisteredProduct> iter;
        RegisteredProduct current;
        int index;
        List<RemoteRegisteredProduct> remoteRegisteredProducts;
        DataStructure remoteRegisteredProductsDataStructure;
        Iterator<RemoteRegisteredProduct> remoteIter;
        RemoteRegisteredProduct remoteCurrent;
        List<ServerConnectionInformation> serverConnectionInformations;
        DataStructure serverConnectionInformationsDataStructure;
        Iterator<ServerConnectionInformation> serverIter;
        ServerConnectionInformation serverCurrent;
        List<RegisteredSolution> registeredSolutions;
        DataStructure registeredSolutionsDataStructure;
        Iterator<RegisteredSolution> registeredSolutionIter;
        RegisteredSolution registeredSolutionCurrent;
        PropertyBundle propertyBundle;
        DataStructureBundle datastructureBundle;

        // The datatype is taken from obj's runtime class. This is what the reading side compares
        // against its own class name.
        result = new DataStructure(id, obj.getClass());

        objectVersion = obj.getRegistryVersion();
        if (objectVersion != null)
        {
            // Sections for null members are omitted entirely. The reading side then treats them as
            // absent.
            result.add(objectVersion.convertToDataStructure("registryVersion", objectVersion));
        }

        registeredProducts = obj.getRegisteredProducts();
        if (registeredProducts != null)
        {
            // The class recorded for each list section is the class of the list that the getter
            // returns, which is the unmodifiable view.
            registeredProductsDataStructure = new DataStructure("registeredProducts", registeredProducts.getClass());
            index = 0;
            for (iter = registeredProducts.iterator(); iter.hasNext();)
            {
                current = iter.next();
                // A null product writes no child, but the index still advances. That leaves a gap
                // in the numbering, and when read back, the conversion stops at that gap.
                if (current != null)
                {
                    registeredProductsDataStructure.add(current.convertToDataStructure("[" + index + "]", current));
                }
                index += 1;
            }
            result.add(registeredProductsDataStructure);
        }

        remoteRegisteredProducts = obj.getRemoteRegisteredProducts();
        if (remoteRegisteredProducts != null)
        {
            remoteRegisteredProductsDataStructure = new DataStructure("remoteRegisteredProducts", remoteRegisteredProducts.getClass());
            index = 0;
            for (remoteIter = remoteRegisteredProducts.iterator(); remoteIter.hasNext();)
            {
                remoteCurrent = remoteIter.next();
                remoteRegisteredProductsDataStructure.add(remoteCurrent.convertToDataStructure("[" + index + "]", remoteCurrent));
                index += 1;
            }
            result.add(remoteRegisteredProductsDataStructure);
        }

        serverConnectionInformations = obj.getServerConnectionInformations();
        if (serverConnectionInformations != null)
        {
            serverConnectionInformationsDataStructure = new DataStructure("serverConnectionInformations", serverConnectionInformations.getClass());
            index = 0;
            for (serverIter = serverConnectionInformations.iterator(); serverIter.hasNext();)
            {
                serverCurrent = serverIter.next();
                serverConnectionInformationsDataStructure.add(serverCurrent.convertToDataStructure("[" + index + "]", serverCurrent));
                index += 1;
            }
            result.add(serverConnectionInformationsDataStructure);
        }

        registeredSolutions = obj.getRegisteredSolutions();
        if (registeredSolutions != null)
        {
            registeredSolutionsDataStructure = new DataStructure("registeredSolutions", registeredSolutions.getClass());
            index = 0;
            for (registeredSolutionIter = registeredSolutions.iterator(); registeredSolutionIter.hasNext();)
            {
                registeredSolutionCurrent = registeredSolutionIter.next();
                registeredSolutionsDataStructure.add(registeredSolutionCurrent.convertToDataStructure("[" + index + "]", registeredSolutionCurrent));
                index += 1;
            }
            result.add(registeredSolutionsDataStructure);
        }

        propertyBundle = obj.getPropertyBundle();
        if (propertyBundle != null)
        {
            result.add(propertyBundle.convertToDataStructure("propertyBundle", propertyBundle));
        }

        datastructureBundle = obj.getDataStructureBundle();
        if (datastructureBundle != null)
        {
            result.add(datastructureBundle.convertToDataStructure("dataStructureBundle", datastructureBundle));
        }

        return(result);
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean result;
        ProductRegistry productRegistry;
        Version registryVersion;
        Version otherRegistryVersion;
        List<RegisteredProduct> registeredProducts;
        List<RegisteredProduct> otherRegisteredProducts;
        List<RemoteRegisteredProduct> remoteRegisteredProducts;
        List<RemoteRegisteredProduct> otherRemoteRegisteredProducts;
        List<ServerConnectionInformation> serverConnectionInformations;
        List<ServerConnectionInformation> otherServerConnectionInformations;
        List<RegisteredSolution> registeredSolutions;
        List<RegisteredSolution> otherRegisteredSolutions;
        PropertyBundle propertyBundle;
        PropertyBundle otherPropertyBundle;
        DataStructureBundle dataStructureBundle;
        DataStructureBundle otherDataStructureBundle;

        result = false;

        if (obj != null && obj instanceof ProductRegistry)
        {
            productRegistry = (ProductRegistry) obj;

            registryVersion = getRegistryVersion();
            otherRegistryVersion = productRegistry.getRegistryVersion();

            registeredProducts = getRegisteredProducts();
            otherRegisteredProducts = productRegistry.getRegisteredProducts();

            remoteRegisteredProducts = getRemoteRegisteredProducts();
            otherRemoteRegisteredProducts = productRegistry.getRemoteRegisteredProducts();

            serverConnectionInformations = getServerConnectionInformations();
            otherServerConnectionInformations = productRegistry.getServerConnectionInformations();

            registeredSolutions = getRegisteredSolutions();
            otherRegisteredSolutions = productRegistry.getRegisteredSolutions();

            propertyBundle = getPropertyBundle();
            otherPropertyBundle = productRegistry.getPropertyBundle();

            dataStructureBundle = getDataStructureBundle();
            otherDataStructureBundle = productRegistry.getDataStructureBundle();

            // Lists are compared through their unmodifiable views, which delegate to the backing
            // lists. Element order therefore counts, and two registries that differ only in order
            // are not equal.
            if (EqualsHelper.nullableEquals(registryVersion, otherRegistryVersion) &&
                    EqualsHelper.nullableEquals(registeredProducts, otherRegisteredProducts) &&
                    EqualsHelper.nullableEquals(remoteRegisteredProducts, otherRemoteRegisteredProducts) &&
                    EqualsHelper.nullableEquals(serverConnectionInformations, otherServerConnectionInformations) &&
                    EqualsHelper.nullableEquals(registeredSolutions, otherRegisteredSolutions) &&
                    EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle) &&
                    EqualsHelper.nullableEquals(dataStructureBundle, otherDataStructureBundle))
            {
                result = true;
            }
        }

        return(result);
    }

    @Override
    public int hashCode()
    {
        // The hash is taken from the text form. Any change to toString, or to the toString of the
        // contained objects, changes the hash values.
        return(toString().hashCode());
    }

    @Override
    public String toString()
    {
        StringBuilder result;

        result = new StringBuilder();

        // Lists are printed through ToStringHelper and the other members through string
        // concatenation. A null member prints as "null".
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",registryVersion=" + getRegistryVersion());
        result.append(",registeredProducts=" + ToStringHelper.toString(getRegisteredProducts()));
        result.append(",remoteRegisteredProducts=" + ToStringHelper.toString(getRemoteRegisteredProducts()));
        result.append(",serverConnectionInformations=" + ToStringHelper.toString(getServerConnectionInformations()));
        result.append(",registeredSolutions=" + ToStringHelper.toString(getRegisteredSolutions()));
        result.append(",propertyBundle=" + getPropertyBundle());
        result.append(",dataStructureBundle=" + getDataStructureBundle());
        result.append("]");

        return(result.toString());
    }
}
