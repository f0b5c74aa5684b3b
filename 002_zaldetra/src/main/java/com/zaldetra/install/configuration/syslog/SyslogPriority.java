package com.zaldetra.install.configuration.syslog;

import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * The PRI value of a syslog message: facility times 8 plus severity (RFC 5424), so 0 to 191.
 * For example 165 is facility 20 (local4) with severity 5 (notice).
 */
public class SyslogPriority
  implements PublicallyCloneable<SyslogPriority>
{
  private int priority_;
  
  public int getPriority()
  {
    return priority_;
  }
  
  public void setPriority(int priority)
  {
    // The value is stored as given; facility and severity are derived from it on each call.
    priority_ = priority;
  }
  
  /**
   * @return The facility, the priority divided by 8.
   */
  public int getFacility()
  {
    // Integer division: 165 / 8 gives facility 20.
    return priority_ / 8;
  }
  
  /**
   * @return The severity, the priority modulo 8 (0 emergency to 7 debug).
   */
  public int getSeverity()
  {
    // 165 % 8 gives severity 5.
    return priority_ % 8;
  }
  
  @Override
  public SyslogPriority clone()
  {
    SyslogPriority result = new SyslogPriority();
    result.setPriority(getPriority());
    return result;
  }
  
  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    if ((obj != null) && ((obj instanceof SyslogPriority)))
    {
      SyslogPriority syslogPriority = (SyslogPriority)obj;
      if (getPriority() == syslogPriority.getPriority()) {
        result = true;
      }
    }
    return result;
  }
  
  @Override
  public int hashCode()
  {
    // toString varies only with the priority that equals compares, so equal priorities hash alike.
    return toString().hashCode();
  }
  
  @Override
  public String toString()
  {
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",priority=" + getPriority());
    result.append(",facility=" + getFacility());
    result.append(",severity=" + getSeverity());
    result.append("]");
    return result.toString();
  }
}
