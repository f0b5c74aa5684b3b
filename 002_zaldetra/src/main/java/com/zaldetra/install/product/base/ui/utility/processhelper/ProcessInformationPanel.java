/*
 * Shows the settings and results of one ProcessInformation in a Swing panel: the command and its
 * masked form, the user, the working directory, timeouts, the buffer line limit, environment
 * variables, four flags, the exit value and a sortable table of the process's messages.
 * getSwingPanel builds every widget once, lays them out through doAdds, then re-applies the stored
 * enabled flag and process information. setProcessInformation copies values into whichever widgets
 * exist and hands the same object to the table model. It then calls updatePanel, which sets the
 * localized label texts, and updatePanel calls setSize, which measures those texts to size the
 * fields. Setting the enabled flag or the process information before the panel is built only
 * stores the value; the widgets pick it up when getSwingPanel runs.
 */
package com.zaldetra.install.product.base.ui.utility.processhelper;

import com.zaldetra.install.product.base.ui.utility.platform.EnvironmentVariableBundlePanel;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableBundle;
import com.zaldetra.install.utility.processhelper.ProcessInformation;
import com.zaldetra.install.utility.processhelper.ProcessMessage;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Relies on the inherited panel_ and panelInner_ fields and the make* factory helpers. Every
 * widget field stays null until getSwingPanel first runs, which is why each method here checks for
 * null before touching one.
 */
public class ProcessInformationPanel extends BaseInstallationPanelDelegate
{

    /**
     * Keys into the "CommonMessages" bundle, one per label or checkbox, each resolved by its
     * matching get...Message method.
     */
    private static final String COMMAND_MESSAGE = "processInformationPanel.labelCommand"; 
    private static final String MASKED_COMMAND_MESSAGE = "processInformationPanel.labelMaskedCommand";
    private static final String USER_MESSAGE = "processInformationPanel.labelUser";
    private static final String WORKING_DIRECTORY_MESSAGE = "processInformationPanel.labelWorkingDirectory";
    private static final String TIMEOUT_MESSAGE = "processInformationPanel.labelTimeout";
    private static final String JOIN_TIMEOUT_MESSAGE = "processInformationPanel.labelJoinTimeout";
    private static final String BUFFER_MAXIMUM_LINES_MESSAGE = "processInformationPanel.labelBufferMaximumLines";
    private static final String ENVIRONMENT_VARIABLES_MESSAGE = "processInformationPanel.labelEnvironmentVariables";
    private static final String CLOSE_OUTPUT_STREAM_MESSAGE = "processInformationPanel.labelCloseOutputStream";
    private static final String RUN_AS_SEPARATE_THREAD_MESSAGE = "processInformationPanel.labelRunAsSeparateThread";
    private static final String LOG_RUNNING_COMMAND_MESSAGE = "processInformationPanel.labelLogRunningCommand";
    private static final String COMMAND_LAUNCHED_SUCCESSFULLY_MESSAGE = "processInformationPanel.labelCommandLaunchedSuccessfully";
    private static final String EXIT_VALUE_MESSAGE = "processInformationPanel.labelExitValue";
    private static final String PROCESS_MESSAGES_MESSAGE = "processInformationPanel.labelProcessMessages";
    
    /**
     * Kept separately from the widgets so the value survives until they exist; getSwingPanel
     * applies it to them once they are built.
     */
    private boolean panelEnabled_;
    private JLabel labelCommand_;
    private JTextField textFieldCommand_;
    private JLabel labelMaskedCommand_;
    private JTextField textFieldMaskedCommand_;
    private JLabel labelUser_;
    private JTextField textFieldUser_;
    private JLabel labelWorkingDirectory_;
    private JTextField textFieldWorkingDirectory_;
    private JLabel labelTimeout_;
    private JTextField textFieldTimeout_;
    private JLabel labelJoinTimeout_;
    private JTextField textFieldJoinTimeout_;
    private JLabel labelBufferMaximumLines_;
    private JTextField textFieldBufferMaximumLines_;
    private JLabel labelEnvironmentVariables_;
    /**
     * Shows the process environment converted into an EnvironmentVariableBundle; it receives null
     * when the process has no environment map.
     */
    private EnvironmentVariableBundlePanel environmentVariableBundlePanel_;

    private JCheckBox checkBoxCloseOutputStream_;
    
    private JCheckBox checkBoxRunAsSeparateThread_;
    private JCheckBox checkBoxLogRunningCommand_;
    private JCheckBox checkBoxCommandLaunchedSuccessfully_;
    
    private JLabel labelExitValue_;
    private JTextField textFieldExitValue_;
    
    private JLabel labelProcessMessages_;
    /**
     * Shares the same ProcessInformation object as processInformation_; setProcessInformation
     * keeps the two in step.
     */
    private ProcessMessagesTableModel tableModel_;
    private SortableTable table_;
    private JScrollPane tableScrollPane_;

    /**
     * Row header that numbers the visible rows of table_; also passed to the column filter popup
     * menu.
     */
    private RowNumberTable rowNumberTable_;

    /**
     * Installed as table_'s column model so columns can be hidden through the header popup menu.
     */
    private FilterableTableColumnModel filterableTableColumnModel_;

    /**
     * Rebuilt on every qualifying header click, so it always reflects the column model's current
     * state.
     */
    private JPopupMenu tableColumnFilterPopupMenu_;
    
    /**
     * May be null; every reader checks before use, and a null value leaves the widgets as they
     * are.
     */
    private ProcessInformation processInformation_;
  
    /**
     * The panel has no entry conditions, so it is always shown.
     */
    @Override
    public boolean conditionsMet()
    {
        return true;
    }
    
    /**
     * Builds the widget tree lazily on the first call and returns the same panel on every later
     * call. Label texts are not set here; they arrive through updatePanel, which
     * setProcessInformation triggers only when the process information is non-null.
     */
    @Override
    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            panelInner_ = makeJPanel();
            // panel_ wraps panelInner_; doAdds later fills panelInner_ and adds it to panel_, so
            // both must exist before doAdds runs.
            panel_ = placeInCleanPanel(panelInner_);
            
            labelCommand_ = makeJLabel();
            textFieldCommand_ = makeJTextField();
            // setLabelFor links each label to its field for mnemonics and accessibility; the same
            // pattern repeats for every label and field pair.
            labelCommand_.setLabelFor(textFieldCommand_);
            labelMaskedCommand_ = makeJLabel();
            textFieldMaskedCommand_ = makeJTextField();
            labelMaskedCommand_.setLabelFor(textFieldMaskedCommand_);
            labelUser_ = makeJLabel();
            textFieldUser_ = makeJTextField();
            labelUser_.setLabelFor(textFieldUser_);
            labelWorkingDirectory_ = makeJLabel();
            textFieldWorkingDirectory_ = makeJTextField();            
            labelWorkingDirectory_.setLabelFor(textFieldWorkingDirectory_);
            labelTimeout_ = makeJLabel();
            textFieldTimeout_ = makeJTextField();
            labelTimeout_.setLabelFor(textFieldTimeout_);
            labelJoinTimeout_ = makeJLabel();
            textFieldJoinTimeout_ = makeJTextField();
            labelJoinTimeout_.setLabelFor(textFieldJoinTimeout_);
            labelBufferMaximumLines_ = makeJLabel();
            textFieldBufferMaximumLines_ = makeJTextField();            
            labelBufferMaximumLines_.setLabelFor(textFieldBufferMaximumLines_);
            labelEnvironmentVariables_ = makeJLabel();
            environmentVariableBundlePanel_ = new EnvironmentVariableBundlePanel();
            // Stays null when there is no process information or no environment map, in which case
            // the bundle panel is given null.
            EnvironmentVariableBundle environmentVariableBundle = null;
            ProcessInformation processInformation = getProcessInformation();
            if (processInformation != null)
            {
                Map<String, String> environment = processInformation.getEnvironment();
                if (environment != null)
                {
                    environmentVariableBundle = new EnvironmentVariableBundle();
                    Iterator<Map.Entry<String, String>> iterator = environment.entrySet().iterator();
                    // Each map entry becomes one EnvironmentVariable, appended in the map's
                    // iteration order; the first constructor argument is passed unchanged from
                    // here.
                    while (iterator.hasNext())
                    {   
                        Map.Entry<String, String> current = iterator.next();
                        EnvironmentVariable environmentVariable = new EnvironmentVariable(2, 
                                                                                          current.getKey(), current.getValue());
                        environmentVariableBundle.appendEnvironmentVariable(environmentVariable);
                    }
                }
            }
            environmentVariableBundlePanel_.setEnvironmentVariableBundle(environmentVariableBundle);
            checkBoxCloseOutputStream_ = makeJCheckBox();
              
            checkBoxRunAsSeparateThread_ = makeJCheckBox();
            checkBoxLogRunningCommand_ = makeJCheckBox();
            checkBoxCommandLaunchedSuccessfully_ = makeJCheckBox();
            
            labelExitValue_ = makeJLabel();
            textFieldExitValue_ = makeJTextField();
            labelExitValue_.setLabelFor(textFieldExitValue_);
            labelProcessMessages_ = makeJLabel();
            // The model reads through to the ProcessInformation on every call, so the table shows
            // whatever message list that object currently holds.
            tableModel_ = new ProcessMessagesTableModel(getProcessInformation());
            table_ = new SortableTable(tableModel_, new TableSorter());
            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);
            // The scroll pane's viewport is set to table_ explicitly, and the row number table
            // goes in the row header with its header in the upper-left corner so the headers line
            // up.
            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setViewportView(table_);
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, 
                    rowNumberTable_.getTableHeader());
            
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            // The filterable column model must be installed before createDefaultColumnsFromModel,
            // because JTable creates the default columns inside whichever column model is current;
            // reversing the two lines would put the columns in the old model.
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();
            table_.getTableHeader().addMouseListener(
                    new MouseAdapter()
                    {
                        @Override
                        public void mouseClicked(MouseEvent e)
                        {
                            // Either check opens the menu: a right-button click, or whatever the
                            // platform reports as a popup trigger.
                            if (e.getButton() == MouseEvent.BUTTON3 || 
                                    e.isPopupTrigger())
                            {
                                // A new menu is created for each click, and it is shown under the
                                // header at the click's x position with y fixed at 0.
                                tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(
                                        tableScrollPane_,
                                        rowNumberTable_,
                                        filterableTableColumnModel_);
                                tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
                            }
                        }
                    }
                    );
            labelProcessMessages_.setLabelFor(table_);
            // Runs only after every widget above exists, because doAdds adds them all without null
            // checks.
            doAdds();
            
            // Re-applies the flag so a value set before the widgets existed now reaches them.
            setPanelEnabled(getPanelEnabled());
            // Passing in the current value re-fills the new widgets; when the value is null
            // nothing is filled and the labels stay without text until updatePanel is called.
            setProcessInformation(getProcessInformation());
        }
        return panel_;
    }
    
    /**
     * Refreshes every label and checkbox text from the message bundle, skipping widgets that are
     * still null, then re-runs the size calculation because the new texts can change the label
     * widths.
     */
    @Override
    public void updatePanel()
    {
        if (labelCommand_ != null)
        {
            labelCommand_.setText(getCommandMessage());
        }
        if (labelMaskedCommand_ != null)
        {
            labelMaskedCommand_.setText(getMaskedCommandMessage());
        }
        if (labelUser_ != null)
        {
            labelUser_.setText(getUserMessage());
        }
        if (labelWorkingDirectory_ != null)
        {
            labelWorkingDirectory_.setText(getWorkingDirectoryMessage());
        }
        if (labelTimeout_ != null)
        {
            labelTimeout_.setText(getTimeoutMessage());
        }
        if (labelJoinTimeout_ != null)
        {
            labelJoinTimeout_.setText(getJoinTimeoutMessage());
        }
        if (labelBufferMaximumLines_ != null)
        {
            labelBufferMaximumLines_.setText(getBufferMaximumLinesMessage());
        }
        if (labelEnvironmentVariables_ != null)
        {
            labelEnvironmentVariables_.setText(getEnvironmentVariablesMessage());
        }
        if (environmentVariableBundlePanel_ != null)
        {
            environmentVariableBundlePanel_.updatePanel();
        }
        if (checkBoxCloseOutputStream_ != null)
        {
            checkBoxCloseOutputStream_.setText(getCloseOutputStreamMessage());
        }        
        if (checkBoxRunAsSeparateThread_ != null)
        {
            checkBoxRunAsSeparateThread_.setText(getRunAsSeperateThreadMessage());
        }
        if (checkBoxLogRunningCommand_ != null)
        {
            checkBoxLogRunningCommand_.setText(getLogRunningCommandMessage());
        }
        if (checkBoxCommandLaunchedSuccessfully_ != null)
        {
            checkBoxCommandLaunchedSuccessfully_.setText(getCommandLaunchedSuccessfullyMessage());
        }
        if (labelExitValue_ != null)
        {
            labelExitValue_.setText(getExitValueMessage());
        }
        if (labelProcessMessages_ != null)
        {
            labelProcessMessages_.setText(getProcessMessagesMessage());
        }
        // Re-applies the current size so setSize measures the texts just set; when no size has
        // been set yet and getSize returns null, setSize does nothing.
        setSize(getSize());
    }

    /**
     * Nothing needs saving when the user leaves, since the panel only displays values.
     */
    @Override
    public void leavePanel() {}
    
    /**
     * A null dimension is ignored completely, including the call to the superclass. Widths come
     * from the texts the labels hold when this runs, so an empty label counts as zero pixels wide.
     */
    @Override
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // 35 pixels are reserved for margins; for example, a width of 600 leaves 565.
            int maximumWidth = d.width - 35;
            int labelWidth = 0;
            // Covers only the seven label and field rows; the exit value row is measured
            // separately below.
            JLabel []labels = new JLabel [] {labelCommand_,
                                             labelMaskedCommand_,
                                             labelUser_,
                                             labelWorkingDirectory_,
                                             labelTimeout_,
                                             labelJoinTimeout_,
                                             labelBufferMaximumLines_};
            for (JLabel label : labels)
            {
                if (label != null)
                {
                    FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                    labelWidth = Math.max(labelWidth, 
                            (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth());
                }
            }
            labelWidth += 7; // add pixel for strut
            // Example: maximumWidth 565 and a widest label of 120 pixels give 127 after the strut,
            // so each field gets 438.
            int textFieldWidth = maximumWidth - labelWidth;
            // Passed to LayoutHelper with the computed width, which can go below zero when the
            // panel is narrow.
            int minimumTextFieldWidth = 50;
            JTextField []textFields = new JTextField []{textFieldCommand_,
                                                        textFieldMaskedCommand_,
                                                        textFieldUser_,
                                                        textFieldWorkingDirectory_,
                                                        textFieldTimeout_,
                                                        textFieldJoinTimeout_,
                                                        textFieldBufferMaximumLines_};
            for (JTextField textField : textFields)
            {
                if (textField != null)
                {
                    LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
                }
            }
            // exit value row is sized on its own
            if (labelExitValue_ != null)
            {
                FontMetrics fontMetrics = labelExitValue_.getFontMetrics(labelExitValue_.getFont());
                // Only the exit value label is measured here, so that field can be wider than the
                // fields above when its label is shorter than the widest of theirs.
                labelWidth = (int) fontMetrics.getStringBounds(labelExitValue_.getText(), labelExitValue_.getGraphics()).getWidth();
            }
            labelWidth += 7; // add pixel for strut
            textFieldWidth = maximumWidth - labelWidth;
            if (textFieldExitValue_ != null)
            {
                LayoutHelper.setJTextFieldWidth(textFieldExitValue_, textFieldWidth, minimumTextFieldWidth);
            }
            // estimate the height left for the environment variable panel and the message table:
            // subtract 7 text field rows, 4 checkbox rows and the 2 table labels,
            // then split the rest evenly between the two
            if (tableScrollPane_ != null)
            {
                // Worked example: height 700 leaves 690; text fields 20 high take 7 × 28 = 196,
                // leaving 494; checkboxes 23 high take 4 × 30 = 120, leaving 374; two labels 16
                // high take 21 each, leaving 332; halving gives 166 pixels for each of the two
                // areas.
                int scrollPaneInnerHeight = d.height - 10;
                if (textFieldCommand_ != null)
                {
                    // All seven text field rows are assumed to be as tall as the command field,
                    // and each costs 8 pixels on top for spacing.
                    scrollPaneInnerHeight -= 7 * (textFieldCommand_.getPreferredSize().height + 8);
                }
                if (checkBoxCloseOutputStream_ != null)
                {
                    scrollPaneInnerHeight -= 4 * (checkBoxCloseOutputStream_.getPreferredSize().height + 7);
                }
                if (labelEnvironmentVariables_ != null)
                {
                    scrollPaneInnerHeight -= labelEnvironmentVariables_.getPreferredSize().height + 5;
                }
                if (labelProcessMessages_ != null)
                {
                    scrollPaneInnerHeight -= labelProcessMessages_.getPreferredSize().height + 5;
                }
                scrollPaneInnerHeight /= 2;
                // clamp it to a minimum of 10
                if (scrollPaneInnerHeight < 10)
                {
                    scrollPaneInnerHeight = 10;
                }
                // The environment panel gets the full incoming width, 35 pixels more than the
                // table, while both get the same height.
                environmentVariableBundlePanel_.setSize(new Dimension(maximumWidth + 35, scrollPaneInnerHeight));
                tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
            }
            // Reached only with a non-null dimension, after all child sizes are set.
            super.setSize(d);
        }
    }
    
    @Override
    public String getMessageBundle()
    {
        // The same bundle name the table model uses for its column and type texts.
        return "CommonMessages";
    }

    public boolean getPanelEnabled() 
    {
        return panelEnabled_;
    }   

    /**
     * Stores the flag and enables or disables every text field, checkbox and the environment panel
     * that exists; the table and the labels stay as they are.
     */
    public void setPanelEnabled(boolean panelEnabled) 
    {
        panelEnabled_ = panelEnabled;
        JTextField[] textFields = new JTextField[] {textFieldCommand_,
                                                    textFieldMaskedCommand_,
                                                    textFieldUser_,
                                                    textFieldWorkingDirectory_,
                                                    textFieldTimeout_,
                                                    textFieldJoinTimeout_,
                                                    textFieldBufferMaximumLines_,
                                                    textFieldExitValue_};
        for (JTextField textField : textFields)
        {
            if (textField != null)
            {
                textField.setEnabled(panelEnabled_);
            }
        }
        // The four flag checkboxes follow the same rule as the text fields.
        JCheckBox []checkBoxes = new JCheckBox [] {checkBoxCloseOutputStream_,
                                                   checkBoxRunAsSeparateThread_,
                                                   checkBoxLogRunningCommand_,
                                                   checkBoxCommandLaunchedSuccessfully_};
        for (JCheckBox checkBox : checkBoxes)
        {
            if (checkBox != null)
            {
                checkBox.setEnabled(panelEnabled_);
            }
        }
        if (environmentVariableBundlePanel_ != null)
        {
            environmentVariableBundlePanel_.setPanelEnabled(panelEnabled_);
        }
    }

    public ProcessInformation getProcessInformation()
    {
        return processInformation_;
    }

    /**
     * Stores the value and, when it is non-null, copies each property into its widget; a null
     * value is stored but leaves all widgets showing their previous contents.
     */
    public void setProcessInformation(ProcessInformation processInformation)
    {
        processInformation_ = processInformation;
        if (processInformation_ != null)
        {
            if (textFieldCommand_ != null)
            {
                // A null command list shows as an empty field; otherwise StringHelper turns the
                // list into a single command-line string.
                String encodedCommand = "";
                List<String> command = processInformation_.getCommand();
                if (command != null)
                {
                    encodedCommand = StringHelper.encodeCommandLine(command);
                }
                textFieldCommand_.setText(encodedCommand);
                // Blank or empty texts become a null tooltip, which switches the tooltip off in
                // Swing rather than showing an empty box; every field below uses the same rule.
                String toolTipText = encodedCommand;
                if (toolTipText != null && 
                        toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                textFieldCommand_.setToolTipText(toolTipText);
            }
            if (textFieldMaskedCommand_ != null)
            {
                String maskedEncodedCommand = "";
                List<String> maskedCommand = processInformation_.getMaskedCommand();
                if (maskedCommand != null)
                {
                    maskedEncodedCommand = StringHelper.encodeCommandLine(maskedCommand);
                }
                textFieldMaskedCommand_.setText(maskedEncodedCommand);
                String toolTipText = maskedEncodedCommand;
                if (toolTipText != null && 
                        toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                textFieldMaskedCommand_.setToolTipText(toolTipText);
            }
            if (textFieldUser_ != null)
            {
                // The user text is set as returned, with no null substitution, unlike the command
                // fields.
                String user = processInformation_.getUser();
                textFieldUser_.setText(user);
                String toolTipText = user;
                if (toolTipText != null && 
                        toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                textFieldUser_.setToolTipText(toolTipText);
            }
            if (textFieldWorkingDirectory_ != null)
            {
                File path = processInformation_.getWorkingDirectory();
                // When the working directory is null the field keeps its previous text and tooltip
                // instead of being cleared.
                if (path != null)
                {
                    textFieldWorkingDirectory_.setText(path.toString());
                    String toolTipText = path.toString();
                    if (toolTipText != null && 
                            toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }
                    textFieldWorkingDirectory_.setToolTipText(toolTipText);
                }
            }
            if (textFieldTimeout_ != null)
            {
                // Timeout, join timeout, buffer line limit and exit value all go through
                // LocalizationHelper.format before display.
                String timeout = LocalizationHelper.format(processInformation_.getTimeout());
                textFieldTimeout_.setText(timeout);
                String toolTipText = timeout;
                if (toolTipText != null && 
                        toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                textFieldTimeout_.setToolTipText(toolTipText);
            }
            if (textFieldJoinTimeout_ != null)
            {
                String joinTimeout = LocalizationHelper.format(processInformation_.getJoinTimeout());
                textFieldJoinTimeout_.setText(joinTimeout);
                String toolTipText = joinTimeout;
                if (toolTipText != null && 
                        toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                textFieldJoinTimeout_.setToolTipText(toolTipText);
            }
            if (textFieldBufferMaximumLines_ != null)
            {
                String bufferMaximumLines = LocalizationHelper.format(processInformation_.getBufferMaximumLines());
                textFieldBufferMaximumLines_.setText(bufferMaximumLines);
                String toolTipText = bufferMaximumLines;
                if (toolTipText != null && 
                        toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                textFieldBufferMaximumLines_.setToolTipText(toolTipText);
            }
            if (environmentVariableBundlePanel_ != null)
            {
                // Rebuilds the environment bundle the same way getSwingPanel does, so a later call
                // replaces the bundle shown.
                EnvironmentVariableBundle environmentVariableBundle = null;
                if (processInformation_ != null)
                {
                    Map<String, String> environment = processInformation_.getEnvironment();
                    if (environment != null)
                    {
                        environmentVariableBundle = new EnvironmentVariableBundle();
                        Iterator<Map.Entry<String, String>> iterator = environment.entrySet().iterator();
                        while (iterator.hasNext())
                        {   
                            Map.Entry<String, String> current = iterator.next();
                            EnvironmentVariable environmentVariable = new EnvironmentVariable(2, 
                                                                                                  current.getKey(), current.getValue());
                            environmentVariableBundle.appendEnvironmentVariable(environmentVariable);
                        }
                    }
                }
                environmentVariableBundlePanel_.setEnvironmentVariableBundle(environmentVariableBundle);
            }
            if (checkBoxCloseOutputStream_ != null)
            {
                // Each checkbox only mirrors its flag; nothing reads a checkbox state back into
                // the process information.
                boolean result = processInformation_.getCloseOutputStream();
                checkBoxCloseOutputStream_.setSelected(result);
            }
            if (checkBoxRunAsSeparateThread_ != null)
            {
                boolean result = processInformation_.getRunAsSeparateThread();
                checkBoxRunAsSeparateThread_.setSelected(result);
            }
            if (checkBoxLogRunningCommand_ != null)
            {
                boolean result = processInformation_.getLogRunningCommand();
                checkBoxLogRunningCommand_.setSelected(result);
            }
            if (checkBoxCommandLaunchedSuccessfully_ != null)
            {
                boolean result = processInformation_.getCommandLaunchedSuccessfully();
                checkBoxCommandLaunchedSuccessfully_.setSelected(result);
            }
            if (textFieldExitValue_ != null)
            {
                String exitValue = LocalizationHelper.format(processInformation_.getExitValue());
                textFieldExitValue_.setText(exitValue);
                String toolTipText = exitValue;
                if (toolTipText != null && 
                        toolTipText.trim().length() == 0)
                {
                    toolTipText = null;
                }
                textFieldExitValue_.setToolTipText(toolTipText);
            }
            // table_ is non-null only after getSwingPanel, so before that the model keeps the
            // value passed to its constructor and the labels keep no text.
            if (table_ != null)
            {
                // The model fires a data-changed event, making the table re-read row count and
                // cells from the new object.
                tableModel_.setProcessInformation(processInformation_);
                // Called here so the label texts are set on the first fill made by getSwingPanel.
                updatePanel();
            }
        }
    }
    
    // utility
    protected String getCommandMessage()
    {
        // Each getter looks its key up in the bundle named by getMessageBundle, so overriding that
        // method changes every label text at once.
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.COMMAND_MESSAGE);         
    }

    protected String getMaskedCommandMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.MASKED_COMMAND_MESSAGE);         
    }

    protected String getUserMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.USER_MESSAGE);               
    }
    
    protected String getWorkingDirectoryMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.WORKING_DIRECTORY_MESSAGE);
    }
    
    protected String getTimeoutMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.TIMEOUT_MESSAGE);               
    }

    protected String getJoinTimeoutMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.JOIN_TIMEOUT_MESSAGE);               
    }
    
    protected String getBufferMaximumLinesMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.BUFFER_MAXIMUM_LINES_MESSAGE);         
    }

    protected String getEnvironmentVariablesMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.ENVIRONMENT_VARIABLES_MESSAGE);               
    }
    
    protected String getCloseOutputStreamMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.CLOSE_OUTPUT_STREAM_MESSAGE);               
    }

    /**
     * Returns the text for the run-as-separate-thread checkbox.
     */
    protected String getRunAsSeperateThreadMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.RUN_AS_SEPARATE_THREAD_MESSAGE);              
    }

    protected String getLogRunningCommandMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.LOG_RUNNING_COMMAND_MESSAGE);
    }

    protected String getCommandLaunchedSuccessfullyMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.COMMAND_LAUNCHED_SUCCESSFULLY_MESSAGE);               
    }
    
    protected String getExitValueMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.EXIT_VALUE_MESSAGE);               
    }

    protected String getProcessMessagesMessage()
    {
        return localizeMessage(getMessageBundle(),
                               ProcessInformationPanel.PROCESS_MESSAGES_MESSAGE);               
    }

    /**
     * Builds one vertical box of rows: each label and field row is label, 7-pixel strut, glue,
     * field; the rest are a single checkbox or label pushed left by glue. Rows are separated by
     * 7-pixel struts, except 5 pixels under the environment label.
     */
    private void doAdds()
    {    
        // startAxis and endAxis must be called in pairs; each pair opens and closes one horizontal
        // row inside this vertical box.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelCommand_);
        boxBuilder.addStrut(7);
        // Glue between label and field pushes the field to the right edge, so the fields line up
        // even when labels differ in width.
        boxBuilder.addGlue();
        boxBuilder.add(textFieldCommand_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelMaskedCommand_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.add(textFieldMaskedCommand_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
         
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelUser_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.add(textFieldUser_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelWorkingDirectory_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.add(textFieldWorkingDirectory_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelTimeout_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.add(textFieldTimeout_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelJoinTimeout_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.add(textFieldJoinTimeout_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelBufferMaximumLines_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.add(textFieldBufferMaximumLines_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelEnvironmentVariables_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(5);

        // The environment panel is its own Swing component, placed directly in the vertical box
        // rather than in a row.
        boxBuilder.add(environmentVariableBundlePanel_.getSwingPanel());
        
        boxBuilder.addStrut(7);

        boxBuilder.startAxis(BoxLayout.X_AXIS);            
        boxBuilder.add(checkBoxCloseOutputStream_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
            
        boxBuilder.startAxis(BoxLayout.X_AXIS);      
        boxBuilder.add(checkBoxRunAsSeparateThread_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
            
        boxBuilder.startAxis(BoxLayout.X_AXIS);            
        boxBuilder.add(checkBoxLogRunningCommand_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
            
        boxBuilder.startAxis(BoxLayout.X_AXIS);            
        boxBuilder.add(checkBoxCommandLaunchedSuccessfully_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.add(labelExitValue_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.add(textFieldExitValue_);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);            
        boxBuilder.add(labelProcessMessages_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        
        // The message table's scroll pane is the last row; its preferred size comes from setSize.
        boxBuilder.add(tableScrollPane_);
        
        // Trailing glue absorbs extra vertical space so the rows stay packed at the top.
        boxBuilder.addGlue();
        panelInner_.add(boxBuilder.getTopLevelBox());
        panelInner_.add(Box.createVerticalStrut(10));
        panelInner_.add(Box.createVerticalGlue());
 
        // Completes the wrapping started in getSwingPanel by putting the filled inner panel into
        // panel_.
        panel_.add(panelInner_);
    }

    /**
     * Table model with three columns: message number, localized message type and message text. It
     * holds no rows of its own and reads the ProcessInformation's message list on each call.
     */
    private class ProcessMessagesTableModel extends AbstractTableModel
    {

        private static final long serialVersionUID = 1L;
        /**
         * Keys into the same bundle as the outer panel for column headers and message type names.
         */
        private static final String COLUMN_NUMBER_MESSAGE = "processInformationPanel.columnNumber";
        private static final String COLUMN_TYPE_MESSAGE = "processInformationPanel.columnType";
        private static final String OUTPUT_TYPE_MESSAGE = "processInformationPanel.type.OUTPUT";
        private static final String ERROR_TYPE_MESSAGE = "processInformationPanel.type.ERROR";
        private static final String INPUT_TYPE_MESSAGE = "processInformationPanel.type.INPUT";
        private static final String COLUMN_CONTENT_MESSAGE = "processInformationPanel.columnContent";

        
        private ProcessInformation processInformation_;
        public ProcessMessagesTableModel(ProcessInformation processInformation)
        {
            processInformation_ = processInformation;
        }
        
        public ProcessInformation getProcessInformation()
        {
            return processInformation_;
        }

        /**
         * Replacing the source fires fireTableDataChanged so the table re-reads everything;
         * changes made to the list without this call are not announced to the table.
         */
        public void setProcessInformation(ProcessInformation processInformation)
        {
            processInformation_ = processInformation;
            fireTableDataChanged();
        }

        /**
         * Integer for the number column lets the sorter order it numerically; any index outside 0
         * to 2 gives null.
         */
        @Override
        public Class<?> getColumnClass(int columnIndex)
        {
            Class<?> result = null;
            if (columnIndex == 0)
            {
                result = Integer.class; // number
            }
            else if (columnIndex == 1 ||
                    columnIndex == 2)
            {
                result = String.class;
            }
            return result;
        }
        
        public int getColumnCount()
        {
            return 3;
        }
        
        /**
         * An index outside 0 to 2 keeps the empty key and still goes through the localization
         * lookup.
         */
        @Override
        public String getColumnName(int columnIndex)
        {
            String key = "";
            if (columnIndex == 0)
            {
                key = COLUMN_NUMBER_MESSAGE;
                
            }
            else if (columnIndex == 1)
            {
                key = COLUMN_TYPE_MESSAGE;
            }
            else if (columnIndex == 2)
            {
                key = COLUMN_CONTENT_MESSAGE;
            }
            return LocalizationHelper.localizeMessage(getMessageBundle(), 
                                                      key);
        }
        
        /**
         * Zero rows when there is no process information or its message list is null.
         */
        public int getRowCount()
        {
            int result = 0;
            ProcessInformation processInformation = getProcessInformation();
            if (processInformation != null)
            {
                List<ProcessMessage> processMessages = processInformation.getProcessMessages();
                if (processMessages != null)
                {
                    result = processMessages.size();
                }
            }
            return result;
        }
        
        /**
         * Returns null for a missing process information, a null list or a row at or beyond the
         * list size.
         */
        public Object getValueAt(int row, int column)
        {
            Object result = null;
            ProcessInformation processInformation = getProcessInformation();
            if (processInformation != null)
            {
                List<ProcessMessage> processMessages = processInformation.getProcessMessages();
                int processMessagesSize = 0;
                if (processMessages != null)
                {
                    processMessagesSize = processMessages.size();
                }
                if (processMessages != null && 
                        row < processMessagesSize)
                {
                    ProcessMessage processMessage = processMessages.get(row);
                    if (column == 0)
                    {
                        // Numbers are one-based and tied to the message's position in the list;
                        // for example, the model row 0 shows 1.
                        result = row + 1;
                    }
                    else if (column == 1)
                    {
                        // The OUTPUT, ERROR and INPUT types are replaced by localized text; any
                        // other type value is returned as the type object itself.
                        result = processMessage.getMessageType();
                        if (result.equals(ProcessMessage.ProcessMessageType.OUTPUT))
                        {
                            result = LocalizationHelper.localizeMessage(getMessageBundle(), 
                                                                        OUTPUT_TYPE_MESSAGE);
                        }
                        else if (result.equals(ProcessMessage.ProcessMessageType.ERROR))          
                        {
                            result = LocalizationHelper.localizeMessage(getMessageBundle(), 
                                                                        ERROR_TYPE_MESSAGE);
                        }
                        else if (result.equals(ProcessMessage.ProcessMessageType.INPUT))
                        {
                            result = LocalizationHelper.localizeMessage(getMessageBundle(), 
                                                                        INPUT_TYPE_MESSAGE);
                        }
                    }
                    else if (column == 2)
                    {
                        // The message text is returned as stored, without localization.
                        result = processMessage.getMessage();
                    }
                }
                
            }
            return result;
            
        }
       
        /**
         * Same bundle name as the outer panel's getMessageBundle.
         */
        public String getMessageBundle()
        {
            return "CommonMessages";
            
        }
    }
   
}
