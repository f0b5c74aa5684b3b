package com.zaldetra.install.utility.io.tar;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class writes a TAR archive to a stream.  putNextEntry writes the 512-byte header record of an entry, the write
 * methods then take exactly as many data bytes as the entry's size, and closeEntry pads the data up to the next record.
 * close ends the archive with two all-zero records.  Long names are the caller's business: a GNU long name entry
 * ("././@LongLink", type 'L') is written like any other entry before the entry it names.
 */
public class TarOutputStream extends OutputStream {
    // The size of a TAR header and TAR archive record in bytes.
    private static final int RECORD_SIZE = 512;
    
    private OutputStream outputStream_;
    private TarEntry currentEntry_;
    private long entryBytesRemaining_;
    private long entryBytesWritten_;
    private boolean closed_;
    
    /**
     * @param outputStream - The stream the TAR archive is written to.
     */
    public TarOutputStream(
            OutputStream outputStream) {
        outputStream_ = outputStream;
        currentEntry_ = null;
        entryBytesRemaining_ = 0L;
        entryBytesWritten_ = 0L;
        closed_ = false;
    }
    
    /**
     * Closes the current entry, if any, and writes the header record of the specified one.  The checksum of the entry
     * is computed again first, so it matches the header as written.
     * 
     * @param tarEntry - The entry whose data follows.
     * @throws IOException - If the current entry is not complete or the header cannot be written.
     */
    public void putNextEntry(
            TarEntry tarEntry) throws IOException {
        // Closing first pads the previous entry, so this header starts on a record boundary.
        this.closeEntry();
        
        // The checksum is recomputed before getBytes, so fields changed after it was last set are
        // covered.
        tarEntry.setChecksum(tarEntry.computeChecksum());
        outputStream_.write(tarEntry.getBytes());
        
        currentEntry_ = tarEntry;
        entryBytesRemaining_ = tarEntry.getSize();
        entryBytesWritten_ = 0L;
    }
    
    /**
     * Pads the data of the current entry with null bytes up to the next record.
     * 
     * @throws IOException - If fewer bytes were written than the size in the entry's header.
     */
    public void closeEntry() throws IOException {
        if (currentEntry_ != null) {
            TarEntry tarEntry = currentEntry_;
            
            // The entry is cleared before the size check, so after a short entry throws, no
            // further writes go to it.
            currentEntry_ = null;
            
            if (entryBytesRemaining_ > 0)
                throw new IOException("TAR entry " + tarEntry.getFullName() + " closed after " + entryBytesWritten_ + " of " + tarEntry.getSize() + " bytes");
            
            // For example, 1000 data bytes give 1000 % 512 = 488, so 24 zero bytes of padding; an
            // exact multiple of 512 gives none.
            int padding = (int) ((RECORD_SIZE - (entryBytesWritten_ % RECORD_SIZE)) % RECORD_SIZE);
            
            if (padding > 0)
                outputStream_.write(new byte[padding]);
        }
    }
    
    /*
     * Overridden OutputStream methods.
     */
    public void write(
            int b) throws IOException {
        // The check comes before the write, so bytes past the entry's size never reach the stream.
        this.checkRemaining(1);
        outputStream_.write(b);
        entryBytesRemaining_--;
        entryBytesWritten_++;
    }
    
    public void write(
            byte[] buffer, 
            int offset, 
            int length) throws IOException {
        this.checkRemaining(length);
        outputStream_.write(buffer, offset, length);
        entryBytesRemaining_ -= length;
        entryBytesWritten_ += length;
    }
    
    /**
     * Closes the current entry, writes the end-of-archive records and closes the underlying stream.  Closing again does
     * nothing.
     */
    public void close() throws IOException {
        if (!closed_) {
            // The flag is set first, so a close that throws is not attempted again.
            closed_ = true;
            
            try {
                this.closeEntry();
                // These are the two all-zero records, 1024 bytes, that end the archive.
                outputStream_.write(new byte[RECORD_SIZE * 2]);
                outputStream_.flush();
            } finally {
                // The underlying stream is closed even if the last entry was short and closeEntry
                // threw.
                outputStream_.close();
            }
        }
    }
    
    /*
     * Helper methods.
     */
    private void checkRemaining(
            int length) throws IOException {
        if (currentEntry_ == null)
            throw new IOException("No current TAR entry to write to");
        
        if (length > entryBytesRemaining_)
            throw new IOException("Writing " + length + " bytes exceeds the size of TAR entry " + currentEntry_.getFullName() + " by " + (length - entryBytesRemaining_) + " bytes");
    }
}
