package com.zaldetra.install.product.base.lint;

import com.zaldetra.install.product.base.lint.ui.LintFrame;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.logging.Log;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A <code>LintToolRunner</code> is the tool that allows the end
 * user to execute either lint or scrub operations, with or
 * without a user interface.
 */
public class LintToolRunner
    implements LocalizationConstants,
               LintToolListener
{
    /**
     * Resource key for the frame title.
     */
    private static final String LINT_TOOL_FRAME_KEY =
        "lint.toolFrame.title";

    /**
     * Resource key for the system clean message.
     */
    private static final String SYSTEM_CLEAN_KEY =
        "lint.systemCleanMessage";

    /**
     * Resource key for the reboot required message.
     */
    private static final String REBOOT_REQUIRED_KEY =
        "lint.rebootRequiredMessage";

    /**
     * The <code>LintProfileListBuilder</code> used to build our
     * list of profiles.
     */
    private LintProfileListBuilder profileListBuilder_;

    /**
     * The list of lint profiles to operate against when lint
     * and scrub is called for this tool.
     */
    private List<AbstractLintProfile> lintProfileList_;

    /**
     * The list of of profile IDs that we wish to exclude from any
     * lint or scrub operations.
     */
    private List<String> excludedProfileIDs_;

    /**
     * The model.
     */
    private LintTool lintTool_;

    /**
     * The view.
     */
    private LintFrame lintFrame_;

    /**
     * The type of operation, scrub or lint.
     */
    private LintTool.LintToolOperation operation_;

    /**
     * The flag to tell if a reboot is required.
     */
    private boolean rebootRequired_;

    /**
     * Specifies whether or not the lint and scrub operations have
     * reported anything on the system.
     */
    private boolean dirty_;

    /**
     * Entry point of the tool.
     *
     * @param args
     *     The class name of a <code>LintProfileListBuilder</code> corresponding
     *     to the product running the <code>LintTool</code>, optionally
     *     followed by the operation (lint or scrub), "-silent" and
     *     "-exclude:&lt;id&gt;" switches.
     */
    public static void main(String[] args)
    {
        // Any failure, such as a bad class name, a class that is not a LintProfileListBuilder, or
        // an error while building profiles, is logged and the usage text is shown.
        try
        {
            // Initialize.
            BaseLogManager.makeLogWritable();

            // With no arguments, only the usage text is printed.
            if (args.length == 0)
            {
                usage();
            }
            else
            {
                // The 0th argument is the class name of our
                // LintProfileListBuilder.
                Class<?> clazz = Class.forName(args[0]);
                // The builder must be public and have a no-argument constructor. If the class is
                // not a LintProfileListBuilder, the cast throws ClassCastException.
                LintProfileListBuilder profileListBuilder =
                    (LintProfileListBuilder) clazz.newInstance();

                // The operation, lint or scrub.
                LintTool.LintToolOperation operation = 
                    LintTool.LintToolOperation.LINT;

                // The operation and switches begin with the 1th argument.
                int start = 1;

                // Should we just output the results via console without
                // invoking any GUI.
                boolean silent = false;

                // We also parse out the list of excluded profile IDs.
                List<String> excludedProfileIDs = new ArrayList<String>();

                // Look for switches.
                for (int i = start; i < args.length; i++)
                {
                    // Check for our operation type.
                    if (args[i].equalsIgnoreCase("lint"))
                    {
                        // If several operation words are given, the last one wins. For example,
                        // "scrub lint" runs lint.
                        operation = LintTool.LintToolOperation.LINT;
                    }
                    else if (args[i].equalsIgnoreCase("scrub"))
                    {
                        operation = LintTool.LintToolOperation.SCRUB;
                    }
                    // Check for another switch.
                    // -silent
                    else if (args[i].equals("-silent"))
                    {
                        // The "-silent" switch must match exactly, case included, while "lint" and
                        // "scrub" ignore case.
                        silent = true;
                    }
                    // Check for something we are to exclude.
                    // -exclude:<id>
                    else if (args[i].startsWith("-exclude:"))
                    {
                        // Parse the id to exclude off.
                        int index = args[i].indexOf((int)':');
                        // This uses everything after the first colon, so "-exclude:a:b" excludes
                        // the ID "a:b". "-exclude:" alone excludes the empty ID.
                        String id = args[i].substring(index + 1);
                        // Arguments that are not recognized are ignored without any message.
                        excludedProfileIDs.add(id);
                    }
                }

                // Construct our lint tool runner.
                LintToolRunner lintToolRunner = new LintToolRunner(
                    profileListBuilder,
                    excludedProfileIDs,
                    silent);

                // Setup the lint tool according to user's selection.
                lintToolRunner.setOperation(operation);

                // In silent mode, results go to the log through addResultLine, because no frame
                // exists.
                if (silent)
                {
                    // Run right away without a GUI.
                    lintToolRunner.run();
                }
                else
                {
                    // We display the GUI for the lint and scrub
                    // operations.
                    lintToolRunner.showUI();
                }
            }
        }
        catch (Throwable t)
        {
            // A null log context is passed here and in usage. Usage is shown even when the failure
            // came after the arguments were parsed.
            Log.getInstance().logThrowable(
                LintToolRunner.class, "Failed to run LintToolRunner", null, t);
            usage();
        }
    }

    /**
     * Creates a runner for the profiles built by the given builder.
     */
    public LintToolRunner(
        LintProfileListBuilder profileListBuilder,
        List<String> excludedProfileIDs,
        boolean silent)
    {
        // Initialize.
        setProfileListBuilder(profileListBuilder);
        // LINT is the default operation until main or the UI changes it.
        setOperation(LintTool.LintToolOperation.LINT);
        setRebootRequired(false);
        setDirty(false);
        // The tool must exist before addLintToolListener, because that call passes through to it.
        lintTool_ = new LintTool();

        // Listen to pick up if there has been any progress.
        addLintToolListener(this);
       
        // Then we want to build up our profiles.
        excludedProfileIDs_ = excludedProfileIDs;
        // The excluded IDs must be set before this call, because the exclusions are applied while
        // the list is built.
        resetLintProfileList();

        // Do we wish to put up a GUI?
        if (!silent)
        {
            // Construct our frame.
            String localizedProductName = getProfileListBuilder().getDescription();
            // The builder's description is put into the localized title template.
            String[] arguments = { localizedProductName };
            String title = LocalizationHelper.localizeMessage(
                "CommonMessages",
                LINT_TOOL_FRAME_KEY,
                arguments);
            int width = 500;
            int height = 500;
            boolean frameResizable = true;
            Insets backgroundInsets = new Insets(0, 0, 0, 0);
            // The frame is only built in non-silent mode. addResultLine and showUI check for null
            // to decide between the frame and the log.
            lintFrame_ = new LintFrame(
                title,
                width,
                height,
                frameResizable,
                backgroundInsets,
                this);
        }
    }

    /**
     * Accessor to get the profile list builder for building up the
     * list of <code>LintProfiles</code>.
     *
     * @return
     *     profileListBuilder_
     */
    public LintProfileListBuilder
    getProfileListBuilder()
    {
        return profileListBuilder_;
    }

    /**
     * Mutator for the profile list builder which allows you to change
     * the builder into one that builds up a different list of profiles.
     *
     * @param profileListBuilder
     */
    public void
    setProfileListBuilder(LintProfileListBuilder profileListBuilder)
    {
        profileListBuilder_ = profileListBuilder;
    }

    /**
     * Retrieves the operation to be performed by the tool.
     *
     * @return
     */
    public LintTool.LintToolOperation
    getOperation()
    {
        return operation_;
    }

    /**
     * Sets the operation to be performed by the tool.
     *
     * @param operation
     */
    public void
    setOperation(LintTool.LintToolOperation operation)
    {
        // A null operation makes run and completedProfileData throw at equals.
        operation_ = operation;
    }

    /**
     * Accessor for the reboot required flag.
     *
     * @return
     *     rebootRequired_
     */
    public boolean
    isRebootRequired()
    {
        return rebootRequired_;
    }

    /**
     * Mutator for our reboot required flag.
     *
     * @param rebootRequired
     */
    public void
    setRebootRequired(boolean rebootRequired)
    {
        rebootRequired_ = rebootRequired;
    }

    /**
     * An accessor for the <code>dirty_</code> variable which
     * determines whether or not the operation reported anything.
     *
     * @return
     *     dirty_
     */
    public boolean
    isDirty()
    {
        return dirty_;
    }

    /**
     * Sets whether the system was dirty and needed some cleaning.
     *
     * @param dirty
     */
    public void
    setDirty(boolean dirty)
    {
        dirty_ = dirty;
    }

    /**
     * Adds a <code>LintToolListener</code> to this instance.
     *
     * @param listener
     *     The <code>LintToolListener</code> to add.
     */
    public void
    addLintToolListener(LintToolListener listener)
    {
        lintTool_.addLintToolListener(listener);
    }

    /**
     * Removes a <code>LintToolListener</code> from this instance.
     *
     * @param listener
     *     The <code>LintToolListener</code> to remove.
     */
    public void
    removeLintToolListener(LintToolListener listener)
    {
        lintTool_.removeLintToolListener(listener);
    }

    /**
     * Show the UI. This method only makes sense to invoke if the flag
     * for running in "silent" mode was not set.
     */
    public void
    showUI()
    {
        // If we are to show the runner we do.
        if (lintFrame_ != null)
        {
            // In silent mode the frame is null and this call does nothing.
            lintFrame_.setVisible(true);
        }
    }

    /**
     * Runs a scrubbing or lint operation on a computer.
     */
    public void
    run()
    {
        // Initialize.
        setDirty(false);
        // The dirty flag is cleared at the start of each run, but the reboot flag is not. Once
        // set, it stays set across later runs.
        LintTool.LintToolOperation operation = getOperation();

        // Is this a lint operation?
        if (operation.equals(LintTool.LintToolOperation.LINT))
        {
            // Results are collected through this object's completedProfileData callback while this
            // runs, not from the return value.
            lintTool_.lint();
        }

        // Or is it a scrub operation?
        else if (operation.equals(LintTool.LintToolOperation.SCRUB))
        {
            lintTool_.scrub();
        }

        // Add positive confirmation that nothing was reported.
        if (!isDirty())
        {
            // The clean message is added only when no data reported detection or a failed scrub.
            addResultLine(
                LocalizationHelper.localizeMessage(
                    "CommonMessages",
                    SYSTEM_CLEAN_KEY));
        }

        // Add reboot confirmation.
        if (isRebootRequired())
        {
            // The reboot message can appear together with the clean message, because a required
            // reboot does not set the dirty flag.
            addResultLine(
                LocalizationHelper.localizeMessage(
                    "CommonMessages",
                    REBOOT_REQUIRED_KEY));
        }
    }

    /**
     * Rebuilds the underlying lint profiles from the profile list
     * builder and applies the exclusions.
     */
    public void
    resetLintProfileList()
    {
        // Start by getting the lint profiles.
        lintProfileList_ = getProfileListBuilder().createLintProfileList();

        // Hand them to the tool.
        lintTool_.setLintProfiles(lintProfileList_);

        // Filter them.
        if (excludedProfileIDs_ != null)
        {
            // The tool was given the builder's list itself, so exclusions also remove entries from
            // that returned list.
            filterLintProfiles(excludedProfileIDs_);
        }
    }

    /**
     * Accessor for the list of <code>LintProfiles</code> managed by this
     *  <code>LintToolRunner</code>.
     *
     * @return
     *     The list of <code>LintProfiles</code>.
     */
    public List<AbstractLintProfile>
    getLintProfileList()
    {
        // After filtering, this is the tool's read-only view, not the builder's list.
        return lintProfileList_;
    }

    /**
     * Filters the lint or scrub operation against specific lint profiles.
     *
     * @param excludedProfileIDs
     *     The profiles to exclude.
     * 
     * @return
     *     The list of filtered <code>AbstractLintProfiles</code>.
     */
    public List<AbstractLintProfile>
    filterLintProfiles(
        List<String> excludedProfileIDs)
    {
        // Before running, let's remove any profiles we wish to exclude.
        if (excludedProfileIDs != null)
        {
            // Each ID removes every profile with that ID. IDs that match nothing are ignored.
            Iterator<String> iter = excludedProfileIDs.iterator();
            while (iter.hasNext())
            {
                // Exclude/remove the item.
                lintTool_.remove(iter.next());
            }

            // Update our list of lint profiles after having done
            // the exclusions.
            lintProfileList_ = lintTool_.getLintProfiles();
        }

        // If null is passed, the current list is returned unchanged.
        return (lintProfileList_);
    }

    /*
     * @see com.zaldetra.install.product.base.lint.LintToolListener#startedProfile(
     * com.zaldetra.install.product.base.lint.AbstractLintProfile, int, int)
     * 
     * Nothing to do for this notification.
     */
    @Override
    public void
    startedProfile(AbstractLintProfile lintProfile,
                   int currentProfileNumber,
                   int totalProfiles)
    {
    }

    /*
     * @see com.zaldetra.install.product.base.lint.LintToolListener#completedProfile(
     * com.zaldetra.install.product.base.lint.AbstractLintProfile, int, int)
     * 
     * Nothing to do for this notification.
     */
    @Override
    public void
    completedProfile(AbstractLintProfile lintProfile,
                     int currentProfileNumber,
                     int totalProfiles)
    {
    }

    /*
     * @see com.zaldetra.install.product.base.lint.LintToolListener#startedProfileData(
     * com.zaldetra.install.product.base.lint.AbstractLintProfileData, int, int)
     * 
     * Nothing to do for this notification.
     */
    @Override
    public void
    startedProfileData(AbstractLintProfileData lintProfileData,
                       int currentProfileDataNumber,
                       int totalProfileDatas)
    {
    }

    /*
     * @see com.zaldetra.install.product.base.lint.LintToolListener#completedProfileData(
     * com.zaldetra.install.product.base.lint.AbstractLintProfileData, int, int)
     * 
     * Checks the lint or scrub status of the completed profile data,
     * adds a result line for anything detected or left unscrubbed and
     * notes whether a reboot is required.
     */
    @Override
    public void
    completedProfileData(AbstractLintProfileData lintProfileData,
                         int currentProfileDataNumber,
                         int totalProfileDatas)
    {
        // Lint operation.
        if (getOperation().equals(LintTool.LintToolOperation.LINT))
        {
            // A lint status of null here would throw. Only LINT_DETECTED is reported.
            AbstractLintProfileData.LintStatus lintStatus = lintProfileData.getLintStatus();

            // We detected something.
            if (lintStatus.equals(AbstractLintProfileData.LintStatus.LINT_DETECTED))
            {
                // Each detected item adds its own description line.
                addResultLine(lintProfileData.getDescription());
                setDirty(true);
            }
        }

        // Scrub operation.
        else
        {
            // Note any reboots required.
            AbstractLintProfileData.ScrubStatus scrubStatus = lintProfileData.getScrubStatus();

            // An item needing a reboot is not counted as dirty, so it alone does not suppress the
            // clean message.
            if (scrubStatus.equals(AbstractLintProfileData.ScrubStatus.SCRUB_REQUIRES_REBOOT))
            {
                // The reboot flag is only ever set to true in this class, never cleared by a run.
                setRebootRequired(true);
            }

            // If something could not be scrubbed and should be cleaned by
            // hand, report it.
            else if (scrubStatus.equals(AbstractLintProfileData.ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED))
            {
                // Both failure states, cannot be scrubbed and not scrubbed, are reported the same
                // way. SCRUB_SCRUBBED and SCRUB_NOT_NEEDED add nothing.
                addResultLine(lintProfileData.getDescription());
                setDirty(true);
            }

            // However, if we tried to scrub something and were unable to do so,
            // also report it.
            else if (scrubStatus.equals(AbstractLintProfileData.ScrubStatus.SCRUB_NOT_SCRUBBED))
            {
                addResultLine(lintProfileData.getDescription());
                setDirty(true);
            }
        }
    }

    /**
     * Adds a line to the <code>LintFrame</code>, if one exists,
     * otherwise logs it.
     *
     * @param line
     *     The line to add.
     */
    public void
    addResultLine(String line)
    {
        if (lintFrame_ == null)
        {
            // In silent mode, result lines are written to the info log.
            Log.getInstance().logInfoMessage(this, line, null);
        }
        else
        {
            // In GUI mode, lines go to the frame, not the log.
            lintFrame_.addResultLine(line);
        }
    }

    /**
     * Displays how to invoke the tool.
     */
    private static void usage()
    {
        Log log = Log.getInstance();
        String className = LintToolRunner.class.getName();
        // The usage text does not mention the -exclude switch, although main accepts it.
        log.logInfoMessage(LintToolRunner.class,
            "Usage: java " + className + " <X> [lint|scrub] [-silent]",
            null);
        log.logInfoMessage(LintToolRunner.class, "Where:", null);
        log.logInfoMessage(LintToolRunner.class,
            "  <X> is the class name of an instance of LintProfileListBuilder"
            , null);
        log.logInfoMessage(LintToolRunner.class,
            "  lint or scrub is the chosen operation", null);
        log.logInfoMessage(LintToolRunner.class,
            "  -silent indicates to run in silent mode with no GUI", null);
    }
}
