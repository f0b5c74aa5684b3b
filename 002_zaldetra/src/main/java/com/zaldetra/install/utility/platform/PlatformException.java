package com.zaldetra.install.utility.platform;

/**
 * PlatformException - thrown when an operating system specific operation
 * fails or is not available on the current operating system.
 */
public class PlatformException extends Exception
{
    /**
     * Serial Version UID to make this class serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for PlatformException
     * 
     * @param message
     *            message to be associated with the exception.
     */
    public PlatformException(String message)
    {
        super(message);
    }

    /**
     * Constructor for PlatformException
     * 
     * @param message
     *            message to be associated with the exception.
     * @param cause
     *            cause of the exception.
     */
    public PlatformException(String message, Throwable cause)
    {
        // Keeps the underlying failure as the cause, so that its stack trace is reported along
        // with this exception.
        super(message, cause);
    }
}
