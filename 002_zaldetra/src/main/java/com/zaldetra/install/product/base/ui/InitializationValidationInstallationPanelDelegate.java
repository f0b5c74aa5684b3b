package com.zaldetra.install.product.base.ui;

/**
 * Installation panel delegate that shows the validation performed at
 * initialization.
 */
public class InitializationValidationInstallationPanelDelegate
		extends ValidationInstallationPanelDelegate
{
	/**
	 * Returns the options for navigation that will be available to the user.
	 * The next option is only added after a successful validation.
	 *
	 * @return Bitwise logical or of the options that will be available
	 *         to the user.
	 */
	public int getNavigationOptions()
	{
		// Back is always available. Next (2) is added only on success, so a validation error
		// leaves the user only able to go back.
		int result = 4;

		//
		// We can proceed once we know we have a successful validation.  Errors
		// cannot be ignored.
		//
		String validationResult = getProperty(
			"VALIDATION_ERROR_RESULT",
			"VALIDATION_SUCCESS");
		if (validationResult.equals("VALIDATION_SUCCESS") == true)
		{
			// Next option
			result += 2;
		}

		return result;
	}

	/**
	 * Returns the message bundle to retrieve messages from.
	 *
	 * @return The name of the message bundle to use.
	 */
	public String getMessageBundle()
	{
		// Messages come from the common bundle, unlike the destination panel.
		return "CommonMessages";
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
            "initializationValidationPanel.description";
}
