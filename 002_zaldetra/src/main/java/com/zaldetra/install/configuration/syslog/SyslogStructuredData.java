/*
 * Wraps a list of SyslogStructuredDataElement objects, giving read-only access plus add and
 * remove. clone, equals, hashCode and toString all work from the list that getElements returns.
 * The field is never left null: the constructor creates an empty list, and setElements replaces a
 * null argument with a new empty one.
 */
package com.zaldetra.install.configuration.syslog;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyslogStructuredData implements PublicallyCloneable<SyslogStructuredData> {

  private List<SyslogStructuredDataElement> elements_;

  public SyslogStructuredData() {
    elements_ = new ArrayList<SyslogStructuredDataElement>();
  }

  /**
   * Returns an unmodifiable view, not a copy, so callers see later adds and removes but cannot
   * change the list through it.
   */
  public List<SyslogStructuredDataElement> getElements() {
    List<SyslogStructuredDataElement> result = null;

    if(elements_ != null) {
      result = Collections.unmodifiableList(elements_);
    }

    return result;
  }

  /**
   * Keeps the caller's list object itself, so changes the caller makes to it afterwards show up
   * here. A null argument resets the field to an empty list.
   */
  public void setElements(List<SyslogStructuredDataElement> elements) {
    elements_ = elements;

    if(elements_ == null) {
      elements_ = new ArrayList<SyslogStructuredDataElement>();
    }
  }

  public void addElement(SyslogStructuredDataElement element) {
    elements_.add(element);
  }

  /**
   * Removes only the first element equal to the argument, and does nothing if none matches.
   */
  public void removeElement(SyslogStructuredDataElement element) {
    elements_.remove(element);
  }

  /**
   * The copy comes from CloneHelper.nullableClone applied to the read-only view, and is then
   * stored through setElements, which also covers a null result.
   */
  @Override
  public SyslogStructuredData clone() {
    List<SyslogStructuredDataElement> elements = CloneHelper.nullableClone(getElements());

    SyslogStructuredData result = new SyslogStructuredData();
    result.setElements(elements);

    return result;
  }

  @Override
  public boolean equals(Object obj) {
    boolean result = false;

    if(obj != null && obj instanceof SyslogStructuredData) {
      SyslogStructuredData syslogStructuredData = (SyslogStructuredData)obj;

      List<SyslogStructuredDataElement> elements = getElements();
      List<SyslogStructuredDataElement> otherElements = syslogStructuredData.getElements();

      if(EqualsHelper.nullableEquals(elements, otherElements)) {
        result = true;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();

    result.append("[");
    result.append("class=" + getClass().getName());
    result.append(",elements=" + ToStringHelper.toString(getElements()));
    result.append("]");

    return result.toString();
  }

}
