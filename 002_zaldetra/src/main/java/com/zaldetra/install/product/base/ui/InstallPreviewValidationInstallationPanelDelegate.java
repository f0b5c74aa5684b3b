package com.zaldetra.install.product.base.ui;

/**
 * The InstallPreviewValidationInstallationPanelDelegate class represents the
 * panel for validating the product that is being installed.
 * 
 */
public class InstallPreviewValidationInstallationPanelDelegate extends
		ValidationInstallationPanelDelegate {

	/**
	 * Message key for the header message.
	 */
	private static final String LABEL_HEADER_MESSAGE = "installPreviewValidationPanel.description";

	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
	 */
	@Override
	public String getMessageBundle() {
		return "InstallerMessages";
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.product.base.ui.ValidationInstallationPanelDelegate#getValidationFeature()
	 */
	@Override
	public String getValidationFeature() {
		// The product root name serves as the feature that this panel validates.
		return getBuilder().getProductRootName();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.product.base.ui.ValidationInstallationPanelDelegate#getHeaderMessage()
	 */
	@Override
	protected String getHeaderMessage() {
		// The header text comes from the validation description key in InstallerMessages.
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
	}
}
