/*
 * Holds a byte count together with a cached human-readable encoding of it, both produced through
 * DiskSpaceHelper. Either setter rewrites both fields, so the cached text always equals
 * DiskSpaceHelper.encodeSize(size) in its natural style. add, subtract and clone return new
 * instances and leave this one unchanged.
 */
package com.zaldetra.install.utility.diskspace;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * Represents a number of bytes
 */
public class DiskSpace
    implements PublicallyCloneable<DiskSpace>
{
    private long size_;

    /**
     * Normalized text rather than the caller's input: setEncodedSize("8 kilobytes") decodes to
     * 8192 and stores "8 KB".
     */
    private String encodedSize_;

    /**
     * @param size The number of bytes
     */
    public DiskSpace(
        long size)
    {
        setSize(size);
    }

    /**
     * @param encodedSize The encoded number of bytes
     */
    public DiskSpace(
        String encodedSize)
    {
        // An encoding that fails to parse leaves size -1 and encoding "-1 byte". A null encoding
        // leaves size 0 and "0 bytes".
        setEncodedSize(encodedSize);
    }

    public long getSize()
    {
        return size_;
    }

    public void setSize(
        long size)
    {
        size_ = size;
        encodedSize_ = DiskSpaceHelper.encodeSize(size);
    }

    /**
     * Formats in the requested mode on each call instead of using the cache; for example 1536
     * bytes in KB_MODE rounds to "2 KB".
     */
    public String getEncodedSize(
        int mode)
    {
        return DiskSpaceHelper.encodeSize(getSize(), mode);
    }

    public String getEncodedSize()
    {
        return encodedSize_;
    }

    public void setEncodedSize(
        String encodedSize)
    {
        size_ = DiskSpaceHelper.decodeSize(encodedSize);
        encodedSize_ = DiskSpaceHelper.encodeSize(size_);
    }

    public int getNaturalStyle()
    {
        return DiskSpaceHelper.getNaturalStyle(getSize());
    }

    /**
     * A null argument counts as zero bytes, so the result is then a copy of this size.
     */
    public DiskSpace add(
        DiskSpace diskSpace)
    {
        long size = 0;
        if (diskSpace != null)
        {
            size = diskSpace.getSize();
        }
        return new DiskSpace(size_ + size);
    }

    /**
     * The difference may be negative, and a negative size encodes with a leading minus sign.
     */
    public DiskSpace subtract(
        DiskSpace diskSpace)
    {
        long size = 0;
        if (diskSpace != null)
        {
            size = diskSpace.getSize();
        }
        return new DiskSpace(size_ - size);
    }

    public DiskSpace clone()
    {
        long size = getSize();
        return new DiskSpace(size);
    }

    /**
     * Equality depends only on the byte count. The cached encoding is derived from that count, so
     * hashCode, which hashes the whole toString text, stays consistent with equals.
     */
    public boolean equals(
        Object other)
    {
        boolean result = false;

        if ((other != null) &&
            (other instanceof DiskSpace))
        {
            DiskSpace diskSpace = (DiskSpace)other;

            long thisSize = getSize();
            long otherSize = diskSpace.getSize();

            if (thisSize == otherSize)
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("size=" + getSize());
        result.append(",encodedSize=" + getEncodedSize());
        result.append("]");

        return result.toString();
    }
}
