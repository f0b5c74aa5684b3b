/*
 * Base for the state-change tasks: conditionsMet always returns true, skipOnFeatureInstallFailure
 * returns false, and progress text comes from the ProgressMessages bundle.
 */
package com.zaldetra.install.product.base.installer.statechange;

import com.zaldetra.install.task.BusinessTask;

public abstract class AbstractStateChangeInstallationTask extends BusinessTask
{
    @Override
    public boolean skipOnFeatureInstallFailure()
    {
        return false;
    }

    @Override
    public boolean conditionsMet()
    {
        return true;
    }

    @Override
    public String getMessageBundle()
    {
        return "ProgressMessages";
    }
}
