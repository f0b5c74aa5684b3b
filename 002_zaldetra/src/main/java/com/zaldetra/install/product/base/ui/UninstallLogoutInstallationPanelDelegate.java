package com.zaldetra.install.product.base.ui;

/**
 * <p>
 * Panel to inform users that they must log out in order to complete the
 * uninstall process.
 * </p>
 */
public class UninstallLogoutInstallationPanelDelegate
        extends LogoutInstallationPanelDelegate {
    private static final String LABEL_HEADER_MESSAGE = "uninstallerLogoutPanel.text";

    public UninstallLogoutInstallationPanelDelegate() {
    }

    @Override
    public String getMessageBundle() {
        return "UninstallerMessages";
    }

    /**
     * Resolved against this class's "UninstallerMessages" bundle rather than the base bundle.
     */
    @Override
    protected String getHeaderMessage() {
        return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
    }
}
