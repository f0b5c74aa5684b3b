package com.zaldetra.install.utility.version;

import com.zaldetra.install.utility.EqualsHelper;

import java.util.Iterator;

/**
 * The Class VersionIterator
 */
public class VersionIterator {
    /**
     * Current position; becomes null once no next or previous version can be derived, and stays
     * null from then on.
     */
    private Version version_;
    /**
     * Explicit version mappings that take precedence over numeric or letter stepping; may be null.
     */
    private VersionChanges versionChanges_;

    /**
     * Instantiates a new VersionIterator.
     *
     * @param version        the version
     * @param versionChanges the list of version changes
     */
    public VersionIterator(Version version, VersionChanges versionChanges) {
        version_ = version;
        versionChanges_ = versionChanges;
    }

    /**
     * Is the wrapped version upgradeable to the supplied target version within the supplied maximum number
     * of upgrades
     *
     * @param targetVersion   the version that the wrapped version should be upgradeable to
     * @param maximumUpgrades the maximum number of allowed upgrades it should take to get to the target version
     * @return true, if is upgradeable to the target within the number of upgrades
     */
    public boolean isUpgradeableToVersion(Version targetVersion, int maximumUpgrades) {
        boolean result = false;
        int count = 0;
        // This iterator is advanced in place, so a call moves the wrapped version forward by up to
        // maximumUpgrades steps.
        VersionIterator iter = this;
        try {
            // Stops at the first match or after maximumUpgrades steps; a limit of zero or less
            // always yields false.
            while (count < maximumUpgrades && result != true) {
                // If next() returns null, the equals call below throws, and the catch turns that
                // into false.
                Version currentVersion = iter.next();
                if (currentVersion.equals(targetVersion)) {
                    result = true;
                }
                count++;
            }
        } catch (Exception e) {
            // Unable to get a next version - since there was
            // never a match, the method ends up being false
            // anyway
            result = false;
        }
        return result;
    }

    /**
     * Checks for next version.
     *
     * @return true, if successful
     */
    public boolean hasNext() {
        boolean result = true;
        try {
            // Only probes for a next version; version_ is not changed.
            if (version_ == null || getNextVersion(version_, versionChanges_) == null) {
                result = false;
            }
        } catch (VersionIteratorException vie) {
            result = false;
        }
        return result;
    }

    /**
     * Has previous version.
     *
     * @return true, if successful
     */
    public boolean hasPrevious() {
        boolean result = true;
        try {
            // Only probes for a previous version; version_ is not changed.
            if (version_ == null || getPreviousVersion(version_, versionChanges_) == null) {
                result = false;
            }
        } catch (VersionIteratorException vie) {
            result = false;
        }
        return result;
    }

    /**
     * Gets the next version.
     *
     * @return the next version
     * @throws VersionIteratorException the version iterator exception
     */
    public Version next() throws VersionIteratorException {
        Version result = null;
        if (version_ != null) {
            // A failure to step throws and leaves version_ as it was.
            result = getNextVersion(version_, versionChanges_);
            // A null result ends iteration: every later call returns null.
            version_ = result;
        }
        return result;
    }

    /**
     * Gets the previous version.
     *
     * @return the previous version
     * @throws VersionIteratorException the version iterator exception
     */
    public Version previous() throws VersionIteratorException {
        Version result = null;
        if (version_ != null) {
            result = getPreviousVersion(version_, versionChanges_);
            version_ = result;
        }
        return result;
    }

    /**
     * Given the previous version and the ability to iterate through
     * potential "version changes" the next version is derived.
     * <p>
     * This method will first look for a version change.  If none is found,
     * it will get the next version by incrementing the components of the version
     * "landscape".
     * <p>
     * If no version change is found and the version has no release, major,
     * minor, sub-minor, or patch versions defined, the method will throw a
     * VersionIteratorException.  If this is a concern, the method should
     * be checking to see if a version "hasNext" by using the hasNext() method.
     *
     * @param previousVersion the version that is before the "next" :-)
     * @param versionChanges  the list of version changes
     * @return the next version
     * @throws VersionIteratorException the version iterator exception
     */
    public static Version getNextVersion(Version previousVersion, VersionChanges versionChanges) throws VersionIteratorException {
        // A matching version change wins over stepping, and its next version is returned as is,
        // not cloned.
        Version result = getNextVersionChange(previousVersion, versionChanges);
        if (result == null) {
            // Step a clone so the caller's version is not changed.
            result = previousVersion.clone();
            // Short-circuit order means only the lowest defined component is stepped; higher ones
            // are kept and nothing is reset, e.g. 1.2.3 with no patch becomes 1.2.4.
            if (!getNextPatchVersion(result) &&
                    !getNextSubMinorVersion(result) &&
                    !getNextMinorVersion(result) &&
                    !getNextMajorVersion(result) &&
                    !getNextReleaseVersion(result)) {
                throw new VersionIteratorException(previousVersion, "Version has no release, major, minor, sub-minor, or patch versions");
            }
        }
        return result;
    }

    /**
     * Given the next version and the ability to iterate through
     * potential "version changes" the previous version is derived.
     * <p>
     * This method will first look for a version change.  If none is found,
     * it will get the previous version by decrementing the components of the version
     * "landscape".
     * <p>
     * If no version change is found and the version has no release, major,
     * minor, sub-minor, or patch versions defined, the method will throw a
     * VersionIteratorException.  If this is a concern, the method should
     * be checking to see if a version "hasPrevious" by using the hasPrevious() method.
     *
     * @param nextVersion    the version that is after the "previous" :-)
     * @param versionChanges the list of version changes
     * @return the previous version
     * @throws VersionIteratorException the version iterator exception
     */
    public static Version getPreviousVersion(Version nextVersion, VersionChanges versionChanges) throws VersionIteratorException {
        // The first change whose next version matches wins; its previous version is returned as
        // is.
        Version result = getPreviousVersionChange(nextVersion, versionChanges);
        if (result == null) {
            result = nextVersion.clone();
            // Only the lowest component that can still go down is stepped; a component at 0 is
            // skipped and the next higher one is decremented instead, e.g. 2.0 becomes 1.0.
            if (!getPreviousPatchVersion(result) &&
                    !getPreviousSubMinorVersion(result) &&
                    !getPreviousMinorVersion(result) &&
                    !getPreviousMajorVersion(result) &&
                    !getPreviousReleaseVersion(result)) {
                throw new VersionIteratorException(nextVersion, "Version has no release, major, minor, sub-minor, or patch versions");
            }
        }
        return result;
    }

    private static Version getNextVersionChange(Version previousVersion, VersionChanges versionChanges) {
        Version result = null;
        if (versionChanges != null) {
            Iterator<VersionChange> iter = versionChanges.iterator();
            while (iter.hasNext() && result == null) {
                VersionChange current = iter.next();
                // Matches on the previous side only, so the first change listed for a version
                // decides its successor.
                if (EqualsHelper.nullableEquals(current.getPreviousVersion(), previousVersion)) {
                    result = current.getNextVersion();
                }
            }
        }
        return result;
    }

    private static boolean getNextPatchVersion(Version version) throws VersionIteratorException {
        // A patch without a leading underscore is a letter sequence; only an underscore patch is
        // numeric.
        boolean result = getNextPatchVersionLetter(version);
        if (result == false) {
            String patchVersion = version.getPatchVersion();
            // "_" followed by digits, e.g. "_09" becomes "_10" and "_007" becomes "_008"; a bare
            // "_" or non-digits throw.
            if (patchVersion != null && patchVersion.startsWith("_")) {
                patchVersion = patchVersion.substring(1);
                try {
                    int value = Integer.parseInt(patchVersion);
                    value++;
                    String valueString = String.valueOf(value);
                    // Zero padding keeps the original width only when the value had a leading
                    // zero; the width never shrinks.
                    if (patchVersion.startsWith("0")) {
                        int length = patchVersion.length();
                        while (valueString.length() < length) {
                            valueString = "0" + valueString;
                        }
                    }
                    version.setPatchVersion("_" + valueString);
                    result = true;
                } catch (NumberFormatException nfe) {
                    throw new VersionIteratorException(version, "Unable to get next patch version", nfe);
                }
            }
        }
        return result;
    }

    private static boolean getNextPatchVersionLetter(Version version) {
        boolean result = false;
        String patchVersion = version.getPatchVersion();
        // Null patch means no patch component, so the caller falls through to sub-minor.
        if (patchVersion != null && patchVersion.startsWith("_") == false) {
            if (patchVersion.length() == 0) {
                // The empty patch steps to "a".
                version.setPatchVersion("a");
            } else {
                char[] chars = patchVersion.toCharArray();
                char[] newChars = chars;

                boolean incrementing = true;
                // Odometer-style carry from the right: "az" becomes "ba"; 'z' and 'Z' wrap and
                // carry, any other char is simply incremented.
                for (int i = chars.length - 1; incrementing && i >= 0; i--) {
                    if (chars[i] == 'z') {
                        chars[i] = 'a';
                    } else if (chars[i] == 'Z') {
                        chars[i] = 'A';
                    } else {
                        chars[i]++;
                        incrementing = false;
                    }
                }
                // Every char wrapped, e.g. "zz" became "aa"; one more char is appended to give
                // "aaa".
                if (incrementing) {
                    // go to a combination one letter longer
                    newChars = new char[chars.length + 1];
                    for (int j = 0; j < chars.length; j++) {
                        newChars[j] = chars[j];
                    }
                    newChars[newChars.length - 1] = chars[chars.length - 1];
                }
                version.setPatchVersion(new String(newChars));
            }

            result = true;
        }
        return result;
    }

    private static boolean getNextSubMinorVersion(Version version) throws VersionIteratorException {
        boolean result = false;
        String subMinorVersion = version.getSubMinorVersion();
        // Blank or null means the component is absent; a non-numeric value throws instead of being
        // skipped.
        if (subMinorVersion != null && subMinorVersion.trim().length() > 0) {
            try {
                int value = Integer.parseInt(subMinorVersion);
                value++;
                String valueString = String.valueOf(value);
                // Leading-zero width is preserved: "09" becomes "10" and "009" becomes "010".
                if (subMinorVersion.startsWith("0")) {
                    int length = subMinorVersion.length();
                    while (valueString.length() < length) {
                        valueString = "0" + valueString;
                    }
                }
                version.setSubMinorVersion(valueString);
                result = true;
            } catch (NumberFormatException nfe) {
                throw new VersionIteratorException(version, "Unable to get next sub-minor version", nfe);
            }
        }
        return result;
    }

    private static boolean getNextMinorVersion(Version version) throws VersionIteratorException {
        boolean result = false;
        String minorVersion = version.getMinorVersion();
        if (minorVersion != null && minorVersion.trim().length() > 0) {
            try {
                int value = Integer.parseInt(minorVersion);
                value++;
                String valueString = String.valueOf(value);
                if (minorVersion.startsWith("0")) {
                    int length = minorVersion.length();
                    while (valueString.length() < length) {
                        valueString = "0" + valueString;
                    }
                }
                version.setMinorVersion(valueString);
                result = true;
            } catch (NumberFormatException nfe) {
                throw new VersionIteratorException(version, "Unable to get next minor version", nfe);
            }
        }
        return result;
    }

    private static boolean getNextMajorVersion(Version version) throws VersionIteratorException {
        boolean result = false;
        String majorVersion = version.getMajorVersion();
        if (majorVersion != null && majorVersion.trim().length() > 0) {
            try {
                int value = Integer.parseInt(majorVersion);
                value++;
                String valueString = String.valueOf(value);
                if (majorVersion.startsWith("0")) {
                    int length = majorVersion.length();
                    while (valueString.length() < length) {
                        valueString = "0" + valueString;
                    }
                }
                version.setMajorVersion(valueString);
                result = true;
            } catch (NumberFormatException nfe) {
                throw new VersionIteratorException(version, "Unable to get next major version", nfe);
            }
        }
        return result;
    }

    private static boolean getNextReleaseVersion(Version version) throws VersionIteratorException {
        boolean result = false;
        String releaseVersion = version.getReleaseVersion();
        if (releaseVersion != null && releaseVersion.trim().length() > 0) {
            try {
                int value = Integer.parseInt(releaseVersion);
                value++;
                String valueString = String.valueOf(value);
                if (releaseVersion.startsWith("0")) {
                    int length = releaseVersion.length();
                    while (valueString.length() < length) {
                        valueString = "0" + valueString;
                    }
                }
                version.setReleaseVersion(valueString);
                result = true;
            } catch (NumberFormatException nfe) {
                throw new VersionIteratorException(version, "Unable to get next release version", nfe);
            }
        }
        return result;
    }

    private static Version getPreviousVersionChange(Version nextVersion, VersionChanges versionChanges) {
        Version result = null;
        if (versionChanges != null) {
            Iterator<VersionChange> iter = versionChanges.iterator();
            while (iter.hasNext() && result == null) {
                VersionChange current = iter.next();
                // Reverse lookup: matches on the next side of each change.
                if (EqualsHelper.nullableEquals(current.getNextVersion(), nextVersion)) {
                    result = current.getPreviousVersion();
                }
            }
        }
        return result;
    }

    private static boolean getPreviousPatchVersion(Version version) throws VersionIteratorException {
        boolean result = getPreviousPatchVersionLetter(version);
        if (result == false) {
            String patchVersion = version.getPatchVersion();
            if (patchVersion != null && patchVersion.startsWith("_")) {
                patchVersion = patchVersion.substring(1);
                try {
                    int value = Integer.parseInt(patchVersion);
                    value--;
                    // Going below zero is not allowed; false lets the caller try the next higher
                    // component.
                    if (value >= 0) {
                        String valueString = String.valueOf(value);
                        if (patchVersion.startsWith("0")) {
                            int length = patchVersion.length();
                            while (valueString.length() < length) {
                                valueString = "0" + valueString;
                            }
                        }
                        version.setPatchVersion("_" + valueString);
                        result = true;
                    }
                } catch (NumberFormatException nfe) {
                    throw new VersionIteratorException(version, "Unable to get previous patch version", nfe);
                }
            }
        }
        return result;
    }

    private static boolean getPreviousPatchVersionLetter(Version version) {
        boolean result = false;
        String patchVersion = version.getPatchVersion();
        if (patchVersion != null && patchVersion.length() > 0 && patchVersion.startsWith("_") == false) {
            char[] chars = patchVersion.toCharArray();
            char[] newChars = chars;

            boolean decrementing = true;
            // Borrow from the right: "ba" becomes "az"; 'a' and 'A' wrap and keep borrowing.
            for (int i = chars.length - 1; decrementing && i >= 0; i--) {
                if (chars[i] == 'a') {
                    chars[i] = 'z';
                } else if (chars[i] == 'A') {
                    chars[i] = 'Z';
                } else {
                    chars[i]--;
                    decrementing = false;
                }
            }
            // Every char wrapped, e.g. "aa" became "zz"; one char is dropped to give "z",
            // mirroring the "zz" to "aaa" step forward.
            if (decrementing) {
                // go to the previous of shorter size
                newChars = new char[chars.length - 1];
                for (int j = 0; j < chars.length - 1; j++) {
                    newChars[j] = chars[j];
                }
            }
            version.setPatchVersion(new String(newChars));

            result = true;
        }
        return result;
    }

    private static boolean getPreviousSubMinorVersion(Version version) throws VersionIteratorException {
        boolean result = false;
        String subMinorVersion = version.getSubMinorVersion();
        if (subMinorVersion != null && subMinorVersion.trim().length() > 0) {
            try {
                int value = Integer.parseInt(subMinorVersion);
                value--;
                // A value of 0 cannot be decremented, so it is left unchanged and false is
                // returned.
                if (value >= 0) {
                    String valueString = String.valueOf(value);
                    if (subMinorVersion.startsWith("0")) {
                        int length = subMinorVersion.length();
                        while (valueString.length() < length) {
                            valueString = "0" + valueString;
                        }
                    }
                    version.setSubMinorVersion(valueString);
                    result = true;
                }
            } catch (NumberFormatException nfe) {
                throw new VersionIteratorException(version, "Unable to get previous sub-minor version", nfe);
            }
        }
        return result;
    }

    private static boolean getPreviousMinorVersion(Version version) throws VersionIteratorException {
        boolean result = false;
        String minorVersion = version.getMinorVersion();
        if (minorVersion != null && minorVersion.trim().length() > 0) {
            try {
                int value = Integer.parseInt(minorVersion);
                value--;
                if (value >= 0) {
                    String valueString = String.valueOf(value);
                    if (minorVersion.startsWith("0")) {
                        int length = minorVersion.length();
                        while (valueString.length() < length) {
                            valueString = "0" + valueString;
                        }
                    }
                    version.setMinorVersion(valueString);
                    result = true;
                }
            } catch (NumberFormatException nfe) {
                throw new VersionIteratorException(version, "Unable to get previous minor version", nfe);
            }
        }
        return result;
    }

    private static boolean getPreviousMajorVersion(Version version) throws VersionIteratorException {
        boolean result = false;
        String majorVersion = version.getMajorVersion();
        if (majorVersion != null && majorVersion.trim().length() > 0) {
            try {
                int value = Integer.parseInt(majorVersion);
                value--;
                if (value >= 0) {
                    String valueString = String.valueOf(value);
                    if (majorVersion.startsWith("0")) {
                        int length = majorVersion.length();
                        while (valueString.length() < length) {
                            valueString = "0" + valueString;
                        }
                    }
                    version.setMajorVersion(valueString);
                    result = true;
                }
            } catch (NumberFormatException nfe) {
                throw new VersionIteratorException(version, "Unable to get previous major version", nfe);
            }
        }
        return result;
    }

    private static boolean getPreviousReleaseVersion(Version version) throws VersionIteratorException {
        boolean result = false;
        String releaseVersion = version.getReleaseVersion();
        if (releaseVersion != null && releaseVersion.trim().length() > 0) {
            try {
                int value = Integer.parseInt(releaseVersion);
                value--;
                if (value >= 0) {
                    String valueString = String.valueOf(value);
                    if (releaseVersion.startsWith("0")) {
                        int length = releaseVersion.length();
                        while (valueString.length() < length) {
                            valueString = "0" + valueString;
                        }
                    }
                    version.setReleaseVersion(valueString);
                    result = true;
                }
            } catch (NumberFormatException nfe) {
                throw new VersionIteratorException(version, "Unable to get previous release version", nfe);
            }
        }
        return result;
    }
}
