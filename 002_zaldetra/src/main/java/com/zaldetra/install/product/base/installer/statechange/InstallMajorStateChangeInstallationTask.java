/*
 * When run, records the install value as the major installation state through
 * InstallationStateHelper; conditions and bundle come from the shared base.
 */
package com.zaldetra.install.product.base.installer.statechange;

import com.zaldetra.install.task.InstallationStateHelper;

public class InstallMajorStateChangeInstallationTask extends
        AbstractStateChangeInstallationTask
{
    @Override
    public void execute()
    {
        InstallationStateHelper
                .setMajorInstallationState("INSTALL_MAJOR_INSTALLATION_STATE");
    }
}
