/*
 * Shows the current user's name, locale, time zone, home directory and working directory as five
 * labeled text fields on an installer panel. getSwingPanel builds the widgets once, lays them out
 * through doAdds, and then re-applies the stored enabled flag and user. This means setPanelEnabled
 * and setUser may be called before the panel exists and still take effect when it is built.
 * setUser fills the fields and calls updatePanel, which loads the label texts from the
 * CommonMessages bundle and then calls setSize, which measures those texts to share the width
 * between labels and fields.
 */
package com.zaldetra.install.product.base.ui.utility.system;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.system.User;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class UserPanel extends BaseInstallationPanelDelegate
{
    private static final String NAME_LABEL_MESSAGE = "userPanel.labelName";

    private static final String LOCALE_LABEL_MESSAGE = "userPanel.labelLocale";

    private static final String TIME_ZONE_LABEL_MESSAGE = "userPanel.labelTimeZone";

    private static final String HOME_DIRECTORY_LABEL_MESSAGE = "userPanel.labelHomeDirectory";

    private static final String CURRENT_DIRECTORY_LABEL_MESSAGE = "userPanel.labelCurrentWorkingDirectory";

    /**
     * Defaults to false, so the text fields come up disabled unless setPanelEnabled(true) is
     * called; the flag is kept even while no fields exist and is applied in getSwingPanel.
     */
    private boolean panelEnabled_;

    private JLabel labelName_;

    private JTextField textFieldName_;

    private JLabel labelLocale_;

    private JTextField textFieldLocale_;

    private JLabel labelTimeZone_;

    private JTextField textFieldTimeZone_;

    private JLabel labelHomeDirectory_;

    private JTextField textFieldHomeDirectory_;

    private JLabel labelCurrentWorkingDirectory_;

    private JTextField textFieldCurrentWorkingDirectory_;
    
    // attributes

    private User user_;

    public UserPanel()
    {
        // nothing..
    }

    /* conditionsMet -- tells whether the panel should be displayed;
     * this panel is always shown */
    @Override
    public boolean conditionsMet()
    {
        return true;
    }

    @Override
    public JComponent getSwingPanel()
    {
        // panel_ serves as the built-once marker: after the first call every later call returns
        // the same component without rebuilding it.
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            labelName_ = makeJLabel();
            textFieldName_ = makeJTextField();
            labelName_.setLabelFor(textFieldName_);

            labelLocale_ = makeJLabel();
            textFieldLocale_ = makeJTextField();
            labelLocale_.setLabelFor(textFieldLocale_);

            labelTimeZone_ = makeJLabel();
            textFieldTimeZone_ = makeJTextField();
            labelTimeZone_.setLabelFor(textFieldTimeZone_);

            labelHomeDirectory_ = makeJLabel();
            textFieldHomeDirectory_ = makeJTextField();
            labelHomeDirectory_.setLabelFor(textFieldHomeDirectory_);

            labelCurrentWorkingDirectory_ = makeJLabel();
            textFieldCurrentWorkingDirectory_ = makeJTextField();
            labelCurrentWorkingDirectory_.setLabelFor(textFieldCurrentWorkingDirectory_);

            doAdds();

            // These calls must follow the field creation, because both setters skip null fields,
            // so values set earlier were only stored and are applied here; setUser also runs
            // updatePanel, which gives the labels their text before setSize measures them.
            setPanelEnabled(getPanelEnabled());
            setUser(getUser());
        }

        return panel_;
    }

    /* updatePanel -- refreshes the localized label texts and
     * re-applies the current size to the panel's components */
    @Override
    public void updatePanel()
    {
        if (labelName_ != null)
        {
            labelName_.setText(getNameMessage());
        }

        if (labelLocale_ != null)
        {
            labelLocale_.setText(getLocaleMessage());
        }

        if (labelTimeZone_ != null)
        {
            labelTimeZone_.setText(getTimeZoneMessage());
        }

        if (labelHomeDirectory_ != null)
        {
            labelHomeDirectory_.setText(getHomeDirectoryMessage());
        }

        if (labelCurrentWorkingDirectory_ != null)
        {
            labelCurrentWorkingDirectory_.setText(getCurrentWorkingDirectoryMessage());
        }

        // Runs after the texts change because setSize measures the current label texts, so
        // re-applying the stored size spreads the width again for the new strings.
        setSize(getSize());
    }

    @Override
    public void leavePanel()
    {
        // nothing..
    }

    /**
     * Gives every text field the width left after the widest label. Example: a size 600 wide
     * leaves 565 after the 35 margin; if the widest label measures 120, labelWidth becomes 127 and
     * each field is asked for 438, with 50 passed as the lower bound. A null size changes nothing,
     * not even the inherited size.
     */
    @Override
    public void setSize(Dimension size)
    {
        if (size != null)
        {
            int maximumWidth = size.width - 35;
            int labelWidth = 0;
            
            // calculate the largest label width
            JLabel[] labels = {
                    labelName_, labelLocale_, labelTimeZone_, labelHomeDirectory_, labelCurrentWorkingDirectory_
            };
            
            for (JLabel label : labels)
            {
                if (label != null)
                {
                    // Widths come from the current label text in the label's own font, so the
                    // result follows the language of the loaded messages.
                    FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                    labelWidth = Math.max(labelWidth,
                                          (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).
                                              getWidth());
                }
            }
            
            // Adds the 7-pixel strut that doAdds places between each label and its field.
            labelWidth += 7;

            // For a size narrower than the labels plus the margin this comes out small or
            // negative; the minimum of 50 is handed to LayoutHelper alongside it.
            int textFieldWidth = maximumWidth - labelWidth;
            int minimumTextFieldWidth = 50;
            
            JTextField[] textFields = {
                    textFieldName_, textFieldLocale_, textFieldTimeZone_, textFieldHomeDirectory_, textFieldCurrentWorkingDirectory_
            };
            
            for (JTextField textField : textFields)
            {
                if (textField != null)
                {
                    LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
                }
            }

            super.setSize(size);
        }
    }

    /**
     * Gets the base name of the message bundle file to pull localized strings from.
     * 
     * @return the resource name of the message bundle file to use
     */
    @Override
    public String getMessageBundle()
    {
        return "CommonMessages";
    }

    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * Stores the flag and applies it to each existing text field; the labels are left as they are.
     * Before getSwingPanel has run all fields are null, so only the flag changes.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;

        JTextField[] textFields = {
                textFieldName_, textFieldLocale_, textFieldTimeZone_, textFieldHomeDirectory_, textFieldCurrentWorkingDirectory_
        };

        for (JTextField textField : textFields)
        {
            if (textField != null)
            {
                textField.setEnabled(panelEnabled_);
            }
        }
    }

    public User getUser()
    {
        return user_;
    }

    /**
     * Copies each user value into its field and uses the same text as the tooltip, except that
     * blank or whitespace-only text gives a null tooltip, which turns the tooltip off. A null user
     * leaves the fields as they were but still refreshes labels and sizes through updatePanel.
     */
    public void setUser(User user)
    {
        user_ = user;

        if (user_ != null)
        {
            if (textFieldName_ != null)
            {
                textFieldName_.setText(user_.getName());

                String toolTipText = user_.getName();

                if ((null != toolTipText) && (0 == toolTipText.trim().length()))
                {
                    toolTipText = null;
                }

                textFieldName_.setToolTipText(toolTipText);
            }

            if (textFieldLocale_ != null)
            {
                Locale locale = user_.getLocale();

                // Shows Locale.toString, for example en_US for English in the United States.
                textFieldLocale_.setText(locale.toString());

                String toolTipText = locale.toString();

                if ((null != toolTipText) && (0 == toolTipText.trim().length()))
                {
                    toolTipText = null;
                }

                textFieldLocale_.setToolTipText(toolTipText);
            }

            if (textFieldTimeZone_ != null)
            {
                TimeZone timeZone = user_.getTimeZone();
                // The time zone name is rendered in the locale returned by LocalizationHelper, not
                // in the user's locale shown in the field above, so the two can differ in
                // language.
                Locale locale = LocalizationHelper.getLocale();

                textFieldTimeZone_.setText(timeZone.getDisplayName(locale));

                String toolTipText = timeZone.getDisplayName(locale);

                if ((null != toolTipText) && (0 == toolTipText.trim().length()))
                {
                    toolTipText = null;
                }

                textFieldTimeZone_.setToolTipText(toolTipText);
            }

            if (textFieldHomeDirectory_ != null)
            {
                textFieldHomeDirectory_.setText(user_.getHomeDirectory());

                String toolTipText = user_.getHomeDirectory();

                if ((null != toolTipText) && (0 == toolTipText.trim().length()))
                {
                    toolTipText = null;
                }

                textFieldHomeDirectory_.setToolTipText(toolTipText);
            }

            if (textFieldCurrentWorkingDirectory_ != null)
            {
                textFieldCurrentWorkingDirectory_.setText(user_.getCurrentWorkingDirectory());

                String toolTipText = user_.getCurrentWorkingDirectory();

                if ((null != toolTipText) && (0 == toolTipText.trim().length()))
                {
                    toolTipText = null;
                }

                textFieldCurrentWorkingDirectory_.setToolTipText(toolTipText);
            }
        }

        updatePanel();
    }

    /**
     * The five message getters look up fixed keys in the bundle named by getMessageBundle, so
     * overriding that method changes where all label texts come from.
     */
    protected String getNameMessage()
    {

        return localizeMessage(getMessageBundle(),
                                         NAME_LABEL_MESSAGE);
    }

    protected String getLocaleMessage()
    {

        return localizeMessage(getMessageBundle(),
                                         LOCALE_LABEL_MESSAGE);
    }

    protected String getTimeZoneMessage()
    {

        return localizeMessage(getMessageBundle(),
                                         TIME_ZONE_LABEL_MESSAGE);
    }

    protected String getHomeDirectoryMessage()
    {

        return localizeMessage(getMessageBundle(),
                                         HOME_DIRECTORY_LABEL_MESSAGE);
    }

    protected String getCurrentWorkingDirectoryMessage()
    {

        return localizeMessage(getMessageBundle(),
                                         CURRENT_DIRECTORY_LABEL_MESSAGE);
    }

    private void doAdds()
    {
        // Builds a vertical box of five rows, each holding a label, glue, a 7-pixel strut and the
        // field, with 7-pixel struts between the rows.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelName_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldName_);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelLocale_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldLocale_);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelTimeZone_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldTimeZone_);
        boxBuilder.endAxis();

        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelHomeDirectory_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldHomeDirectory_);
        boxBuilder.endAxis();
        
        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelCurrentWorkingDirectory_);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(textFieldCurrentWorkingDirectory_);
        boxBuilder.endAxis();
        
        // Trailing glue takes up spare vertical space so the rows stay at the top.
        boxBuilder.addGlue();
        panelInner_.add(boxBuilder.getTopLevelBox());
        
        // The inner panel fills the CENTER of a BorderLayout, so it receives all the space of the
        // outer panel.
        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }
}
