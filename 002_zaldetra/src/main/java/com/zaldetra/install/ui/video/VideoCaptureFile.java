package com.zaldetra.install.ui.video;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * One file of a capture: the file name and the screen rectangle (x, y, width, height) it shows.
 * The file name may be null; equals, hashCode and toString all accept it.
 */
public class VideoCaptureFile implements PublicallyCloneable<VideoCaptureFile>
{
  private String fileName_;
  private int x_;
  private int y_;
  private int width_;
  private int height_;

  /**
   * A new instance has a null file name and a zero rectangle at (0, 0).
   */
  public VideoCaptureFile()
  {
  }

  public String getFileName()
  {
    return fileName_;
  }

  public void setFileName(String fileName)
  {
    fileName_ = fileName;
  }

  public int getX()
  {
    return x_;
  }

  public void setX(int x)
  {
    x_ = x;
  }

  public int getY()
  {
    return y_;
  }

  public void setY(int y)
  {
    y_ = y;
  }

  public int getWidth()
  {
    return width_;
  }

  public void setWidth(int width)
  {
    width_ = width;
  }

  public int getHeight()
  {
    return height_;
  }

  public void setHeight(int height)
  {
    height_ = height;
  }

  @Override
  public VideoCaptureFile clone()
  {
    VideoCaptureFile result = new VideoCaptureFile();
    // The int fields are copied by value; the file name goes through nullableClone because it may
    // be null.
    result.setFileName(CloneHelper.nullableClone(getFileName()));
    result.setX(getX());
    result.setY(getY());
    result.setWidth(getWidth());
    result.setHeight(getHeight());
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    if ((obj != null) && (obj instanceof VideoCaptureFile))
    {
      VideoCaptureFile videoCaptureFile = (VideoCaptureFile)obj;
      // Every field must match. The file name goes through nullableEquals because it may be null.
      if (EqualsHelper.nullableEquals(getFileName(), videoCaptureFile.getFileName())
          && (getX() == videoCaptureFile.getX())
          && (getY() == videoCaptureFile.getY())
          && (getWidth() == videoCaptureFile.getWidth())
          && (getHeight() == videoCaptureFile.getHeight()))
      {
        result = true;
      }
    }
    return result;
  }

  /**
   * toString must print nothing that equals ignores, or two equal files would hash differently.
   */
  @Override
  public int hashCode()
  {
    // Built from toString, which prints every field that equals compares.
    return toString().hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + this.getClass().getName());
    // A null file name prints as "fileName=null", so hashCode works without a name.
    result.append(",fileName=" + getFileName());
    result.append(",x=" + getX());
    result.append(",y=" + getY());
    result.append(",width=" + getWidth());
    result.append(",height=" + getHeight());
    result.append("]");
    return result.toString();
  }
}
