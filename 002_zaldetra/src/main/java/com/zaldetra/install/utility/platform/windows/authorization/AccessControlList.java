/*
 * Holds an ordered list of access control entries and converts it to and from SDDL text, in which
 * each entry is wrapped in parentheses and the entries follow one another with no separator.
 * Parsing cuts the text at each closing parenthesis and hands the inside to AccessControlEntry's
 * reader. Writing asks that class for each entry's text and adds the parentheses. Adding an entry
 * skips null and any entry equal to one already present.
 */
package com.zaldetra.install.utility.platform.windows.authorization;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class AccessControlList implements PublicallyCloneable<AccessControlList>, Iterable<AccessControlEntry> {
    /**
     * Reads entries one at a time: the text up to the first ")" must start with "(", its inside is
     * parsed, and the remainder is kept for the next round. "(A;;GA;;;SY)(A;;GR;;;BU)" gives two
     * entries, and an empty string gives an empty list. Text after the last ")" is ignored, and an
     * entry equal to an earlier one is dropped by addEntry.
     */
    public static AccessControlList readSecurityDescriptorDefinitionLanguage(String acl) throws ParseException {
        AccessControlList result = null;

        if (acl == null) {
            throw new ParseException("Cannot parse acl [" + acl + "]", 0);
        }

        result = new AccessControlList();

        String data = acl;
        int index = data.indexOf(")");
        // The loop ends when no ")" is left, or when one sits at the very start of the remaining
        // text.
        while (index > 0) {

            if (!data.startsWith("(")) {
                throw new ParseException("Cannot parse acl [" + acl + "]", 0);
            }

            String ace = data.substring(1, index);
            result.addEntry(AccessControlEntry.readSecurityDescriptorDefinitionLanguage(ace));

            data = data.substring(index + 1);
            index = data.indexOf(")");
        }

        return result;
    }

    /**
     * The list must not be null; an empty list writes an empty string.
     */
    public static String writeSecurityDescriptorDefinitionLanguage(AccessControlList acl) {
        StringBuilder result = new StringBuilder();

        List<AccessControlEntry> entries = acl.getEntries();
        if (entries != null) {
            for (AccessControlEntry entry : entries) {
                result.append("(");
                result.append(AccessControlEntry.writeSecurityDescriptorDefinitionLanguage(entry));
                result.append(")");
            }
        }

        return result.toString();
    }

    private List<AccessControlEntry> entries_ = new ArrayList<AccessControlEntry>();

    /**
     * Read-only view of the stored list, or null after setEntries(null).
     */
    public List<AccessControlEntry> getEntries() {
        List<AccessControlEntry> result = null;
        if (entries_ != null) {
            result = Collections.unmodifiableList(entries_);
        }
        return result;
    }

    public void setEntries(List<AccessControlEntry> entries) {
        entries_ = entries;
    }

    /**
     * Iterates over the read-only view, so removing through the iterator throws
     * UnsupportedOperationException.
     */
    public Iterator<AccessControlEntry> iterator() {
        return getEntries().iterator();
    }

    /**
     * contains uses AccessControlEntry.equals, so an entry with the same content as a stored one
     * is not added; each call scans the whole list.
     */
    public void addEntry(AccessControlEntry entry) {
        if (entry != null) {
            if (!entries_.contains(entry)) {
                entries_.add(entry);
            }
        }
    }

    /**
     * Removes the first entry equal to the argument, and does nothing if there is none.
     */
    public void removeEntry(AccessControlEntry entry) {
        entries_.remove(entry);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public AccessControlList clone() {
        List<AccessControlEntry> entries = CloneHelper.nullableClone(getEntries());

        AccessControlList result = new AccessControlList();
        result.setEntries(entries);
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null && obj instanceof AccessControlList) {
            AccessControlList other = (AccessControlList) obj;

            List<AccessControlEntry> entries = getEntries();
            List<AccessControlEntry> otherEntries = other.getEntries();

            if (EqualsHelper.nullableEquals(entries, otherEntries)) {
                result = true;
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash comes from toString, which lists every entry, so adding or removing entries
        // changes the hash.
        return toString().hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",entries=" + ToStringHelper.toString(getEntries()));
        result.append("]");

        return result.toString();
    }
}
