package com.zaldetra.install.utility.exception;

/**
 * Indicates that an operation did not complete in time.
 * 
 */
public class TimeOutException extends InstallationException {

    /**
     * Bumped only when the serialized form of this class changes.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Creates the exception with no message.
     */
    public TimeOutException() {
        // nothing to be done
    }

    public TimeOutException(
            final String message) {
        super(message);
    }
}
