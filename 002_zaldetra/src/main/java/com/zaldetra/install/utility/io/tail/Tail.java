/*
 * Locates offsets in a file and then reads or follows the file from such an offset. Static helpers
 * turn a count of bytes, 512-byte blocks or lines, measured from the start or the end of a file,
 * into a byte offset. An instance is built on an offset and either reads bytes or decoded lines
 * from it once, or follows the file by handing the offset to a FileBytePushSource on its own
 * thread. That source calls bytesPushed with new bytes and fileCreated through the listener
 * interfaces; bytesPushed strips a pending byte-order mark once, decodes and splits the block into
 * lines, and fans raw bytes and lines out to registered listeners. mutex_ serialises pushes with
 * the mark reset done by fileCreated.
 */
package com.zaldetra.install.utility.io.tail;

import com.zaldetra.install.utility.io.BytesListener;
import com.zaldetra.install.utility.io.FileCreatedListener;
import com.zaldetra.install.utility.io.LinesListener;
import com.zaldetra.install.utility.io.push.BytePushListener;
import com.zaldetra.install.utility.io.push.FileBytePushSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Used in two phases: construct with a start offset, then either call readBytes or readLines for a
 * one-off read, or call startFollowing and later stopFollowing for live delivery; neither read
 * advances position_.
 */
public class Tail implements BytePushListener, FileCreatedListener 
{
    /**
     * Offset after the first amount bytes, capped at the file length: amount 100 on a 40-byte file
     * gives 40; a null or missing file gives 0.
     */
    public static long getBytePositionFromStartOfFile(long amount, File file) 
        throws FileNotFoundException, IOException
    {
        long result = 0;
        if ( (file != null) && file.exists() )
        {
            long fileLength = file.length();
            result = Math.min(amount,fileLength);
        }
        return(result);
    }
    
    /**
     * Counts in 512-byte blocks: amount 3 gives 1536, capped at the file length, so a 1000-byte
     * file gives 1000; a null or missing file gives 0.
     */
    public static long getBlockPositionFromStartOfFile(long amount, File file) 
        throws FileNotFoundException, IOException
    {
        long result = 0;
        if ( (file != null) && file.exists() )
        {
            long fileLength = file.length();
            result = Math.min(amount*512,fileLength);
        }
        return(result);
    }
    
    /**
     * Scans forward one byte at a time from offset 0 and returns the offset just past the
     * amount-th line terminator, or the file length if fewer exist. CR and LF are encoded in
     * charsetName, so byte sequences are compared. A CR and an LF directly after it are consumed
     * in one pass and count as one line. E.g. "ab\r\ncd\n" with amount 1: the CR at 2 moves result
     * to 3, the LF at 3 moves it to 4 and the count becomes 1, so 4, the start of "cd", is
     * returned.
     */
    public static long getLinePositionFromStartOfFile(long amount, File file, String charsetName) 
        throws FileNotFoundException, IOException
    {
        long result = 0;
        
        if ( (file != null) && file.exists() )
        {
            byte[] r = "\r".getBytes(terminatorCharset(charsetName));
            byte[] n = "\n".getBytes(terminatorCharset(charsetName));
            RandomAccessFile randomAccessFile = null;
            try
            {
                randomAccessFile = new RandomAccessFile(file,"r");
                randomAccessFile.seek(0);
                long foundLines = 0;
                boolean foundR = false;
                boolean foundN = false;
                byte b;
                long fileLength = file.length();
                while ( (foundLines < amount) && (result < fileLength) )
                {
                    // Re-seek on every pass because the terminator checks below may have moved the
                    // file pointer past result.
                    randomAccessFile.seek(result);
                    b = randomAccessFile.readByte();
                    foundR = false;
                    foundN = false;
                    // On a full CR match result moves past it and the next byte is loaded, so an
                    // LF right after it is tested in this same pass; on a mismatch the pointer
                    // returns to result and the CR's first byte is reread.
                    if (b == r[0])
                    {
                        boolean readR = true;
                        for (int i = 1; readR && (i < r.length); i++)
                        {
                            b = randomAccessFile.readByte();
                            if (b != r[i])
                            {
                                readR = false;
                            }
                        }
                        if (readR)
                        {
                            result += r.length;
                            foundR = true;
                        }
                        else
                        {
                            randomAccessFile.seek(result);
                        }
                        if (result < fileLength)
                        {
                            b = randomAccessFile.readByte();
                        }
                    }
                    if (b == n[0])
                    {
                        boolean readN = true;
                        for (int i = 1; readN && (i < n.length); i++)
                        {
                            b = randomAccessFile.readByte();
                            if (b != n[i])
                            {
                                readN = false;
                            }
                        }
                        if (readN)
                        {
                            result += n.length;
                            foundN = true;
                        }
                        else
                        {
                            randomAccessFile.seek(result);
                            b = randomAccessFile.readByte();
                        }
                    }
                    // A pass that finds neither terminator advances one byte; a pass that finds
                    // one or both counts one line, with result already past what it consumed.
                    if ( ! foundR && ! foundN )
                    {
                        result += 1;
                    }
                    else
                    {
                        foundLines += 1;
                    }
                }
            }
            finally
            {
                // Close failures are ignored so they cannot replace an exception from the scan or
                // the computed result.
                if (randomAccessFile != null)
                {
                    try
                    {
                        randomAccessFile.close();
                    }
                    catch(Throwable t)
                    {
                    }
                }
            }
        }
        
        return(result);
    }
    
    /**
     * Offset amount bytes before the end, floored at 0: amount 10 on a 4-byte file gives 0; a null
     * or missing file gives 0.
     */
    public static long getBytePositionFromEndOfFile(long amount, File file) 
        throws FileNotFoundException, IOException
    {
        long result = 0;
        if ( (file != null) && file.exists() )
        {
            long fileLength = file.length();
            result = Math.max(fileLength-amount,0);
        }
        return(result);
    }
    
    /**
     * Same as the byte form with 512-byte blocks: amount 2 on a 1500-byte file gives 1500 - 1024 =
     * 476.
     */
    public static long getBlockPositionFromEndOfFile(long amount, File file) 
        throws FileNotFoundException, IOException
    {
        long result = 0;
        if ( (file != null) && file.exists() )
        {
            long fileLength = file.length();
            result = Math.max(fileLength-(amount*512),0);
        }
        return(result);
    }
    
    /**
     * Walks backward from the last byte, each pass matching an LF ending at result and then a CR
     * ending just before it, so CR LF counts as one line; a terminator at the very end counts as
     * one line. E.g. "ab\ncd\n" (length 6): amount 1 stops at 4 and returns 4+1+1 = 6; amount 2
     * stops after the LF at 2 with result 1 and returns 1+1+1 = 3, the start of "cd". Running out
     * of bytes leaves result at -1, so 0 is returned.
     */
    public static long getLinePositionFromEndOfFile(long amount, File file, String charsetName) 
        throws FileNotFoundException, IOException
    {
        long result = 0;
        
        if ( (file != null) && file.exists() )
        {
            // Starts on the last byte, not at the length; an empty file makes this -1, the loop is
            // skipped and 0 is returned.
            result = file.length()-1;
            byte[] r = "\r".getBytes(terminatorCharset(charsetName));
            byte[] n = "\n".getBytes(terminatorCharset(charsetName));
            RandomAccessFile randomAccessFile = null;
            try
            {
                randomAccessFile = new RandomAccessFile(file,"r");
                long foundLines = 0;
                boolean foundR = false;
                boolean foundN = false;
                byte b;
                while ( (foundLines < amount) && (result >= 0) )
                {
                    randomAccessFile.seek(result);
                    b = randomAccessFile.readByte();
                    foundR = false;
                    foundN = false;
                    // Multi-byte terminators are matched from their last byte backwards, reading
                    // each earlier byte at result-n.length+1+i.
                    if (b == n[n.length-1])
                    {
                        boolean readN = true;
                        for (int i = n.length-2; readN && (i >= 0); i--)
                        {
                            randomAccessFile.seek(result-n.length+1+i);
                            b = randomAccessFile.readByte();
                            if (b != n[i])
                            {
                                readN = false;
                            }
                        }
                        if (readN)
                        {
                            result -= n.length;
                            foundN = true;
                        }
                        // After an LF is consumed the byte before it is loaded, so a CR preceding
                        // it is tested in this same pass.
                        if (result >= 0)
                        {
                            randomAccessFile.seek(result);
                            b = randomAccessFile.readByte();
                        }
                    }
                    if (b == r[r.length-1])
                    {
                        boolean readR = true;
                        for (int i = r.length-2; readR && (i >= 0); i--)
                        {
                            randomAccessFile.seek(result-r.length+1+i);
                            b = randomAccessFile.readByte();
                            if (b != r[i])
                            {
                                readR = false;
                            }
                        }
                        if (readR)
                        {
                            result -= r.length;
                            foundR = true;
                        }
                    }
                    // No terminator ends here, so step back one byte; otherwise the single
                    // terminator or CR LF pair counts one line.
                    if ( ! foundR && ! foundN )
                    {
                        result -= 1;
                    }
                    else
                    {
                        foundLines += 1;
                    }
                }
                // Only the terminator found in the final pass is added back, and only when the
                // requested count was reached. The extra 1 turns the last examined byte position
                // into the following offset.
                if (foundR && (foundLines >= amount))
                {
                    result += r.length;
                }
                if (foundN && (foundLines >= amount))
                {
                    result += n.length;
                }
                result += 1;
            }
            finally
            {
                if (randomAccessFile != null)
                {
                    try
                    {
                        randomAccessFile.close();
                    }
                    catch(Throwable t)
                    {
                    }
                }
            }
        }
        
        return(result);
    }
    
    /**
     * File being read or followed; every read opens it afresh.
     */
    File file_;
    /**
     * Start offset for readBytes, readLines and following; none of them changes it.
     */
    long position_;
    /**
     * Charset for decoding and mark lookup; null means the platform default decoder and no mark
     * handling.
     */
    String charsetName_;
    /**
     * Expected byte-order mark for charsetName_, or null for other charsets; for UTF-16 it starts
     * as the big-endian mark and is replaced by its reverse once a little-endian mark is seen.
     */
    byte[] bom_;
    /**
     * True once no mark needs stripping from pushed bytes; set when the start lies past the mark
     * or after the first push is checked, cleared by fileCreated.
     */
    boolean bomRead_;
    /**
     * Lock shared by bytesPushed and fileCreated so a mark reset cannot interleave with a block
     * being decoded.
     */
    Object mutex_;
    /**
     * When true, a line cut off at the end of a pushed block is held back and joined to the next
     * block's first line.
     */
    boolean lineSeparatedLinesToLinesReceived_;
    /**
     * Unterminated last piece of the previous block in line mode, or null.
     */
    String previousPartialLine_;
    
    /**
     * Starts at the current end of the file, so following reports only bytes written afterwards; a
     * null or missing file starts at 0.
     */
    public Tail(File file)
    {
        this
        (
            file,
            (((file != null) && file.exists()) ? file.length() : 0)
        );
    }
    
    /**
     * Decodes as UTF-8.
     */
    public Tail(File file, long position)
    {
        this
        (
            file,
            position,
            String.valueOf("UTF-8")
        );
    }
    
    /**
     * Charset names are matched exactly, so for example "utf-8" gets no mark and nothing is
     * stripped.
     */
    public Tail(File file, long position, String charsetName)
    {
        file_ = file;
        position_ = position;
        charsetName_ = charsetName;
        bom_ = null;
        if (charsetName_ != null)
        {
            if (charsetName_.equals("UTF-8"))
            {
                bom_ = new byte[]{(byte)0xef,(byte)0xbb,(byte)0xbf};
            }
            else if (charsetName_.equals("UTF-16BE"))
            {
                bom_ = new byte[]{(byte)0xfe,(byte)0xff};
            }
            else if (charsetName_.equals("UTF-16LE"))
            {
                bom_ = new byte[]{(byte)0xff,(byte)0xfe};
            }
            else if (charsetName_.equals("UTF-16"))
            {
                bom_ = new byte[]{(byte)0xfe,(byte)0xff};
            }
        }
        int bomLength = 0;
        if (bom_ != null)
        {
            bomLength = bom_.length;
        }
        // A start strictly past the mark means the mark cannot appear in pushed data; a start of
        // 0, or exactly at the mark length, leaves the first pushed block to be checked.
        if (position > bomLength )
        {
            bomRead_ = true;
        }
        mutex_ = new Object();
        bytesListeners_ = new Vector<BytesListener>();
        linesListeners_ = new Vector<LinesListener>();
    }
    
    /**
     * Adding a listener already present is ignored, so each one is notified once per event.
     */
    public void addBytesListener(BytesListener listener)
    {
        if ( ! bytesListeners_.contains(listener) )
        {
            bytesListeners_.add(listener);
        }
    }

    public void removeBytesListener(BytesListener listener)
    {
        if ( bytesListeners_.contains(listener) )
        {
            bytesListeners_.remove(listener);
        }
    }
    
    public void addLinesListener(LinesListener listener)
    {
        if ( ! linesListeners_.contains(listener) )
        {
            linesListeners_.add(listener);
        }
    }

    public void removeLinesListener(LinesListener listener)
    {
        if ( linesListeners_.contains(listener) )
        {
            linesListeners_.remove(listener);
        }
    }
    
    /**
     * Reads from position_ up to length bytes or to the end of file, whichever is fewer, without
     * stripping a mark or advancing position_: length 100 at position 90 of a 120-byte file
     * returns 30 bytes.
     */
    public byte[] readBytes(int length) 
        throws FileNotFoundException, IOException
    {
        RandomAccessFile randomAccessFile = null;
        byte[] result = null;
        try
        {
            randomAccessFile = new RandomAccessFile(file_,"r");
            randomAccessFile.seek(position_);
            long fileLength = file_.length();
            long longLength = Math.min(length,fileLength-position_);
            result = new byte[(int)longLength];
            randomAccessFile.read(result, 0, result.length);
        }
        finally
        {
            if (randomAccessFile != null)
            {
                try
                {
                    randomAccessFile.close();
                }
                catch(Throwable t)
                {
                }
            }
        }

        return(result);
    }
    
    /**
     * Returns up to length decoded lines from position_, fewer if the file ends first, without
     * advancing position_; BufferedReader splits them, so CR, LF and CR LF all end a line and are
     * not included.
     */
    public List<String> readLines(int length) 
        throws FileNotFoundException, IOException
    {
        List<String> result = new ArrayList<String>();
        RandomAccessFile randomAccessFile = null;
        FileInputStream fis = null;
        InputStreamReader isw = null;
        BufferedReader reader = null;
        boolean done;
        int count;
        try
        {
            randomAccessFile = new RandomAccessFile(file_,"r");
            randomAccessFile.seek(position_);
            // Only at offset 0 can a byte-order mark lie under the start, so only then is it
            // checked and skipped.
            if (position_ == 0)
            {
                int bomLength = 0;
                if (bom_ != null)
                {
                    bomLength = bom_.length;
                }
                if (randomAccessFile.length() >= bomLength)
                {
                    boolean starts = true;
                    for (int i = 0; i < bomLength; i++)
                    {
                        if (bom_[i] != randomAccessFile.readByte())
                        {
                            starts = false;
                        }
                    }
                    // UTF-16 may be written in either byte order: if the big-endian mark is
                    // absent, the reversed little-endian mark is tried and, when it matches, kept
                    // in bom_ so later checks test it first.
                    if (!starts && 
                        (charsetName_ != null) && 
                        (charsetName_.equals("UTF-16")))
                    {
                        byte[] bomTemp = new byte[bom_.length];
                        for (int i = 0; i < bom_.length; i++)
                        {
                            bomTemp[i] = bom_[(bom_.length - i) - 1];
                        }
                        randomAccessFile.seek(position_);
                        starts = true;
                        for (int i = 0; i < bomLength; i++)
                        {
                            if (bomTemp[i] != randomAccessFile.readByte())
                            {
                                starts = false;
                            }
                        }
                        if (starts)
                        {
                            bom_ = bomTemp;
                        }
                    }
                    // Skip a matching mark; otherwise return to offset 0, because the comparison
                    // moved the file pointer.
                    if (starts)
                    {
                        randomAccessFile.seek(position_+bomLength);
                    }
                    else
                    {
                        randomAccessFile.seek(position_);
                    }
                }
            }
            try
            {
                // The stream shares the RandomAccessFile's descriptor, so decoding starts at the
                // file pointer set by the seeks above.
                fis = new FileInputStream(randomAccessFile.getFD());
                if(charsetName_ == null)
                {
                    isw = new InputStreamReader(fis); 
                }
                else
                {
                    isw = new InputStreamReader(fis, charsetName_);
                }
                reader = new BufferedReader(isw);
                count = 0;
                done = false;
                while ( (count < length) && ! done )
                {
                    String line = reader.readLine();
                    if (line != null)
                    {
                        result.add(line);
                        count++;
                    }
                    else
                    {
                        done = true;
                    }
                }
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch(Throwable t)
                    {
                    }
                }
                if (isw != null)
                {
                    try
                    {
                        isw.close();
                    }
                    catch(Throwable t)
                    {
                    }
                }
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch(Throwable t)
                    {
                    }
                }
            }
            
        }
        finally
        {
            if (randomAccessFile != null)
            {
                try
                {
                    randomAccessFile.close();
                }
                catch(Throwable t)
                {
                }
            }
        }

        return(result);
    }
    
    private FileBytePushSource fileBytePushSource_;
    
    /**
     * Hands position_ to a FileBytePushSource, registers this object for its byte and file-created
     * callbacks, and runs it on a new thread named after the file, so callbacks arrive on that
     * thread; fileBytePushSource_ keeps only the latest source, which stopFollowing stops.
     */
    public void startFollowing()
        throws FileNotFoundException
    {
        fileBytePushSource_ = new FileBytePushSource(file_);
        fileBytePushSource_.setPosition(position_);
        fileBytePushSource_.setSampleInterval(10);
        fileBytePushSource_.addFileCreatedListener(this);
        fileBytePushSource_.addBytePushListener(this);
        new Thread(fileBytePushSource_,"Tail -- "+file_.getName()).start();
    }
    
    /**
     * Called with each block of new bytes. Byte listeners get the raw block first, mark included;
     * then, if the mark is still pending, it is compared with the block's start and skipped before
     * decoding. The rest is decoded, split on CR LF, CR or LF, and the pieces go to line
     * listeners.
     */
    public void bytesPushed(byte[] b)
    {
        synchronized(mutex_)
        {
            int bomLength = 0;
            byte b2;
            boolean starts;
            int startIndex = 0;
            int length = b.length;
            fireBytesReceived(b);
            if (!bomRead_)
            {
                if (bom_ != null)
                {
                    bomLength = bom_.length;
                }
                // A block shorter than the mark is decoded whole; bomRead_ is still set, so the
                // mark is looked for in one block only.
                if (b.length >= bomLength)
                {
                    starts = true;
                    for (int i = 0; i < bomLength; i++)
                    {
                        if (bom_[i] != b[i])
                        {
                            starts = false;
                        }
                    }
                    if (!starts && 
                        (charsetName_ != null) && 
                        (charsetName_.equals("UTF-16")))
                    {
                        byte[] bomTemp = new byte[bom_.length];
                        for (int i = 0; i < bom_.length; i++)
                        {
                            bomTemp[i] = bom_[(bom_.length - i) - 1];
                        }
                        starts = true;
                        for (int i = 0; i < bomLength; i++)
                        {
                            if (bomTemp[i] != b[i])
                            {
                                starts = false;
                            }
                        }
                        if (starts)
                        {
                            bom_ = bomTemp;
                        }
                    }
                    if (starts)
                    {
                        startIndex = bomLength;
                        length -= bomLength;
                    }
                }
                bomRead_ = true;
            }
            if (length > 0)
            {
                // Any failure while decoding, such as an unknown charset name, is swallowed; byte
                // listeners were already notified, so only line delivery is lost for that block.
                try
                {
                    // Without a charset name the default charset decodes, as in readLines.
                    String bytesPushed = (charsetName_ == null) ?
                        new String(b,startIndex,length) : new String(b,startIndex,length,charsetName_);
                    // The limit -1 keeps trailing empty pieces: "a\nb" gives [a, b] and "a\nb\n"
                    // gives [a, b, ""], so the last piece is whatever follows the last terminator.
                    String[] lines = bytesPushed.split("\\r\\n|\\r|\\n",-1);
                    List<String> receivedLines = new ArrayList<String>(lines.length);
                    for (String line : lines)
                    {
                        receivedLines.add(line);
                    }
                    // In line mode a held partial is prefixed to the first piece, and if the
                    // block's last raw byte is not CR or LF its last piece is held instead of
                    // sent. E.g. blocks "ab\ncd" then "ef\n" deliver [ab] and then [cdef, ""].
                    if (getLineSeparatedLinesToLinesReceived() && (receivedLines.size() > 0) )
                    {
                        if (previousPartialLine_ != null)
                        {
                            receivedLines.set(0,previousPartialLine_+receivedLines.get(0));
                            previousPartialLine_ = null;
                        }
                        b2 = b[b.length-1];
                        if ( (b2 != '\r') && (b2 != '\n') )
                        {
                            int lastLineIndex = receivedLines.size() - 1;
                            previousPartialLine_ = receivedLines.get(lastLineIndex);
                            receivedLines.remove(lastLineIndex);
                        }
                    }
                    // Nothing is fired when the only piece was held back.
                    if (receivedLines.size() > 0)
                    {
                        fireLinesReceived(receivedLines);
                    }
                }
                catch(Throwable t)
                {
                }
            }
        }
    }
    
    /**
     * Clears bomRead_ so the next pushed block is checked for a byte-order mark again.
     */
    public void fileCreated(File file)
    {
        synchronized(mutex_)
        {
            bomRead_ = false;
        }
    }
    
    /**
     * Stops monitoring, then closes the source; a Throwable from either step is ignored, so close
     * is still attempted when stopping fails, and a call before startFollowing has no visible
     * effect.
     */
    public void stopFollowing()
    {
        try
        {
            fileBytePushSource_.stopMonitoringFile();
        }
        catch(Throwable t)
        {
        }
        try
        {
            fileBytePushSource_.close();
        }
        catch(Throwable t)
        {
        }
    }
    
    public boolean getLineSeparatedLinesToLinesReceived()
    {
        return lineSeparatedLinesToLinesReceived_;
    }

    /**
     * Takes effect on the next pushed block; a partial held when the mode is turned off is joined
     * only if it is turned on again.
     */
    public void setLineSeparatedLinesToLinesReceived(
            boolean lineSeparatedLinesToLinesReceived)
    {
        this.lineSeparatedLinesToLinesReceived_ = lineSeparatedLinesToLinesReceived;
    }
    
    private Vector<BytesListener> bytesListeners_;
    private Vector<LinesListener> linesListeners_;
    
    /**
     * Iterates a copy taken under this object's lock, so a listener can add or remove listeners
     * during delivery; every listener receives the same array.
     */
    private void fireBytesReceived(byte[] b)
    {
        Vector listeners;
        synchronized (this)
        {
            listeners = (Vector) bytesListeners_.clone();
        }
        Iterator iter = listeners.iterator();
        while (iter.hasNext())
        {
            BytesListener listener = (BytesListener) iter.next();
            listener.bytesReceived(b);
        }
    }
    
    /**
     * Same copy-then-notify pattern; all line listeners receive one shared list instance.
     */
    private void fireLinesReceived(List<String> lines)
    {
        Vector listeners;
        synchronized (this)
        {
            listeners = (Vector) linesListeners_.clone();
        }
        Iterator iter = listeners.iterator();
        while (iter.hasNext())
        {
            LinesListener listener = (LinesListener) iter.next();
            listener.linesReceived(lines);
        }
    }

    /**
     * Plain UTF-16 encodes with a leading mark, so terminators use its big-endian form without it.
     */
    private static String terminatorCharset(String charsetName)
    {
        // Matching ignores case here, while the constructor's mark lookup compares names exactly.
        return ("UTF-16".equalsIgnoreCase(charsetName) ? "UTF-16BE" : charsetName);
    }
}
