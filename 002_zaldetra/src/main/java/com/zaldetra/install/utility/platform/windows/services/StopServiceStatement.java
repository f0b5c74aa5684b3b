/*
 * Brings a Windows service to the stopped state as a script statement. validate copies the
 * statement's parameters into the name and wait-count fields and checks them. execute resolves
 * tokens, queries the state through ServicesHelper and calls stop only when the service is running
 * or in another state that is not stopped or stopping. It then polls every five seconds until the
 * service reports stopped or the wait count is used up. The fields are set only by validate, so it
 * must be called before execute on each instance, clones included. The final result code is only
 * logged.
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
 * methods used for setting a Windows Service to a <i>stop</i> state.
 */
public class StopServiceStatement extends StatementDelegate
{
    /**
     * serial ID.
     */
    private static final long serialVersionUID = 1L;

    private static final String PARAMETER_NAME_SERVICE_NAME =
        "serviceName";

    private static final String PARAMETER_NAME_STOP_WAIT_COUNT =
        "stopWaitCount";

    private String serviceName_;

    /**
     * The default of five polls waits roughly 25 seconds; it is a String so that it can hold an
     * unresolved token.
     */
    private String stopWaitCount_ = Integer.toString(5);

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
                    PARAMETER_NAME_STOP_WAIT_COUNT))
            {
                stopWaitCount_ = currentParameterValue;
                // Values containing "$" skip the integer check here because they are resolved only
                // in execute, where a non-numeric result makes Integer.parseInt throw.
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
                                PARAMETER_NAME_STOP_WAIT_COUNT,
                                currentParameterValue));
                    }
                }
            }
            else
            {
                unknownParameters.add(currentParameter);
            }
        }
        // Only the service name is mandatory; an absent stopWaitCount leaves the default in place.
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

        // Logged as -1 when there is no helper or the service is not stopped; otherwise the code
        // returned by stop, replaced by 0 if the service ends stopped.
        int result = -1;
        int state = ServicesHelper.NOT_INSTALLED_SERVICE_STATE;
        int count = 0;
        int stopWaitCount = Integer.parseInt(resolveTokens(stopWaitCount_));
        boolean repeat = false;
        // On a non-Windows system getInstance returns null, so nothing is queried and -1 is
        // logged.
        ServicesHelper servicesHelper = ServicesHelper.getInstance();
        if (servicesHelper != null)
        {
            state = servicesHelper.getServiceState(serviceName);
            // Only stop a service if it is installed and someone hasn't
            // already stopped the service (-1 not installed, 1 stopped,
            // 3 stopping).
            if (state != ServicesHelper.NOT_INSTALLED_SERVICE_STATE
                && state != ServicesHelper.STOPPED_SERVICE_STATE
                && state != ServicesHelper.STOPPING_SERVICE_STATE)
            {
                result = servicesHelper.stop(serviceName);
                // The body always runs once, so a stopWaitCount of 0 still sleeps five seconds and
                // polls once.
                do
                {
                    Thread.sleep(5000L);
                    state = servicesHelper.getServiceState(serviceName);
                    Log.getInstance().logInfoMessage(this,
                        "Stopping "
                            + serviceName,
                             "State="
                            + ServicesHelper.translateState(state));
                    count++;
                    // Wait until the service is stopped (1).
                    repeat = (state != ServicesHelper.STOPPED_SERVICE_STATE);
                    // Unlike the start statement, only the stopped state ends the wait early. For
                    // example, with stopWaitCount 2, the loop polls at count 1 and 2 and then
                    // stops after about 10 seconds, even if the service is still stopping.
                    repeat = (repeat && (checkStopWaitCount(count,
                        stopWaitCount)));
                } while (repeat);
            }
            // A service already stopped before execute also yields 0 here, since the initial state
            // is checked too.
            if (state == ServicesHelper.STOPPED_SERVICE_STATE)
            {
                result = 0;
            }
        }

        Log.getInstance().logInfoMessage(this,
            "Result of stopping "
                + serviceName, String.valueOf(result));
     }

    /**
     * {@inheritDoc}
     * 
     * @see com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate#clone()
     */
    public StopServiceStatement clone()
    {
        // Only parameters and children are copied; the new instance's fields are filled when it is
        // validated.
        StopServiceStatement result = new StopServiceStatement();
        result.setParameters(cloneParameters());
        result.addNodes(cloneChildren());
        return result;
    }

    private boolean checkStopWaitCount(final int currentCount,
        final int stopWaitCount)
    {
        boolean result = false;

        // A negative stopWaitCount removes the limit, so polling continues until the service
        // reports stopped.
        if (stopWaitCount < 0)
        {
            result = true;
        }
        else
        {
            if (currentCount < stopWaitCount)
            {
                result = true;
            }
        }

        return result;
    }
}
