package com.zaldetra.install.product.base.lint;

/**
 * A <code>LintToolListener</code> is invoked upon every stage of
 * executing a lint or scrub operation.
 *
 */
public interface LintToolListener
{
    /**
     * Callback for when a lint profile has started being processed.
     *
     * @param lintProfile
     * @param currentProfileNumber
     *     Zero-based index of the current lint profile.
     * @param totalProfiles
     */
    public void startedProfile(
        AbstractLintProfile lintProfile,
        int currentProfileNumber,
        int totalProfiles);

    /**
     * Callback for when a lint profile has finished processing.
     *
     * @param lintProfile
     * @param currentProfileNumber
     * @param totalProfiles
     */
    public void completedProfile(
        AbstractLintProfile lintProfile,
        int currentProfileNumber,
        int totalProfiles);

    /**
     * Callback for when a profile data object has started being
     * processed.
     *
     * @param lintProfileData
     * @param currentProfileDataNumber
     *     Zero-based index of the current lint profile data.
     * @param totalProfileDatas
     */
    public void startedProfileData(
        AbstractLintProfileData lintProfileData,
        int currentProfileDataNumber,
        int totalProfileDatas);

    /**
     * Callback for when a profile data object has finished being
     * processed.
     *
     * @param lintProfileData
     * @param currentProfileDataNumber
     *     Zero-based index of the current lint profile data.
     * @param totalProfileDatas
     */
    public void completedProfileData(
        AbstractLintProfileData lintProfileData,
        int currentProfileDataNumber,
        int totalProfileDatas);
}
