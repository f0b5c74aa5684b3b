package com.zaldetra.install.product.base.lint;

import com.zaldetra.install.product.base.lint.data.FileFilterLintProfileData;
import com.zaldetra.install.product.base.lint.data.FileLintProfileData;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.filter.FileNamePatternFileFilter;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsRegistryUserSettingsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An <code>AbstractLintProfile</code> groups a collection of
 * instances of <code>AbstractLintProfileData</code> implementations.
 * <p>
 * The lint and scrub operations are delegated to the contained
 * <code>AbstractLintProfileData</code> objects.
 * <p>
 * This is an abstract class that must be subclassed with a concrete
 * implementation.
 *
 */
public abstract class AbstractLintProfile
    implements Iterable<AbstractLintProfileData>
{
    /**
     * The globally unique ID for this profile. Used by the consumer
     * of this profile to potentially exclude it from the lint and scrub
     * operations.
     */
    protected String id_;

    /**
     * The globally unique parent profile ID for this profile.
     */
    protected String parentID_;

    /**
     * The <code>AbstractLintProfileDatas</code> that are managed by this
     * profile.
     */
    protected List<AbstractLintProfileData> lintProfileData_;

    /**
     * The collection of <code>LintToolListeners</code> that are
     * registered to receive notifications when lint and scrub operations
     * occur.
     */
    protected Vector<LintToolListener> listeners_;

    /**
     * A platform independent representation of the current operating
     * system.
     */
    protected OperatingSystem os_;

    /**
     * Creates an instance of <code>AbstractLintProfile</code>.
     *
     * @param id
     *     The globally unique ID for this profile.
     * @param parentID
     *     The globally unique parent profile ID for this profile.
     */
    public AbstractLintProfile(String id, String parentID)
    {
        // Initialize.
        id_ = id;
        parentID_ = parentID;
        // Profile data is kept in insertion order, and lint and scrub visit it in that order.
        // Duplicates are allowed, and null is not rejected here.
        lintProfileData_ = new ArrayList<AbstractLintProfileData>();
        // A Vector is used so that add and remove calls are synchronized. The publish methods
        // still clone it under this object's lock before they iterate.
        listeners_ = new Vector<LintToolListener>();
        // The operating system is captured once, at construction. buildBaseLintProfileData reads
        // it to pick the target directory and the delete mode.
        os_ = new OperatingSystem();
    }

    /**
     * The description for this profile
     */
    public abstract String
    getDescription();

    /**
     * The ID for this lint profile
     */
    public String
    getID()
    {
        // This value is compared with equals in LintTool.remove(String). A null ID would make that
        // call throw.
        return id_;
    }

    /**
     * The parent profile ID for this lint profile
     */
    public String
    getParentID()
    {
        return parentID_;
    }

    /**
     * Add a profile data object to the list of profile data. This
     * list is what is used to perform lint and perform scrub.
     * <p>
     * If for some reason the same profile data is added multiple times,
     * it will be duplicated in the list.
     */
    public void
    add(AbstractLintProfileData profileData)
    {
        // No duplicate check is made. The same data added twice is linted and scrubbed twice, and
        // it is counted twice in the total sent to listeners.
        lintProfileData_.add(profileData);
    }

    /*
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<AbstractLintProfileData>
    iterator()
    {
        // The iterator comes from the unmodifiable view. Calling remove on it throws
        // UnsupportedOperationException instead of changing the list.
        return getLintProfileData().iterator();
    }

    /**
     * Gets the list of profileDatas.
     *
     * @return
     *     An unmodifiable list of profile datas.
     */
    public List<AbstractLintProfileData>
    getLintProfileData()
    {
        // Return an unmodifiable view, or null if there is no list.
        List<AbstractLintProfileData> result = null;
        // The constructor always sets the list, so this null branch is only reached if a subclass
        // clears the field.
        if (lintProfileData_ != null)
        {
            // This is a view, not a copy. Later add and remove calls show through it, and changing
            // the list while the view is being iterated fails fast.
            result = Collections.unmodifiableList(lintProfileData_);
        }
        return (result);
    }

    /**
     * Retrieve a list of profile data whose <i>lint</i> status is
     * contained in the lint statuses specified.
     *
     * @param lintStatus
     *     The lint statuses to filter on.
     *
     * @return
     *     A list of profile data whose lint status is contained in
     *     the lint statuses specified.
     */
    public List<AbstractLintProfileData>
    getLintProfileDataByLintStatus(
        AbstractLintProfileData.LintStatus ... lintStatus)
    {
        // Initialize.
        List<AbstractLintProfileData> result =
            new ArrayList<AbstractLintProfileData>();

        // Cycle through our lint profile data.
        Iterator<AbstractLintProfileData> iter = iterator();
        // The result follows profile data order, not the order of the statuses passed in. With no
        // statuses the result is always empty.
        while (iter.hasNext())
        {
            AbstractLintProfileData current = iter.next();
            // Cycle through the lint status filters.
            for (AbstractLintProfileData.LintStatus status : lintStatus)
            {
                // If the same status is passed twice, a matching item is added twice. For example,
                // (LINT_DETECTED, LINT_DETECTED) returns every detected item two times.
                if (status.equals(current.getLintStatus()))
                {
                    // This adds the item itself, not a copy, so a later reset is visible through
                    // the returned list.
                    result.add(current);
                }
            }
        }
        return (result);
    }

    /**
     * Retrieve a list of profile data whose <i>scrub</i> status is
     * contained in the scrub statuses specified.
     *
     * @param scrubStatus
     *     The scrub statuses to filter on.
     *
     * @return
     *     A list of profile data whose scrub status is contained in
     *     the scrub statuses specified.
     */
    public List<AbstractLintProfileData>
    getLintProfileDataByScrubStatus(
        AbstractLintProfileData.ScrubStatus ... scrubStatus)
    {
        // Initialize.
        List<AbstractLintProfileData> result =
            new ArrayList<AbstractLintProfileData>();

        // Cycle through our lint profile data.
        Iterator<AbstractLintProfileData> iter = iterator();
        // This works the same way as the lint filter. An item is added once for each matching
        // status argument, so duplicate arguments produce duplicate entries.
        while (iter.hasNext())
        {
            AbstractLintProfileData current = iter.next();
            // Cycle through the scrub status filters.
            for (AbstractLintProfileData.ScrubStatus status : scrubStatus)
            {
                if (status.equals(current.getScrubStatus()))
                {
                    result.add(current);
                }
            }
        }
        return (result);
    }

    /**
     * Remove a profile data object from the list of profile data. This
     * list is what is used to perform lint and perform scrub.
     * <p>
     * If the profile data object is contained multiple times, this
     * operation will only remove the first occurrence.
     */
    public void
    remove(AbstractLintProfileData profileData)
    {
        // This removes only the first element equal to the argument. An item that was added twice
        // stays in the list once.
        lintProfileData_.remove(profileData);
    }

    /**
     * Lint the system with reference to all of the
     * <code>AbstractLintProfileData</code> objects managed by this
     * <code>LintProfile</code>.
     *
     * @return
     *     An unmodifiable view of the managed profile data.
     */
    public List<AbstractLintProfileData>
    lint()
    {
        // Cycle through the managed profile data.
        List<AbstractLintProfileData> lintProfileData = getLintProfileData();
        // Calling add or remove on this profile from a listener during the loop makes next() throw
        // ConcurrentModificationException.
        Iterator<AbstractLintProfileData> iter = lintProfileData.iterator();
        // The index is zero-based. With 3 items, listeners see (0,3), (1,3) and (2,3).
        int index = 0;
        int total = lintProfileData.size();
        while (iter.hasNext()) {
        	AbstractLintProfileData current = iter.next();
        	// The started notice goes out before the work and the completed notice after it.
        	// LintToolRunner reads the status in the completed callback, so the result must
        	// already be set.
        	publishStartedProfileData(current, index, total);
        	
        	// The returned status is ignored here. Listeners must read it from the item through
        	// getLintStatus.
        	current.lint();
        	
        	// If lint throws, this notice is never sent and the rest of the items are skipped.
        	publishCompletedProfileData(current, index, total);
        	
        	index++;
        }
        // The caller gets the same live, read-only view that was iterated.
        return lintProfileData;
    }

    /**
     * Scrub the system with reference to all of the
     * <code>AbstractLintProfileData</code> objects managed by this
     * <code>LintProfile</code>.
     *
     * @return
     *     An unmodifiable view of the managed profile data.
     */
    public List<AbstractLintProfileData>
    scrub()
    {
        // Cycle through the lintProfileData_ and scrub each one.
        List<AbstractLintProfileData> lintProfileData = getLintProfileData();
        // The same iteration rules apply as in lint: the profile must not be modified during the
        // loop, and the index is zero-based.
        Iterator<AbstractLintProfileData> iter = lintProfileData.iterator();
        int index = 0;
        int total = lintProfileData.size();
        while (iter.hasNext()) {
        	AbstractLintProfileData current = iter.next();
        	// The scrub status is read by listeners in the completed callback, so scrub must set
        	// scrubStatus_ before it returns.
        	publishStartedProfileData(current, index, total);        	
        	// No check is made that lint has run first. Whether scrub relies on an earlier lint
        	// result is up to each data implementation.
        	current.scrub();
        	publishCompletedProfileData(current, index, total);        	
        	index++;
        }
        return lintProfileData;
    }

    /**
     * Resets the lint state and scrub state of all the lintProfileData_.
     */
    public void
    reset()
    {
        // Lint is reset before scrub. Each call just sets that item back to its not-determined
        // state.
        resetLint();
        resetScrub();
    }
    
    /**
     * Resets the lint state of this profile back to undetermined.
     */
    public void
    resetLint()
    {
        // Reset the lint state of all the items in our lintProfileData_.
        Iterator<AbstractLintProfileData> iter = iterator();
        while (iter.hasNext())
        {
            // This only changes each item's status. The items stay in the list.
            iter.next().resetLint();
        }
    }
    
    /**
     * Resets the scrub state of this profile back to undetermined.
     */
    public void
    resetScrub()
    {
        // Reset the scrub state of all the items in our lintProfileData_.
        Iterator<AbstractLintProfileData> iter = iterator();
        while (iter.hasNext())
        {
            iter.next().resetScrub();
        }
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
        // Listeners are kept without duplicates, so registering twice still gives one notification
        // for each event.
        if (!listeners_.contains(listener))
        {
            listeners_.add(listener);
        }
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
        if (listeners_.contains(listener))
        {
            // Vector.remove already does nothing when the listener is absent, so the contains
            // check does not change the result.
            listeners_.remove(listener);
        }
    }

    /**
     * Adds the base profile data that cleans up files left behind
     * by installers.
     */
    protected void
    buildBaseLintProfileData()
    {
        // Initialize.
        File undefDirectory = null;

        // On Windows the target is the current user's profile directory. On other platforms it is
        // the file system root.
        if (WindowsOperatingSystemFamily.isMember(os_))
        {
            // Throwable is caught so that a registry lookup failure only skips the two
            // profile-directory entries below.
            try
            {
                // Get the location of the current user's profile.
                undefDirectory = WindowsRegistryUserSettingsHelper.getProfileDirectory(
                    "USER_CURRENT_USER");
            }
            catch (Throwable t)
            {
                // Leave undefDirectory unset.
            }
        }
        else
        {
            // For non windows just set it to be the root.
            undefDirectory = new File("/");
        }

        // When undefDirectory is null, only the temporary directory and Utilities entries get
        // added.
        if (undefDirectory != null)
        {
            // The pattern is a regular expression in which the dots are escaped, so it matches a
            // literal base name followed by a dot and digits, for example
            // "Undefname_Undefpurpose.12".
            FileNamePatternFileFilter filter1 =
                new FileNamePatternFileFilter("Undefname_Undefpurpose\\.[0-9]*");
            FileFilterLintProfileData profileData1 =
                new FileFilterLintProfileData(undefDirectory, filter1,
                    false,
                    FileFilterLintProfileData.OperationType.DELETE);
            add(profileData1);

            FileNamePatternFileFilter filter2 =
                new FileNamePatternFileFilter("install\\.dir\\.\\.[0-9]*");
            FileFilterLintProfileData profileData2 =
                new FileFilterLintProfileData(undefDirectory, filter2,
                    false,
                    FileFilterLintProfileData.OperationType.DELETE);
            add(profileData2);
        }

        // Extract the temporary directory.
        File temporaryDirectory = new File(
            FileHelper.getTemporaryDirectory());

        // Installer remnants in the temporary directory.
        String[] patterns = new String[] {
            "ismp[0-9A-Za-z]*",
            "isj[0-9A-Za-z]*",
            "\\.cleanup\\.tmp",
            "removefiles\\.txttemp",
            "install\\.dir\\.[0-9]*",
            "persistent_state"
        };

        // Each pattern becomes its own entry, so each is linted, scrubbed and reported separately.
        for (int i = 0; i < patterns.length; i++)
        {
            FileNamePatternFileFilter filter =
                new FileNamePatternFileFilter(
                    patterns[i]);
            FileFilterLintProfileData profileData =
                new FileFilterLintProfileData(
                    temporaryDirectory,
                    filter,
                    false,
                    FileFilterLintProfileData.OperationType.DELETE);
            add(profileData);
        }

        // Cleanup old custom actions folder.
        FileLintProfileData profileData = new FileLintProfileData(
            new File(temporaryDirectory, "Utilities.old"),
                FileLintProfileData.OperationType.DELETE);
        // Utilities.old is always deleted immediately, on every platform.
        add(profileData);

        // Custom actions folder: deleted on reboot on Windows,
        // deleted right away on the other platforms.
        if (WindowsOperatingSystemFamily.isMember(os_))
        {
            // On Windows the Utilities folder is marked for deletion at reboot. In LintToolRunner,
            // the reboot status this can give (SCRUB_REQUIRES_REBOOT) sets the reboot-required
            // flag.
            profileData =
                new FileLintProfileData(
                    new File(temporaryDirectory, "Utilities"),
                        FileLintProfileData.OperationType.DELETE_ON_REBOOT);
        }
        else
        {
            profileData =
                new FileLintProfileData(
                    new File(temporaryDirectory, "Utilities"),
                        FileLintProfileData.OperationType.DELETE);
        }
        // The profileData variable is reused, so this adds the Utilities entry, not Utilities.old
        // a second time.
        add(profileData);
    }

    /**
     * Worker method to published the notification that we have
     * started processing some profile data.
     *
     * @param profileData
     *     The current <code>AbstractLintProfileData</code> being
     *     processed.
     * @param current
     *     The current <code>AbstractLintProfileData</code> count
     *     that we are processing.
     * @param total
     *     The total number <code>AbstractLintProfileDatas</code>
     *     being processed.
     */
    private void
    publishStartedProfileData(
        AbstractLintProfileData profileData,
        int current,
        int total)
    {
        // Clone our list of listeners so that we can safely publish
        // the notification without worrying about concurrent updates.
        Vector<?> listeners;
        synchronized (this)
        {
            // The clone is taken under this object's lock, so a listener can add or remove
            // listeners during the callback without breaking this loop. Those changes take effect
            // from the next notice.
            listeners = (Vector<?>) listeners_.clone();
        }

        // Publish notification to the cloned list of listeners.
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
            LintToolListener listener = (LintToolListener) iter.next();
            // A listener that throws stops the remaining listeners and the rest of the operation.
            listener.startedProfileData(profileData, current, total);
        }
    }

    /**
     * Worker method to published the notification that we have
     * finished processing some profile data.
     *
     * @param profileData
     *     The current <code>AbstractLintProfileData</code> being
     *     processed.
     * @param current
     *     The current <code>AbstractLintProfileData</code> count
     *     that we are processing.
     * @param total
     *     The total number <code>AbstractLintProfileDatas</code>
     *     being processed.
     */
    private void
    publishCompletedProfileData(
        AbstractLintProfileData profileData,
        int current,
        int total)
    {
        // Clone our list of listeners so that we can safely publish
        // the notification without worrying about concurrent updates.
        Vector<?> listeners;
        synchronized (this)
        {
            // This uses the same snapshot approach as publishStartedProfileData.
            listeners = (Vector<?>) listeners_.clone();
        }

        // Publish notification to the cloned list of listeners.
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
            LintToolListener listener = (LintToolListener) iter.next();
            // LintToolRunner decides what to report in this callback, so it must run after lint or
            // scrub has finished for the item.
            listener.completedProfileData(profileData, current, total);
        }
    }
}
