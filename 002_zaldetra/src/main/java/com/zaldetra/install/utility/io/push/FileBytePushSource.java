package com.zaldetra.install.utility.io.push;

import com.zaldetra.install.utility.io.FileCreatedListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * A source of bytes being pushed out from a file, providing the
 * ability to monitor a potentially locked file for appended bytes.
 *  
 */
public class FileBytePushSource extends AbstractBytePushSource
{

//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * The associated file.
     */
    private File file_;

    /**
     * The random access file used to read the file.
     */
    private RandomAccessFile randomAccessFile_;

    /**
     * A latch counted down when the monitoring thread terminates.
     */
    private CountDownLatch stopMonitoringLatch_ = new CountDownLatch(1);
   
    /**
     * Listeners registered for file created events.
     */
    private Vector<FileCreatedListener> fileCreatedListeners_;
    
    /**
     * The last file position, saved to determine modifications.
     */
    private long lastPosition_ = -1;
    
    /**
     * The last file length, saved to determine modifications.
     */
    private long lastFileLength_ = -1;

//--------------------------------------------------------------------------
//  Constructors
//--------------------------------------------------------------------------

    /**
     * Create an instance of <tt>FileBytePushSource</tt> to push bytes appended
     * to the specified file.  The <code>file</code> argument
     * must be a String naming an existing, readable file.
     * 
     * @param file
     *            The file from which to read new bytes.
     * @throws FileNotFoundException
     *             If the file does not exist, is a directory rather than a
     *             regular file, or for some other reason cannot be opened for reading.
     */
    public FileBytePushSource(String file) throws FileNotFoundException
    {
        this(new File(file));
    }
    
    /**
     * Create an instance of <tt>FileBytePushSource</tt> to push bytes appended
     * to the specified file.  The <code>file</code> argument must be a
     * <tt>File</tt> instance of an existing, readable file.
     * 
     * @param file
     *            The file to read bytes pushed.
     * 
     * @throws FileNotFoundException
     *             If the file does not exist, is a directory rather than a
     *             regular file, or for some other reason cannot be opened for reading.
     */
    public FileBytePushSource(File file) throws FileNotFoundException
    {
        file_ = file;

        // Create the RandomAccessFile.
        randomAccessFile_ = new RandomAccessFile(file_, "r");

        // Instantiate listeners vector.
        fileCreatedListeners_ = new Vector<FileCreatedListener>();
    }

//--------------------------------------------------------------------------
//  New Methods
//--------------------------------------------------------------------------

    /**
     * Gets the associated file.
     * 
     * @return The associated file.
     */
    public File getFile()
    {
        return file_;
    }

    /**
     * Adds the specified FileCreatedListener to this FileBytePushSource, providing
     * it has not already been registered.
     * 
     * @param listener
     *            The FileCreatedListener.
     */
    public void addFileCreatedListener(FileCreatedListener listener)
    {
        // Duplicates are not added; unlike byte listeners, a null listener is accepted.
        if (!fileCreatedListeners_.contains(listener))
        {
            fileCreatedListeners_.add(listener);
        }
    }

    /**
     * Removes the specified FileCreatedListener from this FileBytePushSource.
     * 
     * @param listener
     *            The FileCreatedListener.
     */
    public void removeFileCreatedListener(FileCreatedListener listener)
    {
        if (fileCreatedListeners_.contains(listener))
        {
            fileCreatedListeners_.remove(listener);
        }
    }

//--------------------------------------------------------------------------
//  FileBytePushSource methods
//--------------------------------------------------------------------------

    /**
     * Monitors the file to push newly-appended bytes to listeners, then
     * closes this <tt>FileBytePushSource</tt> once monitoring stops.
     */
    public void run()
    {
        // Indicate that we're running.
        running_ = true;
        
        // Start reading new data until done
        while (running_)
        {
            // The file is still polled in a loop while paused, but it is not read.
            if(!paused_)
            {
                checkFileForAddedBytes();
            }
            
            if(sampleInterval_ > 0)
            {
                try
                {
                    synchronized(randomAccessFile_)
                    {
                        // A timed wait on the file object works as a sleep that ends after
                        // sampleInterval_ milliseconds, or earlier if notify is called on that
                        // object. With an interval below 1 the loop spins without pausing.
                        randomAccessFile_.wait(sampleInterval_);
                    }
                }
                catch(Throwable t)
                {
                    // Swallow, but continue.
                }
            }
        }

        // Make one last check to see if any data still needs to be read.
        checkFileForAddedBytes();
        
        // This final read happens after the loop, even if the source was paused; close then
        // releases the file.
        try
        {
            close();
        }
        catch(Throwable t)
        {
            // Swallow exception.
        }
        
        // Indicate that the thread terminated.
        stopMonitoringLatch_.countDown();
    }
    
    /**
     * Signals this <code>FileBytePushSource</code> to stop monitoring its
     * associated file.
     */
    public void stopMonitoringFile()
    {
        // Pausing stops any further reads before the loop notices that running_ is false.
        paused_ = true;
        running_ = false;
    }
    
    /**
     * Closes this <code>FileBytePushSource</code>, ending monitoring of the
     * associated file.
     * 
     * @throws IOException
     *             If an I/O exception occurs.
     */
    public void close() throws IOException
    {
        // The flags are set before the file is closed, so pollers stop even if closing the file
        // fails.
        super.close();
        try
        {
            randomAccessFile_.close();
        }
        catch(Throwable t)
        {
            // Swallow exception.
        }
    }

    /**
     * Notifies listeners that the file was created.
     */
    private void fireFileCreated()
    {
        // Clone listeners vector to prevent ConcurrentModificationExceptions.
        Vector<?> listeners;
        // The snapshot is taken under the instance lock, so listeners can add or remove listeners
        // during notification.
        synchronized (this)
        {
            listeners = (Vector<?>) fileCreatedListeners_.clone();
        }

        // Loop through listeners, informing it that the file was created.
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext())
        {
            FileCreatedListener listener = (FileCreatedListener) iter.next();
            listener.fileCreated(file_);
        }
    }

    /**
     * Checks the file for new bytes.
     */
    private void checkFileForAddedBytes()
    {
        try
        {
            long fileLength = file_.length();
            // The file is read only when its length or the consumed position has changed since the
            // last check.
            if ((fileLength != lastFileLength_) || (position_ != lastPosition_))
            {
                // set the last file length to be the current file length
                lastFileLength_ = fileLength;
                lastPosition_ = position_;

                // A file shorter than the consumed position is treated as replaced: it is reopened
                // and read from the start.
                if (fileLength < position_)
                {
                    // Closed and recreated.
                    try
                    {
                        randomAccessFile_.close();
                    }
                    catch(Throwable t)
                    {
                        // Swallow exception.
                    }
                    randomAccessFile_ = new RandomAccessFile(file_, "r");
                    position_ = 0;
                    // The reopened file is announced only after position_ is reset, so listeners
                    // that read getPosition see 0.
                    fireFileCreated();
                }

                // position_ is compared with fileLength after any reset, so a recreated file is
                // read in the same pass.
                if (fileLength > position_)
                {
                    // The read position might be different from the position_
                    // value, which is used to track how many bytes have been
                    // consumed by event processing.
                    randomAccessFile_.seek(position_);

                    // Read new bytes.
                    long longLength = fileLength - position_;
                    if (longLength != 0)
                    {
                        // Cap the length so it fits in a byte array.
                        if (longLength >= Integer.MAX_VALUE)
                        {
                            // The chunk is capped below Integer.MAX_VALUE, so a larger backlog is
                            // pushed over several checks.
                            longLength = Integer.MAX_VALUE - 1;
                        }
                        
                        byte[] b = new byte[(int)longLength];
                        // The return value of read is not checked, so the pushed array may hold
                        // zeros if fewer bytes were read than requested.
                        this.randomAccessFile_.read(b, 0, b.length);
                        // Listeners are notified before position_ advances.
                        fireBytesPushed(b);

                        // Update file position.
                        position_ += longLength;
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Ignore to prevent errors from shutting down the listener.
        }
    }

    
}
