package com.zaldetra.install.product.base.ui;

/**
 * Installation panel delegate that indicates to the user that they're about
 * to be logged out.
 */
public class InstallLogoutInstallationPanelDelegate
		extends LogoutInstallationPanelDelegate
{
	/**
	 * Returns the message bundle to retrieve messages from.
	 *
	 * @return The name of the message bundle to use.
	 */
	public String getMessageBundle()
	{
		// Messages come from the installer bundle.
		return "InstallerMessages";
	}

	// Override this to change the header text
	protected String getHeaderMessage()
	{
		// The key is looked up in the installer bundle, not the parent's.
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
	}

	private static final String LABEL_HEADER_MESSAGE =
		"installerLogoutPanel.text";
}
