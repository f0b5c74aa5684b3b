/*
 * Reboot prompt for the uninstaller, reusing the parent reboot panel and only swapping its header,
 * yes and no texts and their mnemonics for keys in the UninstallerMessages bundle.
 */
package com.zaldetra.install.product.base.ui;

/**
 * Reboot panel shown by the uninstaller.
 */
public class UninstallRebootInstallationPanelDelegate
    extends RebootInstallationPanelDelegate
{

    /***** Messages Keys ***********************************: **************/
    private static final String LABEL_HEADER_MESSAGE =
        "uninstallerRebootPanel.text";

    private static final String LABEL_YES_MESSAGE =
        "uninstallerRebootPanel.yesMessage";

    /**
     * Mnemonic keys are resolved through localizeMnemonic, which yields an int rather than text.
     */
    private static final String LABEL_YES_MESSAGE_MNEMONIC =
        "uninstallerRebootPanel.yesMessage.mnemonic";

    private static final String LABEL_NO_MESSAGE =
        "uninstallerRebootPanel.noMessage";

    private static final String LABEL_NO_MESSAGE_MNEMONIC =
        "uninstallerRebootPanel.noMessage.mnemonic";

    /**
     * @inheritDoc
     */
    @Override
    public String getMessageBundle()
    {
        // Every overridden getter in this class resolves its key from this bundle.
        return "UninstallerMessages";
    }

    /**
     * @inheritDoc
     */
    @Override
    protected String getHeaderMessage()
    {
        return (localizeMessage(getMessageBundle(),
                                LABEL_HEADER_MESSAGE));
    }

    /**
     * @inheritDoc
     */
    @Override
    protected String getYesMessage()
    {
        return (localizeMessage(getMessageBundle(),
                                LABEL_YES_MESSAGE));
    }

    /**
     * @inheritDoc
     */
    @Override
    protected int getYesMessageMnemonic()
    {
        return (localizeMnemonic(getMessageBundle(),
                                 LABEL_YES_MESSAGE_MNEMONIC));
    }

    /**
     * @inheritDoc
     */
    @Override
    protected String getNoMessage()
    {
        return (localizeMessage(getMessageBundle(),
                                LABEL_NO_MESSAGE));
    }

    /**
     * @inheritDoc
     */
    @Override
    protected int getNoMessageMnemonic()
    {
        return (localizeMnemonic(getMessageBundle(),
                                 LABEL_NO_MESSAGE_MNEMONIC));
    }
}
