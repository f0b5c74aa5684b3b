/*
 * When run, records the uninstall value as the major installation state through
 * InstallationStateHelper; conditions and bundle come from the shared base.
 */
package com.zaldetra.install.product.base.installer.statechange;

import com.zaldetra.install.task.InstallationStateHelper;

public class UninstallMajorStateChangeInstallationTask extends
        AbstractStateChangeInstallationTask
{
    @Override
    public void execute()
    {
        InstallationStateHelper
                .setMajorInstallationState("UNINSTALL_MAJOR_INSTALLATION_STATE");
    }
}
