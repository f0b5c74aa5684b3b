package com.zaldetra.install.utility.io.push;

import java.util.Iterator;
import java.util.Vector;

/**
 * Abstract base class providing methods to add and remove
 * <tt>BytePushListener</tt>s and to fire events to registered
 * listeners.
 *  
 */
public abstract class AbstractBytePushSource extends AbstractPushSource
{

//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * Listeners registered for byte push events.
     */
    private Vector<BytePushListener> bytePushListeners_ = new Vector<BytePushListener>();

//--------------------------------------------------------------------------
//  New Methods
//--------------------------------------------------------------------------

    /**
     * Adds the specified <tt>BytePushListener</tt> to this
     * <tt>AbstractBytePushSource</tt>, providing it has not already
     * been registered.
     * 
     * @param listener
     *            The <tt>BytePushListener</tt>.
     */
    public void addBytePushListener(BytePushListener listener)
    {
        // Null and duplicate listeners are ignored, so each listener is notified at most once per
        // push.
        if (listener != null && !bytePushListeners_.contains(listener))
        {
            bytePushListeners_.add(listener);
        }
    }

    /**
     * Removes the specified <tt>BytePushListener</tt> from this
     * <tt>AbstractBytePushSource</tt>.
     * 
     * @param listener
     *            The <tt>BytePushListener</tt>.
     */
    public void removeBytePushListener(BytePushListener listener)
    {
        if (listener != null && bytePushListeners_.contains(listener))
        {
            bytePushListeners_.remove(listener);
        }
    }

    /**
     * Pushes the specified bytes to listeners via the
     * <tt>bytesPushed</tt> method.
     * 
     * @param b
     *            The bytes pushed to the listeners.
     */
    protected void fireBytesPushed(byte[] b)
    {
        // Clone listeners vector to prevent ConcurrentModificationExceptions.
        Vector<?> listeners;
        synchronized (this)
        {
            // The snapshot is taken under the instance lock, so add and remove calls made by
            // listeners during notification do not disturb this loop.
            listeners = (Vector<?>) bytePushListeners_.clone();
        }

        // Loop through listeners, informing that bytes have been pushed.
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
            BytePushListener listener = (BytePushListener) iter.next();
            // Every listener receives the same array instance, so a listener that changes it
            // affects the listeners notified after it.
            listener.bytesPushed(b);
        }
    }
}
