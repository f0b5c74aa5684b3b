/*
 * Saves, reads and removes server connection settings, stored as a DataStructure under the key
 * "ServerConnectionInformation" in the installing configuration's DataStructureBundle. All three
 * methods dereference getInstallingConfiguration's result without a null check.
 */
package com.zaldetra.install.product.base.ui.remote;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.io.ServerConnectionInformation;

public abstract class AbstractRemoteContextInstallationPanelDelegate extends BaseInstallationPanelDelegate
{
	protected ServerConnectionInformation getServerConnectionInformation()
	{
		// Stays null when there is no bundle, when there is no entry under the key, or when
		// conversion fails.
		ServerConnectionInformation result = null;
		
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		
		DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
		
		if (dataStructureBundle != null)
		{
			DataStructure dataStructure = dataStructureBundle.getDataStructure("ServerConnectionInformation");
			
			if (dataStructure != null)
			{
				try
				{
					result = new ServerConnectionInformation();
					// The value returned by convertFromDataStructure replaces the blank instance,
					// which serves only to call the converter.
					result = result.convertFromDataStructure(dataStructure);
				}
				catch (IncompatibleDataStructureException idse)
				{
					// An incompatible stored entry is treated the same as a missing one.
					result = null;
				}
			}
		}
		
		return result;
	}
	
	protected void setServerConnectionInformation(ServerConnectionInformation serverConnectionInformation)
	{
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		
		DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
		
		if (dataStructureBundle == null)
		{
			// On the first save the bundle is created and attached to the configuration, so the
			// read path can find it later.
			dataStructureBundle = new DataStructureBundle();
			installingConfiguration.setDataStructureBundle(dataStructureBundle);
		}
		
		// Uses the same key that getServerConnectionInformation and
		// removeServerConnectionInformation look up; a null argument throws here.
		DataStructure dataStructure = serverConnectionInformation.convertToDataStructure("ServerConnectionInformation", serverConnectionInformation);
		
		dataStructureBundle.setDataStructure(dataStructure);
	}
	
	protected void removeServerConnectionInformation()
	{
		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		
		DataStructureBundle dataStructureBundle = installingConfiguration.getDataStructureBundle();
		
		// Without a bundle there is nothing stored, so removal is a no-op.
		if (dataStructureBundle != null)
		{
			dataStructureBundle.removeDataStructure("ServerConnectionInformation");
		}
	}
}
