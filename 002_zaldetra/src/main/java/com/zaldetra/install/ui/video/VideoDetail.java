/*
 * Describes one kind of video detail, given by VideoDetailType, as a list of messages written in
 * different locales. getVideoDetailMessage picks the message whose locale best fits a requested
 * one: it gathers the message locales in list order, lets LocaleHelper choose among them with
 * LocalizationHelper's locale also supplied, and maps the chosen locale back to its message by
 * position. The list follows the same read-only view and on-demand creation pattern as the other
 * video model classes.
 */
package com.zaldetra.install.ui.video;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class VideoDetail implements PublicallyCloneable<VideoDetail>
{
  public static enum VideoDetailType
  {
    SHORT_DESCRIPTION,
    LONG_DESCRIPTION,
    SOURCE_DESCRIPTION,
    RESOLUTION_DESCRIPTION
  }

  /**
   * Null after construction until setVideoDetailType is called.
   */
  private VideoDetailType videoDetailType_;
  private List<VideoDetailMessage> videoDetailMessages_;

  public VideoDetail()
  {
    videoDetailMessages_ = new ArrayList<VideoDetailMessage>();
  }

  public VideoDetailType getVideoDetailType()
  {
    return videoDetailType_;
  }

  public void setVideoDetailType(VideoDetailType videoDetailType)
  {
    videoDetailType_ = videoDetailType;
  }

  public VideoDetailMessage getVideoDetailMessage(Locale locale)
  {
    VideoDetailMessage result = null;
    // Built in step with the message list, so index i in locales is the locale of message i.
    List<Locale> locales = new ArrayList<Locale>();
    List<VideoDetailMessage> videoDetailMessages = getVideoDetailMessages();
    Iterator<VideoDetailMessage> videoDetailMessagesIter = videoDetailMessages
        .iterator();
    while (videoDetailMessagesIter.hasNext())
    {
      locales.add(videoDetailMessagesIter.next().getLocale());
    }
    // LocalizationHelper's locale is handed to the matcher together with the requested locale and
    // the candidates.
    Locale defaultLocale = LocalizationHelper.getLocale();
    Locale bestLocaleMatch = LocaleHelper.findBestLocaleMatch(locale,
        defaultLocale, locales);
    // indexOf gives the first message with the chosen locale, so of two messages in the same
    // locale the earlier wins; a choice not found in the list gives -1 and a null result.
    int index = locales.indexOf(bestLocaleMatch);
    if (index >= 0)
    {
      result = videoDetailMessages.get(index);
    }

    return result;
  }

  /**
   * Uses LocalizationHelper's locale as the requested locale.
   */
  public VideoDetailMessage getVideoDetailMessage()
  {
    return getVideoDetailMessage(LocalizationHelper.getLocale());
  }

  public List<VideoDetailMessage> getVideoDetailMessages()
  {
    List<VideoDetailMessage> result = null;
    if (videoDetailMessages_ != null)
    {
      result = Collections.unmodifiableList(videoDetailMessages_);
    }
    return result;
  }

  public void setVideoDetailMessages(List<VideoDetailMessage> videoDetailMessages)
  {
    videoDetailMessages_ = videoDetailMessages;
  }

  /**
   * Creates an ArrayList on demand when the list was set to null, then returns the list's own add
   * result.
   */
  public boolean addVideoDetailMessage(VideoDetailMessage videoDetailMessage)
  {
    if (videoDetailMessages_ == null)
    {
      videoDetailMessages_ = new ArrayList<VideoDetailMessage>();
    }
    return videoDetailMessages_.add(videoDetailMessage);
  }

  public boolean removeVideoDetailMessage(VideoDetailMessage videoDetailMessage)
  {
    boolean result = false;
    if (videoDetailMessages_ != null)
    {
      result = videoDetailMessages_.remove(videoDetailMessage);
    }
    return result;
  }

  @Override
  public VideoDetail clone()
  {
    VideoDetail result;

    VideoDetailType videoDetailType = getVideoDetailType();
    // The type is an enum constant and is shared as it is; only the message list goes through
    // CloneHelper.
    List<VideoDetailMessage> videoDetailMessages = CloneHelper.nullableClone(getVideoDetailMessages());
    result = new VideoDetail();
    result.setVideoDetailType(videoDetailType);
    result.setVideoDetailMessages(videoDetailMessages);

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    if ((obj != null) && (obj instanceof VideoDetail))
    {
      VideoDetail videoDetail = (VideoDetail)obj;
      VideoDetailType videoDetailType;
      VideoDetailType otherVideoDetailType;
      List<VideoDetailMessage> videoDetailMessages;
      List<VideoDetailMessage> otherVideoDetailMessages;

      videoDetailType = getVideoDetailType();
      otherVideoDetailType = videoDetail.getVideoDetailType();
      videoDetailMessages = getVideoDetailMessages();
      otherVideoDetailMessages = videoDetail.getVideoDetailMessages();

      // Types compare by identity, which is enough for enum constants; the message lists compare
      // through EqualsHelper.
      if (videoDetailType == otherVideoDetailType
          && EqualsHelper.nullableEquals(videoDetailMessages, otherVideoDetailMessages))
      {
        result = true;
      }
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    // Derived from toString, so the hash changes whenever the type or any message changes.
    return toString().hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + this.getClass().getName());
    result.append(",videoDetailType=" + getVideoDetailType());
    result.append(",videoDetailMessages="
        + ToStringHelper.toString(getVideoDetailMessages()));
    result.append("]");
    return result.toString();
  }
}
