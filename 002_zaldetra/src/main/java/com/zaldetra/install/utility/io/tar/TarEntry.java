package com.zaldetra.install.utility.io.tar;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a TAR entry object.
 */
@SuppressWarnings("hiding")
public abstract class TarEntry implements PublicallyCloneable<TarEntry> {
    // Constants representing type flags.
    public static final char TYPE_FLAG_OLD_NORMAL = '\000';
    public static final char TYPE_FLAG_NORMAL = '0';
    public static final char TYPE_FLAG_LINK = '1';
    public static final char TYPE_FLAG_SYMBOLIC_LINK = '2';
    public static final char TYPE_FLAG_CHARACTER_SPECIAL_DEVICE = '3';
    public static final char TYPE_FLAG_BLOCK_SPECIAL_DEVICE = '4';
    public static final char TYPE_FLAG_DIRECTORY = '5';
    public static final char TYPE_FLAG_FIFO = '6';
    public static final char TYPE_FLAG_CONTIGUOUS = '7';
    public static final char TYPE_FLAG_GLOBAL_EXTENDED_HEADER = 'g';
    public static final char TYPE_FLAG_EXTENDED_HEADER = 'x';
    public static final char TYPE_FLAG_ACL = 'A';
    public static final char TYPE_FLAG_DUMP_DIR = 'D';
    public static final char TYPE_FLAG_EXTENDED_ATTRIBUTE_FILE = 'E';
    public static final char TYPE_FLAG_INODE = 'I';
    public static final char TYPE_FLAG_LONG_LINK = 'K';
    public static final char TYPE_FLAG_LONG_NAME = 'L';
    public static final char TYPE_FLAG_MULTI_VOLUME = 'M';
    public static final char TYPE_FLAG_NAMES = 'N';
    public static final char TYPE_FLAG_SPARSE = 'S';
    public static final char TYPE_FLAG_VOLUME_HEADER = 'V';
    public static final char TYPE_FLAG_VU_EXTENDED_HEADER = 'X';
    
    // Private constants.
    // The size of a TAR header and TAR archive record in bytes.
    private static final int RECORD_SIZE = 512;  
    
    // Attributes shared by the different TAR formats.  
    private ArchiveFormat archiveFormat_;
    private String name_;
    private int mode_;
    private int uid_;
    private int gid_;
    private long size_;
    private long modifyTime_;
    private int checksum_;
    private char typeFlag_;
    private String linkName_;
    private List<TarSparseHoleDescriptorHeader> extendedSparseHeaders_;
    
    static ArchiveFormat getArchiveFormat(
            byte[] bytes) {
        // Returns null when the buffer is null, shorter than one 512-byte record, all zero bytes,
        // or carries a magic field that none of the branches below recognise.
        ArchiveFormat result = null;
        
        // There must be enough bytes to determine the format.
        if (bytes == null || bytes.length < RECORD_SIZE)
            return result;
        
        // Determine which TAR format this is.
        if (bytes[257] == 'u' && 
            bytes[258] == 's' && 
            bytes[259] == 't' && 
            bytes[260] == 'a' && 
            bytes[261] == 'r') {
            // The POSIX and STAR writers in this class put "ustar\0" followed by "00" in this
            // area. These checks read bytes 262 to 264, so the branch taken depends on how the
            // header's writer filled them.
            if (bytes[262] == '\000' && 
                bytes[263] == '\000' && 
                bytes[264] == '\000') {
                // This is either a POSIX format, or a STAR format and just didn't get marked as such.
                if (bytes[508] == 't' && 
                    bytes[509] == 'a' && 
                    bytes[510] == 'r' && 
                    bytes[511] == '\000')
                    // This is definitely a STAR format.
                    result = ArchiveFormat.STAR_FORMAT;
                else if (bytes[475] == 0x20 && 
                    bytes[476] >= 0 && bytes[476] <= 7 && 
                    bytes[488] >= 0 && bytes[488] <= 7 && 
                    bytes[487] == 0x20 && 
                    bytes[499] == 0x20)
                    // This is probably a STAR format.
                    result = ArchiveFormat.STAR_FORMAT;
                else
                    // This is a POSIX format.
                    result = ArchiveFormat.POSIX_FORMAT;
            } else if (bytes[262] == 0x20 && 
                bytes[263] == 0x20 && 
                bytes[264] == '\000')
                // This is a GNU format.
                result = ArchiveFormat.GNU_FORMAT;
            else if (bytes[262] == '\000' && 
                bytes[263] == '0' && 
                bytes[264] == '0') {
                // The POSIX and STAR writers both produce this; only the STAR writer puts "tar\0" at the end.
                if (bytes[508] == 't' && 
                    bytes[509] == 'a' && 
                    bytes[510] == 'r' && 
                    bytes[511] == '\000')
                    // This is a STAR format, as written by the STAR writer in this class.
                    result = ArchiveFormat.STAR_FORMAT;
                else
                    // This is a POSIX format, as written by the POSIX writer in this class.
                    result = ArchiveFormat.POSIX_FORMAT;
            }
        } else if (bytes[257] == '\000' && 
            bytes[258] == '\000' && 
            bytes[259] == '\000' && 
            bytes[260] == '\000' && 
            bytes[261] == '\000') {
            // Make sure this is not an EOF record.  Those are all null bytes.
            if (!isEOFRecord(bytes))
                // This can only be a V7 format.
                result = ArchiveFormat.V7_FORMAT;
        }
        
        return result;
    }
    
    /**
     * Returns false for null or short buffers. Only the first 512 bytes are checked, so a longer
     * buffer whose first record is all zero still counts as EOF.
     */
    static boolean isEOFRecord(
            byte[] bytes) {
        boolean result = false;
        
        // These bytes must be a TAR header record.
        if (bytes == null || bytes.length < RECORD_SIZE)
            return result;
        
        // Assume all bytes are null.
        result = true;
        
        // If there are any non-null bytes, this is not an EOF record.
        for (int i = 0; result && i < RECORD_SIZE; i++)
            if (bytes[i] != '\000')
                result = false;
        
        return result;
    }
    
    /**
     * Reads a null-terminated or full-width text field. Example: length 100 with the text
     * "a/b.txt" followed by nulls gives "a/b.txt". If no null appears within length bytes, all
     * length bytes are used. Bytes after the first null are ignored even when they are not null.
     */
    static String pullStringFromBytes(
            byte[] buffer, 
            int offset, 
            int length) {
        String result = null;
        int i = 0;
        boolean done = false;
        char c;
        
        // Calculate the actual length; look for the first null byte.
        while (i < length && !done) {
            // Casting a byte to char sign-extends, but only the comparison with zero matters here,
            // so bytes above 0x7F are still counted as text.
            c = (char) buffer[offset + i];
            
            if (c == '\000')
                done = true;
            else
                i++;
        }
        
        try {
            // Create the string from the specified length.
            result = new String(buffer, offset, i, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            // UTF-8 support is required on every Java platform, so this fallback to the default
            // charset is not expected to run.
            result = new String(buffer, offset, i);
        }
        
        return result;
    }
    
    /**
     * Parses an 8-byte octal numeric field. Example: "0000755\0" skips the leading zeros, then
     * reads 7, 5, 5 as ((7*8)+5)*8+5 = 493. Reading stops at a null or at a space after the
     * digits. An all-zero or all-space field gives 0. Bytes other than octal digits are not
     * rejected; they are folded in as (byte - '0').
     */
    static int pullIntFromBytes(
            byte[] buffer, 
            int offset) {
        int result = 0;
        int length = 8;
        boolean stillPadding = true;
        boolean done = false;
        
        // Translate the bytes from octal to decimal.  All bytes before the first non-zero byte will be ignored (padding).
        for (int i = offset; i < offset + length && !done; i++) {
            // If this byte is a null terminator, we are done.
            if (buffer[i] == '\000') {
                done = true;
            } else {
                // If we are still looking for the beginning of the value, keep going.
                if (stillPadding) {
                    // The padding is either spaces or octal zeros.
                    if (buffer[i] == 0x20 || buffer[i] == '0')
                        continue;
                    
                    // We found the beginning of the value.
                    stillPadding = false;
                    result = buffer[i] - '0';
                } else {
                    // If this byte is a trailing space, we are done.
                    if (buffer[i] == 0x20)
                        done = true;
                    else                    
                        result = (result << 3) + (buffer[i] - '0');
                }
            }
        }
        
        return result;
    }
    
    /**
     * Same parsing as pullIntFromBytes, but over a 12-byte field into a long, as used for size and
     * time values. Example: "00000001750\0" reads 1, 7, 5, 0 and gives 1000.
     */
    static long pullLongFromBytes(
            byte[] buffer, 
            int offset) {
        long result = 0L;
        int length = 12;
        boolean stillPadding = true;
        boolean done = false;
        
        // Translate the bytes from octal to decimal.  All bytes before the first non-zero byte will be ignored (padding).
        for (int i = offset; i < offset + length && !done; i++) {
            // If this byte is a null terminator, we are done.
            if (buffer[i] == '\000') {
                done = true;
            } else {
                // If we are still looking for the beginning of the value, keep going.
                if (stillPadding) {
                    // The padding is either spaces or octal zeros.
                    if (buffer[i] == 0x20 || buffer[i] == '0')
                        continue;
                    
                    // We found the beginning of the value.
                    stillPadding = false;
                    result = buffer[i] - '0';
                } else {
                    // If this byte is a trailing space, we are done.
                    if (buffer[i] == 0x20)
                        done = true;
                    else                    
                        result = (result << 3) + (buffer[i] - '0');
                }
            }            
        }
        
        return result;
    }
    
    /**
     * Writes data as UTF-8 into exactly length bytes and returns the offset just past the field.
     * This always advances by length, whatever the text is, so callers can chain field writes.
     * Text longer than length is cut at length bytes, which may split a multi-byte UTF-8 character
     * and leaves no terminating null. A null string produces a field of all zero bytes.
     */
    static int putStringIntoBytes(
            String data, 
            byte[] buffer, 
            int offset, 
            int length) {
        byte[] dataBytes = null;
        int i = 0;
        
        // If there is no data, zero out the specified number of bytes.
        if (data == null) {
            for (i = 0; i < length; i++)
                buffer[offset + i] = '\000';
            
            // The field width is always reserved, even when there is no text, so later fields keep
            // their fixed offsets.
            return offset + length;
        }
        
        try {
            dataBytes = data.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            dataBytes = data.getBytes();
        }
        
        // Put the data bytes into the buffer.
        for (i = 0; i < length && i < dataBytes.length; i++)
            buffer[offset + i] = dataBytes[i];
        
        // Set the rest of the buffer to be null bytes.
        for (; i < length; i++)
            buffer[offset + i] = '\000';
        
        return offset + length;
    }
    
    /**
     * Default form: a '0'-padded field with a null terminator, as used by every getBytes in this
     * class.
     */
    static int putIntIntoBytes(
            int data, 
            byte[] buffer, 
            int offset) {
        return putIntIntoBytes(data, buffer, offset, (byte) '0', (byte) '\000');
    }
    
    /**
     * Writes data as octal into the 8-byte field at offset and always returns offset + 8. First
     * the field is filled with seven leading bytes and the terminator, then digits are written
     * from index 7 leftward until the value is used up. Zero and negative values leave the fill
     * untouched, so they come out as seven leading bytes and the terminator.
     */
    static int putIntIntoBytes(
            int data, 
            byte[] buffer, 
            int offset, 
            byte leading, 
            byte terminator) {
        byte digit = 0;
        int length = 8;
        int digits = 7;
        int tempInt = 0;
        
        // By default, fill the space for the int with octal zeros.
        for (int i = 0; i < digits; i++)
            buffer[offset + i] = leading;
        
        // Put a trailing null terminator on the byte representation of the integer.
        buffer[offset + digits] = terminator;
        
        // Shift the bytes from right to left until the remaining value is zero.
        if (data != 0) {
            tempInt = data;
            
            // The i >= 0 bound stops the loop at the start of the field for values that need more
            // digits than fit.
            for (int i = digits; i >= 0 && tempInt > 0; i--) {
                digit = (byte) (tempInt & 0x7);
                buffer[offset + i] = (byte) ('0' + digit);
                tempInt = tempInt >> 3;
            }
        }
        
        return offset + length;        
    }
    
    /**
     * Default form: a '0'-padded field with a null terminator, as used by every getBytes in this
     * class.
     */
    static int putLongIntoBytes(
            long data, 
            byte[] buffer, 
            int offset) {
        return putLongIntoBytes(data, buffer, offset, (byte) '0', (byte) '\000');
    }  
    
    /**
     * The 12-byte version of putIntIntoBytes: eleven leading bytes and a terminator, then digits
     * written from index 11 leftward. It always returns offset + 12. Zero and negative values
     * leave only the fill.
     */
    static int putLongIntoBytes(
            long data, 
            byte[] buffer, 
            int offset, 
            byte leading, 
            byte terminator) {
        byte digit = 0;
        int length = 12;
        int digits = 11;
        long tempLong = 0L;
        
        // By default, fill the space for the long with octal zeros.
        for (int i = 0; i < digits; i++)
            buffer[offset + i] = leading;
        
        // Put a trailing null terminator on the byte representation of the integer.
        buffer[offset + digits] = terminator;
        
        // Shift the bytes from right to left until the remaining value is zero.
        if (data != 0L) {
            tempLong = data;
            
            for (int i = digits; i >= 0 && tempLong > 0L; i--) {
                digit = (byte) (tempLong & 0x7);
                buffer[offset + i] = (byte) ('0' + digit);
                tempLong = tempLong >> 3;
            }
        }
        
        return offset + length;        
    }
    
    /**
     * Splits data into { name, prefix } so the name is shorter than nameLength bytes and the
     * prefix is at most prefixLength bytes. The cut is always made at a '/', and the slash at the
     * cut is dropped (getFullName adds it back). With prefixLength 0 the prefix is always "", and
     * everything to the left of the name is discarded. Throws IllegalArgumentException when the
     * last path segment is too long and contains no slash, or when the head cannot be shortened
     * enough at a slash. Lengths are measured with the platform default charset here, while the
     * header writers encode UTF-8, so non-ASCII names can measure differently.
     */
    static String[] splitFileName(
            String data, 
            long nameLength, 
            long prefixLength) {
        String[] result = new String[2];
        String name = data;
        String prefix = "";
        String tail = "";
        byte[] tailBytes = null;
        byte[] headBytes = null;
        int slashIndex = 0;
        int lastSlashIndex = 0;
        
        // Get the bytes of the data.
        byte[] dataBytes = data.getBytes();
        
        // If the data name is too big to fit into a name string, we have to find a way to split it into a name and a prefix.
        if (dataBytes.length > nameLength) {
            // Work from the right-most portion.
            slashIndex = data.lastIndexOf('/');
            // lastSlashIndex records the slash that separates the accepted name from the head. The
            // head taken later ends just before it.
            lastSlashIndex = slashIndex;
            
            // If the last part is still too big, then we are stuck.  The data just can't be represented in a POSIX format TAR header.
            if (slashIndex < 0)
                throw new IllegalArgumentException("Data tail too long without slash to split to name");
            
            tail = data.substring(slashIndex + 1);
            name = tail;
            tailBytes = tail.getBytes();
            
            // Keep rolling to the left until we have a tail name that will fit into the name field.
            while (tailBytes.length < nameLength) {
                // We have found a valid tail.
                name = tail;
                
                // Find the slash to the left.
                lastSlashIndex = slashIndex;
                // Once no slash is left, lastIndexOf returns -1 and the tail becomes the whole
                // string. Reaching that point would mean data fits after all, which the outer test
                // rules out, so the loop ends.
                slashIndex = data.lastIndexOf('/', lastSlashIndex - 1);
                
                tail = data.substring(slashIndex + 1);
                tailBytes = tail.getBytes();
            }
            
            // Build the final name.
            result[0] = name;
            
            // Now grab all of the front part.
            if (prefixLength > 0) {
                // The head is everything before the separating slash. Leading segments are dropped
                // from it until it fits into prefixLength bytes, so a deep path loses its
                // top-level directories rather than its lower ones.
                tail = data.substring(0, lastSlashIndex);
                headBytes = tail.getBytes();
                
                // Keep rolling until we have a head that is small enough.
                while (headBytes.length > prefixLength) {
                    slashIndex = tail.indexOf('/');
                    
                    // If the tail is still too big, we're out of luck.
                    if (slashIndex < 0)
                        throw new IllegalArgumentException("Data head too long without slash to split to prefix");
                    
                    tail = tail.substring(slashIndex + 1);
                    headBytes = tail.getBytes();
                }
                
                prefix = tail;
                result[1] = prefix;
            } else {
                result[1] = "";
            }
        } else {
            // The file name already fits into the TAR header record POSIX name field.
            result[0] = data;
            result[1] = "";
        }
        
        return result;
    }
    
    /**
     * @return Returns the TAR archive format the header is using.
     */
    public ArchiveFormat getArchiveFormat() {
        return archiveFormat_;
    }

    /**
     * @param archiveFormat - The TAR archive format the header will use.
     */
    public void setArchiveFormat(
            ArchiveFormat archiveFormat) {
        this.archiveFormat_ = archiveFormat;
    }

    /**
     * @return The name_.
     */
    public String getName() {
        return name_;
    }
    
    /**
     * @param name_ The name_ to set.
     */
    public void setName(
            String name_) {
        // Backslashes become '/' so names built on Windows match the separator used in the archive
        // and by getFullName and isDirectory.
        if (name_ != null)
            // Make sure all separate chars are forward slashes.
            this.name_ = name_.replace('\\', '/');
        else
            this.name_ = null;
    }

    /**
     * @return The mode_.
     */
    public int getMode() {
        return mode_;
    }

    /**
     * @param mode_ The mode_ to set.
     */
    public void setMode(
            int mode_) {
        this.mode_ = mode_;
    }

    /**
     * @return The uid_.
     */
    public int getUID() {
        return uid_;
    }

    /**
     * @param uid_ The uid_ to set.
     */
    public void setUID(
            int uid_) {
        this.uid_ = uid_;
    }

    /**
     * @return The gid_.
     */
    public int getGID() {
        return gid_;
    }

    /**
     * @param gid_ The gid_ to set.
     */
    public void setGID(
            int gid_) {
        this.gid_ = gid_;
    }

    /**
     * @return The size_.
     */
    public long getSize() {
        return size_;
    }
    
    /**
     * @param size_ The size_ to set.
     */
    public void setSize(
            long size_) {
        this.size_ = size_;
    }

    /**
     * @return The modifyTime_.
     */
    public long getModifyTime() {
        return modifyTime_;
    }

    /**
     * @param modifyTime_ The modifyTime_ to set.
     */
    public void setModifyTime(
            long modifyTime_) {
        this.modifyTime_ = modifyTime_;
    }

    /**
     * @return The checksum_.
     */
    public int getChecksum() {
        return checksum_;
    }

    /**
     * @param checksum_ The checksum_ to set.
     */
    public void setChecksum(
            int checksum_) {
        this.checksum_ = checksum_;
    }
    
    /**
     * Computes the checksum for this TAR header object.  The checksum is computed by summing the unsigned byte value of all bytes in the header, with the bytes of the checksum field taken as spaces.
     * 
     * @return The TAR header checksum.
     */
    public int computeChecksum() {
        // Checksum of the header as getBytes builds it right now, so it must be recomputed after
        // any field change. The constructors that build from files do this last, after the name
        // split.
        byte[] buffer = getBytes();
        int result = 0;
        
        // Add the unsigned value of the byte to the sum.  The checksum field bytes count as spaces.
        for (int i = 0; i < buffer.length; i++)
            if (i >= 148 && i <= 155)
                result += ' ';
            else
                result += (buffer[i] & 0xFF);
        
        return result;
    }

    /**
     * @return The typeFlag_.
     */
    public char getTypeFlag() {
        return typeFlag_;
    }

    /**
     * @param typeFlag_ The typeFlag_ to set.
     */
    public void setTypeFlag(
            char typeFlag_) {
        this.typeFlag_ = typeFlag_;
    }

    /**
     * @return The linkName_.
     */
    public String getLinkName() {
        return linkName_;
    }

    /**
     * @param linkName_ The linkName_ to set.
     */
    public void setLinkName(
            String linkName_) {
        if (linkName_ != null)
            // Make sure all separate chars are forward slashes.
            this.linkName_ = linkName_.replace('\\', '/');
        else
            this.linkName_ = null;
    }

    /**
     * @return Whether or not there is an extended sparse header.
     */
    public char getIsExtended() {
        // The base class never reports an extended sparse header. '\60' is the character '0'. The
        // STAR and GNU classes override this.
        return '\60';
    }
    
    /**
     * Determines whether or not the next TAR header block contains any extended sparse block headers.
     * 
     * @return True, if the next TAR header block contains extended sparse headers. False, otherwise.
     */
    public boolean nextBlockContainsSparseHeader() {
        boolean result = false;
        List<TarEntry.TarSparseHoleDescriptorHeader> headers = getExtendedSparseHeaders();
        
        if (headers != null && headers.size() > 0) {
            TarEntry.TarSparseHoleDescriptorHeader header = headers.get(headers.size() - 1);

            if (header.getIsExtended() == '\61')
                result = true;
        } else if (this.getIsExtended() == '\61') {
            result = true;
        }
        
        return result;        
    }    

    /**
     * @return The extendedSparseHeaders.
     */
    public List<TarEntry.TarSparseHoleDescriptorHeader> getExtendedSparseHeaders() {
        return extendedSparseHeaders_;
    }

    /**
     * @param extendedSparseHeaders - The extendedSparseHeaders to set.
     */
    public void setExtendedSparseHeaders(
            List<TarEntry.TarSparseHoleDescriptorHeader> extendedSparseHeaders) {
        this.extendedSparseHeaders_ = extendedSparseHeaders;
    }

    /**
     * Adds one extended sparse header to the end of the list.  If the list of extended sparse headers does not currently exist, it will be created.
     * 
     * @param extendedSparseHeader
     */
    public void addExtendedSparseHeader(
            TarEntry.TarSparseHoleDescriptorHeader extendedSparseHeader) {
        // The extended sparse headers must be initialized.
        if (this.extendedSparseHeaders_ == null)
            this.extendedSparseHeaders_ = new ArrayList<TarEntry.TarSparseHoleDescriptorHeader>();
        
        this.extendedSparseHeaders_.add(extendedSparseHeader);        
    }

    /**
     * Removes the specified extended sparse header value from the extended sparse headers list.
     * 
     * @param extendedSparseHeader
     */
    public void removeExtendedSparseHeader(
            TarEntry.TarSparseHoleDescriptorHeader extendedSparseHeader) {
        // The extended sparse header object must exist.
        if (this.extendedSparseHeaders_ != null)
            this.extendedSparseHeaders_.remove(extendedSparseHeader);
    }

    /**
     * @return Returns the fully-qualified name (with any prefixed path names included) of the TAR header record.
     */
    public abstract String getFullName();
    
    /**
     * @return The TAR header bytes.  For all TAR formats, the size of the TAR header is 512 bytes.  Use this method to "build" a TAR header into a byte array that can be written out to a TAR archive file.
     */
    public abstract byte[] getBytes();
    
    /**
     * @return Returns whether or not the TAR header is for a directory.  If the type flag is set to defined a directory or if the name ends in a slash or backslash, it is a directory.
     */
    public boolean isDirectory() {
        boolean result = false;
        
        if (this.getTypeFlag() == TarEntry.TYPE_FLAG_DIRECTORY)
            result = true;
        else {
            String name = this.getFullName();
            
            if (name.endsWith("/") || name.endsWith("\\"))
                result = true;
        }
        
        return result;
    }
    
    /**
     * Determines whether or not the TAR header record passed in is a descendant of the TAR header record this object is executing on.
     * 
     * @param tarEntry - The TAR header record to check for descendancy.
     * @return True, is the TAR header is a descendant of this one.  False, otherwise.
     */
    public boolean isDescendant(TarEntry tarEntry) {
        boolean result = false;
        String otherEntry = tarEntry.getFullName().replace('\\', '/');
        String thisEntry = this.getFullName().replace('\\', '/');
        
        if (otherEntry.startsWith(thisEntry))
            result = true;
        
        return result;
    }
    
    /**
     * Builds the entry name of the file relative to the base directory.
     * 
     * @param file - The file the entry is based on.
     * @param baseDirectory - The directory the name is made relative to.
     * @return The processed file name, with a trailing '/' for directories.
     */
    public String getDesiredFullName(
            File file, 
            File baseDirectory) {
        String fileName = null;
        
        try {
            // Try to get the canonical file name.  If an error occurs, use the absolute path instead.
            fileName = file.getCanonicalPath();
        } catch (Throwable t) {
            fileName = file.getAbsolutePath();
        }
        
        // Process the file name.
        fileName = processFileName(fileName);

        // Get the base directory path, make sure it ends in a path separator if it is a directory.
        String tempBaseDirectory = null;
        
        try {
            tempBaseDirectory = baseDirectory.getCanonicalPath();
        } catch (Throwable t) {
            tempBaseDirectory = baseDirectory.getAbsolutePath();
        }
        
        tempBaseDirectory = processFileName(tempBaseDirectory);
        
        // The trailing '/' makes sure that the base "a/b" does not strip the start of "a/bc/file".
        if (baseDirectory.isDirectory() && !tempBaseDirectory.endsWith("/"))
            tempBaseDirectory += '/';

        // Make the file name relative to the base directory.
        if (fileName.startsWith(tempBaseDirectory)) {
            fileName = fileName.substring(tempBaseDirectory.length());
            
            if (fileName.equals(""))
                fileName =  ".";
        }
        
        // If the file is a directory, add a trailing '/' if there isn't already one.
        if (file.isDirectory() && !fileName.endsWith("/"))
            fileName += '/';
        
        return fileName;
    }
    
    /*
     * Object overridden methods.
     */
    public abstract TarEntry clone();
    
    public boolean equals(
            Object obj) {
        boolean result = false;
        
        if (obj != null && obj instanceof TarEntry) {
            TarEntry other = (TarEntry) obj;
            byte[] headerBytes = this.getBytes();
            byte[] otherBytes = other.getBytes();
            List<TarSparseHoleDescriptorHeader> sparseHeaders = this.getExtendedSparseHeaders();
            List<TarSparseHoleDescriptorHeader> otherSparseHeaders = other.getExtendedSparseHeaders();
            
            if (EqualsHelper.nullableEquals(headerBytes, otherBytes) &&
                EqualsHelper.nullableEquals(sparseHeaders, otherSparseHeaders))
                result = true;
        }
        
        return result;
    }
    
    public int hashCode() {
        return this.toString().hashCode();
    }
    
    /*
     * Constructors.
     */
    /**
     * General use constructor.  Takes a File object.
     * 
     * @param file - What the TAR entry is based on.
     */
    TarEntry(
            File file) {
        // Set the name of the entry.  We may need to convert the file separator characters.
        String fileName = null;
        
        try {
            // Try to get the canonical file name.  If an error occurs, use the absolute path instead.
            fileName = file.getCanonicalPath();
        } catch (Throwable t) {
            fileName = file.getAbsolutePath();
        }
        
        // Process the file name.
        fileName = this.processFileName(fileName);
        
        if (file.isDirectory() && !fileName.endsWith("/"))
            // Add a trailing '/' to the directory if there isn't already one.
            this.setName(fileName + '/');
        else
            this.setName(fileName);
        
        // The modes are octal: 040755 is the directory type bits with rwxr-xr-x, and 0100644 is
        // the regular-file type bits with rw-r--r--. The uid and gid are always 0, whatever the
        // file on disk has.
        if (file.isDirectory())
            this.setMode(040755);
        else
            this.setMode(0100644);
        
        this.setUID(0);
        this.setGID(0);
        
        if (file.isDirectory())
            this.setSize(0L);
        else
            this.setSize(file.length());
        
        // File.lastModified gives milliseconds and is 0 for a missing file. Headers store whole
        // seconds, so the value is divided by 1000.
        this.setModifyTime(file.lastModified() / 1000L);
        // Left at 0 here. The format subclasses compute the real checksum once their own fields
        // and the final name are set.
        this.setChecksum(0);
        
        if (file.isDirectory())
            this.setTypeFlag(TarEntry.TYPE_FLAG_DIRECTORY);
        else
            this.setTypeFlag(TarEntry.TYPE_FLAG_NORMAL);
        
        this.setLinkName("");
    }
    
    TarEntry(
            File file,
            File baseDirectory) {
        // The name is relative to baseDirectory. Unlike the other constructors, this one does not
        // run processFileName on the result a second time.
        String fileName = this.getDesiredFullName(file, baseDirectory);
        
        this.setName(fileName);
        
        if (file.isDirectory())
        {
          this.setMode(040755);
        }
        else
        {
          this.setMode(0100644);
        }
        this.setUID(0);
        this.setGID(0);

        if (file.isDirectory())
        {
          this.setSize(0);
        }
        else 
        {
          this.setSize(file.length());
        }

        this.setModifyTime(file.lastModified() / 1000);
        this.setChecksum(0);

        if (file.isDirectory())
        {
          // '5' and '0' are the values of TYPE_FLAG_DIRECTORY and TYPE_FLAG_NORMAL.
          this.setTypeFlag('5');
        }
        else
        {
          this.setTypeFlag('0');
        }
    
        this.setLinkName("");        
    }
    
    TarEntry(
            File file,
            String fileName) {
        // fileName becomes the entry name after processing; file only supplies the directory test,
        // the size and the time. file is still used for those even when it does not exist, giving
        // size 0 and time 0.
        fileName = this.processFileName(fileName);
        
        if (file.isDirectory() && !fileName.endsWith("/"))
            fileName += '/';
        
        this.setName(fileName);
        
        if (file.isDirectory())
            this.setMode(040755);
        else
            this.setMode(0100644);
        
        this.setUID(0);
        this.setGID(0);
        
        if (file.isDirectory())
            this.setSize(0L);
        else
            this.setSize(file.length());
        
        this.setModifyTime(file.lastModified() / 1000L);
        this.setChecksum(0);
        
        if (file.isDirectory())
            this.setTypeFlag(TarEntry.TYPE_FLAG_DIRECTORY);
        else
            this.setTypeFlag(TarEntry.TYPE_FLAG_NORMAL);
        
        this.setLinkName("");
    }

    /**
     * Name only constructor.  Takes a string that must be a valid file name or a directory name.  This method will attempt to setup all of the header fields given the name parameter.  If the name represents an existing file or directory, the file or directory size and modified date will also be retrieved accurately.
     * 
     * @param name - Name of the file that is referenced in the TAR entry.
     */
    TarEntry(
            String name) {
        // Processing removes drive letters and leading slashes, so newName and name can differ.
        // File checks below still use the raw name.
        String newName = this.processFileName(name);
        
        // "././@LongLink" names the pseudo-entry whose data is a path too long for the name field.
        // It gets type 'L' and the current time rather than a file lookup. Size starts at 0 and
        // uid, gid and the checksum stay at their defaults.
        if (newName.equals("././@LongLink")) {
            this.setName(newName);
            this.setMode(0100644);
            this.setSize(0L);
            this.setModifyTime(System.currentTimeMillis() / 1000L);
            this.setTypeFlag(TarEntry.TYPE_FLAG_LONG_NAME);
            this.setLinkName("");
        } else {
            File file = new File(name);
            boolean isDirectory = false;
            
            // A trailing slash is trusted as a directory without touching the disk, so directory
            // entries can be made for paths that do not exist.
            if (newName.endsWith("/")) {
                isDirectory = true;
            } else if (file.exists()) {
                if (file.isDirectory()) {
                    isDirectory = true;
                    
                    // Add a trailing '/' to the name.
                    if (!newName.endsWith("/"))
                        newName += '/';
                }
            }
            
            this.setName(newName);
            
            if (isDirectory)
                this.setMode(040755);
            else
                this.setMode(0100644);
            
            this.setUID(0);
            this.setGID(0);
            
            // Missing paths get size 0 and the current time, so they are written as empty files
            // stamped with the time of creation.
            if (file.exists()) {
                if (isDirectory)
                    this.setSize(0L);
                else
                    this.setSize(file.length());
                
                this.setModifyTime(file.lastModified() / 1000L);
            } else {
                this.setSize(0L);
                this.setModifyTime(System.currentTimeMillis() / 1000L);
            }
            
            this.setChecksum(0);
            
            if (isDirectory)
                this.setTypeFlag(TarEntry.TYPE_FLAG_DIRECTORY);
            else
                this.setTypeFlag(TarEntry.TYPE_FLAG_NORMAL);
            
            this.setLinkName("");
        }
    }
    
    /**
     * Byte array constructor.  Takes a TAR header byte array and creates a Tar Header object to represent it.
     * 
     * @param buffer - The TAR header bytes.  Must be 512 bytes (the size of the record).
     */
    TarEntry(
            byte[] buffer) {
        // Reads only the fields at offsets 0 to 256 that all formats share. Each subclass reads
        // from 257 on. buffer must hold at least 257 bytes, or this throws
        // ArrayIndexOutOfBoundsException.
        int offset = 0;
        
        this.setName(TarEntry.pullStringFromBytes(buffer, offset, 100));
        offset += 100;
        
        this.setMode(TarEntry.pullIntFromBytes(buffer, offset));
        offset += 8;
        
        this.setUID(TarEntry.pullIntFromBytes(buffer, offset));
        offset += 8;
        
        this.setGID(TarEntry.pullIntFromBytes(buffer, offset));
        offset += 8;
        
        this.setSize(TarEntry.pullLongFromBytes(buffer, offset));
        offset += 12;
        
        this.setModifyTime(TarEntry.pullLongFromBytes(buffer, offset));
        offset += 12;
        
        // The stored checksum is kept as read and is not checked against computeChecksum here.
        this.setChecksum(TarEntry.pullIntFromBytes(buffer, offset));
        offset += 8;
        
        // The cast to char sign-extends bytes above 0x7F, which then match none of the TYPE_FLAG
        // constants.
        this.setTypeFlag((char) buffer[offset]);
        offset += 1;
        
        this.setLinkName(TarEntry.pullStringFromBytes(buffer, offset, 100));
    }
    
    TarEntry(
            String name,
            int mode,
            int uid,
            int gid,
            long size,
            long modifyTime,
            int checksum,
            char typeFlag,
            String linkName) {
        this.setName(name);
        this.setMode(mode);
        this.setUID(uid);
        this.setGID(gid);
        this.setSize(size);
        this.setModifyTime(modifyTime);
        this.setChecksum(checksum);
        this.setTypeFlag(typeFlag);
        this.setLinkName(linkName);
    }
    
    /*
     * Helper methods.
     */
    /**
     * Processes the specified file name.  This method will remove Windows drive letters, change file separators to '/', and change path separators to '/'.  It will also remove leading slashes.
     * 
     * @param fileName - The file name to process.
     * @return A more platform independent version of the specified file name.  Drive letters are removed.  All file and path separators are '/' characters.  Leading slashes are removed.
     */
    String processFileName(
            String fileName) {
        String result = null;
        
        result = fileName;
        
        // Remove any drive letters.
        OperatingSystem operatingSystem = new OperatingSystem();
        
        if (WindowsOperatingSystemFamily.isMember(operatingSystem)) {
            // A drive letter is stripped only when something follows "X:", so a bare "C:" is left
            // unchanged.
            if (result.length() > 2) {
                char c1 = result.charAt(0);
                char c2 = result.charAt(1);

                if (c2 == ':') {
                    if ((c1 >= 'a' && c1 <= 'z') || (c1 >= 'A' && c1 <= 'Z'))
                        result = result.substring(2);
                }
            }
        } else if (operatingSystem.getName().indexOf("netware") >= 0) {
            int index = result.indexOf(":");
            if (index >= 0)
                result = result.substring(index + 1);
        }
        
        // Change the path separators.
        String separator = SystemProperties.getPathSeparator();
        // The path separator (':' or ';') is mapped to '/' as well. A name that legitimately
        // contains that character therefore changes.
        result = result.replace(separator.charAt(0), '/');
        
        // Change the file separators.
        separator = SystemProperties.getFileSeparator();
        result = result.replace(separator.charAt(0), '/');
        
        // Remove any leading slashes.
        while (result.startsWith("/"))
            result = result.substring(1);
        
        return result;
    }
    
    /**
     * The TAR archive formats.
     */
    public enum ArchiveFormat {
        POSIX_FORMAT,
        STAR_FORMAT,
        USTAR_FORMAT,
        GNU_FORMAT,
        OLD_GNU_FORMAT,
        V7_FORMAT
    }
    
    /*
     * Static Nested Classes.
     */
    /**
     * This class represents the POSIX TAR format.
     */
    public static final class TarEntryPosixFormat extends TarEntry {
        // Constants representing the format.
        public static final String MAGIC = "ustar\000";
        
        private String magic_;
        private String version_;
        private String userName_;
        private String groupName_;
        private int deviceMajorNumber_;
        private int deviceMinorNumber_;
        private String prefix_;
        private String mfill_;
        
        /**
         * Name only constructor.  Takes a string that must be a valid file name or a directory name.  This method will attempt to setup all of the header fields given the name parameter.  If the name represents an existing file or directory, the file or directory size and modified date will also be retrieved accurately.
         * 
         * @param name - Name of the file that is referenced in the TAR entry.
         */
        public TarEntryPosixFormat(
                String name) {
            super(name);
            
            this.setArchiveFormat(ArchiveFormat.POSIX_FORMAT);
            magic_ = TarEntryPosixFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a POSIX name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        /**
         * General use constructor.  Takes a File object.
         * 
         * @param file - What the TAR entry is based on.
         */
        public TarEntryPosixFormat(
                File file) {
            super(file);
            
            this.setArchiveFormat(ArchiveFormat.POSIX_FORMAT);
            magic_ = TarEntryPosixFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a POSIX name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        public TarEntryPosixFormat(
                File file,
                File baseDirectory) {
            super(file, baseDirectory);
            
            this.setArchiveFormat(ArchiveFormat.POSIX_FORMAT);
            magic_ = TarEntryPosixFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a POSIX name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());                        
        }
        
        public TarEntryPosixFormat(
                File file,
                String fileName) {
            super(file, fileName);
            
            this.setArchiveFormat(ArchiveFormat.POSIX_FORMAT);
            magic_ = TarEntryPosixFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a POSIX name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());                        
        }
        
        /**
         * Byte array constructor.  Takes a TAR header byte array and creates a Tar Header object to represent it.
         * 
         * @param buffer - The TAR header bytes.  Must be 512 bytes (the size of the record).
         */
        TarEntryPosixFormat(
                byte[] buffer) {
            // Assumes a full 512-byte record, because the reads below run up to offset 511.
            super(buffer);
            
            this.setArchiveFormat(ArchiveFormat.POSIX_FORMAT);
            
            int offset = 257;
            magic_ = TarEntry.pullStringFromBytes(buffer, offset, 6);
            offset += 6;
            
            version_ = TarEntry.pullStringFromBytes(buffer, offset, 2);
            offset += 2;
            
            userName_ = TarEntry.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            groupName_ = TarEntry.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            deviceMajorNumber_ = TarEntry.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            deviceMinorNumber_ = TarEntry.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            this.setPrefix(TarEntry.pullStringFromBytes(buffer, offset, 155));
            offset += 155;
            
            mfill_ = TarEntry.pullStringFromBytes(buffer, offset, 12);
        }
        
        /**
         * Used by clone. The magic is forced to MAGIC here, so clone sets the stored magic again
         * afterwards.
         */
        TarEntryPosixFormat(
                String name,
                int mode,
                int uid,
                int gid,
                long size,
                long modifyTime,
                int checksum,
                char typeFlag,
                String linkName,
                String version,
                String userName,
                String groupName,
                int deviceMajorNumber,
                int deviceMinorNumber,
                String prefix,
                String mfill) {
            super(name, mode, uid, gid, size, modifyTime, checksum, typeFlag, linkName);
            
            this.setArchiveFormat(ArchiveFormat.POSIX_FORMAT);
            magic_ = TarEntryPosixFormat.MAGIC;
            version_ = version;
            userName_ = userName;
            groupName_ = groupName;
            deviceMajorNumber_ = deviceMajorNumber;
            deviceMinorNumber_ = deviceMinorNumber;
            this.setPrefix(prefix);
            mfill_ = mfill;
        }
        
        /**
         * @return The magic_.
         */
        public String getMagic() {
            return magic_;
        }

        /**
         * @param magic_ The magic_ to set.
         */
        public void setMagic(
                String magic_) {
            this.magic_ = magic_;
        }

        /**
         * @return The version_.
         */
        public String getVersion() {
            return version_;
        }

        /**
         * @param version_ The version_ to set.
         */
        public void setVersion(
                String version_) {
            this.version_ = version_;
        }

        /**
         * @return The userName_.
         */
        public String getUserName() {
            return userName_;
        }

        /**
         * @param userName_ The userName_ to set.
         */
        public void setUserName(
                String userName_) {
            this.userName_ = userName_;
        }

        /**
         * @return The groupName_.
         */
        public String getGroupName() {
            return groupName_;
        }

        /**
         * @param groupName_ The groupName_ to set.
         */
        public void setGroupName(
                String groupName_) {
            this.groupName_ = groupName_;
        }

        /**
         * @return The deviceMajorNumber_.
         */
        public int getDeviceMajorNumber() {
            return deviceMajorNumber_;
        }

        /**
         * @param deviceMajorNumber_ The deviceMajorNumber_ to set.
         */
        public void setDeviceMajorNumber(
                int deviceMajorNumber_) {
            this.deviceMajorNumber_ = deviceMajorNumber_;
        }

        /**
         * @return The deviceMinorNumber_.
         */
        public int getDeviceMinorNumber() {
            return deviceMinorNumber_;
        }

        /**
         * @param deviceMinorNumber_ The deviceMinorNumber_ to set.
         */
        public void setDeviceMinorNumber(
                int deviceMinorNumber_) {
            this.deviceMinorNumber_ = deviceMinorNumber_;
        }

        /**
         * @return The prefix_.
         */
        public String getPrefix() {
            return prefix_;
        }

        /**
         * @param prefix_ The prefix_ to set.
         */
        public void setPrefix(
                String prefix) {
            if (prefix != null)
                // Make sure all separate chars are forward slashes.
                this.prefix_ = prefix.replace('\\', '/');
            else
                this.prefix_ = null;
        }

        /**
         * @return The mfill_.
         */
        public String getMfill() {
            return mfill_;
        }

        /**
         * @param mfill_ The mfill_ to set.
         */
        public void setMfill(
                String mfill_) {
            this.mfill_ = mfill_;
        }

        /*
         * Overridden methods.
         */
        /**
         * @return Returns the fully-qualified name (with any prefixed path names included) of the TAR header record.
         */
        public String getFullName() {
            String result = null;
            String prefix = this.getPrefix();
            String name = this.getName();
            
            if (prefix != null && prefix.length() > 0)
                result = prefix + "/" + name;
            else
                result = name;
            
            return result;
        }
        
        /**
         * @return The TAR header bytes.  For all TAR formats, the size of the TAR header is 512 bytes. 
         */
        public byte[] getBytes() {
            // Field widths chain through the put helpers: 100+8+8+8+12+12+8+1+100 = 257 for the
            // shared part, then 6+2+32+32+8+8+155+12 = 255, giving exactly 512.
            byte[] result = new byte[RECORD_SIZE];
            int offset = 0;
            
            offset = putStringIntoBytes(getName(), result, offset, 100);
            offset = putIntIntoBytes(getMode(), result, offset);
            offset = putIntIntoBytes(getUID(), result, offset);
            offset = putIntIntoBytes(getGID(), result, offset);
            offset = putLongIntoBytes(getSize(), result, offset);
            offset = putLongIntoBytes(getModifyTime(), result, offset);
            offset = putIntIntoBytes(getChecksum(), result, offset);
            // Only the low 8 bits of the char are written.
            result[offset] = (byte) getTypeFlag();
            offset += 1;
            offset = putStringIntoBytes(getLinkName(), result, offset, 100);
            offset = putStringIntoBytes(getMagic(), result, offset, 6);
            offset = putStringIntoBytes(getVersion(), result, offset, 2);
            offset = putStringIntoBytes(getUserName(), result, offset, 32);
            offset = putStringIntoBytes(getGroupName(), result, offset, 32);
            offset = putIntIntoBytes(getDeviceMajorNumber(), result, offset);
            offset = putIntIntoBytes(getDeviceMinorNumber(), result, offset);
            offset = putStringIntoBytes(getPrefix(), result, offset, 155);
            offset = putStringIntoBytes(getMfill(), result, offset, 12);
            
            return result;
        }
        
        public TarEntry.TarEntryPosixFormat clone()
        {
          String newName = CloneHelper.nullableClone(getName());
          int newMode = getMode();
          int newUID = getUID();
          int newGID = getGID();
          long newSize = getSize();
          long newModifyTime = getModifyTime();
          int newChecksum = getChecksum();
          char newTypeFlag = getTypeFlag();
          String newLinkName = CloneHelper.nullableClone(getLinkName());
          String newMagic = CloneHelper.nullableClone(getMagic());
          String newVersion = CloneHelper.nullableClone(getVersion());
          String newUserName = CloneHelper.nullableClone(getUserName());
          String newGroupName = CloneHelper.nullableClone(getGroupName());
          int newDeviceMajorNumber = getDeviceMajorNumber();
          int newDeviceMinorNumber = getDeviceMinorNumber();
          String newPrefix = CloneHelper.nullableClone(getPrefix());
          String newMfill = CloneHelper.nullableClone(getMfill());
          TarEntry.TarEntryPosixFormat newTarEntry = new TarEntry.TarEntryPosixFormat(newName, newMode, newUID, newGID, newSize, newModifyTime, newChecksum, newTypeFlag, newLinkName, newVersion, newUserName, newGroupName, newDeviceMajorNumber, newDeviceMinorNumber, newPrefix, newMfill);
      
          // Needed because the constructor always installs MAGIC. This keeps a magic that was read
          // from bytes and differs from it.
          newTarEntry.setMagic(newMagic);
          List<TarSparseHoleDescriptorHeader> sparseHeaders = getExtendedSparseHeaders();

          if (sparseHeaders != null) 
          {
            Iterator<TarSparseHoleDescriptorHeader> iter = sparseHeaders.iterator();

            while (iter.hasNext())
            {
              TarSparseHoleDescriptorHeader descriptorHeader = iter.next();

              // Extended sparse headers are cloned one by one, so the copy does not share them
              // with the original.
              newTarEntry.addExtendedSparseHeader(descriptorHeader.clone());
            }
          }
      
          return newTarEntry;
        }

        /**
         * @return Returns the String representation of the object.
         */
        public String toString() {
            StringBuilder result = new StringBuilder();
            
            result.append("[");
            result.append("class=" + this.getClass().getName());
            result.append(",archiveFormat=" + this.getArchiveFormat());
            result.append(",name=" + this.getName());
            result.append(",mode=" + this.getMode());
            result.append(",uid=" + this.getUID());
            result.append(",gid=" + this.getGID());
            result.append(",size=" + this.getSize());
            result.append(",modifyTime=" + this.getModifyTime());
            result.append(",checksum=" + this.getChecksum());
            result.append(",typeFlag=" + this.getTypeFlag());
            result.append(",linkName=" + this.getLinkName());
            result.append(",magic=" + this.getMagic());
            result.append(",version=" + this.getVersion());
            result.append(",userName=" + this.getUserName());
            result.append(",groupName=" + this.getGroupName());
            result.append(",deviceMajorNumber=" + this.getDeviceMajorNumber());
            result.append(",deviceMinorNumber=" + this.getDeviceMinorNumber());
            result.append(",prefix=" + this.getPrefix());
            result.append(",mfill=" + this.getMfill());
            result.append("]");
            
            return result.toString(); 
        }
    }
    
    /**
     * This class represents the STAR TAR format.
     */
    public static final class TarEntryStarFormat extends TarEntry {
        // Constants representing the format.
        public static final String MAGIC = "ustar\000";
        
        private String magic_;
        private String version_;
        private String userName_;
        private String groupName_;
        private int deviceMajorNumber_;
        private int deviceMinorNumber_;
        private String prefix_;
        private String mfill_;
        
        // Values only used when the header is a SPARSE header.
        private TarHeaderStarFormatSparsePrefix sparsePrefix_;
        
        private long accessTime_;
        private long changeTime_;
        private String xmagic_;
        
        /**
         * Name only constructor.  Takes a string that must be a valid file name or a directory name.  This method will attempt to setup all of the header fields given the name parameter.  If the name represents an existing file or directory, the file or directory size and modified date will also be retrieved accurately.
         * 
         * @param name - Name of the file that is referenced in the TAR entry.
         */
        public TarEntryStarFormat(
                String name) {
            super(name);
            
            this.setArchiveFormat(ArchiveFormat.STAR_FORMAT);
            magic_ = TarEntryStarFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            // The file lookup uses the already-processed, relative name, so it resolves against
            // the working directory rather than the path that was passed in.
            File file = new File(this.getName());
            
            if (file.exists()) {
                // STAR keeps access and change times. Both are set from the modification time,
                // since File offers nothing else.
                accessTime_ = file.lastModified() / 1000L;
                changeTime_ = accessTime_;
            } else {
                accessTime_ = System.currentTimeMillis() / 1000L;
                changeTime_ = accessTime_;
            }
            
            xmagic_ = "tar\000";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a STAR name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        /**
         * General use constructor.  Takes a File object.
         * 
         * @param file - What the TAR entry is based on.
         */
        public TarEntryStarFormat(
                File file) {
            super(file);
            
            this.setArchiveFormat(ArchiveFormat.STAR_FORMAT);
            magic_ = TarEntryStarFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            xmagic_ = "tar\000";
             
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a STAR name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());                        
        }
        
        public TarEntryStarFormat(
                File file,
                File baseDirectory) {
            super(file, baseDirectory);
            
            this.setArchiveFormat(ArchiveFormat.STAR_FORMAT);
            magic_ = TarEntryStarFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            xmagic_ = "tar\000";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a STAR name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());                        
        }
        
        public TarEntryStarFormat(
                File file,
                String fileName) {
            super(file, fileName);
            
            this.setArchiveFormat(ArchiveFormat.STAR_FORMAT);
            magic_ = TarEntryStarFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            xmagic_ = "tar\000";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a STAR name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());                        
        }
        
        /**
         * Byte array constructor.  Takes a TAR header byte array and creates a Tar Header object to represent it.
         * 
         * @param buffer - The TAR header bytes.  Must be 512 bytes (the size of the record).
         */
        TarEntryStarFormat(
                byte[] buffer) {
            super(buffer);
            
            this.setArchiveFormat(ArchiveFormat.STAR_FORMAT);
            
            int offset = 257;
            magic_ = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 6);
            offset += 6;
            
            version_ = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 2);
            offset += 2;
            
            userName_ = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            groupName_ = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            deviceMajorNumber_ = TarEntryStarFormat.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            deviceMinorNumber_ = TarEntryStarFormat.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            this.setPrefix(TarEntryStarFormat.pullStringFromBytes(buffer, offset, 155));
            offset += 155;
            
            mfill_ = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 12);
            
            // Always set the magic to 'ustar\0'.  At this point the header is still compatible with a POSIX header.  We will do special processing to it.
            this.setMagic(TarEntryStarFormat.MAGIC);
            
            // Special handling of the prefix for sparse files; the prefix field starts at byte 345.
            offset = 345;
            
            if (this.getTypeFlag() == TarEntry.TYPE_FLAG_SPARSE) {
                // In a sparse header the prefix area shrinks to a single byte. The hole map, real
                // size and offset fill the rest.
                String newPrefix = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 1);
                this.setPrefix(newPrefix);
                offset += 1;
                
                // The fill2 byte.
                char fill2 = (char) buffer[offset];
                offset += 1;
                
                // The fill3 field.
                String fill3 = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 8);
                offset += 8;
                
                // The is_extended flag.
                char isExtended = (char) buffer[offset];
                offset += 1;
                
                // Get the sparse hole descriptors.  Only four are stored in this block.
                TarSparseHoleDescriptor[] sparseHoleDescriptors = new TarSparseHoleDescriptor[4];
                for (int i = 0; i < 4; i++) {
                    long newOffset = TarEntryStarFormat.pullLongFromBytes(buffer, offset);
                    offset += 12;
                    long numberOfBytes = TarEntryStarFormat.pullLongFromBytes(buffer, offset);
                    offset += 12;
                    
                    sparseHoleDescriptors[i] = new TarSparseHoleDescriptor(newOffset, numberOfBytes);
                }
                
                // The real size of the file.
                long realSize = TarEntryStarFormat.pullLongFromBytes(buffer, offset);
                offset += 12;
                
                // The offset.
                long newOffset = TarEntryStarFormat.pullLongFromBytes(buffer, offset);
                offset += 12;
                
                TarHeaderStarFormatSparsePrefix newSparsePrefix = new TarHeaderStarFormatSparsePrefix(fill2, fill3, isExtended, sparseHoleDescriptors, realSize, newOffset);
                this.setSparsePrefix(newSparsePrefix);
            } else {
                // A non-sparse header has a 131-byte prefix, so the time fields start at 476
                // either way (sparse: 452+12+12 = 476).
                String newPrefix = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 131);
                this.setPrefix(newPrefix);
                offset += 131;
            }
            
            // Access time at 476 and change time at 488 are the fields that getArchiveFormat
            // probes at 475 to 499.
            accessTime_ = TarEntryStarFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            changeTime_ = TarEntryStarFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            String newMfill = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 8);
            this.setMfill(newMfill);
            offset += 8;
            
            xmagic_ = TarEntryStarFormat.pullStringFromBytes(buffer, offset, 4);
        }
        
        TarEntryStarFormat(
                String name,
                int mode,
                int uid,
                int gid,
                long size,
                long modifyTime,
                int checksum,
                char typeFlag,
                String linkName,
                String version,
                String userName,
                String groupName,
                int deviceMajorNumber,
                int deviceMinorNumber,
                String prefix,
                String mfill,
                String xmagic) {
            super(name, mode, uid, gid, size, modifyTime, checksum, typeFlag, linkName);
            
            this.setArchiveFormat(ArchiveFormat.STAR_FORMAT);
            magic_ = TarEntryStarFormat.MAGIC;
            version_ = version;
            userName_ = userName;
            groupName_ = groupName;
            deviceMajorNumber_ = deviceMajorNumber;
            deviceMinorNumber_ = deviceMinorNumber;
            this.setPrefix(prefix);
            mfill_ = mfill;
            xmagic_ = xmagic;
        }
        
        /**
         * Used by clone to carry the sparse prefix. The other full-field constructor leaves
         * sparsePrefix_ null.
         */
        TarEntryStarFormat(
                String name,
                int mode,
                int uid,
                int gid,
                long size,
                long modifyTime,
                int checksum,
                char typeFlag,
                String linkName,
                String version,
                String userName,
                String groupName,
                int deviceMajorNumber,
                int deviceMinorNumber,
                String prefix,
                TarHeaderStarFormatSparsePrefix sparsePrefix,
                String mfill,
                String xmagic) {
            super(name, mode, uid, gid, size, modifyTime, checksum, typeFlag, linkName);
            
            this.setArchiveFormat(ArchiveFormat.STAR_FORMAT);
            magic_ = TarEntryStarFormat.MAGIC;
            version_ = version;
            userName_ = userName;
            groupName_ = groupName;
            deviceMajorNumber_ = deviceMajorNumber;
            deviceMinorNumber_ = deviceMinorNumber;
            this.setPrefix(prefix);
            sparsePrefix_ = sparsePrefix;
            mfill_ = mfill;
            xmagic_ = xmagic;
        }
        
        /**
         * @return The magic_.
         */
        public String getMagic() {
            return magic_;
        }

        /**
         * @param magic_ The magic_ to set.
         */
        public void setMagic(
                String magic_) {
            this.magic_ = magic_;
        }

        /**
         * @return The version_.
         */
        public String getVersion() {
            return version_;
        }

        /**
         * @param version_ The version_ to set.
         */
        public void setVersion(
                String version_) {
            this.version_ = version_;
        }

        /**
         * @return The userName_.
         */
        public String getUserName() {
            return userName_;
        }

        /**
         * @param userName_ The userName_ to set.
         */
        public void setUserName(
                String userName_) {
            this.userName_ = userName_;
        }

        /**
         * @return The groupName_.
         */
        public String getGroupName() {
            return groupName_;
        }

        /**
         * @param groupName_ The groupName_ to set.
         */
        public void setGroupName(
                String groupName_) {
            this.groupName_ = groupName_;
        }

        /**
         * @return The deviceMajorNumber_.
         */
        public int getDeviceMajorNumber() {
            return deviceMajorNumber_;
        }

        /**
         * @param deviceMajorNumber_ The deviceMajorNumber_ to set.
         */
        public void setDeviceMajorNumber(
                int deviceMajorNumber_) {
            this.deviceMajorNumber_ = deviceMajorNumber_;
        }

        /**
         * @return The deviceMinorNumber_.
         */
        public int getDeviceMinorNumber() {
            return deviceMinorNumber_;
        }

        /**
         * @param deviceMinorNumber_ The deviceMinorNumber_ to set.
         */
        public void setDeviceMinorNumber(
                int deviceMinorNumber_) {
            this.deviceMinorNumber_ = deviceMinorNumber_;
        }

        /**
         * @return The prefix_.
         */
        public String getPrefix() {
            return prefix_;
        }

        /**
         * @param prefix_ The prefix_ to set.
         */
        public void setPrefix(
                String prefix) {
            if (prefix != null)
                // Make sure all separate chars are forward slashes.
                this.prefix_ = prefix.replace('\\', '/');
            else
                this.prefix_ = null;
        }
        
        /**
         * @return The mfill_.
         */
        public String getMfill() {
            return mfill_;
        }

        /**
         * @param mfill_ The mfill_ to set.
         */
        public void setMfill(
                String mfill_) {
            this.mfill_ = mfill_;
        }
        
        /**
         * @return The sparsePrefix_.
         */
        public TarHeaderStarFormatSparsePrefix getSparsePrefix() {
            return sparsePrefix_;
        }

        /**
         * @param sparsePrefix_ The sparsePrefix_ to set.
         */
        public void setSparsePrefix(
                TarHeaderStarFormatSparsePrefix sparsePrefix_) {
            this.sparsePrefix_ = sparsePrefix_;
        }

        /**
         * @return The accessTime_.
         */
        public long getAccessTime() {
            return accessTime_;
        }

        /**
         * @param accessTime_ The accessTime_ to set.
         */
        public void setAccessTime(
                long accessTime_) {
            this.accessTime_ = accessTime_;
        }

        /**
         * @return The changeTime_.
         */
        public long getChangeTime() {
            return changeTime_;
        }

        /**
         * @param changeTime_ The changeTime_ to set.
         */
        public void setChangeTime(
                long changeTime_) {
            this.changeTime_ = changeTime_;
        }

        /**
         * @return The xmagic_.
         */
        public String getXmagic() {
            return xmagic_;
        }

        /**
         * @param xmagic_ The xmagic_ to set.
         */
        public void setXmagic(
                String xmagic_) {
            this.xmagic_ = xmagic_;
        }
        
        /**
         * @return The isExtended flag of the sparse prefix.  If the header has no sparse prefix, it will be '\60' for the '0' character.
         */
        public char getIsExtended() {
            char result = '\60';
            TarHeaderStarFormatSparsePrefix prefix = this.getSparsePrefix();
            
            if (prefix != null)
                result = prefix.getIsExtended();
            
            return result;
        }

        /**
         * @return Returns the fully-qualified name (with any prefixed path names included) of the TAR header record.
         */
        public String getFullName() {
            String result = null;
            String prefix = this.getPrefix();
            String name = this.getName();
            
            if (prefix != null && prefix.length() > 0)
                result = prefix + "/" + name;
            else
                result = name;
            
            return result;
        }
        
        /**
         * @return The TAR header bytes.  For all TAR formats, the size of the TAR header is 512 bytes. 
         */
        public byte[] getBytes() {
            // The sparse prefix is not written here. A sparse STAR entry is written in the
            // non-sparse layout with a 131-byte prefix, then access time, change time, fill and
            // xmagic.
            byte[] result = new byte[RECORD_SIZE];
            int offset = 0;
            
            offset = putStringIntoBytes(getName(), result, offset, 100);
            offset = putIntIntoBytes(getMode(), result, offset);
            offset = putIntIntoBytes(getUID(), result, offset);
            offset = putIntIntoBytes(getGID(), result, offset);
            offset = putLongIntoBytes(getSize(), result, offset);
            offset = putLongIntoBytes(getModifyTime(), result, offset);
            offset = putIntIntoBytes(getChecksum(), result, offset);
            result[offset] = (byte) getTypeFlag();
            offset += 1;
            offset = putStringIntoBytes(getLinkName(), result, offset, 100);
            offset = putStringIntoBytes(getMagic(), result, offset, 6);
            offset = putStringIntoBytes(getVersion(), result, offset, 2);
            offset = putStringIntoBytes(getUserName(), result, offset, 32);
            offset = putStringIntoBytes(getGroupName(), result, offset, 32);
            offset = putIntIntoBytes(getDeviceMajorNumber(), result, offset);
            offset = putIntIntoBytes(getDeviceMinorNumber(), result, offset);
            offset = putStringIntoBytes(getPrefix(), result, offset, 131);
            offset = putLongIntoBytes(getAccessTime(), result, offset);
            offset = putLongIntoBytes(getChangeTime(), result, offset);
            offset = putStringIntoBytes(getMfill(), result, offset, 8);
            offset = putStringIntoBytes(getXmagic(), result, offset, 4);
            
            return result;
        }
        
        public TarEntry.TarEntryStarFormat clone()
        {
          String newName = CloneHelper.nullableClone(getName());
          int newMode = getMode();
          int newUID = getUID();
          int newGID = getGID();
          long newSize = getSize();
          long newModifyTime = getModifyTime();
          int newChecksum = getChecksum();
          char newTypeFlag = getTypeFlag();
          String newLinkName = CloneHelper.nullableClone(getLinkName());
          String newMagic = CloneHelper.nullableClone(getMagic());
          String newVersion = CloneHelper.nullableClone(getVersion());
          String newUserName = CloneHelper.nullableClone(getUserName());
          String newGroupName = CloneHelper.nullableClone(getGroupName());
          int newDeviceMajorNumber = getDeviceMajorNumber();
          int newDeviceMinorNumber = getDeviceMinorNumber();
          String newPrefix = CloneHelper.nullableClone(getPrefix());
          TarHeaderStarFormatSparsePrefix newSparsePrefix = CloneHelper.nullableClone(getSparsePrefix());
          String newMfill = CloneHelper.nullableClone(getMfill());
          String newXmagic = CloneHelper.nullableClone(getXmagic());
          TarEntry.TarEntryStarFormat newTarEntry = new TarEntry.TarEntryStarFormat(newName, newMode, newUID, newGID, newSize, newModifyTime, newChecksum, newTypeFlag, newLinkName, newVersion, newUserName, newGroupName, newDeviceMajorNumber, newDeviceMinorNumber, newPrefix, newSparsePrefix, newMfill, newXmagic);
          
          newTarEntry.setMagic(newMagic);
          List<TarSparseHoleDescriptorHeader> sparseHeaders = getExtendedSparseHeaders();

          if (sparseHeaders != null) 
          {
            Iterator<TarSparseHoleDescriptorHeader> iter = sparseHeaders.iterator();

            while (iter.hasNext())
            {
              TarSparseHoleDescriptorHeader descriptorHeader = iter.next();

              newTarEntry.addExtendedSparseHeader(descriptorHeader.clone());
            }
          }

          return newTarEntry;
        }
        
        /**
         * @return Returns the String representation of the object.
         */
        public String toString() {
            StringBuilder result = new StringBuilder();
            
            result.append("[");
            result.append("class=" + this.getClass().getName());
            result.append(",archiveFormat=" + this.getArchiveFormat());
            result.append(",name=" + this.getName());
            result.append(",mode=" + this.getMode());
            result.append(",uid=" + this.getUID());
            result.append(",gid=" + this.getGID());
            result.append(",size=" + this.getSize());
            result.append(",modifyTime=" + this.getModifyTime());
            result.append(",checksum=" + this.getChecksum());
            result.append(",typeFlag=" + this.getTypeFlag());
            result.append(",linkName=" + this.getLinkName());
            result.append(",magic=" + this.getMagic());
            result.append(",version=" + this.getVersion());
            result.append(",userName=" + this.getUserName());
            result.append(",groupName=" + this.getGroupName());
            result.append(",deviceMajorNumber=" + this.getDeviceMajorNumber());
            result.append(",deviceMinorNumber=" + this.getDeviceMinorNumber());
            result.append(",prefix=" + this.getPrefix());
            
            // Special sparse file values.
            if (this.getTypeFlag() == TarEntry.TYPE_FLAG_SPARSE)
                result.append(",sparsePrefix=" + this.getSparsePrefix());
            
            result.append(",mfill=" + this.getMfill());
            result.append(",xmagic=" + this.getXmagic());
            result.append(",extendedSparseHeaders=" + ToStringHelper.toString(this.getExtendedSparseHeaders()));
            
            result.append("]");
            
            return result.toString(); 
        }
        
        /*
         * Nested Classes
         */
        /**
         * This sub-class represents the format of a STAR sparse header block.
         */
        public class TarHeaderStarFormatSparsePrefix implements PublicallyCloneable<TarHeaderStarFormatSparsePrefix> {
            private char fill2_;
            private String fill3_;
            private char isExtended_;
            private TarSparseHoleDescriptor[] sparseHoleDescriptors_;
            private long realSize_;
            private long offset_;
            
            public TarHeaderStarFormatSparsePrefix(
                    char fill2,
                    String fill3,
                    char isExtended,
                    TarSparseHoleDescriptor[] sparseHoleDescriptors,
                    long realSize,
                    long offset) {
                fill2_ = fill2;
                fill3_ = fill3;
                isExtended_ = isExtended;
                sparseHoleDescriptors_ = sparseHoleDescriptors;
                realSize_ = realSize;
                offset_ = offset;
            }        

            /**
             * @return The fill2_.
             */
            public char getFill2() {
                return fill2_;
            }
            
            /**
             * @param fill2_ The fill2_ to set.
             */
            public void setFill2(
                    char fill2) {
                fill2_ = fill2;
            }
            
            /**
             * @return The fill3_.
             */
            public String getFill3() {
                return fill3_;
            }
            
            /**
             * @param fill3_ The fill3_ to set.
             */
            public void setFill3(
                    String fill3) {
                fill3_ = fill3;
            }
            
            /**
             * @return The isExtended_.
             */
            public char getIsExtended() {
                return isExtended_;
            }
            
            /**
             * @param isExtended_ The isExtended_ to set.
             */
            public void setIsExtended(
                    char isExtended) {
                isExtended_ = isExtended;
            }
            
            /**
             * @return The sparseHoleDescriptors_.
             */
            public TarSparseHoleDescriptor[] getSparseHoleDescriptors() {
                return sparseHoleDescriptors_;
            }
            
            /**
             * @param sparseHoleDescriptors_ The sparseHoleDescriptors_ to set.
             */
            public void setSparseHoleDescriptors(
                    TarSparseHoleDescriptor[] sparseHoleDescriptors) {
                sparseHoleDescriptors_ = sparseHoleDescriptors;
            }
            
            /**
             * @return The realSize_.
             */
            public long getRealSize() {
                return realSize_;
            }
            
            /**
             * @param realSize_ The realSize_ to set.
             */
            public void setRealSize(
                    long realSize) {
                realSize_ = realSize;
            }
            
            /**
             * @return The offset_.
             */
            public long getOffset() {
                return offset_;
            }
            
            /**
             * @param offset_ The offset_ to set.
             */
            public void setOffset(
                    long offset) {
                offset_ = offset;
            }

            /*
             * Overridden Object methods.
             */
            public TarHeaderStarFormatSparsePrefix clone()
            {
              char newFill2 = getFill2();
              String newFill3 = CloneHelper.nullableClone(getFill3());
              char newIsExtended = getIsExtended();
              TarEntry.TarSparseHoleDescriptor[] newSparseHoleDescriptors = null;
              TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors = getSparseHoleDescriptors();
        
              if (sparseHoleDescriptors != null)
              {
                newSparseHoleDescriptors = new TarEntry.TarSparseHoleDescriptor[sparseHoleDescriptors.length];
        
                for (int i = 0; i < sparseHoleDescriptors.length; i++)
                {
                  newSparseHoleDescriptors[i] = CloneHelper.nullableClone(sparseHoleDescriptors[i]);
                }
              }
        
              long newRealSize = getRealSize();
              long newOffset = getOffset();
        
              return new TarHeaderStarFormatSparsePrefix(newFill2, newFill3, newIsExtended, newSparseHoleDescriptors, newRealSize, newOffset);
            }

            public boolean equals(Object obj)
            {
              boolean result = false;
      
              if ((obj != null) && (obj instanceof TarHeaderStarFormatSparsePrefix))
              {
                TarHeaderStarFormatSparsePrefix sparsePrefix = (TarHeaderStarFormatSparsePrefix)obj;
                char newFill2 = getFill2();
                char oldFill2 = sparsePrefix.getFill2();
                String newFill3 = getFill3();
                String oldFill3 = sparsePrefix.getFill3();
                char newIsExtended = getIsExtended();
                char oldIsExtended = sparsePrefix.getIsExtended();
                TarEntry.TarSparseHoleDescriptor[] newDescriptors = getSparseHoleDescriptors();
                TarEntry.TarSparseHoleDescriptor[] oldDescriptors = sparsePrefix.getSparseHoleDescriptors();
                long newRealSize = getRealSize();
                long oldRealSize = sparsePrefix.getRealSize();
                long newOffset = getOffset();
                long oldOffset = sparsePrefix.getOffset();

                if ((newFill2 == oldFill2) && EqualsHelper.nullableEquals(newFill3, oldFill3) && (newIsExtended == oldIsExtended) && EqualsHelper.nullableEquals(newDescriptors, oldDescriptors) && (newRealSize == oldRealSize) && (newOffset == oldOffset))
                {
                  result = true;
                }
              }
        
              return result;
            }

            /**
             * Hashes the toString text, which includes the enclosing entry's extended sparse
             * headers as well as the fields compared in equals.
             */
            public int hashCode()
            {
              return this.toString().hashCode();
            }

            public String toString()
            {
              StringBuilder result = new StringBuilder();

              result.append("[");
              result.append("class=" + getClass().getName());
              result.append(",fill2=" + getFill2());
              result.append(",fill3=" + getFill3());
              result.append(",isExtended=" + getIsExtended());
              result.append(",sparseHoleDescriptors=" + ToStringHelper.toString(getSparseHoleDescriptors()));
              result.append(",realSize=" + getRealSize());
              result.append(",offset=" + getOffset());
              result.append(",extendedSparseHeaders=" + ToStringHelper.toString(getExtendedSparseHeaders()));
              result.append("]");

              return result.toString(); 
           }
        }
    }
    
    /**
     * This class represents the USTAR TAR format.
     */
    public static final class TarEntryUstarFormat extends TarEntry {
        // Constants representing the format.
        public static final String MAGIC = "ustar\000";
        
        private String magic_;
        private String version_;
        private String userName_;
        private String groupName_;
        private int deviceMajorNumber_;
        private int deviceMinorNumber_;
        private String prefix_;
        private String mfill_;
        
        /**
         * Name only constructor.  Takes a string that must be a valid file name or a directory name.  This method will attempt to setup all of the header fields given the name parameter.  If the name represents an existing file or directory, the file or directory size and modified date will also be retrieved accurately.
         * 
         * @param name - Name of the file that is referenced in the TAR entry.
         */
        public TarEntryUstarFormat(
                String name) {
            super(name);
            
            this.setArchiveFormat(ArchiveFormat.USTAR_FORMAT);
            magic_ = TarEntryUstarFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a USTAR name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]); 
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        /**
         * General use constructor.  Takes a File object.
         * 
         * @param file - What the TAR entry is based on.
         */
        public TarEntryUstarFormat(
                File file) {
            super(file);
            
            this.setArchiveFormat(ArchiveFormat.USTAR_FORMAT);
            magic_ = TarEntryUstarFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a USTAR name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);            
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        public TarEntryUstarFormat(
                File file,
                File baseDirectory) {
            super(file, baseDirectory);
            
            this.setArchiveFormat(ArchiveFormat.USTAR_FORMAT);
            magic_ = TarEntryUstarFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a USTAR name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);            
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        public TarEntryUstarFormat(
                File file,
                String fileName) {
            super(file, fileName);
            
            this.setArchiveFormat(ArchiveFormat.USTAR_FORMAT);
            magic_ = TarEntryUstarFormat.MAGIC;
            version_ = "00";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            this.setPrefix("");
            mfill_ = "";
            
            // Special conversion of the TAR entry name is necessary.  If the name is too long to fit into a USTAR name field, we have to find a way to break it up into a name and a prefix.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 155L);
            this.setName(tokens[0]);
            this.setPrefix(tokens[1]);            
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        /**
         * Byte array constructor.  Takes a TAR header byte array and creates a Tar Header object to represent it.
         * 
         * @param buffer - The TAR header bytes.  Must be 512 bytes (the size of the record).
         */
        TarEntryUstarFormat(
                byte[] buffer) {
            super(buffer);
            
            this.setArchiveFormat(ArchiveFormat.USTAR_FORMAT);
            
            int offset = 257;
            magic_ = TarEntryUstarFormat.pullStringFromBytes(buffer, offset, 6);
            offset += 6;
            
            version_ = TarEntryUstarFormat.pullStringFromBytes(buffer, offset, 2);
            offset += 2;
            
            userName_ = TarEntryUstarFormat.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            groupName_ = TarEntryUstarFormat.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            deviceMajorNumber_ = TarEntryUstarFormat.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            deviceMinorNumber_ = TarEntryUstarFormat.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            this.setPrefix(TarEntryUstarFormat.pullStringFromBytes(buffer, offset, 155));
            offset += 155;
            
            mfill_ = TarEntryUstarFormat.pullStringFromBytes(buffer, offset, 12);
        }
        
        TarEntryUstarFormat(
                String name,
                int mode,
                int uid,
                int gid,
                long size,
                long modifyTime,
                int checksum,
                char typeFlag,
                String linkName,
                String version,
                String userName,
                String groupName,
                int deviceMajorNumber,
                int deviceMinorNumber,
                String prefix,
                String mfill) {
            super(name, mode, uid, gid, size, modifyTime, checksum, typeFlag, linkName);
            
            this.setArchiveFormat(ArchiveFormat.USTAR_FORMAT);
            magic_ = TarEntryUstarFormat.MAGIC;
            version_ = version;
            userName_ = userName;
            groupName_ = groupName;
            deviceMajorNumber_ = deviceMajorNumber;
            deviceMinorNumber_ = deviceMinorNumber;
            this.setPrefix(prefix);
            mfill_ = mfill;
        }
        
        /**
         * @return The magic_.
         */
        public String getMagic() {
            return magic_;
        }

        /**
         * @param magic_ The magic_ to set.
         */
        public void setMagic(
                String magic_) {
            this.magic_ = magic_;
        }

        /**
         * @return The version_.
         */
        public String getVersion() {
            return version_;
        }

        /**
         * @param version_ The version_ to set.
         */
        public void setVersion(
                String version_) {
            this.version_ = version_;
        }

        /**
         * @return The userName_.
         */
        public String getUserName() {
            return userName_;
        }

        /**
         * @param userName_ The userName_ to set.
         */
        public void setUserName(
                String userName_) {
            this.userName_ = userName_;
        }

        /**
         * @return The groupName_.
         */
        public String getGroupName() {
            return groupName_;
        }

        /**
         * @param groupName_ The groupName_ to set.
         */
        public void setGroupName(
                String groupName_) {
            this.groupName_ = groupName_;
        }

        /**
         * @return The deviceMajorNumber_.
         */
        public int getDeviceMajorNumber() {
            return deviceMajorNumber_;
        }

        /**
         * @param deviceMajorNumber_ The deviceMajorNumber_ to set.
         */
        public void setDeviceMajorNumber(
                int deviceMajorNumber_) {
            this.deviceMajorNumber_ = deviceMajorNumber_;
        }

        /**
         * @return The deviceMinorNumber_.
         */
        public int getDeviceMinorNumber() {
            return deviceMinorNumber_;
        }

        /**
         * @param deviceMinorNumber_ The deviceMinorNumber_ to set.
         */
        public void setDeviceMinorNumber(
                int deviceMinorNumber_) {
            this.deviceMinorNumber_ = deviceMinorNumber_;
        }

        /**
         * @return The prefix_.
         */
        public String getPrefix() {
            return prefix_;
        }

        /**
         * @param prefix_ The prefix_ to set.
         */
        public void setPrefix(
                String prefix) {
            if (prefix != null)
                // Make sure all separate chars are forward slashes.
                this.prefix_ = prefix.replace('\\', '/');
            else
                this.prefix_ = null;
        }
        
        /**
         * @return The mfill_.
         */
        public String getMfill() {
            return mfill_;
        }

        /**
         * @param mfill_ The mfill_ to set.
         */
        public void setMfill(
                String mfill_) {
            this.mfill_ = mfill_;
        }

        /*
         * Overridden methods.
         */
        /**
         * @return Returns the fully-qualified name (with any prefixed path names included) of the TAR header record.
         */
        public String getFullName() {
            String result = null;
            String prefix = this.getPrefix();
            String name = this.getName();
            
            if (prefix != null && prefix.length() > 0)
            {
              result = prefix + "/" + name;
            }
            else
            {
              result = name;
            }
            
            return result;
        }

        /**
         * @return The TAR header bytes.  For all TAR formats, the size of the TAR header is 512 bytes. 
         */
        public byte[] getBytes() {
            byte[] result = new byte[RECORD_SIZE];
            int offset = 0;
            
            offset = putStringIntoBytes(getName(), result, offset, 100);
            offset = putIntIntoBytes(getMode(), result, offset);
            offset = putIntIntoBytes(getUID(), result, offset);
            offset = putIntIntoBytes(getGID(), result, offset);
            offset = putLongIntoBytes(getSize(), result, offset);
            offset = putLongIntoBytes(getModifyTime(), result, offset);
            offset = putIntIntoBytes(getChecksum(), result, offset);
            result[offset] = (byte) getTypeFlag();
            offset += 1;
            offset = putStringIntoBytes(getLinkName(), result, offset, 100);
            offset = putStringIntoBytes(getMagic(), result, offset, 6);
            offset = putStringIntoBytes(getVersion(), result, offset, 2);
            offset = putStringIntoBytes(getUserName(), result, offset, 32);
            offset = putStringIntoBytes(getGroupName(), result, offset, 32);
            offset = putIntIntoBytes(getDeviceMajorNumber(), result, offset);
            offset = putIntIntoBytes(getDeviceMinorNumber(), result, offset);
            offset = putStringIntoBytes(getPrefix(), result, offset, 155);
            offset = putStringIntoBytes(getMfill(), result, offset, 12);
            
            return result;
        }
        
        public TarEntry.TarEntryUstarFormat clone()
        {
          String newName = CloneHelper.nullableClone(getName());
          int newMode = getMode();
          int newUID = getUID();
          int newGID = getGID();
          long newSize = getSize();
          long newModifyTime = getModifyTime();
          int newChecksum = getChecksum();
          char newTypeFlag = getTypeFlag();
          String newLinkName = CloneHelper.nullableClone(getLinkName());
          String newMagic = CloneHelper.nullableClone(getMagic());
          String newVersion = CloneHelper.nullableClone(getVersion());
          String newUserName = CloneHelper.nullableClone(getUserName());
          String newGroupName = CloneHelper.nullableClone(getGroupName());
          int newDeviceMajorNumber = getDeviceMajorNumber();
          int newDeviceMinorNumber = getDeviceMinorNumber();
          String newPrefix = CloneHelper.nullableClone(getPrefix());
          String newMfill = CloneHelper.nullableClone(getMfill());
          TarEntry.TarEntryUstarFormat newTarEntry = new TarEntry.TarEntryUstarFormat(newName, newMode, newUID, newGID, newSize, newModifyTime, newChecksum, newTypeFlag, newLinkName, newVersion, newUserName, newGroupName, newDeviceMajorNumber, newDeviceMinorNumber, newPrefix, newMfill);
      
          newTarEntry.setMagic(newMagic);
          List<TarSparseHoleDescriptorHeader> sparseHeaders = getExtendedSparseHeaders();

          if (sparseHeaders != null) 
          {
            Iterator<TarSparseHoleDescriptorHeader> iter = sparseHeaders.iterator();

            while (iter.hasNext())
            {
              TarSparseHoleDescriptorHeader descriptorHeader = iter.next();

              newTarEntry.addExtendedSparseHeader(descriptorHeader.clone());
            }
          }

          return newTarEntry;
        }

        /**
         * @return Returns the String representation of the object.
         */
        public String toString() {
            StringBuilder result = new StringBuilder();
            
            result.append("[");
            result.append("class=" + this.getClass().getName());
            result.append(",archiveFormat=" + this.getArchiveFormat());
            result.append(",name=" + this.getName());
            result.append(",mode=" + this.getMode());
            result.append(",uid=" + this.getUID());
            result.append(",gid=" + this.getGID());
            result.append(",size=" + this.getSize());
            result.append(",modifyTime=" + this.getModifyTime());
            result.append(",checksum=" + this.getChecksum());
            result.append(",typeFlag=" + this.getTypeFlag());
            result.append(",linkName=" + this.getLinkName());
            result.append(",magic=" + this.getMagic());
            result.append(",version=" + this.getVersion());
            result.append(",userName=" + this.getUserName());
            result.append(",groupName=" + this.getGroupName());
            result.append(",deviceMajorNumber=" + this.getDeviceMajorNumber());
            result.append(",deviceMinorNumber=" + this.getDeviceMinorNumber());
            result.append(",prefix=" + this.getPrefix());
            result.append(",mfill=" + this.getMfill());
            result.append(",extendedSparseHeaders=" + ToStringHelper.toString(this.getExtendedSparseHeaders()));
            result.append("]");
            
            return result.toString(); 
        }
    }

    /**
     * This class represents the GNU TAR format.
     */
    public static final class TarEntryGnuFormat extends TarEntry {
        // Constants representing the format.
        public static final String MAGIC = "ustar ";

        private String magic_;
        private String version_;
        private String userName_;
        private String groupName_;
        private int deviceMajorNumber_;
        private int deviceMinorNumber_;
        private long accessTime_;
        private long changeTime_;
        private long offset_;
        private String longNames_;
        private char unusedPad2_;
        private TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors_;
        private char isExtended_;
        private long realSize_;
        private String padding_;
        
        /**
         * Name only constructor.  Takes a string that must be a valid file name or a directory name.  This method will attempt to setup all of the header fields given the name parameter.  If the name represents an existing file or directory, the file or directory size and modified date will also be retrieved accurately.
         * 
         * @param name - Name of the file that is referenced in the TAR entry.
         */
        public TarEntryGnuFormat(
                String name) {
            super(name);
            
            this.setArchiveFormat(ArchiveFormat.GNU_FORMAT);
            magic_ = TarEntryGnuFormat.MAGIC;
            // " \0" after the magic "ustar " is what getArchiveFormat checks at bytes 262 to 264
            // to recognise GNU.
            version_ = " \000";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            File file = new File(this.getName());
            
            if (file.exists()) {
                accessTime_ = file.lastModified() / 1000L;
                changeTime_ = accessTime_;
            } else {
                accessTime_ = System.currentTimeMillis() / 1000L;
                changeTime_ = accessTime_;
            }
            
            offset_ = 0L;
            longNames_ = "";
            unusedPad2_ = '\000';
            
            // Allocate four unused sparse hole descriptor objects.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++)
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(0L, 0L);
            
            isExtended_ = '\000';
            // Without holes the real size equals the stored size.
            realSize_ = this.getSize();
            padding_ = "";
            
            // If the name is too long to fit into the name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        /**
         * General use constructor.  Takes a File object.
         * 
         * @param file - What the TAR entry is based on.
         */
        public TarEntryGnuFormat(
                File file) {
            super(file);
            
            this.setArchiveFormat(ArchiveFormat.GNU_FORMAT);
            magic_ = TarEntryGnuFormat.MAGIC;
            version_ = " \000";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            offset_ = 0L;
            longNames_ = "";
            unusedPad2_ = '\000';
            
            // Allocate four unused sparse hole descriptor objects.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++)
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(0L, 0L);
            
            isExtended_ = '\000';
            realSize_ = this.getSize();
            padding_ = "";
            
            // If the name is too long to fit into the name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        public TarEntryGnuFormat(
                File file,
                File baseDirectory) {
            super(file, baseDirectory);
            
            this.setArchiveFormat(ArchiveFormat.GNU_FORMAT);
            magic_ = TarEntryGnuFormat.MAGIC;
            version_ = " \000";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            offset_ = 0L;
            longNames_ = "";
            unusedPad2_ = '\000';
            
            // Allocate four unused sparse hole descriptor objects.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++)
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(0L, 0L);
            
            isExtended_ = '\000';
            realSize_ = this.getSize();
            padding_ = "";
            
            // If the name is too long to fit into the name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        public TarEntryGnuFormat(
                File file,
                String fileName) {
            super(file, fileName);
            
            this.setArchiveFormat(ArchiveFormat.GNU_FORMAT);
            magic_ = TarEntryGnuFormat.MAGIC;
            version_ = " \000";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            offset_ = 0L;
            longNames_ = "";
            unusedPad2_ = '\000';
            
            // Allocate four unused sparse hole descriptor objects.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++)
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(0L, 0L);
            
            isExtended_ = '\000';
            realSize_ = this.getSize();
            padding_ = "";
            
            // If the name is too long to fit into the name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        /**
         * Byte array constructor.  Takes a TAR header byte array and creates a Tar Header object to represent it.
         * 
         * @param buffer - The TAR header bytes.  Must be 512 bytes (the size of the record).
         */
        TarEntryGnuFormat(
                byte[] buffer) {
            super(buffer);
            
            this.setArchiveFormat(ArchiveFormat.GNU_FORMAT);
            
            int offset = 257;
            magic_ = TarEntryGnuFormat.pullStringFromBytes(buffer, offset, 6);
            offset += 6;
            
            version_ = TarEntryGnuFormat.pullStringFromBytes(buffer, offset, 2);
            offset += 2;
            
            userName_ = TarEntryGnuFormat.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            groupName_ = TarEntryGnuFormat.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            deviceMajorNumber_ = TarEntryGnuFormat.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            deviceMinorNumber_ = TarEntryGnuFormat.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            accessTime_ = TarEntryGnuFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            changeTime_ = TarEntryGnuFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            offset_ = TarEntryGnuFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            longNames_ = TarEntryGnuFormat.pullStringFromBytes(buffer, offset, 4);
            offset += 4;
            
            // The cast sign-extends bytes above 0x7F.
            unusedPad2_ = (char) buffer[offset];
            offset += 1;
            
            // Get the sparse hole descriptors.  Only four are stored in this block.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++) {
                long newOffset = TarEntryGnuFormat.pullLongFromBytes(buffer, offset);
                offset += 12;
                long numberOfBytes = TarEntryGnuFormat.pullLongFromBytes(buffer, offset);
                offset += 12;
                
                // Descriptors are kept as read, including all-zero unused slots.
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(newOffset, numberOfBytes);
            }
            
            isExtended_ = (char) buffer[offset];
            offset += 1;
            
            realSize_ = TarEntryGnuFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            // Reads padding only up to its first null byte.
            padding_ = TarEntryGnuFormat.pullStringFromBytes(buffer, offset, 17);
        }
        
        TarEntryGnuFormat(
                String name,
                int mode,
                int uid,
                int gid,
                long size,
                long modifyTime,
                int checksum,
                char typeFlag,
                String linkName,
                String version,
                String userName,
                String groupName,
                int deviceMajorNumber,
                int deviceMinorNumber,
                long accessTime,
                long changeTime,
                long offset,
                String longNames,
                char unusedPad2,
                TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors,
                char isExtended,
                long realSize,
                String padding) {
            super(name, mode, uid, gid, size, modifyTime, checksum, typeFlag, linkName);
            
            this.setArchiveFormat(ArchiveFormat.GNU_FORMAT);
            magic_ = TarEntryGnuFormat.MAGIC;
            version_ = version;
            userName_ = userName;
            groupName_ = groupName;
            deviceMajorNumber_ = deviceMajorNumber;
            deviceMinorNumber_ = deviceMinorNumber;
            accessTime_ = accessTime;
            changeTime_ = changeTime;
            offset_ = offset;
            longNames_ = longNames;
            unusedPad2_ = unusedPad2;
            sparseHoleDescriptors_ = sparseHoleDescriptors;
            isExtended_ = isExtended;
            realSize_ = realSize;
            padding_ = padding;
        }
        
        /**
         * @return The magic_.
         */
        public String getMagic() {
            return magic_;
        }

        /**
         * @param magic_ The magic_ to set.
         */
        public void setMagic(
                String magic_) {
            this.magic_ = magic_;
        }

        /**
         * @return The version_.
         */
        public String getVersion() {
            return version_;
        }

        /**
         * @param version_ The version_ to set.
         */
        public void setVersion(
                String version_) {
            this.version_ = version_;
        }

        /**
         * @return The userName_.
         */
        public String getUserName() {
            return userName_;
        }

        /**
         * @param userName_ The userName_ to set.
         */
        public void setUserName(
                String userName_) {
            this.userName_ = userName_;
        }

        /**
         * @return The groupName_.
         */
        public String getGroupName() {
            return groupName_;
        }

        /**
         * @param groupName_ The groupName_ to set.
         */
        public void setGroupName(
                String groupName_) {
            this.groupName_ = groupName_;
        }

        /**
         * @return The deviceMajorNumber_.
         */
        public int getDeviceMajorNumber() {
            return deviceMajorNumber_;
        }

        /**
         * @param deviceMajorNumber_ The deviceMajorNumber_ to set.
         */
        public void setDeviceMajorNumber(
                int deviceMajorNumber_) {
            this.deviceMajorNumber_ = deviceMajorNumber_;
        }

        /**
         * @return The deviceMinorNumber_.
         */
        public int getDeviceMinorNumber() {
            return deviceMinorNumber_;
        }

        /**
         * @param deviceMinorNumber_ The deviceMinorNumber_ to set.
         */
        public void setDeviceMinorNumber(
                int deviceMinorNumber_) {
            this.deviceMinorNumber_ = deviceMinorNumber_;
        }

        /**
         * @return The accessTime_.
         */
        public long getAccessTime() {
            return accessTime_;
        }

        /**
         * @param accessTime_ The accessTime_ to set.
         */
        public void setAccessTime(
                long accessTime_) {
            this.accessTime_ = accessTime_;
        }

        /**
         * @return The changeTime_.
         */
        public long getChangeTime() {
            return changeTime_;
        }

        /**
         * @param changeTime_ The changeTime_ to set.
         */
        public void setChangeTime(
                long changeTime_) {
            this.changeTime_ = changeTime_;
        }

        /**
         * @return The offset_.
         */
        public long getOffset() {
            return offset_;
        }

        /**
         * @param offset_ The offset_ to set.
         */
        public void setOffset(
                long offset_) {
            this.offset_ = offset_;
        }

        /**
         * @return The longNames_.
         */
        public String getLongNames() {
            return longNames_;
        }

        /**
         * @param longNames_ The longNames_ to set.
         */
        public void setLongNames(
                String longNames_) {
            this.longNames_ = longNames_;
        }

        /**
         * @return The unusedPad2_.
         */
        public char getUnusedPad2() {
            return unusedPad2_;
        }

        /**
         * @param unusedPad2_ The unusedPad2_ to set.
         */
        public void setUnusedPad2(
                char unusedPad2_) {
            this.unusedPad2_ = unusedPad2_;
        }

        /**
         * @return The sparseHoleDescriptors_.
         */
        public TarEntry.TarSparseHoleDescriptor[] getSparseHoleDescriptors() {
            return sparseHoleDescriptors_;
        }

        /**
         * @param sparseHoleDescriptors_ The sparseHoleDescriptors_ to set.
         */
        public void setSparseHoleDescriptors(
                TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors_) {
            this.sparseHoleDescriptors_ = sparseHoleDescriptors_;
        }

        /**
         * @return Whether or not there is an extended sparse header.
         */
        public char getIsExtended() {
            return isExtended_;
        }
        
        /**
         * @param isExtended_ - Whether or not there is an extended sparse header.
         */
        public void setIsExtended(char isExtended_) {
            this.isExtended_ = isExtended_;
        }
        
        /**
         * @return The realSize_.
         */
        public long getRealSize() {
            return realSize_;
        }
        
        /**
         * @param realSize_ The realSize_ to set.
         */
        public void setRealSize(long realSize_) {
            this.realSize_ = realSize_;
        }
        
        /**
         * @return The padding_.
         */
        public String getPadding() {
            return padding_;
        }
        
        /**
         * @param padding_ The padding_ to set.
         */
        public void setPadding(String padding_) {
            this.padding_ = padding_;
        }
        
        /*
         * Overridden methods.
         */        
        /**
         * @return Returns the fully-qualified name (with any prefixed path names included) of the TAR header record.
         */
        public String getFullName() {
            // No prefix field, so the full name is the stored, possibly shortened, name.
            return this.getName();
        }
        
        /**
         * @return The TAR header bytes.  For all TAR formats, the size of the TAR header is 512 bytes. 
         */
        public byte[] getBytes() {
            byte[] result = new byte[RECORD_SIZE];
            int offset = 0;
            
            offset = putStringIntoBytes(getName(), result, offset, 100);
            offset = putIntIntoBytes(getMode(), result, offset);
            offset = putIntIntoBytes(getUID(), result, offset);
            offset = putIntIntoBytes(getGID(), result, offset);
            offset = putLongIntoBytes(getSize(), result, offset);
            offset = putLongIntoBytes(getModifyTime(), result, offset);
            offset = putIntIntoBytes(getChecksum(), result, offset);
            result[offset] = (byte) getTypeFlag();
            offset += 1;
            offset = putStringIntoBytes(getLinkName(), result, offset, 100);
            offset = putStringIntoBytes(getMagic(), result, offset, 6);
            offset = putStringIntoBytes(getVersion(), result, offset, 2);
            offset = putStringIntoBytes(getUserName(), result, offset, 32);
            offset = putStringIntoBytes(getGroupName(), result, offset, 32);
            offset = putIntIntoBytes(getDeviceMajorNumber(), result, offset);
            offset = putIntIntoBytes(getDeviceMinorNumber(), result, offset);
            offset = putLongIntoBytes(getAccessTime(), result, offset);
            offset = putLongIntoBytes(getChangeTime(), result, offset);
            offset = putLongIntoBytes(getOffset(), result, offset);
            offset = putStringIntoBytes(getLongNames(), result, offset, 4);
            result[offset] = (byte) getUnusedPad2();
            offset += 1;
            
            // There should be four sparse hole descriptors.  Unused object should be zeroed.
            TarEntry.TarSparseHoleDescriptor[] descriptors = getSparseHoleDescriptors();
            
            // Exactly four pairs are always written, so isExtended stays at offset 482. Missing
            // slots are zero-filled and extra descriptors beyond four are ignored. A null element
            // in the array would throw.
            if (descriptors == null) {
                for (int i = 0; i < 4; i++) {
                    offset = putLongIntoBytes(0L, result, offset);
                    offset = putLongIntoBytes(0L, result, offset);
                }
            } else {
                int i = 0;
                
                for (i = 0; i < descriptors.length && i < 4; i++) {
                    offset = putLongIntoBytes(descriptors[i].getOffset(), result, offset);
                    offset = putLongIntoBytes(descriptors[i].getNumberOfBytes(), result, offset);
                }
                
                // Pad the rest with zero longs.
                for (; i < 4; i++) {
                    offset = putLongIntoBytes(0L, result, offset);
                    offset = putLongIntoBytes(0L, result, offset);
                }
            }      
            
            // Written as one raw byte. The default '\000' gives a zero byte, not the character
            // '0'.
            result[offset] = (byte) getIsExtended();
            offset += 1;
            offset = putLongIntoBytes(getRealSize(), result, offset);
            offset = putStringIntoBytes(getPadding(), result, offset, 17);   
            
            return result;
        }
        
        public TarEntry.TarEntryGnuFormat clone()
        {
          // The magic is forced by the constructor and set again below. The descriptor array is
          // copied element by element.
          String newName = CloneHelper.nullableClone(getName());
          int newMode = getMode();
          int newUID = getUID();
          int newGID = getGID();
          long newSize = getSize();
          long newModifyTime = getModifyTime();
          int newChecksum = getChecksum();
          char newTypeFlag = getTypeFlag();
          String newLinkName = CloneHelper.nullableClone(getLinkName());
          String newMagic = CloneHelper.nullableClone(getMagic());
          String newVersion = CloneHelper.nullableClone(getVersion());
          String newUserName = CloneHelper.nullableClone(getUserName());
          String newGroupName = CloneHelper.nullableClone(getGroupName());
          int newDeviceMajorNumber = getDeviceMajorNumber();
          int newDeviceMinorNumber = getDeviceMinorNumber();
          long newAccessTime = getAccessTime();
          long newChangeTime = getChangeTime();
          long newOffset = getOffset();
          String newLongNames = CloneHelper.nullableClone(getLongNames());
          char newUnusedPad2 = getUnusedPad2();
          TarEntry.TarSparseHoleDescriptor[] newSparseHoleDescriptors = null;
          TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors = getSparseHoleDescriptors();
    
          if (sparseHoleDescriptors != null)
          {
            newSparseHoleDescriptors = new TarEntry.TarSparseHoleDescriptor[sparseHoleDescriptors.length];

            for (int i = 0; i < sparseHoleDescriptors.length; i++)
            {
              newSparseHoleDescriptors[i] = CloneHelper.nullableClone(sparseHoleDescriptors[i]);
            }
          }
          
          char newIsExtended = getIsExtended();
          long newRealSize = getRealSize();
          String newPadding = CloneHelper.nullableClone(getPadding());
          TarEntry.TarEntryGnuFormat newTarEntry = new TarEntry.TarEntryGnuFormat(newName, newMode, newUID, newGID, newSize, newModifyTime, newChecksum, newTypeFlag, newLinkName, newVersion, newUserName, newGroupName, newDeviceMajorNumber, newDeviceMinorNumber, newAccessTime, newChangeTime, newOffset, newLongNames, newUnusedPad2, newSparseHoleDescriptors, newIsExtended, newRealSize, newPadding);

          newTarEntry.setMagic(newMagic);
          List<TarSparseHoleDescriptorHeader> sparseHeaders = getExtendedSparseHeaders();

          if (sparseHeaders != null) 
          {
            Iterator<TarSparseHoleDescriptorHeader> iter = sparseHeaders.iterator();

            while (iter.hasNext())
            {
              TarSparseHoleDescriptorHeader descriptorHeader = iter.next();

              newTarEntry.addExtendedSparseHeader(descriptorHeader.clone());
            }
          }

          return newTarEntry;
        }

        /**
         * @return Returns the String representation of the object.
         */
        public String toString() {
            StringBuilder result = new StringBuilder();
            
            result.append("[");
            result.append("class=" + this.getClass().getName());
            result.append(",archiveFormat=" + this.getArchiveFormat());
            result.append(",name=" + this.getName());
            result.append(",mode=" + this.getMode());
            result.append(",uid=" + this.getUID());
            result.append(",gid=" + this.getGID());
            result.append(",size=" + this.getSize());
            result.append(",modifyTime=" + this.getModifyTime());
            result.append(",checksum=" + this.getChecksum());
            result.append(",typeFlag=" + this.getTypeFlag());
            result.append(",linkName=" + this.getLinkName());
            result.append(",magic=" + this.getMagic());
            result.append(",version=" + this.getVersion());
            result.append(",userName=" + this.getUserName());
            result.append(",groupName=" + this.getGroupName());
            result.append(",deviceMajorNumber=" + this.getDeviceMajorNumber());
            result.append(",deviceMinorNumber=" + this.getDeviceMinorNumber());
            result.append(",accessTime=" + this.getAccessTime());
            result.append(",changeTime=" + this.getChangeTime());
            result.append(",offset=" + this.getOffset());
            result.append(",longNames=" + this.getLongNames());
            result.append(",unusedPad2=" + this.getUnusedPad2());
            result.append(",sparseHoleDescriptors=" + ToStringHelper.toString(this.getSparseHoleDescriptors()));
            result.append(",isExtended=" + this.getIsExtended());
            result.append(",realSize=" + this.getRealSize());
            result.append(",padding=" + this.getPadding());
            result.append(",extendedSparseHeaders=" + ToStringHelper.toString(this.getExtendedSparseHeaders()));
            result.append("]");
            
            return result.toString(); 
        }
    }
    
    /**
     * This class represents the old version of the GNU TAR format.
     */
    public static final class TarEntryOldGnuFormat extends TarEntry {
        // Constants representing the format.
        public static final String MAGIC = "ustar ";

        private String magic_;
        private String version_;
        private String userName_;
        private String groupName_;
        private int deviceMajorNumber_;
        private int deviceMinorNumber_;
        private long accessTime_;
        private long changeTime_;
        private long offset_;
        private String longNames_;
        private char unusedPad2_;
        private TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors_;
        private char isExtended_;
        private long realSize_;
        private String padding_;
        
        /**
         * Name only constructor.  Takes a string that must be a valid file name or a directory name.  This method will attempt to setup all of the header fields given the name parameter.  If the name represents an existing file or directory, the file or directory size and modified date will also be retrieved accurately.
         * 
         * @param name - Name of the file that is referenced in the TAR entry.
         */
        public TarEntryOldGnuFormat(
                String name) {
            super(name);
            
            this.setArchiveFormat(ArchiveFormat.OLD_GNU_FORMAT);
            magic_ = TarEntryOldGnuFormat.MAGIC;
            version_ = " \000";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            File file = new File(this.getName());
            
            if (file.exists()) {
                accessTime_ = file.lastModified() / 1000L;
                changeTime_ = accessTime_;
            } else {
                accessTime_ = System.currentTimeMillis() / 1000L;
                changeTime_ = accessTime_;
            }
            
            offset_ = 0L;
            longNames_ = "";
            unusedPad2_ = '\000';
            
            // Allocate four unused sparse hole descriptor objects.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++)
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(0L, 0L);
            
            isExtended_ = '\000';
            realSize_ = this.getSize();
            padding_ = "";
            
            // If the name is too long to fit into the name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        /**
         * General use constructor.  Takes a File object.
         * 
         * @param file - What the TAR entry is based on.
         */
        public TarEntryOldGnuFormat(
                File file) {
            super(file);
            
            this.setArchiveFormat(ArchiveFormat.OLD_GNU_FORMAT);
            magic_ = TarEntryOldGnuFormat.MAGIC;
            version_ = " \000";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            offset_ = 0L;
            longNames_ = "";
            unusedPad2_ = '\000';
            
            // Allocate four unused sparse hole descriptor objects.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++)
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(0L, 0L);
            
            isExtended_ = '\000';
            realSize_ = this.getSize();
            padding_ = "";
            
            // If the name is too long to fit into the name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        public TarEntryOldGnuFormat(
                File file,
                File baseDirectory) {
            super(file, baseDirectory);
            
            this.setArchiveFormat(ArchiveFormat.OLD_GNU_FORMAT);
            magic_ = TarEntryOldGnuFormat.MAGIC;
            version_ = " \000";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            offset_ = 0L;
            longNames_ = "";
            unusedPad2_ = '\000';
            
            // Allocate four unused sparse hole descriptor objects.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++)
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(0L, 0L);
            
            isExtended_ = '\000';
            realSize_ = this.getSize();
            padding_ = "";
            
            // If the name is too long to fit into the name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        public TarEntryOldGnuFormat(
                File file,
                String fileName) {
            super(file, fileName);
            
            this.setArchiveFormat(ArchiveFormat.OLD_GNU_FORMAT);
            magic_ = TarEntryOldGnuFormat.MAGIC;
            version_ = " \000";
            userName_ = "";
            groupName_ = "";
            deviceMajorNumber_ = 0;
            deviceMinorNumber_ = 0;
            accessTime_ = file.lastModified() / 1000L;
            changeTime_ = accessTime_;
            offset_ = 0L;
            longNames_ = "";
            unusedPad2_ = '\000';
            
            // Allocate four unused sparse hole descriptor objects.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++)
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(0L, 0L);
            
            isExtended_ = '\000';
            realSize_ = this.getSize();
            padding_ = "";
            
            // If the name is too long to fit into the name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 100L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        /**
         * Byte array constructor.  Takes a TAR header byte array and creates a Tar Header object to represent it.
         * 
         * @param buffer - The TAR header bytes.  Must be 512 bytes (the size of the record).
         */
        TarEntryOldGnuFormat(
                byte[] buffer) {
            super(buffer);
            
            this.setArchiveFormat(ArchiveFormat.OLD_GNU_FORMAT);
            
            int offset = 257;
            magic_ = TarEntryOldGnuFormat.pullStringFromBytes(buffer, offset, 6);
            offset += 6;
            
            version_ = TarEntryOldGnuFormat.pullStringFromBytes(buffer, offset, 2);
            offset += 2;
            
            userName_ = TarEntryOldGnuFormat.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            groupName_ = TarEntryOldGnuFormat.pullStringFromBytes(buffer, offset, 32);
            offset += 32;
            
            deviceMajorNumber_ = TarEntryOldGnuFormat.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            deviceMinorNumber_ = TarEntryOldGnuFormat.pullIntFromBytes(buffer, offset);
            offset += 8;
            
            accessTime_ = TarEntryOldGnuFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            changeTime_ = TarEntryOldGnuFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            offset_ = TarEntryOldGnuFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            longNames_ = TarEntryOldGnuFormat.pullStringFromBytes(buffer, offset, 4);
            offset += 4;
            
            unusedPad2_ = (char) buffer[offset];
            offset += 1;
            
            // Get the sparse hole descriptors.  Only four are stored in this block.
            sparseHoleDescriptors_ = new TarEntry.TarSparseHoleDescriptor[4];
            
            for (int i = 0; i < 4; i++) {
                // The GNU class's static helper is called here; it is the same inherited TarEntry
                // method, so the result is the same.
                long newOffset = TarEntryGnuFormat.pullLongFromBytes(buffer, offset);
                offset += 12;
                long numberOfBytes = TarEntryGnuFormat.pullLongFromBytes(buffer, offset);
                offset += 12;
                
                sparseHoleDescriptors_[i] = new TarEntry.TarSparseHoleDescriptor(newOffset, numberOfBytes);
            }
            
            isExtended_ = (char) buffer[offset];
            offset += 1;
            
            realSize_ = TarEntryOldGnuFormat.pullLongFromBytes(buffer, offset);
            offset += 12;
            
            padding_ = TarEntryOldGnuFormat.pullStringFromBytes(buffer, offset, 17);
        }
        
        TarEntryOldGnuFormat(
                String name,
                int mode,
                int uid,
                int gid,
                long size,
                long modifyTime,
                int checksum,
                char typeFlag,
                String linkName,
                String version,
                String userName,
                String groupName,
                int deviceMajorNumber,
                int deviceMinorNumber,
                long accessTime,
                long changeTime,
                long offset,
                String longNames,
                char unusedPad2,
                TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors,
                char isExtended,
                long realSize,
                String padding) {
            super(name, mode, uid, gid, size, modifyTime, checksum, typeFlag, linkName);
            
            this.setArchiveFormat(ArchiveFormat.OLD_GNU_FORMAT);
            magic_ = TarEntryOldGnuFormat.MAGIC;
            version_ = version;
            userName_ = userName;
            groupName_ = groupName;
            deviceMajorNumber_ = deviceMajorNumber;
            deviceMinorNumber_ = deviceMinorNumber;
            accessTime_ = accessTime;
            changeTime_ = changeTime;
            offset_ = offset;
            longNames_ = longNames;
            unusedPad2_ = unusedPad2;
            sparseHoleDescriptors_ = sparseHoleDescriptors;
            isExtended_ = isExtended;
            realSize_ = realSize;
            padding_ = padding;
        }
        
        /**
         * @return The magic_.
         */
        public String getMagic() {
            return magic_;
        }

        /**
         * @param magic_ The magic_ to set.
         */
        public void setMagic(
                String magic_) {
            this.magic_ = magic_;
        }

        /**
         * @return The version_.
         */
        public String getVersion() {
            return version_;
        }

        /**
         * @param version_ The version_ to set.
         */
        public void setVersion(
                String version_) {
            this.version_ = version_;
        }

        /**
         * @return The userName_.
         */
        public String getUserName() {
            return userName_;
        }

        /**
         * @param userName_ The userName_ to set.
         */
        public void setUserName(
                String userName_) {
            this.userName_ = userName_;
        }

        /**
         * @return The groupName_.
         */
        public String getGroupName() {
            return groupName_;
        }

        /**
         * @param groupName_ The groupName_ to set.
         */
        public void setGroupName(
                String groupName_) {
            this.groupName_ = groupName_;
        }

        /**
         * @return The deviceMajorNumber_.
         */
        public int getDeviceMajorNumber() {
            return deviceMajorNumber_;
        }

        /**
         * @param deviceMajorNumber_ The deviceMajorNumber_ to set.
         */
        public void setDeviceMajorNumber(
                int deviceMajorNumber_) {
            this.deviceMajorNumber_ = deviceMajorNumber_;
        }

        /**
         * @return The deviceMinorNumber_.
         */
        public int getDeviceMinorNumber() {
            return deviceMinorNumber_;
        }

        /**
         * @param deviceMinorNumber_ The deviceMinorNumber_ to set.
         */
        public void setDeviceMinorNumber(
                int deviceMinorNumber_) {
            this.deviceMinorNumber_ = deviceMinorNumber_;
        }

        /**
         * @return The accessTime_.
         */
        public long getAccessTime() {
            return accessTime_;
        }

        /**
         * @param accessTime_ The accessTime_ to set.
         */
        public void setAccessTime(
                long accessTime_) {
            this.accessTime_ = accessTime_;
        }

        /**
         * @return The changeTime_.
         */
        public long getChangeTime() {
            return changeTime_;
        }

        /**
         * @param changeTime_ The changeTime_ to set.
         */
        public void setChangeTime(
                long changeTime_) {
            this.changeTime_ = changeTime_;
        }

        /**
         * @return The offset_.
         */
        public long getOffset() {
            return offset_;
        }

        /**
         * @param offset_ The offset_ to set.
         */
        public void setOffset(
                long offset_) {
            this.offset_ = offset_;
        }

        /**
         * @return The longNames_.
         */
        public String getLongNames() {
            return longNames_;
        }

        /**
         * @param longNames_ The longNames_ to set.
         */
        public void setLongNames(
                String longNames_) {
            this.longNames_ = longNames_;
        }

        /**
         * @return The unusedPad2_.
         */
        public char getUnusedPad2() {
            return unusedPad2_;
        }

        /**
         * @param unusedPad2_ The unusedPad2_ to set.
         */
        public void setUnusedPad2(
                char unusedPad2_) {
            this.unusedPad2_ = unusedPad2_;
        }

        /**
         * @return The sparseHoleDescriptors_.
         */
        public TarEntry.TarSparseHoleDescriptor[] getSparseHoleDescriptors() {
            return sparseHoleDescriptors_;
        }

        /**
         * @param sparseHoleDescriptors_ The sparseHoleDescriptors_ to set.
         */
        public void setSparseHoleDescriptors(
                TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors_) {
            this.sparseHoleDescriptors_ = sparseHoleDescriptors_;
        }

        /**
         * @return Whether or not there is an extended sparse header.
         */
        public char getIsExtended() {
            return isExtended_;
        }
        
        /**
         * @param isExtended_ - Whether or not there is an extended sparse header.
         */
        public void setIsExtended(char isExtended_) {
            this.isExtended_ = isExtended_;
        }
        
        /**
         * @return The realSize_.
         */
        public long getRealSize() {
            return realSize_;
        }
        
        /**
         * @param realSize_ The realSize_ to set.
         */
        public void setRealSize(long realSize_) {
            this.realSize_ = realSize_;
        }
        
        /**
         * @return The padding_.
         */
        public String getPadding() {
            return padding_;
        }
        
        /**
         * @param padding_ The padding_ to set.
         */
        public void setPadding(String padding_) {
            this.padding_ = padding_;
        }

        /*
         * Overridden methods.
         */        
        /**
         * @return Returns the fully-qualified name (with any prefixed path names included) of the TAR header record.
         */
        public String getFullName() {
            return this.getName();
        }

        /**
         * @return The TAR header bytes.  For all TAR formats, the size of the TAR header is 512 bytes. 
         */
        public byte[] getBytes() {
            byte[] result = new byte[RECORD_SIZE];
            int offset = 0;
            
            offset = putStringIntoBytes(getName(), result, offset, 100);
            offset = putIntIntoBytes(getMode(), result, offset);
            offset = putIntIntoBytes(getUID(), result, offset);
            offset = putIntIntoBytes(getGID(), result, offset);
            offset = putLongIntoBytes(getSize(), result, offset);
            offset = putLongIntoBytes(getModifyTime(), result, offset);
            offset = putIntIntoBytes(getChecksum(), result, offset);
            result[offset] = (byte) getTypeFlag();
            offset += 1;
            offset = putStringIntoBytes(getLinkName(), result, offset, 100);
            offset = putStringIntoBytes(getMagic(), result, offset, 6);
            offset = putStringIntoBytes(getVersion(), result, offset, 2);
            offset = putStringIntoBytes(getUserName(), result, offset, 32);
            offset = putStringIntoBytes(getGroupName(), result, offset, 32);
            offset = putIntIntoBytes(getDeviceMajorNumber(), result, offset);
            offset = putIntIntoBytes(getDeviceMinorNumber(), result, offset);
            offset = putLongIntoBytes(getAccessTime(), result, offset);
            offset = putLongIntoBytes(getChangeTime(), result, offset);
            offset = putLongIntoBytes(getOffset(), result, offset);
            offset = putStringIntoBytes(getLongNames(), result, offset, 4);
            result[offset] = (byte) getUnusedPad2();
            offset += 1;
            
            // There should be four sparse hole descriptors.  Unused object should be zeroed.
            TarEntry.TarSparseHoleDescriptor[] descriptors = getSparseHoleDescriptors();
            
            if (descriptors == null) {
                for (int i = 0; i < 4; i++) {
                    offset = putLongIntoBytes(0L, result, offset);
                    offset = putLongIntoBytes(0L, result, offset);
                }
            } else {
                int i = 0;
                
                for (i = 0; i < descriptors.length && i < 4; i++) {
                    offset = putLongIntoBytes(descriptors[i].getOffset(), result, offset);
                    offset = putLongIntoBytes(descriptors[i].getNumberOfBytes(), result, offset);
                }
                
                // Pad the rest with zero longs.
                for (; i < 4; i++) {
                    offset = putLongIntoBytes(0L, result, offset);
                    offset = putLongIntoBytes(0L, result, offset);
                }
            }      
            
            result[offset] = (byte) getIsExtended();
            offset += 1;
            offset = putLongIntoBytes(getRealSize(), result, offset);
            offset = putStringIntoBytes(getPadding(), result, offset, 17);   
            
            return result;
        }
        
        public TarEntry.TarEntryOldGnuFormat clone()
        {
          String newName = CloneHelper.nullableClone(getName());
          int newMode = getMode();
          int newUID = getUID();
          int newGID = getGID();
          long newSize = getSize();
          long newModifyTime = getModifyTime();
          int newChecksum = getChecksum();
          char newTypeFlag = getTypeFlag();
          String newLinkName = CloneHelper.nullableClone(getLinkName());
          String newMagic = CloneHelper.nullableClone(getMagic());
          String newVersion = CloneHelper.nullableClone(getVersion());
          String newUserName = CloneHelper.nullableClone(getUserName());
          String newGroupName = CloneHelper.nullableClone(getGroupName());
          int newDeviceMajorNumber = getDeviceMajorNumber();
          int newDeviceMinorNumber = getDeviceMinorNumber();
          long newAccessTime = getAccessTime();
          long newChangeTime = getChangeTime();
          long newOffset = getOffset();
          String newLongNames = CloneHelper.nullableClone(getLongNames());
          char newUnusedPad2 = getUnusedPad2();
          TarEntry.TarSparseHoleDescriptor[] newSparseHoleDescriptors = null;
          TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors = getSparseHoleDescriptors();
    
          if (sparseHoleDescriptors != null)
          {
            newSparseHoleDescriptors = new TarEntry.TarSparseHoleDescriptor[sparseHoleDescriptors.length];

            for (int i = 0; i < sparseHoleDescriptors.length; i++)
            {
              newSparseHoleDescriptors[i] = CloneHelper.nullableClone(sparseHoleDescriptors[i]);
            }
          }
        
          char newIsExtended = getIsExtended();
          long newRealSize = getRealSize();
          String newPadding = CloneHelper.nullableClone(getPadding());
          TarEntry.TarEntryOldGnuFormat newTarEntry = new TarEntry.TarEntryOldGnuFormat(newName, newMode, newUID, newGID, newSize, newModifyTime, newChecksum, newTypeFlag, newLinkName, newVersion, newUserName, newGroupName, newDeviceMajorNumber, newDeviceMinorNumber, newAccessTime, newChangeTime, newOffset, newLongNames, newUnusedPad2, newSparseHoleDescriptors, newIsExtended, newRealSize, newPadding);

          newTarEntry.setMagic(newMagic);
          List<TarSparseHoleDescriptorHeader> sparseHeaders = getExtendedSparseHeaders();

          if (sparseHeaders != null) 
          {
            Iterator<TarSparseHoleDescriptorHeader> iter = sparseHeaders.iterator();

            while (iter.hasNext())
            {
              TarSparseHoleDescriptorHeader descriptorHeader = iter.next();

              newTarEntry.addExtendedSparseHeader(descriptorHeader.clone());
            }
          }

          return newTarEntry;
        }

        /**
         * @return Returns the String representation of the object.
         */
        public String toString() {
            StringBuilder result = new StringBuilder();
            
            result.append("[");
            result.append("class=" + this.getClass().getName());
            result.append(",archiveFormat=" + this.getArchiveFormat());
            result.append(",name=" + this.getName());
            result.append(",mode=" + this.getMode());
            result.append(",uid=" + this.getUID());
            result.append(",gid=" + this.getGID());
            result.append(",size=" + this.getSize());
            result.append(",modifyTime=" + this.getModifyTime());
            result.append(",checksum=" + this.getChecksum());
            result.append(",typeFlag=" + this.getTypeFlag());
            result.append(",linkName=" + this.getLinkName());
            result.append(",magic=" + this.getMagic());
            result.append(",version=" + this.getVersion());
            result.append(",userName=" + this.getUserName());
            result.append(",groupName=" + this.getGroupName());
            result.append(",deviceMajorNumber=" + this.getDeviceMajorNumber());
            result.append(",deviceMinorNumber=" + this.getDeviceMinorNumber());
            result.append(",accessTime=" + this.getAccessTime());
            result.append(",changeTime=" + this.getChangeTime());
            result.append(",offset=" + this.getOffset());
            result.append(",longNames=" + this.getLongNames());
            result.append(",unusedPad2=" + this.getUnusedPad2());
            result.append(",sparseHoleDescriptors=" + ToStringHelper.toString(this.getSparseHoleDescriptors()));
            result.append(",isExtended=" + this.getIsExtended());
            result.append(",realSize=" + this.getRealSize());
            result.append(",padding=" + this.getPadding());
            result.append(",extendedSparseHeaders=" + ToStringHelper.toString(this.getExtendedSparseHeaders()));
            result.append("]");
            
            return result.toString(); 
        }
    }

    /**
     * This class represents the V7 TAR format.
     */
    public static final class TarEntryV7Format extends TarEntry {
        private String unused_;
        
        /**
         * Name only constructor.  Takes a string that must be a valid file name or a directory name.  This method will attempt to setup all of the header fields given the name parameter.  If the name represents an existing file or directory, the file or directory size and modified date will also be retrieved accurately.
         * 
         * @param name - Name of the file that is referenced in the TAR entry.
         */
        public TarEntryV7Format(
                String name) {
            super(name);
            
            this.setArchiveFormat(ArchiveFormat.V7_FORMAT);
            unused_ = "";
            
            // If the name is too long to fit into the V7 name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 99L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        /**
         * General use constructor.  Takes a File object.
         * 
         * @param file - What the TAR entry is based on.
         */
        public TarEntryV7Format(
                File file) {
            super(file);
            
            this.setArchiveFormat(ArchiveFormat.V7_FORMAT);
            unused_ = "";
            
            // If the name is too long to fit into the V7 name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 99L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());
        }
        
        public TarEntryV7Format(
                File file,
                File baseDirectory) {
            super(file, baseDirectory);
            
            this.setArchiveFormat(ArchiveFormat.V7_FORMAT);
            unused_ = "";
            
            // If the name is too long to fit into the V7 name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 99L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        public TarEntryV7Format(
                File file,
                String fileName) {
            super(file, fileName);
            
            this.setArchiveFormat(ArchiveFormat.V7_FORMAT);
            unused_ = "";
            
            // If the name is too long to fit into the V7 name field, only the trailing part that fits is kept.
            String[] tokens = TarEntry.splitFileName(this.getName(), 99L, 0L);
            this.setName(tokens[0]);
            
            // Compute the checksum one last time.
            this.setChecksum(this.computeChecksum());            
        }
        
        /**
         * Byte array constructor.  Takes a TAR header byte array and creates a Tar Header object to represent it.
         * 
         * @param buffer - The TAR header bytes.  Must be 512 bytes (the size of the record).
         */
        TarEntryV7Format(
                byte[] buffer) {
            super(buffer);
            
            this.setArchiveFormat(ArchiveFormat.V7_FORMAT);
            
            int offset = 257;
            // Reads only up to the first null, so the unused area usually comes back empty.
            unused_ = TarEntryOldGnuFormat.pullStringFromBytes(buffer, offset, 255);
        }
        
        TarEntryV7Format(
                String name,
                int mode,
                int uid,
                int gid,
                long size,
                long modifyTime,
                int checksum,
                char typeFlag,
                String linkName,
                String unused) {
            super(name, mode, uid, gid, size, modifyTime, checksum, typeFlag, linkName);
            
            this.setArchiveFormat(ArchiveFormat.V7_FORMAT);
            unused_ = unused;
        }
        
        public String getUnused() {
            return unused_;
        }
        
        public void setUnused(
                String unused) {
            unused_ = unused;
        }
        
        /*
         * Overridden methods.
         */        
        /**
         * @return Returns the fully-qualified name (with any prefixed path names included) of the TAR header record.
         */
        public String getFullName() {
            return this.getName();
        }

        /**
         * @return The TAR header bytes.  For all TAR formats, the size of the TAR header is 512 bytes. 
         */
        public byte[] getBytes() {
            byte[] result = new byte[RECORD_SIZE];
            int offset = 0;
            
            offset = putStringIntoBytes(getName(), result, offset, 100);
            offset = putIntIntoBytes(getMode(), result, offset);
            offset = putIntIntoBytes(getUID(), result, offset);
            offset = putIntIntoBytes(getGID(), result, offset);
            offset = putLongIntoBytes(getSize(), result, offset);
            offset = putLongIntoBytes(getModifyTime(), result, offset);
            offset = putIntIntoBytes(getChecksum(), result, offset);
            result[offset] = (byte) getTypeFlag();
            offset += 1;
            offset = putStringIntoBytes(getLinkName(), result, offset, 100);
            offset = putStringIntoBytes(getUnused(), result, offset, 255);   
            
            return result;
        }
        
        public TarEntry.TarEntryV7Format clone()
        {
          String newName = CloneHelper.nullableClone(getName());
          int newMode = getMode();
          int newUID = getUID();
          int newGID = getGID();
          long newSize = getSize();
          long newModifyTime = getModifyTime();
          int newChecksum = getChecksum();
          char newTypeFlag = getTypeFlag();
          String newLinkName = CloneHelper.nullableClone(getLinkName());
          String newUnused = CloneHelper.nullableClone(getUnused());
          TarEntry.TarEntryV7Format newTarEntry = new TarEntry.TarEntryV7Format(newName, newMode, newUID, newGID, newSize, newModifyTime, newChecksum, newTypeFlag, newLinkName, newUnused);

          List<TarSparseHoleDescriptorHeader> sparseHeaders = getExtendedSparseHeaders();

          if (sparseHeaders != null) 
          {
            Iterator<TarSparseHoleDescriptorHeader> iter = sparseHeaders.iterator();

            while (iter.hasNext())
            {
              TarSparseHoleDescriptorHeader descriptorHeader = iter.next();

              newTarEntry.addExtendedSparseHeader(descriptorHeader.clone());
            }
          }

          return newTarEntry;
        }

        /**
         * @return Returns the String representation of the object.
         */
        public String toString() {
            StringBuilder result = new StringBuilder();
            
            result.append("[");
            result.append("class=" + this.getClass().getName());
            result.append(",archiveFormat=" + this.getArchiveFormat());
            result.append(",name=" + this.getName());
            result.append(",mode=" + this.getMode());
            result.append(",uid=" + this.getUID());
            result.append(",gid=" + this.getGID());
            result.append(",size=" + this.getSize());
            result.append(",modifyTime=" + this.getModifyTime());
            result.append(",checksum=" + this.getChecksum());
            result.append(",typeFlag=" + this.getTypeFlag());
            result.append(",linkName=" + this.getLinkName());
            result.append(",unused=" + this.getUnused());
            result.append(",extendedSparseHeaders=" + ToStringHelper.toString(this.getExtendedSparseHeaders()));
            result.append("]");
            
            return result.toString(); 
        }        
    }
    
    /*
     * Nested Classes
     */
    /**
     * This class represents a sparse hole descriptor: an offset and a number of bytes within a sparse file.
     */
    public class TarSparseHoleDescriptor implements PublicallyCloneable<TarSparseHoleDescriptor> {
        private long offset_;
        private long numberOfBytes_;
        
        public TarSparseHoleDescriptor() {
        }
        
        public TarSparseHoleDescriptor(
                long offset,
                long numberOfBytes) {
            offset_ = offset;
            numberOfBytes_ = numberOfBytes;
        }
        
        /**
         * @return The offset_.
         */
        public long getOffset() {
            return offset_;
        }
        
        /**
         * @param offset_ The offset_ to set.
         */
        public void setOffset(
                long offset_) {
            this.offset_ = offset_;
        }
        
        /**
         * @return The numberOfBytes_.
         */
        public long getNumberOfBytes() {
            return numberOfBytes_;
        }
        
        /**
         * @param numberOfBytes_ The numberOfBytes_ to set.
         */
        public void setNumberOfBytes(
                long numberOfBytes_) {
            this.numberOfBytes_ = numberOfBytes_;
        }
        
        /*
         * Overridden Object methods.
         */
        public TarEntry.TarSparseHoleDescriptor clone()
        {
          long newOffset = getOffset();
          long newNumberOfBytes = getNumberOfBytes();

          return new TarEntry.TarSparseHoleDescriptor(newOffset, newNumberOfBytes);
        }

        public boolean equals(Object obj)
        {
          boolean result = false;

          if ((obj != null) && (obj instanceof TarEntry.TarSparseHoleDescriptor))
          {
            TarEntry.TarSparseHoleDescriptor sparseHoleDescriptor = (TarEntry.TarSparseHoleDescriptor)obj;
            long newOffset = getOffset();
            long oldOffset = sparseHoleDescriptor.getOffset();
            long newNumberOfBytes = getNumberOfBytes();
            long oldNumberOfBytes = sparseHoleDescriptor.getNumberOfBytes();
    
            if ((newOffset == oldOffset) && (newNumberOfBytes == oldNumberOfBytes))
            {
              result = true;
            }
          }
    
          return result;
        }
        
        /**
         * Equal descriptors print the same text, so the hash agrees with equals.
         */
        public int hashCode() {
            return this.toString().hashCode();
        }

        public String toString()
        {
          StringBuilder result = new StringBuilder();

          result.append("[");
          result.append("class=" + getClass().getName());
          result.append(",offset=" + getOffset());
          result.append(",numberOfBytes=" + getNumberOfBytes());
          result.append("]");

          return result.toString(); 
        }
    }
    
    /**
     * This class represents the Extended Sparse Header record.  Each record holds 21 sparse hole descriptors.
     */
    public class TarSparseHoleDescriptorHeader implements PublicallyCloneable<TarSparseHoleDescriptorHeader> {
        // The number of 'sparseStructures' contained within the header.
        public static final int SPARSE_STRUCTURES_IN_HEADER = 21;
        
        // Private attributes.
        private TarSparseHoleDescriptor[] sparseHoleDescriptors_;
        private char isExtended_;
        
        // The constructor.
        public TarSparseHoleDescriptorHeader() {
            sparseHoleDescriptors_ = null;
            // '\060' is '0', meaning no further extension record follows.
            isExtended_ = '\060';
        }
        
        public TarSparseHoleDescriptorHeader(
                TarSparseHoleDescriptor[] sparseHoleDescriptors,
                char isExtended) {
            sparseHoleDescriptors_ = sparseHoleDescriptors;
            isExtended_ = isExtended;
        }
        
        /**
         * bytes must hold at least 505 bytes, since isExtended is read at offset 504.
         */
        public TarSparseHoleDescriptorHeader(
                byte[] bytes) {
            // These bytes should represent a TAR sparse descriptor header record whose length is one block (512 bytes).
            
            // Set the offset of the byte array.
            int offset = 0;
            
            // Retrieve the sparse descriptor structures.
            sparseHoleDescriptors_ = new TarSparseHoleDescriptor[TarSparseHoleDescriptorHeader.SPARSE_STRUCTURES_IN_HEADER];
            
            for (int i = 0; i < sparseHoleDescriptors_.length; i++) {
                long newOffset = TarEntryStarFormat.pullLongFromBytes(bytes, offset);
                offset += 12;
                long numberOfBytes = TarEntryStarFormat.pullLongFromBytes(bytes, offset);
                offset += 12;
                
                sparseHoleDescriptors_[i] = new TarSparseHoleDescriptor(newOffset, numberOfBytes);
            }
            
            // Retrieve the remaining structure.
            isExtended_ = (char) bytes[offset];
        }
        
        /**
         * @return The sparseHoleDescriptors_.
         */
        public TarSparseHoleDescriptor[] getSparseHoleDescriptors() {
            return sparseHoleDescriptors_;
        }
        
        /**
         * @param sparseHoleDescriptors_ The sparseHoleDescriptors_ to set.
         */
        public void setSparseHoleDescriptors(
                TarSparseHoleDescriptor[] sparseHoleDescriptors_) {
            this.sparseHoleDescriptors_ = sparseHoleDescriptors_;
        }
        
        /**
         * @return The isExtended_.
         */
        public char getIsExtended() {
            return isExtended_;
        }
        
        /**
         * @param isExtended_ The isExtended_ to set.
         */
        public void setIsExtended(
                char isExtended_) {
            this.isExtended_ = isExtended_;
        }
        
        
        /*
         * Overridden Object methods.
         */          
        public TarEntry.TarSparseHoleDescriptorHeader clone()
        {
          TarEntry.TarSparseHoleDescriptor[] newSparseHoleDescriptors = null;
          TarEntry.TarSparseHoleDescriptor[] sparseHoleDescriptors = getSparseHoleDescriptors();

          if (sparseHoleDescriptors != null)
          {
            newSparseHoleDescriptors = new TarEntry.TarSparseHoleDescriptor[sparseHoleDescriptors.length];

            for (int i = 0; i < sparseHoleDescriptors.length; i++)
            {
              newSparseHoleDescriptors[i] = CloneHelper.nullableClone(sparseHoleDescriptors[i]);
            }
          }
          
          char newIsExtended = getIsExtended();

          return new TarEntry.TarSparseHoleDescriptorHeader(newSparseHoleDescriptors, newIsExtended);
        }

        public boolean equals(Object obj)
        {
          boolean result = false;

          if ((obj != null) && (obj instanceof TarEntry.TarSparseHoleDescriptorHeader))
          {
            TarEntry.TarSparseHoleDescriptorHeader sparseHoleDescriptorHeader = (TarEntry.TarSparseHoleDescriptorHeader)obj;
            TarEntry.TarSparseHoleDescriptor[] newDescriptors = getSparseHoleDescriptors();
            TarEntry.TarSparseHoleDescriptor[] oldDescriptors = sparseHoleDescriptorHeader.getSparseHoleDescriptors();
            char newIsExtended = getIsExtended();
            char oldIsExtended = sparseHoleDescriptorHeader.getIsExtended();

            if (EqualsHelper.nullableEquals(newDescriptors, oldDescriptors) && (newIsExtended == oldIsExtended))
            {
              result = true;
            }
          }
    
          return result;
        }

        public int hashCode() {
            return this.toString().hashCode();
        }

        public String toString()
        {
          StringBuilder result = new StringBuilder();

          result.append("[");
          result.append("class=" + getClass().getName());
          result.append(",sparseHoleDescriptors=" + ToStringHelper.toString(getSparseHoleDescriptors()));
          result.append(",isExtended=" + getIsExtended());
          result.append("]");

          return result.toString(); 
        }
    }
}
