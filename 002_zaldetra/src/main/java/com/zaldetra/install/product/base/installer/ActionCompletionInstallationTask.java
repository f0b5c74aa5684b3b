/*
 * Registers, at most once per JVM, a shutdown hook that runs the install or uninstall completion
 * actions. The task only runs when the current major installation state has a non-empty list of
 * such actions.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.BusinessTask;
import com.zaldetra.install.task.InstallationCompletionHelper;
import com.zaldetra.install.task.InstallationStateHelper;

import java.util.List;

import javax.swing.Action;

public class ActionCompletionInstallationTask extends BusinessTask
{
	private static final String PREFIX = "actionCompletion.";

	private static final String DESCRIPTION = PREFIX + "description";

	@Override
	public boolean skipOnFeatureInstallFailure()
	{
		return false;
	}

	@Override
	public boolean conditionsMet()
	{
		// Any other major state, or a null or empty action list, leaves the conditions unmet.
		boolean result = false;
		String majorInstallationState = InstallationStateHelper.getMajorInstallationState();
		if (majorInstallationState.equals("INSTALL_MAJOR_INSTALLATION_STATE"))
		{
			List<Action> actions = InstallationCompletionHelper.getInstallCompletionActions();
			if ((actions != null) && (actions.size() > 0))
			{
				result = true;
			}
		}
		else if (majorInstallationState.equals("UNINSTALL_MAJOR_INSTALLATION_STATE"))
		{
			List<Action> actions = InstallationCompletionHelper.getUninstallCompletionActions();
			if ((actions != null) && (actions.size() > 0))
			{
				result = true;
			}
		}
		return result;
	}

	@Override
	public void execute()
	{
		logProgress(this, DESCRIPTION, PREFIX + "scheduleCompletionActions", 0);
		scheduleCompletionActions();
		logProgress(this, DESCRIPTION, PREFIX + "complete", 100);
	}

	@Override
	public String getMessageBundle()
	{
		return "ProgressMessages";
	}

	protected void scheduleCompletionActions()
	{
		// The static flag is set only after the hook is registered, so a failed registration is
		// retried on the next call, while a second registration of the same thread, which Runtime
		// rejects, is avoided.
		if (!runOnce_)
		{
			try
			{
				//
				// Register with the runtime that we want to run the completion actions upon shutdown
				//
				ActionCompletionThread actionCompletionThread = ActionCompletionThread.getInstance();
				Runtime.getRuntime().addShutdownHook(actionCompletionThread);

				runOnce_ = true;
			}
			catch (Throwable t)
			{
				// ignore
			}
		}
	}

	/**
	 * The run once flag.
	 */
	private static boolean runOnce_ = false;
}
