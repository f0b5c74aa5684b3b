/*
 * Common contract for one named platform property with a text value and comparisons of that value
 * against text; OsPropertyString compares as strings, OsPropertyNumeric as doubles.
 */
package com.zaldetra.install.utility.osdetect;

import com.zaldetra.install.utility.PublicallyCloneable;

public interface OsProperty extends PublicallyCloneable<OsProperty>
{
    public void reset();
    public String getType();
    public void setType(String type);
    public String getValue();
    public void setValue(String value);
    public boolean equals(String value);
    public boolean notEquals(String value);
    public boolean matches(String value);
    public boolean notMatches(String value);
    public boolean greaterThan(String value);
    public boolean lessThan(String value);
    public boolean greaterThanOrEquals(String value);
    public boolean lessThanOrEquals(String value);
    public int hashCode();
}
