package com.zaldetra.install.configuration.syslog;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * One name="value" parameter of a structured-data element. The value is held decoded, without
 * the escapes of the message text.
 */
public class SyslogStructuredDataParameter implements PublicallyCloneable<SyslogStructuredDataParameter> {

  private String name_;

  private String value_;

  public String getName() {
    return name_;
  }

  public void setName(String name) {
    name_ = name;
  }

  public String getValue() {
    return value_;
  }

  public void setValue(String value) {
    value_ = value;
  }

  @Override
  public SyslogStructuredDataParameter clone() {
    SyslogStructuredDataParameter result = new SyslogStructuredDataParameter();
    result.setName(CloneHelper.nullableClone(getName()));
    result.setValue(CloneHelper.nullableClone(getValue()));

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = false;

    if(obj != null && obj instanceof SyslogStructuredDataParameter) {
      SyslogStructuredDataParameter syslogStructuredDataParameter = (SyslogStructuredDataParameter)obj;

      // Name and value both count, and null equals only null.
      if(EqualsHelper.nullableEquals(getName(), syslogStructuredDataParameter.getName()) &&
         EqualsHelper.nullableEquals(getValue(), syslogStructuredDataParameter.getValue())) {
        result = true;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    // toString holds exactly the name and value that equals compares, so equal parameters hash
    // alike; a null field shows as "null".
    return toString().hashCode();
  }

  @Override
  public String toString() {
    // This is a debugging form, not the name="value" text of a message.
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",name=" + getName());
    result.append(",value=" + getValue());
    result.append("]");

    return result.toString();
  }

}
