/*
 * Lets a script statement hand its work to a StatementDelegate that is loaded by class name.
 * validate sorts the configured parameters: six reserved names are consumed to build logging,
 * error-handling and return-code policies. The remaining parameters go to the delegate together
 * with those policies and a reference back to this statement, and the delegate's own validation
 * messages are then merged in. execute runs that same cached delegate, so validate must already
 * have created it. Clone, equality and the string form cover the class name, parameters, labels
 * and children, but not the delegate instance.
 */
package com.zaldetra.install.utility.language.syntax.statement.extension;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.exception.ExceptionHelper;
import com.zaldetra.install.utility.language.syntax.statement.LabeledStatement;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LoggingPolicy;
import com.zaldetra.install.utility.math.set.IntegerSet;
import com.zaldetra.install.utility.processhelper.ErrorHandlingPolicy;
import com.zaldetra.install.utility.processhelper.ReturnCodePolicy;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * An extension statement leverages the script language to configure and supply parameters to <code>StatementDelegate</code>
 * that provides the interface for a custom statement.  This provides the mechanism by which the script language can
 * be easily extended.
 * <p>
 * This class is basically a delegate facade responsible for providing the mechanism to load, validate, and
 * execute custom statements.
 */
public final class ExtensionStatement extends LabeledStatement
{
	private static final long serialVersionUID = 1;

	/**
	 * Keys in the CommonMessages bundle: the first reports a delegate that could not be created,
	 * the second any Throwable raised during validation.
	 */
	private static final String EXTENSION_STATEMENT_CLASS_NOT_FOUND = "EXTENSION_STATEMENT_CLASS_NOT_FOUND";
	private static final String EXTENSION_STATEMENT_VALIDATION_EXCEPTION = "EXTENSION_STATEMENT_VALIDATION_EXCEPTION";
	
	/**
	 * Reserved parameter names are consumed in validate and never reach the delegate's own
	 * parameter list.
	 */
	private static final String PARAMETER_NAME_LOG_STDOUT = "logStdout";
	private static final String PARAMETER_NAME_LOG_STDERR = "logStderr";
	private static final String PARAMETER_NAME_LOG_STDIN = "logStdin";
	private static final String PARAMETER_NAME_ERROR_HANDLING = "errorHandling";
	private static final String PARAMETER_NAME_ERROR_RETURN_CODES = "errorReturnCodes";
	private static final String PARAMETER_NAME_WARNING_RETURN_CODES = "warningReturnCodes";

	private String statementDelegateClassName_;
	private List<StatementParameter> parameters_ = new ArrayList<StatementParameter>();
	
	private StatementDelegate statementDelegate_;
	
	/**
	 * Returns the name of the StatementDelegate class.
	 */
	public String getStatementDelegateClassName()
	{
		return statementDelegateClassName_;
	}

	/** 
	 * @param statementDelegateClassName the name of the statement delegate class
	 */
	public void setStatementDelegateClassName(String statementDelegateClassName)
	{
		statementDelegateClassName_ = statementDelegateClassName;
	}

	/**
	 * Returns a list of parameters specified.
	 */
	public List<StatementParameter> getParameters()
	{
		return parameters_;
	}

	/**
	 * Sets the list of parameters specified.
	 * 
	 * @param parameters the parameters
	 */
	public void setParameters(List<StatementParameter> parameters)
	{
		parameters_ = parameters;
	}

	/**
	 * Returns the statement delegate, instantiating it from the class name on first use.
	 * Returns null if the class cannot be loaded or instantiated.
	 */
	public StatementDelegate getStatementDelegate()
	{
		// A failed load leaves the field null, so each later call retries Class.forName and logs
		// again; a null class name also lands in the catch, because Class.forName throws
		// NullPointerException for it.
		if (statementDelegate_ == null)
		{
			try
			{
				Class<?> clazz = Class.forName(getStatementDelegateClassName());
				// newInstance needs an accessible no-argument constructor; a failure to construct
				// the object, or a class that does not implement StatementDelegate and fails the
				// cast, is caught below.
				statementDelegate_ = (StatementDelegate)clazz.newInstance();
			}
			catch (Throwable t)
			{
				Log.getInstance().logThrowable(
					this,
					"Failed to get StatementDelegate",
					getStatementDelegateClassName(),
					t);
				
				statementDelegate_ = null;
			}
		}
		
		return statementDelegate_;
	}

	/**
	 * Validates this node.
	 */
	@Override
	public LocalizationList validate()
	{
		LocalizationList result = new LocalizationList();
		
		try
		{
			// Defaults apply when the matching reserved parameters are absent; each ExplicitlySet
			// flag records whether any parameter touched that policy and decides whether a state
			// setter is called on the delegate.
			LoggingPolicy loggingPolicy = new LoggingPolicy();
			boolean loggingPolicyExplicitlySet = false;
			
			ErrorHandlingPolicy errorHandlingPolicy = ErrorHandlingPolicy.STOP;
			boolean errorHandlingPolicyExplicitlySet = false;

			ReturnCodePolicy returnCodePolicy = new ReturnCodePolicy(IntegerSet.NON_ZERO, IntegerSet.EMPTY);
			boolean returnCodePolicyExplicitlySet = false;
			
			// The loop reads the stored list but removes consumed entries from a copy, so removal
			// never disturbs the iterator and the stored parameters stay intact for clone, equals
			// and any later validate.
			Iterator<StatementParameter> iter = getParameters().iterator();
			List<StatementParameter> parameters = new ArrayList<StatementParameter>(getParameters());
			while (iter.hasNext())
			{
				StatementParameter currentParameter = iter.next();
				// A null name throws NullPointerException here, which the outer catch turns into
				// one severe message; if a reserved name repeats, the last occurrence overwrites
				// the earlier settings.
				String name = currentParameter.getName();
				
				if (name.equals(PARAMETER_NAME_LOG_STDOUT))
				{
					boolean logStdout = StringHelper.decodeBoolean(currentParameter.getValue(), false);
					loggingPolicy.setLogStdout(logStdout);
					
					parameters.remove(currentParameter);
					loggingPolicyExplicitlySet = true;
				}
				else if (name.equals(PARAMETER_NAME_LOG_STDERR))
				{
					boolean logStderr = StringHelper.decodeBoolean(currentParameter.getValue(), false);
					loggingPolicy.setLogStderr(logStderr);
					
					parameters.remove(currentParameter);
					loggingPolicyExplicitlySet = true;
				}
				else if (name.equals(PARAMETER_NAME_LOG_STDIN))
				{
					boolean logStdin = StringHelper.decodeBoolean(currentParameter.getValue(), false);
					loggingPolicy.setLogStdin(logStdin);
					
					parameters.remove(currentParameter);
					loggingPolicyExplicitlySet = true;
				}
				else if (name.equals(PARAMETER_NAME_ERROR_HANDLING))
				{
					try
					{
						// An unrecognised or null value makes valueOf throw, and the policy falls
						// back to STOP while still counting as explicit; for example,
						// errorHandling="bogus" yields STOP with the
						// EXPLICITLY_SET_FROM_PARAMETERS state.
						errorHandlingPolicy = ErrorHandlingPolicy.valueOf(currentParameter.getValue());
					}
					catch (Throwable t)
					{
						errorHandlingPolicy = ErrorHandlingPolicy.STOP;
					}
					
					parameters.remove(currentParameter);
					errorHandlingPolicyExplicitlySet = true;
				}
				else if (name.equals(PARAMETER_NAME_ERROR_RETURN_CODES))
				{
					String value = currentParameter.getValue();
					if (value != null)
					{
						// Anything parseIntegerSet throws reaches the outer catch; a null value
						// sets the error codes to null instead of keeping the default.
						IntegerSet errorReturnCodes = IntegerSet.parseIntegerSet(value);
						returnCodePolicy.setErrorReturnCodes(errorReturnCodes);
					}
					else
					{
						returnCodePolicy.setErrorReturnCodes(null);
					}				
						
					parameters.remove(currentParameter);
					returnCodePolicyExplicitlySet = true;
				}
				else if (name.equals(PARAMETER_NAME_WARNING_RETURN_CODES))
				{
					String value = currentParameter.getValue();
					if (value != null)
					{
						// This branch is handled like errorReturnCodes; either parameter on its
						// own marks the whole return-code policy as explicit.
						IntegerSet warningReturnCodes = IntegerSet.parseIntegerSet(value);
						returnCodePolicy.setWarningReturnCodes(warningReturnCodes);
					}
					else
					{
						returnCodePolicy.setWarningReturnCodes(null);
					}					
					
					parameters.remove(currentParameter);
					returnCodePolicyExplicitlySet = true;
				}
			}

			// getStatementDelegate fills statementDelegate_ as a side effect, so the field can be
			// used directly inside this branch.
			if (getStatementDelegate() != null)
			{
				// The delegate receives the remaining parameters, all three policies and this
				// statement before its own validate runs.
				statementDelegate_.setParameters(parameters);
				
				statementDelegate_.setLoggingPolicy(loggingPolicy);
				if (loggingPolicyExplicitlySet)
				{
					statementDelegate_.setLoggingPolicyState(StatementDelegate.CorePolicyState.EXPLICITLY_SET_FROM_PARAMETERS);
				}
				
				statementDelegate_.setErrorHandlingPolicy(errorHandlingPolicy);
				if (errorHandlingPolicyExplicitlySet)
				{
					statementDelegate_.setErrorHandlingPolicyState(StatementDelegate.CorePolicyState.EXPLICITLY_SET_FROM_PARAMETERS);
				}
				
				statementDelegate_.setReturnCodePolicy(returnCodePolicy);
				if (returnCodePolicyExplicitlySet)
				{
					statementDelegate_.setReturnCodePolicyState(StatementDelegate.CorePolicyState.EXPLICITLY_SET_FROM_PARAMETERS);
				}
				
				statementDelegate_.setExtensionStatement(this);
				
				LocalizationList statementDelegateValidationList = statementDelegate_.validate();
				// A null list from the delegate counts as no messages.
				if (statementDelegateValidationList != null)
				{
					result.addLocalizationList(statementDelegateValidationList);
				}
			}
			else
			{				
				// This branch is reached when the delegate could not be created; the class name,
				// which may be null, is the message's only argument.
				LocalizationMessage errorMessage = new LocalizationMessage("CommonMessages", EXTENSION_STATEMENT_CLASS_NOT_FOUND);
				errorMessage.setLevel(Level.SEVERE);

				ResourceArgument arg1 = new ResourceArgument(getStatementDelegateClassName());
				errorMessage.addResourceArgument(arg1);

				result.addLocalizationMessage(errorMessage);
			}
		}
		catch (Throwable t)
		{
			// Any Throwable from parameter handling or from the delegate's setters and validate
			// becomes a single severe message that carries the throwable's text.
			LocalizationMessage errorMessage = new LocalizationMessage("CommonMessages", EXTENSION_STATEMENT_VALIDATION_EXCEPTION);
			errorMessage.setLevel(Level.SEVERE);

			ResourceArgument arg1 = new ResourceArgument(ExceptionHelper.throwableToString(t));
			errorMessage.addResourceArgument(arg1);

			result.addLocalizationMessage(errorMessage);
		}
		
		return result;
	}

	/**
	 * Executes this node.
	 */
	@Override
	public void execute()
		throws Throwable
	{
		try
		{
			publishExecuteStarted();
			// The delegate cached by validate is used without reloading; on a node never
			// validated, or whose delegate failed to load, this throws NullPointerException, which
			// is published as a failure and rethrown.
			statementDelegate_.execute();
			publishExecuteCompleted();
		}
		catch (Exception e)
		{
			publishExecuteFailed(e);
			throw e;
		}
	}

	/**
	 * Clones this node.
	 */
	@Override
	public ExtensionStatement clone()
	{
		ExtensionStatement result = new ExtensionStatement();
		
		List<String> labels = CloneHelper.nullableCloneString(getLabels());
		// The copy gets no delegate, so it loads and configures a new one on its own validate.
		List<StatementParameter> parameters = CloneHelper.nullableClone(getParameters());
		
		result.setStatementDelegateClassName(getStatementDelegateClassName());
		result.setLabels(labels);
		result.setParameters(parameters);
		result.addNodes(cloneChildren());
		
		return result;
	}
	
	/**
	 * Determines if this object is equal to another object.  Objects that are equal should have equal hash codes.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;
		
		if (obj != null && obj instanceof ExtensionStatement)
		{
			ExtensionStatement inst = (ExtensionStatement)obj;
			String statementDelegateClassName = getStatementDelegateClassName();
			String otherStatementDelegateClassName = inst.getStatementDelegateClassName();
			List<StatementParameter> parameters = getParameters();
			List<StatementParameter> otherParameters = inst.getParameters();
			List<String> labels = getLabels();
			List<String> otherLabels = inst.getLabels();
			Enumeration<SimpleTreeNode> children = children();
			Enumeration<SimpleTreeNode> otherChildren = inst.children();
			
			// The delegate is not compared, so two statements can be equal even when only one has
			// been validated.
			if (EqualsHelper.nullableEquals(statementDelegateClassName, otherStatementDelegateClassName) &&
				EqualsHelper.nullableEquals(parameters, otherParameters) &&
				EqualsHelper.nullableEquals(labels, otherLabels) &&
				EqualsHelper.nullableEquals(children, otherChildren))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Returns a hash code value for this object.  Objects that are equal should have equal hash codes.
	 */
	@Override
	public int hashCode()
	{
		// The hash comes from toString, which lists the same four values that equals compares.
		return toString().hashCode();
	}
	
	/**
	 * Returns a string representation of this object.
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",statementDelegateClassName=" + getStatementDelegateClassName());
		result.append(",parameters=" + ToStringHelper.toString(getParameters()));
		result.append(",labels=" + ToStringHelper.toString(getLabels()));
		result.append(",children=" + ToStringHelper.toString(children()));
		result.append("]");

		return result.toString();
	}
}
