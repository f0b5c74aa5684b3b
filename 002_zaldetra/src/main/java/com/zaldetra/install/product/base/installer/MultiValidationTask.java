/*
 * Validation task that runs several child ValidationTasks as one task. Children added through
 * addTask receive the builder and both configurations at once, and later setter calls are
 * forwarded to every child. tasks_ and conditionsMet_ are parallel lists that addTask and
 * removeTask keep aligned by index. conditionsMet re-evaluates every child. performValidation
 * executes only the children whose conditions held, and stores each child's results under
 * properties numbered from 1 in task order.
 */
package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.task.InstallationTask;
import com.zaldetra.install.task.InstallationTaskBuilder;
import com.zaldetra.install.task.ValidationTask;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides a way to perform multiple validations (editors) in a single InstallationTask.
 */
public class MultiValidationTask extends ValidationTask
{
	/**
	 * Removes numbered result properties left from an earlier run, counting up from 1 and stopping
	 * at the first index with no error result.
	 */
	public MultiValidationTask()
	{
		super();
		int i = 1;
		String index = Integer.toString(i);
		while(getProperty("VALIDATION_ERROR_RESULT_" + index, null) != null)
		{
			removeProperty("VALIDATION_ERROR_RESULT_" + index);
			removeProperty("VALIDATION_WARNING_RESULT_" + index);
			removeProperty("VALIDATION_FEATURE_" + index);
			i++;
			index = Integer.toString(i);
		}
	}
	
	public final void setBuilder(InstallationTaskBuilder installationTaskBuilder)
	{
		super.setBuilder(installationTaskBuilder);
		for(InstallationTask task : getTasks())
		{
			task.setBuilder(installationTaskBuilder);
		}
	}

	public final void setInstalledConfiguration(InstallationTaskConfiguration installedConfiguration)
	{
		super.setInstalledConfiguration(installedConfiguration);
		for(InstallationTask task : getTasks())
		{
			task.setInstalledConfiguration(installedConfiguration);
		}
	}

	/**
	 * @see com.zaldetra.install.task.InstallationTask#setInstallingConfiguration(InstallationTaskConfiguration)
	 */
	public final void setInstallingConfiguration(InstallationTaskConfiguration installingConfiguration)
	{
		super.setInstallingConfiguration(installingConfiguration);
		for(InstallationTask task : getTasks())
		{
			task.setInstallingConfiguration(installingConfiguration);
		}
	}

	/**
	 * @see com.zaldetra.install.task.InstallationTask#conditionsMet()
	 */
	public final boolean conditionsMet()
	{
		// Every child is asked, with no short circuit, because the list is rebuilt in task order.
		// For example, children giving false, true and false store that list and return true.
		boolean result = false;
		conditionsMet_.clear();
		for(InstallationTask task : getTasks())
		{
			boolean conditionsMet = task.conditionsMet();
			conditionsMet_.add(conditionsMet);
			result |= conditionsMet;
		}
		return result;
	}

	/**
	 * @see com.zaldetra.install.task.BusinessTask#execute()
	 */
	public final void execute()
	{
		// After the base execution, VALIDATION_FEATURE holds the joined features of all children.
		super.execute();
		setProperty("VALIDATION_FEATURE", getValidationFeature());
	}

	/**
	 * @see com.zaldetra.install.task.ValidationTask#performValidation()
	 */
	public final void performValidation()
	{
		Iterator tasksIter = getTasks().iterator();
		// conditionsMet_ is read in step with the tasks, so it must hold one entry per task in the
		// same order.
		Iterator conditionsMetIter = conditionsMet_.iterator();
		int i = 1;
		while(tasksIter.hasNext())
		{
			String index = Integer.toString(i);
			InstallationTask task = (InstallationTask)(tasksIter.next());
			boolean conditionsMet = ((Boolean)(conditionsMetIter.next())).booleanValue();
			if(conditionsMet)
			{
				// The shared result properties are reset to success before each child runs, so a
				// child that sets nothing is recorded as successful; after execute they are copied
				// to index n.
				setProperty("VALIDATION_ERROR_RESULT", "VALIDATION_SUCCESS");
				setProperty("VALIDATION_WARNING_RESULT", "VALIDATION_SUCCESS");
				logConfigMessage(this, "VALIDATION DISPLAY MESSAGE BUNDLE", ((ValidationTask)(task)).getValidationDisplayMessageBundle());
				logConfigMessage(this, "VALIDATION FEATURE", ((ValidationTask)(task)).getValidationFeature());
				task.execute();
				setProperty("VALIDATION_ERROR_RESULT_" + index, getProperty("VALIDATION_ERROR_RESULT", "VALIDATION_SUCCESS"));
				setProperty("VALIDATION_WARNING_RESULT_" + index, getProperty("VALIDATION_WARNING_RESULT", "VALIDATION_SUCCESS"));
				setProperty("VALIDATION_FEATURE_" + index, getProperty("VALIDATION_FEATURE", ""));
			}
			else
			{
				// A skipped child is recorded as success with an empty feature, so the numbers
				// from 1 to n have no gaps and the constructor's cleanup can find every entry.
				setProperty("VALIDATION_ERROR_RESULT_" + index, "VALIDATION_SUCCESS");
				setProperty("VALIDATION_WARNING_RESULT_" + index, "VALIDATION_SUCCESS");
				setProperty("VALIDATION_FEATURE_" + index, "");
			}
			i++;
		}
		// After the loop, the unnumbered results read as success; the outcome of each child is
		// kept only in the numbered properties.
		setProperty("VALIDATION_ERROR_RESULT", "VALIDATION_SUCCESS");
		setProperty("VALIDATION_WARNING_RESULT", "VALIDATION_SUCCESS");
	}

	/**
	 * @see com.zaldetra.install.task.InstallationTask#getMessageBundle()
	 */
	public final String getMessageBundle()
	{
		return "InstallerMessages";
	}

	public final String getValidationDisplayMessageBundle()
	{
		return "CommonMessages";
	}

	public final String getValidationFeature()
	{
		// Joins the child features with '|', for example "a|b|c". The result is an empty string
		// when there are no children. The cast holds because addTask accepts only ValidationTask
		// instances.
		StringBuilder result = new StringBuilder();
		Iterator tasksIter = getTasks().iterator();
		while(tasksIter.hasNext())
		{
			InstallationTask task = (InstallationTask)(tasksIter.next());
			ValidationTask validationTask = (ValidationTask)(task);
			result.append(validationTask.getValidationFeature());
			if(tasksIter.hasNext())
			{
				result.append('|');
			}
		}
		return result.toString();
	}

	// protected final methods

	protected final List<InstallationTask> getTasks()
	{
		List<InstallationTask> result = null;
		if(tasks_ != null)
		{
			// Callers get a read-only view, so changes must go through addTask and removeTask to
			// keep conditionsMet_ aligned.
			result = Collections.unmodifiableList(tasks_);
		}
		return result;
	}

	/**
	 * A task that is not a ValidationTask is rejected with IllegalArgumentException. A
	 * conditionsMet call that throws is recorded as false, so the lists stay the same length.
	 */
	protected final void addTask(InstallationTask task)
	{
		if(task instanceof ValidationTask)
		{
			tasks_.add(task);
			/* Hand the builder and configurations to the added task right away */
			task.setBuilder(getBuilder());
			task.setInstalledConfiguration(getInstalledConfiguration());
			task.setInstallingConfiguration(getInstallingConfiguration());
			try
			{
				boolean conditionsMet = task.conditionsMet();
				conditionsMet_.add(conditionsMet);
			}
			catch (Throwable t)
			{
				conditionsMet_.add(false);
			}
		}
		else
		{
			throw new IllegalArgumentException("Only validation tasks are allowed: " + task.getClass().getName());
		}
	}

	protected final void removeTask(InstallationTask task)
	{
		// indexOf removes the first task equal to the argument; the conditionsMet_ entry at the
		// same index goes with it when there is one.
		int index = tasks_.indexOf(task);
		if(index >= 0)
		{
			tasks_.remove(index);
			if(index < conditionsMet_.size())
			{
				conditionsMet_.remove(index);
			}
		}
	}

	// private fields

	private List<InstallationTask> tasks_ = new ArrayList<InstallationTask>();
	private List<Boolean> conditionsMet_ = new ArrayList<Boolean>();
}
