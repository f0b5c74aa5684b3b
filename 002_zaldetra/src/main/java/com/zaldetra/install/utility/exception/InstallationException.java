package com.zaldetra.install.utility.exception;

/**
 * The base of the checked exceptions that the installation framework throws.
 * 
 */
public class InstallationException extends Exception {

    /**
     * Bumped only when the serialized form of this class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with no message.
     */
    public InstallationException() {
        super();
    }

    /**
     * Creates the exception with a message.
     * 
     * @param message The detail message.
     */
    public InstallationException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the exception that caused it.
     * 
     * @param message The detail message.
     * @param cause The cause.
     */
    public InstallationException(String message, Throwable cause) {
        // Keeping the cause lets getCause and the printed stack trace show the original failure.
        super(message, cause);
    }
}
