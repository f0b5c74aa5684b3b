/*
 * Holds one script statement that sets, appends to, prepends to, deletes or restores an
 * environment variable. validate() walks the statement's parameters, copies the operation, scope,
 * name and value into fields and reports bad or missing input. execute() reads those same fields,
 * resolves tokens in them, turns the scope into an integer and hands the work to an
 * EnvironmentVariableHelper. Because execute() relies on the fields that validate() fills,
 * validate() must run first. Without it, name and value are still null.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SetEnvironmentVariableStatement
	extends StatementDelegate
{
	//
	// Serialization
	//
	
	private static final long serialVersionUID = 1L;
	
	//
	// Private Class Property Definitions
	//
	
	private static final String PARAMETER_NAME_OPERATION = "operation";
	private static final String PARAMETER_NAME_SCOPE     = "scope";
	private static final String PARAMETER_NAME_NAME      = "name";
	private static final String PARAMETER_NAME_VALUE     = "value";
	
	/**
	 * These are the only operation values that validate() accepts literally. execute() compares
	 * them case-sensitively, so a resolved operation matching none of them makes execute() do
	 * nothing and raise no error.
	 */
	private static final String OPERATION_SET     = "SET";
	private static final String OPERATION_APPEND  = "APPEND";
	private static final String OPERATION_PREPEND = "PREPEND";
	private static final String OPERATION_DELETE  = "DELETE";
	private static final String OPERATION_RESTORE = "RESTORE";
	
	//
	// Private Member Property Definitions
	//
	
	private String operation_;
	private String scope_;
	private String name_;
	private String value_ = null;
	
	
	/**
	 * The default constructor performs any necessary initialization.
	 */
	public SetEnvironmentVariableStatement()
	{
		// Used when no operation parameter is given. The scope default "0" is later read by
		// Integer.parseInt in execute().
		operation_ = OPERATION_SET;
		
		//default to the system scope
		scope_     = Integer.toString(0);
	}
	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate#validate()
	 */
	@Override
	public LocalizationList validate()
	{
		LocalizationList result = new LocalizationList();
		
		List<StatementParameter> unknownParameters = new ArrayList<StatementParameter>();
		
		List<StatementParameter> parameters = this.getParameters();
		Iterator<StatementParameter> iter = parameters.iterator();
		
		while(iter.hasNext())
		{
			StatementParameter currentParameter = iter.next();
			
			String currentParameterName = currentParameter.getName();
			String currentParameterValue = currentParameter.getValue();
			
			// Each recognised parameter overwrites its field, so if a name appears twice, the
			// later value wins.
			if(currentParameterName.equals(PARAMETER_NAME_OPERATION))
			{
				operation_ = currentParameterValue;
				
				//only a literal operation is checked here
				if(currentParameterValue.indexOf("$") < 0
					&& !EqualsHelper.nullableEquals(currentParameterValue, OPERATION_SET)
					&& !EqualsHelper.nullableEquals(currentParameterValue, OPERATION_APPEND)
					&& !EqualsHelper.nullableEquals(currentParameterValue, OPERATION_PREPEND)
					&& !EqualsHelper.nullableEquals(currentParameterValue, OPERATION_DELETE)
					&& !EqualsHelper.nullableEquals(currentParameterValue, OPERATION_RESTORE))
				{
					// A value containing "$" skips this check and is only resolved in execute().
					// For example, "${op}" passes here, while "set" fails because the comparison
					// is case-sensitive.
					result.addLocalizationMessage(
						validateStatementParameterInvalidValue(PARAMETER_NAME_OPERATION, currentParameterValue));
				}
			}
			else if(currentParameterName.equals(PARAMETER_NAME_SCOPE))
			{
				scope_ = currentParameterValue;
				
				//only a literal numeric scope is checked here
				if(currentParameterValue.indexOf("$") < 0
					&& !EqualsHelper.nullableEquals(currentParameterValue, "SYSTEM_SCOPE")
					   && !EqualsHelper.nullableEquals(currentParameterValue, "USER_SCOPE"))
				{
					// For example, "1" passes, "2" parses but is out of range, and "abc" throws
					// NumberFormatException. Both failures add the same invalid-value message.
					try
					{
					//translate the string value of the scope to an integer value
						int scopeValue = Integer.valueOf(currentParameterValue);
						
					//if the scope value provided is something other than 0 or 1
						if(scopeValue != 0
							&& scopeValue != 1)
						{
							result.addLocalizationMessage(
								validateStatementParameterInvalidValue(PARAMETER_NAME_SCOPE, currentParameterValue));
						}
					}
					catch (NumberFormatException nfe)
					{
					//indicate an invalid value for the scope
						result.addLocalizationMessage(
							validateStatementParameterInvalidValue(PARAMETER_NAME_SCOPE, currentParameterValue));
					}
				}
			}
			else if(currentParameterName.equals(PARAMETER_NAME_NAME))
			{
				name_ = currentParameterValue;
			}
			else if(currentParameterName.equals(PARAMETER_NAME_VALUE))
			{
				value_ = currentParameterValue;
			}
			else
			{
				// Unknown parameters are not rejected one by one. They are collected and reported
				// together by appendParameterUnknownMessages below.
				unknownParameters.add(currentParameter);
			}
		}

		// This checks the field, not this call's parameters. A name kept from an earlier
		// validate() call on the same object therefore also satisfies the check.
		if(name_ == null)
		{
			result.addLocalizationMessage(
				validateStatementParameterMissingInput(PARAMETER_NAME_NAME));
		}
		
		if(value_ == null)
		{
			result.addLocalizationMessage(
				validateStatementParameterMissingInput(PARAMETER_NAME_VALUE));
		}
		
		this.appendParameterUnknownMessages(result, unknownParameters);
		
		return result;
	}
	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate#execute()
	 */
	@Override
	public void execute()
		throws Throwable
	{
	//resolve any variables
		String operation = resolveTokens(operation_);
		String name      = resolveTokens(name_);
		String value     = resolveTokens(value_);
		// The scope string is resolved before it is mapped. A token can therefore yield
		// "USER_SCOPE", or a number that validate() never range-checked.
		String scopeString = resolveTokens(scope_);
		
		int scope;
		
	//translate the string value of the scope to an integer value
		if(EqualsHelper.nullableEquals(scopeString, "SYSTEM_SCOPE"))
		{
			scope = EnvironmentVariable.SYSTEM_SCOPE;
		}
		else if(EqualsHelper.nullableEquals(scopeString, "USER_SCOPE"))
		{
			scope = EnvironmentVariable.USER_SCOPE;
		}
		else 
		{
			// Any scope other than the two names must be numeric. A value such as "user" makes
			// parseInt throw NumberFormatException, and that exception propagates out of
			// execute().
			scope = Integer.parseInt(scopeString);
		}
		
	//create a environment variable helper object
		EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
		
		if(EqualsHelper.nullableEquals(operation, OPERATION_SET))
		{
			EnvironmentVariable environmentVariable = new EnvironmentVariable(scope, name, value);
			environmentVariableHelper.setEnvironmentVariable(environmentVariable);
		}
		else if(EqualsHelper.nullableEquals(operation, OPERATION_APPEND))
		{
			EnvironmentVariable environmentVariable = new EnvironmentVariable(scope, name, value);
			environmentVariableHelper.appendEnvironmentVariable(environmentVariable);
		}
		else if(EqualsHelper.nullableEquals(operation, OPERATION_PREPEND))
		{
			EnvironmentVariable environmentVariable = new EnvironmentVariable(scope, name, value);
			environmentVariableHelper.prependEnvironmentVariable(environmentVariable);
		}
		else if(EqualsHelper.nullableEquals(operation, OPERATION_DELETE))
		{
			EnvironmentVariable environmentVariable = new EnvironmentVariable(scope, name, value);
			environmentVariableHelper.deleteEnvironmentVariable(environmentVariable);
		}
		else if(EqualsHelper.nullableEquals(operation, OPERATION_RESTORE))
		{
			// RESTORE is the one branch that passes an EnvironmentVariableAddition to the helper
			// rather than an EnvironmentVariable.
			EnvironmentVariableAddition addition = new EnvironmentVariableAddition(scope, name, value);
			environmentVariableHelper.restoreEnvironmentVariable(addition);
		}
	}
	
	
	/**
	 * Returns a clone of this object.
	 * 
	 * @return : A new instance of SetEnvironmentVariableStatement is returned that is a clone of this object.
	 */
	@Override
	public SetEnvironmentVariableStatement clone()
	{
		SetEnvironmentVariableStatement result = new SetEnvironmentVariableStatement();
		
		// Only parameters and child nodes are copied. The clone's fields keep their constructor
		// defaults until validate() runs on the clone.
		result.setParameters(this.cloneParameters());
		result.addNodes(this.cloneChildren());
		
		return result;
	}
}
