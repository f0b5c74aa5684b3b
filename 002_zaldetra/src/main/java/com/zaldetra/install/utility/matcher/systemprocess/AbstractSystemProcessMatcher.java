package com.zaldetra.install.utility.matcher.systemprocess;

import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.platform.SystemProcess;

/**
 * A SystemProcess matcher.
 *
 */
public abstract class AbstractSystemProcessMatcher implements PublicallyCloneable<AbstractSystemProcessMatcher> {

    /**
     * Matches the given system process against whatever this matcher represents.
     *
     * @param systemProcess
     *            the system process to match
     * @return <code>true</code> if this matches -- <code>false</code>
     *         otherwise
     */
    public abstract boolean matches(SystemProcess systemProcess);

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract AbstractSystemProcessMatcher clone();
}
