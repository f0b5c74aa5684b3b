package com.zaldetra.install.product.base.ui.utility.io;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.io.ServerConnectionInformation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Shows one server connection information: the server and the login of its default
 * credentials, as labelled text fields built lazily on first request. The password is not shown.
 */
public class ServerConnectionInformationPanel extends BaseInstallationPanelDelegate
{
    private static final String SERVER_LABEL_MESSAGE = "serverConnectionInformationPanel.labelServer";

    private static final String LOGIN_LABEL_MESSAGE = "serverConnectionInformationPanel.labelLogin";

    /**
     * False until setPanelEnabled(true), so the fields start disabled.
     */
    private boolean panelEnabled_;

    private JLabel labelServer_;

    private JTextField textFieldServer_;

    private JLabel labelLogin_;

    private JTextField textFieldLogin_;

    private ServerConnectionInformation serverConnectionInformation_;

    public ServerConnectionInformationPanel()
    {
        super();
    }

    @Override
    public boolean conditionsMet()
    {
        return true;
    }

    @Override
    public JComponent getSwingPanel()
    {
        // Built once; later calls return the same panel.
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            labelServer_ = makeJLabel();
            textFieldServer_ = makeJTextField();
            // The fields only display values and are never edited.
            textFieldServer_.setEditable(false);
            labelServer_.setLabelFor(textFieldServer_);

            labelLogin_ = makeJLabel();
            textFieldLogin_ = makeJTextField();
            textFieldLogin_.setEditable(false);
            labelLogin_.setLabelFor(textFieldLogin_);

            // doAdds needs the panels, labels and fields created above.
            doAdds();

            // State set before the fields existed is applied now.
            setPanelEnabled(getPanelEnabled());
            // This also calls updatePanel, which sets the label texts and sizes the fields.
            setServerConnectionInformation(getServerConnectionInformation());
        }

        return panel_;
    }

    @Override
    public void updatePanel()
    {
        // The null checks are needed because updatePanel also runs from
        // setServerConnectionInformation before the panel is built.
        if (labelServer_ != null)
        {
            labelServer_.setText(localizeMessage(getMessageBundle(), SERVER_LABEL_MESSAGE));
        }

        if (labelLogin_ != null)
        {
            labelLogin_.setText(localizeMessage(getMessageBundle(), LOGIN_LABEL_MESSAGE));
        }

        // Re-applying the size fits the fields to the width of the label texts just set.
        setSize(getSize());
    }

    @Override
    public void leavePanel()
    {
        // nothing..
    }

    /**
     * Sizes the text fields to the space left beside the wider label.
     */
    @Override
    public void setSize(Dimension size)
    {
        if (size != null)
        {
            // For example, width 400 with a widest label of 80 gives labelWidth 87 and fields 400
            // - 35 - 87 = 278 wide.
            int maximumWidth = size.width - 35;
            int labelWidth = 0;

            JLabel[] labels = { labelServer_, labelLogin_ };
            for (JLabel label : labels)
            {
                if (label != null)
                {
                    FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                    labelWidth = Math.max(labelWidth,
                                          (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).
                                              getWidth());
                }
            }
            // The 7 matches the strut between each label and its field in doAdds.
            labelWidth += 7;

            JTextField[] textFields = { textFieldServer_, textFieldLogin_ };
            for (JTextField textField : textFields)
            {
                if (textField != null)
                {
                    LayoutHelper.setJTextFieldWidth(textField, maximumWidth - labelWidth, 50);
                }
            }

            // A null size is ignored entirely and not passed on.
            super.setSize(size);
        }
    }

    @Override
    public String getMessageBundle()
    {
        return "CommonMessages";
    }

    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    public void setPanelEnabled(boolean panelEnabled)
    {
        // The flag is kept even before the fields exist, so getSwingPanel can apply it later.
        panelEnabled_ = panelEnabled;

        JTextField[] textFields = { textFieldServer_, textFieldLogin_ };
        for (JTextField textField : textFields)
        {
            if (textField != null)
            {
                textField.setEnabled(panelEnabled_);
            }
        }
    }

    public ServerConnectionInformation getServerConnectionInformation()
    {
        return serverConnectionInformation_;
    }

    /**
     * Copies the server and the login of the default credentials into their fields; a null
     * information empties them.
     */
    public void setServerConnectionInformation(ServerConnectionInformation serverConnectionInformation)
    {
        // Kept before the fields exist. getSwingPanel applies it again once they are built.
        serverConnectionInformation_ = serverConnectionInformation;

        String server = null;
        String login = null;
        if (serverConnectionInformation_ != null)
        {
            server = serverConnectionInformation_.getServer();
            // Only the login of the DEFAULT credentials is shown; nothing else from the
            // credentials is read.
            Credentials credentials = serverConnectionInformation_.getCredentialsValue(
                ServerConnectionInformation.CredentialsType.DEFAULT);
            if (credentials != null)
            {
                login = credentials.getLogin();
            }
        }

        setText(textFieldServer_, server);
        setText(textFieldLogin_, login);

        updatePanel();
    }

    private void setText(JTextField textField, String text)
    {
        if (textField != null)
        {
            // A null value shows as an empty field.
            textField.setText(text == null ? "" : text);
            // A blank value gives no tooltip.
            textField.setToolTipText((text == null || text.trim().length() == 0) ? null : text);
        }
    }

    /**
     * Each row is label, glue, a 7-pixel strut, then the field. The rows are 7 pixels apart.
     */
    private void doAdds()
    {
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelServer_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldServer_);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelLogin_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldLogin_);
        boxBuilder.endAxis();

        // The trailing glue takes the spare height, so the two rows stay at the top.
        boxBuilder.addGlue();
        panelInner_.add(boxBuilder.getTopLevelBox());

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }
}
