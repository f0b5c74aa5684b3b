/*
 * Models one named element that holds a list of SyslogStructuredDataParameter values. It follows
 * the same pattern as the structured-data container: a list field that is never null, a read-only
 * getter, add and remove, and clone, equals, hashCode and toString built from the name and the
 * parameters. The three constants are element names offered to callers; nothing here checks a name
 * against them.
 */
package com.zaldetra.install.configuration.syslog;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyslogStructuredDataElement implements PublicallyCloneable<SyslogStructuredDataElement> {

  public static final String NAME_TIME_QUALITY = "timeQuality";

  public static final String NAME_ORIGIN = "origin";

  public static final String NAME_META = "meta";

  /**
   * Starts as null; toString then prints name=null, because string concatenation turns a null
   * reference into that text.
   */
  private String name_;

  private List<SyslogStructuredDataParameter> parameters_;

  public SyslogStructuredDataElement() {
    parameters_ = new ArrayList<SyslogStructuredDataParameter>();
  }

  public String getName() {
    return name_;
  }

  public void setName(String name) {
    name_ = name;
  }

  /**
   * Unmodifiable view of the live list rather than a copy, so later changes made through add and
   * remove are visible in it.
   */
  public List<SyslogStructuredDataParameter> getParameters() {
    List<SyslogStructuredDataParameter> result = null;

    if(parameters_ != null) {
      result = Collections.unmodifiableList(parameters_);
    }

    return result;
  }

  /**
   * Stores the given list object rather than a copy. A null argument becomes a new empty list, so
   * addParameter and removeParameter never meet a null field.
   */
  public void setParameters(List<SyslogStructuredDataParameter> parameters) {
    parameters_ = parameters;

    if(parameters_ == null) {
      parameters_ = new ArrayList<SyslogStructuredDataParameter>();
    }
  }

  /**
   * Appends at the end; with the default ArrayList, null and duplicate parameters are both
   * accepted.
   */
  public void addParameter(SyslogStructuredDataParameter parameter) {
    parameters_.add(parameter);
  }

  public void removeParameter(SyslogStructuredDataParameter parameter) {
    parameters_.remove(parameter);
  }

  @Override
  public SyslogStructuredDataElement clone() {
    String name = CloneHelper.nullableClone(getName());
    List<SyslogStructuredDataParameter> parameters = CloneHelper.nullableClone(getParameters());

    SyslogStructuredDataElement result = new SyslogStructuredDataElement();
    result.setName(name);
    result.setParameters(parameters);

    return result;
  }

  /**
   * Equal only when both the name and the parameter list match under EqualsHelper.nullableEquals,
   * so two elements with the same name but different parameters differ.
   */
  @Override
  public boolean equals(Object obj) {
    boolean result = false;

    if(obj != null && obj instanceof SyslogStructuredDataElement) {
      SyslogStructuredDataElement syslogStructuredDataElement = (SyslogStructuredDataElement)obj;

      String name = getName();
      String otherName = syslogStructuredDataElement.getName();
      List<SyslogStructuredDataParameter> parameters = getParameters();
      List<SyslogStructuredDataParameter> otherParameters = syslogStructuredDataElement.getParameters();

      if(EqualsHelper.nullableEquals(name, otherName) && EqualsHelper.nullableEquals(parameters, otherParameters)) {
        result = true;
      }
    }

    return result;
  }

  /**
   * Derived from toString, which includes the name and the text of every parameter.
   */
  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",name=" + getName());
    result.append(",parameters=" + ToStringHelper.toString(getParameters()));
    result.append("]");

    return result.toString();
  }

}
