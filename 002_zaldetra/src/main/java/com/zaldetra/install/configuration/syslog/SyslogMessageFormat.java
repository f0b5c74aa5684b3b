/*
 * Holds the formatting settings for a syslog message: a fractional-second digit count kept within
 * 0 to 6, an optional time zone, and three on/off flags for time offset and BOM placement. Every
 * field has its own getter and setter. clone, equals, hashCode and toString each cover all five
 * settings, and hashCode is computed from the toString text.
 */
package com.zaldetra.install.configuration.syslog;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.TimeZone;

public class SyslogMessageFormat implements PublicallyCloneable<SyslogMessageFormat> {

  /**
   * Number of fractional-second digits, 3 by default; only the setter writes it, and the setter
   * keeps it within 0 to 6.
   */
  private int fractionalSecondDigits_ = 3;

  /**
   * Starts as null; clone and equals pass it through the nullable helpers, and toString through
   * ToStringHelper.
   */
  private TimeZone timeZone_ = null;

  private boolean showTimeOffset_ = true;

  private boolean includeBOMOnParameterValue_ = false;

  private boolean includeBOMOnMessage_ = true;

  public SyslogMessageFormat() {
  }

  public int getFractionalSecondDigits() {
    return fractionalSecondDigits_;
  }

  /**
   * Clamps instead of rejecting the value: 9 is stored as 6 and -2 as 0, so
   * getFractionalSecondDigits always returns a value from 0 to 6.
   */
  public void setFractionalSecondDigits(int digits) {
    fractionalSecondDigits_ = digits;
    if(fractionalSecondDigits_ < 0) {
      fractionalSecondDigits_ = 0;
    }
    else if(fractionalSecondDigits_ > 6) {
      fractionalSecondDigits_ = 6;
    }
  }

  public TimeZone getTimeZone() {
    return timeZone_;
  }

  public void setTimeZone(TimeZone timeZone) {
    timeZone_ = timeZone;
  }

  public boolean getShowTimeOffset() {
    return showTimeOffset_;
  }

  public void setShowTimeOffset(boolean showTimeOffset) {
    showTimeOffset_ = showTimeOffset;
  }

  public boolean getIncludeBOMOnParameterValue() {
    return includeBOMOnParameterValue_;
  }

  public void setIncludeBOMOnParameterValue(boolean includeBOMOnParameterValue) {
    includeBOMOnParameterValue_ = includeBOMOnParameterValue;
  }

  public boolean getIncludeBOMOnMessage() {
    return includeBOMOnMessage_;
  }

  public void setIncludeBOMOnMessage(boolean includeBOMOnMessage) {
    includeBOMOnMessage_ = includeBOMOnMessage;
  }

  /**
   * Builds the copy through the setters, so the digit count passes the clamp a second time. The
   * time zone goes through CloneHelper.nullableClone, and the boolean fields are copied by value.
   */
  @Override
  public SyslogMessageFormat clone() {
    int fractionalSecondDigits = getFractionalSecondDigits();
    TimeZone timeZone = CloneHelper.nullableClone(getTimeZone());
    boolean showTimeOffset = getShowTimeOffset();
    boolean includeBOMOnParameterValue = getIncludeBOMOnParameterValue();
    boolean includeBOMOnMessage = getIncludeBOMOnMessage();

    SyslogMessageFormat result = new SyslogMessageFormat();
    result.setFractionalSecondDigits(fractionalSecondDigits);
    result.setTimeZone(timeZone);
    result.setShowTimeOffset(showTimeOffset);
    result.setIncludeBOMOnParameterValue(includeBOMOnParameterValue);
    result.setIncludeBOMOnMessage(includeBOMOnMessage);

    return result;
  }

  /**
   * Two formats are equal only when all five settings match. The time zone, which may be null, is
   * compared through EqualsHelper.nullableEquals instead of calling TimeZone.equals directly.
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;

    if(obj != null && obj instanceof SyslogMessageFormat) {
      SyslogMessageFormat syslogMessageFormat = (SyslogMessageFormat)obj;

      int fractionalSecondDigits = getFractionalSecondDigits();
      int otherFractionalSecondDigits = syslogMessageFormat.getFractionalSecondDigits();
      TimeZone timeZone = getTimeZone();
      TimeZone otherTimeZone = syslogMessageFormat.getTimeZone();
      boolean showTimeOffset = getShowTimeOffset();
      boolean otherShowTimeOffset = syslogMessageFormat.getShowTimeOffset();
      boolean includeBOMOnParameterValue = getIncludeBOMOnParameterValue();
      boolean otherIncludeBOMOnParameterValue = syslogMessageFormat.getIncludeBOMOnParameterValue();
      boolean includeBOMOnMessage = getIncludeBOMOnMessage();
      boolean otherIncludeBOMOnMessage = syslogMessageFormat.getIncludeBOMOnMessage();

      if(
        fractionalSecondDigits == otherFractionalSecondDigits &&
        EqualsHelper.nullableEquals(timeZone, otherTimeZone) &&
        showTimeOffset == otherShowTimeOffset &&
        includeBOMOnParameterValue == otherIncludeBOMOnParameterValue &&
        includeBOMOnMessage == otherIncludeBOMOnMessage
      ) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Hashes the toString text, so the hash depends on every field that toString writes out. A new
   * field needs adding to toString, equals and clone together to keep them in step.
   */
  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  /**
   * Writes the class name and all five settings as a bracketed comma list, for example
   * [class=...,fractionalSecondDigits=3,...]; hashCode depends on this exact text.
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",fractionalSecondDigits=" + getFractionalSecondDigits());
    result.append(",timeZone=" + ToStringHelper.toString(getTimeZone()));
    result.append(",showTimeOffset=" + getShowTimeOffset());
    result.append(",includeBOMOnParameterValue=" + getIncludeBOMOnParameterValue());
    result.append(",includeBOMOnMessage=" + getIncludeBOMOnMessage());
    result.append("]");

    return result.toString();
  }

}
