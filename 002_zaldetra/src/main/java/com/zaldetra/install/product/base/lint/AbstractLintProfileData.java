package com.zaldetra.install.product.base.lint;

import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

/**
 * An <code>AbstractLintProfileData</code> performs the lint and
 * scrub operations.  Each <code>AbstractLintProfleData</code> has
 * two related states, a lint state and a scrub state.  The lint
 * state indicates whether this bit of data requires scrubbing, and
 * the scrub state indicates what was done to the data upon scrubbing.
 *
 */
public abstract class AbstractLintProfileData
    implements LocalizationConstants
{
    /**
     * <code>LintStatus</code> is an enumeration describing the result
     * of a lint operation.
     */
    public enum LintStatus
    {
        /**
         * The lint status has not been determined yet.
         */
        LINT_NOT_DETERMINED_YET,

        /**
         * The data was not detected.
         */
        LINT_NOT_DETECTED,

        /**
         * The data was detected, these should be scrubbed.
         */
        LINT_DETECTED
    }

    /**
     * <code>ScrubStatus</code> describes the results of a scrub
     * operation.
     */
    public enum ScrubStatus
    {
        /**
         * The scrub status has not been determined yet.
         */
        SCRUB_NOT_DETERMINED_YET,

        /**
         * The lint operation did not detect anything the required
         * scrubbing.
         */
        SCRUB_NOT_NEEDED,

        /**
         * The lint operation detected data that required scrubbing, and
         * it was successfully scrubbed.
         */
        SCRUB_SCRUBBED,

        /**
         * The lint operation detected data that required scrubbing, and
         * it was not scrubbed.
         */
        SCRUB_NOT_SCRUBBED,

        /**
         * The scrub operation was successful but its changes
         * won't take effect until reboot.
         */
        SCRUB_REQUIRES_REBOOT,

        /**
         * The lint operation detected data that required scrubbing, but
         * it cannot be scrubbed by the tool and should be scrubbed
         * manually.
         */
        SCRUB_CANNOT_BE_SCRUBBED
    }

    /**
     * The status of this particular lint data, defaults to not determined.
     */
    protected LintStatus lintStatus_;

    /**
     * The status of the scrubbing operation for this item, defaults to
     * not determined.
     */
    protected ScrubStatus scrubStatus_;

    /**
     * Initializes the lint and scrub states to not determined.
     */
    public AbstractLintProfileData()
    {
        // Each new item starts out not determined for both lint and scrub, and it returns to that
        // state after a reset.
        lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
        scrubStatus_ = ScrubStatus.SCRUB_NOT_DETERMINED_YET;
    }

    /**
     * The description of what is being lint tested for
     *
     * @return
     *     localized description of object being lint tested.
     */
    public abstract String
    getDescription();

    /**
     * Performs the lint operation for this data.
     *
     * @return
     *     The resulting <code>LintStatus</code>.
     */
    public abstract LintStatus
    lint();

    /**
     * Performs the scrub operation for this data.
     *
     * @return
     *     The resulting <code>ScrubStatus</code>.
     */
    public abstract ScrubStatus
    scrub();

    /**
     * Get the current Lint status of this lint profile data.
     *
     * @return
     *     The current lint status of this lint profile data.
     */
    public LintStatus
    getLintStatus()
    {
        // This is the stored field, not the value lint() returned. Subclasses must assign
        // lintStatus_ for filters and listeners to see the result.
        return lintStatus_;
    }

    /**
     * Get the current Scrub status of this lint profile data.
     *
     * @return
     *     The current scrub status of this lint profile data.
     */
    public ScrubStatus
    getScrubStatus()
    {
        // This must be set by scrub() in subclasses. LintToolRunner tests it with equals, so it
        // must never be null.
        return scrubStatus_;
    }
    
    /**
     * Resets the lint state and scrub state back to undetermined.
     */
    public void
    reset()
    {
        // Lint is reset first, then scrub. The two do not depend on each other.
        resetLint();
        resetScrub();
    }
    
    /**
     * Resets the lint state of this profile data back to undetermined.
     */
    public void
    resetLint()
    {
        lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
    }
    
    /**
     * Resets the scrub state of this profile data back to undetermined.
     */
    public void
    resetScrub()
    {
        scrubStatus_ = ScrubStatus.SCRUB_NOT_DETERMINED_YET;
    }
    
    /**
     * Helper method to localize a string from the common resource
     * bundle.
     *
     * @param resourceKey
     *     The key of the desired property.
     *
     * @return
     *     The localized string.
     */
    protected String
    localizeMessage(String resourceKey)
    {
        // Localize.
        return (LocalizationHelper.localizeMessage(
            "CommonMessages", resourceKey));
    }
    
    /**
     * Helper method to localize a string with arguments from the
     * common resource bundle.
     *
     * @param resourceKey
     *     The key of the desired property.
     * @param resourceArguments
     *     The arguments to substitute in the localizedString.
     *
     * @return
     *     The localized string.
     */
    protected String
    localizeMessage(
        String resourceKey,
        String[] resourceArguments)
    {
        // Localize.
        return (LocalizationHelper.localizeMessage(
            "CommonMessages",
            resourceKey,
            resourceArguments));
    }
}
