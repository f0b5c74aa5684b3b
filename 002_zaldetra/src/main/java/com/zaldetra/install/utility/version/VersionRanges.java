/*
 * Keeps an ordered list of VersionRange entries that grows only through add. Reads go through
 * getVersionRanges, which wraps the list in an unmodifiable view, so iterator, item, size, clone
 * and equals all see the current contents without letting callers change them. clone copies each
 * range into a new container, and hashCode is derived from toString.
 */
package com.zaldetra.install.utility.version;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VersionRanges implements PublicallyCloneable<VersionRanges>, Iterable<VersionRange> {
    private List<VersionRange> versionRanges_ = new ArrayList<VersionRange>();

    public boolean add(VersionRange versionRange) {
        return versionRanges_.add(versionRange);
    }

    public List<VersionRange> getVersionRanges() {
        List<VersionRange> result = null;
        // The field is set at construction and never reassigned in this class, so callers always
        // get this view; writes through it, including remove on its iterator, throw
        // UnsupportedOperationException.
        if (versionRanges_ != null)
            result = Collections.unmodifiableList(versionRanges_);
        return result;
    }


    @Override
    public Iterator<VersionRange> iterator() {
        return getVersionRanges().iterator();
    }

    public VersionRange item(int index) {
        VersionRange result = null;

        List<VersionRange> versionRanges = getVersionRanges();
        // An index outside 0 to size()-1, such as -1 or size(), yields null instead of an
        // exception, and so does a null element stored through add.
        if (versionRanges != null && index >= 0 && index < versionRanges.size()) {
            result = versionRanges.get(index);
        }

        return result;
    }

    public int size() {
        return getVersionRanges().size();
    }

    @Override
    public VersionRanges clone() {
        VersionRanges result = new VersionRanges();
        Iterator<VersionRange> iter = iterator();
        while (iter.hasNext()) {
            VersionRange current = iter.next();
            // Each range is passed through CloneHelper.nullableClone, so the copy holds its own
            // VersionRange objects rather than sharing this list's entries.
            result.add(CloneHelper.nullableClone(current));
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof VersionRanges) {
            VersionRanges other = (VersionRanges) obj;

            List<VersionRange> ranges = getVersionRanges();
            List<VersionRange> otherRanges = other.getVersionRanges();

            // List views compare element by element in order, so the same ranges in a different
            // order make the two containers unequal.
            if (EqualsHelper.nullableEquals(ranges, otherRanges)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The hash follows the toString output, so any change to toString also changes hash
        // values.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());

        result.append(",elementData=" + ToStringHelper.toString(this));

        result.append("]");


        return result.toString();
    }


}
