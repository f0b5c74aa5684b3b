package com.zaldetra.install.utility.matcher.systemprocess;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.platform.SystemProcess;

/**
 * A SystemProcessMatcher that matches SystemProcesses by pid.
 *
 */
public final class ProcessPidSystemProcessMatcher extends AbstractSystemProcessMatcher {

    //
    // Fields
    //

    /**
     * The pid.
     */
    private String pid_;

    //
    // Constructors
    //

    /**
     * Constructor.
     *
     * @param pid
     *            the pid
     */
    public ProcessPidSystemProcessMatcher(String pid) {
        super();
        // Kept as text, so matching is by string: "0123" does not match "123".
        pid_ = pid;
    }

    //
    // Public
    //

    /**
     * Identifies if the SystemProcess's pid matches that of this.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean matches(SystemProcess systemProcess) {
        boolean result = false;
        if (systemProcess != null) {
            String pid = systemProcess.getPid();
            String myPid = getPid();
            // Plain string equality, with no numeric parsing or trimming.
            result = EqualsHelper.nullableEquals(pid, myPid);
        }

        return result;
    }

    /**
     * Gets the pid.
     *
     * @return the pid
     */
    public String getPid() {
        return pid_;
    }

    /**
     * Sets the pid.
     *
     * @param pid
     *            the pid
     */
    public void setPid(String pid) {
        pid_ = pid;
    }

    //
    // Specializations
    //

    /**
     * Clone implementation to copy the pid.
     *
     * {@inheritDoc}
     */
    @Override
    public ProcessPidSystemProcessMatcher clone() {
        // Through the clone helper so a null pid stays null.
        String pid = CloneHelper.nullableClone(getPid());
        return new ProcessPidSystemProcessMatcher(pid);
    }

    /**
     * Equality based on the pid and class.
     *
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ProcessPidSystemProcessMatcher) {
            ProcessPidSystemProcessMatcher processPidSystemProcessMatcher = (ProcessPidSystemProcessMatcher) obj;
            String myPid = getPid();
            String otherPid = processPidSystemProcessMatcher.getPid();
            // Same string equality as matches, so two matchers are equal only when they match the
            // same pid text.
            boolean equalPids = EqualsHelper.nullableEquals(myPid, otherPid);
            if (equalPids) {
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
        // Derived from toString, which holds the same pid that equals compares.
        return toString().hashCode();
    }

    /**
     * String representation based on class and pid.
     *
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",pid=" + getPid());
        result.append("]");

        return result.toString();
    }

}
