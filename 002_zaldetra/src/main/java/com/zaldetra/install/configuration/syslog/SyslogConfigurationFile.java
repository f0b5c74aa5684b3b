/*
 * Turns syslog text into the entry list inherited from AbstractConfigurationFile, which parse,
 * clone and the following methods all work on. handleLines groups raw lines into messages: a line
 * beginning with '<' starts a new message, and any later line that does not is joined on with the
 * system line separator. Each message is given the current format and followed by a LineFeedEntry.
 * parse(File) records the file and its length; startFollowing hands these to a Tail, which
 * delivers new lines to linesReceived, and stopFollowing records the length reached so a later
 * start resumes there.
 */
package com.zaldetra.install.configuration.syslog;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.io.LinesListener;
import com.zaldetra.install.utility.io.tail.Tail;
import com.zaldetra.install.utility.logging.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SyslogConfigurationFile
  extends AbstractConfigurationFile
  implements LinesListener
{
  
  /**
   * Serialises linesReceived batches so their messages are not interleaved in entries_.
   */
  Object mutex_ = new Object();
  private Tail tail_;
  private File file_;
  /**
   * Position handed to Tail; -1 after parse(InputStream), which has no file.
   */
  private long fileLength_;
  
  private SyslogMessageFormat format_ = new SyslogMessageFormat();
  
  @Override
  public void parse(File file)
    throws FileNotFoundException, IOException, ParseException
  {
    FileInputStream fis = null;
    try
    {
      fis = new FileInputStream(file);
      // file_ and fileLength_ are set only after this call because parse(InputStream) resets them;
      // setting them first would leave them cleared.
      parse(fis);
      file_ = file;
      fileLength_ = file.length();
    }
    finally
    {
      if (fis != null) {
        try
        {
          fis.close();
        }
        catch (Throwable localThrowable1) {}
      }
    }
  }
  
  /**
   * Entries are appended to whatever entries_ already holds; nothing here clears it.
   */
  public void parse(InputStream is)
    throws IOException, ParseException
  {
    file_ = null;
    fileLength_ = -1L;
    List<String> lines = new ArrayList<>();
    
    InputStreamReader isr = null;
    BufferedReader reader = null;
    try
    {
      isr = new InputStreamReader(is, "UTF-8");
      reader = new BufferedReader(isr);
      String line=null;
      
      while ((line = reader.readLine()) != null) {
        lines.add(line);
      }
      reader.close();
      
      handleLines(lines);
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (Throwable localThrowable2) {}
      }
      if (isr != null) {
        try
        {
          isr.close();
        }
        catch (Throwable localThrowable3) {}
      }
    }
  }
  
  /**
   * Only LineFeedEntry and SyslogMessage types are accepted; null gives false.
   */
  public boolean allowsEntryType(AbstractEntry entry)
  {
    boolean result = false;
    if (entry != null)
    {
      int type = entry.getType();
      if (type == LineFeedEntry.TYPE)
      {
        result = true;
      }
      else if (type == SyslogMessage.TYPE)
      {
        result = true;
      }
    }
    return result;
  }
  
  public SyslogMessageFormat getSyslogMessageFormat()
  {
    return format_;
  }
  
  /**
   * The format is kept for messages parsed later and also pushed to every SyslogMessage already in
   * the list.
   */
  public void setSyslogMessageFormat(SyslogMessageFormat format)
  {
    format_ = format;
    Iterator<AbstractEntry> iter = iterator();
    while (iter.hasNext())
    {
      AbstractEntry current = iter.next();
      if ((current instanceof SyslogMessage))
      {
        SyslogMessage syslogMessage = (SyslogMessage)current;
        syslogMessage.setSyslogMessageFormat(format);
      }
    }
  }
  
  /**
   * Only entries are copied; the copy keeps its own new SyslogMessageFormat and has no file or
   * Tail.
   */
  @Override
  public SyslogConfigurationFile clone()
  {
    SyslogConfigurationFile result = new SyslogConfigurationFile();
    Iterator<AbstractEntry> iter = iterator();
    while (iter.hasNext())
    {
      AbstractEntry current = iter.next();
      result.entries_.add(CloneHelper.nullableClone(current));
    }
    return result;
  }
  
  /**
   * Returns the stored instances, not copies, in list order.
   */
  public List<SyslogMessage> getSyslogMessages()
  {
    List<SyslogMessage> result = new ArrayList<>();
    Iterator<AbstractEntry> iter = iterator();
    while (iter.hasNext())
    {
      AbstractEntry current = iter.next();
      if (current.getType() == SyslogMessage.TYPE) {
        result.add((SyslogMessage)current);
      }
    }
    return result;
  }
  
  public void linesReceived(List<String> lines)
  {
    synchronized (mutex_)
    {
      try
      {
        // On a ParseException the lines before the failing one have already been added to
        // entries_; the rest of the batch is dropped and the error is only logged.
        handleLines(lines);
      }
      catch (ParseException pe)
      {
        Log.getInstance().logThrowable(this, "Failed to parse lines", ToStringHelper.toString(lines), pe);
      }
    }
  }
  
  /**
   * Needs file_ set, by parse(File) or one of the overloads below.
   */
  public void startFollowing()
    throws FileNotFoundException
  {
    tail_ = new Tail(file_, fileLength_);
    tail_.setLineSeparatedLinesToLinesReceived(true);
    tail_.addLinesListener(this);
    tail_.startFollowing();
  }
  
  public void startFollowing(File file)
    throws FileNotFoundException
  {
    if (!file.exists()) {
      throw new FileNotFoundException(file.getAbsolutePath());
    }
    // The file's current length becomes the start position.
    long position = file.length();
    startFollowing(file, position);
  }
  
  public void startFollowing(File file, long position)
    throws FileNotFoundException
  {
    file_ = file;
    fileLength_ = position;
    startFollowing();
  }
  
  public void stopFollowing()
  {
    if (tail_ != null)
    {
      tail_.stopFollowing();
      tail_.removeLinesListener(this);
      // Records how far the file has grown so a plain startFollowing() continues from here.
      fileLength_ = file_.length();
      tail_ = null;
    }
  }
  
  private void handleLines(List<String> lines)
    throws ParseException
  {
    ListIterator<String> iter = lines.listIterator();
    String ls = SystemProperties.getLineSeparator();
    while (iter.hasNext())
    {
      String line = iter.next();
      // The first line is always treated as a message start, even without '<'. E.g.
      // ["<1>a","b","<2>c"]: "b" is joined giving "<1>a"+ls+"b"; "<2>c" stops the loop and
      // previous() steps back so the outer loop reads it next.
      if (iter.hasNext())
      {
        // Lines not starting with '<' continue the previous message
        String nextLine = iter.next();
        while ((nextLine != null) && (!nextLine.startsWith("<")))
        {
          line = line + ls + nextLine;
          if (iter.hasNext()) {
            nextLine = iter.next();
          } else {
            nextLine = null;
          }
        }
        // When input ran out nothing was read ahead, so there is nothing to step back over.
        if (nextLine != null) {
          iter.previous();
        }
      }
      SyslogMessage syslogMessage = SyslogMessage.parseSyslogMessage(line);
      syslogMessage.setSyslogMessageFormat(getSyslogMessageFormat());
      entries_.add(syslogMessage);
      entries_.add(new LineFeedEntry());
    }
  }
}
