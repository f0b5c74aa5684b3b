/*
 * Log event that carries a Throwable, attached through setThrowable after the base event is built,
 * with or without a description and detail handed to the LogEvent constructor.
 */
package com.zaldetra.install.utility.logging;

import java.util.logging.Level;

/**
 * Specialized log event used to track throwable exceptions.
 *
 */
public class ThrowableLogEvent extends LogEvent
{
    private static final long serialVersionUID = 1L;

    public ThrowableLogEvent(Object eventSource, Level level, Throwable t)
    {
        super(eventSource,level);
        setThrowable(t);
    }

    public ThrowableLogEvent(Object eventSource, Level level, String description, String detail, Throwable t)
    {
        super(eventSource,level, description, detail);
        setThrowable(t);
    }

    protected String getBaseMessage()
    {
      return "THROWABLE EVENT";
    }
}
