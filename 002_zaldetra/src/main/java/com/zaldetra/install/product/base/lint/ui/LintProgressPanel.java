/*
 * Shows the progress of a lint or scrub run and the lines it reports, driven by LintToolRunner
 * through the listener callbacks it registers for. getSwingPanel builds the components once and
 * doAdds lays them out. updatePanel then fills in the localized text and needs those components to
 * exist. During a run, startedProfile records the profile index and count, the profile-data
 * callbacks move the running bar and label, and the overall bar combines both levels.
 */
package com.zaldetra.install.product.base.lint.ui;

import com.zaldetra.install.product.base.lint.AbstractLintProfile;
import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.product.base.lint.LintTool;
import com.zaldetra.install.product.base.lint.LintToolListener;
import com.zaldetra.install.product.base.lint.LintToolRunner;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;

public class LintProgressPanel
        extends BaseInstallationPanelDelegate
        implements ActionListener, LintToolListener
        {
    private static final String LABEL_HEADER_MESSAGE =
            "lintProgressPanel.labelHeader";
    
    private static final String LABEL_OVERALL_PROGRESS_MESSAGE =
            "lintProgressPanel.labelOverallProgress";
    
    private static final String LABEL_RUNNING_LINT_MESSAGE =
            "lintProgressPanel.labelRunningLint";
    
    private static final String LABEL_RUNNING_SCRUB_MESSAGE =
            "lintProgressPanel.labelRunningScrub";
    
    private static final String LABEL_DIRTY_ITEMS_MESSAGE =
            "lintProgressPanel.labelDirtyItems";
    
    private static final String BUTTON_BACK_MESSAGE =
            "lintProgressPanel.buttonBack";
    
    private static final String BUTTON_BACK_MNEMONIC =
            "lintProgressPanel.buttonBack.mnemonic";
    
    private static final String BUTTON_EXIT_MESSAGE =
            "lintProgressPanel.buttonExit";
    
    /**
     * Action commands set on the two buttons and compared in actionPerformed to tell which one was
     * pressed.
     */
    private static final String BACK_COMMAND = "BACK";
    private static final String EXIT_COMMAND = "EXIT";
    
    private Box boxLabelHeader_;
    
    private JLabel labelOverallProgress_;
    private JProgressBar progressBarOverall_;
    
    private JLabel labelRunning_;
    private JProgressBar progressBarRunning_;
    
    private JLabel labelDirtyItems_;
    private JEditorPane editorPaneDirtyItems_;
    private JScrollPane scrollPaneDirtyItems_;

    private JButton backButton_;
    private JButton exitButton_;
    
    private LintFrame parentFrame_;
    
    private LintToolRunner lintToolRunner_;
    
    /**
     * Set by startedProfile and read by completedProfileData, which needs both to place data-level
     * progress within the overall bar.
     */
    private int currentProfileNumber_;
    private int totalProfiles_;
    
    public LintProgressPanel(LintFrame parentFrame,
            LintToolRunner lintToolRunner)
            {
        parentFrame_ = parentFrame;
        lintToolRunner_ = lintToolRunner;
        
        // Registering here means this panel receives the runner's profile and profile-data
        // callbacks from construction on.
        lintToolRunner_.addLintToolListener(this);
        }
    
    public boolean conditionsMet()
        {
        return true;
        }

    public JComponent getSwingPanel()
        {
        // Lazy build: the first call creates and lays out every component, and later calls return
        // the same panel. The panel_, panelInner_, box_ and labelHeader_ fields are inherited.
        if (panel_ == null)
            {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            box_ = makeBox(BoxLayout.Y_AXIS);
            
            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
            labelHeader_ = makeJLabel();
            labelHeader_.setLabelFor(panel_);
            
            labelOverallProgress_ = makeJLabel();
            progressBarOverall_ = makeJProgressBar();
            // Both bars run from 0 to 100, so the callbacks below set percentages directly.
            progressBarOverall_.setMinimum(0);
            progressBarOverall_.setMaximum(100);
            labelOverallProgress_.setLabelFor(progressBarOverall_);
            
            labelRunning_ = makeJLabel();
            progressBarRunning_ = makeJProgressBar();
            progressBarRunning_.setMinimum(0);
            progressBarRunning_.setMaximum(100);
            labelRunning_.setLabelFor(progressBarRunning_);
            
            labelDirtyItems_ = makeJLabel();
            editorPaneDirtyItems_ = makeJEditorPane();
            editorPaneDirtyItems_.setEditable(false);
            scrollPaneDirtyItems_ = makeJScrollPane(editorPaneDirtyItems_);
            scrollPaneDirtyItems_.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPaneDirtyItems_.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            int height = 300;
            // A starting size of 780 by 300; setSize replaces it with a size derived from the
            // window once the frame is sized.
            scrollPaneDirtyItems_.setPreferredSize(new Dimension(780, height));
            scrollPaneDirtyItems_.setMinimumSize(new Dimension(10, 10));
            scrollPaneDirtyItems_.setBorder(BorderFactory.createBevelBorder(
                    BevelBorder.LOWERED));
            scrollPaneDirtyItems_.setBackground(panel_.getBackground());
            labelDirtyItems_.setLabelFor(scrollPaneDirtyItems_);
            
            backButton_ = makeJButton();
            backButton_.setActionCommand(BACK_COMMAND);
            backButton_.addActionListener(this);
            
            exitButton_ = makeJButton();
            exitButton_.setActionCommand(EXIT_COMMAND);
            exitButton_.addActionListener(this);
            
            // doAdds runs last because it adds every component created above.
            doAdds();
            }
        return panel_;
        }

    public void updatePanel()
        {
        labelHeader_.setText(
                localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE));
        
        labelOverallProgress_.setText(
                localizeMessage(getMessageBundle(),
                        LABEL_OVERALL_PROGRESS_MESSAGE));
        
        // Both placeholders are zero until the first startedProfileData call replaces them with
        // the real item number and count.
        String [] arguments = new String[2];
        arguments[0] = LocalizationHelper.format(0);
        arguments[1] = LocalizationHelper.format(0);
        String message;
        // The runner's operation picks between the lint and scrub wording; any operation other
        // than LINT uses the scrub text.
        if (lintToolRunner_.getOperation()
                .equals(LintTool.LintToolOperation.LINT))
            {
            message = localizeMessage(getMessageBundle(),
                    LABEL_RUNNING_LINT_MESSAGE,
                    arguments);
            }
        else
            {
            message = localizeMessage(getMessageBundle(),
                    LABEL_RUNNING_SCRUB_MESSAGE,
                    arguments);
            }
        labelRunning_.setText(message);
        
        labelDirtyItems_.setText(
                localizeMessage(getMessageBundle(), LABEL_DIRTY_ITEMS_MESSAGE));
        
        scrollPaneDirtyItems_.invalidate();
        
        backButton_.setText(localizeMessage(getMessageBundle(),
                BUTTON_BACK_MESSAGE));
        backButton_.setMnemonic(
                localizeMnemonic(getMessageBundle(), BUTTON_BACK_MNEMONIC));
        
        exitButton_.setText(
                localizeMessage(getMessageBundle(), BUTTON_EXIT_MESSAGE));
        
        // Re-applying the current size recomputes the scroll pane's preferred size after the text
        // changes.
        setSize(getSize());
        }

    public void leavePanel()
        {
        // Nothing to do.
        }

    public String getMessageBundle()
        {
        return "CommonMessages";
        }
    
    public void setSize(Dimension d)
        {
        if (d != null)
            {
            // Example: an 800 by 600 size gives a width of 750 and a scroll pane height of 360, or
            // 380 when os_ is a Windows family member. Heights below 10 are raised to 10.
            int maximumWidth = d.width - 50;
            
            // The scroll pane is null until getSwingPanel has run, so only the parent size is
            // applied before then.
            if (scrollPaneDirtyItems_ != null)
                {
                int scrollPaneInnerHeight = d.height - 240;
                if (WindowsOperatingSystemFamily.isMember(os_))
                    {
                    scrollPaneInnerHeight += 20;
                    }
                if (scrollPaneInnerHeight < 10)
                    {
                    scrollPaneInnerHeight = 10;
                    }
                scrollPaneDirtyItems_.setPreferredSize(
                        new Dimension(maximumWidth, scrollPaneInnerHeight));
                }
            
            super.setSize(d);
            }
        }

    public void actionPerformed(ActionEvent event)
        {
        String actionCommand = event.getActionCommand();
        if (actionCommand.equals(BACK_COMMAND))
            {
            // Going back also resets the runner's profile list, because showSelectionsPanel does
            // that before refreshing.
            parentFrame_.showSelectionsPanel();
            }
        else if (actionCommand.equals(EXIT_COMMAND))
            {
            // Exit ends the whole process with status 0.
            System.exit(0);
            }
        }

    public void startedProfile(AbstractLintProfile lintProfile,
            int currentProfileNumber,
            int totalProfiles)
        {
        currentProfileNumber_ = currentProfileNumber;
        totalProfiles_ = totalProfiles;
        // Profile index 0 marks the start of a run: the overall bar is reset and Back is disabled
        // until completedProfile sees the last profile.
        if (currentProfileNumber == 0)
            {
            progressBarOverall_.setValue(0);
            backButton_.setEnabled(false);
            }
        }

    public void completedProfile(AbstractLintProfile lintProfile,
            int currentProfileNumber,
            int totalProfiles)
        {
        // Example: finishing index 1 of 3 profiles gives (2 * 100) / 3 = 66 by integer division.
        // totalProfiles must be above zero.
        int progress = ((currentProfileNumber + 1) * 100) / totalProfiles;
        
        // The last profile re-enables Back and pins the bar at 100.
        if (((currentProfileNumber + 1) == totalProfiles))
            {
            backButton_.setEnabled(true);
            progress = 100;
            }
        
        progressBarOverall_.setValue(progress);
        }

    public void startedProfileData(AbstractLintProfileData lintProfileData,
            int currentProfileDataNumber,
            int totalProfileDatas)
        {
        // Index 0 begins a new profile, so the running bar restarts at zero.
        if (currentProfileDataNumber == 0)
            {
            progressBarRunning_.setValue(0);
            }
        
        String [] arguments = new String[2];
        // The label shows a one-based count, so index 0 of 5 items reads as 1 and 5.
        arguments[0] =
            LocalizationHelper.format(currentProfileDataNumber + 1);
        arguments[1] =
            LocalizationHelper.format(totalProfileDatas);
        String message;
        if (lintToolRunner_.getOperation()
                .equals(LintTool.LintToolOperation.LINT))
            {
            message = localizeMessage(getMessageBundle(),
                    LABEL_RUNNING_LINT_MESSAGE,
                    arguments);
            }
        else
            {
            message = localizeMessage(getMessageBundle(),
                    LABEL_RUNNING_SCRUB_MESSAGE,
                    arguments);
            }
        labelRunning_.setText(message);
        }

    public void completedProfileData(AbstractLintProfileData lintProfileData,
            int currentProfileDataNumber,
            int totalProfileDatas)
        {
        int profileProgress;
        // The last item sets 100 directly; the others use integer division, so 2 of 3 items done
        // gives 66.
        if ((currentProfileDataNumber + 1) == totalProfileDatas)
            {
            profileProgress = 100;
            }
        else
            {
            profileProgress =
                ((currentProfileDataNumber + 1) * 100) / totalProfileDatas;
            }
        
        progressBarRunning_.setValue(profileProgress);
        
        // Each finished profile adds a full 100 before dividing by the profile count. Example:
        // profile index 1 of 4 with 2 of 5 items done gives a profileProgress of 40 and (100 + 40)
        // / 4 = 35 overall.
        int progress =
            ((currentProfileNumber_ * 100) + profileProgress) / totalProfiles_;
        
        progressBarOverall_.setValue(progress);
        }

    public void clearResultLines()
        {
        editorPaneDirtyItems_.setText("");
        }
    
    public void addResultLine(String line)
        {
        // The whole text is read and rewritten on each call. The line separator is only placed
        // between lines, so the first line has no leading separator.
        String text = editorPaneDirtyItems_.getText();
        if (text.length() > 0)
            {
            text = text + SystemProperties.getLineSeparator() + line;
            }
        else
            {
            text = line;
            }
        editorPaneDirtyItems_.setText(text);
        }
	
	private void doAdds()
	    {
        // The header row gets a 5-pixel left strut, with glue pushing the label to the left, and
        // sits 10 pixels above the inner panel.
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        boxLabelHeader_.add(Box.createHorizontalGlue());
	    box_.add(boxLabelHeader_);
	    
	    box_.add(Box.createVerticalStrut(10));
	    
        panelInner_.setLayout(
                new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        
        // Each label and control sits in its own horizontal row with 7-pixel struts on the left
        // and between rows, and trailing glue keeps it left-aligned.
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(labelOverallProgress_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(progressBarOverall_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(labelRunning_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(progressBarRunning_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(labelDirtyItems_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(scrollPaneDirtyItems_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        
        boxBuilder.addStrut(10);
        
        // Glue on both sides centres the Back and Exit buttons in their row.
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addGlue();
        boxBuilder.addStrut(7);
        boxBuilder.add(backButton_);
        boxBuilder.addStrut(7);
        boxBuilder.add(exitButton_);
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addGlue();
        
        panelInner_.add(boxBuilder.getTopLevelBox());
        
        panelInner_.add(Box.createVerticalStrut(5));
        // Vertical glue below the content absorbs extra height so the rows stay at the top.
        panelInner_.add(Box.createVerticalGlue());
        
        box_.add(panelInner_);
        
        box_.add(Box.createVerticalGlue());
        
        panel_.add(box_);
	    }
        }
