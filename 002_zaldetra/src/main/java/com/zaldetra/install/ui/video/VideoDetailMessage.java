/*
 * Holds one piece of text content together with the locale it is written in, which VideoDetail
 * uses to choose a message by locale. Equality covers both fields, and the hash is taken from the
 * toString text, which also includes both.
 */
package com.zaldetra.install.ui.video;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.Locale;

public class VideoDetailMessage implements PublicallyCloneable<VideoDetailMessage>
{
  private Locale locale_;
  private String content_;

  public VideoDetailMessage()
  {
  }

  public Locale getLocale()
  {
    return locale_;
  }

  /**
   * The argument becomes the message locale that VideoDetail matches against.
   */
  public void setLocale(Locale language)
  {
    locale_ = language;
  }

  public String getContent()
  {
    return content_;
  }

  public void setContent(String content)
  {
    this.content_ = content;
  }

  @Override
  public VideoDetailMessage clone()
  {
    VideoDetailMessage result;

    // Both fields are handed to CloneHelper before being set on a new message.
    Locale locale = CloneHelper.nullableClone(getLocale());
    String content = CloneHelper.nullableClone(getContent());
    result = new VideoDetailMessage();
    result.setLocale(locale);
    result.setContent(content);

    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    if ((obj != null) && (obj instanceof VideoDetailMessage))
    {
      VideoDetailMessage videoDetailMessage = (VideoDetailMessage)obj;
      Locale language;
      Locale otherLanguage;
      String content;
      String otherContent;

      language = getLocale();
      otherLanguage = videoDetailMessage.getLocale();
      content = getContent();
      otherContent = videoDetailMessage.getContent();

      if (EqualsHelper.nullableEquals(language, otherLanguage)
          && EqualsHelper.nullableEquals(content, otherContent))
      {
        result = true;
      }
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    // Taken from the toString text, so two messages with equal locale and content give the same
    // hash.
    return toString().hashCode();
  }

  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + this.getClass().getName());
    result.append(",locale=" + ToStringHelper.toString(getLocale()));
    // Content is appended as it is, so a null content shows as "null" in the text and therefore in
    // the hash.
    result.append(",content=" + getContent());
    result.append("]");
    return result.toString();
  }
}
