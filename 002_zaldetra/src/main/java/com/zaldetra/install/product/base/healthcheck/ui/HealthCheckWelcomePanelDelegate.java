package com.zaldetra.install.product.base.healthcheck.ui;

import com.zaldetra.install.product.base.ui.WelcomeInstallationPanelDelegate;

public class HealthCheckWelcomePanelDelegate extends WelcomeInstallationPanelDelegate
{
    private static final String LABEL_HEADER_MESSAGE = "healthCheckWelcomePanel.labelHeader";
    private static final String LABEL1_MESSAGE = "healthCheckWelcomePanel.label1";

    /**
     * Gets the message bundle to use
     * 
     * @return - the message bundle
     */
    public String getMessageBundle()
    {
        return "InstallerMessages";
    }

    /**
     * Gets the label header message
     * 
     * @return the header
     */
    protected String getHeaderMessage()
    {
        // Both the header and the first label take the product name with its version as their only
        // argument.
        String productRootName = localizeProductNameWithVersion();

        String[] resourceArguments = new String[] { productRootName };

        return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE, resourceArguments);
    }

    /**
     * Get the first label's message
     * 
     * @return the message to use for the first label
     */
    protected String getLabel1Message()
    {
        String productRootName = localizeProductNameWithVersion();

        String[] resourceArguments = new String[] { productRootName };
        String resourceKey = LABEL1_MESSAGE;

        return localizeMessage(getMessageBundle(), resourceKey, resourceArguments);
    }

    /**
     * Get the second label's message
     * 
     * @return the message to use for the second label
     */
    protected String getLabel2Message()
    {
        // An empty string keeps the second label with no text.
        String result = "";
        return result;
    }

}
