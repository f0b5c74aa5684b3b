package com.zaldetra.install.configuration.windows;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.ConfigurationFileListIterator;
import com.zaldetra.install.configuration.ConfigurationFileReader;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.WhitespaceEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;

/**
 * Class for working with the contents of autoexec.bat.
 */
public class AutoexecBatConfigurationFile extends AbstractConfigurationFile
{
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // 
    // Constants
    // 
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////
    // //////////////////////////////////////////////////////////////////////////

    /**
     * REM String
     */
    public static final String REM = "REM";
    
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
     * Gets the File representing autoexec.bat.
     * 
     * @return The File representing autoexec.bat, never null.
     */
    public static File getAutoexecBat()
    {
        // The method never throws. Any failure while reading the environment falls back to the
        // fixed C: location.
        File result = null;

        try
        {
            EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
            // Only the winbootdir variable is consulted, using a lookup mode of 2.
            EnvironmentVariable winbootDir = environmentVariableHelper.getEnvironmentVariable(2, "winbootdir");
            if (winbootDir != null)
            {
                // Walk up to the root of the boot directory's drive.
                File current = new File(winbootDir.getValue());
                // The loop climbs parent directories until none remain, ending at the filesystem
                // root of the boot directory. For example, C:\WINDOWS resolves to C:\, so the
                // result is C:\autoexec.bat.
                File parent = current.getParentFile();
                while (parent != null)
                {
                    current = parent;
                    parent = current.getParentFile();
                }
                
                result = new File(current, "autoexec.bat");
            }
            else
            {
                result = new File("C:/autoexec.bat");
            }
        }
        catch (Exception e)
        {
            result = new File("C:/autoexec.bat");
        }
        
        return result;
    }
    
    /////////////////////////////////////////////////////////////////////////// 
    // 
    // Instance Variables 
    // 
    /////////////////////////////////////////////////////////////////////////// 
    
    // None.

    /////////////////////////////////////////////////////////////////////////// 
    // 
    // Constructor 
    // 
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Creates a new AutoexecBatConfigurationFile instance.
     */
    public AutoexecBatConfigurationFile()
    {
    }

    ///////////////////////////////////////////////////////////////////////////
    // 
    // Getters / Setters
    // 
    ///////////////////////////////////////////////////////////////////////////
    
    /**
     * Determines whether the supplied entry may appear in autoexec.bat.
     * 
     * @param entry The entry to check.
     * 
     * @return true if the entry type is allowed, false otherwise or if entry is null.
     */
    public boolean allowsEntryType(AbstractEntry entry)
    {
        // Only the listed types may appear in autoexec.bat. Anything else is rejected, as is a
        // null entry.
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
            else if (type == WindowsCommandEntry.TYPE)
            {
                result = true;
            }
            else if (type == WindowsSetCommandEntry.TYPE)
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
        List<String> lines = FileHelper.readLines(file, false);
        Iterator<String> iter = lines.iterator();
        while (iter.hasNext() == true)
        {
            String line = iter.next();
            
            // Get the first word:
            String firstWord = ConfigurationFileReader.getFirstWord(line);
            
            // Check for remark entry.
            if (firstWord.equalsIgnoreCase(REM) == true)
            {
                // The comment text is everything after the first three characters. This assumes
                // the first word starts at column 0, so any leading whitespace would shift the
                // split point.
                CommentEntry comment = new CommentEntry(REM, line.substring(REM.length()));
                entries_.add(comment);
            }
            // Check for SET command.
            else if (firstWord.equalsIgnoreCase("SET") == true)
            {
                // The text after "SET" must contain "=" with at least one character before it. If
                // it does not, the whole parse fails with a ParseException and entries parsed so
                // far remain.
                String nameValue = line.trim().substring("SET".length());
                int index = nameValue.indexOf("=");
                if (index < 1)
                {
                    throw new ParseException("Unable to parse SET command [" + line + "]", 0);
                }
                
                // Name and value are both trimmed. For "SET PATH = C:\x", the name is "PATH" and
                // the value is "C:\x".
                String name = nameValue.substring(0, index).trim();
                String value = nameValue.substring(index + 1).trim();
                WindowsSetCommandEntry set = new WindowsSetCommandEntry(name, value);
                entries_.add(set);
            }
            // Check for whitespace line.
            else if (line.trim().length() == 0)
            {
                WhitespaceEntry whitespace = new WhitespaceEntry(line);
                entries_.add(whitespace);
            }
            // Assume command entry.
            else
            {
                // Any other line is kept verbatim as a command entry.
                WindowsCommandEntry command = new WindowsCommandEntry(line);
                entries_.add(command);
            }
            
            // Every source line is followed by one line end, which keeps one line per entry when
            // the file is written back.
            LineFeedEntry lineFeed = new LineFeedEntry();
            entries_.add(lineFeed);
        }
    }

    /**
     * Adds an environment variable to this autoexec.bat contents.
     * 
     * <p>The variable is appended as a set command followed by a line end.
     * 
     * @param variable The environment variable.
     */
    public void addEnvironmentVariable(EnvironmentVariable variable)
    {
        // The variable is wrapped in a set command, so it is always appended at the end of the
        // file, even if an equal SET line already exists.
        addSetCommand(new WindowsSetCommandEntry(variable));
    }
    
    /**
     * Adds a set command to this autoexec.bat content list.
     * 
     * <p>The set command is appended followed by a line end.
     * 
     * @param setCommand The set command to add.
     */
    public void addSetCommand(WindowsSetCommandEntry setCommand)
    {
        entries_.add(setCommand);
        entries_.add(new LineFeedEntry());
    }
    
    /**
     * Removes an environment variable from this autoexec.bat contents.
     * 
     * @param environmentVariable The environment variable.
     */
    public void removeEnvironmentVariable(EnvironmentVariable environmentVariable)
    {
        removeSetCommand(new WindowsSetCommandEntry(environmentVariable));
    }
    
    /**
     * Removes the set command from the list.
     * 
     * @param setCommand The set command to remove.
     */
    public void removeSetCommand(WindowsSetCommandEntry setCommand)
    {
        // The dedicated list iterator is used so that entries can be removed while scanning.
        ConfigurationFileListIterator iter = getConfigurationFileListIterator();
        boolean done = false;
        while ((iter.hasNext() == true) &&
               (done == false))
        {
            AbstractEntry current = iter.next();
            // Matching relies on WindowsSetCommandEntry equality, and only the first match is
            // removed.
            if (current.equals(setCommand) == true)
            {
                iter.remove();
                // The entry following the match is dropped only when it has type 2, the line end
                // written after each set command.
                current = iter.next();
                if (current.getType() == LineFeedEntry.TYPE)
                {
                    iter.remove();
                }
                done = true;
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.zaldetra.install.configuration.AbstractConfigurationFile#clone()
     */
    @Override
    public AutoexecBatConfigurationFile clone()
    {
        AutoexecBatConfigurationFile result = new AutoexecBatConfigurationFile();

        // Each entry is cloned into a new file, so changing the copy leaves this file's entries
        // untouched.
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext() == true)
        {
            AbstractEntry current = iter.next();
            result.entries_.add(CloneHelper.nullableClone(current));
        }
        
        return result;
    }
}
