/*
 * Drives a Windows service toward the started state as a script statement. validate reads the
 * statement's parameters into the name and wait-count fields. execute then resolves tokens in
 * those fields, asks ServicesHelper for the current state and requests a start only when the
 * service is neither started nor starting. It then polls every five seconds until the service
 * settles or the wait count runs out. execute reads only the fields that validate fills, so
 * validate must run first on each instance, including a clone. The outcome is logged rather than
 * returned or thrown.
 */
package com.zaldetra.install.utility.platform.windows.services;

import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a language statement implementation of the 
 * {@link com.zaldetra.install.utility.platform.windows.services.ServicesHelper}
 * methods used for bringing a Windows Service to a <i>start</i> state.
 */
public class StartServiceStatement extends StatementDelegate
{
    /**
     * serial ID.
     */
    private static final long serialVersionUID = 1L;

    private static final String PARAMETER_NAME_SERVICE_NAME =
        "serviceName";

    private static final String PARAMETER_NAME_START_WAIT_COUNT =
        "startWaitCount";

    private String serviceName_;

    /**
     * The default allows five polls, about 25 seconds of waiting. It is kept as a String so that a
     * token can be resolved at execute time.
     */
    private String startWaitCount_ = Integer.toString(5);

    /**
     * {@inheritDoc}
     *
     * @see com.zaldetra.install.utility.language.syntax.statement.Statement#validate()
     */
    public LocalizationList validate()
    {
        LocalizationList result = new LocalizationList();
        // Capture the unknowns in the parameter list to ensure there are no
        // additional parameters that are assigned by mistake.
        List<StatementParameter> unknownParameters =
            new ArrayList<StatementParameter>();

        List<StatementParameter> parameters = getParameters();
        Iterator<StatementParameter> iter = parameters.iterator();
        while (iter.hasNext())
        {
            StatementParameter currentParameter = iter.next();
            String currentParameterName = currentParameter.getName();
            String currentParameterValue = currentParameter.getValue();
            if (currentParameterName.equals(PARAMETER_NAME_SERVICE_NAME))
            {
                serviceName_ = currentParameterValue;
            }
            else if (currentParameterName.equals(
                    PARAMETER_NAME_START_WAIT_COUNT))
            {
                startWaitCount_ = currentParameterValue;
                // A value containing "$" is treated as a token to resolve later, so its numeric
                // check is deferred to execute, where Integer.parseInt throws if the resolved text
                // is not an integer.
                if (currentParameterValue.indexOf("$") < 0)
                {
                    try
                    {
                        Integer.valueOf(currentParameterValue);
                    }
                    catch (NumberFormatException nfe)
                    {
                        result.addLocalizationMessage(
                            validateStatementParameterInvalidValue(
                                PARAMETER_NAME_START_WAIT_COUNT,
                                currentParameterValue));
                    }
                }
            }
            else
            {
                unknownParameters.add(currentParameter);
            }
        }
        // serviceName_ is the only required parameter; a missing wait count keeps the default.
        if (serviceName_ == null)
        {
            result.addLocalizationMessage(
                validateStatementParameterMissingInput(
                PARAMETER_NAME_SERVICE_NAME));
        }
        appendParameterUnknownMessages(result, unknownParameters);
        return result;
    }

    /**
     * {@inheritDoc}
     *
     * @see com.zaldetra.install.utility.language.syntax.statement.Statement#execute()
     */
    public void execute() throws Throwable
    {
        String serviceName = resolveTokens(serviceName_);

        // Stays -1 when the helper is unavailable or the service is skipped; otherwise it holds
        // the code returned by start, unless the final state replaces it with 0.
        int result = -1;
        int state = ServicesHelper.NOT_INSTALLED_SERVICE_STATE;
        int count = 0;
        int startWaitCount =
            Integer.parseInt(resolveTokens(startWaitCount_));
        boolean repeat = false;
        // getInstance returns null off Windows, which skips all work and leaves state at
        // not-installed and the result at -1.
        ServicesHelper servicesHelper = ServicesHelper.getInstance();
        if (servicesHelper != null)
        {
            state = servicesHelper.getServiceState(serviceName);
            // Only start a service if it is installed and someone hasn't
            // already started the service (-1 not installed, 4 started,
            // 2 starting).
            if (state != ServicesHelper.NOT_INSTALLED_SERVICE_STATE
                && state != ServicesHelper.STARTED_SERVICE_STATE
                && state != ServicesHelper.STARTING_SERVICE_STATE)
            {
                result = servicesHelper.start(serviceName);
                // The body always runs at least once, so even a wait count of 0 gives one
                // five-second sleep and poll.
                do
                {
                    Thread.sleep(5000L);
                    state = servicesHelper.getServiceState(serviceName);
                    Log.getInstance().logInfoMessage(this,
                        "Starting "
                            + serviceName,
                        "State="
                            + ServicesHelper.translateState(state));
                    count++;
                    // Wait until the service is started (4) or stopped (1).
                    repeat = (state != ServicesHelper.STARTED_SERVICE_STATE
                        && state != ServicesHelper.STOPPED_SERVICE_STATE);
                    // Ends the loop once the limit is reached. For example, with startWaitCount 3,
                    // polls run with count 1, 2 and 3, and 3 < 3 stops it after about 15 seconds.
                    repeat = (repeat && (checkStartWaitCount(count,
                        startWaitCount)));
                } while (repeat);
            }
        }
        // This check sits outside the null check, so a service that was already started before
        // execute also logs 0 without start being called.
        if (state == ServicesHelper.STARTED_SERVICE_STATE)
        {
            result = 0;
        }

        Log.getInstance().logInfoMessage(this,
            "Result of starting "
                + serviceName, String.valueOf(result));
     }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate#clone()
     */
    public StartServiceStatement clone()
    {
        // Only parameters and children are copied; serviceName_ and startWaitCount_ begin at their
        // defaults until the clone is validated.
        StartServiceStatement result = new StartServiceStatement();
        result.setParameters(cloneParameters());
        result.addNodes(cloneChildren());
        return result;
    }

    private boolean checkStartWaitCount(final int currentCount,
        final int startWaitCount)
    {
        boolean result = false;

        // A negative wait count means no limit: polling continues until the service reaches
        // started or stopped.
        if (startWaitCount < 0)
        {
            result = true;
        }
        else
        {
            if (currentCount < startWaitCount)
            {
                result = true;
            }
        }

        return result;
    }
}
