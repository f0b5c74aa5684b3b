/*
 * Statement extension that logs one message. validate reads each parameter into fields, checks
 * level and source values that contain no "$" token, and reports problems as a LocalizationList.
 * execute relies on those fields, so validate has to run first. It resolves tokens, converts the
 * level and source, and passes the message to the shared Log instance. clone copies only the
 * parameters and children, so the copy needs its own validate call.
 */
package com.zaldetra.install.utility.logging;

import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Statement extension implementation that forwards messages to the log file.
 */
public class LogStatement extends StatementDelegate
{
	private static final long	serialVersionUID				= 1L;

	private static final String	PARAMETER_NAME_LEVEL		= "level";
	private static final String	PARAMETER_NAME_SOURCE		= "source";
	private static final String	PARAMETER_NAME_DESCRIPTION	= "description";
	private static final String	PARAMETER_NAME_DETAIL		= "detail";

	/**
	 * Defaults apply when a parameter is absent: level INFO, and as source the runtime class name
	 * of this statement.
	 */
	private String							logLevel_									= Level.INFO.getName();
	private String							source_										= getClass().getName();
	private String							description_								= null;
	private String							detail_										= null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LocalizationList validate()
	{
		LocalizationList result = new LocalizationList();
		List<StatementParameter>	unknownParameters = new ArrayList<StatementParameter>();
		List<?>					parameters = getParameters();
		Iterator<?>				iter = parameters.iterator();

		//
		// Loop over each statement parameter.
		//
		while (iter.hasNext())
		{
			StatementParameter currentParameter = (StatementParameter)iter.next();
			String currentParameterName = currentParameter.getName();
			String currentParameterValue = currentParameter.getValue();

			// Names are matched case-sensitively, and if a parameter repeats, the last value wins.
			if (currentParameterName.equals(PARAMETER_NAME_LEVEL))
			{
				//
				// Don't verify tokenized values (i.e. parameters)
				//
				logLevel_ = currentParameterValue;

				// A value containing "$" is a token that is resolved only in execute, so it cannot
				// be checked here. Level.parse accepts names such as "WARNING" or numbers such as
				// "900"; "WARN" would fail and be reported as an invalid value.
				if (currentParameterValue.indexOf("$") < 0)
				{
					//
					// Verify that this is a valid log Level
					//
					try
					{
						Level.parse(currentParameterValue);
					}
					catch(IllegalArgumentException iae)
					{
						result.addLocalizationMessage(validateStatementParameterInvalidValue(PARAMETER_NAME_LEVEL,
							currentParameterValue));
					}
				}
			}
			else if (currentParameterName.equals(PARAMETER_NAME_SOURCE))
			{
				//
				// Don't verify tokenized values (i.e. parameters)
				//
				source_ = currentParameterValue;

				if (currentParameterValue.indexOf("$") < 0)
				{
					//
					// Verify that the source class can be found
					//
					try
					{
						Class.forName(currentParameterValue);
					}
					catch(Throwable t)
					{
						result.addLocalizationMessage(validateStatementParameterClassNotFound(
							PARAMETER_NAME_SOURCE,
							currentParameterValue));
					}
				}
			}
			else if (currentParameterName.equals(PARAMETER_NAME_DESCRIPTION))
			{
				description_ = currentParameterValue;
			}
			else if (currentParameterName.equals(PARAMETER_NAME_DETAIL))
			{
				detail_ = currentParameterValue;
			}
			else
			{
				//
				// This is an unknown parameter.
				//
				unknownParameters.add(currentParameter);
			}
		}

		// Description is the only required parameter. Detail may stay null, and LogEvent then adds
		// no Detail property.
		if (description_ == null)
		{
			result.addLocalizationMessage(validateStatementParameterMissingInput(PARAMETER_NAME_DESCRIPTION));
		}

		//
		// Check for unknown node parameters.
		//
		appendParameterUnknownMessages(result, unknownParameters);

		return (result);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void execute() throws Throwable
	{
		// If the resolved level text cannot be parsed, Level.parse throws IllegalArgumentException
		// and execute ends without logging.
		Level logLevel = Level.parse(resolveTokens(logLevel_));
		Object source = null;

		try
		{
			// The loaded Class object becomes the event source. If loading fails for any reason,
			// the statement itself is used instead.
			source = Class.forName(resolveTokens(source_));
		}
		catch(Throwable t)
		{
			source = this;
		}

		String description = resolveTokens(description_);
		String detail = resolveTokens(detail_);

		//
		// Log the message
		//
		Log.getInstance().logMessage(logLevel, source, description, detail);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public LogStatement clone()
	{
		// The new statement's fields keep their defaults until validate runs on it.
		LogStatement result = new LogStatement();

		result.setParameters(cloneParameters());
		result.addNodes(cloneChildren());

		return (result);
	}
}
