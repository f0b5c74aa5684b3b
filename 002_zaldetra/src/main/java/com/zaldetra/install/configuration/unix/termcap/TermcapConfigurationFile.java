package com.zaldetra.install.configuration.unix.termcap;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.WhitespaceEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A termcap configuration file made up of comments, whitespace, line feeds
 * and {@link TermcapEntry} objects.
 */
public class TermcapConfigurationFile extends AbstractConfigurationFile
{
  /**
   * Checks to see if this {@link TermcapConfigurationFile} allows the specified
   * type of {@link AbstractEntry}.  This should be invoked before calling
   * {@link #addEntry}.
   * @param entry The {@link AbstractEntry}.
   * @return A {@link boolean} value indicating if this entry can be added to
   *  this {@link TermcapConfigurationFile}.
   */
  public boolean allowsEntryType(AbstractEntry entry)
  {
    // A null entry, or any type number not listed below, is rejected.
    boolean result = false;
    
    if (entry != null)
    {
      int type = entry.getType();

      // Comment, whitespace, line feed and termcap entry types.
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
      else if (type == TermcapEntry.TYPE)
      {
        result = true;
      }
    }
    
    return result;
  }
  
  @Override
  public void parse(File file)
    throws FileNotFoundException, IOException, ParseException
  {
    // Each non-blank, non-comment line is collected until the next line that starts with a
    // non-whitespace character, and that group becomes one TermcapEntry.
    List<String> lines = FileHelper.readLines(file, false);
    Iterator<String> iter = lines.iterator();
    List<String> entryLines = new ArrayList<String>();
    
    while (iter.hasNext())
    {
      String line = iter.next();
      String trimmedLine = line.trim();
      boolean lineFeed = true;
      
      // A blank or whitespace-only line ends the pending entry first, so an entry never spans a
      // blank line.
      if (trimmedLine.equals(""))
      {
        /*
         * Always write out white space on blank lines, even if included in an
         * entry.
         */
        
        if (entryLines.size() > 0)
        {
          addEntry(TermcapEntry.parseTermcapEntry(entryLines));
          entryLines.clear();
          addEntry(new LineFeedEntry());
        }
        
        // A line that is completely empty adds only a line feed, while a whitespace-only line also
        // keeps its whitespace.
        if (line.length() > 0)
        {
          addEntry(new WhitespaceEntry(line));
        }
      }
      else if (trimmedLine.startsWith("#"))
      {
        // A comment also ends the pending entry, which keeps the file order of entries and
        // comments.
        if (entryLines.size() > 0)
        {
          addEntry(TermcapEntry.parseTermcapEntry(entryLines));
          entryLines.clear();
          addEntry(new LineFeedEntry());
        }
        
        // Only the text after the first '#' is stored, so any indentation before it is lost.
        addEntry(new CommentEntry("#",
          line.substring(line.indexOf("#") + 1)));
      }
      else
      {
        // Safe because a line that is empty after trimming was handled above, so the line has at
        // least one character.
        char firstChar = line.charAt(0);
        
        // A leading non-whitespace character starts a new entry; an indented line continues the
        // current one.
        if ((!Character.isWhitespace(firstChar)) && (entryLines.size() > 0))
        {
          addEntry(TermcapEntry.parseTermcapEntry(entryLines));
          entryLines.clear();
          addEntry(new LineFeedEntry());
        }
        
        // Entry lines get no line feed of their own; one LineFeedEntry is added after the whole
        // entry is written.
        lineFeed = false;
        entryLines.add(line);
      }
      
      if (lineFeed)
      {
        /*
         * Add a new line feed entry to the file.
         */
        
        addEntry(new LineFeedEntry());
      }
    }
    
    /*
     * Process last entry in file.
     */
    
    if (entryLines.size() > 0)
    {
      addEntry(TermcapEntry.parseTermcapEntry(entryLines));
      entryLines.clear();
      addEntry(new LineFeedEntry());
    }
  }
  
  /**
   * Adds the cloned entries directly to entries_, so addEntry and its checks are bypassed.
   */
  @Override public TermcapConfigurationFile clone()
  {
    TermcapConfigurationFile result = new TermcapConfigurationFile();
    
    Iterator<AbstractEntry> iter = iterator();
    
    while (iter.hasNext())
    {
      AbstractEntry current = iter.next();
      result.entries_.add(CloneHelper.nullableClone(current));
    }
    
    return result;
  }
  
  /**
   * Finds the {@link TermcapEntry} that has the specified <code>alias</code>.
   * @param alias Alias of the {@link TermcapEntry} to find.
   * @return The {@link TermcapEntry} that has the specified <code>alias</code>
   *  or <code>null</code> if it cannot be located.
   */
  public TermcapEntry findTermcapEntryByAlias(String alias)
  {
    TermcapEntry result = null;
    Iterator<AbstractEntry> iter = iterator();
    
    // Stops at the first match, so the earliest entry in the file that has the alias wins.
    while ((result == null) && iter.hasNext())
    {
      AbstractEntry current = iter.next();
      
      if (current.getType() == TermcapEntry.TYPE)
      {
        TermcapEntry termcapEntry = (TermcapEntry) current;
        
        if (termcapEntry.containsAlias(alias))
        {
          result = termcapEntry;
        }
      }
    }
    
    return result;
  }
}
