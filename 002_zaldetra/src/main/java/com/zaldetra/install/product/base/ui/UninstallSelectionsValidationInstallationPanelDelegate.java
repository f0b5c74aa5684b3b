package com.zaldetra.install.product.base.ui;

/**
 * Installation Panel Delegate for the Uninstall Selections Validation Panel.
 */
public class UninstallSelectionsValidationInstallationPanelDelegate
    extends ValidationInstallationPanelDelegate {

    // Message File Keys.
    private static final String LABEL_HEADER_MESSAGE = "uninstallSelectionsValidationPanel.description";


    /**
     * @see com.zaldetra.install.product.base.ui.ValidationInstallationPanelDelegate#getMessageBundle()
     */
    @Override
    public String getMessageBundle () {
        // Same bundle as the other uninstaller panels.
        return "UninstallerMessages";
    }


    /**
     * NOTE: In INSTALLER, this is referred to as the product feature name.
     * It is the product root name for the UNINSTALLER.
     * 
     * @see com.zaldetra.install.product.base.ui.ValidationInstallationPanelDelegate#getValidationFeature()
     */
    @Override
    public String getValidationFeature () {
        // The uninstaller validates against the product root, not a single feature.
        return getBuilder ( ).getProductRootName ( );
    }


    /**
     * @see com.zaldetra.install.product.base.ui.ValidationInstallationPanelDelegate#getHeaderMessage()
     */
    @Override
    protected String getHeaderMessage () {
        return localizeMessage ( getMessageBundle ( ), LABEL_HEADER_MESSAGE );
    }

}
