/*
 * Builds the installer's final summary screen and fills in all of its text. getSwingPanel creates
 * the Swing layout once: a header label above a scroll pane that holds a top HTML pane, a log
 * button and a bottom HTML pane. Every setSize call rebuilds the HTML for the current width. That
 * HTML covers the outcome message (failure, then warning, then success), the failed and warned
 * features with their reasons, the log location, and a reboot notice. The outcome and the feature
 * lists come from the static InstallationStateHelper. When the builder is a ProjectRunner whose
 * first product carries an update, the hotfix, patch or service pack label and ID are added to the
 * product name. updatePanel shows the log button only when the log file exists, then calls setSize
 * again, and the button opens the log in a viewer window.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.product.base.logviewer.ui.GenericFileViewerInstallationFrame;
import com.zaldetra.install.product.base.logviewer.ui.LogViewerInstallationFrame;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.text.html.ClasspathImageView;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.text.html.HTMLAttribute;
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
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

/**
 * <p>
 * Title: InstallSummaryInstallationPanelDelegate
 * </p>
 * 
 * <p>
 * Description: This delegate class exists to provide the installation summary panel with the
 * ability to indicate install success or failure. In addition, the installation summary panel will
 * honor the standard logic used to skip the reboot panel if a reboot is not required.
 * </p>
 * 
 * <p>
 * Implementation Note: It is important to place this installation delegate at the bottom of the
 * panel root delegate list. This will ensure the feature install failures on the preceding panels
 * have been accounted for before this panel runs.
 * </p>
 * 
 */

public class InstallSummaryInstallationPanelDelegate extends BaseInstallationPanelDelegate
        implements ActionListener {
    
    /** Header label message */
    private static final String LABEL_HEADER_MESSAGE = "installSummaryPanel.labelHeader"; //$NON-NLS-1$
    
    /** Success message */
    private static final String LABEL_SUCCESS_MESSAGE = "installSummaryPanel.success"; //$NON-NLS-1$

    /** Failure message */
    private static final String LABEL_FAILURE_MESSAGE = "installSummaryPanel.failure"; //$NON-NLS-1$

    /** Warning message */
    private static final String LABEL_WARNING_MESSAGE = "installSummaryPanel.warning"; //$NON-NLS-1$

    /** Log file location message */
    private static final String LABEL_LOG_FILE_LOCATION_MESSAGE = "installSummaryPanel.logFileLocation"; //$NON-NLS-1$

    /** Log button label */
    private static final String LABEL_LOG = "installSummaryPanel.labelLog"; //$NON-NLS-1$

    /** Log button mnemonic */
    private static final String LABEL_LOG_MNEMONIC = "installSummaryPanel.labelLog.mnemonic"; //$NON-NLS-1$

    /** Indicates that the product will be rebooted */
    private static final String LABEL_REBOOT_MESSAGE = "installSummaryPanel.reboot"; //$NON-NLS-1$
    
    /** Indicates that the product will not be rebooted */
    private static final String LABEL_NO_REBOOT_CLASSIC_MESSAGE = "installSummaryPanel.noReboot.classic"; //$NON-NLS-1$

    /** Indicates that the product will not be rebooted */
    private static final String LABEL_NO_REBOOT_MODERN_MESSAGE = "installSummaryPanel.noReboot.modern"; //$NON-NLS-1$
    
    /** Update specific messages */
    private static final String HOTFIX_MESSAGE = "hotfix.inlineTitle"; //$NON-NLS-1$
    /**
     * Like HOTFIX_MESSAGE, these two keys are looked up in the "CommonMessages" bundle, not in
     * getMessageBundle(). The localized text is placed between the product name and the update ID.
     */
    private static final String PATCH_MESSAGE = "patch.inlineTitle"; //$NON-NLS-1$
    private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle"; //$NON-NLS-1$
    
    /** Log button command */
    private static final String LOG_COMMAND = "LOG_COMMAND"; //$NON-NLS-1$

    /** The scroll pane to handle screen size changes */
    private JScrollPane scrollPaneInner_;
    
    /** Box to hold the header label */
    private Box boxLabelHeader_;
    
    /** Content label */
    private JEditorPane topContentEditorPane_;
    
    /** Log button */
    private JButton buttonLog_;

    /** Content label */
    private JEditorPane bottomContentEditorPane_;

    /**
     * Returning false means this delegate does not ask to be skipped after a feature install
     * failure, so the summary can still report that failure.
     */
    @Override
    public boolean skipOnFeatureInstallFailure() {
        return false;
    }

    /**
     * No precondition applies, so the panel is always eligible to show.
     */
    @Override
    public boolean conditionsMet() {
        return true;
    }

    /**
     * Returns 2 when the INSTALLATION_JAR property is non-empty or the builder says a reboot is
     * required, and 8 otherwise. setSize uses the same test to choose between the reboot and
     * no-reboot message, so the two must change together. Example: property unset and no reboot
     * needed gives 8.
     */
    @Override
    public int getNavigationOptions() {
        final InstallationPanelBuilder builder = getBuilder();
        // This starting value is overwritten on both branches below.
        int retVal = 8;
        
        final String installationJar = getProperty(
                "INSTALLATION_JAR", null); //$NON-NLS-1$
        // A non-empty INSTALLATION_JAR wins over the builder's reboot flag; an empty string counts
        // the same as an unset property.
        if (installationJar != null && !installationJar.equals("")) {
            retVal = 2;
        }else{
            retVal = 8;
            if (builder.isRebootRequired()) {
                retVal = 2;
            }
        }

        return retVal;
    }
    
    @Override
    public JComponent getSwingPanel() {
        // Components are built lazily, once; later calls return the same panel_. No text is set
        // here, because setSize fills every message.
        if (panel_ == null) {
            panel_ = makeJPanel();
            box_ = makeBox(BoxLayout.Y_AXIS);
            
            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
            // The header label is tied to the whole panel for accessibility labelling.
            labelHeader_ = makeJLabel();
            labelHeader_.setLabelFor(panel_);
            panelInner_ = makeJPanel();
            // The inner panel is placed inside a scroll pane so content taller than the height
            // setSize assigns can scroll.
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));

            topContentEditorPane_ = makeJEditorPane();
            topContentEditorPane_.setBorder(null);
            topContentEditorPane_.setOpaque(false);
            topContentEditorPane_.setEditable(false);
            // setContentType installs a stock HTML kit, which setEditorKit replaces just below.
            // The content type must still be set first so the pane treats its text as HTML.
            topContentEditorPane_.setContentType("text/html"); //$NON-NLS-1$
            topContentEditorPane_.setFont(labelHeader_.getFont());
            
            // Setup custom editor kit to handle bad image references
            final SummaryHTMLEditorKit topKit = new SummaryHTMLEditorKit();
            // The custom kit's view factory draws img tags through ClasspathImageView, which the
            // status icons in the feature list depend on. It also adds extra line spacing to text
            // runs.
            topContentEditorPane_.setEditorKit(topKit);   
            // Registers the pane with the inherited hyperlink handling, so links inside localized
            // messages can be followed.
            addHyperlinkListener(topContentEditorPane_);
            
            buttonLog_ = makeJButton();
            buttonLog_.setActionCommand(LOG_COMMAND);
            // This delegate is the button's listener; actionPerformed tells its event apart by
            // LOG_COMMAND.
            buttonLog_.addActionListener(this);

            bottomContentEditorPane_ = makeJEditorPane();
            bottomContentEditorPane_.setBorder(null);
            bottomContentEditorPane_.setOpaque(false);
            bottomContentEditorPane_.setEditable(false);
            bottomContentEditorPane_.setContentType("text/html"); //$NON-NLS-1$
            bottomContentEditorPane_.setFont(labelHeader_.getFont());
            
            // Setup custom editor kit to handle bad image references
            final SummaryHTMLEditorKit bottomKit = new SummaryHTMLEditorKit();
            // The bottom pane gets its own kit instance, set up the same way as the top pane.
            bottomContentEditorPane_.setEditorKit(bottomKit);   
            addHyperlinkListener(bottomContentEditorPane_);

            // doAdds dereferences every component field, so it must run only after all of them are
            // created above.
            doAdds();
        }
        return panel_;
    }
    
    @Override
    public void updatePanel() {
        // The null check covers updatePanel running before getSwingPanel has built the components.
        if (buttonLog_ != null) {
            final File logFile = getLogFile();
            // The button is hidden both when there is no log path and when the file has not been
            // written yet, since showLogFile needs an existing file.
            if (logFile == null || !logFile.exists()) {
                buttonLog_.setVisible(false);
            } else {
                buttonLog_.setVisible(true);
            }
        }
        // Re-running setSize with the current size rebuilds all messages, so the install outcome
        // and feature lists reflect the state at the moment the panel is shown.
        setSize(getSize());
    }
    
    @Override
    public void leavePanel() {
        // Do nothing
    }

    @Override
    public String getMessageBundle() {
        return "InstallerMessages"; //$NON-NLS-1$
    }

    /**
     * All text is rebuilt on every call, so a resize both re-wraps the tables and re-reads the
     * outcome. Example: a width of 600 gives maximumWidth 588, a header wrapped at 563, and body
     * tables wrapped at 568.
     */
    @Override
    public void setSize(final Dimension d) {
        // Making sure that size adjustments from incoming components are handled
        if (d != null) {
            // The builder is read here for its reboot flag, used when choosing the bottom pane's
            // reboot text.
            final InstallationPanelBuilder builder = getBuilder();
            
            // 12 pixels are reserved from the panel width for the surrounding margins.
            final int maximumWidth = d.width - 12;
            
            // Set messages
            if (labelHeader_ != null) {
                // The header text must be set before the scroll pane height is computed, because
                // that height subtracts the header's preferred height.
                labelHeader_.setText(wrapInHTMLTable(
                        getHeaderMessage(), maximumWidth - 25));
            }

            // Determine content sizes 
            if (scrollPaneInner_ != null) {
                // scrollPaneInner_ is non-null only after getSwingPanel, which also created
                // labelHeader_. Example: d.height 400 with a 40-pixel header gives 400 − 40 − 25 =
                // 335.
                int scrollPaneInnerHeight = d.height
                        - labelHeader_.getPreferredSize().height - 25;

                // When the header is almost as tall as the panel, the result would be tiny or
                // negative, so it is clamped to 10 pixels.
                if (scrollPaneInnerHeight < 10) {
                    scrollPaneInnerHeight = 10;
                }

                scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth,
                        scrollPaneInnerHeight));
            }

            // If both flags are set, failure wins over warning below; the success message is used
            // only when neither is set.
            final boolean failed = hasInstallFailed();
            final boolean warned = hasInstallWarned();
            
            if (bottomContentEditorPane_ != null ) {
                // This is the empty string when no feature failed or warned, and then nothing is
                // appended for it.
                final String features = buildLabelFeatures(maximumWidth);
                // The location message is built from the builder's log path.
                final String logFileLocationMessage = getLogFileLocationMessage();
                
                String message;
                if (failed) {
                    message = getFailureMessage();
                } else if (warned) {
                    message = getWarningMessage();
                } else {
                    message = getSuccessMessage();
                }
                
                final StringBuilder buffer = new StringBuilder();
                
                // Each part is appended only when non-empty, each in its own width-limited table.
                // Only the log location gets a line break before it.
                if (message != null && message.length() > 0) {
                    buffer.append(wrapInTable(message, maximumWidth
                           - 20));
               }
               
               if (features != null && features.length() > 0) {
                   buffer.append(wrapInTable(features, maximumWidth - 20));
               }

               if (logFileLocationMessage != null
                       && logFileLocationMessage.length() > 0) {
                   buffer.append("<br>");
                   buffer.append(wrapInTable(logFileLocationMessage,
                           maximumWidth - 20));
               }
                
                // The assembled tables are wrapped in an html element. Resetting the caret to 0
                // keeps the pane scrolled to the top after its text is replaced.
                topContentEditorPane_.setText(HTMLFormatter.createElementText("html", buffer.toString())); //$NON-NLS-1$
                topContentEditorPane_.setCaretPosition(0);
            }
            
            if (buttonLog_ != null) {
                // The button label and mnemonic are re-localized on every call, together with the
                // rest of the text.
                buttonLog_.setText(getButtonLogMessage());
                buttonLog_.setMnemonic(getLogButtonMnemonic());
            }
            
            if (bottomContentEditorPane_ != null ) {
                // This is empty unless a subclass overrides getSummaryDetailsMessage.
                final String summaryDetailsMessage = getSummaryDetailsMessage();
                final String localizationMessageMessage = getLocalizationMessagesMessage();
                String rebootMessage;
                // This uses the same test as getNavigationOptions: a non-empty INSTALLATION_JAR or
                // a required reboot selects the reboot message.
                final String installationJar = getProperty(
                        "INSTALLATION_JAR", null); //$NON-NLS-1$
                if (installationJar != null && !installationJar.equals("")) {
                    rebootMessage = getRebootMessage();
                }else{
                    if (builder.isRebootRequired()) {
                        rebootMessage = getRebootMessage();
                    }else{
                        rebootMessage = getNoRebootMessage();
                    }
                }
                final StringBuilder buffer = new StringBuilder();
                // Summary details, localization messages and reboot text are each added only when
                // non-empty. The second and third are preceded by a line break.
                if (summaryDetailsMessage != null
                        && summaryDetailsMessage.length() > 0) {
                    buffer.append(wrapInTable(summaryDetailsMessage, maximumWidth
                           - 20));
               }

               
               if (localizationMessageMessage != null
                       && localizationMessageMessage.length() > 0) {
                   buffer.append("<br>");
                   buffer.append(wrapInTable(localizationMessageMessage,
                           maximumWidth - 20));
               }
               
               if (rebootMessage != null && rebootMessage.length() > 0) {
                   buffer.append("<br>");
                   buffer.append(wrapInTable(rebootMessage,
                           maximumWidth - 20));
               }
                
                // The caret is reset for the bottom pane too, so both panes start at their top.
                bottomContentEditorPane_.setText(HTMLFormatter.createElementText("html", buffer.toString())); //$NON-NLS-1$
                bottomContentEditorPane_.setCaretPosition(0);
            }
            // The base class is resized only after the content has been rebuilt for the new width.
            super.setSize(d);
        }
    }
    
    /**
     * Only LOG_COMMAND is acted on. Any Throwable from reading the command or opening the viewer
     * is caught and ignored, and the user gets no message about it.
     */
    public void actionPerformed(final ActionEvent event) {
        final String command = event.getActionCommand();
        
        try {
            // getLogFile is read again at click time, so the file opened is whatever
            // BaseLogManager reports at that moment.
            if (command.equals(LOG_COMMAND)) {
                showLogFile(getLogFile());
            }
        } catch (final Throwable t) {
            // Do nothing   
        }
    }
    
    /**
     * Gets the log file.
     *
     * @return the log file
     */
    protected File getLogFile() {
        // The button opens the file whose location BaseLogManager reports. The path shown in text
        // comes from builder.getLogFilePath() in getLogFileLocationMessage.
        return new File(BaseLogManager.getLogFileLocation());
    }
    
    /**
     * Gets the header message.
     * 
     * @return The header message
     */
    protected String getHeaderMessage() {
        // The header text has no arguments; the bundle comes from getMessageBundle().
        return localizeMessage(getMessageBundle(),
                LABEL_HEADER_MESSAGE);
    }

    /**
     * Gets the success message.
     * 
     * @return The success message
     */
    protected String getSuccessMessage() {
        // Argument 0 starts as the localized product name with its version. For an update it
        // becomes "name label ID": for example, a hotfix label of "Hotfix" and a hotfix ID of "7"
        // give "<name> Hotfix 7".
        final String resourceKey = LABEL_SUCCESS_MESSAGE; 
        final String productRootName = localizeProductNameWithVersion();
        
        String[] resourceArguments = new String[] { productRootName};
        
        // The checks below repeat those in determineIfRunningUpdate so the update object itself
        // can be reached.
        final boolean running_update = this.determineIfRunningUpdate();
        
        if(running_update){
            final InstallationPanelBuilder builder = getBuilder();
            // The cast cannot throw here, because determineIfRunningUpdate returns true only after
            // an instanceof ProjectRunner check on the same builder.
            final ProjectRunner projectRunner = (ProjectRunner) builder;
            final Project project = projectRunner.getProject();
            if (project != null) {
                final List<ProjectProduct> projectProducts = project.getProjectProducts();
                if (projectProducts != null && projectProducts.size() > 0) {       
                    // Only the first product in the project is considered; any others are not
                    // looked at.
                    final ProjectProduct projectProduct = projectProducts.get(0);
                    if(projectProduct != null){
                        final ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if(projectUpdate != null){
                            // An update of any other subtype leaves argument 0 as the plain
                            // product name.
                            if(projectUpdate instanceof ProjectHotfix){
                                final ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                                final String hotfixMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        HOTFIX_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    hotfixMessage + " " + hotfix.getHotfixID();
                            }else if(projectUpdate instanceof ProjectPatch){
                                final ProjectPatch patch = (ProjectPatch) projectUpdate;
                                final String patchMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        PATCH_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    patchMessage + " " + patch.getPatchID();
                            }else if(projectUpdate instanceof ProjectServicePack){
                                final ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                                final String servicePackMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        SERVICE_PACK_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    servicePackMessage + " " + servicePack.getServicePackID();
                            }
                        }
                    }
                }
            }
        }
        // The success key is formatted with the one-element argument array built above.
        return localizeMessage(getMessageBundle(), resourceKey, resourceArguments);
    }
    
    /**
     * Gets the failure message.
     * 
     * @return The failure message
     */
    protected String getFailureMessage() {
        // This builds argument 0 exactly as getSuccessMessage does and differs only in its
        // resource key. A change to the update wording must be made in all three outcome methods.
        final String resourceKey = LABEL_FAILURE_MESSAGE;        
        final String productRootName = localizeProductNameWithVersion();

        String[] resourceArguments = new String[] { productRootName};
        
        // When no update is running, the failure message names only the product and version.
        final boolean running_update = this.determineIfRunningUpdate();
        
        if(running_update){
            final InstallationPanelBuilder builder = getBuilder();
            final ProjectRunner projectRunner = (ProjectRunner) builder;
            final Project project = projectRunner.getProject();
            if (project != null) {
                final List<ProjectProduct> projectProducts = project.getProjectProducts();
                if (projectProducts != null && projectProducts.size() > 0) {       
                    final ProjectProduct projectProduct = projectProducts.get(0);
                    if(projectProduct != null){
                        final ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if(projectUpdate != null){
                            if(projectUpdate instanceof ProjectHotfix){
                                final ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                                final String hotfixMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        HOTFIX_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    hotfixMessage + " " + hotfix.getHotfixID();
                            }else if(projectUpdate instanceof ProjectPatch){
                                final ProjectPatch patch = (ProjectPatch) projectUpdate;
                                final String patchMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        PATCH_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    patchMessage + " " + patch.getPatchID();
                            }else if(projectUpdate instanceof ProjectServicePack){
                                final ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                                final String servicePackMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        SERVICE_PACK_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    servicePackMessage + " " + servicePack.getServicePackID();
                            }
                        }
                    }
                }
            }
        }
        return localizeMessage(getMessageBundle(), resourceKey, resourceArguments);
    }
    
    /**
     * Gets the warning message.
     * 
     * @return The warning message
     */
    protected String getWarningMessage() {
        // This is the third copy of the same argument logic, formatted with the warning key.
        final String resourceKey = LABEL_WARNING_MESSAGE;        
        final String productRootName = localizeProductNameWithVersion();

        String[] resourceArguments = new String[] { productRootName};
        
        final boolean running_update = this.determineIfRunningUpdate();
        
        if(running_update){
            final InstallationPanelBuilder builder = getBuilder();
            final ProjectRunner projectRunner = (ProjectRunner) builder;
            final Project project = projectRunner.getProject();
            if (project != null) {
                final List<ProjectProduct> projectProducts = project.getProjectProducts();
                if (projectProducts != null && projectProducts.size() > 0) {       
                    final ProjectProduct projectProduct = projectProducts.get(0);
                    if(projectProduct != null){
                        final ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if(projectUpdate != null){
                            if(projectUpdate instanceof ProjectHotfix){
                                final ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                                final String hotfixMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        HOTFIX_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    hotfixMessage + " " + hotfix.getHotfixID();
                            }else if(projectUpdate instanceof ProjectPatch){
                                final ProjectPatch patch = (ProjectPatch) projectUpdate;
                                final String patchMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        PATCH_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    patchMessage + " " + patch.getPatchID();
                            }else if(projectUpdate instanceof ProjectServicePack){
                                final ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                                final String servicePackMessage = localizeMessage(
                                        "CommonMessages", //$NON-NLS-1$
                                        SERVICE_PACK_MESSAGE);
                                resourceArguments[0] = productRootName + " " + 
                                    servicePackMessage + " " + servicePack.getServicePackID();
                            }
                        }
                    }
                }
            }
        }
        return localizeMessage(getMessageBundle(), resourceKey, resourceArguments);
    }
    
    /**
     * Gets the log file location message.
     * 
     * @return The log file location message
     */
    protected String getLogFileLocationMessage() { 
        // Returns the localized log location message with a displayable path as its single
        // argument.
        final InstallationPanelBuilder builder = getBuilder();
        final String logFilePath = builder.getLogFilePath();
        // builder.getLogFilePath() must not be null, because File rejects a null path before the
        // try blocks are reached.
        File logFile = new File(logFilePath);
        String path;
        // The canonical path resolves ".." segments and links. If that throws, the absolute path
        // is used; if that also fails, the raw path string from the builder is shown.
        try {
            try {
                path = logFile.getCanonicalPath();
            } catch (Throwable t) {
                path = logFile.getAbsolutePath();
            }
        }catch (Exception ex) {
            path = logFilePath;
        }
        // The chosen path is the only format argument of the log location key.
        String[] arguments = { path };
        return localizeMessage(getMessageBundle(),
                LABEL_LOG_FILE_LOCATION_MESSAGE, arguments);
    }
    
    /**
     * Gets the button log message.
     * 
     * @return The button log message
     */
    protected String getButtonLogMessage() {
        // The button label comes from the same bundle as the other panel text.
        return localizeMessage(getMessageBundle(),
                LABEL_LOG);
    }

    /**
     * Gets the log button mnemonic.
     * 
     * @return The log button mnemonic
     */
    protected int getLogButtonMnemonic() {
        // localizeMnemonic turns the bundle entry into the key code that setSize passes to
        // setMnemonic.
        return localizeMnemonic(getMessageBundle(),
                LABEL_LOG_MNEMONIC);
    }

    /**
     * Gets the summary details message.
     * 
     * @return The summary details message
     */
    protected String getSummaryDetailsMessage() {
        // An empty string makes setSize add nothing. Subclasses can override this method to add
        // details to the bottom pane.
        return "";
    }
    
    /**
     * Gets the reboot message.
     * 
     * @return The reboot message
     */
    protected String getRebootMessage() {
        // The reboot text has no arguments and is chosen in setSize.
        return localizeMessage(getMessageBundle(),
                LABEL_REBOOT_MESSAGE);
    }
    
    /**
     * Gets the no reboot message.
     * 
     * @return The no reboot message
     */
    protected String getNoRebootMessage() {
        // The classic key is the default. A missing UI_STYLE property also resolves to classic
        // through the default value "UI_STYLE_CLASSIC".
        String key = LABEL_NO_REBOOT_CLASSIC_MESSAGE;
        final String uiStyle = getProperty(
                "UI_STYLE", "UI_STYLE_CLASSIC"); //$NON-NLS-1$ //$NON-NLS-2$
        // Only the exact value "UI_STYLE_MODERN" selects the modern key; any other value keeps
        // classic.
        if (uiStyle.equals("UI_STYLE_MODERN")) { //$NON-NLS-1$
            key = LABEL_NO_REBOOT_MODERN_MESSAGE;
        }
        return localizeMessage(getMessageBundle(), key);
    }
    
    /**
     * Displays the specified log file in a separate window.
     *
     * @param logFile the log file
     * @throws Exception the exception
     */
    protected void showLogFile(final File logFile) throws Exception {
        
        // The window is titled with the file's name and opens at 800 by 700 pixels, resizable,
        // with zero background insets.
        final String title = logFile.getName();
        final int width = 800;
        final int height = 700;
        final boolean frameResizable = true;
        final Insets backgroundInsets = new Insets(0, 0, 0, 0);
        
        // Fall back to the generic file viewer if the log viewer cannot be created
        try {
            // Any Throwable from building or showing the log viewer, not only exceptions, switches
            // to the generic file viewer. That viewer gets the same arguments.
            final LogViewerInstallationFrame logViewer = new LogViewerInstallationFrame(
                    logFile, title, width, height, frameResizable,
                    backgroundInsets);
            logViewer.setVisible(true);
        } catch (Throwable t) {
            final GenericFileViewerInstallationFrame logViewer = new GenericFileViewerInstallationFrame(
                    logFile, title, width, height, frameResizable,
                    backgroundInsets);
            logViewer.setVisible(true);
        }
    }
  
    /**
     * Gets the install failed flag.
     * 
     * @return The install failed flag
     */
    protected boolean hasInstallFailed() {
        // Install state lives in the static helper, not in this delegate, so these flags reflect
        // what earlier panels recorded.
        return InstallationStateHelper.hasInstallFailed();
    }
    
    /**
     * Gets the install warned flag.
     * 
     * @return The install warned flag
     */
    protected boolean hasInstallWarned() {
        // A warning only affects the outcome message when hasInstallFailed is false.
        return InstallationStateHelper.hasInstallWarned();
    }
    
    /**
     * Gets the failed features.
     * 
     * @return The failed features
     */
    protected List<String> getInstallFailedFeatures() {
        // buildLabelFailedFeatures iterates this list directly, so it must not be null.
        return InstallationStateHelper.getInstallFailedFeatures();
    }
    
    /**
     * Gets the installation failure reasons.
     * 
     * @param featureName The feature name
     * @return The installation failure reasons
     */
    protected List<ResourceArgument> getInstallationFailureReasons(final String featureName) {
        // The result may be null; the caller then skips reasons for that feature.
        return InstallationStateHelper.getInstallationFailureReasons(featureName);
    }
    
    /**
     * Gets the warned features.
     * 
     * @return The warned features
     */
    protected List<String> getInstallWarnedFeatures() {
        // Like the failed list, this must not be null because it is iterated without a check.
        return InstallationStateHelper.getInstallWarnedFeatures();
    }
    
    /**
     * Returns the warning reasons recorded for one feature name, possibly null, from the same
     * helper.
     */
    protected List<ResourceArgument>  getInstallationWarningReasons(final String featureName) {
        return InstallationStateHelper.getInstallationWarningReasons(featureName);
    }
    
    /**
     * Assembles the layout. The header row and a 10-pixel gap sit above the scroll pane, and
     * vertical glue at the bottom absorbs spare height.
     */
    private void doAdds() {
        // A 5-pixel left indent and trailing glue keep the header left-aligned in its row.
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        boxLabelHeader_.add(Box.createHorizontalGlue());
        
        box_.add(boxLabelHeader_);
        box_.add(Box.createVerticalStrut(10));
        
        // The layout must be set before components are added to panelInner_.
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
        
        // Build inner layout
        final BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        
        // The vertical order is: top pane, 5-pixel gap, log button row, 10-pixel gap, bottom pane,
        // 20-pixel gap.
        boxBuilder.add(topContentEditorPane_);
        boxBuilder.addStrut(5);
        // The horizontal sub-box with glue after the button keeps the button at the left edge
        // instead of stretched or centered.
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(buttonLog_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.add(bottomContentEditorPane_);
        boxBuilder.addStrut(20);
        
        // The BoxBuilder's outermost box becomes the single content block of the inner panel.
        panelInner_.add(boxBuilder.getTopLevelBox());
        
        // Pad out inner panel
        panelInner_.add(Box.createVerticalStrut(5));
        // The glue takes leftover height below the content, so the content stays at the top of the
        // scroll area.
        panelInner_.add(Box.createVerticalGlue());
        
        // The scroll pane sits under the header; its preferred size is set in setSize.
        box_.add(scrollPaneInner_);
        box_.add(Box.createVerticalGlue());
        
        panel_.add(box_);
    }

    /**
     * Determines if the installer is running an update or not.
     * 
     */
    private boolean determineIfRunningUpdate(){
        // Returns true only when the builder is a ProjectRunner with a project whose product list
        // is non-empty and whose first product is non-null and has an update. Any other case
        // returns false.
        boolean result = false;
        final InstallationPanelBuilder builder = getBuilder();
        // Builders that are not ProjectRunner instances are treated as plain installs.
        if (builder instanceof ProjectRunner) {
            final ProjectRunner projectRunner = (ProjectRunner) builder;
            final Project project = projectRunner.getProject();
            if (project != null) {
                final List<ProjectProduct> projectProducts = project.getProjectProducts();
                if (projectProducts != null && projectProducts.size() > 0) {       
                    // As in the message methods, only the first product decides whether this is an
                    // update.
                    final ProjectProduct projectProduct = projectProducts.get(0);
                    if(projectProduct != null){
                        final ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if(projectUpdate != null){
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Builds the label features.
     * 
     * @param maximumWidth The maximum screen width
     * @return The features and reasons
     */
    private String buildLabelFeatures(final int maximumWidth) {
        // Failed entries come before warned entries in one combined list.
        final StringBuilder featuresBuffer = new StringBuilder();
        
        // First the failed features
        featuresBuffer.append(buildLabelFailedFeatures(maximumWidth));
        
        // And now the warned features
        featuresBuffer.append(buildLabelWarnedFeatures(maximumWidth));
        
        // We will return the assembled message
        String result = ""; //$NON-NLS-1$
        
        // Be sure something was assembled
        if (featuresBuffer.length() > 0) {
            // The unordered list for failures and warnings
            HTMLAttribute styleAttribute = new HTMLAttribute("style", "list-style-type: none; margin-left: 0px; padding-left: 0px"); //$NON-NLS-1$ //$NON-NLS-2$
            // The style removes bullets and left indentation, so each entry starts at the pane's
            // edge with its own icon.
            HTMLAttribute[] htmlAttributes = {styleAttribute};
            // When neither list produced anything, result stays the empty string and setSize
            // appends nothing.
            result = HTMLFormatter.createElementText("ul", htmlAttributes, featuresBuffer.toString()); //$NON-NLS-1$
        }
        
        return result;
    }
    
    /**
     * Builds the label failed features.
     * 
     * @param maximumWidth The maximum screen width
     * @return The failed features and their reasons
     */
    private String buildLabelFailedFeatures(final int maximumWidth) {
        // The critical build image for failures
        HTMLAttribute srcAttribute = new HTMLAttribute("src", "images/status-PNG-16x16/status-16-critical.png"); //$NON-NLS-1$ //$NON-NLS-2$
        // The icon is fixed at 16 by 16 pixels. Its src is a resource path, which the kit's
        // ClasspathImageView resolves.
        HTMLAttribute widthAttribute = new HTMLAttribute("width", "16"); //$NON-NLS-1$ //$NON-NLS-2$
        HTMLAttribute heightAttribute = new HTMLAttribute("height", "16"); //$NON-NLS-1$ //$NON-NLS-2$
        HTMLAttribute[] htmlAttributes = {srcAttribute, widthAttribute, heightAttribute};
        // One img element string is built once and reused for every failed feature.
        final String image = HTMLFormatter.createElementText("img", htmlAttributes, ""); //$NON-NLS-1$ //$NON-NLS-2$
        
        HTMLAttribute styleAttribute = new HTMLAttribute("style", "margin-bottom: 3px; padding-bottom: 3px");
        htmlAttributes = new HTMLAttribute[] {styleAttribute};
        
        // Fetch the list of failed features
        final List<String> failedFeatures = getInstallFailedFeatures();
        // Feature names are listed in the order the helper returns them.
        final Iterator<String> iter = failedFeatures.iterator();
        
        StringBuilder featuresBuffer = new StringBuilder();

        // Loop through each feature
        while(iter.hasNext()) {
            final String featureName = iter.next();
            // The stored feature name is localized before display; it is still looked up by its
            // raw form for reasons.
            final String localizedFeatureName = localizeProductName(featureName);
            
            // Each feature item holds the icon, two non-breaking spaces, and the localized name.
            featuresBuffer.append(HTMLFormatter.createElementText("li", htmlAttributes, image //$NON-NLS-1$
                    + "&nbsp;&nbsp;" + localizedFeatureName)); //$NON-NLS-1$

            // Fetch the reasons and loop through each
            final List<ResourceArgument> reasons = getInstallationFailureReasons(featureName);
            // A null reasons list adds nothing for that feature. Null entries, and entries whose
            // evaluated text is empty or blank, are also skipped.
            if (reasons != null) {
                final StringBuilder reasonsBuffer = new StringBuilder();
                final Iterator<ResourceArgument> reasonIter = reasons.iterator();
                while (reasonIter.hasNext()) {
                    final ResourceArgument reason = reasonIter.next();
                    if (reason != null) {
                        // Example: for feature A with reasons evaluating to "disk full" and "  ",
                        // only the first is added. It appears as a plain item indented by four
                        // non-breaking spaces, with no icon or style.
                        final String value = reason.evaluate();
                        // append reason
                        if (value != null && value.trim().length() > 0) {
                            reasonsBuffer.append(HTMLFormatter.createElementText("li", "&nbsp;&nbsp;&nbsp;&nbsp;" + value));
                        }
                    }
                }
                // Reason items follow their feature item directly in the same flat list rather
                // than a nested list.
                featuresBuffer.append(reasonsBuffer.toString());
            }
        }
        // The result is an empty string when there are no failed features.
        return featuresBuffer.toString();
    }

    /**
     * Builds the label warned features.
     * 
     * @param maximumWidth The maximum screen width
     * @return The warned features and their reasons
     */
    private String buildLabelWarnedFeatures(final int maximumWidth) {
        // The warning build image for warnings
        HTMLAttribute srcAttribute = new HTMLAttribute("src", "images/status-PNG-16x16/status-16-warning.png"); //$NON-NLS-1$ //$NON-NLS-2$
        // The warning icon gets the same 16 by 16 size and src lookup as the failure icon.
        HTMLAttribute widthAttribute = new HTMLAttribute("width", "16"); //$NON-NLS-1$ //$NON-NLS-2$
        HTMLAttribute heightAttribute = new HTMLAttribute("height", "16"); //$NON-NLS-1$ //$NON-NLS-2$
        HTMLAttribute[] htmlAttributes = {srcAttribute, widthAttribute, heightAttribute};
        // This mirrors buildLabelFailedFeatures, differing only in the icon, the feature list and
        // the reason source.
        final String image = HTMLFormatter.createElementText("img", htmlAttributes, ""); //$NON-NLS-1$ //$NON-NLS-2$
        
        HTMLAttribute styleAttribute = new HTMLAttribute("style", "margin-bottom: 3px; padding-bottom: 3px");
        htmlAttributes = new HTMLAttribute[] {styleAttribute};
        
        // Fetch the list of warned features
        final List<String> warnedFeatures = getInstallWarnedFeatures();
        // Warned features are iterated in the helper's order after all failed features.
        final Iterator<String> iter = warnedFeatures.iterator();
        
        StringBuilder featuresBuffer = new StringBuilder();
        
        // Loop through each feature
        while(iter.hasNext()) {
            final String featureName = iter.next();
            final String localizedFeatureName = localizeProductName(featureName);
            
            // Each warned feature item uses the same spacing style, icon and two-space layout as
            // failed items.
            featuresBuffer.append(HTMLFormatter.createElementText("li", htmlAttributes, image //$NON-NLS-1$
                    + "&nbsp;&nbsp;" + localizedFeatureName)); //$NON-NLS-1$

            // Fetch the reasons and loop through each
            final List<ResourceArgument>  reasons = getInstallationWarningReasons(featureName);
            // The same skipping rules apply: null lists, null entries and blank evaluated text add
            // nothing.
            if (reasons != null) {
                final StringBuilder reasonsBuffer = new StringBuilder();
                final Iterator<ResourceArgument> reasonIter = reasons.iterator();
                while (reasonIter.hasNext()) {
                    final ResourceArgument reason = reasonIter.next();
                    if (reason != null) {
                        final String value = reason.evaluate();
                        // append reason
                        if (value != null && value.trim().length() > 0) {
                            reasonsBuffer.append(HTMLFormatter.createElementText("li", "&nbsp;&nbsp;&nbsp;&nbsp;" + value));
                        }
                    }
                }
                featuresBuffer.append(reasonsBuffer.toString());
            }
        }
        return featuresBuffer.toString();
    }
    
    /**
     * Inner class to handle bad image references.
     * 
     */
    private class SummaryHTMLEditorKit extends HTMLEditorKit {
        /**
         * serialVersionUID is declared because HTMLEditorKit is Serializable.
         */
        private static final long serialVersionUID = 1L;

        /**
         * @see javax.swing.text.html.HTMLEditorKit#getViewFactory()
         */
        @Override
        public ViewFactory getViewFactory() {
            // A new factory is returned on every call. It overrides only img tags and text runs
            // and leaves the rest to the stock HTML factory.
            return new HTMLEditorKit.HTMLFactory() {

                /**
                 * Gets a view for an element.
                 * 
                 * @param elem The element
                 * @return The view
                 */
                @Override
                public View create(Element elem) {
                    // A null value here means no custom view was chosen, which later sends the
                    // element to the default factory.
                    View result = null;
                    // The element's name attribute holds the HTML.Tag being rendered; it can also
                    // be a non-tag value, which the instanceof check skips.
                    final Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
                    if(o instanceof HTML.Tag) {
                        final HTML.Tag kind = (HTML.Tag)o;
                        // Tags are compared by identity, which works because HTML.Tag values are
                        // shared constants.
                        if (kind == HTML.Tag.IMG) {
                            // Handle case where image was not found
                            result = new ClasspathImageView(elem);
                            
                        } else if (kind == HTML.Tag.CONTENT) { 
                            // Adjust the line spacing of inline item views
                            result = new InlineView(elem) {
                                
                                /**
                                 * @see javax.swing.text.GlyphView#getPreferredSpan(int)
                                 */
                                @Override
                                public float getPreferredSpan(int axis) {
                                    // For every text run, 3 pixels are added to the vertical
                                    // preferred span to spread lines apart. For example, a span of
                                    // 14 becomes 17, while the horizontal span is unchanged.
                                    float span = super.getPreferredSpan(axis);
                                    if (axis == View.Y_AXIS) {
                                        // Provide more room between inline item views
                                        span += 3;
                                    }
                                    return span;
                                }
                            };
                        }
                    }
                    
                    // Every element that was not an image or a text run gets the standard HTML
                    // view.
                    if (result == null) {
                        result = super.create(elem);
                    }
                    
                    return result;
                }
            };
        }
    }
}
