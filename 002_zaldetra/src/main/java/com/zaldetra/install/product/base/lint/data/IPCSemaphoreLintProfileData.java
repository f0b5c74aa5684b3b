/*
 * Checks for and removes one IPC semaphore among those SystemProcessHelper currently lists from
 * the kernel. lint and scrub each fetch a fresh list and scan it for an entry equal to the
 * configured semaphore; lint only reports whether one exists, while scrub removes it and turns the
 * helper's return code into a status. Both write their result into the inherited lintStatus_ or
 * scrubStatus_ field before returning it, and turn any Throwable into the "not determined" or
 * "cannot be scrubbed" status. scrub does not read lintStatus_, so neither method has to be called
 * first.
 */
package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.platform.IPCSemaphore;
import com.zaldetra.install.utility.platform.SystemProcessHelper;

import java.util.Iterator;
import java.util.List;

public class IPCSemaphoreLintProfileData
	extends AbstractLintProfileData
{
	// constants
	private static final String IPC_SEMAPHORE_DATA_DESCRIPTION 
		= "lint.ipcSemaphoreData.description";
	
	
	// instance variables
	private IPCSemaphore ipcSemaphore_;
	
	@SuppressWarnings("unused")
	private OperationType type_;


	/**
	 * Defaults to DELETE, the only constant OperationType has.
	 */
	public IPCSemaphoreLintProfileData(IPCSemaphore ipcSemaphore)
	{
		this(ipcSemaphore, OperationType.DELETE);
	}
	
	
	public IPCSemaphoreLintProfileData(IPCSemaphore ipcSemaphore, OperationType type)
	{
		ipcSemaphore_ = ipcSemaphore;
		type_ = type;
	}
	

	public String getDescription() 
	{
		String[] arguments;
		
		// A null semaphore still gives a one-element array holding null, so the message always
		// receives exactly one argument.
		if (ipcSemaphore_ == null) {
			arguments = new String[] { null };
		} else {
			arguments = new String[] { ipcSemaphore_.toString() }; 
		}

		return localizeMessage(IPC_SEMAPHORE_DATA_DESCRIPTION, arguments);
	}

	
	/**
	 * <p>The "delete" lint profile will cause a <code>LintStatus.LINT_DETECTED</code>
	 * status if the IPCSemaphore is found in the Unix kernel.</p>
	 * 
	 */
	public LintStatus lint() 
	{
		// Resetting this first matters because the loop below keeps scanning only while the status
		// is still LINT_NOT_DETECTED.
		lintStatus_ = LintStatus.LINT_NOT_DETECTED;


		try {
			
			SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
			List<IPCSemaphore> semaphores = systemProcessHelper.getIPCSemaphores();

			Iterator<IPCSemaphore> iter = semaphores.iterator();
			// The scan stops at the first semaphore equal to the configured one; with no match,
			// LINT_NOT_DETECTED is returned.
			while (iter.hasNext() && lintStatus_ == LintStatus.LINT_NOT_DETECTED) {
				IPCSemaphore current = iter.next();

				if (current.equals(ipcSemaphore_)) {
					lintStatus_ = LintStatus.LINT_DETECTED;
				}
			}
			
		} catch (Throwable t) {
			// Any failure, including failing to list the semaphores, gives LINT_NOT_DETERMINED_YET
			// rather than a guess.
			lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
		}
	
		return lintStatus_;
	}
	

	public ScrubStatus scrub() 
	{
		try {
			
			scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;

			
			SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
			List<IPCSemaphore> semaphores = systemProcessHelper.getIPCSemaphores();

			Iterator<IPCSemaphore> iter = semaphores.iterator();
			// Runs only while scrubStatus_ is SCRUB_NOT_NEEDED, so the loop ends after the
			// first match has been handled.
			while (iter.hasNext() && scrubStatus_ == ScrubStatus.SCRUB_NOT_NEEDED) {
				IPCSemaphore current = iter.next();

				if (current.equals(ipcSemaphore_)) {
					// The configured instance is what gets removed, not the listed one. A nonzero
					// return code gives SCRUB_NOT_SCRUBBED, which also ends the loop because the
					// status is no longer SCRUB_NOT_NEEDED.
					int returnCode = systemProcessHelper.removeIPCSemaphore(ipcSemaphore_);
					if (returnCode == 0) {
						scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
					} else {
						scrubStatus_ = ScrubStatus.SCRUB_NOT_SCRUBBED;
					}
				}
			}

		} catch (Throwable t) {
			scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
		}

		return scrubStatus_;
	}
	

	/**
	 * <p>Lint profile operation type</p>
	 */
	public enum OperationType
	{
		DELETE
	}
}
