package com.zaldetra.install.configuration;

import java.util.ListIterator;

/**
 * Iterates over the entries of a configuration file in file order and can replace or remove the
 * entry last returned, so a file can be edited in place while it is scanned.
 *
 * @see AbstractConfigurationFile#getConfigurationFileListIterator()
 */
public class ConfigurationFileListIterator
{

  private final AbstractConfigurationFile configurationFile_;

  private final ListIterator<AbstractEntry> iterator_;

  ConfigurationFileListIterator(
    AbstractConfigurationFile configurationFile)
  {
    this.configurationFile_ = configurationFile;
    // Iterates the file's live list. Changing the file through addEntry or removeEntry meanwhile
    // makes next() throw ConcurrentModificationException.
    this.iterator_ = configurationFile.entries_.listIterator();
  }

  /**
   * @return true if there is another entry.
   */
  public boolean hasNext()
  {
    return iterator_.hasNext();
  }

  /**
   * @return The next entry.
   *
   * @throws java.util.NoSuchElementException if there is none.
   */
  public AbstractEntry next()
  {
    return iterator_.next();
  }

  /**
   * Removes the entry last returned by {@link #next()}.
   */
  public void remove()
  {
    // Throws IllegalStateException if next() was not called, or if remove() was already called
    // after the last next().
    iterator_.remove();
  }

  /**
   * Replaces the entry last returned by {@link #next()}; the new entry keeps its position.
   *
   * @param entry The replacing entry.
   *
   * @throws IllegalArgumentException if the file does not allow the entry's type.
   */
  public void set(
    AbstractEntry entry)
  {
    // Checked before the list is touched, so a rejected entry leaves the file unchanged; set after
    // remove() throws IllegalStateException.
    configurationFile_.checkEntryType(entry);
    iterator_.set(entry);
  }

}
