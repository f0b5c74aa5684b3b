/*
 * Pairs a timestamp with an ordered list of VideoCaptureFile entries, following the same pattern
 * as Video: read-only list views, storage created on demand, and field-by-field clone and equality
 * with a hash taken from the toString text.
 */
package com.zaldetra.install.ui.video;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoCapture implements PublicallyCloneable<VideoCapture>
{
  /**
   * Not set by the constructor, so it stays null until setTimestamp is called.
   */
  private Timestamp timestamp_;
  private List<VideoCaptureFile> files_;

  public VideoCapture()
  {
    files_ = new ArrayList<VideoCaptureFile>();
  }

  public Timestamp getTimestamp()
  {
    return timestamp_;
  }

  public void setTimestamp(Timestamp timestamp)
  {
    timestamp_ = timestamp;
  }

  /**
   * Read-only view over the stored list, or null after setFiles(null).
   */
  public List<VideoCaptureFile> getFiles()
  {
    List<VideoCaptureFile> result = null;
    if (files_ != null)
    {
      result = Collections.unmodifiableList(files_);
    }
    return result;
  }

  public void setFiles(List<VideoCaptureFile> files)
  {
    files_ = files;
  }

  /**
   * Recreates the list on demand after a null was set; removeFile returns false in that case
   * instead.
   */
  public boolean addFile(VideoCaptureFile file)
  {
    if (files_ == null)
    {
      files_ = new ArrayList<VideoCaptureFile>();
    }
    return files_.add(file);
  }

  public boolean removeFile(VideoCaptureFile file)
  {
    boolean result = false;
    if (files_ != null)
    {
      result = files_.remove(file);
    }
    return result;
  }

  @Override
  public VideoCapture clone()
  {
    VideoCapture result;

    // Both the timestamp and the file list go through CloneHelper before being set on a new
    // instance.
    Timestamp timestamp = CloneHelper.nullableClone(getTimestamp());
    List<VideoCaptureFile> files = CloneHelper.nullableClone(getFiles());
    result = new VideoCapture();
    result.setTimestamp(timestamp);
    result.setFiles(files);

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    if ((obj != null) && (obj instanceof VideoCapture))
    {
      VideoCapture videoCapture = (VideoCapture)obj;
      Timestamp timestamp;
      Timestamp otherTimestamp;
      List<VideoCaptureFile> files;
      List<VideoCaptureFile> otherFiles;

      timestamp = getTimestamp();
      otherTimestamp = videoCapture.getTimestamp();
      files = getFiles();
      otherFiles = videoCapture.getFiles();

      if (EqualsHelper.nullableEquals(timestamp, otherTimestamp)
          && EqualsHelper.nullableEquals(files, otherFiles))
      {
        result = true;
      }
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    // Derived from toString, which includes the timestamp and the files, so the hash changes
    // whenever either changes.
    return toString().hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + this.getClass().getName());
    result.append(",timestamp=" + ToStringHelper.toString(getTimestamp()));
    result.append(",files=" + ToStringHelper.toString(getFiles()));
    result.append("]");
    return result.toString();
  }
}
