/*
 * Abstract installer panel that offers a reboot choice: it is shown only when the builder reports
 * that a reboot is required and os_ belongs to the Windows family. It displays HTML text above a
 * Yes/No pair of radio buttons, and the selected button is written back to the builder's reboot
 * flag. getSwingPanel creates the components once and doAdds lays them out, while setSize fills in
 * all text and sizes each time it runs, so the text stays empty until a size is applied.
 * updatePanel simply reapplies the current size. Subclasses supply the header, both button texts
 * and their mnemonics.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

/**
 * <p>
 * Abstract Reboot panel class
 * </p>
 */
public abstract class RebootInstallationPanelDelegate
        extends BaseInstallationPanelDelegate
        implements ActionListener {
    /**
     * Read-only HTML pane that holds the header and localization text; setSize recomputes its
     * height to leave room for the two buttons below it.
     */
    private JEditorPane contentEditorPane_;
    private JRadioButton radioButtonYes_;
    private JRadioButton radioButtonNo_;
    /**
     * Groups the two buttons so that selecting one deselects the other.
     */
    private ButtonGroup buttonGroupChoice_;

    public RebootInstallationPanelDelegate() {
    }

    @Override
    public boolean skipOnFeatureInstallFailure() {
    	// This panel should be shown regardless of the installation result.
        return false;
    }

    @Override
    public boolean conditionsMet() {
        //
        // Evaluate conditions to show panel.
        //
        boolean result = false;
        InstallationPanelBuilder builder = getBuilder();
        // Both conditions must hold, so on an OS outside the Windows family the panel is skipped
        // even when a reboot is pending.
        if (builder.isRebootRequired()
                && WindowsOperatingSystemFamily.isMember(os_)) {
            result = true;
        }

        return result;
    }

    @Override
    public int getNavigationOptions() {
        return 8;
    }

    @Override
    public JComponent getSwingPanel() {
        // Components are built only on the first call and later calls return the same panel, so
        // the fields stay null until then; this is why setSize checks each one for null.
        if (panel_ == null) {
            //
            // Create panel objects
            //
            panel_ = makeJPanel();
            box_ = makeBox(BoxLayout.Y_AXIS);

            //
            // Initialize panel objects
            //
            contentEditorPane_ = makeJEditorPane();
            contentEditorPane_.setBackground(Color.WHITE);
            contentEditorPane_.setEditable(false);
            contentEditorPane_.setContentType("text/html");
            // Gives the pane the same font as a newly made label.
            contentEditorPane_.setFont(makeJLabel().getFont());
            addHyperlinkListener(contentEditorPane_);

            radioButtonYes_ = makeJRadioButton();
            // Yes starts selected, but selecting it here fires no action event, so the builder's
            // flag changes only when the user clicks a button.
            radioButtonYes_.setSelected(true);
            radioButtonYes_.setActionCommand("YES");
            radioButtonYes_.addActionListener(this);

            radioButtonNo_ = makeJRadioButton();
            radioButtonNo_.setActionCommand("NO");
            radioButtonNo_.addActionListener(this);

            buttonGroupChoice_ = new ButtonGroup();
            buttonGroupChoice_.add(radioButtonYes_);
            buttonGroupChoice_.add(radioButtonNo_);

            //
            // Add elements to panel
            //
            doAdds();
        }

        return panel_;
    }

    @Override
    public void updatePanel() {
        setSize(getSize());
    }

    @Override
    public void leavePanel() {
    }

    @Override
    public void setSize(Dimension d) {
        if (d != null) {
            //
            // Determine width of all components =
            // scroll pane width - correction factor
            // Note: The size of a scroll pane isn't available to us until
            // setSize().
            //
            int maximumWidth = d.width - 12;

            // Set contentEditorPane_
            if (contentEditorPane_ != null) {
                // Example: with d.width 500, maximumWidth is 488, so the header and localization
                // text are wrapped to 463 and the button texts further down to 453.
                String labelHeader = getHeaderMessage();
                String localizationMessageMessage = getLocalizationMessagesMessage();

                //
                // Setup header message
                //
                StringBuilder buffer = new StringBuilder();
                // Null or empty messages are left out entirely, so the pane may end up holding
                // only the html element wrapper.
                if ((labelHeader != null)
                    && (labelHeader.length() > 0)) {
                    labelHeader = wrapInTable(labelHeader, maximumWidth - 25);
                    buffer.append(labelHeader);
                }

                //
                // Setup localization message
                //
                if ((localizationMessageMessage != null)
                    && (localizationMessageMessage.length() > 0)) {
                    localizationMessageMessage = wrapInTable(localizationMessageMessage,
                                                             maximumWidth - 25);
                    buffer.append(localizationMessageMessage);
                }

                //
                // Set label data
                //
                contentEditorPane_.setText(HTMLFormatter.createElementText("html",
                                                                           buffer.toString()));
                // Moves the caret back to the start so the pane shows the top of the new text.
                contentEditorPane_.setCaretPosition(0);

                // Set space available some space for buttons
                int editorHeight = d.height - 20;
                // Example: with d.height 300 and two buttons each 25 high, the editor height is
                // 300 - 20 - 25 - 25 = 230; the width is fixed at 100 here.
                if (radioButtonYes_ != null) {
                    editorHeight -= radioButtonYes_.getPreferredSize().height;
                }
                if (radioButtonNo_ != null) {
                    editorHeight -= radioButtonNo_.getPreferredSize().height;
                }
                final Dimension editorSize = new Dimension(100, editorHeight);
                contentEditorPane_.setSize(editorSize);
                contentEditorPane_.setPreferredSize(editorSize);
            }

            // Set radioButtonYes_
            if (radioButtonYes_ != null) {
                //
                // Set button data
                //
                radioButtonYes_.setText(wrapInHTMLTable(getYesMessage(), maximumWidth - 35));
                // The mnemonic is reapplied together with the text on every resize.
                radioButtonYes_.setMnemonic(getYesMessageMnemonic());
            }

            // Set radioButtonNo_
            if (radioButtonNo_ != null) {
                //
                // Set button data
                //
                radioButtonNo_.setText(wrapInHTMLTable(getNoMessage(), maximumWidth - 35));
                radioButtonNo_.setMnemonic(getNoMessageMnemonic());
            }

            // The base class receives the size only after the components have been configured for
            // it.
            super.setSize(d);
        }
    }

    public void actionPerformed(ActionEvent event) {
        String actionCommand = event.getActionCommand();
        // Only the two commands set in getSwingPanel have an effect; any other command leaves the
        // builder's flag unchanged.
        if (actionCommand.equals("YES")) {
            getBuilder().setRebootRequired(true);
        }

        if (actionCommand.equals("NO")) {
            getBuilder().setRebootRequired(false);
        }
    }

    protected abstract String getHeaderMessage();

    protected abstract String getYesMessage();

    protected abstract int getYesMessageMnemonic();

    protected abstract String getNoMessage();

    protected abstract int getNoMessageMnemonic();

    /**
     * The editor pane sits above a 5-pixel strut and glue, followed by a vertical box with one
     * horizontal row per button; the glue after each button keeps it at the left. Each startAxis
     * is paired with an endAxis, so all nested boxes are closed before getTopLevelBox is taken.
     */
    private void doAdds() {
        //
        // Create a new specialty sub-inner panel
        //
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        boxBuilder.add(contentEditorPane_);

        boxBuilder.addStrut(5);

        boxBuilder.addGlue();
        boxBuilder.startAxis(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(radioButtonYes_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(radioButtonNo_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();

        boxBuilder.endAxis();

        //
        // Add panel to panel_
        //
        box_.add(boxBuilder.getTopLevelBox());
        panel_.add(box_);
    }
}
