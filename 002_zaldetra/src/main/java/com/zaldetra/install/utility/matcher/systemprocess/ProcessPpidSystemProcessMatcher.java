package com.zaldetra.install.utility.matcher.systemprocess;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.platform.SystemProcess;

/**
 * A SystemProcessMatcher that matches SystemProcesses by parent pid.
 *
 */
public final class ProcessPpidSystemProcessMatcher extends AbstractSystemProcessMatcher {

    //
    // Fields
    //

    /**
     * The ppid.
     */
    private String ppid_;

    //
    // Constructors
    //

    /**
     * Constructor.
     *
     * @param ppid
     *            The parent pid.
     */
    public ProcessPpidSystemProcessMatcher(String ppid) {
        super();
        // Kept as text, so matching is by string: "0123" does not match "123".
        ppid_ = ppid;
    }

    //
    // Public
    //

    /**
     * Identifies if the SystemProcess's ppid equals this's ppid.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean matches(SystemProcess systemProcess) {
        boolean result = false;
        if (systemProcess != null) {
            String ppid = systemProcess.getPpid();
            String myPpid = getPpid();
            // Plain string equality, with no numeric parsing or trimming.
            result = EqualsHelper.nullableEquals(ppid, myPpid);
        }
        return result;
    }

    /**
     * Gets the ppid.
     *
     * @return the ppid
     */
    public String getPpid() {
        return ppid_;
    }

    /**
     * Sets the ppid.
     *
     * @param ppid
     *            the ppid
     */
    public void setPpid(String ppid) {
        ppid_ = ppid;
    }

    //
    // Specializations
    //

    /**
     * Clone implementation that clones the ppid.
     *
     * {@inheritDoc}
     */
    @Override
    public ProcessPpidSystemProcessMatcher clone() {
        // Through the clone helper so a null ppid stays null.
        String ppid = CloneHelper.nullableClone(getPpid());
        return new ProcessPpidSystemProcessMatcher(ppid);
    }

    /**
     * Equality based on class and ppid.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ProcessPpidSystemProcessMatcher) {
            ProcessPpidSystemProcessMatcher processPpidSystemProcessMatcher = (ProcessPpidSystemProcessMatcher) obj;
            String myPpid = getPpid();
            String otherPpid = processPpidSystemProcessMatcher.getPpid();
            // Same string equality as matches, so two matchers are equal only when they match the
            // same ppid text.
            boolean equalPpid = EqualsHelper.nullableEquals(myPpid, otherPpid);
            if (equalPpid) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashcode based on string representation.
     *
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Derived from toString, which holds the same ppid that equals compares.
        return toString().hashCode();
    }

    /**
     * String representation based on class and ppid.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",ppid=" + getPpid());
        result.append("]");

        return result.toString();
    }

}
