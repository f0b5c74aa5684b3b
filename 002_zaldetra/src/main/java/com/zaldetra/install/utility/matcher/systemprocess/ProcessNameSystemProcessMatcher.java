package com.zaldetra.install.utility.matcher.systemprocess;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.platform.SystemProcess;

/**
 * A SystemProcessMatcher matching SystemProcesses by name.
 *
 * The names are compared using EqualsHelper based on return of getIgnoreCase.
 *
 */
public final class ProcessNameSystemProcessMatcher extends AbstractSystemProcessMatcher {

    //
    // Fields
    //

    /**
     * The name.
     */
    private String name_;

    /**
     * A Flag to ignore case when matching names.
     */
    private boolean ignoreCase_;

    //
    // Constructors
    //

    /**
     * Constructor.
     *
     * @param name
     *            The name.
     * @param ignoreCase
     *            Ignore case.
     */
    public ProcessNameSystemProcessMatcher(String name, boolean ignoreCase) {
        super();
        // A null name is allowed; it then matches only processes whose name is also null.
        name_ = name;
        ignoreCase_ = ignoreCase;
    }

    //
    // Public
    //

    /**
     * Checks if there is a match between the SystemProcess's name and the name
     * in this. Case is ignored if getIgnoreCase returns <code>true</code>.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean matches(SystemProcess systemProcess) {
        boolean result = false;
        if (systemProcess != null) {
            String name = systemProcess.getName();
            String myName = getName();
            boolean ignoreCase = getIgnoreCase();
            if (ignoreCase) {
                // Case-insensitive: "JAVA" matches "java".
                result = EqualsHelper.nullableEqualsIgnoreCase(name, myName);
            } else {
                // Exact comparison; unlike the command matcher, no path element is stripped from
                // the process name.
                result = EqualsHelper.nullableEquals(name, myName);
            }
        }
        return result;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name_;
    }

    /**
     * Sets the name.
     *
     * @param name
     *            the name
     */
    public void setName(String name) {
        name_ = name;
    }

    /**
     * Gets ignoreCase.
     *
     * @return ignoreCase
     */
    public boolean getIgnoreCase() {
        return ignoreCase_;
    }

    /**
     * Sets ignoreCase.
     *
     * @param ignoreCase
     */
    public void setIgnoreCase(boolean ignoreCase) {
        ignoreCase_ = ignoreCase;
    }

    //
    // Specializations
    //

    /**
     * Clone implementation that clones the name and ignoreCase.
     *
     * {@inheritDoc}
     */
    @Override
    public ProcessNameSystemProcessMatcher clone() {
        // Through the clone helper so a null name stays null.
        String name = CloneHelper.nullableClone(getName());
        boolean ignoreCase = getIgnoreCase();
        return new ProcessNameSystemProcessMatcher(name, ignoreCase);
    }

    /**
     * Equality based on the class, name, and ignoreCase.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ProcessNameSystemProcessMatcher) {
            ProcessNameSystemProcessMatcher processNameSystemProcessMatcher = (ProcessNameSystemProcessMatcher) obj;
            String myName = getName();
            String otherName = processNameSystemProcessMatcher.getName();
            boolean ignoreCase = getIgnoreCase();
            boolean otherIgnoreCase = processNameSystemProcessMatcher.getIgnoreCase();
            // Names compare exactly even when ignoreCase is set, so "Java" and "java" matchers are
            // not equal.
            boolean equalNames = EqualsHelper.nullableEquals(myName, otherName);
            // The flags are boxed only to reuse the helper; this amounts to comparing them with
            // ==.
            boolean equalIgnoreCase = EqualsHelper.nullableEquals(Boolean.valueOf(ignoreCase), Boolean.valueOf(otherIgnoreCase));
            if (equalNames && equalIgnoreCase) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashcode based on the string representation.
     *
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Derived from toString, which holds the same name and ignoreCase that equals compares.
        return toString().hashCode();
    }

    /**
     * String representation based on the class, name, and ignoreCase.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",name=" + getName());
        result.append(",ignoreCase=" + getIgnoreCase());
        result.append("]");

        return result.toString();
    }

}
