package com.zaldetra.install.utility.io;

import java.util.List;

/**
 * An interface used to listen to for lines from some execution or process that outputs line data.
 * Objects that implement this interface can be registered with other classes to "listen" for lines
 * that are emitted.
 * 
 */
public interface LinesListener
{
    /**
     * Informs the listener that the specified lines were output by some execution or process.
     * <br /><br />
     * WARNING: The implementation of this method should be light and not use any threads.
     * 
     * @param lines the lines output by some execution or process
     */
    public void linesReceived(List<String> lines);
}
