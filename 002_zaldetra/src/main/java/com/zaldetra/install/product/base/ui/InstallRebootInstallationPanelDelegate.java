package com.zaldetra.install.product.base.ui;

/**
 * This panel delegate allows the user to pick
 * Yes - reboot immediately
 * or 
 * No - reboot later
 *
 */
public class InstallRebootInstallationPanelDelegate extends RebootInstallationPanelDelegate {

	/**
	 * Message key for the header message.
	 */
	private static final String LABEL_HEADER_MESSAGE = "installerRebootPanel.text";
	
	/**
	 * Message key for the yes text message. 
	 */
	private static final String LABEL_YES_MESSAGE = "installerRebootPanel.yesMessage";
	
	/**
	 * Message key for the yes text mnemonic. 
	 */
	private static final String LABEL_YES_MESSAGE_MNEMONIC = "installerRebootPanel.yesMessage.mnemonic";
	
	/**
	 * Message key for the no text message. 
	 */
	private static final String LABEL_NO_MESSAGE = "installerRebootPanel.noMessage";
	
	/**
	 * Message key for the no text mnemonic. 
	 */
	private static final String LABEL_NO_MESSAGE_MNEMONIC = "installerRebootPanel.noMessage.mnemonic";
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
	 */
	@Override
	public String getMessageBundle() {
		// All texts and mnemonics for this panel come from the InstallerMessages bundle.
		return "InstallerMessages";
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.product.base.ui.RebootInstallationPanelDelegate#getHeaderMessage()
	 */
	@Override
	protected String getHeaderMessage() {
		// The header text explains the reboot choice that the yes and no options below answer.
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.product.base.ui.RebootInstallationPanelDelegate#getYesMessage()
	 */
	@Override
	protected String getYesMessage() {
		return localizeMessage(getMessageBundle(), LABEL_YES_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.product.base.ui.RebootInstallationPanelDelegate#getYesMessageMnemonic()
	 */
	@Override
	protected int getYesMessageMnemonic() {
		// The mnemonic is read from its own key, so each translation can pick a key that appears
		// in its own yes text.
		return localizeMnemonic(getMessageBundle(), LABEL_YES_MESSAGE_MNEMONIC);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.product.base.ui.RebootInstallationPanelDelegate#getNoMessage()
	 */
	@Override
	protected String getNoMessage() {
		return localizeMessage(getMessageBundle(), LABEL_NO_MESSAGE);
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.product.base.ui.RebootInstallationPanelDelegate#getNoMessageMnemonic()
	 */
	@Override
	protected int getNoMessageMnemonic() {
		// The no option's mnemonic is localized separately from the yes option's. Translations
		// must keep the two distinct for keyboard selection to work.
		return localizeMnemonic(getMessageBundle(), LABEL_NO_MESSAGE_MNEMONIC);
	}	
}
