/*
 * Callbacks for being told that a LogSession was added or removed.
 */
package com.zaldetra.install.configuration.logging;

public interface LogSessionListener {

    public void logSessionAdded(LogSession logSession);

    public void logSessionRemoved(LogSession logSession);

}
