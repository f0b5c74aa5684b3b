/*
 * Holds a model version together with two ordered lists for a video, one of VideoDetail and one of
 * VideoCapture. Readers get read-only views of the lists, while add and remove methods change the
 * stored lists, which may be null after a setter and are then created on the first add. clone,
 * equals, hashCode and toString all work field by field over the version and both lists.
 */
package com.zaldetra.install.ui.video;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Video implements PublicallyCloneable<Video>
{
  /**
   * Set to Version.FRAMEWORK_VERSION for a new instance; clone replaces it with a copy of the
   * source's value.
   */
  private Version modelVersion_;
  private List<VideoDetail> videoDetails_;
  private List<VideoCapture> videoCaptures_;

  public Video()
  {
    modelVersion_ = Version.FRAMEWORK_VERSION;
    videoDetails_ = new ArrayList<VideoDetail>();
    videoCaptures_ = new ArrayList<VideoCapture>();
  }

  public Version getModelVersion()
  {
    return modelVersion_;
  }

  public void setModelVersion(Version modelVersion)
  {
    modelVersion_ = modelVersion;
  }

  /**
   * Returns a read-only view over the stored list, so later adds through this object show up in
   * it, or null if a null list was set.
   */
  public List<VideoDetail> getVideoDetails()
  {
    List<VideoDetail> result = null;
    if (videoDetails_ != null)
    {
      result = Collections.unmodifiableList(videoDetails_);
    }
    return result;
  }

  /**
   * Scans in list order and stops at the first detail of the given type; returns null when none
   * matches or the list is null. A null type matches a detail whose type is unset.
   */
  public VideoDetail getVideoDetailByType(
      VideoDetail.VideoDetailType videoDetailType)
  {
    VideoDetail result = null;
    List<VideoDetail> videoDetails = getVideoDetails();
    if (videoDetails != null)
    {
      Iterator<VideoDetail> videoDetailsIter = videoDetails.iterator();
      while ((result == null) && videoDetailsIter.hasNext())
      {
        VideoDetail current = videoDetailsIter.next();
        if (current.getVideoDetailType() == videoDetailType)
        {
          result = current;
        }
      }
    }
    return result;
  }

  /**
   * Stores the caller's list itself, not a copy; null is allowed and makes getVideoDetails return
   * null until the next add.
   */
  public void setVideoDetails(
      List<VideoDetail> videoDetails)
  {
    videoDetails_ = videoDetails;
  }

  /**
   * Creates an ArrayList on demand when the list was set to null, then returns the list's own add
   * result.
   */
  public boolean addVideoDetail(VideoDetail videoDetail)
  {
    if (videoDetails_ == null)
    {
      videoDetails_ = new ArrayList<VideoDetail>();
    }
    return videoDetails_.add(videoDetail);
  }

  /**
   * Removes the first element equal to the argument; returns false when nothing matches or the
   * list is null.
   */
  public boolean removeVideoDetail(VideoDetail videoDetail)
  {
    boolean result = false;
    if (videoDetails_ != null)
    {
      result = videoDetails_.remove(videoDetail);
    }
    return result;
  }

  public List<VideoCapture> getVideoCaptures()
  {
    List<VideoCapture> result = null;
    if (videoCaptures_ != null)
    {
      result = Collections.unmodifiableList(videoCaptures_);
    }
    return result;
  }

  public void setVideoCaptures(List<VideoCapture> videoCaptures)
  {
    videoCaptures_ = videoCaptures;
  }

  public boolean addVideoCapture(VideoCapture videoCapture)
  {
    if (videoCaptures_ == null)
    {
      videoCaptures_ = new ArrayList<VideoCapture>();
    }
    return videoCaptures_.add(videoCapture);
  }

  public boolean removeVideoCapture(VideoCapture videoCapture)
  {
    boolean result = false;
    if (videoCaptures_ != null)
    {
      result = videoCaptures_.remove(videoCapture);
    }
    return result;
  }

  @Override
  public Video clone()
  {
    Video result;
    Version modelVersion;
    List<VideoDetail> videoDetails;
    List<VideoCapture> videoCaptures;

    // Each field goes through CloneHelper, which receives the read-only views; the setters then
    // replace the defaults the new Video's constructor filled in.
    modelVersion = CloneHelper.nullableClone(getModelVersion());
    videoDetails = CloneHelper.nullableClone(getVideoDetails());
    videoCaptures = CloneHelper.nullableClone(getVideoCaptures());
    result = new Video();
    result.setModelVersion(modelVersion);
    result.setVideoDetails(videoDetails);
    result.setVideoCaptures(videoCaptures);

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    if ((obj != null) && (obj instanceof Video))
    {
      Video video = (Video)obj;
      Version modelVersion;
      Version otherModelVersion;
      List<VideoDetail> videoDetails;
      List<VideoDetail> otherVideoDetails;
      List<VideoCapture> videoCaptures;
      List<VideoCapture> otherVideoCaptures;

      modelVersion = getModelVersion();
      otherModelVersion = video.getModelVersion();
      videoDetails = getVideoDetails();
      otherVideoDetails = video.getVideoDetails();
      videoCaptures = getVideoCaptures();
      otherVideoCaptures = video.getVideoCaptures();

      // Equal only when version, details and captures all compare equal through EqualsHelper; the
      // list views compare their elements in order.
      if (EqualsHelper.nullableEquals(modelVersion, otherModelVersion)
          && EqualsHelper.nullableEquals(videoDetails, otherVideoDetails)
          && EqualsHelper.nullableEquals(videoCaptures, otherVideoCaptures))
      {
        result = true;
      }
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    // The hash is that of the toString text, so it changes whenever any field changes; a Video
    // should not be changed while it is a key in a hash-based collection.
    return toString().hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");
    // The runtime class name is part of the text, so a subclass with the same fields gives
    // different text and a different hash.
    result.append("class=" + this.getClass().getName());
    result.append(",modelVersion=" + getModelVersion());
    result.append(",videoDetails="
        + ToStringHelper.toString(getVideoDetails()));
    result.append(",videoCaptures="
        + ToStringHelper.toString(getVideoCaptures()));
    result.append("]");
    return result.toString();
  }
}
