/*
 * Keeps a static stack of InstallationContext snapshots so that a nested installation can run with
 * its own state and the caller's state can then be restored. The stack is shared by every instance
 * and is created by the first constructor call. Each startContext pushes a snapshot of the live
 * state and should be matched by one stopContext, which pops the newest snapshot and reapplies it.
 * Popping an empty stack throws EmptyStackException.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationMediaHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.configuration.InstallationContext;
import com.zaldetra.install.ui.InstallationPanelDelegateLocalizationMessageHelper;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.Stack;

public abstract class AbstractContextSwitchInstallationTask
	extends AbstractContextInstallationTask

{
	
	//--------------------------------------------------------------
	// Class Members
	//--------------------------------------------------------------

	private static Stack<InstallationContext> contexts_;
	
	
	//--------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------

	public AbstractContextSwitchInstallationTask()
	{
		if (contexts_ == null)
		{
			contexts_ = new Stack<InstallationContext>();
		}
	}

	//--------------------------------------------------------------
	// Context Switch methods
	//--------------------------------------------------------------

	protected InstallationContext startContext(String installationJar)
	{
		// The snapshot is taken before anything is cleared. Every configuration and shared helper
		// is then emptied so the given jar's installation starts fresh. The saved snapshot is
		// returned, not the new state.
		InstallationContext result = getCurrentContext();

		// Remove all properties set from the current installing configuration
		PropertyBundle propertyBundle = CloneHelper.nullableClone(getInstallingConfiguration().getPropertyBundle());
		for (Property property : propertyBundle) 
		{
			removeProperty(property.getName());
		}

		setInstalledConfiguration(null);
		setInstallingConfiguration(null);
		// This runs before INSTALLATION_JAR is changed below, so findInstallDirectory still sees
		// the outgoing jar's value.
		getBuilder().setInstallingDirectory(findInstallDirectory());
		
		InstallationPropertiesHelper.clearRegisteredEncryptedPropertyNames();
		InstallationPropertiesHelper.clearCommandLineProperties();
		InstallationPropertiesHelper.setCommandLineInstallLocation(null);
		InstallationFeaturesHelper.clearInstallFeatures();
		InstallationFeaturesHelper.clearUninstallFeatures();
		InstallationFeaturesHelper.setDefaultNonFeaturePadding(null);
		InstallationMediaHelper.clearMediaLocations();
		InstallationPanelDelegateLocalizationMessageHelper.clearAllLocalizationMessages();

		setProperty("INSTALLATION_JAR",installationJar);

		contexts_.push(result);
		return result;
	}
	
	/**
	 * Saves the current state on the stack and applies the given context, so a later stopContext
	 * pops and reapplies the state that preceded it.
	 */
	protected InstallationContext startContext(InstallationContext context)
	{
		InstallationContext result = getCurrentContext();
		setCurrentContext(context);
		// Stack.push returns its argument, so the caller gets the saved snapshot.
		return contexts_.push(result);
	}
	
	protected InstallationContext stopContext()
	{
		InstallationContext result = contexts_.pop();
		setCurrentContext(result);
		return result;
	}

	/**
	 * Builds a fresh snapshot of the live state; the stack is neither read nor changed.
	 */
	protected InstallationContext peekContext()
	{
		return getCurrentContext();
	}


}
