/*
 * Checks, before installing, the environment variable changes the install will make later. On
 * Windows it gathers the pending additions and removes duplicate names within each scope, ignoring
 * case. It then checks each name once, adding a warning when the check fails and an error when it
 * throws. On other platforms nothing is checked. When RUN_PRE_INSTALL_ONLY is set, the process
 * exits after validation.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.ValidationTask;
import com.zaldetra.install.utility.exception.ValidationException;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.platform.EnvironmentVariableAddition;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Validates that the install conditions hold.
 */
public class InstallPreviewValidationTask extends ValidationTask
{
	/**
	 * The prefix for messages in this class.
	 */
	private static final String PREFIX = "installPreviewValidation.installSelections."; //$NON-NLS-1$
	
	/**
	 * The key for the description.
	 */
	private static final String DESCRIPTION = PREFIX + "description"; //$NON-NLS-1$
	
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
	public void performValidation()
	{
		// Progress starts at 80 and has no earlier step.
		logProgress(this, DESCRIPTION, PREFIX + "checkEnvironmentVariableAdditions", 80); //$NON-NLS-1$
		checkEnvironmentVariableAdditions();

		logProgress(this, DESCRIPTION, PREFIX + "complete", 100); //$NON-NLS-1$

		if(isProperty("RUN_PRE_INSTALL_ONLY"))
		{
			// Ends the JVM with status 0 whether or not warnings or errors were collected above,
			// so no later task runs.
			System.exit(0);
		}
	}
	
	@Override
	public String getMessageBundle()
	{
		return "ProgressMessages"; //$NON-NLS-1$
	}
	
	@Override
	public String getValidationDisplayMessageBundle()
	{
		return "InstallerMessages"; //$NON-NLS-1$
	}
	
	@Override
	public String getValidationFeature()
	{
		return getBuilder().getProductRootName();
	}
	
	/**
	 * Checks the environment variable additions that will occur later during
	 * the installation process. Adds a warning for each variable that fails the check
	 * and an error for each variable that cannot be checked.
	 */
	private void checkEnvironmentVariableAdditions()
	{
		// On non-Windows systems no messages are added and only the progress steps occur.
		if(WindowsOperatingSystemFamily.isMember(os_))
		{
			List<EnvironmentVariableAddition> additions = getEnvironmentVariableAdditions();
			List<String> systemVariableNames = new ArrayList<String>();
			List<String> userVariableNames = new ArrayList<String>();
			Iterator<EnvironmentVariableAddition> iter = additions.iterator();
			
			while(iter.hasNext())
			{
				EnvironmentVariableAddition current = iter.next();
				// Uppercasing with Locale.US makes names that differ only in case count as one. It
				// also keeps locale-specific case rules from altering names.
				String currentVariableName = current.getName().toUpperCase(Locale.US);				
				// Additions with a scope other than 0 or 1 are not checked.
				int currentScope = current.getScope();
				
				// Scope 0 is the system scope, scope 1 the user scope.
				if(currentScope == 0)
				{
					if(!systemVariableNames.contains(currentVariableName))
					{
						systemVariableNames.add(currentVariableName);
					}
				}
				else if(currentScope == 1)
				{
					if(!userVariableNames.contains(currentVariableName))
					{
						userVariableNames.add(currentVariableName);
					}
				}
			}
			
			Iterator<String> nameIter = systemVariableNames.iterator();
			
			while(nameIter.hasNext())
			{
				String currentVariableName = nameIter.next();
				
				try
				{
					// The whole additions list is passed in, not only the entries with this name.
					// A false result becomes a warning; a ValidationException becomes an error
					// plus a log entry.
					if(!checkEnvironmentVariable(0, currentVariableName, additions))
					{
						ResourceArgument arg = new ResourceArgument("String", currentVariableName); //$NON-NLS-1$
						LocalizationMessage message = new LocalizationMessage("ENVIRONMENT_VARIABLE_WARNING"); //$NON-NLS-1$
						
						message.addResourceArgument(arg);
						addWarningMessage(message);
					}
				}
				catch(ValidationException ve)
				{
					ResourceArgument arg = new ResourceArgument("String", currentVariableName); //$NON-NLS-1$
					LocalizationMessage message = new LocalizationMessage("ENVIRONMENT_VARIABLE_ISSUE"); //$NON-NLS-1$
					
					message.addResourceArgument(arg);
					addErrorMessage(message);
					logThrowable(this, "Failed to be able to set system environment variable", currentVariableName, ve); //$NON-NLS-1$
				}
			}
			
			// User-scope names go through the same check with scope 1, so a name used in both
			// scopes is checked once per scope.
			nameIter = userVariableNames.iterator();
			
			while(nameIter.hasNext())
			{
				String currentVariableName = nameIter.next();
				
				try
				{
					if(!checkEnvironmentVariable(1, currentVariableName, additions))
					{
						ResourceArgument arg = new ResourceArgument("String", currentVariableName); //$NON-NLS-1$
						LocalizationMessage message = new LocalizationMessage("ENVIRONMENT_VARIABLE_WARNING"); //$NON-NLS-1$
						
						message.addResourceArgument(arg);
						addWarningMessage(message);
					}
				}
				catch(ValidationException ve)
				{
					ResourceArgument arg = new ResourceArgument("String", currentVariableName); //$NON-NLS-1$
					LocalizationMessage message = new LocalizationMessage("ENVIRONMENT_VARIABLE_ISSUE"); //$NON-NLS-1$
					
					message.addResourceArgument(arg);
					addErrorMessage(message);
					logThrowable(this, "Failed to be able to set user environment variable", currentVariableName, ve); //$NON-NLS-1$
				}
			}
		}
	}
}
