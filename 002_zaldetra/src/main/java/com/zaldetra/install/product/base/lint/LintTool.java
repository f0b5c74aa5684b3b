package com.zaldetra.install.product.base.lint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A <code>LintTool</code> is a simple tool for invoking lint
 * and scrub operations over a list of lint profiles. It is up to
 * the consumer of this class to build those lint profiles and
 * provide them to the lint tool.
 * <p>
 * The lint and scrub operations span the different profiles.
 *
 */
public class LintTool
    implements LintToolListener
{
    /**
     * The list of lint profiles to operate against when lint
     * and scrub is called for this tool.
     */
    protected List<AbstractLintProfile> profiles_;

    /**
     * The collection of <code>LintToolListener</code>s that are
     * registered to receive notifications when lint and scrub operations
     * occur.
     */
    private Vector<LintToolListener> listeners_;

    /**
     * Creates a new instance of <code>LintTool</code>.
     */
    public LintTool()
    {
        // The profiles are run in the order they were added. A LintTool can be used with no
        // profiles, in which case lint and scrub notify no one and return an empty list.
        profiles_ = new ArrayList<AbstractLintProfile>();
        listeners_ = new Vector<LintToolListener>();
    }

    /**
     * Add a lint profile to the list of lint profiles for this profile.
     *
     * @param
     *     profile
     *         The profile to add to the <code>LintTool</code>'s
     *         set of managed profiles.
     */
    public void
    add(AbstractLintProfile profile)
    {
        // No duplicate check is made. A profile added twice is run twice.
        profiles_.add(profile);
    }

    /**
     * Gets the list of lint profiles managed by this tool.
     *
     * @return
     *     List of lint profiles.
     */
    public List<AbstractLintProfile>
    getLintProfiles()
    {
        // Return an unmodifiable view, or null if there is no list.
        List<AbstractLintProfile> result = null;
        if (profiles_ != null)
        {
            // This is a read-only view of whatever list is current, including one passed to
            // setLintProfiles.
            result = Collections.unmodifiableList(profiles_);
        }
        return (result);
    }

    /**
     * Set the list of lint profiles into the lint tool.
     *
     * @param lintProfiles
     *     The list of lint profiles.
     */
    public void
    setLintProfiles(List<AbstractLintProfile> lintProfiles)
    {
        // The caller's list is kept as is, not copied. Later remove calls change that list, and a
        // null list makes lint, scrub and remove throw.
        profiles_ = lintProfiles;
    }

    /**
     * Remove a lint profile to the list of lint profiles for this profile.
     *
     * @param
     *     profile
     *         The profile to remove from the <code>LintTool</code>'s
     *         set of managed profiles.
     */
    public void
    remove(AbstractLintProfile profile)
    {
        // This removes only the first element equal to the argument.
        profiles_.remove(profile);
    }

    /**
     * Remove a lint profile from the list of lint profiles whose ID matches
     * the specified ID.
     *
     * @param id
     *     The profile ID to match in order to remove a lint profile from this
     *     tool.
     */
    public void
    remove(String id)
    {
        // Every profile with a matching ID is removed, not just the first. An ID that matches
        // nothing changes nothing.
        Iterator<AbstractLintProfile> iter = profiles_.iterator();
        while (iter.hasNext())
        {
            AbstractLintProfile current = iter.next();
            // If any profile has a null ID, this throws NullPointerException.
            if (current.getID().equals(id))
            {
                // The iterator's own remove is used, so removing while iterating does not throw
                // ConcurrentModificationException.
                iter.remove();
            }
        }
    }

    /**
     * Invoke the lint operation on this instance of the
     * <code>LintTool</code>.
     *
     * @return
     *     A list of lint profiles.
     */
    public List<AbstractLintProfile>
    lint()
    {
        // Cycle through the list of lint profiles.
        List<AbstractLintProfile> lintProfiles = getLintProfiles();
        // The list must not be changed while this loop runs. Calling remove or add during a
        // callback would make next() throw.
        Iterator<AbstractLintProfile> iter = lintProfiles.iterator();
        int index = 0;
        int total = lintProfiles.size();
        while (iter.hasNext())
        {
            // Add ourselves as a listener to this lint profile so that
            // we can publish out the corresponding
            // LintProfileData-oriented notifications.
            AbstractLintProfile current = iter.next();
            // The profile-level notice goes out before this tool registers with the profile.
            // Listeners therefore see the profile start before any of its data.
            startedProfile(current, index, total);

            // Registering this tool makes the profile's data notices pass through to this tool's
            // own listeners, through startedProfileData and completedProfileData.
            current.addLintToolListener(this);

            current.lint();

            // This tool is unregistered after each profile, so later runs of that profile alone do
            // not send notices to this tool. If lint throws, this step is skipped and the tool
            // stays registered.
            current.removeLintToolListener(this);

            completedProfile(current, index, total);

            index++;
        }
        // Profile and data indexes are zero-based and separate. Data indexes restart at 0 for each
        // profile.
        return lintProfiles;
    }

    /**
     * Invoke the scrub operation on this instance of the
     * <code>LintTool</code>.
     *
     * @return
     *     A list of lint profiles.
     */
    public List<AbstractLintProfile>
    scrub()
    {
        // Cycle through the list of lint profiles.
        List<AbstractLintProfile> lintProfiles = getLintProfiles();
        Iterator<AbstractLintProfile> iter = lintProfiles.iterator();
        int index = 0;
        int total = lintProfiles.size();
        while (iter.hasNext())
        {
            // Add ourselves as a listener to this lint profile so that
            // we can publish out the corresponding
            // LintProfileData-oriented notifications.
            AbstractLintProfile current = iter.next();
            startedProfile(current, index, total);

            // This registers the tool for this profile's data notices in the same way as lint
            // does.
            current.addLintToolListener(this);

            // The scrub statuses reach this tool's listeners through completedProfileData during
            // this call.
            current.scrub();

            current.removeLintToolListener(this);

            completedProfile(current, index, total);

            index++;
        }
        return lintProfiles;
    }

    /**
     * Resets the lint state and scrub state of this
     * <code>LintTool</code>.
     */
    public void
    reset()
    {
        // Each profile's data is reset, but the list of profiles does not change.
        resetLint();
        resetScrub();
    }
    
    /**
     * Resets the lint status of this <code>LintTool</code>.
     */
    public void
    resetLint()
    {
        // Reset the lint state of all our lint profiles.
        Iterator<AbstractLintProfile> iter = getLintProfiles().iterator();
        while (iter.hasNext())
        {
            iter.next().resetLint();
        }
    }
    
    /**
     * Resets the scrub status of this <code>LintTool</code>.
     */
    public void
    resetScrub()
    {
        // Reset the scrub state of all our lint profiles.
        Iterator<AbstractLintProfile> iter = getLintProfiles().iterator();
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
        // Listeners are never added twice. A listener added by LintToolRunner itself is notified
        // once for each event.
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
            // Vector.remove does nothing if the listener is absent, so the contains check only
            // avoids extra work.
            listeners_.remove(listener);
        }
    }

    /**
     * Callback for when a lint profile has started being processed
     * by the lint tool.
     *
     * @param lintProfile
     * @param currentProfileNumber
     * @param totalProfiles
     */
    public void
    startedProfile(AbstractLintProfile lintProfile,
                   int currentProfileNumber,
                   int totalProfiles)
    {
        // Republish.
        publishStartedProfile(lintProfile,
                              currentProfileNumber,
                              totalProfiles);
    }

    /**
     * Callback for when a lint profile has finished processing.
     *
     * @param lintProfile
     * @param currentProfileNumber
     * @param totalProfiles
     */
    public void
    completedProfile(AbstractLintProfile lintProfile,
                     int currentProfileNumber,
                     int totalProfiles)
    {
        // Republish.
        publishCompletedProfile(lintProfile,
                                currentProfileNumber,
                                totalProfiles);
    }

    /**
     * Callback for when a profile data object has started being
     * processed.
     *
     * @param lintProfileData
     * @param currentProfileDataNumber
     * @param totalProfileDatas
     */
    public void
    startedProfileData(AbstractLintProfileData lintProfileData,
                       int currentProfileDataNumber,
                       int totalProfileDatas)
    {
        // Republish.
        publishStartedProfileData(lintProfileData,
                                  currentProfileDataNumber,
                                  totalProfileDatas);
    }

    /**
     * Callback for when a profile data object has finished being
     * processed.
     *
     * @param lintProfileData
     * @param currentProfileDataNumber
     * @param totalProfileDatas
     */
    public void
    completedProfileData(AbstractLintProfileData lintProfileData,
                         int currentProfileDataNumber,
                         int totalProfileDatas)
    {
        // Republish.
        publishCompletedProfileData(lintProfileData,
                                    currentProfileDataNumber,
                                    totalProfileDatas);
    }

    /**
     * Worker method to published the notification that we have
     * started processing the specified profile.
     *
     * @param profile
     *     The <code>AbstractLintProfile</code> to process.
     * @param current
     *     The current <code>AbstractLintProfile</code> count
     *     that we are processing.
     * @param total
     *     The total number <code>AbstractLintProfile</code>
     *     being processed.
     */
    private void
    publishStartedProfile(AbstractLintProfile profile,
                          int current,
                          int total)
    {
        // Clone our list of listeners so that we can safely publish
        // the notification without worrying about concurrent updates.
        Vector<?> listeners;
        synchronized (this)
        {
            // The clone is taken under this tool's lock, so listeners may register or unregister
            // during a callback without breaking this loop.
            listeners = (Vector<?>) listeners_.clone();
        }

        // Publish notification to the cloned list of listeners.
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
            LintToolListener listener = (LintToolListener) iter.next();
            // A listener that throws stops delivery to the rest and ends the operation.
            listener.startedProfile(profile, current, total);
        }
    }

    /**
     * Worker method to published the notification that we have
     * finished processing the specified profile.
     *
     * @param profile
     *     The <code>AbstractLintProfile</code> to process.
     * @param current
     *     The current <code>AbstractLintProfile</code> count
     *     that we are processing.
     * @param total
     *     The total number <code>AbstractLintProfile</code>
     *     being processed.
     */
    private void
    publishCompletedProfile(AbstractLintProfile profile,
                            int current,
                            int total)
    {
        // Clone our list of listeners so that we can safely publish
        // the notification without worrying about concurrent updates.
        Vector<?> listeners;
        synchronized (this)
        {
            listeners = (Vector<?>) listeners_.clone();
        }

        // Publish notification to the cloned list of listeners.
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
            LintToolListener listener = (LintToolListener) iter.next();
            // The completed notice is only sent when the profile's lint or scrub returned
            // normally.
            listener.completedProfile(profile, current, total);
        }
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
            listeners = (Vector<?>) listeners_.clone();
        }

        // Publish notification to the cloned list of listeners.
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
            LintToolListener listener = (LintToolListener) iter.next();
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
            listeners = (Vector<?>) listeners_.clone();
        }

        // Publish notification to the cloned list of listeners.
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
            LintToolListener listener = (LintToolListener) iter.next();
            // LintToolRunner gathers its results in this completed-data callback.
            listener.completedProfileData(profileData, current, total);
        }
    }

    /**
     * <code>LintToolOperation</code> is an enumeration that
     * represents the different operations supported by a lint
     * tool.
     */
    public enum LintToolOperation
    {
        /**
         * The lint operation.
         */
        LINT,

        /**
         * The scrub operation.
         */
        SCRUB
    }
}
