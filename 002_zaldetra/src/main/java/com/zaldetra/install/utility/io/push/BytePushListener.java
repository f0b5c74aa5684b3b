package com.zaldetra.install.utility.io.push;

/**
 * Implements a listener for bytes being pushed out of a
 * <tt>BytePushSource</tt> instance.
 *  
 */
public interface BytePushListener
{
    
    /**
     * Invoked when bytes are pushed.
     * 
     * @param b The bytes pushed.
     */
    void bytesPushed(byte[] b);
    
}
