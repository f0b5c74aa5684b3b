/*
 * Singleton shutdown-hook thread that, when the JVM shuts down, picks the install or uninstall
 * completion actions according to the major installation state and invokes each one from last to
 * first.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.InstallationCompletionHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.utility.logging.Log;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Action;

public final class ActionCompletionThread extends Thread
{
	/**
	 * The instance.
	 */
	private static ActionCompletionThread instance_;

	/**
	 * Returns the instance.
	 * 
	 * @return the instance
	 */
	public static ActionCompletionThread getInstance()
	{
		// Created lazily; every caller receives the same thread object, which is what allows it to
		// be registered as a single hook.
		if (instance_ == null)
		{
			instance_ = new ActionCompletionThread();
		}
		return instance_;
	}

	/**
	 * Constructs the ActionCompletionThread.
	 */
	private ActionCompletionThread()
	{
	}

	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		List<Action> actions = null;

		//
		// Get the appropriate action list to use
		//
		String majorInstallationState = InstallationStateHelper.getMajorInstallationState();
		if (majorInstallationState.equals("INSTALL_MAJOR_INSTALLATION_STATE"))
		{
			actions = InstallationCompletionHelper.getInstallCompletionActions();
		}
		else if (majorInstallationState.equals("UNINSTALL_MAJOR_INSTALLATION_STATE"))
		{
			actions = InstallationCompletionHelper.getUninstallCompletionActions();
		}

		if (actions != null)
		{
			//
			// Run through the actions from bottom to top
			//
			ListIterator<Action> iter = actions.listIterator();
			// The forward pass leaves current on the last action, and the following previous()
			// returns that same action and moves the cursor before it, so later previous() calls
			// reach earlier actions. For [A, B, C] the run order is C, B, A with indexes 0, 1, 2,
			// and an empty list runs nothing.
			Action current = null;
			int index = 0;
			while (iter.hasNext())
			{
				current = iter.next();
			}
			if (current != null)
			{
				iter.previous();
			}
			while (current != null)
			{
				// A failing action is logged and the remaining actions still run.
				try
				{
					ActionEvent event = new ActionEvent(this, index, current.toString());
					current.actionPerformed(event);
				}
				catch (Throwable t)
				{
					// log the failure and keep going
					Log.getInstance().logThrowable(this, "Failed install completion action", current.toString(), t);
				}

				if (iter.hasPrevious())
				{
					current = iter.previous();
					index++;
				}
				else
				{
					current = null;
				}
			}
		}
	}
}
