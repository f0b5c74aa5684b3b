/*
 * Writes records in the same layout as BaseLogFormatter but with an empty head and tail, so no
 * star separator lines appear.
 */
package com.zaldetra.install.utility.logging;

import java.util.logging.Handler;

/**
 * The log file formatter.
 */
public class EmbeddedBaseLogFormatter extends BaseLogFormatter
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHead(Handler h)
	{
		return ("");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTail(Handler h)
	{
		return ("");
	}
}
