package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.SystemProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * This is a representation of a system process that can be checked for presence.
 *
 */
public class SystemProcessLintProfileData extends AbstractLintProfileData implements ProcessListener
{
	// localization constants
	private static final String SYSTEM_PROCESS_DATA_DESCRIPTION = "lint.systemProcessData.description"; //$NON-NLS-1$
	
	/**
	 * Private instance data
	 */
	private SystemProcess systemProcess_;
	/**
	 * Only DELETE exists, so this field is never read in lint or scrub.
	 */
	private OperationType type_;
	
	/**
	 * Constructs the object
	 * 
	 * @param systemProcess system process to act upon
	 */
	public SystemProcessLintProfileData(SystemProcess systemProcess)
	{
		this (systemProcess, OperationType.DELETE);
	}
	
	/**
	 * Constructs the object.
	 * 
	 * @param systemProcess system process to act upon
	 * @param type type of operation to perform on the process
	 */
	public SystemProcessLintProfileData(SystemProcess systemProcess, OperationType type)
	{
		systemProcess_ = systemProcess;
		type_ = type;
	}
	
	/**
	 * Get the printable description
	 * 
	 * @return the description
	 */
	public String getDescription()
	{
		String[] arguments;
		if (systemProcess_ == null)
		{
			arguments = new String[] {null};
		}
		else
		{
			// The description uses the process's toString form as its only argument.
			arguments = new String[] {systemProcess_.toString()};
		}
		
		return localizeMessage(SYSTEM_PROCESS_DATA_DESCRIPTION, arguments);
	}
	
	/**
	 * Lint to see if it was detected.
	 */
	public LintStatus lint()
	{
		this.lintStatus_ = LintStatus.LINT_NOT_DETECTED;
		try
		{
			SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
			
			List<SystemProcess> systemProcesses = systemProcessHelper.getRunningProcesses();
			Iterator<SystemProcess> iter = systemProcesses.iterator();
			
			// The loop stops at the first running process equal to the target, so duplicates in
			// the list cost nothing extra.
			while ((iter.hasNext()) &&
				   (lintStatus_ == LintStatus.LINT_NOT_DETECTED))
			{
				SystemProcess current = iter.next();
				// Matching relies on SystemProcess.equals against the configured process.
				if (current.equals(systemProcess_))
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
	 * Scrub to see if it was scrubbed.
	 */
	public ScrubStatus scrub()
	{
		try
		{
			// Reset before the kill because receiveErrorMessage may overwrite this field while
			// killProcess runs.
			scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
			SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
			
			List<SystemProcess> systemProcesses = systemProcessHelper.getRunningProcesses();
			Iterator<SystemProcess> iter = systemProcesses.iterator();
			
			boolean done = false;
			while ((iter.hasNext()) &&
				   (done == false))
			{
				SystemProcess current = iter.next();
				if (current.equals(systemProcess_))
				{
					done = true;
					// The configured object is killed, not the matched list entry, and only once
					// even if several entries are equal.
					int returnCode = systemProcessHelper.killProcess(systemProcess_, this);
					// If the listener already reported an error, SCRUB_CANNOT_BE_SCRUBBED wins
					// over the return code.
					if (scrubStatus_ == ScrubStatus.SCRUB_NOT_NEEDED)
					{
						// We need to set this status based upon the return code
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
		}
		catch (Throwable t)
		{
			scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
		}	
		
		return scrubStatus_;
	}
	
	/**
	 * Generic enumeration of the type of operation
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
		// Really don't care about the normal message from the process
		// just errors that may occur.
	}
	
	/**
	 * Receives error message back from the killProcess.
	 * 
	 * @param message scrub cannot be scrubbed
	 */
	public void receiveErrorMessage(String message)
	{
		// Every error line from a kill marks the scrub as impossible. This is only honoured where
		// the caller does not overwrite the status afterwards.
		scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
	}
	
	/**
	 * Not used
	 * 
	 * @param message not used
	 */
	public void sendMessage(String message) throws IOException
	{
		// Really don't care if we send a message to the process
	}
}
