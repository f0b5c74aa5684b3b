package com.zaldetra.install.product.base.ui;

/**
 * Panel delegate that displays the pre-validation check boxes and messages for the product root feature.
 */
public class InstallSelectionsValidationInstallationPanelDelegate extends ValidationInstallationPanelDelegate
{
	/** Global resource message strings for labels. */
	private static final String LABEL_HEADER_MESSAGE = "installSelectionsValidationPanel.description";

	/**
	 * Gets the name of the resource bundle for localized strings to be used with this panel.
	 * 
	 * @return resource bundle name.
	 * @see #getMessageBundle()
	 */
	public String getMessageBundle()
	{
		return "InstallerMessages";
	}

	/**
	 * Gets the feature under which the validation checkboxes should be registered.
	 * 
	 * @return the name of the feature to use for validation.
	 * @see #getValidationFeature()
	 */
	public String getValidationFeature()
	{
		// The validation checkboxes are always registered under the product root feature and never
		// under a sub-feature.
		return getBuilder().getProductRootName();
	}

	/**
	 * Loads the specification of the header message for the panel.
	 * 
	 * @return Text for a specific header message.
	 */
	protected String getHeaderMessage()
	{
		// Unlike the selections panel, this header takes no arguments and does not change between
		// update and install.
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
	}
}
