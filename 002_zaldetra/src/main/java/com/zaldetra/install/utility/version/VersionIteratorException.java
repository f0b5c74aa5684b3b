package com.zaldetra.install.utility.version;

import com.zaldetra.install.utility.exception.InstallationException;

/**
 * The Class VersionIteratorException extends the {@link InstallationException}
 */
public class VersionIteratorException extends InstallationException {
    private static final long serialVersionUID = 1L;
    /**
     * Version being stepped when the failure happened; for a parse failure this is the working
     * copy.
     */
    private Version version_;

    /**
     * Instantiates a new version iterator exception.
     *
     * @param version version
     * @param message exception message
     */
    public VersionIteratorException(Version version, String message) {
        super(message);
        version_ = version;
    }

    /**
     * Instantiates a new version iterator exception.
     *
     * @param version version
     * @param message exception message
     * @param cause   exception cause
     */
    public VersionIteratorException(Version version, String message, Throwable cause) {
        super(message, cause);
        version_ = version;
    }

    /**
     * Gets the version.
     *
     * @return the version
     */
    public Version getVersion() {
        return version_;
    }
}
