package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.matcher.systemprocess.AbstractSystemProcessMatcher;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * This is a representation of system processes found by a matcher that can be checked for presence.
 *
 */
public class SystemProcessMatcherLintProfileData extends AbstractLintProfileData implements ProcessListener
{
	// localization constants
	private static final String SYSTEM_PROCESS_MATCHER_DATA_DESCRIPTION = "lint.systemProcessMatcherData.description"; //$NON-NLS-1$
	
	/**
	 * Private instance data
	 */
	private AbstractSystemProcessMatcher matcher_;
	private boolean matchAll_;
	/**
	 * A null owner searches across all owners; a non-null owner restricts the search to that
	 * owner's processes.
	 */
	private String owner_;
	private OperationType type_;
	
	/**
	 * Constructs the object
	 * 
	 * @param matcher system process matcher
	 */
	public SystemProcessMatcherLintProfileData(AbstractSystemProcessMatcher matcher)
	{
		// The defaults are a first match only, any owner, and delete.
		this (matcher, false, OperationType.DELETE);
	}
	
	/**
	 * Constructs the object
	 * 
	 * @param matcher system process matcher
	 * @param matchAll true if all matches for the process should be found false otherwise
	 * @param type operation to perform on the process
	 */
	public SystemProcessMatcherLintProfileData(AbstractSystemProcessMatcher matcher,
											   boolean matchAll,
											   OperationType type)
	{
		this (matcher, matchAll, null, type);
	}
	
	/**
	 * Constructs the object
	 * 
	 * @param matcher system process matcher
	 * @param matchAll true if all matches for the process should be found false otherwise
	 * @param owner the owner of the process
	 * @param type the operation to perform on the process
	 */
	public SystemProcessMatcherLintProfileData(AbstractSystemProcessMatcher matcher,
												boolean matchAll,
												String owner,
												OperationType type)
	{
		matcher_ = matcher;
		matchAll_ = matchAll;
		owner_ = owner;
		type_ = type;
	}
	
	/**
	 * Get the printable description.
	 */
	public String getDescription()
	{
		String[] arguments;
		if (matcher_ == null)
		{
			// The owner and the formatted matchAll flag are always supplied; only the matcher text
			// is null when there is no matcher.
			arguments = new String[] {owner_,
									  LocalizationHelper.format(matchAll_),
									  null};
		}
		else
		{
			arguments = new String[] {owner_,
									  LocalizationHelper.format(matchAll_),
									  matcher_.toString()};
		}
		
		return localizeMessage(SYSTEM_PROCESS_MATCHER_DATA_DESCRIPTION, arguments);
	}
	
	/**
	 * Perform the lint.
	 */
	public LintStatus lint()
	{
		lintStatus_ = LintStatus.LINT_NOT_DETECTED;
		
		try
		{
			SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
			if (matchAll_)
			{
				// We will find all matches that we can find
				List<SystemProcess> systemProcesses;
				if (owner_ != null)
				{
					// We have an owner so we will need to find processes by that owner
					systemProcesses = systemProcessHelper.findProcessesByOwner(matcher_, owner_);
				}
				else
				{
					systemProcesses = systemProcessHelper.findProcesses(matcher_);
				}
				
				// A null or empty result both count as not detected in lint.
				if ((systemProcesses != null) &&
					(systemProcesses.size() > 0))
				{
					lintStatus_ = LintStatus.LINT_DETECTED;
				}
			}
			else
			{
				// We will find the first match that we can find
				SystemProcess systemProcess;
				if (owner_ != null)
				{
					// We have an owner so we will need to find processes by that owner
					systemProcess = systemProcessHelper.findProcessByOwner(matcher_, owner_);
				}
				else
				{
					systemProcess = systemProcessHelper.findProcess(matcher_);
				}
				
				
				if (systemProcess != null)
				{
					lintStatus_ = LintStatus.LINT_DETECTED;
				}
			}
		}
		catch (Throwable t)
		{
			lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
		}
		
		return lintStatus_;
	}

	/**
	 * Perform the scrub.
	 */
	public ScrubStatus scrub()
	{
		try
		{
			scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
			SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
			if (matchAll_)
			{
				// We will find all matches that we can find
				List<SystemProcess> systemProcesses;
				if (owner_ != null)
				{
					// We have an owner so we will need to find processes by that owner
					systemProcesses = systemProcessHelper.findProcessesByOwner(matcher_, owner_);
				}
				else
				{
					systemProcesses = systemProcessHelper.findProcesses(matcher_);
				}
				
				// Unlike lint, a null list here throws and ends as SCRUB_CANNOT_BE_SCRUBBED.
				Iterator<SystemProcess> iter = systemProcesses.iterator();
				
				boolean failed = false;
				// Every match is killed even after a failure, so one stubborn process does not
				// shield the rest.
				while (iter.hasNext())
				{
					SystemProcess current = iter.next();
					int returnCode = systemProcessHelper.killProcess(current, this);
					if (returnCode != 0)
					{
						failed = true;
					}
				}
				
				// The final status is assigned after all kills, so it replaces any
				// SCRUB_CANNOT_BE_SCRUBBED set by receiveErrorMessage during the loop. An empty
				// match list yields SCRUB_SCRUBBED, not SCRUB_NOT_NEEDED.
				if (failed)
				{
					scrubStatus_ = ScrubStatus.SCRUB_NOT_SCRUBBED;
				}
				else
				{
					scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
				}
				
			}
			else
			{
				// We will find the first match that we can find
				SystemProcess systemProcess;
				if (owner_ != null)
				{
					// We have an owner so we will need to find processes by that owner
					systemProcess = systemProcessHelper.findProcessByOwner(matcher_, owner_);
				}
				else
				{
					systemProcess = systemProcessHelper.findProcess(matcher_);
				}
				
				// With no match the status stays SCRUB_NOT_NEEDED.
				if (systemProcess != null)
				{
					int returnCode = systemProcessHelper.killProcess(systemProcess, this);					
					// Here too the return code overwrites any error reported through the listener.
					if (returnCode == 0)
					{
						scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
					}
					else
					{
						scrubStatus_ = ScrubStatus.SCRUB_NOT_SCRUBBED;
					}
				}
			}
		}
		catch (Throwable t)
		{
			scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
		}
		
		return scrubStatus_;
	}
	
	/**
	 * The operation that we should perform
	 *
	 */
	public static enum OperationType
	{
		/** Only delete it */
		DELETE
	}
	
	/**
	 * Not used
	 * 
	 * @param message not used
	 */
	public void receiveNormalMessage(String message)
	{
		// Do not care about the messages returned from the kill process
		// We only care about errors if they occur
	}
	
	/**
	 * Receives error message back from the killProcess.
	 * 
	 * @param message scrub cannot be scrubbed
	 */
	public void receiveErrorMessage(String message)
	{
		// This can be overwritten by scrub once killProcess returns.
		scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
	}
	
	/**
	 * Not used
	 * 
	 * @param message not used
	 */
	public void sendMessage(String message) throws IOException
	{
		// Not used
	}
}
