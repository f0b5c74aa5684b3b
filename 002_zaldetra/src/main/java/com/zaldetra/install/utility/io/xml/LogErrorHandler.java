package com.zaldetra.install.utility.io.xml;

import com.zaldetra.install.utility.logging.Log;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * An ErrorHandler that writes all parser warnings and errors to the logs.
 */
public class LogErrorHandler implements ErrorHandler
{
	/**
	 * Warning information.
	 * 
	 * @param exception The exception that occurred in the parser.
	 * @throws SAXException
	 */
	public void warning(final SAXParseException exception) throws SAXException
	{
		// Warnings are logged as text only, with no stack trace.
		Log.getInstance().logWarningMessage(this, "SAX warning", exception.toString());
	}
	
	/**
	 * Error information.
	 * 
	 * @param exception The exception that occurred in the parser.
	 * @throws SAXException
	 */
	public void error(final SAXParseException exception) throws SAXException
	{
		// Errors are only logged and never rethrown, so parsing continues past recoverable errors.
		Log.getInstance().logThrowable(this, "SAX error", null, exception);
	}

	/**
	 * Fatal error information.
	 * 
	 * @param exception The exception that occurred in the parser.
	 * @throws SAXException
	 */
	public void fatalError(final SAXParseException exception) throws SAXException
	{
		// The fatal error is logged and not rethrown; the parser decides whether it stops after a
		// fatal error.
		Log.getInstance().logThrowable(this, "SAX fatalError", null, exception);
	}
}
