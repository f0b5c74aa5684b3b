/*
 * Keeps a list of project runners, each paired with a thread group, and finds the runner whose
 * group contains the calling thread. The list is static, so every locator instance shares it.
 * register appends an entry, and unregister removes each entry whose runner is equal to the one
 * given.
 */
package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.utility.context.ContextLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThreadGroupedProjectRunnerLocator implements ContextLocator {

    @Override
    public synchronized ProjectRunner findContext() {
        ProjectRunner result = null;
        ThreadGroup currentGroup = Thread.currentThread().getThreadGroup();

        // Walks from the newest entry backwards and stops at the first match, so the
        // latest-registered group that contains the caller wins; the result is null when none
        // does.
        for (int i = registeredRunners_.size() - 1; i >= 0 && result == null; i--) {
            ProjectRunnerEntry entry = registeredRunners_.get(i);
            if (entry.getGroup().parentOf(currentGroup)) {
                result = entry.getRunner();
            }
        }
        return result;
    }

    public synchronized void register(ProjectRunner runner, ThreadGroup group) {
        ProjectRunnerEntry entry = new ProjectRunnerEntry(group, runner);
        registeredRunners_.add(entry);
    }

    public synchronized void unregister(ProjectRunner runner) {
        Iterator<ProjectRunnerEntry> entries = registeredRunners_.iterator();

        while (entries.hasNext()) {
            ProjectRunnerEntry entry = entries.next();

            if (entry.getRunner().equals(runner)) {
                entries.remove();
            }
        }

    }

    private static List<ProjectRunnerEntry> registeredRunners_ =
            new ArrayList<ProjectRunnerEntry>();

}
