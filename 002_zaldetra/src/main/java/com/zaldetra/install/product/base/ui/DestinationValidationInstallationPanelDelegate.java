package com.zaldetra.install.product.base.ui;

/**
 * Installation panel delegate that shows the validation of the chosen
 * destination.
 */
public class DestinationValidationInstallationPanelDelegate
		extends ValidationInstallationPanelDelegate
{
	/**
	 * Returns the message bundle to retrieve messages from.
	 *
	 * @return The name of the message bundle to use.
	 */
	public String getMessageBundle()
	{
		// Messages come from the installer bundle instead of the common one.
		return "InstallerMessages";
	}

	/**
	 * Returns the feature that needs validation.
	 * Defaults to root name.
	 *
	 * @return Feature to validate.
	 */
	public String getValidationFeature()
	{
		// Validation covers the whole product by its root feature name.
		return getBuilder().getProductRootName();
	}

	/**
	 * Returns the header message for this panel.
	 *
	 * @return The header message for this panel.
	 */
	protected String getHeaderMessage()
	{
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
	}

	// The messages related to this.
	private static final String LABEL_HEADER_MESSAGE =
            "destinationValidationPanel.description";
}
