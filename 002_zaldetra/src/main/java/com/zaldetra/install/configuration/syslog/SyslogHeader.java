/*
 * Holds the header fields of one syslog message: priority, version, timestamp, host name,
 * application name, process ID and message ID. Fields are set one by one through setters with no
 * checks, so any of the object fields may be null. clone builds a new header from per-field
 * copies, equals compares all seven fields with null-aware checks, and hashCode and toString both
 * rest on the same rendered list of fields.
 */
package com.zaldetra.install.configuration.syslog;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

import java.sql.Timestamp;

public class SyslogHeader
  implements PublicallyCloneable<SyslogHeader>
{
  private SyslogPriority priority_;
  /**
   * A primitive, so it defaults to 0 and cannot be null, unlike the other fields.
   */
  private int version_;
  private Timestamp timestamp_;
  private String hostName_;
  private String applicationName_;
  private String processID_;
  private String messageID_;
  
  public SyslogPriority getPriority()
  {
    return priority_;
  }
  
  public void setPriority(SyslogPriority priority)
  {
    priority_ = priority;
  }
  
  public int getVersion()
  {
    return version_;
  }
  
  public void setVersion(int version)
  {
    version_ = version;
  }
  
  public Timestamp getTimestamp()
  {
    return timestamp_;
  }
  
  public void setTimestamp(Timestamp timestamp)
  {
    timestamp_ = timestamp;
  }
  
  public String getHostName()
  {
    return hostName_;
  }
  
  public void setHostName(String hostName)
  {
    hostName_ = hostName;
  }
  
  public String getApplicationName()
  {
    return applicationName_;
  }
  
  public void setApplicationName(String applicationName)
  {
    applicationName_ = applicationName;
  }
  
  public String getProcessID()
  {
    return processID_;
  }
  
  public void setProcessID(String processID)
  {
    processID_ = processID;
  }
  
  public String getMessageID()
  {
    return messageID_;
  }
  
  public void setMessageID(String messageID)
  {
    messageID_ = messageID;
  }
  
  /**
   * Each object field goes through CloneHelper.nullableClone so a null field stays null in the
   * copy; version is copied by value.
   */
  @Override
  public SyslogHeader clone()
  {
    SyslogPriority priority = CloneHelper.nullableClone(getPriority());
    int version = getVersion();
    Timestamp timestamp = CloneHelper.nullableClone(getTimestamp());
    
    String hostName = CloneHelper.nullableClone(getHostName());
    String applicationName = CloneHelper.nullableClone(getApplicationName());
    String processID = CloneHelper.nullableClone(getProcessID());
    String messageID = CloneHelper.nullableClone(getMessageID());
    
    SyslogHeader result = new SyslogHeader();
    result.setPriority(priority);
    result.setVersion(version);
    result.setTimestamp(timestamp);
    result.setHostName(hostName);
    result.setApplicationName(applicationName);
    result.setProcessID(processID);
    result.setMessageID(messageID);
    return result;
  }
  
  /**
   * Two headers are equal when every field matches, with two nulls counting as equal; instanceof
   * also lets subclass instances compare equal.
   */
  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    if ((obj != null) && ((obj instanceof SyslogHeader)))
    {
      SyslogHeader syslogHeader = (SyslogHeader)obj;
      SyslogPriority priority = getPriority();
      SyslogPriority otherPriority = syslogHeader.getPriority();
      
      int version = getVersion();
      int otherVersion = syslogHeader.getVersion();
      
      Timestamp timestamp = getTimestamp();
      Timestamp otherTimestamp = syslogHeader.getTimestamp();
      
      String hostName = getHostName();
      String otherHostName = syslogHeader.getHostName();
      String applicationName = getApplicationName();
      String otherApplicationName = syslogHeader.getApplicationName();
      String processID = getProcessID();
      String otherProcessID = syslogHeader.getProcessID();
      String messageID = getMessageID();
      String otherMessageID = syslogHeader.getMessageID();
      if ((EqualsHelper.nullableEquals(priority, otherPriority)) && (version == otherVersion) && (EqualsHelper.nullableEquals(timestamp, otherTimestamp)) && (EqualsHelper.nullableEquals(hostName, otherHostName)) && (EqualsHelper.nullableEquals(applicationName, otherApplicationName)) && (EqualsHelper.nullableEquals(processID, otherProcessID)) && (EqualsHelper.nullableEquals(messageID, otherMessageID))) {
        result = true;
      }
    }
    return result;
  }
  
  /**
   * Derived from toString, which renders every field equals compares, so headers with matching
   * renderings hash alike.
   */
  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }
  
  /**
   * Produces "[class=...,priority=...,version=0,timestamp=...,...]"; string concatenation prints a
   * null field as "null".
   */
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",priority=" + getPriority());
    result.append(",version=" + getVersion());
    result.append(",timestamp=" + getTimestamp());
    result.append(",hostName=" + getHostName());
    result.append(",applicationName=" + getApplicationName());
    result.append(",processID=" + getProcessID());
    result.append(",messageID=" + getMessageID());
    result.append("]");
    return result.toString();
  }
}
