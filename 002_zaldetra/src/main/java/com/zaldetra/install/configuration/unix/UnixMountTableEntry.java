package com.zaldetra.install.configuration.unix;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;

import java.io.File;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One mount table line, made of tab-separated fields: special, mount point, fstype, options, time.
 */
public class UnixMountTableEntry extends AbstractEntry
{
    /**
     * Type of UnixMountTableEntry
     */
    public static final int TYPE = 200;

    /**
     * mnttab entryparser
     *
     * @throws ParseException
     */
    public static UnixMountTableEntry parseUnixMountTableEntry(String line)
            throws ParseException
    {
        if (line == null)
            throw new ParseException("UnixMountTableEntry cannot come from null line", -1);
        // Runs of tabs count as one separator; fields past the fifth are ignored.
        String[] tokens = line.split("\\t+");
        if (tokens.length < 5)
            throw new ParseException("Line does not appear to be a mount table entry: " + line, -1);
        String special = tokens[0];
        String mountPointLocation = tokens[1];
        String fstype = tokens[2];
        // Empty options between commas are dropped ("rw,,dev" gives [rw, dev]). The list comes
        // from Arrays.asList, so it is fixed-size.
        String[] optionsArray = tokens[3].split(",+");
        List<String> options = Arrays.asList(optionsArray);
        // Throws NumberFormatException, not ParseException, when the fifth field is not a number;
        // the value is read as milliseconds for Date.
        long timeValue = Long.parseLong(tokens[4]);
        Date time = new Date(timeValue);
        return new UnixMountTableEntry(special, mountPointLocation, fstype, options, time);
    }

    private String special_;

    private String mountPointLocation_;

    private String fstype_;

    private List<String> options_;

    private Date time_;

    /**
     * Primary constructor.
     *
     * @param special the path from the /local root to the directory being mounted.
     * @param mountPointLocation where the file system is mounted.
     * @param fstype The type of the file system.
     * @param options what options the filesystem is mounted with.
     * @param time the time the file system entry was touched.
     */
    public UnixMountTableEntry(String special, String mountPointLocation, String fstype,
                               List<String> options, Date time)
    {
        super();
        this.special_ = special;
        this.mountPointLocation_ = mountPointLocation;
        this.fstype_ = fstype;
        this.options_ = options;
        this.time_ = time;
    }

    /**
     * @return the special
     */
    public String getSpecial()
    {
        return this.special_;
    }

    /**
     * @return the mountPointLocation
     */
    public String getMountPointLocation()
    {
        return this.mountPointLocation_;
    }

    /**
     * @return the fstype
     */
    public String getFstype()
    {
        return this.fstype_;
    }

    /**
     * @return the options
     */
    public List<String> getOptions()
    {
        return this.options_;
    }

    /**
     * @return the time
     */
    public Date getTime()
    {
        return this.time_;
    }

    /**
     * Get the type
     *
     * @return UnixMountTableEntry.TYPE
     */
    public int getType()
    {
        return UnixMountTableEntry.TYPE;
    }

    /**
     * Clones this to another UnixMountTableEntry.
     *
     * @return cloned UnixMountTableEntry
     */
    public UnixMountTableEntry clone()
    {
        String special = CloneHelper.nullableClone(this.getSpecial());
        String mountPointLocation = CloneHelper.nullableClone(this.getMountPointLocation());
        String fsType = CloneHelper.nullableClone(this.getFstype());
        List<String> options = CloneHelper.nullableCloneString(this.getOptions());
        Date time = CloneHelper.nullableClone(this.getTime());
        return new UnixMountTableEntry(special, mountPointLocation, fsType, options, time);
    }

    /**
     * @param obj
     *            object to be compared
     * @return true is obj is equal to this, false otherwise
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null)
        {
            if (obj instanceof UnixMountTableEntry)
            {
                UnixMountTableEntry mountTableEntry = (UnixMountTableEntry) obj;

                String special = this.getSpecial();
                String otherSpecial = mountTableEntry.getSpecial();

                String mountPointLocation = this.getMountPointLocation();
                String otherMountPointLocation = mountTableEntry.getMountPointLocation();

                String fstype = this.getFstype();
                String otherFstype = mountTableEntry.getFstype();

                List<String> options = this.getOptions();
                List<String> otherOptions = mountTableEntry.getOptions();

                Date time = this.getTime();
                Date otherTime = mountTableEntry.getTime();

                if (EqualsHelper.nullableEquals(special, otherSpecial)
                        && EqualsHelper.nullableEquals(mountPointLocation, otherMountPointLocation)
                        && EqualsHelper.nullableEquals(fstype, otherFstype)
                        && EqualsHelper.nullableEquals(options, otherOptions)
                        && EqualsHelper.nullableEquals(time, otherTime))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * @return int of hash of string
     */
    public int hashCode()
    {
        // Equal entries have equal hashes because equal entries always produce the same string;
        // options and time are not in the string, so entries that differ only in those fields may
        // share a hash.
        return this.toString().hashCode();
    }

    /**
     * @return String of printout
     */
    public String toString()
    {
        return this.getMountPointLocation() + "=" + this.getSpecial() + "(" + this.getFstype() + ")";
    }

    /**
     * Old ctor taking the mount point as a File.
     *
     * @param special the path from the /local root to the directory being mounted.
     * @param mountPoint where the file system is mounted.
     * @param fstype The type of the file system.
     * @param options what options the filesystem is mounted with.
     * @param time the time the file system entry was touched.
     */
    @Deprecated
    public UnixMountTableEntry(String special, File mountPoint, String fstype,
                               List<String> options, Date time)
    {
        super();
        this.special_ = special;
        if (mountPoint == null)
        {
            this.mountPointLocation_ = null;
        }
        else
        {
            // Stores an absolute path, so a relative File becomes absolute against the current
            // working directory.
            this.mountPointLocation_ = mountPoint.getAbsolutePath();
        }
        this.fstype_ = fstype;
        this.options_ = options;
        this.time_ = time;
    }

    /**
     * @deprecated
     * @return the mountPoint
     */
    @Deprecated
    public File getMountPoint()
    {
        File result = null;
        String mountPointLocation = this.getMountPointLocation();
        if (mountPointLocation != null)
            result = new File(mountPointLocation);
        return result;
    }
}
