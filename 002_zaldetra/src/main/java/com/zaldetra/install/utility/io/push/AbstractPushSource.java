package com.zaldetra.install.utility.io.push;

import java.io.IOException;

/**
 * Abstract base class providing support for
 * listener-like I/O implementations.
 *  
 */
public abstract class AbstractPushSource implements Runnable
{

//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * The current file position or byte offset.
     */
    protected long position_ = 0;

    /**
     * The sampling interval in milliseconds.  An interval less than 1 means that this
     * will happen as fast as possible.
     */
    protected long sampleInterval_ = 0;
    
    /**
     * Set to <code>true</code> if this <code>AbstractPushSource</code> is closed.
     */
    protected volatile boolean closed_ = false;
    
    /**
     * Set to <code>true</code> if this <code>AbstractPushSource</code> is running.
     */
    protected volatile boolean running_ = false;

    /**
     * Set to <code>true</code> if this <code>AbstractPushSource</code> stops pushing.
     */
    protected volatile boolean paused_ = false;

//--------------------------------------------------------------------------
//  New Methods
//--------------------------------------------------------------------------

    /**
     * Gets the current file position or byte offset.
     * @return the current position
     */
    public long getPosition()
    {
        return position_;
    }

    /**
     * Sets the current file position.
     */
    public void setPosition(long position)
    {
        // Moving the position changes where the next read starts; the value counts bytes consumed,
        // not the file length.
        position_ = position;
    }
    
    /**
     * Gets the sampling interval in milliseconds.  An
     * interval less than 1 means that this will happen as fast as
     * possible.
     * @return the sampleInterval
     */
    public long getSampleInterval()
    {
        return sampleInterval_;
    }
    
    /**
     * Sets the sampling interval.
     * @param sampleInterval the sampleInterval to set
     */
    public void setSampleInterval(long sampleInterval)
    {
        sampleInterval_ = sampleInterval;
    }
    
    /**
     * Determines whether this <code>AbstractPushSource</code> is closed.
     * 
     * @return <code>true</code> if this <code>AbstractPushSource</code> is closed; 
     * <code>false</code> otherwise.
     */
    public boolean isClosed()
    {
        return closed_;
    }

//--------------------------------------------------------------------------
//  AbstractPushSource methods
//--------------------------------------------------------------------------

    /**
     * Closes this <code>AbstractPushSource</code>, ending monitoring of the
     * associated file.
     * 
     * @throws IOException
     *             If an I/O exception occurs.
     */
    public void close() throws IOException
    {
        // run loops use running_ to decide whether to continue; clearing it first lets a
        // monitoring loop end before closed_ is observed.
        running_ = false;
        // Blocked readers poll this flag, so setting it releases them once the cached data is
        // drained.
        closed_ = true;
    }
    
    /**
     * Pauses pushing to consumers.
     */
    public void pausePushing()
    {
        // Only stops pushing; monitoring loops keep running and can be resumed.
        paused_ = true;
    }

    /**
     * Resumes pushing to consumers.
     */
    public void resumePushing()
    {
        paused_ = false;
    }

}
