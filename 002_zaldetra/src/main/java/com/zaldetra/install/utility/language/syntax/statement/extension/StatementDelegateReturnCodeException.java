package com.zaldetra.install.utility.language.syntax.statement.extension;

/**
 * Defines the <code>StatementDelegateReturnCodeException</code> class.
 */
public class StatementDelegateReturnCodeException extends Exception
{
    /**
	 * The serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
     * The returnCode_.
     */
    private int returnCode_;

    /**
     * Creates an instance.
     * @param returnCode The return code this exception is happening for.
     */
    public StatementDelegateReturnCodeException(int returnCode)
    {
        // The message is null when this constructor is used. The return code can still be read
        // through getReturnCode.
        super();
        returnCode_ = returnCode;
    }

    /**
     * Creates an instance.
     * @param returnCode The return code this exception is happening for.
     * @param message The exception message.
     */
    public StatementDelegateReturnCodeException(int returnCode, String message)
    {
        super(message);
        returnCode_ = returnCode;
    }
    
    /**
     * Gets returnCode_.
     * @return The returnCode_.
     */
    public int getReturnCode()
    {
        return returnCode_;
    }

    /**
     * Sets returnCode_.
     * @param returnCode The returnCode_ to set.
     */
    public void setReturnCode(int returnCode)
    {
        this.returnCode_ = returnCode;
    }
}
