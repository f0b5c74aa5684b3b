package com.zaldetra.install.utility.platform;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The service action is defined per service action so that the Swing GUI can take
 * advantage of the ease of use of actions and integrate these with button
 * controls and other visual controls.
 * 
 * 
 */
public class ServiceAction
	extends AbstractAction
{
	//
	// Serialization
	//
	
	private static final long serialVersionUID = 1L;

	//
	// Public Enumerations
	//
	
	public enum ServiceActionType
	{
		INSTALL,
		START,
		STOP,
		UNINSTALL,
	}
	
	//
	// Private Member Property Definitions
	//
	
	private Service service_;
	private ServiceActionType type_;
	private Throwable lastError_;
	
	
	/**
	 * The constructor for the service action gathers much of the information to
	 * operate against the methods exposed on the service object.
	 * 
	 * @param service	the service implementation for the action
	 * 
	 * @param type	the type of the service action operation to be performed
	 * 
	 */
	public ServiceAction(Service service, ServiceActionType type)
	{
		//set the values
		service_ = service;
		type_ = type;
	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
	//reset the last servie error
		lastError_ = null;
		
		// Any Throwable thrown by the service is caught and stored, not propagated, so callers
		// must check getLastError after each action.
		try
		{
		//if the action is to install
			if(type_.equals(ServiceActionType.INSTALL))
			{
				// The int status returned by the service calls is discarded; only a thrown error
				// is recorded.
				service_.install();
			}
			else if(type_.equals(ServiceActionType.START))
			{
				service_.start();
			}
			else if(type_.equals(ServiceActionType.STOP))
			{
				service_.stop();
			}
			else if(type_.equals(ServiceActionType.UNINSTALL))
			{
				service_.uninstall();
			}
		}
		catch (Throwable t)
		{
		//save the last service action error
			lastError_ = t;
		}
	}
	
	
	/**
	 * The last action performed for the service 
	 * 
	 * @return the last service error.
	 */
	public Throwable getLastError()
	{
		// Null means the most recent action finished without throwing.
		return lastError_;
	}
}
