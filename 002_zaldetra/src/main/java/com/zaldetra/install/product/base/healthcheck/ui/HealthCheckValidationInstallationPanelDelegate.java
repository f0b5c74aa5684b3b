package com.zaldetra.install.product.base.healthcheck.ui;

import com.zaldetra.install.product.base.ui.ValidationInstallationPanelDelegate;

public class HealthCheckValidationInstallationPanelDelegate extends ValidationInstallationPanelDelegate
{
    private static final String LABEL_HEADER_MESSAGE = "healthCheckValidationPanel.description";

    /**
     * Gets the message bundle.
     * 
     * @return the message bundle
     */
    public String getMessageBundle()
    {
        return "InstallerMessages";
    }

    /**
     * Returns the feature to validate, which is the product root.
     * 
     * @return String.
     */
    public String getValidationFeature()
    {
        // The validation always runs on the product root, never on a chosen feature.
        return getBuilder().getProductRootName();
    }

    /**
     * Returns the navigation options supported by this panel.
     * 
     * @return the navigation options.
     */
    @Override
    public int getNavigationOptions()
    {
        // A fixed value; unlike the summary panel, it does not depend on the reboot state or
        // INSTALLATION_JAR.
        int result = 7;
        return result;
    }

    /**
     * Returns the header description for the panel.
     * 
     * @return the header description
     */
    protected String getHeaderMessage()
    {
        String productName = localizeProductName();
        // The header gets the product name without the version, unlike the welcome panel.
        String[] arguments = { productName };

        return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE, arguments);
    }

}
