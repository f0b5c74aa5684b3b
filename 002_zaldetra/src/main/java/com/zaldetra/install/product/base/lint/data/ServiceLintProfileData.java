package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.utility.platform.Service;

/**
 * This is a representation of a service that can be checked and acted upon.
 *
 */
public class ServiceLintProfileData extends AbstractLintProfileData
{
	// localization constants
	private static final String SERVICE_INSTALL_DATA_DESCRIPTION   = "lint.serviceData.install.description";  //$NON-NLS-1$
	private static final String SERVICE_START_DATA_DESCRIPTION     = "lint.serviceData.start.description";    //$NON-NLS-1$
	private static final String SERVICE_STOP_DATA_DESCRIPTION      = "lint.serviceData.stop.description";     //$NON-NLS-1$
	private static final String SERVICE_UNINSTALL_DATA_DESCRIPTION = "lint.serviceData.uninstall.description";//$NON-NLS-1$
	private static final String SERVICE_DELETE_DATA_DESCRIPTION    = "lint.serviceData.delete.description";   //$NON-NLS-1$
	
	/**
	 * Private instance data
	 */
	private Service service_;
	/**
	 * Selects both the description key and the meaning of detected. For INSTALL, lint fires when
	 * the service is missing; for every other type, it fires when the service is present.
	 */
	private OperationType type_;

	/**
	 * Constructs a new ServiceLintProfileData object
	 *
	 * This will fail lint if the service is installed or scrub if
	 * the service is installed.
	 * 
	 * @param service the service to be acted upon
	 */
	public ServiceLintProfileData(Service service)
	{
		this (service, OperationType.DELETE);
	}
	
	/**
	 * Constructs a new ServiceLintProfileData object
	 *
	 * @param service the service to be acted upon
	 * @param type the action to be taken on the service
	 */
	public ServiceLintProfileData(Service service, OperationType type)
	{
		service_ = service;
		type_ = type;
	}
	
	/**
	 * Get the description of this lint data profile
	 * 
	 * @return the string representation
	 */
	public String getDescription()
	{
		String[] arguments;
		if (service_ == null)
		{
			arguments = new String[] {null};
		}
		else
		{			
			arguments = new String[] {service_.getServiceName()};
		}
		
		// DELETE, and any type not listed below, fall back to the delete description.
		String description = SERVICE_DELETE_DATA_DESCRIPTION;
		if (type_ == OperationType.INSTALL)
		{
			description = SERVICE_INSTALL_DATA_DESCRIPTION;
		}
		else if (type_ == OperationType.START)
		{
			description = SERVICE_START_DATA_DESCRIPTION;
		}
		else if (type_ == OperationType.STOP)
		{
			description = SERVICE_STOP_DATA_DESCRIPTION;
		}
		else if (type_ == OperationType.UNINSTALL)
		{
			description = SERVICE_UNINSTALL_DATA_DESCRIPTION;
		}
		
		
		return localizeMessage(description, arguments);
	}
	
	/**
	 * Lint the current profile data, make sure it can find and verify the
	 * data needed.
	 * 
	 * @return LintStatus
	 */
	public LintStatus lint()
	{
		// Not detected is the default; only the checks below raise it.
		lintStatus_ = LintStatus.LINT_NOT_DETECTED;
		
		try
		{
			// A null service or type throws here and ends as LINT_NOT_DETERMINED_YET.
			if (type_.equals(OperationType.INSTALL))
			{
				// We need to make sure that the service is not installed
				if (service_.isInstalled() == false)
				{
					lintStatus_ = LintStatus.LINT_DETECTED;
				}
			}
			else
			{
				// We need to make sure that the service is installed
				if (service_.isInstalled())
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
	 * Scrub/fix the current profile data, delete an
	 * artifact.
	 * 
	 * @return ScrubStatus
	 */
	public ScrubStatus scrub()
	{
		try
		{
			scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
			
			int returnCode = 0;
			if (service_.isInstalled())
			{
				// An installed service already satisfies INSTALL, so the status stays
				// SCRUB_NOT_NEEDED.
				if (type_.equals(OperationType.INSTALL))
				{
					// The service is already installed, nothing needs to be done
					
				}
				else
				{
					if (type_.equals(OperationType.START))
					{
						returnCode = service_.start();
					}
					else if (type_.equals(OperationType.STOP))
					{
						returnCode = service_.stop();
					}
					else if (type_.equals(OperationType.UNINSTALL))
					{
						returnCode = service_.uninstall();
					}
					else
					{
						// We need to delete the service
						service_.stop();
						returnCode = service_.uninstall();
					}
					
					// A return code of 0 means success. Any other value, negative included, is
					// SCRUB_NOT_SCRUBBED.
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
			else
			{
				if (type_.equals(OperationType.INSTALL))
				{
					returnCode = service_.install();
					if (returnCode == 0)
					{
						scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
					}
					else
					{
						scrubStatus_ = ScrubStatus.SCRUB_NOT_SCRUBBED;
					}
				}
				else if (type_.equals(OperationType.START))
				{
					// The service is not installed so it cannot be started
					scrubStatus_ = ScrubStatus.SCRUB_NOT_SCRUBBED;
				}
			}
		}
		catch (Throwable t)
		{
			scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
		}
		
		return scrubStatus_;
	}
	
	
	public static enum OperationType
	{
		/** Install the service */
		INSTALL,
		
		/** Start the service */
		START,
		
		/** Stop the service */
		STOP,
		
		/** Uninstall the service */
		UNINSTALL,
		
		/** Delete the service */
		DELETE
	}
}
