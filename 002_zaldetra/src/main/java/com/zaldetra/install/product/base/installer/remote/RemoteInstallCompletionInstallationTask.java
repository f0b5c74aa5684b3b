/*
 * Finishes a remote install by recording it locally. execute reports progress, fetches the remote
 * copy of the installing configuration, merges it into the local one, updates the local product
 * registry, and then removes the server connection information. The fetch and the registry update
 * run in separate try blocks. If the fetch fails, the update still runs with a null configuration,
 * so the merge is skipped but the registry is still written. The registry gets either a fresh
 * install entry or a pair of upgrade entries, and may be linked to a registered solution.
 */
package com.zaldetra.install.product.base.installer.remote;

import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredSolution;
import com.zaldetra.install.product.base.registry.RemoteRegisteredProduct;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.net.NetHelper;
import com.zaldetra.install.utility.version.Version;

import java.sql.Timestamp;
import java.util.List;

/**
 * An <code>Operation</code> which performs the cleanup tasks during installation.
 */
public class RemoteInstallCompletionInstallationTask extends AbstractRemoteContextInstallationTask
{
	////////////////////////////
	// ProgressElement Constants
	////////////////////////////

	protected static final String PREFIX = "installCompletion.installCompletion.";
	private static final String DESCRIPTION = PREFIX + "description";

	/**
	 * Class constructor.
	 */
	public RemoteInstallCompletionInstallationTask()
	{
		super();
	}

    @Override
    public boolean skipOnFeatureInstallFailure()
    {
        return false;
    }
	
	@Override
	public boolean conditionsMet()
	{
		return true;
	}

	@Override
	public void execute()
	{
		////////////////////////////
		// Clean up
		////////////////////////////

		//
    	// Report the "update product registry" phase.
    	//

		logProgress(this, DESCRIPTION, PREFIX + "updateProductRegistry", 50);

    	//
		// Update the product registry.
		//
		
		updateProductRegistry();

	    //
	    // Remove the server connection information.
	    //

		logProgress(this, DESCRIPTION, PREFIX + "removeServerConnectionInformation", 75);
	    // This runs after updateProductRegistry, because that step reads the server connection
	    // information through getServerConnectionInformation.
	    removeServerConnectionInformation();

    	//
    	// Report the "complete" phase.
    	//

		logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
	}

    @Override
    public String getMessageBundle()
    {
    	return "ProgressMessages";
    }

	/**
	 * serverConnectionInformation must be non-null, since getServer is called on it before any
	 * check. A null remoteConfiguration only skips the merge step.
	 */
	protected void updateProductRegistry(ServerConnectionInformation serverConnectionInformation, InstallationTaskConfiguration remoteConfiguration)
	{
        String server = serverConnectionInformation.getServer();
        
        if(remoteConfiguration != null)
    	{
            //
            // Merge the remote copy of the installing configuration.
            //

    		getInstallingConfiguration().merge(remoteConfiguration, true, true, true);

            //
            // Publish an installing configuration change event.
            //
            
            publishInstallingConfigurationChange(this, "Merged Installing Configuration", null);
        }

        //
        // Only update the registry when the target is not the local host.
        //
			
        if(!NetHelper.isLocalHostName(server))
        {
        	// Without a product there is no key or version to register, so the registry is left
        	// untouched and a severe message is logged instead.
        	Product product = getInstallingConfiguration().getProduct();
        	if(product == null)
        	{
        		logSevereMessage(this, "Failed to update product registry", null);
        	}
        	else
        	{
		    	//
		    	// Get the product registry.
		    	//
		
				ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
		
				// The registry key pairs the product ID with the absolute installing directory
				// and, in the remote lookups below, with the server connection, so one product can
				// hold separate entries per home and server.
				String productKey = product.getID();
				String productHome = getInstallingDirectory().getAbsolutePath();
				String productHomeVariableName = getProductHomeVariableName();
				String installedConfigurationFileName = getInstalledConfigurationFileName();
				String installingConfigurationFileName = getInstallingConfigurationFileName();
				Timestamp timestamp = new Timestamp(System.currentTimeMillis());
				Version version = product.getVersion();
		
		    	// The install counts as fresh when there is no installed configuration, or when it
		    	// has a null or empty feature map. In that case one install entry lists every
		    	// feature whose state is INSTALLED or INSTALLING.
		    	if((getInstalledConfiguration() == null) || (getInstalledConfiguration().getProductFeatureMap() == null) || (getInstalledConfiguration().getProductFeatureMap().size() == 0))
		    	{
					//
					// Retrieve a list of intended features and their version numbers.
					//
		
			    	String[] states = {"INSTALLED", "INSTALLING"};
			    	List<ProductFeature> installingFeatures = getInstallingConfiguration().getProductFeaturesByStates(states);
		
					ProductRegistryHelper.addRemoteInstallEntry(productRegistry, productKey, productHome, productHomeVariableName, installedConfigurationFileName, installingConfigurationFileName, timestamp, version, installingFeatures, serverConnectionInformation);
				}
		    	else
		    	{
		    		//
		    		// If there is no upgrade entry then add one...
		    		//
		    		
	    			if(productRegistry.getRemoteRegisteredProduct(productKey, productHome, serverConnectionInformation) == null)
		    		{
			    		// A baseline upgrade entry is made only when none exists yet for this key,
			    		// home and server. It lists the INSTALLED and UPGRADING features and is
			    		// stamped Timestamp(0), the epoch, so it sorts before any real upgrade.
			    		String[] states = {"INSTALLED", "UPGRADING"};
						List<ProductFeature> installedFeatures = getInstallingConfiguration().getProductFeaturesByStates(states);
			    		Timestamp defaultTimestamp = new Timestamp(0);
	    				ProductRegistryHelper.addRemoteUpgradeEntry(productRegistry, productKey, productHome, defaultTimestamp, version, installedFeatures, serverConnectionInformation);
		    		}
		
					//
					// Retrieve a list of added features and their version numbers.
					//
		
			    	String[] states = {"INSTALLING"};
			    	// Each upgrade run then adds a current-time entry holding only the features in
			    	// the INSTALLING state. UPGRADING features appear in the baseline but not
			    	// here.
			    	List<ProductFeature> addedFeatures = getInstallingConfiguration().getProductFeaturesByStates(states);
		
		    		//
		    		// Add the new entry...
		    		//
		    		
					ProductRegistryHelper.addRemoteUpgradeEntry(productRegistry, productKey, productHome, timestamp, version, addedFeatures, serverConnectionInformation);
		    	}

				//
				// Update the registered solution, if any.
				//
				
				String registeredSolutionID = getProperty("REGISTERED_SOLUTION_ID", null);
				// When REGISTERED_SOLUTION_ID is set, the remote product entry is attached to that
				// solution. The lookup below expects the entry that the add calls above placed in
				// the in-memory registry.
				if(registeredSolutionID != null)
				{
					RegisteredSolution registeredSolution = productRegistry.getRegisteredSolutionByID(registeredSolutionID);
					if(registeredSolution != null)
					{
						List<String> remoteRegisteredProductIDs = registeredSolution.getRemoteRegisteredProductIDs();
						RemoteRegisteredProduct remoteRegisteredProduct = productRegistry.getRemoteRegisteredProduct(productKey, productHome, serverConnectionInformation);
						String remoteRegisteredProductID = remoteRegisteredProduct.getID();
						// Checking for the ID first keeps the solution's list free of duplicates
						// when the same product is reinstalled or upgraded.
						if(!remoteRegisteredProductIDs.contains(remoteRegisteredProductID))
						{
							registeredSolution.addRemoteRegisteredProductID(remoteRegisteredProductID);
						}
					}
				}
				
				//
				// Save the registry.
				//
				
				ProductRegistryHelper.saveProductRegistry(productRegistry);
        	}
    	}
	}
	
	/**
	 * A failed fetch is logged and leaves remoteInstallingConfiguration null. A failure in the
	 * registry update is logged separately, and neither one stops execute.
	 */
	private void updateProductRegistry()
	{
    	ServerConnectionInformation serverConnectionInformation = getServerConnectionInformation();
        String server = serverConnectionInformation.getServer();

        InstallationTaskConfiguration remoteInstallingConfiguration = null;
        
        try
        {
			remoteInstallingConfiguration = getRemoteInstallingConfiguration(serverConnectionInformation);
        }
        catch(Throwable t)
        {
        	logThrowable(this, "Failed to get remote installing configuration", server, t);
        }

        try
        {
			updateProductRegistry(serverConnectionInformation, remoteInstallingConfiguration);
        }
        catch(Throwable t)
        {
        	logThrowable(this, "Failed to update product registry", server, t);
        }
	}
}
