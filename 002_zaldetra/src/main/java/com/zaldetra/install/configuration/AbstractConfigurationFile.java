package com.zaldetra.install.configuration;

import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A configuration file held as the ordered list of its entries: comments, blank lines, line
 * feeds and the entries of the file's own kind. A subclass parses its format into entries; the
 * file is written back by writing every entry's text in order, so whatever was not changed is
 * saved as it was read.
 *
 * @see AbstractEntry
 */
public abstract class AbstractConfigurationFile 
  implements PublicallyCloneable<AbstractConfigurationFile>
{

  /**
   * The entries in file order. Subclasses add to it directly while parsing and cloning;
   * {@link #addEntry(AbstractEntry)} checks the entry type first.
   */
  protected ArrayList<AbstractEntry> entries_ = new ArrayList<AbstractEntry>();

  // -------------------------------------------------------------------------
  /**
   * Determines whether the supplied entry may appear in this kind of file. Should be invoked
   * before calling {@link #addEntry(AbstractEntry)}.
   *
   * @param entry The entry to check.
   *
   * @return true if the entry type is allowed, false otherwise or if entry is null.
   */
  public abstract boolean allowsEntryType(
    AbstractEntry entry);

  // -------------------------------------------------------------------------
  /**
   * Parses the file and appends its entries to this configuration file.
   *
   * @param file The file to parse.
   *
   * @throws FileNotFoundException if the file does not exist.
   * @throws IOException if the file cannot be read.
   * @throws ParseException if the content is not of this file's format.
   */
  public abstract void parse(
    File file)
    throws FileNotFoundException, IOException, ParseException;

  // -------------------------------------------------------------------------
  /**
   * Writes the text of every entry, in order, to the file (created with its parent directories
   * if needed) in the platform's default encoding.
   *
   * @param file The file to save to.
   *
   * @throws FileNotFoundException if the file cannot be opened for writing.
   * @throws IOException if the file cannot be written.
   */
  public void save(
    File file)
    throws FileNotFoundException, IOException
  {
    // The javadoc relies on this creating missing parent directories; without them, FileWriter
    // would throw FileNotFoundException.
    FileHelper.createFile(file);
    
    BufferedWriter writer = null;
    try
    {
      // FileWriter truncates an existing file and uses the platform's default encoding, so
      // non-ASCII text may be written differently on another platform.
      writer = new BufferedWriter(new FileWriter(file));
      // The whole file text is built in memory before anything is written.
      writer.write(toString());
      // Flushing inside the try means a write error surfaces as an IOException; only an error from
      // close is swallowed below.
      writer.flush();
    }
    finally
    {
      if ( writer != null )
      {
        try
        {
          writer.close();
        }
        catch ( Throwable t )
        {
          // that's ok we tried
        }
      }
    }
  }

  // -------------------------------------------------------------------------
  /**
   * Appends an entry.
   *
   * @param entry The entry to add.
   *
   * @throws IllegalArgumentException if this file does not allow the entry's type.
   */
  public void addEntry(
    AbstractEntry entry)
  {
    // Checked before adding, so a rejected entry leaves the list unchanged.
    checkEntryType(entry);
    entries_.add(entry);
  }

  // -------------------------------------------------------------------------
  /**
   * Inserts an entry at a position.
   *
   * @param index The position, from 0 to the number of entries.
   * @param entry The entry to add.
   *
   * @throws IllegalArgumentException if this file does not allow the entry's type.
   */
  public void addEntry(
    int index,
    AbstractEntry entry)
  {
    checkEntryType(entry);
    // The type is checked first; an index below 0 or above the size then throws
    // IndexOutOfBoundsException from the list.
    entries_.add(index, entry);
  }

  // -------------------------------------------------------------------------
  /**
   * Removes the first entry equal to the supplied one; nothing happens if there is none.
   *
   * @param entry The entry to remove.
   */
  public void removeEntry(
    AbstractEntry entry)
  {
    // This matches by equals, so for entries with value equality (CommentEntry) an equal entry
    // earlier in the file may be removed instead of this instance.
    entries_.remove(entry);
  }

  // -------------------------------------------------------------------------
  /**
   * @param index The position of the entry.
   *
   * @return The entry at the position, or null if there is no entry there.
   */
  public AbstractEntry getEntry(
    int index)
  {
    AbstractEntry result = null;
    
    // An out-of-range index returns null instead of throwing.
    if ( index >= 0 && index < entries_.size() )
    {
      result = entries_.get(index);
    }
    
    return result;
  }

  // -------------------------------------------------------------------------
  /**
   * @param entry The entry to find.
   * @return The position of the entry in file order, or -1 if the file does not hold it.
   */
  public int indexOfEntry(AbstractEntry entry)
  {
    // Matches by equals; the first equal entry wins.
    return entries_.indexOf(entry);
  }

  // -------------------------------------------------------------------------
  /**
   * @return A read-only view of the entries in file order.
   */
  public List<AbstractEntry> getEntries()
  {
    // The view follows later changes to the list and hands out the entry objects themselves.
    return Collections.unmodifiableList(entries_);
  }

  // -------------------------------------------------------------------------
  /**
   * @return A read-only iterator over the entries in file order; use
   *   {@link #getConfigurationFileListIterator()} to change entries while iterating.
   */
  public Iterator<AbstractEntry> iterator()
  {
    // Calling remove on this iterator throws UnsupportedOperationException.
    return getEntries().iterator();
  }

  // -------------------------------------------------------------------------
  /**
   * @return An iterator over the entries in file order that can replace and remove the entries
   *   it returns.
   */
  public ConfigurationFileListIterator getConfigurationFileListIterator()
  {
    return new ConfigurationFileListIterator(this);
  }

  // -------------------------------------------------------------------------
  /**
   * Tells whether a line is continued on the next one: it ends with an odd number of
   * backslashes, so "a\" continues and "a\\" (an escaped backslash) does not.
   *
   * @param line The line.
   *
   * @return true if the line is continued.
   */
  protected boolean continueLine(
    String line)
  {
    int backslashes = 0;
    
    if ( line != null )
    {
      // Counts backslashes back from the end. For example, "a\\\" has 3, an odd count, so it
      // continues; null or "" gives 0.
      int index = line.length() - 1;
      while ( index >= 0 && line.charAt(index) == '\\' )
      {
        backslashes++;
        index--;
      }
    }
    
    return (backslashes % 2) == 1;
  }

  //--------------------------------------------------------------------------
  /**
   * @return A copy of the file with copies of its entries.
   */
  @Override
  public abstract AbstractConfigurationFile clone();

  //--------------------------------------------------------------------------
  /**
   * @return The text of the file: the text of every entry, in order.
   */
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    
    for ( AbstractEntry entry : entries_ )
    {
      // Each entry's toString is its exact text, including any line feed entries, so nothing is
      // added between entries.
      result.append(entry);
    }
    
    return result.toString();
  }

  // -------------------------------------------------------------------------
  /**
   * @throws IllegalArgumentException if this file does not allow the entry's type.
   */
  void checkEntryType(
    AbstractEntry entry)
  {
    // Package-private so the list iterator can run the same check in set.
    if ( !allowsEntryType(entry) )
    {
      throw new IllegalArgumentException("Entry type not allowed in " + getClass().getName() + " [" + entry + "]");
    }
  }

}
