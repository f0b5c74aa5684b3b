package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.platform.IPCSegment;
import com.zaldetra.install.utility.platform.SystemProcessHelper;

import java.util.Iterator;
import java.util.List;

/**
 * Lint profile data for one IPC segment: lint reports whether it is listed by the system, scrub
 * removes it, depending on the operation type.
 */
public class IPCSegmentLintProfileData
	extends AbstractLintProfileData
{
	// constants
	private static final String IPC_SEGMENT_DATA_DESCRIPTION 
		= "lint.ipcSegmentData.description";
	
	// instance variables
	private IPCSegment ipcSegment_;
	private OperationType type_;
	
	
	public IPCSegmentLintProfileData(IPCSegment ipcSegment)
	{
		// With no type given, the segment counts as lint whenever it is found, attached processes
		// or not.
		this(ipcSegment, OperationType.DELETE);
	}
	
	
	public IPCSegmentLintProfileData(IPCSegment ipcSegment, OperationType type)
	{
		ipcSegment_ = ipcSegment;
		type_ = type;
	}
	

	public String getDescription() 
	{
		String[] arguments;
		
		// A null segment still yields a one-element argument array, so the message placeholder is
		// filled with null.
		if (ipcSegment_ == null) {
			arguments = new String[] { null };
		} else {
			arguments = new String[] { ipcSegment_.toString() }; 
		}

		return localizeMessage(IPC_SEGMENT_DATA_DESCRIPTION, arguments);
	}

	
	/**
	 * <p>The "delete" lint profile will cause a <code>LintStatus.LINT_DETECTED</code>
	 * status if the <code>IPCSegment</code> is found in the Unix kernel</p>
	 * 
	 * <p>The "deleteOrphaned" lint profile will cause a <code>LintStatus.LINT_DETECTED</code>
	 * status if the <code>IPCSegment</code> is "orphaned", that is, there are no 
	 * processes still attached to the IPC segment</p>
	 * 
	 */
	public LintStatus lint() 
	{
		// Reset first so a repeated call never returns the result of an earlier run.
		lintStatus_ = LintStatus.LINT_NOT_DETECTED;
		

		try {
			SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
			List<IPCSegment> segments = systemProcessHelper.getIPCSegments();

			Iterator<IPCSegment> iter = segments.iterator();
			boolean done = false;
			// Stops at the first equal segment; with DELETE_ORPHANED a found but attached segment
			// ends the search as not detected.
			while (iter.hasNext() && !done) {
				IPCSegment current = iter.next();

				if (current.equals(ipcSegment_)) {
					if (type_.equals(OperationType.DELETE)) {
						lintStatus_ = LintStatus.LINT_DETECTED;
					} else if (type_.equals(OperationType.DELETE_ORPHANED) 
						&& systemProcessHelper.isOrphanedIPCSegment(current)) {
						lintStatus_ = LintStatus.LINT_DETECTED;
					}
					
					done = true;
				}
			}

		} catch (Throwable t) {
			lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
		}
	
		return lintStatus_;
	}
	

	public ScrubStatus scrub() 
	{
		try {			
			scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;

			SystemProcessHelper systemProcessHelper = new SystemProcessHelper();
			List<IPCSegment> segments = systemProcessHelper.getIPCSegments();

			Iterator<IPCSegment> iter = segments.iterator();
			// This loop stops once the matching segment has been handled; if none matches,
			// SCRUB_NOT_NEEDED is returned.
			while (iter.hasNext() && scrubStatus_ == ScrubStatus.SCRUB_NOT_NEEDED) {
				IPCSegment current = iter.next();

				if (current.equals(ipcSegment_)) {
					// Stays 0 when an attached segment is skipped under DELETE_ORPHANED, which is
					// then reported as scrubbed.
					int returnCode = 0;
					
					// delete the IPC segment if deleting all segments or 
					// deleting only orphaned and the IPC segment is orphaned
					if (type_.equals(OperationType.DELETE)) {
						returnCode = systemProcessHelper.removeIPCSegment(ipcSegment_);
					} else if (type_.equals(OperationType.DELETE_ORPHANED)
						       && systemProcessHelper.isOrphanedIPCSegment(ipcSegment_)) {
						returnCode = systemProcessHelper.removeIPCSegment(ipcSegment_);
					}
					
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
		DELETE, 
		DELETE_ORPHANED
	}
}
