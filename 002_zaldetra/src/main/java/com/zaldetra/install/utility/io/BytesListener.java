package com.zaldetra.install.utility.io;

/**
 * An interface used to listen to for bytes from some execution or process that outputs binary data.
 * Objects that implement this interface can be registered with other classes to "listen" for bytes that
 * are emitted.
 * 
 */
public interface BytesListener
{
    /**
     * Informs the listener that the specified bytes were output by some execution or process.
     * <br /><br />
     * WARNING: The implementation of this method should be light and not use any threads.
     * 
     * @param bytes the bytes output by some execution or process
     */
    public void bytesReceived(byte[] bytes);
}
