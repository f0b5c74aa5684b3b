package com.zaldetra.install.utility.io.tar;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class reads the entries of a TAR archive from a stream.  Each call to getNextEntry reads the next 512-byte header
 * record (and any extended sparse header records after it) into a TarEntry of the format the header is written in; the
 * read methods then return the data of that entry only.  GNU long name entries ('L') are returned like any other entry:
 * their data is the full name of the entry that follows them.
 */
public class TarInputStream extends InputStream {
    // The size of a TAR header and TAR archive record in bytes.
    private static final int RECORD_SIZE = 512;
    
    private InputStream inputStream_;
    private TarEntry currentEntry_;
    private long entryBytesRemaining_;
    private long entryPaddingBytes_;
    private boolean endOfArchive_;
    
    /**
     * @param inputStream - The stream holding the TAR archive.
     */
    public TarInputStream(
            InputStream inputStream) {
        inputStream_ = inputStream;
        currentEntry_ = null;
        entryBytesRemaining_ = 0L;
        entryPaddingBytes_ = 0L;
        endOfArchive_ = false;
    }
    
    /**
     * Skips whatever is left of the current entry and reads the header of the next one.
     * 
     * @return The next TAR entry, or null at the end of the archive (an all-zero record or the end of the stream).
     * @throws IOException - If the stream cannot be read or holds a header of no known TAR format.
     */
    public TarEntry getNextEntry() throws IOException {
        TarEntry result = null;
        
        // Unread data and padding of the previous entry are skipped first, so the stream is at a
        // record boundary.
        this.closeEntry();
        
        // Once the end has been seen, no more records are read, so any trailing zero records are
        // left unread.
        if (endOfArchive_)
            return result;
        
        byte[] header = this.readRecord();
        
        // An empty stream and an all-zero record both end the archive. A partial record throws in
        // readRecord.
        if (header == null || TarEntry.isEOFRecord(header)) {
            endOfArchive_ = true;
            return result;
        }
        
        TarEntry.ArchiveFormat archiveFormat = TarEntry.getArchiveFormat(header);
        
        if (archiveFormat == TarEntry.ArchiveFormat.POSIX_FORMAT)
            result = new TarEntry.TarEntryPosixFormat(header);
        else if (archiveFormat == TarEntry.ArchiveFormat.STAR_FORMAT)
            result = new TarEntry.TarEntryStarFormat(header);
        else if (archiveFormat == TarEntry.ArchiveFormat.USTAR_FORMAT)
            result = new TarEntry.TarEntryUstarFormat(header);
        else if (archiveFormat == TarEntry.ArchiveFormat.GNU_FORMAT)
            result = new TarEntry.TarEntryGnuFormat(header);
        else if (archiveFormat == TarEntry.ArchiveFormat.OLD_GNU_FORMAT)
            result = new TarEntry.TarEntryOldGnuFormat(header);
        else if (archiveFormat == TarEntry.ArchiveFormat.V7_FORMAT)
            result = new TarEntry.TarEntryV7Format(header);
        else
            throw new IOException("Unrecognized TAR header record");
        
        // The extended sparse headers follow the header record, each in a record of its own.
        while (result.nextBlockContainsSparseHeader()) {
            header = this.readRecord();
            
            if (header == null)
                throw new EOFException("Unexpected end of TAR archive in the extended sparse headers of " + result.getFullName());
            
            result.addExtendedSparseHeader(result.new TarSparseHoleDescriptorHeader(header));
        }
        
        currentEntry_ = result;
        entryBytesRemaining_ = result.getSize();
        // The outer modulo keeps an exact multiple at 0 instead of 512. A size of 1000 gives 1000
        // % 512 = 488, so 24 padding bytes; a size of 1024 gives 0.
        entryPaddingBytes_ = (RECORD_SIZE - (entryBytesRemaining_ % RECORD_SIZE)) % RECORD_SIZE;
        
        return result;
    }
    
    /**
     * Skips the rest of the data of the current entry and the padding up to the next record.
     * 
     * @throws IOException - If the archive ends before the entry does.
     */
    public void closeEntry() throws IOException {
        if (currentEntry_ != null) {
            // skipNBytes throws EOFException if the stream ends before the whole count is skipped.
            inputStream_.skipNBytes(entryBytesRemaining_ + entryPaddingBytes_);
            
            currentEntry_ = null;
            entryBytesRemaining_ = 0L;
            entryPaddingBytes_ = 0L;
        }
    }
    
    /*
     * Overridden InputStream methods.
     */
    /**
     * @return The next byte of the current entry's data, or -1 at its end.
     */
    public int read() throws IOException {
        int result = -1;
        
        // Reads stop at the entry's size, so the padding and the next header are never returned as
        // data.
        if (entryBytesRemaining_ > 0) {
            result = inputStream_.read();
            
            if (result < 0)
                throw new EOFException("Unexpected end of TAR archive in " + currentEntry_.getFullName());
            
            entryBytesRemaining_--;
        }
        
        return result;
    }
    
    /**
     * Reads up to length bytes of the current entry's data.
     * 
     * @return The number of bytes read, or -1 at the end of the entry.
     */
    public int read(
            byte[] buffer, 
            int offset, 
            int length) throws IOException {
        int result = -1;
        
        // A zero length returns 0 even at the end of the entry, as InputStream requires.
        if (length == 0)
            return 0;
        
        if (entryBytesRemaining_ > 0) {
            // The cast is safe because the minimum is never above length.
            result = inputStream_.read(buffer, offset, (int) Math.min(length, entryBytesRemaining_));
            
            if (result < 0)
                throw new EOFException("Unexpected end of TAR archive in " + currentEntry_.getFullName());
            
            entryBytesRemaining_ -= result;
        }
        
        return result;
    }
    
    /**
     * @return The number of bytes of the current entry that can be read without blocking.
     */
    public int available() throws IOException {
        int result = 0;
        
        if (entryBytesRemaining_ > 0)
            result = (int) Math.min(inputStream_.available(), entryBytesRemaining_);
        
        return result;
    }
    
    /**
     * Closes the underlying stream.
     */
    public void close() throws IOException {
        currentEntry_ = null;
        entryBytesRemaining_ = 0L;
        entryPaddingBytes_ = 0L;
        endOfArchive_ = true;
        
        inputStream_.close();
    }
    
    /*
     * Helper methods.
     */
    /**
     * Reads one whole record.
     * 
     * @return The record, or null if the stream ends before it starts.
     */
    private byte[] readRecord() throws IOException {
        byte[] result = new byte[RECORD_SIZE];
        // readNBytes blocks until the record is full or the stream ends. A count of 0 means a
        // clean end; anything between 0 and 512 is a truncated archive.
        int count = inputStream_.readNBytes(result, 0, RECORD_SIZE);
        
        if (count == 0)
            result = null;
        else if (count < RECORD_SIZE)
            throw new EOFException("Unexpected end of TAR archive in a header record");
        
        return result;
    }
}
