package com.zaldetra.install.utility.processhelper;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.math.set.IntegerSet;

/**
 *  Represents a process return code policy. 
 */
public class ReturnCodePolicy
	implements PublicallyCloneable<ReturnCodePolicy>
{

	//
	//  -  Constructor  -
	//

	/**
	 *  Constructs the ReturnCodePolicy.
	 *  
	 *  @param errorReturnCodes the set of process return codes resulting in an error
	 *  @param warningReturnCodes the set of process return codes resulting in a warning
	 */
	public ReturnCodePolicy(
		IntegerSet errorReturnCodes,
		IntegerSet warningReturnCodes)
	{
		//  Essential initialization
		errorReturnCodes_ = errorReturnCodes;
		warningReturnCodes_ = warningReturnCodes;
	}
	
	
	//
	//  -  Error Return Codes  -
	//
	
	/**
	 *  Returns the set of process return codes resulting in an error.
	 *  
	 *  @return the set of process return codes resulting in an error
	 */
	public IntegerSet getErrorReturnCodes()
	{
		return errorReturnCodes_;
	}

	/**
	 *  Sets the set of process return codes resulting in an error.
	 *  
	 *  @param errorReturnCodes the set of process return codes resulting in an error
	 */
	public void setErrorReturnCodes(IntegerSet errorReturnCodes)
	{
		errorReturnCodes_ = errorReturnCodes;
	}
	
	
	//
	//  -  Warning Return Codes  -
	//
	
	/**
	 *  Returns the set of process return codes resulting in a warning.
	 *  
	 *  @return the set of process return codes resulting in a warning
	 */
	public IntegerSet getWarningReturnCodes()
	{
		return warningReturnCodes_;
	}

	/**
	 *  Sets the set of process return codes resulting in a warning.
	 *  
	 *  @param warningReturnCodes the set of process return codes resulting in a warning
	 */
	public void setWarningReturnCodes(IntegerSet warningReturnCodes)
	{
		warningReturnCodes_ = warningReturnCodes;
	}
	
	
	//
	//  -  Interpretation  -
	//
	
	public Interpretation interpret(int returnCode)
	{
		Interpretation result = Interpretation.SUCCESS;
		
		IntegerSet errorReturnCodes = getErrorReturnCodes();
		IntegerSet warningReturnCodes = getWarningReturnCodes();
		
		// Error codes are checked first, so a code present in both sets is reported as ERROR,
		// never WARNING.
		if(errorReturnCodes != null && errorReturnCodes.contains(returnCode))
		{
			result = Interpretation.ERROR;
		}
		else if(warningReturnCodes != null && warningReturnCodes.contains(returnCode))
		{
			result = Interpretation.WARNING;
		}

		// Any code matched by neither set, including every code when both sets are null, counts as
		// SUCCESS.
		return result;
	}


	//
	//  -  Publicly Cloneable  -
	//
	
	public ReturnCodePolicy clone()
	{
		// Both sets are copied through the null-tolerant helper, so a null set stays null and the
		// clone does not share the sets it copies.
		IntegerSet errorReturnCodes = 
			CloneHelper.nullableClone(getErrorReturnCodes());
		IntegerSet warningReturnCodes =
			CloneHelper.nullableClone(getWarningReturnCodes());

		ReturnCodePolicy result = new ReturnCodePolicy(
			errorReturnCodes,
			warningReturnCodes);

		return result;
	}


	//
	//  -  equals / hashCode / toString  -
	//
	
	public boolean equals(Object obj)
	{
		boolean result = false;
	    
		if(obj == null || !(obj instanceof ReturnCodePolicy))
		{
			result = false;
		}
		else
		{
			ReturnCodePolicy returnCodePolicy = (ReturnCodePolicy)obj;
	        
			IntegerSet errorReturnCodes = getErrorReturnCodes();
			IntegerSet otherErrorReturnCodes = returnCodePolicy.getErrorReturnCodes();
			IntegerSet warningReturnCodes = getWarningReturnCodes();
			IntegerSet otherWarningReturnCodes = returnCodePolicy.getWarningReturnCodes();
	        
			// Two null sets compare equal here; a null set and a non-null set do not.
			if(!EqualsHelper.nullableEquals(errorReturnCodes, otherErrorReturnCodes))
			{
				result = false;
			}
			else if(!EqualsHelper.nullableEquals(warningReturnCodes, otherWarningReturnCodes))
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
		//  Not guaranteed to be uniquely generated, but conforms to the contract
		//  with equals
		return toString().hashCode();
	}

	public String toString()
	{
		StringBuilder result = new StringBuilder();
	    
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",errorReturnCodes=" + getErrorReturnCodes());
		result.append(",warningReturnCodes=" + getWarningReturnCodes());
		result.append("]");
	    
		return result.toString();
	}


	//
	//  -  Inner Types  -
	//
	
	/**
	 *  Represents the result of interpreting a process return code.
	 */
	public enum Interpretation
	{
		SUCCESS,
		ERROR,
		WARNING
	}
	
	/**
	 * Shared default: every non-zero return code is an error and no code is a warning, so only 0
	 * interprets as SUCCESS. Its sets can be replaced through the setters, which changes it for
	 * every user.
	 */
	public static final ReturnCodePolicy STANDARD = new ReturnCodePolicy(
		IntegerSet.NON_ZERO,
		IntegerSet.EMPTY);
	
	//
	//  -  Fields  -
	//

	private IntegerSet errorReturnCodes_;
	private IntegerSet warningReturnCodes_;
}
