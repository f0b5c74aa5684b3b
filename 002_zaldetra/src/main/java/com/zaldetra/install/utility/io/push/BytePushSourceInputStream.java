package com.zaldetra.install.utility.io.push;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates an <tt>InputStream</tt> whose data source is a
 * <tt>BytePushSource</tt>, so that its methods block until data is
 * available to be read.  User beware: the <tt>BytePushSource</tt>
 * determines the closed status of this stream.  If the
 * <tt>BytePushSource</tt> is not closed, its methods may block
 * indefinitely.
 *  
 */
public class BytePushSourceInputStream extends InputStream implements BytePushListener
{

//--------------------------------------------------------------------------
//  Fields
//--------------------------------------------------------------------------

    /**
     * The polling interval, in milliseconds, for checking for new data.
     */
    private int pollingInterval_ = 100;

    /**
     * The associated <tt>AbstractBytePushSource</tt>.
     */
    private AbstractBytePushSource source_;

    /**
     * The cached data in the stream.
     */
    private byte[] cachedData_ = new byte[0];
    
    /**
     * The index into the cached data.
     */
    private int indexIntoCachedData_ = 0;
    
//--------------------------------------------------------------------------
//  Constructors
//--------------------------------------------------------------------------

    /**
     * Creates an instance of <tt>BytePushSourceInputStream</tt> for the
     * specified <tt>AbstractBytePushSource</tt>.
     * 
     * @param source
     *            The <tt>AbstractBytePushSource</tt>.
     */
    public BytePushSourceInputStream(AbstractBytePushSource source)
    {
        source_ = source;
        // The stream registers itself on construction, so it caches every later push even before
        // the first read.
        source_.addBytePushListener(this);
    }

//--------------------------------------------------------------------------
//  InputStream Implementation
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see java.io.InputStream#available()
     */
    @Override
    public synchronized int available() throws IOException
    {
        // The count covers cached bytes only; it never blocks and never queries the source.
        return cachedData_.length - indexIntoCachedData_;
    }
    
    /* (non-Javadoc)
     * @see java.io.InputStream#close()
     */
    @Override
    public void close() throws IOException
    {
        // Closing the stream closes the shared source, which ends pushing for every other listener
        // as well.
        source_.close();
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#mark(int)
     */
    @Override
    public synchronized void mark(int readLimit)
    {
        // not implemented yet.
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#markSupported()
     */
    @Override
    public boolean markSupported()
    {
        return false;
    }
    
    /* (non-Javadoc)
     * @see java.io.InputStream#read()
     */
    @Override
    public synchronized int read() throws IOException
    {
        // -1 is returned only when the source is closed and no cached bytes remain.
        int result = -1;

        // Block while waiting for data.
        while (!source_.isClosed() &&
                cachedData_.length <= indexIntoCachedData_)
        {
            try
            {
                // The loop polls every 100 ms rather than waiting on a signal, so new data may be
                // seen up to one interval late. The timed wait lets go of the lock meanwhile, so
                // bytesPushed can add to the cache.
                wait(pollingInterval_);
            }
            catch (Throwable t)
            {
                // Ignore.
            }
        }
        
        // Return data if it exists.
        if (cachedData_.length > indexIntoCachedData_)
        {
            // The mask keeps values in 0..255, so a byte of -1 cannot be mistaken for end of
            // stream.
            result = cachedData_[indexIntoCachedData_] & 0xFF;
            indexIntoCachedData_ = indexIntoCachedData_ + 1;
        }
        
        return result;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[])
     */
    @Override
    public int read(byte[] b) throws IOException
    {
        return(read(b, 0, (b == null) ? 0 : b.length));
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#read(byte[], int, int)
     */
    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException
    {
        int result = -1;

        if (b == null)
        {
            throw new NullPointerException();
        }

        int bLength = b.length;
        // The last test catches int overflow in off + len.
        if (off < 0 || off > bLength || len < 0 || off + len > bLength ||
                off + len < 0)
        {
            throw new IndexOutOfBoundsException();
        }
        else if (len == 0)
        {
            result = 0;
        }
        else
        {
            // Block while waiting for data.
            while (!source_.isClosed() &&
                    cachedData_.length <= indexIntoCachedData_)
            {
                try
                {
                    wait(pollingInterval_);
                }
                catch (Throwable t)
                {
                    // Ignore.
                }
            }

            // Transfer data if it exists.
            if (cachedData_.length > indexIntoCachedData_)
            {
                int bytesAvailableInBuffer =
                    cachedData_.length - indexIntoCachedData_;
                
                // At most the bytes already cached are copied, so a call can return fewer than len
                // bytes without waiting for more. For example, len 10 with 4 cached bytes returns
                // 4.
                result = Math.min(len, bytesAvailableInBuffer);
                for (int i = 0; i < result; i++)
                {
                    b[off + i] = cachedData_[indexIntoCachedData_];
                    indexIntoCachedData_ = indexIntoCachedData_ + 1;
                }
            }
        }

        return result;
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#reset()
     */
    @Override
    public synchronized void reset() throws IOException
    {
        // Do nothing.
    }

    /* (non-Javadoc)
     * @see java.io.InputStream#skip(long)
     */
    @Override
    public synchronized long skip(long n) throws IOException
    {
        long skipped;
        
        // If the request fits, the index moves forward by n; a negative n moves it backward.
        if (indexIntoCachedData_ + n <= cachedData_.length)
        {
            skipped = n;
            indexIntoCachedData_ = (int)(indexIntoCachedData_ + n);
        }
        else
        {
            // When n exceeds the cached bytes, all of them are dropped. For example, with 3 bytes
            // left this returns 3.
            skipped = cachedData_.length - indexIntoCachedData_;
            cachedData_ = new byte[0];
            indexIntoCachedData_ = 0;
        }
        
        return skipped;
    }

//--------------------------------------------------------------------------
//  BytePushListener Implementation
//--------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.zaldetra.install.utility.io.push.BytePushListener#bytesPushed(byte[])
     */
    public synchronized void bytesPushed(byte[] b)
    {
        // Null or empty pushes leave the cache and the index unchanged.
        if (b != null && b.length > 0)
        {
            // Allocate space for combining old (unread) data and new data.
            int remainingDataLength = cachedData_.length - indexIntoCachedData_; 
            // Bytes already read are discarded. For example, with 10 cached bytes, index 7 and 5
            // new bytes, the new cache holds 3 + 5 = 8 bytes.
            byte[] nextData = new byte[remainingDataLength + b.length];

            // Copy over remaining data.
            for (int i = 0, j = indexIntoCachedData_, k = remainingDataLength;
                i < k; i++, j++)
            {
                nextData[i] = cachedData_[j];
            }

            // Now copy over the new data.
            for (int i = 0, k = remainingDataLength; i < b.length; i++, k++)
            {
                nextData[k] = b[i];
            }
            
            // Copy to cachedData_.
            cachedData_ = nextData;
            // The index resets because the unread bytes now start at offset 0.
            indexIntoCachedData_ = 0;
        }
    }
    
}
