package com.zaldetra.install.configuration.webserver;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.WhitespaceEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsWellKnownDirectories;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class for working with the contents of hosts files.
 */
public class HostsConfigurationFile extends AbstractConfigurationFile
{
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // 
    // Helper Methods
    // 
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    /**
     * Gets the File representing the hosts file.
     * 
     * @return The File representing the hosts file, never null.
     * @throws IOException
     * @throws PlatformException
     */
    public static File getHostsFile() throws IOException, PlatformException
    {
        // Defaults to the Unix location; only the Windows family overrides it, so every other
        // platform resolves to /etc/hosts.
        File file;

        file = new File("/etc/hosts");

        OperatingSystem os = new OperatingSystem();
        // The Windows check needs a platform query, which is why this method can throw
        // PlatformException. No file is opened here, so the returned File may name a path that
        // does not exist.
        if (WindowsOperatingSystemFamily.isMember(os) == true)
        {
            File windir = WindowsWellKnownDirectories.getWindir();
            // The 9x subfamily keeps hosts directly in the Windows directory. Other Windows
            // versions nest it under system32/drivers/etc.
            if (WindowsOperatingSystemFamily.is9xSubfamily(os) == true)
            {
                file = new File(windir, "hosts");
            }
            else
            {
                file = new File(windir, "system32/drivers/etc/hosts");
            }
        }

        return file;
    }
    
    /////////////////////////////////////////////////////////////////////////// 
    // 
    // Instance Variables 
    // 
    /////////////////////////////////////////////////////////////////////////// 
    // None.
    
    ///////////////////////////////////////////////////////////////////////////
    // 
    // Getters / Setters
    // 
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Determines whether the supplied entry may appear in a hosts file.
     * 
     * @param entry The entry to check.
     * 
     * @return true if the entry type is allowed, false otherwise or if entry is null.
     */
    public boolean allowsEntryType(AbstractEntry entry)
    {
        // Only the listed entry types pass. Any type outside them, including one defined by a
        // subclass, is rejected, as is a null entry.
        boolean result = false;
        
        if (entry != null)
        {
            int type = entry.getType();
            
            if (type == CommentEntry.TYPE)
            {
                result = true;
            }
            else if (type == LineFeedEntry.TYPE)
            {
                result = true;
            }
            else if (type == WhitespaceEntry.TYPE)
            {
                result = true;
            }
            else if (type == HostsEntry.TYPE)
            {
                result = true;
            }
        }
        
        return result;
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.configuration.AbstractConfigurationFile#parse(java.io.File)
     */
    @Override
    public void parse(File file) throws FileNotFoundException, IOException, ParseException
    {
        // Each source line yields exactly one content entry followed by one LineFeedEntry. A file
        // of N lines therefore gives 2N entries, which addHostsEntry and removeHostsEntry rely on.
        List<String> lines = FileHelper.readLines(file, false);
        Iterator<String> iter = lines.iterator();
        while (iter.hasNext() == true)
        {
            String line = iter.next();
            // The trimmed form is used only to classify the line. The stored entries keep the
            // untrimmed text, so indentation survives a round trip.
            String trimmedLine = line.trim();

            //
            // A blank line is kept as a whitespace entry.
            //
            if (trimmedLine.length() == 0)
            {
                entries_.add(new WhitespaceEntry(line));
            }
            else if (trimmedLine.startsWith("#") == true)
            {
                // The first '#' is searched in the raw line, not the trimmed one. Leading
                // whitespace before it is dropped and the "#" marker is stored separately. For
                // example, "  # note" gives a comment text of " note".
                int index = line.indexOf('#');
                String comment = line.substring(index + 1);
                entries_.add(new CommentEntry("#", comment));
            }
            else
            {
                // Any other non-blank line must parse as an IP followed by aliases. A
                // ParseException from this call stops the parse, and entries already added stay in
                // this file.
                entries_.add(HostsEntry.parseHostsEntry(line));
            }
            
            //
            // Add line separator.
            //
            entries_.add(new LineFeedEntry());
        }
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.configuration.AbstractConfigurationFile#clone()
     */
    @Override
    public HostsConfigurationFile clone()
    {
        HostsConfigurationFile result = new HostsConfigurationFile();

        // Each entry is cloned, so changing the copy's entries does not affect this file. Null
        // slots stay null through nullableClone.
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext() == true)
        {
            AbstractEntry current = iter.next();
            result.entries_.add(CloneHelper.nullableClone(current));
        }
        
        return result;
    }
    
    /**
     * Adds the supplied hosts entry to the file if it does not already exist.
     * 
     * @param entry The HostsEntry to add.
     */
    public void addHostsEntry(HostsEntry entry)
    {
        //
        // Check out entry on null.
        //
        if (entry != null)
        {
            //
            // Traverse list and determine if entry already exists.
            //
            Iterator<AbstractEntry> iter = entries_.iterator();
            // "done" means a matching entry was found. Once it is set the scan stops, and it also
            // suppresses the append below.
            boolean done = false;
            while ((iter.hasNext() == true) &&
                   (done == false))
            {
                AbstractEntry current = iter.next();
                int type = current.getType();
                if (type == HostsEntry.TYPE)
                {
                    HostsEntry hostsEntry = (HostsEntry)current;
                    // Matching uses HostsEntry.equals, so IP, aliases (in order) and comment must
                    // all agree. The same IP with a different comment counts as a new entry and is
                    // appended.
                    if (hostsEntry.equals(entry) == true)
                    {
                        done = true;
                    }
                }
            }
            
            //
            // If we didn't find it, add it.
            //
            if (done == false)
            {
                // The new entry is always placed at the end of the file, followed by its own line
                // end, so the one-entry-per-line layout is kept.
                entries_.add(entry);
                //
                // Add line end.
                //
                entries_.add(new LineFeedEntry());
            }
        }
    }
    
    /**
     * Removes the hosts entry from the file configuration if it exists.
     * 
     * @param entry The HostsEntry to remove.
     */
    public void removeHostsEntry(HostsEntry entry)
    {
        //
        // Check out entry on null.
        //
        if (entry != null)
        {
            //
            // Traverse list and determine if entry already exists.
            //
            Iterator<AbstractEntry> iter = entries_.iterator();
            // Only the first equal entry is removed; any later duplicates stay.
            boolean done = false;
            while ((iter.hasNext() == true) &&
                   (done == false))
            {
                AbstractEntry current = iter.next();
                int type = current.getType();
                if (type == HostsEntry.TYPE)
                {
                    HostsEntry hostsEntry = (HostsEntry)current;
                    if (hostsEntry.equals(entry) == true)
                    {
                        // The entry is removed through the iterator, which avoids a
                        // ConcurrentModificationException on entries_.
                        iter.remove();

                        //
                        // Remove any line end.
                        //
                        current = iter.next();
                        type = current.getType();
                        if (type == LineFeedEntry.TYPE)
                        {
                            iter.remove();
                        }
                        
                        done = true;
                    }
                }
            }
        }
    }
    
    /**
     * Finds a hosts entries whose host names contain the alias string.
     * 
     * <p>This method is optimistic and will find any hosts entries where the alias is found
     * as a host name.
     * 
     * @param alias The host name alias
     * 
     * @return The non-null list of hosts entries that match the supplied host name alias.
     */
    public List<HostsEntry> findHostsEntriesByAlias(String alias)
    {
        // The result is never null, and it is empty when nothing matches.
        List<HostsEntry> result = new ArrayList<HostsEntry>();
        
        //
        // Traverse list and collect matching entries.
        //
        Iterator<AbstractEntry> iter = entries_.iterator();
        while (iter.hasNext() == true)
        {
            AbstractEntry current = iter.next();
            int type = current.getType();
            if (type == HostsEntry.TYPE)
            {
                HostsEntry hostsEntry = (HostsEntry)current;
                String[] aliases = hostsEntry.getAliases();
                if (aliases != null)
                {
                    for (int i = 0; i < aliases.length; ++i)
                    {
                        // An entry is added once for every alias that matches. If an entry lists
                        // the same alias twice, it appears twice in the result. A null alias
                        // matches only null aliases.
                        if (EqualsHelper.nullableEquals(aliases[i], alias) == true)
                        {
                            result.add(hostsEntry);
                        }
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Finds any hosts entries whose IP address is equal to the provided IP address.
     * 
     * @param ip The IP address to find hosts entries for.
     * 
     * @return The non-null list of HostsEntry's that match the provided IP address.  In the
     *         normal case, there should be only one, but if the hosts configuration file 
     *         is in some odd or unusual state, there may be more.
     */
    public List<HostsEntry> findHostsEntriesByIP(String ip)
    {
        List<HostsEntry> result = new ArrayList<HostsEntry>();

        //
        // Traverse list and collect matching entries.
        //
        Iterator<AbstractEntry> iter = entries_.iterator();
        while (iter.hasNext() == true)
        {
            AbstractEntry current = iter.next();
            int type = current.getType();
            if (type == HostsEntry.TYPE)
            {
                HostsEntry hostsEntry = (HostsEntry)current;
                String hostsEntryIp = hostsEntry.getIP();
                if (EqualsHelper.nullableEquals(ip, hostsEntryIp) == true)
                {
                    result.add(hostsEntry);
                }
            }
        }
        
        return result;
    }
}
