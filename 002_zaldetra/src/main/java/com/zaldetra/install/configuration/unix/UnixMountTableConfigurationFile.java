/*
 * Holds the entries of a Unix mount table file and accepts only mount table entries. parse turns
 * each trimmed line into a UnixMountTableEntry; a line with fewer than five tab-separated fields
 * throws ParseException and stops parsing, leaving earlier entries in place. clone builds a new
 * file from copies of the entries.
 */
package com.zaldetra.install.configuration.unix;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

public class UnixMountTableConfigurationFile extends AbstractConfigurationFile
{
    /**
     * Only builds the path; existence is not checked.
     */
    public static File getMnttabFile()
    {
        return new File("/etc/mnttab");
    }

    public UnixMountTableConfigurationFile(){}

    /**
     * Accepts only mount table entries.
     */
    public boolean allowsEntryType(AbstractEntry entry)
    {
        boolean result = false;
        if (entry != null)
        {
            int type = entry.getType();
            if (type == UnixMountTableEntry.TYPE)
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * @throws IOException
     * @throws FileNotFoundException
     * @throws ParseException
     * @see com.zaldetra.install.configuration.AbstractConfigurationFile#parse(java.io.File)
     */
    @Override
    public void parse(File file) throws FileNotFoundException, IOException, ParseException
    {
        // Entries are appended without clearing entries_ first, and an empty line fails to parse.
        List<String> lines = FileHelper.readLines(file, true);
        Iterator<String> iter = lines.iterator();
        while (iter.hasNext())
        {
            String line = iter.next();
            UnixMountTableEntry entry = UnixMountTableEntry.parseUnixMountTableEntry(line);
            this.entries_.add(entry);
        }
    }

    /** (non-Javadoc)
     * @see com.zaldetra.install.configuration.AbstractConfigurationFile#clone()
     */
    @Override
    public UnixMountTableConfigurationFile clone()
    {
        UnixMountTableConfigurationFile result = new UnixMountTableConfigurationFile();
        Iterator<AbstractEntry> iter = this.iterator();
        while (iter.hasNext())
        {
            AbstractEntry current = iter.next();
            // Each entry goes through CloneHelper.nullableClone before it is added, in iteration
            // order.
            result.entries_.add(CloneHelper.nullableClone(current));
        }
        return result;
    }

}
