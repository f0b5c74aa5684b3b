/*
 * Serves a fixed list of files to a consumer as zip entries, one at a time. Each getNextEntry call
 * builds an entry for the next file and moves a cursor forward. The entry is named by the file's
 * absolute path and stamped with its modification time. getInputStreamForCurrentEntry then opens
 * the file behind the entry just returned. Subclasses can override getEntryNameFromFile to use the
 * simple or relative naming helpers instead.
 */
package com.zaldetra.install.utility.io.zip;

import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;

public class FileListZipEntrySource implements ZipEntrySource
{
  public FileListZipEntrySource(List<File> files)
  {
    files_ = files;
    index_ = 0;
  }

  public ZipEntry getNextEntry()
  {
    ZipEntry result = null;

    // Returns null once every file has been handed out, which ends the iteration.
    if (index_ < files_.size())
    {
      File file = files_.get(index_);
      String name = getEntryNameFromFile(file);
      result = new ZipEntry(name);
      result.setTime(file.lastModified());

      index_++;
    }

    return result;
  }

  public InputStream getInputStreamForCurrentEntry()
  {
    InputStream result = null;

    // The cursor already points past the current entry, so its file sits at index_ - 1. Before the
    // first getNextEntry this returns null, and so does a file that cannot be opened. The class
    // keeps no reference to the stream, so the caller must close it.
    if ((index_ > 0) && (index_ - 1) < files_.size())
    {
      try
      {
        result = new FileInputStream(files_.get(index_ - 1));
      }
      catch (Throwable t)  { }
    }

    return result;
  }

  protected String getEntryNameFromFile(File file)
  {
    return getAbsoluteEntryNameFromFile(file);
  }

  protected String getSimpleEntryNameFromFile(File file)
  {
    String result = null;

    if (file != null)
      result = file.getName();

    return result;
  }

  protected String getAbsoluteEntryNameFromFile(File file)
  {
    String entryFileName;

    try
    {
      entryFileName = file.getCanonicalPath();
    }
    catch (Throwable t)
    {
      entryFileName = file.getAbsolutePath();
    }

    String result = null;

    if (entryFileName.startsWith("\\\\"))
    {
      result = "." + File.separator + entryFileName.substring(1);
    }
    else
    {
      // The roots are listed once and cached in a static field that all instances share.
      if (roots_ == null)
        roots_ = File.listRoots();

      // There is no break, so the last matching root wins. On Windows, C:\data\a.txt with root C:\
      // becomes .\data\a.txt; on Unix, /home/x with root / becomes ./home/x.
      for (int i = 0; i < roots_.length; i++)
      {
        String root = roots_[i].getAbsolutePath();
        if (entryFileName.startsWith(root))
          result = "." + File.separator + entryFileName.substring(root.length());
      }
    }

    if (result == null)
      result =  "." + File.separator + entryFileName;

    return result;
  }

  protected String getRelativeEntryNameFromFile(File file, File baseFile)
  {
    String result = FileHelper.getRelativePath(file, baseFile);
    return result;
  }

  private static File[] roots_ = null;

  private List<File> files_;
  private int index_;
}
