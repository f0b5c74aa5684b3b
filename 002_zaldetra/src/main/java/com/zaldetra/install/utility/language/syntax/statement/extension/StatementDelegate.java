package com.zaldetra.install.utility.language.syntax.statement.extension;

import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.exception.ExceptionHelper;
import com.zaldetra.install.utility.language.syntax.statement.Statement;
import com.zaldetra.install.utility.language.syntax.variable.Variable;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LoggingPolicy;
import com.zaldetra.install.utility.math.set.IntegerSet;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.parsing.TokensResolver;
import com.zaldetra.install.utility.processhelper.ErrorHandlingPolicy;
import com.zaldetra.install.utility.processhelper.ReturnCodePolicy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Base for statements that run work on behalf of an extension statement. Variables are read from
 * and written to that extension statement, and logging, error handling and return code policies
 * can come either from explicit setters or from variables.
 */
public abstract class StatementDelegate extends Statement implements TokensResolver
{
     /* --- The serialVersionUID --- */
    private static final long serialVersionUID = 1L;

    /* --- The parameters_ --- */
    private List<StatementParameter> parameters_;

    /* --- The loggingPolicy_  --- */
    private LoggingPolicy loggingPolicy_;
    
    /* --- The loggingPolicyState_ --- */
    private CorePolicyState loggingPolicyState_;

    /* --- The errorHandlingPolicy_  --- */
    private ErrorHandlingPolicy errorHandlingPolicy_;
    
    /* --- The errorHandlingPolicyState_ --- */
    private CorePolicyState errorHandlingPolicyState_;

    /* --- The returnCodePolicy_  --- */
    private ReturnCodePolicy returnCodePolicy_;
    
    /* --- The returnCodePolicyState_ --- */
    private CorePolicyState returnCodePolicyState_;
    
    /**
     * The tokens resolvers to resolve tokens against this statement.
     */
    private List<TokensResolver> tokensResolvers_ = new Vector<TokensResolver>();       
    
    /**
     * The extension statement linked to this statement delegate.
     */
    private ExtensionStatement extensionStatement_;
    
    /**
     * A vector of listeners.
     */
    private Vector<StatementDelegateReturnCodeListener> statementDelegateReturnCodeListeners_;
    
    /**
     * Indicates the state of a variable-controlled policy in an instance of this class.
     */
    public enum CorePolicyState
    {
        /**
         * The policy was given directly, so the getter returns the stored value without consulting
         * variables.
         */
        EXPLICITLY_SET_FROM_PARAMETERS,
        /**
         * The getter re-reads the policy variables on every call, so later changes to those
         * variables take effect.
         */
        READ_FROM_VARIABLES,
        /**
         * Nothing has been decided yet. The first getter call switches this to
         * READ_FROM_VARIABLES.
         */
        DEFAULTED
    }

    /**
     * Creates an instance.
     */
    public StatementDelegate()
    {
        // Every policy starts as DEFAULTED, so the first call to each getter reads it from
        // variables unless a caller has set the state beforehand.
        loggingPolicyState_ = CorePolicyState.DEFAULTED;            
        errorHandlingPolicyState_ = CorePolicyState.DEFAULTED;
        returnCodePolicyState_ = CorePolicyState.DEFAULTED;

        statementDelegateReturnCodeListeners_ = new Vector<StatementDelegateReturnCodeListener>();
    }
    
    /**
     * The TokensResolver interface.
     * 
     * Iterator the tokens resolvers and resolve tokens against it. 
     * @param data
     * @return the string after the tokens resolving.
     */
    public String resolveTokens(String data)
    {
    	// The registered resolvers run first, in the order they were added, and each one receives
    	// the output of the one before it.
    	String result = data;
    	List<TokensResolver> resolvers = this.tokensResolvers_;
    	if(resolvers != null)
    	{
    		Iterator<TokensResolver> resolversIter = resolvers.iterator();
    		while(resolversIter.hasNext())
    		{
    			TokensResolver currentTokensResolver = resolversIter.next();
    			result = currentTokensResolver.resolveTokens(result);
    		}
    	}
    	
    	// Any "${name}" left after the resolvers is replaced with the value of the variable of
    	// that name. For example, "a${x}b" with x=5 becomes "a5b".
    	if (result != null)
    	{
    		int startIndex = 0;
    		Set<String> selfReferencingTokens = new HashSet<String>();
    		do
    		{
    			startIndex = result.indexOf("${", startIndex);
    			if (startIndex >= 0)
    			{
    				// This finds the first "}" after the "${". For "${a${b}}" the token is "a${b".
    				int endIndex = result.indexOf("}", startIndex);
    				// The upper-bound check can never fail because indexOf returns an index inside
    				// the string. An unclosed "${" falls through to the else branch and scanning
    				// moves on by one character.
    				if (endIndex >= 0 && endIndex < result.length())
    				{
    					String token = result.substring(startIndex + 2, endIndex);
    					Variable variable = selfReferencingTokens.contains(token) ? null : this.getVariable(token);
    					if (variable != null)
    					{
    						Object value = variable.getValue();
    						String oldResult = result;
    						// A variable with a null value is passed through as null. What
    						// ParsingHelper does with a null replacement is not shown here.
    						String replacement = value == null ? null : value.toString();
    						result = ParsingHelper.replaceAll(result, "${" + token + "}", replacement);
    						if (!EqualsHelper.nullableEquals(oldResult, result))
    						{
    							// Any change restarts the scan from 0, because a replaced value
    							// can contain new tokens. A variable whose value contains its own
    							// token is substituted only once.
    							if (replacement != null && replacement.contains("${" + token + "}"))
    							{
    								selfReferencingTokens.add(token);
    							}
    							startIndex = 0;
    						}
    						else
    						{
    							startIndex++;
    						}
    					}
    					else
    					{
    						// An unknown variable leaves its "${...}" text in place, and the scan
    						// continues just past it.
    						startIndex++;
    					}
    				}
    				else
    				{
    					startIndex++;
    				}
    			}
    		}
    		while (startIndex >= 0 && startIndex < result.length());
    	}
    	
    	return result;
    }

    /**
     * Delegates to the extension statement to get a variable with the specified name.
     * @param variableName The name of the variable.
     * @return The variable.
     */
    @Override
    public Variable getVariable(String variableName)
    {
        // This returns null when no extension statement is linked or when that statement has no
        // such variable.
        Variable result = null;
        ExtensionStatement extensionStatement = getExtensionStatement();
        if (extensionStatement != null)
        {
            result = extensionStatement.getVariable(variableName);
        }
        return result;
    }
    
    /**
     * Delegates to the extension statement to set the value of a variable with the specified name.
     * @param variableName The name of the variable to set. 
     * @param variable The new value of the variable. 
     */
    @Override
    public void setVariable(String variableName, Variable variable)
    {
        // With no linked extension statement, the value is dropped without any warning.
        ExtensionStatement extensionStatement = getExtensionStatement();
        if (extensionStatement != null)
        {
            extensionStatement.setVariable(variableName, variable);
        }
    }
    
    /**
     * Gets extensionStatement_.
     * @return The extensionStatement_.
     */
    public ExtensionStatement getExtensionStatement()
    {
        return extensionStatement_;
    }

    /**
     * Sets extensionStatement_.
     * @param extensionStatement The extensionStatement_ to set.
     */
    public void setExtensionStatement(ExtensionStatement extensionStatement)
    {
        this.extensionStatement_ = extensionStatement;
    }

    /**
     * Gets parameters_.
     * @return The parameters_.
     */
    public List<StatementParameter> getParameters()
    {
        return parameters_;
    }

    /**
     * Sets parameters_.
     * @param parameters The parameters_ to set.
     */
    public void setParameters(List<StatementParameter> parameters)
    {
        // This stores a copy, so later changes to the caller's list do not affect this object. A
        // null argument throws NullPointerException.
        this.parameters_ = new ArrayList<StatementParameter>(parameters);
    }
    
    /**
     * Gets loggingPolicy_.
     * @return The loggingPolicy_.
     */
    public LoggingPolicy getLoggingPolicy()
    {
        // From the first call on, the state is READ_FROM_VARIABLES unless a caller sets it
        // explicitly, so the variables are read again on every call.
        if (getLoggingPolicyState() == CorePolicyState.DEFAULTED)
        {
            setLoggingPolicyState(CorePolicyState.READ_FROM_VARIABLES);
        }

        if (getLoggingPolicyState() == CorePolicyState.READ_FROM_VARIABLES)
        {
	        Variable logStdout = getVariable("logStdout");
	        if(logStdout != null)
	        {
	        	Class<?> type = logStdout.getType();
	            if(type == Boolean.class || type == boolean.class)
	            {
		        	// The policy object is created only when at least one variable of boolean type
		        	// exists. With no such variable the getter returns whatever was stored before,
		        	// which may be null.
		        	if (loggingPolicy_ == null)
		        	{
		        		loggingPolicy_ = new LoggingPolicy();
		        	}
		            Object value = logStdout.getValue();
		            // A null value leaves the current setting unchanged rather than clearing it.
		            if(value == null)
		            {
		                Log.getInstance().logInfoMessage(this, "Variable logStdout exists but is null so will be ignored", null);
		            }
		            else
		            {
		            	loggingPolicy_.setLogStdout((Boolean)value);
		            }
	            }
		        else
		        {
		            // A variable whose type is not boolean is skipped, and only a warning is
		            // logged.
		            Log.getInstance().logWarningMessage(this, "Variable logStdout needs to be a boolean but is not", type == null ? null : type.getName());
		        }
	        }
	
	        Variable logStderr = getVariable("logStderr");
	        if(logStderr != null)
	        {
	            Class<?> type = logStderr.getType();
	            if(type == Boolean.class || type == boolean.class)
	            {
		        	if (loggingPolicy_ == null)
		        	{
		        		loggingPolicy_ = new LoggingPolicy();
		        	}
		            Object value = logStderr.getValue();
		            if(value == null)
		            {
		                Log.getInstance().logInfoMessage(this, "Variable logStderr exists but is null so will be ignored", null);
		            }
		            else
		            {
		            	loggingPolicy_.setLogStderr((Boolean)value);
		            }
	            }
		        else
		        {
		            Log.getInstance().logWarningMessage(this, "Variable logStderr needs to be a boolean but is not", type == null ? null : type.getName());
		        }
	        }
	
	        Variable logStdin = getVariable("logStdin");
	        if(logStdin != null)
	        {
	            Class<?> type = logStdin.getType();
	            if(type == Boolean.class || type == boolean.class)
	            {
		        	if (loggingPolicy_ == null)
		        	{
		        		loggingPolicy_ = new LoggingPolicy();
		        	}
		            Object value = logStdin.getValue();
		            if(value == null)
		            {
		                Log.getInstance().logInfoMessage(this, "Variable logStdin exists but is null so will be ignored", null);
		            }
		            else
		            {
		            	loggingPolicy_.setLogStdin((Boolean)value);
		            }
	            }
		        else
		        {
		            Log.getInstance().logWarningMessage(this, "Variable logStdin needs to be a boolean but is not", type == null ? null : type.getName());
		        }
	        }
        }
        
        return loggingPolicy_;
    }

    /**
     * Sets loggingPolicy_.
     * @param loggingPolicy The loggingPolicy_ to set.
     */
    public void setLoggingPolicy(LoggingPolicy loggingPolicy)
    {
        this.loggingPolicy_ = loggingPolicy;
    }
    
    /**
     * Gets loggingPolicyState_.
     * @return The loggingPolicyState_.
     */
    public CorePolicyState getLoggingPolicyState()
    {
        return this.loggingPolicyState_;
    }

    /**
     * Sets loggingPolicyState_.
     * @param loggingPolicyState The loggingPolicyState_ to set.
     */
    public void setLoggingPolicyState(CorePolicyState loggingPolicyState)
    {
        this.loggingPolicyState_ = loggingPolicyState;
    }

    /**
     * Gets errorHandlingPolicy_.
     * @return The errorHandlingPolicy_.
     */
    public ErrorHandlingPolicy getErrorHandlingPolicy()
    {
        // The states work the same way as for the logging policy. A variable of the wrong type, or
        // with a null value, leaves the stored policy unchanged.
        if (getErrorHandlingPolicyState() == CorePolicyState.DEFAULTED)
        {
            setErrorHandlingPolicyState(CorePolicyState.READ_FROM_VARIABLES);
        }

        if (getErrorHandlingPolicyState() == CorePolicyState.READ_FROM_VARIABLES)
        {
	        Variable errorHandling = getVariable("errorHandling");
	        if(errorHandling != null)
	        {
	            Class<?> type = errorHandling.getType();
	            // The type must be exactly ErrorHandlingPolicy. Subclasses are rejected because
	            // this is an identity comparison.
	            if(type == ErrorHandlingPolicy.class)
	            {
		            Object value = errorHandling.getValue();
		            if(value == null)
		            {
		                Log.getInstance().logInfoMessage(this, "Variable errorHandling exists but is null so will be ignored", null);
		            }
		            else
		            {
		            	errorHandlingPolicy_ = (ErrorHandlingPolicy)value;
		            }
	            }
		        else
		        {
		            Log.getInstance().logWarningMessage(this, "Variable errorHandling needs to be an ErrorHandlingPolicy but is not", type == null ? null : type.getName());
		        }
	        }
        }
        
        return errorHandlingPolicy_;
    }

    /**
     * Sets errorHandlingPolicy_.
     * @param errorHandlingPolicy The errorHandlingPolicy_ to set.
     */
    public void setErrorHandlingPolicy(ErrorHandlingPolicy errorHandlingPolicy)
    {
        this.errorHandlingPolicy_ = errorHandlingPolicy;
    }
    
    /**
     * Gets errorHandlingPolicyState_.
     * @return The errorHandlingPolicyState_.
     */
    public CorePolicyState getErrorHandlingPolicyState()
    {
        return this.errorHandlingPolicyState_;
    }

    /**
     * Sets errorHandlingPolicyState_.
     * @param errorHandlingPolicyState The errorHandlingPolicyState_ to set.
     */
    public void setErrorHandlingPolicyState(CorePolicyState errorHandlingPolicyState)
    {
        this.errorHandlingPolicyState_ = errorHandlingPolicyState;
    }

    /**
     * Gets returnCodePolicy_.
     * @return The returnCodePolicy_.
     */
    public ReturnCodePolicy getReturnCodePolicy()
    {
        // Both return code variables apply to one shared policy object. A policy created here
        // starts with errors set to NON_ZERO and warnings set to EMPTY, and then each variable
        // that is present overrides its own half.
        if (getReturnCodePolicyState() == CorePolicyState.DEFAULTED)
        {
            setReturnCodePolicyState(CorePolicyState.READ_FROM_VARIABLES);
        }

        if (getReturnCodePolicyState() == CorePolicyState.READ_FROM_VARIABLES)
        {
        	Variable errorReturnCodes = getVariable("errorReturnCodes");
        	if(errorReturnCodes != null)
        	{
        		Class<?> type = errorReturnCodes.getType();
        		if(type == IntegerSet.class)
        		{
    	        	if (returnCodePolicy_ == null)
    	        	{
    	        		returnCodePolicy_ = new ReturnCodePolicy(IntegerSet.NON_ZERO, IntegerSet.EMPTY);
    	        	}
        			Object value = errorReturnCodes.getValue();
        			if(value == null)
        			{
        				Log.getInstance().logInfoMessage(this, "Variable errorReturnCodes exists but is null so will be ignored", null);
        			}
        			else
        			{
	        			returnCodePolicy_.setErrorReturnCodes(((IntegerSet)value));
        			}
        		}
        		else
        		{
        			Log.getInstance().logWarningMessage(this, "Variable errorReturnCodes needs to be an IntegerSet but is not", type == null ? null : type.getName());
        		}
        	}

        	Variable warningReturnCodes = getVariable("warningReturnCodes");
	        if(warningReturnCodes != null)
	        {
	            Class<?> type = warningReturnCodes.getType();
	            if(type == IntegerSet.class)
	            {
		        	if (returnCodePolicy_ == null)
		        	{
		        		returnCodePolicy_ = new ReturnCodePolicy(IntegerSet.NON_ZERO, IntegerSet.EMPTY);
		        	}
		            Object value = warningReturnCodes.getValue();
		            if(value == null)
		            {
		                Log.getInstance().logInfoMessage(this, "Variable warningReturnCodes exists but is null so will be ignored", null);
		            }
		            else
		            {
		            	returnCodePolicy_.setWarningReturnCodes((IntegerSet)value);
		            }
	            }
		        else
		        {
		            Log.getInstance().logWarningMessage(this, "Variable warningReturnCodes needs to be an IntegerSet but is not", type == null ? null : type.getName());
		        }
	        }
        }

        return returnCodePolicy_;
    }

    /**
     * Sets returnCodePolicy_.
     * @param returnCodePolicy The returnCodePolicy_ to set.
     */
    public void setReturnCodePolicy(ReturnCodePolicy returnCodePolicy)
    {
        this.returnCodePolicy_ = returnCodePolicy;
    }
    
    /**
     * Gets returnCodePolicyState_.
     * @return The returnCodePolicyState_.
     */
    public CorePolicyState getReturnCodePolicyState()
    {
        return this.returnCodePolicyState_;
    }

    /**
     * Sets returnCodePolicyState_.
     * @param returnCodePolicyState The returnCodePolicyState_ to set.
     */
    public void setReturnCodePolicyState(CorePolicyState returnCodePolicyState)
    {
        this.returnCodePolicyState_ = returnCodePolicyState;
    }
    
    /**
     * Duplicates are ignored, so each resolver runs at most once per resolveTokens call.
     */
    public void addTokensResolver(TokensResolver resolver)
    {
        if(tokensResolvers_.contains(resolver) == false)
        {
            this.tokensResolvers_.add(resolver);
        }
    }

    public void removeTokensResolver(TokensResolver resolver)
    {
        if (tokensResolvers_.contains(resolver))
        {
            tokensResolvers_.remove(resolver);
        }
    }
    
    /**
     * Duplicates are ignored, so each listener is notified at most once per event.
     */
    public void addStatementDelegateReturnCodeListener(StatementDelegateReturnCodeListener listener)
    {
        if(statementDelegateReturnCodeListeners_.contains(listener) == false)
        {
            this.statementDelegateReturnCodeListeners_.add(listener);
        }
    }

    public void removeStatementDelegateReturnCodeListener(StatementDelegateReturnCodeListener listener)
    {
        if (statementDelegateReturnCodeListeners_.contains(listener))
        {
        	statementDelegateReturnCodeListeners_.remove(listener);
        }
    }
    
    /**
     * Listeners are called on a copy of the list, so a listener can add or remove listeners
     * without causing a ConcurrentModificationException. An exception from a listener stops the
     * remaining listeners and passes up to the caller.
     */
    public void errorReturnCodeHappened(int returnCode, ErrorHandlingPolicy errorHandlingPolicy)
    {
        Vector<?> listeners;
        synchronized(this)
        {
            listeners = (Vector<?>)statementDelegateReturnCodeListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
        	StatementDelegateReturnCodeListener listener = (StatementDelegateReturnCodeListener)iter.next();
            listener.errorReturnCodeHappened(returnCode, errorHandlingPolicy);
        }
    }
    
    public void warningReturnCodeHappened(int returnCode, ErrorHandlingPolicy errorHandlingPolicy)
    {
        Vector<?> listeners;
        synchronized(this)
        {
            listeners = (Vector<?>)statementDelegateReturnCodeListeners_.clone();
        }

        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
        	StatementDelegateReturnCodeListener listener = (StatementDelegateReturnCodeListener)iter.next();
            listener.warningReturnCodeHappened(returnCode, errorHandlingPolicy);
        }
    }

    /**
     * The property name for the statement parameter class not found message
     */
    private static final String STATEMENT_PARAMETER_CLASS_NOT_FOUND = "STATEMENT_PARAMETER_CLASS_NOT_FOUND";
    /**
     * The property name for the statement connection failed message
     */
    private static final String STATEMENT_PARAMETER_CONNECTION_FAILED = "STATEMENT_PARAMETER_CONNECTION_FAILED";
    /**
     * The property name for the statement file does not exist message
     */
    private static final String STATEMENT_PARAMETER_FILE_DOES_NOT_EXIST = "STATEMENT_PARAMETER_FILE_DOES_NOT_EXIST";
    /**
     * The property name for the statement general validation error message
     */
    private static final String STATEMENT_PARAMETER_GENERAL_VALIDATION_ERROR = "STATEMENT_PARAMETER_GENERAL_VALIDATION_ERROR";
    /**
     * The property name for the statement encountered invalid parameter value message
     */
    private static final String STATEMENT_PARAMETER_INVALID_VALUE = "STATEMENT_PARAMETER_INVALID_VALUE";
    /**
     * The property name for the statement missing parameter input message
     */
    private static final String STATEMENT_PARAMETER_MISSING_INPUT = "STATEMENT_PARAMETER_MISSING_INPUT";
    /**
     * The property name for the statement encountered unknown parameter message
     */
    private static final String STATEMENT_PARAMETER_UNKNOWN = "STATEMENT_PARAMETER_UNKNOWN";
	
	/**
	 * @param parameterName The name of the parameter has a class not found exception.
	 * @param className The name of the class that caused a class not found exception.
	 * @return A severe message that has a class not found parameter message.
	 */
	protected LocalizationMessage validateStatementParameterClassNotFound(String parameterName, String className)
	{
	    LocalizationMessage result = new LocalizationMessage("CommonMessages", STATEMENT_PARAMETER_CLASS_NOT_FOUND);
	    result.setLevel(Level.SEVERE);
	    
	    ResourceArgument arg1 = new ResourceArgument("String", parameterName);
	    ResourceArgument arg2 = new ResourceArgument("String", className);
	    result.addResourceArgument(arg1);
	    result.addResourceArgument(arg2);
	    
	    return result;
	}
	
	/**
	 * @return A severe message that says the connection failed.
	 */
	protected LocalizationMessage validateStatementParameterConnectionFailed()
	{
	    LocalizationMessage result = new LocalizationMessage("CommonMessages", STATEMENT_PARAMETER_CONNECTION_FAILED);
	    result.setLevel(Level.SEVERE);
	    
	    return result;
	}
	
	/**
	 * @param file The file that does not exist.
	 * @return A severe message that says the file does not exist.
	 */
	protected LocalizationMessage validateStatementParameterFileDoesNotExist(String file)
	{
	    LocalizationMessage result = new LocalizationMessage("CommonMessages", STATEMENT_PARAMETER_FILE_DOES_NOT_EXIST);
	    result.setLevel(Level.SEVERE);
	    
	    ResourceArgument arg1 = new ResourceArgument("String", file);
	    result.addResourceArgument(arg1);
	    
	    return result;
	}

	/**
	 * @param validationError The general Throwable that was thrown at validation.
	 * @return A severe message that has a general error happened parameter message.
	 */
	protected LocalizationMessage validateStatementParameterGeneralValidationError(Throwable validationError)
	{
	    LocalizationMessage result = new LocalizationMessage("CommonMessages", STATEMENT_PARAMETER_GENERAL_VALIDATION_ERROR);
	    result.setLevel(Level.SEVERE);
	    
	    ResourceArgument arg1 = new ResourceArgument("String", ExceptionHelper.throwableToString(validationError));
	    result.addResourceArgument(arg1);
	    
	    return result;
	}
	
	/**
	 * @param parameterName The name of the parameter.
	 * @param parameterValue The value of the parameter.
	 * @return A severe message that has the specified parameter has an invalid value parameter message.
	 */
	protected LocalizationMessage validateStatementParameterInvalidValue(String parameterName, String parameterValue)
	{
	    LocalizationMessage result = new LocalizationMessage("CommonMessages", STATEMENT_PARAMETER_INVALID_VALUE);
	    result.setLevel(Level.SEVERE);
	    
	    ResourceArgument arg1 = new ResourceArgument("String", parameterName);
	    ResourceArgument arg2 = new ResourceArgument("String", parameterValue);
	    result.addResourceArgument(arg1);
	    result.addResourceArgument(arg2);
	    
	    return result;
	}
	
	/**
	 * @param parameterName The name of the missing parameter.
	 * @return A severe message that has the specified parameter is missing parameter message.
	 */
	protected LocalizationMessage validateStatementParameterMissingInput(String parameterName)
	{
	    LocalizationMessage result = new LocalizationMessage("CommonMessages", STATEMENT_PARAMETER_MISSING_INPUT);
	    result.setLevel(Level.SEVERE);
	    
	    ResourceArgument arg1 = new ResourceArgument("String", parameterName);
	    result.addResourceArgument(arg1);
	    
	    return result;
	}
	
	/**
	 * @param parameterName The name of the unknown parameter.
	 * @return An info message that has the specified parameter is unknown parameter message.
	 */
	protected LocalizationMessage validateStatementParameterUnknown(String parameterName)
	{
	    LocalizationMessage result = new LocalizationMessage("CommonMessages", STATEMENT_PARAMETER_UNKNOWN);
	    result.setLevel(Level.INFO);
	    
	    ResourceArgument arg1 = new ResourceArgument("String", parameterName);
	    result.addResourceArgument(arg1);
	    
	    return result;
	}

	/**
	 * Adds a parameter unknown message to a localization message list for each of the parameters in a list.
	 * @param result The result to append the messages to.
	 * @param unknownParameters The unknown parameters to generate messages for.
	 */
	protected void appendParameterUnknownMessages(LocalizationList result, List<StatementParameter> unknownParameters)
	{
		// A null list adds nothing. A null result, however, throws NullPointerException when the
		// list is non-empty.
		if(unknownParameters != null)
		{
			Iterator<StatementParameter> iter = unknownParameters.iterator();
			while(iter.hasNext())
			{
				StatementParameter currentUnknownParameter = iter.next();
				result.addLocalizationMessage(validateStatementParameterUnknown(currentUnknownParameter.getName()));
			}
		}
	}

    /**
     * Gets a value that can be either the value of a statement parameter or a variable or a property. This method
     * forces the precedence order to be first the statement parameter value, then the variable and last the property.
     * The value is resolved for internal tokens.
     * @param statementParameterValue The statement parameter value.
     * @param variableName The variable name.
     * @param propertyName The property name.
     * @return The value.
     */
    protected String pickInputSourceAndResolve(String statementParameterValue, String variableName, String propertyName)
    {
    	// The precedence is parameter, then variable, then property. An empty-string parameter
    	// still wins, because only null falls through to the next source. Whichever value is
    	// chosen is then token-resolved.
    	String result = statementParameterValue;
    	if(result == null)
    	{
	    	Variable variable = getVariable(variableName);
	    	if(variable != null)
	    	{
	    		Object o = variable.getValue();
	    		if(o != null)
	    		{
	    			result = o.toString();
	    		}
	    	}
	    	if(result == null)
	    	{
		        result = InstallationPropertiesHelper.getProperty(propertyName, null);
	    	}
    	}
    	
        return resolveTokens(result);
    }

    /**
     * Gets a return code and decides based on the return code policy what to do
     * with it. It will trigger the return code happened methods and will 
     * throw an exception or not based on the error handling policy. 
     * @param returnCode The return code to handle.
     * @throws StatementDelegateReturnCodeException in case the return code is considered as an error return code and the error handling policy is missing or set to stop.
     */
    protected void handleReturnCode(int returnCode) throws StatementDelegateReturnCodeException
    {
    	handleReturnCode(returnCode, null);
    }

    /**
     * Gets a return code and decides based on the return code policy what to do
     * with it. It will trigger the return code happened methods and will 
     * throw an exception or not based on the error handling policy. 
     * @param returnCode The return code to handle.
     * @param message A message to log or to attach to the thrown exception.
     * @throws StatementDelegateReturnCodeException in case the return code is considered as an error return code and the error handling policy is missing or set to stop.
     */
    protected void handleReturnCode(int returnCode, String message) throws StatementDelegateReturnCodeException
    {
    	// Reading the policy can itself log warnings and update the policy from variables.
    	ReturnCodePolicy returnCodePolicy = this.getReturnCodePolicy();
    	IntegerSet errorCodes;
    	IntegerSet warningCodes;
    	if(returnCodePolicy != null)
    	{
    		errorCodes = returnCodePolicy.getErrorReturnCodes();
    		warningCodes = returnCodePolicy.getWarningReturnCodes();
    	}
    	else
    	{
    		// Without a policy, the built-in defaults apply: any non-zero code is an error and no
    		// code is a warning.
    		errorCodes = new ReturnCodePolicy(IntegerSet.NON_ZERO, IntegerSet.EMPTY).getErrorReturnCodes();
    		warningCodes = new ReturnCodePolicy(IntegerSet.NON_ZERO, IntegerSet.EMPTY).getWarningReturnCodes();
    	}
    	
    	// Error codes are checked before warning codes, so a code found in both sets is treated as
    	// an error.
    	if(errorCodes != null && errorCodes.contains(returnCode))
    	{
    		ErrorHandlingPolicy errorHandlingPolicy = this.getErrorHandlingPolicy();
    		// Listeners are notified before any exception is thrown, so they see the error even
    		// when execution stops.
    		this.errorReturnCodeHappened(returnCode, errorHandlingPolicy);
    		
    		// Without an error handling policy, or with STOP, throw an exception.
    		if(errorHandlingPolicy == null || errorHandlingPolicy.equals(ErrorHandlingPolicy.STOP))
    		{
    			// Any other policy value besides STOP and CONTINUE neither throws nor logs.
    			if(message != null)
    			{
	    			throw new StatementDelegateReturnCodeException(returnCode, message);
    			}
    			else
    			{
	    			throw new StatementDelegateReturnCodeException(returnCode);
    			}
    		}
    		else if(errorHandlingPolicy.equals(ErrorHandlingPolicy.CONTINUE))
    		{
    			if(message != null)
    			{
	    			Log.getInstance().logSevereMessage(this, "Execution of statement delegate returned an error return code " + Integer.toString(returnCode), message);
    			}
    			else
    			{
    				Log.getInstance().logSevereMessage(this, "Execution of statement delegate returned an error return code", Integer.toString(returnCode));
    			}
    		}
    	}
    	else if(warningCodes != null && warningCodes.contains(returnCode))
    	{
    		ErrorHandlingPolicy errorHandlingPolicy = this.getErrorHandlingPolicy();
    		this.warningReturnCodeHappened(returnCode, errorHandlingPolicy);
    		
   			if(message != null)
   			{
    			Log.getInstance().logWarningMessage(this, "Execution of statement delegate returned a warning return code " + Integer.toString(returnCode), message);
    		}
    		else
    		{
    			Log.getInstance().logWarningMessage(this, "Execution of statement delegate returned a warning return code", Integer.toString(returnCode));
    		}
    	}
    	else
    	{
   			// A code that is neither an error nor a warning is logged only when a message is
   			// given.
   			if(message != null)
   			{
    			Log.getInstance().logInfoMessage(this, "Result of execution of statement delegate", message);
    		}
    	}    	
    }
    
    /**
     * Creates a clone of all the parameters in a list of parameters. The elements in the new list
     * have the same value as the clone operation on the elements of the original list.
     * @return The clone.
     */
    protected List<StatementParameter> cloneParameters()
    {
    	// This returns null, not an empty list, when no parameters are set. The elements are
    	// cloned individually, so changes to the clones do not reach the originals.
    	List<StatementParameter> parameters = getParameters();
    	List<StatementParameter> result = null;
    	if(parameters != null)
    	{
    		result = new ArrayList<StatementParameter>();
    		for(StatementParameter parameter : parameters)
    		{
    			result.add(CloneHelper.nullableClone(parameter));
    		}
    	}
    	return result;
    }
}
