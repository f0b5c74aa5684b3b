package com.zaldetra.install.utility.processhelper;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 *  Represents a single message emitted by a process.
 */
public class ProcessMessage
	implements PublicallyCloneable<ProcessMessage>
{

	//
	//  -  Message  -
	//

	/**
	 *  Returns the message emitted by the process.
	 *  
	 *  @return the message emitted by the process
	 */
	public String getMessage()
	{
		return message_;
	}

	/**
	 *  Sets the message emitted by the process.
	 *  
	 *  @param message the message emitted by the process
	 */
	public void setMessage(String message)
	{
		message_ = message;
	}


	//
	//  -  Message Type  -
	//

	/**
	 *  Returns the type of message emitted by the process.
	 *  
	 *  @return the type of message emitted by the process
	 */
	public ProcessMessageType getMessageType()
	{
		return messageType_;
	}

	/**
	 *  Sets the type of message emitted by the process.
	 *  
	 *  @param messageType the type of message emitted by the process
	 */
	public void setMessageType(ProcessMessageType messageType)
	{
		messageType_ = messageType;
	}


	//
	//  -  Publicly Cloneable  -
	//

	public ProcessMessage clone()
	{
		// Strings are cloned through the null-tolerant helper, so a null message stays null in the
		// copy.
		String message = CloneHelper.nullableClone(getMessage());
		// The type is an enum constant, so sharing the same reference is enough for the copy.
		ProcessMessageType messageType = getMessageType();

		ProcessMessage result = new ProcessMessage();

		result.setMessage(message);
		result.setMessageType(messageType);

		return result;
	}    

	//
	//  -  equals / hashCode / toString  -
	//

	public boolean equals(Object obj)
	{
		boolean result = false;	    
		// A null or non-ProcessMessage argument is never equal, so the cast below cannot fail.
		if(obj == null || !(obj instanceof ProcessMessage))
		{
			result = false;
		}
		else
		{
			ProcessMessage other = (ProcessMessage)obj;

			String message = getMessage();
			String otherMessage = other.getMessage();
			ProcessMessageType messageType = getMessageType();
			ProcessMessageType otherMessageType = other.getMessageType();

			if(!EqualsHelper.nullableEquals(message ,otherMessage))
			{
				result = false;
			}
			else if(messageType != otherMessageType)
			{
				result = false;
			}
			else
			{
				result = true;
			}
		}

		return result;
	}

	public int hashCode()
	{
		// Hashing the toString text keeps equal messages on equal hash codes, since toString uses
		// only the two compared fields and the class name.
		return toString().hashCode();
	}

	public String toString()
	{
		StringBuilder result = new StringBuilder();

		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",message=" + getMessage());
		result.append(",messageType=" + getMessageType());
		result.append("]");

		return result.toString();
	}


	//
	//  -  Fields  -
	//

	private String message_ = "";
	/**
	 * New messages start as empty OUTPUT rather than null.
	 */
	private ProcessMessageType messageType_ = ProcessMessageType.OUTPUT;


	//
	//  -  Message Types  -
	//

	/**
	 *  Represents the different types of process messages.
	 */
	public enum ProcessMessageType
	{
		OUTPUT,
		ERROR,
		INPUT
	}

}
