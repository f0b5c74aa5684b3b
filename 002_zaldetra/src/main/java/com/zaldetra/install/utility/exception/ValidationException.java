package com.zaldetra.install.utility.exception;

/**
 * Indicates that a value failed a validation.
 * 
 */
public class ValidationException extends Exception {

    /**
     * Bumped only when the serialized form of this class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creates the exception with a message.
     * 
     * @param message The detail message.
     */
    public ValidationException(String message) {
        super(message);
    }

    /**
     * Creates the exception for the exception that made the validation fail; its text becomes
     * the detail message.
     * 
     * @param cause The cause.
     */
    public ValidationException(Throwable cause) {
        // super(cause) makes the message the cause's toString, or null when the cause is null.
        super(cause);
    }
}
