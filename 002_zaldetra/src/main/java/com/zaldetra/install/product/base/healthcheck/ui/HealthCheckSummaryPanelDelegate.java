/*
 * Builds and fills the final health-check summary panel: a header label above a scroll pane
 * holding an HTML outcome pane, a button that opens the log, and a second HTML pane. getSwingPanel
 * creates the components once and doAdds lays them out. setSize, called directly and through
 * updatePanel, rebuilds all text from the panel width and from install state read through
 * InstallationStateHelper and the builder. The button goes through actionPerformed to showLogFile,
 * which falls back to a generic file viewer if the log viewer cannot be built or shown.
 */
package com.zaldetra.install.product.base.healthcheck.ui;

import com.zaldetra.install.product.base.logviewer.ui.GenericFileViewerInstallationFrame;
import com.zaldetra.install.product.base.logviewer.ui.LogViewerInstallationFrame;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * HealthCheckSummaryPanelDelegate
 */
public class HealthCheckSummaryPanelDelegate extends BaseInstallationPanelDelegate implements ActionListener
{
    /**
     * Wraps panelInner_ and gets its preferred size recomputed in setSize, so the content scrolls
     * inside the panel instead of stretching it.
     */
    private JScrollPane         scrollPaneInner_;
    /**
     * Horizontal row holding the header label between a small strut and glue.
     */
    private Box                 boxLabelHeader_;

    /**
     * HTML pane for the outcome message, the failed-feature list and the log file location,
     * rewritten on every setSize.
     */
    private JEditorPane         topContentEditorPane_;
    private JButton             buttonLog_;
    /**
     * HTML pane for the summary details, localization messages and the reboot or close note, also
     * rewritten on every setSize.
     */
    private JEditorPane         bottomContentEditorPane_;

    /**
     * Resource keys looked up in the bundle returned by getMessageBundle.
     */
    private static final String LABEL_HEADER_MESSAGE = "healthCheckSummaryPanel.labelHeader";
    private static final String LABEL_SUCCESS_MESSAGE = "healthCheckSummaryPanel.success";
    private static final String LABEL_FAILURE_MESSAGE = "healthCheckSummaryPanel.failure";
    private static final String LABEL_WARNING_MESSAGE = "healthCheckSummaryPanel.warning";
    private static final String LABEL_LOG_FILE_LOCATION_MESSAGE = "healthCheckSummaryPanel.logFileLocation";

    private static final String LABEL_LOG = "healthCheckSummaryPanel.labelLog";
    private static final String LABEL_LOG_MNEMONIC = "healthCheckSummaryPanel.labelLog.mnemonic";
    private static final String LABEL_REBOOT_MESSAGE = "healthCheckSummaryPanel.reboot";
    private static final String LABEL_NO_REBOOT_CLOSE_MESSAGE = "healthCheckSummaryPanel.noReboot.close";
    /**
     * Action command set on buttonLog_ and matched in actionPerformed to open the log.
     */
    private static final String LOG_COMMAND = "LOG_COMMAND";

    /**
     * skipOnFeatureInstallFailure tells whether the installer should detect features that have failed to install
     * completely and to skip individual panels that the user has just selected.
     * 
     * @return boolean
     */
    public boolean skipOnFeatureInstallFailure()
    {
        // Returns false, so this panel does not ask for the failed-feature skipping described
        // above.
        return false;
    }

    /**
     * Conditions met
     * 
     * @return boolean
     */
    public boolean conditionsMet()
    {
        // No precondition applies, so the panel is always offered.
        return true;
    }

    public int getNavigationOptions()
    {

        InstallationPanelBuilder builder = getBuilder();

        // Base value is 8, or 2 when a non-empty INSTALLATION_JAR property is set or a reboot is
        // required, and is then incremented: no jar and no reboot gives 9, a jar or a reboot gives
        // 3.
        int result = 8;

        String installationJar = getProperty("INSTALLATION_JAR", null);

        // The jar check comes first, so isRebootRequired is consulted only when no jar is set;
        // both cases give the same value.
        if ((installationJar != null) && !installationJar.equals(""))
        {
            result = 2;
        }
        else if (builder.isRebootRequired())
        {
            result = 2;
        }

        result++;

        return result;
    }

    public JComponent getSwingPanel()
    {
        // Components are built only on the first call; later calls return the same panel, and
        // setSize refreshes their text.
        if (panel_ == null)
        {
            panel_ = makeJPanel();

            // Add box
            box_ = makeBox(BoxLayout.Y_AXIS);
            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);

            // Label
            labelHeader_ = makeJLabel();
            labelHeader_.setLabelFor(panel_);

            panelInner_ = makeJPanel();
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));

            topContentEditorPane_ = makeJEditorPane();
            topContentEditorPane_.setBorder(null);
            topContentEditorPane_.setOpaque(false);
            topContentEditorPane_.setEditable(false);
            // HTML content type lets the markup from HTMLFormatter render; with no border, no
            // opacity and the header label's font, the pane reads as plain panel text.
            topContentEditorPane_.setContentType("text/html");
            topContentEditorPane_.setFont(labelHeader_.getFont());

            addHyperlinkListener(topContentEditorPane_);

            buttonLog_ = makeJButton();
            buttonLog_.setActionCommand(LOG_COMMAND);
            // This delegate receives the button's clicks and filters them by LOG_COMMAND.
            buttonLog_.addActionListener(this);

            bottomContentEditorPane_ = makeJEditorPane();
            bottomContentEditorPane_.setBorder(null);
            bottomContentEditorPane_.setOpaque(false);
            bottomContentEditorPane_.setEditable(false);
            bottomContentEditorPane_.setContentType("text/html");
            bottomContentEditorPane_.setFont(labelHeader_.getFont());

            addHyperlinkListener(bottomContentEditorPane_);

            // Deal with layout
            doAdds();
        }

        return panel_;
    }

    public void updatePanel()
    {
        // Re-applies the current size so every text is rebuilt from the latest install state.
        setSize(getSize());
    }

    public void leavePanel()
    {
    }

    public String getMessageBundle()
    {
        return "InstallerMessages";
    }

    /**
     * Is called when the panel should set the size of the components that the panel contains.
     * 
     * This is most likely the components height.
     * 
     * @param size
     *            - the panel dimensions.
     */
    public void setSize(Dimension size)
    {
        // A null size changes nothing, and the base setSize is not called either.
        if (size == null)
            return;

        InstallationPanelBuilder builder = getBuilder();
        // This helps when keeping the scroll bars away...
        final int OFFSET = 12;
        // Widths derive from this budget: a 600-pixel panel gives 588, so the header wraps at 563,
        // the content tables at 573 and each failure reason at 578.
        int maximumWidth = size.width - OFFSET;

        // Just in case
        if (labelHeader_ != null)
        {
            labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), maximumWidth - 25));
        }

        // Set the scroll pane size

        if (scrollPaneInner_ != null)
        {
            // Height left under the header with a 25-pixel margin, floored at 10: a 400-pixel
            // panel with a 40-pixel header gives 335.
            int scrollPaneInnerHeight = size.height - labelHeader_.getPreferredSize().height - 25;

            if (scrollPaneInnerHeight < 10)
            {
                scrollPaneInnerHeight = 10;
            }

            scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
        }

        // Install state is read on each call, so resizing also picks up any change in outcome.
        boolean failed = InstallationStateHelper.hasInstallFailed();
        boolean warned = InstallationStateHelper.hasInstallWarned();

        if (bottomContentEditorPane_ != null)
        {

            String features = buildLabelFeatures(maximumWidth);

            String logFileLocationMessage = getLogFileLocationMessage();

            String message;
            // Failure outranks warning, and warning outranks success.
            if (failed)
            {
                message = getFailureMessage();
            }
            else if (warned)
            {
                message = getWarningMessage();
            }
            else
            {
                message = getSuccessMessage();
            }

            StringBuilder buffer = new StringBuilder();

            // Each part is added only when non-empty, and the log location is preceded by a line
            // break.
            if ((message != null) && (message.length() > 0))
                buffer.append(wrapInTable(message, maximumWidth - 15));

            if ((features != null) && (features.length() > 0))
                buffer.append(wrapInTable(features, maximumWidth - 15));

            if ((logFileLocationMessage != null) && (logFileLocationMessage.length() > 0))
                buffer.append("<br>").append(wrapInTable(logFileLocationMessage, maximumWidth - 15));

            topContentEditorPane_.setText(HTMLFormatter.createElementText("html",
                    buffer.toString()));

            // Moving the caret to 0 keeps the pane scrolled to the top after its text is replaced.
            topContentEditorPane_.setCaretPosition(0);
        }

        // Set button text
        if (buttonLog_ != null)
        {
            buttonLog_.setText(getButtonLogMessage());
            // The label and mnemonic are localized again on each call, like the rest of the text.
            buttonLog_.setMnemonic(getLogButtonMnemonic());
        }

        if (bottomContentEditorPane_ != null)
        {

            String summaryDetailsMessage = getSummaryDetailsMessage();
            String localizationMessageMessage = getLocalizationMessagesMessage();

            // Reboot message for jar-based installs or when a reboot is required
            String installationJar = getProperty("INSTALLATION_JAR", null);
            String rebootMessage;
            // Same jar-then-reboot rule as getNavigationOptions, so the reboot message appears
            // exactly when that method returns 3.
            if ((installationJar != null) && !installationJar.equals(""))
            {
                rebootMessage = getRebootMessage();
            }
            else if (builder.isRebootRequired())
            {
                rebootMessage = getRebootMessage();
            }
            else
            {
                rebootMessage = getNoRebootMessage();
            }

            StringBuilder buffer = new StringBuilder();

            if ((summaryDetailsMessage != null) && (summaryDetailsMessage.length() > 0))
                buffer.append(wrapInTable(summaryDetailsMessage, maximumWidth - 15));

            if ((localizationMessageMessage != null) && (localizationMessageMessage.length() > 0))
            {
                buffer.append("<br>");
                buffer.append(wrapInTable(localizationMessageMessage, maximumWidth - 15));

            }

            if ((rebootMessage != null) && (rebootMessage.length() > 0))
                buffer.append("<br>").append(wrapInTable(rebootMessage, maximumWidth - 15));

            bottomContentEditorPane_.setText(HTMLFormatter.createElementText("html",
                    buffer.toString()));

            bottomContentEditorPane_.setCaretPosition(0);
        }

        // The base class handles the panel itself after the child components are sized.
        super.setSize(size);
    }

    /**
     * 
     * actionPerformed
     * 
     * @param e
     *            Event
     */
    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();

        try
        {
            // Any Throwable from locating the log or opening either viewer is swallowed, so a
            // failing viewer leaves the installer on this panel.
            if (command.equals(LOG_COMMAND))
                showLogFile(getLogFile());
        }
        catch (Throwable x)
        {
            // Ignore errors opening the log viewer
        }
    }

    protected File getLogFile()
    {
        // The file opened here comes from BaseLogManager, while the path shown in the text comes
        // from builder.getLogFilePath.
        return new File(BaseLogManager.getLogFileLocation());
    }

    protected String getHeaderMessage()
    {
        return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
    }

    protected String getSuccessMessage()
    {
        // Success, failure and warning messages each take the localized product name with version
        // as their only argument.
        String[] arguments =
                {
                    localizeProductNameWithVersion()
                };

        return localizeMessage(getMessageBundle(), LABEL_SUCCESS_MESSAGE, arguments);
    }

    protected String getFailureMessage()
    {
        String[] arguments =
                {
                    localizeProductNameWithVersion()
                };

        return localizeMessage(getMessageBundle(), LABEL_FAILURE_MESSAGE, arguments);
    }

    protected String getWarningMessage()
    {
        String[] arguments =
                {
                    localizeProductNameWithVersion()
                };

        return localizeMessage(getMessageBundle(), LABEL_WARNING_MESSAGE, arguments);
    }

    protected String getLogFileLocationMessage()
    {
        InstallationPanelBuilder builder = getBuilder();

        String logFilePath = builder.getLogFilePath();
        // The shown path is made canonical when possible, falls back to the absolute path if that
        // throws, and stays as given if both fail.
        File logFile = new File(logFilePath);

        try
        {
            try
            {
                logFilePath = logFile.getCanonicalPath();
            }
            catch (Throwable x)
            {
                logFilePath = logFile.getAbsolutePath();
            }
        }
        catch (Exception e)
        {
            // Never mind, use whatever we were given
        }

        String[] arguments =
                {
                    logFilePath
                };

        return localizeMessage(getMessageBundle(), LABEL_LOG_FILE_LOCATION_MESSAGE, arguments);
    }

    protected String getButtonLogMessage()
    {
        return localizeMessage(getMessageBundle(), LABEL_LOG);
    }

    protected int getLogButtonMnemonic()
    {
        return localizeMnemonic(getMessageBundle(), LABEL_LOG_MNEMONIC);
    }

    /**
     * Get the summary details message
     * 
     * @return String
     */
    protected String getSummaryDetailsMessage()
    {
        // Empty here, so the bottom pane leaves this part out unless a subclass overrides it.
        return "";
    }

    protected String getRebootMessage()
    {
        return localizeMessage(getMessageBundle(), LABEL_REBOOT_MESSAGE);
    }

    protected String getNoRebootMessage()
    {
        String key = LABEL_NO_REBOOT_CLOSE_MESSAGE;

        return localizeMessage(getMessageBundle(), key);
    }

    protected void showLogFile(File logFile) throws Exception
    {
        String title = logFile.getName();
        // The viewer opens as an 800 by 700 resizable frame with no insets, titled with the file's
        // name.
        int width = 800, height = 700;
        boolean frameResizable = true;
        Insets backgroundInsets = new Insets(0, 0, 0, 0);

        try
        {
            LogViewerInstallationFrame logViewer =
                    new LogViewerInstallationFrame(logFile, title, width, height, frameResizable,
                            backgroundInsets);
            logViewer.setVisible(true);
        }
        catch (Throwable x)
        {
            GenericFileViewerInstallationFrame logViewer =
                    new GenericFileViewerInstallationFrame(logFile, title, width, height, frameResizable, backgroundInsets);
            logViewer.setVisible(true);
        }

        return;
    }

    //
    // Helpers
    //

    /**
     * Assembles the UI
     */
    private void doAdds()
    {
        // Strut, label, then glue keep the header left-aligned with a 5-pixel indent.
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        boxLabelHeader_.add(Box.createHorizontalGlue());

        box_.add(boxLabelHeader_);
        box_.add(Box.createVerticalStrut(10));

        // Inner content stacks vertically.
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        // Order: top pane, 5-pixel gap, a row with the log button pushed left by glue, 10-pixel
        // gap, bottom pane, 20-pixel gap; startAxis and endAxis bracket that row.
        boxBuilder.add(topContentEditorPane_);
        boxBuilder.addStrut(5);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(buttonLog_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.add(bottomContentEditorPane_);
        boxBuilder.addStrut(20);

        panelInner_.add(boxBuilder.getTopLevelBox());

        panelInner_.add(Box.createVerticalStrut(5));
        // Trailing glue takes up spare height so the content stays at the top of the scroll pane.
        panelInner_.add(Box.createVerticalGlue());

        box_.add(scrollPaneInner_);
        box_.add(Box.createVerticalGlue());
        // Outer box: header row, a 10-pixel gap, the scroll pane, then glue.
        panel_.add(box_);
    }

    /**
     * Builds labels to display depending on install status
     * 
     * @param maximumWidth
     *            Maximum width to display
     */
    private String buildLabelFeatures(int maximumWidth)
    {
        // Each failed feature becomes an li with its localized name, followed by its non-blank
        // reasons, each as an li wrapped in its own table. For example, feature A with reasons
        // "r1" and "  " yields ul(li A, table(li r1)). With no failed features nothing is built
        // and "" is returned, so setSize leaves this part out.
        List<String> failedFeatures = InstallationStateHelper.getInstallFailedFeatures();
        Iterator<String> iter = failedFeatures.iterator();
        StringBuilder featuresBuffer = new StringBuilder();

        while (iter.hasNext())
        {
            String featureName = iter.next();
            String localizedFeatureName = localizeProductName(featureName);

            featuresBuffer.append(HTMLFormatter.createElementText("li", localizedFeatureName));

            List<ResourceArgument> reasons = InstallationStateHelper.getInstallationFailureReasons(featureName);

            // A null reason list, null reasons and reasons that are blank after trimming are all
            // skipped.
            if (reasons != null)
            {
                StringBuilder reasonsBuffer = new StringBuilder();
                Iterator<ResourceArgument> reasonIter = reasons.iterator();

                while (reasonIter.hasNext())
                {
                    ResourceArgument reason = reasonIter.next();

                    if (reason != null)
                    {
                        String value = reason.evaluate();

                        if ((value != null) && (value.trim().length() > 0))
                            reasonsBuffer.append(wrapInTable(HTMLFormatter.createElementText("li", value), maximumWidth - 10));
                    }
                }
                featuresBuffer.append(reasonsBuffer.toString());
            }
        }

        String result = "";

        if (featuresBuffer.length() > 0)
            result = HTMLFormatter.createElementText("ul", featuresBuffer.toString());

        return result;
    }
}
