package com.zaldetra.install.utility.datastructure;

/**
 * IncompatibleDataStructureException - used in the event a datastructure's
 * schema is not compatible with another.
 */
public class IncompatibleDataStructureException extends Exception {
	/**
	 * Serial Version UID to make this class serializable.
	 * 
	 * @see IncompatibleDataStructureException
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Default Constructor for IncompatibleDataStructureException
	 * 
	 * @see IncompatibleDataStructureException
	 */
	public IncompatibleDataStructureException() {

	}

	/**
	 * Constructor for IncompatibleDataStructureException
	 * 
	 * @param message
	 *            message to be associated with the exception.
	 * @see IncompatibleDataStructureException
	 */
	public IncompatibleDataStructureException(String message) {
		// The message is passed to Exception so it is returned by getMessage.
		super(message);
	}

	/**
	 * Constructor for IncompatibleDataStructureException
	 * 
	 * @param message
	 *            message to be associated with the exception.
	 * @param cause
	 *            cause of the exception.
	 * @see IncompatibleDataStructureException
	 */
	public IncompatibleDataStructureException(String message, Throwable cause) {
		// The cause is kept so getCause and stack traces show the underlying failure.
		super(message, cause);
	}

	/**
	 * Constructor for IncompatibleDataStructureException
	 * 
	 * @param cause
	 *            cause of the exception.
	 * @see IncompatibleDataStructureException
	 */
	public IncompatibleDataStructureException(Throwable cause) {
		// With only a cause, Exception uses the cause's toString as this exception's message.
		super(cause);
	}
}
